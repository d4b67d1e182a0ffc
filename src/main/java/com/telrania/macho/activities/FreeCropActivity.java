/*
 * Loads a previously saved bitmap on a background task and shows it in a FreeCropView, with a
 * bottom bar of reset, rotate, flip, blur and crop tools. The bar highlights the chosen tool by
 * category number and forwards the action to the view. Blur and the move to the erase screen both
 * depend on the view reporting that a crop exists. The view calls back through the
 * ImageTouchListener methods to read and hide the instruction overlay. Back asks for confirmation
 * before returning to MainActivity2.
 */
package com.telrania.macho.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.FreeCropView;

public final class FreeCropActivity extends AppCompatActivity implements FreeCropView.ImageTouchListener {

    /**
     * Instruction overlay; it is hidden on the first touch the view reports and is queried by the
     * view through getVisibilityOfImageInstruction.
     */
    private ImageView mImageInstruction;
    /**
     * Both colours are read from resources in onCreate, before the first call to
     * setColorFilterForMainCategory.
     */
    private int mDeactivatedColor;
    private int mActivatedColor;
    private SeekBar mSbBlur;

    private ImageView mImageReset;
    private ImageView mImageRotate;
    private ImageView mImageFlip;
    private ImageView mImageBlur;
    private ImageView mImageCrop;

    private TextView mTextReset;
    private TextView mTextRotate;
    private TextView mTextFlip;
    private TextView mTextBlur;
    private TextView mTextCrop;

    private FreeCropView finalImage;
    /**
     * Written on the background thread by RetrieveTask.doInBackground and read on the main thread
     * in onPostExecute.
     */
    public Bitmap SFreeCropBitmap;


    /**
     * Loading indicator, shown in onPreExecute and hidden once the load finishes.
     */
    private LinearLayout mLlloadBarItem;

    /**
     * The task is an inner class and holds a reference to the activity, which is the leak this
     * lint warning concerns.
     */
    @SuppressLint("StaticFieldLeak")
    public class RetrieveTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public Boolean doInBackground(String... path) {
            // The varargs path is ignored; the bitmap is always read under the fixed key
            // "MyImage".
            SaveUtils saveUtils = new SaveUtils(FreeCropActivity.this);
            SFreeCropBitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");
            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (bool) {
                mLlloadBarItem.setVisibility(View.GONE);

                // A null bitmap means the load failed; the indicator is still hidden, but the view
                // gets no image and only a toast is shown.
                if (SFreeCropBitmap != null) {
                    finalImage.setOriginalBitmap(SFreeCropBitmap);
                } else {
                    Toast.makeText(FreeCropActivity.this, "unable to load image...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FreeCropActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread inside execute(), so mLlloadBarItem must be
            // assigned before the task is started.
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets all five icons and labels to the inactive colour, then colours only the one matching
     * category 1 to 5. Any other value, such as the -1 used in onCreate, leaves every tool
     * inactive.
     */
    private void setColorFilterForMainCategory(int category) {
        mImageReset.setColorFilter(mDeactivatedColor);
        mImageRotate.setColorFilter(mDeactivatedColor);
        mImageFlip.setColorFilter(mDeactivatedColor);
        mImageBlur.setColorFilter(mDeactivatedColor);
        mImageCrop.setColorFilter(mDeactivatedColor);

        mTextReset.setTextColor(mDeactivatedColor);
        mTextRotate.setTextColor(mDeactivatedColor);
        mTextFlip.setTextColor(mDeactivatedColor);
        mTextBlur.setTextColor(mDeactivatedColor);
        mTextCrop.setTextColor(mDeactivatedColor);

        switch (category) {
            case 1:
                mImageReset.setColorFilter(mActivatedColor);
                mTextReset.setTextColor(mActivatedColor);
                break;
            case 2:
                mImageRotate.setColorFilter(mActivatedColor);
                mTextRotate.setTextColor(mActivatedColor);
                break;
            case 3:
                mImageFlip.setColorFilter(mActivatedColor);
                mTextFlip.setTextColor(mActivatedColor);
                break;
            case 4:
                mImageBlur.setColorFilter(mActivatedColor);
                mTextBlur.setTextColor(mActivatedColor);
                break;
            case 5:
                mImageCrop.setColorFilter(mActivatedColor);
                mTextCrop.setTextColor(mActivatedColor);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        mActivatedColor = getResources().getColor(R.color.blue);
        mDeactivatedColor = getResources().getColor(R.color.black);

        mLlloadBarItem = findViewById(R.id.loadbaritem);

        mImageReset = findViewById(R.id.image_reset);
        mImageRotate = findViewById(R.id.image_rotate);
        mImageFlip = findViewById(R.id.image_flip);
        mImageBlur = findViewById(R.id.image_blur);
        mImageCrop = findViewById(R.id.image_crop);

        mTextReset = findViewById(R.id.text_reset);
        mTextRotate = findViewById(R.id.text_rotate);
        mTextFlip = findViewById(R.id.text_flip);
        mTextBlur = findViewById(R.id.text_blur);
        mTextCrop = findViewById(R.id.text_crop);

        // -1 matches no case, so no tool is highlighted at start.
        setColorFilterForMainCategory(-1);

        mImageInstruction = findViewById(R.id.image_instruction);

        finalImage = findViewById(R.id.finalImage);
        // Registers this activity as the view's touch listener.
        finalImage.setListener(getInstance());

        // Started after finalImage is found, because onPostExecute hands the bitmap to it.
        RetrieveTask retrieveTask = new RetrieveTask();
        retrieveTask.execute();

        mSbBlur = findViewById(R.id.sb_blur);
        mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blur is applied only after a crop, and a progress of 0 is ignored. The
                // setProgress(40) in the blur branch also reaches this listener when the value
                // changes.
                if (finalImage.isImageCropped()) {
                    if (progress > 0)
                        finalImage.setBlur(progress);
                } else {
                    showToast();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private FreeCropActivity getInstance() {
        return this;
    }

    private void showToast() {
        Toast.makeText(this, "Please Crop the Image...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each tool click first hides the blur bar, so only the blur branch shows it again.
     */
    public void onCropMainCategoryClick(View view) {
        mSbBlur.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.ll_reset:
                setColorFilterForMainCategory(1);
                finalImage.onResetClick();
                break;
            case R.id.ll_rotate:
                setColorFilterForMainCategory(2);
                finalImage.onRotateClick();
                break;
            case R.id.ll_flip:
                setColorFilterForMainCategory(3);
                finalImage.onFlipClick();
                break;
            case R.id.ll_blur:
                setColorFilterForMainCategory(4);
                if (finalImage.isImageCropped()) {
                    mSbBlur.setVisibility(View.VISIBLE);
                    // Starts the bar and the blur at the same value of 40.
                    mSbBlur.setProgress(40);
                    finalImage.setBlur(40);
                } else {
                    showToast();
                }
                break;
            case R.id.ll_crop:
                setColorFilterForMainCategory(5);
                // The crop is attempted first; only if the view then reports a crop does the flow
                // move to EraseCropActivity and close this screen.
                finalImage.onCropClick();
                if (finalImage.isImageCropped()) {
                    startActivity(new Intent(FreeCropActivity.this, EraseCropActivity.class));
                    finish();
                } else {
                    showToast();
                }
                break;
        }
    }

    @Override
    public int getVisibilityOfImageInstruction() {
        return mImageInstruction.getVisibility();
    }

    @Override
    public void onImageTouch() {
        if (mImageInstruction.getVisibility() == View.VISIBLE)
            mImageInstruction.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FreeCropActivity.this);
        builder.setTitle("Exit?")
                .setMessage("Are you sure want to exit?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Exit", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(FreeCropActivity.this, MainActivity2.class));
                    finish();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * RESULT_OK only reaches a caller that started this activity for a result.
     */
    @Override
    public void onCompleted() {
        setResult(RESULT_OK);
    }
}
