package com.telrania.macho.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.telrania.macho.R;
import com.telrania.macho.utils.PictilesUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Chooser screen. Each of the three images opens another screen and then finishes this one, so
 * pressing back there does not return here.
 */
public final class MediatorActivity extends AppCompatActivity {
    private FrameLayout mNativeAdContainer;
    private ImageView mSplashImage;

    public final FrameLayout getMNativeAdContainer() {
        return this.mNativeAdContainer;
    }

    public final ImageView getMSplashImage() {
        return this.mSplashImage;
    }

    @Override
    public void onBackPressed() {
        final MediatorActivity mediatorActivity = this;
        final AlertDialog.Builder builder = new AlertDialog.Builder(mediatorActivity);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog is not cancelable, so it closes only through Yes or No. Yes does not leave
        // the app; it opens MainActivity2 and finishes this screen.
        builder.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes", (dialogInterface, i) -> onExitYesClick(mediatorActivity, dialogInterface, i)).setNegativeButton("No", (dialogInterface, i) -> onExitNoClick(dialogInterface, i)).create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mediater);
        this.mNativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_container_main);
        this.mSplashImage = (ImageView) findViewById(R.id.img_splash_main);
        // The ad container is hidden only when a network is available; offline it keeps the
        // visibility set in the layout.
        if (!PictilesUtils.isNetworkAvailable(this)) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, R.string.enable_internet, 0).show();
        } else {
            FrameLayout nativeAdContainer = this.mNativeAdContainer;
            Intrinsics.checkNotNull(nativeAdContainer);
            nativeAdContainer.setVisibility(View.GONE);
        }
        View background = findViewById(R.id.iv_background);
        Intrinsics.checkNotNullExpressionValue(background, "findViewById(R.id.iv_background)");
        ImageView ivBackground = (AppCompatImageView) background;
        View blur = findViewById(R.id.iv_blur);
        Intrinsics.checkNotNullExpressionValue(blur, "findViewById(R.id.iv_blur)");
        ImageView ivBlur = (AppCompatImageView) blur;
        View frame = findViewById(R.id.iv_frame);
        Intrinsics.checkNotNullExpressionValue(frame, "findViewById(R.id.iv_frame)");
        ImageView ivFrame = (AppCompatImageView) frame;
        final MediatorActivity mediatorActivity = this;
        ivBackground.setOnClickListener(view -> onBackgroundClick(mediatorActivity, view));
        ivBlur.setOnClickListener(view -> onBlurClick(mediatorActivity, view));
        ivFrame.setOnClickListener(view -> onFrameClick(mediatorActivity, view));
    }

    private static final void onExitYesClick(MediatorActivity mediatorActivity, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(mediatorActivity, "this$0");
        mediatorActivity.startActivity(new Intent(mediatorActivity, MainActivity2.class));
        mediatorActivity.finish();
    }

    /**
     * Only the dialog closes; the activity stays open.
     */
    private static final void onExitNoClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private static final void onBackgroundClick(MediatorActivity mediatorActivity, View view) {
        Intrinsics.checkNotNullParameter(mediatorActivity, "this$0");
        mediatorActivity.startActivity(new Intent(mediatorActivity, FreeCropActivity.class));
        mediatorActivity.finish();
    }

    private static final void onBlurClick(MediatorActivity mediatorActivity, View view) {
        Intrinsics.checkNotNullParameter(mediatorActivity, "this$0");
        mediatorActivity.startActivity(new Intent(mediatorActivity, EditActivity.class));
        mediatorActivity.finish();
    }

    private static final void onFrameClick(MediatorActivity mediatorActivity, View view) {
        Intrinsics.checkNotNullParameter(mediatorActivity, "this$0");
        // The template screen opens only with a network. Offline the user stays here and sees a
        // toast.
        if (PictilesUtils.isNetworkAvailable(mediatorActivity)) {
            mediatorActivity.startActivity(new Intent(mediatorActivity, TemplateActivity.class));
            mediatorActivity.finish();
            return;
        }
        Toast.makeText(mediatorActivity, "Plz Enable Your Internet", 0).show();
    }

    public final void setMNativeAdContainer(FrameLayout frameLayout) {
        this.mNativeAdContainer = frameLayout;
    }

    public final void setMSplashImage(ImageView imageView) {
        this.mSplashImage = imageView;
    }
}
