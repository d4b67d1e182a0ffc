/*
 * Lets the user crop the bitmap held in the static imagename field. onCreate shows that bitmap in
 * a SomeView2, and the toolbar buttons clear the selection, rotate the view, mirror the bitmap, or
 * start the crop. A crop runs CreateCropImage, whose background step calls FinalImage to mask
 * imagename with the polygon in SomeView2.points. It then saves the result through PixtorUtils and
 * records the file path in newpath. Finally it passes the result to
 * EraseCropActivity.bitmapinformation, starts that activity and finishes. The static check flag
 * gates the crop button; reset, rotate, flip and cropSelection each clear it.
 */
package com.telrania.macho.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.telrania.macho.R;
import com.telrania.macho.utils.PixtorUtils;
import com.telrania.macho.view.SomeView2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CropActivity extends AppCompatActivity {

    public ImageView help;
    public SomeView2 cropView;
    public ImageView crop_button;
    public ImageView resetbtn;
    public ImageView rotatebtn;
    public RelativeLayout scaleLayout;
    public TextView resettxt;
    public TextView rotatetxt;
    public TextView fliptxt;
    public TextView croptxt;
    public ImageView flipbtn;
    /**
     * Working bitmap: onCreate displays it, flips replace it, and cropping reads it as the source
     * and then replaces it with the masked result. When it is null at onCreate, nothing is shown.
     */
    public static Bitmap imagename;
    public static Bitmap original;
    public static String newpath;
    public BitmapFactory.Options bmOptionst = new BitmapFactory.Options();
    /**
     * Target pixel size. onCreate overwrites it with imagename's size; getAspectRatio sets it to
     * double a 500-unit fitted box.
     */
    public static int imagewidth;
    public static int imageheight;
    public boolean crop;
    public Bitmap eraseResult;
    public Matrix matrix;
    public static float roatation;
    /**
     * getAspectRatio sets one of these to 1 and never resets either.
     */
    public int land = 0;
    public int port = 0;
    public Intent intent;
    public int screenWidth;
    public int screenHeight;
    public int activeColor;
    public int deactiveColor;
    public int count;
    /**
     * The crop button proceeds only while this is true.
     */
    public static boolean check = false;
    /**
     * Degrees handed to postRotate in getResizedOriginalBitmap.
     */
    public static float orientation;
    public static Uri newUri;
    /**
     * Picks the mirror axis in FlipVertically: true mirrors top to bottom, false mirrors left to
     * right.
     */
    public boolean orie;
    private ProgressDialog progressDialog;

    /**
     * Decodes only the bounds, so no pixel memory is allocated, then fits the image into a 500x500
     * box keeping its ratio. Example: 3000x2000 gives ratio 1.5, width 500 and height 333.33. That
     * truncates to 333 before doubling, giving 1000x666 with land set to 1. A 2000x3000 image
     * gives 666x1000 with port set to 1. A square image takes the else branch.
     */
    private void getAspectRatio(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float ratio = (float) options.outWidth / options.outHeight;
        float width = 500.0f;
        float height;
        if (ratio > 1) {
            land = 1;
            height = 500.0f / ratio;
        } else {
            port = 1;
            width = ratio * 500.0f;
            height = 500.0f;
        }
        imagewidth = ((int) width) * 2;
        imageheight = ((int) height) * 2;
    }

    @SuppressLint("StaticFieldLeak")
    public class CreateCropImage extends AsyncTask<Void, Void, Void> {
        public Canvas canvas;
        public Path path;
        private Paint fillPaint;
        private Paint strokePaint;

        @Override
        public Void doInBackground(Void... params) {
            // FinalImage must run first because it produces eraseResult. The assignment inside the
            // next call then replaces imagename with that masked bitmap, which is what
            // onPostExecute passes on.
            CropActivity.this.FinalImage(CropActivity.this.crop);
            CropActivity.newpath = PixtorUtils.saveToInternalStorage(CropActivity.this, "Erased resized image", imagename = CropActivity.this.eraseResult);
            // The saved location is treated as a directory, and the file name appended here
            // matches the name passed to the save.
            CropActivity.newpath = CropActivity.newpath + "/Erased resized image.png";
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses only a dialog that exists and is still showing.
            if (CropActivity.this.progressDialog != null && CropActivity.this.progressDialog.isShowing()) {
                CropActivity.this.progressDialog.dismiss();
            }
            EraseCropActivity.bitmapinformation(imagename);
            CropActivity.this.startActivity(new Intent(CropActivity.this, EraseCropActivity.class));
            // Removing this activity means back navigation from EraseCropActivity skips the crop
            // screen.
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CropActivity.this.progressDialog = ProgressDialog.show(CropActivity.this, "", "Loading...", true);
            // Width, height and config all come from imagename, so imagename must be set when the
            // crop starts.
            CropActivity.this.eraseResult = Bitmap.createBitmap(imagename.getWidth(), imagename.getHeight(), imagename.getConfig());
            canvas = new Canvas(eraseResult);
            path = new Path();
            fillPaint = new Paint();
            strokePaint = new Paint();
            strokePaint.setColor(CropActivity.this.getResources().getColor(R.color.light_grey));
            strokePaint.setStrokeWidth(3.0f);
            strokePaint.setStyle(Paint.Style.STROKE);
            fillPaint.setAntiAlias(true);
        }
    }

    /**
     * Decodes the file at a power-of-two sample size, then scales it to exactly imagewidth x
     * imageheight and rotates it by orientation. The result is also stored in original. It returns
     * null if the file cannot be opened, and it needs imagewidth and imageheight set beforehand,
     * for example by getAspectRatio.
     */
    private Bitmap getResizedOriginalBitmap(String filePath) {
        int sampleSize = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(filePath), null, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int targetWidth = imagewidth;
            int targetHeight = imageheight;
            Bitmap resizedBitmap;
            // Halve the size until it is close to the target width
            while (outWidth / 2 > targetWidth) {
                outWidth /= 2;
                outHeight /= 2;
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A new stream is opened because the bounds pass already consumed the first one.
            resizedBitmap = BitmapFactory.decodeStream(new FileInputStream(filePath), null, options);
            Matrix matrix = new Matrix();
            matrix.postScale(((float) targetWidth) / ((float) outWidth), ((float) targetHeight) / ((float) outHeight));
            matrix.postRotate(orientation);
            // Scaling is applied before rotation, so an orientation of 90 or 270 swaps the
            // result's width and height relative to the target.
            resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
            original = resizedBitmap;
            return resizedBitmap;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Draws the point polygon with a 40-pixel blur onto a transparent bitmap the size of
     * imagename, which makes the mask's edge soft. imagename is then drawn over the mask: SRC_IN
     * keeps the pixels inside the shape and SRC_OUT keeps those outside. The points are used
     * directly as imagename pixel coordinates, with no scaling.
     */
    public void FinalImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        this.eraseResult = Bitmap.createBitmap(imagename.getWidth(), imagename.getHeight(), imagename.getConfig());
        Canvas canvas = new Canvas(eraseResult);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The default fill style closes the contour when drawn, so the path needs no explicit
        // close. With no points the mask stays empty: SRC_IN then gives a fully transparent result
        // and SRC_OUT the whole image.
        if (SomeView2.points.size() > 0) path.moveTo(SomeView2.points.get(0).x, SomeView2.points.get(0).y);
        for (int i = 0; i < SomeView2.points.size(); i++) {
            path.lineTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
        }
        System.out.println("points" + SomeView2.points.size());
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // The mask's alpha weights the kept pixels, so pixels near the blurred edge fade out
        // gradually instead of cutting off sharply.
        canvas.drawBitmap(imagename, 0.0f, 0.0f, paint);
    }

    /**
     * Builds a mirrored copy of the bitmap, makes it the new imagename and shows it. Exceptions
     * are printed and leave imagename unchanged.
     */
    public void FlipVertically(Bitmap bitmap) {

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            if (this.orie) {
                matrix.preScale(1.0f, -1.0f);
            } else {
                matrix.preScale(-1.0f, 1.0f);
            }
            imagename = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            this.cropView.setImageBitmap(imagename);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cropSelection() {
        // true selects SRC_IN in FinalImage, keeping the inside of the selection.
        this.crop = true;
        // Cleared so further taps on the crop button are refused until check is set again.
        check = false;
        new CreateCropImage().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A RESULT_OK from either request code closes this activity with RESULT_OK as well,
        // passing success back to its caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Exit returns RESULT_OK just as a completed child activity does;
        // Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?").setMessage("Are you sure want to exit?").setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Exit", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            setResult(RESULT_OK);
            finish();
        });
        builder.setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_crop);
        // Any failure during setup is printed and falls through to finish; the return at the end
        // of the try skips finish when setup succeeds.
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
            this.help = (ImageView) findViewById(R.id.help);
            this.scaleLayout = (RelativeLayout) findViewById(R.id.scaleLayot);
            this.crop_button = (ImageView) findViewById(R.id.cropButton);
            this.resetbtn = (ImageView) findViewById(R.id.resetbtn);
            this.rotatebtn = (ImageView) findViewById(R.id.rotatebtn);
            this.flipbtn = (ImageView) findViewById(R.id.flipbtn);
            this.activeColor = getResources().getColor(R.color.colorPrimary);
            this.deactiveColor = getResources().getColor(R.color.black);
            this.resettxt = (TextView) findViewById(R.id.resettxt);
            this.rotatetxt = (TextView) findViewById(R.id.rotatetxt);
            this.fliptxt = (TextView) findViewById(R.id.fliptxt);
            this.croptxt = (TextView) findViewById(R.id.croptxt);
            this.matrix = new Matrix();
            this.cropView = (SomeView2) findViewById(R.id.imagecrop);
            if (imagename != null) {
                // Replaces the target size with the size of the bitmap actually shown.
                imagewidth = imagename.getWidth();
                imageheight = imagename.getHeight();
                this.cropView.setImageBitmap(imagename);
            }

            this.crop_button.setOnClickListener(view -> {
                if (check) {
                    cropSelection();
                } else {
                    Toast.makeText(this, "Plz select the image to crop", Toast.LENGTH_SHORT).show();
                }
                // The highlight moves to the crop button even when the crop is refused.
                this.resetbtn.setColorFilter(this.deactiveColor);
                this.crop_button.setColorFilter(this.activeColor);
                this.flipbtn.setColorFilter(this.deactiveColor);
                this.rotatebtn.setColorFilter(this.deactiveColor);
                this.resettxt.setTextColor(this.deactiveColor);
                this.croptxt.setTextColor(this.activeColor);
                this.fliptxt.setTextColor(this.deactiveColor);
                this.rotatetxt.setTextColor(this.deactiveColor);
            });

            this.resetbtn.setOnClickListener(view -> {
                this.cropView.resetView();
                check = false;
                this.resetbtn.setColorFilter(this.activeColor);
                this.crop_button.setColorFilter(this.deactiveColor);
                this.flipbtn.setColorFilter(this.deactiveColor);
                this.rotatebtn.setColorFilter(this.deactiveColor);
                this.resettxt.setTextColor(this.activeColor);
                this.croptxt.setTextColor(this.deactiveColor);
                this.fliptxt.setTextColor(this.deactiveColor);
                this.rotatetxt.setTextColor(this.deactiveColor);
            });

            this.rotatebtn.setOnClickListener(view -> {
                // Incremented before roateimage, so the first press selects 90 degrees.
                this.count++;
                if (check) {
                    // A pending selection is discarded before the view turns.
                    this.cropView.resetView();
                    check = false;
                }
                roateimage();
                this.resetbtn.setColorFilter(this.deactiveColor);
                this.crop_button.setColorFilter(this.deactiveColor);
                this.flipbtn.setColorFilter(this.deactiveColor);
                this.rotatebtn.setColorFilter(this.activeColor);
                this.resettxt.setTextColor(this.deactiveColor);
                this.croptxt.setTextColor(this.deactiveColor);
                this.fliptxt.setTextColor(this.deactiveColor);
                this.rotatetxt.setTextColor(this.activeColor);
            });

            this.flipbtn.setOnClickListener(view -> {
                if (check) {
                    this.cropView.resetView();
                    check = false;
                }
                FlipVertically(imagename);
                this.resetbtn.setColorFilter(this.deactiveColor);
                this.crop_button.setColorFilter(this.deactiveColor);
                this.flipbtn.setColorFilter(this.activeColor);
                this.rotatebtn.setColorFilter(this.deactiveColor);
                this.resettxt.setTextColor(this.deactiveColor);
                this.croptxt.setTextColor(this.deactiveColor);
                this.fliptxt.setTextColor(this.activeColor);
                this.rotatetxt.setTextColor(this.deactiveColor);
            });

            this.help.setOnClickListener(view -> {
                this.help.setVisibility(View.GONE);
            });
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onRestart() {
        // Shows the help overlay again and clears the selection whenever the user returns to this
        // screen.
        this.help.setVisibility(View.VISIBLE);
        this.cropView.resetView();
        super.onRestart();
    }

    /**
     * Sets the view's absolute rotation from count: 1 gives 90, 2 gives 180, 3 gives 270 and 4
     * gives 360. On 5 it sets 90 and resets count to 1, so the next press gives 180. Only the
     * view's rotation changes; imagename keeps its pixels. Any count outside 1 to 5 leaves the
     * view untouched.
     */
    public void roateimage() {
        float degrees;
        ImageView imageView;
        switch (this.count) {
            case 1:
                imageView = this.cropView;
                degrees = 90.0f;
                break;
            case 2:
                imageView = this.cropView;
                degrees = 180.0f;
                break;
            case 3:
                imageView = this.cropView;
                degrees = 270.0f;
                break;
            case 4:
                imageView = this.cropView;
                degrees = 360.0f;
                break;
            case 5:
                this.cropView.setRotation(90.0f);
                this.count = 1;
                return;
            default:
                return;
        }
        imageView.setRotation(degrees);
    }


}
