package com.telrania.macho.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.macho.R;
import com.telrania.macho.utils.MyUtils;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.DrawingViewnew;

/**
 * Erases parts of the bitmap handed in through bitmapinformation with a finger: the drawing view
 * shows the bitmap, and strokes reveal a transparent background. With the extra isSticker, Done
 * leaves the result in finalbitmap and returns RESULT_OK; without it (the crop screens), Done
 * saves the result as "MyImage" and opens BackgroundsActivity. Back leaves without a result.
 */
public class EraseCropActivity extends AppCompatActivity {

    private static final int DEFAULT_STROKE_SIZE = 30;

    private static Bitmap sBitmap;
    public static Bitmap finalbitmap;

    private DrawingViewnew mDrawingView;

    /** The bitmap to work on, set before this screen starts. */
    public static void bitmapinformation(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_crop);

        if (sBitmap == null) {
            finish();
            return;
        }
        ViewGroup rlMain = findViewById(R.id.rl_erase_main);
        mDrawingView = new DrawingViewnew(this);
        // At the cut-out's pixels; the container shows it whole, scaled down when it is larger.
        rlMain.addView(mDrawingView, new ViewGroup.LayoutParams(sBitmap.getWidth(), sBitmap.getHeight()));
        mDrawingView.setmainbitmap(sBitmap);
        // Strokes reveal this fully transparent bitmap, which is what erasing leaves.
        mDrawingView.setbackgroundbitmap(Bitmap.createBitmap(sBitmap.getWidth(), sBitmap.getHeight(), Bitmap.Config.ARGB_8888));
        mDrawingView.setstrokesize(DEFAULT_STROKE_SIZE);

        SeekBar sbSize = findViewById(R.id.sb_erase_size);
        sbSize.setProgress(DEFAULT_STROKE_SIZE);
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A stroke is at least one pixel wide.
                mDrawingView.setstrokesize(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.text_erase_done).setOnClickListener(view -> onDoneClick());
    }

    private void onDoneClick() {
        Bitmap result = new MyUtils(this).loadBitmapFromView(mDrawingView);
        if (getIntent().getBooleanExtra("isSticker", false)) {
            finalbitmap = result;
            setResult(RESULT_OK);
        } else {
            new SaveUtils(this).saveImageToInternalStorage(result, "MyImage");
            startActivity(new Intent(this, BackgroundsActivity.class));
        }
        finish();
    }
}
