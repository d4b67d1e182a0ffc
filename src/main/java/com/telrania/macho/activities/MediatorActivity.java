/*
 * Hub screen that sends the user to one of three editors and asks before leaving. onCreate
 * inflates the layout and keeps references to the native ad container and the splash image.
 * Offline, it shows a toast and leaves the container as the layout set it; online, it hides the
 * container. It then wires three images to start FreeCropActivity, EditActivity or
 * TemplateActivity, finishing this screen each time. Back press opens a confirmation dialog whose
 * Yes starts MainActivity2 and finishes, and whose No only closes the dialog.
 */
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

import com.telrania.macho.R;
import com.telrania.macho.utils.PictilesUtils;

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
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) means the dialog can only be dismissed with its Yes or No buttons,
        // not by back or an outside tap.
        builder.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes", (dialogInterface, i) -> onExitYesClick(dialogInterface, i)).setNegativeButton("No", (dialogInterface, i) -> onExitNoClick(dialogInterface, i)).create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mediater);
        this.mNativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_container_main);
        this.mSplashImage = (ImageView) findViewById(R.id.img_splash_main);
        // Connectivity is checked once here, so the ad container keeps whatever visibility this
        // branch gave it even if the network changes later.
        if (!PictilesUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.enable_internet, Toast.LENGTH_SHORT).show();
        } else {
            this.mNativeAdContainer.setVisibility(View.GONE);
        }
        ImageView ivBackground = findViewById(R.id.iv_background);
        ImageView ivBlur = findViewById(R.id.iv_blur);
        ImageView ivFrame = findViewById(R.id.iv_frame);
        ivBackground.setOnClickListener(view -> onBackgroundClick(view));
        ivBlur.setOnClickListener(view -> onBlurClick(view));
        ivFrame.setOnClickListener(view -> onFrameClick(view));
    }

    /**
     * Confirming exit does not close the app; it moves to MainActivity2 and removes this screen.
     */
    private void onExitYesClick(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

    private static void onExitNoClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Finishing after each launch takes this screen off the back stack, so backing out of an
     * editor does not return here.
     */
    private void onBackgroundClick(View view) {
        startActivity(new Intent(this, FreeCropActivity.class));
        finish();
    }

    private void onBlurClick(View view) {
        startActivity(new Intent(this, EditActivity.class));
        finish();
    }

    private void onFrameClick(View view) {
        // The template route is checked at tap time, not only in onCreate; offline, the user stays
        // on this screen and sees a toast.
        if (PictilesUtils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, TemplateActivity.class));
            finish();
            return;
        }
        Toast.makeText(this, "Plz Enable Your Internet", Toast.LENGTH_SHORT).show();
    }

    public final void setMNativeAdContainer(FrameLayout frameLayout) {
        this.mNativeAdContainer = frameLayout;
    }

    public final void setMSplashImage(ImageView imageView) {
        this.mSplashImage = imageView;
    }
}
