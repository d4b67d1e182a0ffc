/*
 * Lets the user paint a blur or pixelation effect onto a stored image and then save the result. On
 * start, RetrieveTask loads the image kept under the key MyImage, and setUpDrawingView places a
 * new DrawingViewnew in rlMain with that image as both its main and background bitmap. Tool
 * buttons go through buttonClick to adCallBack. Thumbnail taps and blur-bar releases start
 * blurTask, which reloads the image, computes mBlurBitmap in setBlurImage and installs it
 * according to mFullBlurMode and mCond. Saving snapshots rlMain, writes it back under the same key
 * and opens MainActivity2. Fields such as mBlurBitmap, mCond and sRecievedBitmap are written by
 * the tasks on background threads and read on the UI thread.
 */
package com.telrania.macho.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.R;
import com.telrania.macho.model.ResizeImage;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.DrawingViewnew;
import com.squareup.picasso.Picasso;

import com.closepixelate.Pixelate;
import com.closepixelate.PixelateLayer;

public final class EditActivity extends AppCompatActivity {
  private RecyclerView rvBlur;
  private BlurAdapter blurAdapter;
  private DrawingViewnew drawingViewnew;
  /**
   * Image loaded from storage; its width and height size every DrawingViewnew that
   * setUpDrawingView adds, whatever bitmaps that view then shows.
   */
  private Bitmap sRecievedBitmap;
  private RelativeLayout rlMain;
  private ProgressDialog pd;
  /**
   * Shared by blur and brush: blur() clamps it to 25, setUpDrawingView uses it as the stroke size,
   * and the blur bar sets it to its progress, never below 10.
   */
  private int mBlurRadius = 48;
  /**
   * Thumbnails for the picker; an item's index is passed unchanged to setBlurImage as the blur
   * type, so the 9 entries line up with cases 0 to 8.
   */
  private int[] mBlurArr = new int[]{
      R.drawable.blrth9, R.drawable.blrth1,
      R.drawable.blrth2,R.drawable.blrth3 ,
      R.drawable.blrth4,R.drawable.blrth5 ,
      R.drawable.blrth6,R.drawable.blrth7,
      R.drawable.blrth8};
  private int mActiveColor;
  private int mDeactiveColor;
  private Bitmap mBlurBitmap;
  private Bitmap mOriginalBitmap;
  /**
   * Unblurred image read by RetrieveTask; the erase tool installs it as the background layer of
   * the current view.
   */
  private Bitmap mEraseBitmap;
  private boolean mFullBlurMode;
  /**
   * Opacity for every Pixelate layer, progress / 100 from the blur bar, so between 0.1 and 1.0.
   */
  private float mBlurAlpha = 1;
  /**
   * Run counter read in blurTask.onPostExecute. setBlurImage raises it on each partial run and the
   * full-blur button resets it to 1, so it equals 2 only on the first partial run after full blur.
   * It starts at 2, so the first partial run makes it 3.
   */
  private int mCond = 2;
  /**
   * Index of the highlighted thumbnail; -1 highlights none until a button or a tap sets it.
   */
  private int mPos = -1;
  private int mScreenWidth;
  private int mBlurId;

  /**
   * Tool icons and labels, indexed 0 to 3 as blur, full blur, adjust and erase in the order setids
   * fills them; setllHighlight indexes into both arrays.
   */
  private ImageView[] mImageArr = new ImageView[4];
  private TextView[] mTextArr = new TextView[4];
  private ResizeImage resizeImage;
  /**
   * Selects the follow-up in adCallBack: 1 blur, 2 full blur, 3 save. It keeps its last value
   * across adjust and erase taps, because those return before adCallBack is called.
   */
  private int adType;

  // Runs the follow-up action for the tool chosen last in buttonClick.
private void adCallBack() {
   switch (adType) {
   case 1: {
  rvBlur.setVisibility(View.VISIBLE);
  rvBlur.smoothScrollToPosition(0);
  break;
    }
case 2: {
  rvBlur.setVisibility(View.VISIBLE);
  rvBlur.smoothScrollToPosition(0);
  Toast.makeText(this, "Full Blur Mode ", Toast.LENGTH_SHORT).show();
  break;
    }
case 3: {
       // The drawing cache of rlMain exists here only because buttonClick enabled it just before;
       // SaveTask turns it off again after writing.
       new SaveTask().execute(Bitmap.createBitmap(rlMain.getDrawingCache()));
        break;
    }
default: {
     System.out.println("Fallback");
    }
  }

  }


  @SuppressLint("StaticFieldLeak")
  public final class blurTask extends AsyncTask<Void, Void, Void> {
    @Override
    public void onPreExecute() {
      // The dialog is the single pd built in onCreate; because it is not cancelable, it blocks the
      // screen until onPostExecute dismisses it.
      pd.setMessage("Blurring image...");
      pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      pd.setCancelable(false);
      pd.show();
      super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {
      SaveUtils saveUtils = new SaveUtils(EditActivity.this);
      // Each run starts with fresh reads of the stored image. setBlurImage then queues a rebuild
      // of the drawing view on the UI thread and computes mBlurBitmap here on the background
      // thread.
      sRecievedBitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");
      mOriginalBitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");
      setBlurImage(mBlurId, sRecievedBitmap);
      return null;
    }

    @Override
    public void onPostExecute(Void result) {
      // isShowing is checked because onDestroy may already have dismissed the dialog.
      if (pd != null && pd.isShowing()) {
        pd.dismiss();
      }

      try {
        // Full blur shows the blurred bitmap as both layers; the first partial run after full blur
        // starts again from the original with the blur as background; any other run replaces only
        // the background of the view that setBlurImage rebuilt.
        if (mFullBlurMode) {
          setUpDrawingView(mBlurBitmap, mBlurBitmap);
        } else if (mCond == 2) {
          setUpDrawingView(mOriginalBitmap, mOriginalBitmap);
          if (mBlurBitmap != null) {
            drawingViewnew.setbackgroundbitmap(mBlurBitmap);
          }
        } else if (mBlurBitmap != null) {
          drawingViewnew.setbackgroundbitmap(mBlurBitmap);
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }

     super.onPostExecute(result);
    }
  }

/**
 * Binds each thumbnail resource to a row; a tap selects that blur type and reruns blurTask.
 */
public final class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.ViewHolder> {
  private int[] arrayList;

  public final int[] getArrayList() {
     return arrayList;
  }

  public final void setArrayList(int[] arrayList) {
     this.arrayList = arrayList;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // item_shape must contain an ImageView with the id shapeview, which ViewHolder looks up.
    View view = getLayoutInflater().inflate(R.layout.item_shape, parent, false);
    return new BlurAdapter.ViewHolder(view);
  }
  @SuppressLint("NotifyDataSetChanged")

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    try {
      // getAdapterPosition returns -1 (NO_POSITION) while the holder has no current position, so
      // this guard skips loading into such a holder.
      if (holder.getAdapterPosition() >= 0) {
        Picasso.get().load(arrayList[holder.getAdapterPosition()]).placeholder(R.drawable.progspin).into(holder.getMItemView());
        // The position is read again when the click happens, so a reused holder selects the row it
        // currently shows. mBlurId must be set before execute because blurTask reads it on its
        // background thread.
        holder.getMItemView().setOnClickListener((view) -> {
          setMBlurId(holder.getAdapterPosition());
          new blurTask().execute();
          setMPos(holder.getAdapterPosition());
          // A full rebind removes the filter from the previously highlighted row and applies it to
          // the new one.
          notifyDataSetChanged();
        });
       // Uses the position at bind time. For example, after a tap on item 3, mPos is 3 and only
       // that row gets the overlay in the active colour.
       if (mPos == position) {
          holder.getMItemView().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.OVERLAY);
        } else {
          holder.getMItemView().clearColorFilter();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public int getItemCount() {
     // The count is the array length, which is 9 for the mBlurArr passed in onCreate.
     return arrayList.length;
  }

  public BlurAdapter(int[] arrayList) {
     super();
     this.arrayList = arrayList;
  }


  @SuppressLint("StaticFieldLeak")
  public final class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView mItemView;

    public final ImageView getMItemView() {
       return mItemView;
    }

    public final void setMItemView(ImageView imageView) {
       mItemView = imageView;
    }

    public ViewHolder(View itemView) {
      super(itemView);
      mItemView = (ImageView) itemView.findViewById(R.id.shapeview);
    }
  }
}


  /**
   * Dispatches a tool tap by view id. Every tap first hides the open panels. Blur and full blur
   * set the mode, the highlight and blur type 0 and then start blurTask; save turns on the drawing
   * cache. Those three continue to adCallBack, while adjust and erase return early and any other
   * id does nothing.
   */
  public final void buttonClick(View view) {
    try {

    hideall();
    switch (view.getId()) {

    case R.id.ll_blur: {
      mFullBlurMode = false;
      // Resets the picker to the first thumbnail, which matches mBlurId 0, the RenderScript blur
      // case in setBlurImage.
      mPos = 0;
      blurAdapter.notifyDataSetChanged();
      setllHighlight(0);
      Toast.makeText(this, "Drag Your Finger To Apply Blur", Toast.LENGTH_SHORT).show();
       mBlurId = 0;
       new blurTask().execute();
       adType = 1;
       break;
    }
    case R.id.ll_full_blur: {
       setllHighlight(1);
       mPos = 0;
       // The mode is set before blurTask starts, so setBlurImage skips raising mCond and
       // onPostExecute puts the blur on both layers.
       mFullBlurMode = true;
       blurAdapter.notifyDataSetChanged();
       // Set to 1 so that the next partial run raises it to 2 and onPostExecute starts again from
       // the original.
       mCond = 1;
       mBlurId = 0;
       new blurTask().execute();
       adType = 2;
       break;
    }
    case R.id.ll_adjust: {
      setllHighlight(2);
      // Opens only the seek-bar panel; adType and the drawing view stay unchanged.
      llSbs.setVisibility(View.VISIBLE);
      return;
    }
    case R.id.ll_erase: {
       setllHighlight(3);
       Toast.makeText(this, "Drag Your Finger To Erase", Toast.LENGTH_SHORT).show();
       // Swaps only the background of the existing view and does not rebuild it, so the current
       // view stays in place.
       drawingViewnew.setbackgroundbitmap(mEraseBitmap);
       return;
    }
    case R.id.ll_save: {
      // The cache must be on before adCallBack reads getDrawingCache for save mode 3.
      rlMain.setDrawingCacheEnabled(true);
      adType = 3;
      break;
    }
    default: {
     return;
    }

    }
    adCallBack();
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @SuppressLint("StaticFieldLeak")
  public final class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      mLlloadBarItem.setVisibility(View.VISIBLE);
    }


    @Override
    public Boolean doInBackground(Bitmap... params) {

      SaveUtils saveUtils = new SaveUtils(EditActivity.this);
      // The result of the save call is not checked; the task reports true once the call returns.
      saveUtils.saveImageToInternalStorage(params[0], "MyImage");
      return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
      // Unboxes the result and forwards it to the primitive overload below; AsyncTask itself calls
      // only this Boolean override.
      onPostExecute(result.booleanValue());
    }

    public void onPostExecute(boolean result) {
      super.onPostExecute(result);
      if (result) {
        mLlloadBarItem.setVisibility(View.GONE);
        // Turns the cache off once the snapshot has been written, then opens MainActivity2 and
        // finishes this activity, so back does not return here.
        rlMain.setDrawingCacheEnabled(false);
        startActivity(new Intent(EditActivity.this, MainActivity2.class));
        finish();
      }

    }
  }

/**
 * Paints all icons and labels in the inactive colour, then marks index pos in the active colour.
 * pos must be 0 to 3 to fit both arrays; for example, adjust passes 2, so only image_adjust and
 * text_adjust are highlighted.
 */
public final void setllHighlight(int pos) {

  ImageView[] imageArr = mImageArr;
  for (final ImageView imageView : imageArr) {

    imageView.setColorFilter(mDeactiveColor);
  }

       TextView[] textArr = mTextArr;

        for (TextView textView : textArr) {

          textView.setTextColor(mDeactiveColor);
       }

          imageArr[pos].setColorFilter(mActiveColor);

          textArr[pos].setTextColor(mActiveColor);


  }

/**
 * Closes the picker list, the seek-bar panel and the recyclerback button; buttonClick calls it
 * first so that only the new tool's panel shows.
 */
public final void hideall() {

          rvBlur.setVisibility(View.GONE);
          llSbs.setVisibility(View.GONE);
          recyclerback.setVisibility(View.GONE);

  }


  /**
   * Runs on the blurTask background thread. It first queues setBimtap on the UI thread to rebuild
   * the view with the fresh image; that runnable is queued ahead of onPostExecute, which therefore
   * sees the rebuilt view. blurType 0 gives the RenderScript blur with mBlurRadius, 1 to 8 give
   * Pixelate layer stacks, and any other value leaves mBlurBitmap as it was.
   */
  public final void setBlurImage(int blurType, Bitmap bitmap) {
   runOnUiThread(() -> setBimtap(bitmap));
    // Full-blur runs are not counted, so mCond stays at 1 until a partial run follows.
    if (!mFullBlurMode) {
      ++mCond;
    }

    switch (blurType) {
    case 0: {
      try {

        // Example: with the blur bar at 80, mBlurRadius is 80 and blur() clamps it to 25.
        mBlurBitmap = blur(bitmap, mBlurRadius);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 1: {
      try {
        // The shapes, resolutions and sizes of the pixelate cases are fixed; the blur bar affects
        // them only through mBlurAlpha.
        mBlurBitmap = Pixelate.fromBitmap(bitmap, (new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(48.0F).size(50.0F).alpha(mBlurAlpha).build());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 2: {
      try {
        mBlurBitmap = Pixelate.fromBitmap(bitmap, (new PixelateLayer.Builder(PixelateLayer.Shape.Square)).resolution(48.0F).size(50.0F).alpha(mBlurAlpha).build());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 3: {
      try {
        mBlurBitmap = Pixelate.fromBitmap(bitmap, (new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(48.0F).size(50.0F).alpha(mBlurAlpha).build());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 4: {
      try {
        mBlurBitmap = Pixelate.fromBitmap(bitmap,
            (new PixelateLayer.Builder(PixelateLayer.Shape.Square)).resolution(48.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(12.0F).size(8.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(12.0F).size(8.0F).offset(6.0F).alpha(mBlurAlpha).build());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 5: {
      try {
        mBlurBitmap = Pixelate.fromBitmap(bitmap,
            (new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(48.0F).size(50.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(48.0F).offset(24.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(8.0F).size(6.0F).alpha(mBlurAlpha).build());
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }
    case 6: {
        mBlurBitmap = Pixelate.fromBitmap(bitmap,
            (new PixelateLayer.Builder(PixelateLayer.Shape.Square)).resolution(32.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(32.0F).offset(15.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(32.0F).size(26.0F).alpha(mBlurAlpha).offset(13.0F).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(32.0F).size(18.0F).alpha(mBlurAlpha).offset(10.0F).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(32.0F).size(12.0F).alpha(mBlurAlpha).offset(8.0F).build());
        return;
      }
    case 7: {
        mBlurBitmap = Pixelate.fromBitmap(bitmap,
            (new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(24.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Circle)).resolution(24.0F).size(9.0F).offset(12.0F).alpha(mBlurAlpha).build());
        return;
    }
    case 8: {
        mBlurBitmap = Pixelate.fromBitmap(bitmap,
            (new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(24.0F).size(25.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)).resolution(24.0F).offset(12.0F).alpha(mBlurAlpha).build(),(new PixelateLayer.Builder(PixelateLayer.Shape.Square)).resolution(24.0F).alpha(0.6F).alpha(mBlurAlpha).build());
        return;
    }
    default:
      return;
    }

  }

  /**
   * Halves r and caps the result at 24, so r 48 gives 24 and r 30 gives 15. The output is copied
   * into mBlurBitmap, so that field must already hold a bitmap of the same size and configuration
   * as the input.
   */
  public final void IntrinsicBlur(Bitmap bitmap, int r) {
    int blurRadius = r / 2;
    int radius = blurRadius > 24 ? 24 : blurRadius;
    RenderScript rsScript = RenderScript.create(this);
    Allocation alloc = Allocation.createFromBitmap(rsScript, bitmap);
    // Input and output allocations are both created from the same bitmap; the output is then
    // copied out to mBlurBitmap.
    Allocation bitmap_alloc = Allocation.createFromBitmap(rsScript, bitmap);
    ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
    script.setRadius(radius);
    script.setInput(alloc);
    script.forEach(bitmap_alloc);
     bitmap_alloc.copyTo(mBlurBitmap);
  }

  /**
   * Returns a blurred bitmap, or null when bitmap is null. r 0 returns the input itself, a
   * negative r becomes 1, and values above 25 are clamped, so r 48 blurs with radius 25.
   */
  public final Bitmap blur(Bitmap bitmap, int r) {

    Bitmap blurredBitmap = null;

    if (bitmap != null) {

     if (r == 0) {
     return bitmap;
    }

    if (r < 1) {
      r = 1;
    }

    // ScriptIntrinsicBlur accepts radii up to 25
    int radius = r > 25 ? 25 : r;
    // A scale factor of 1 keeps the original size; the scaled bitmap serves as the input and as
    // the template for the output bitmap.
    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) bitmap.getWidth() * 1f), Math.round((float) bitmap.getHeight() * 1f), false);
    blurredBitmap = Bitmap.createBitmap(scaleBitmap);
    RenderScript rsScript = RenderScript.create(this);
    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
    Allocation alloc = Allocation.createFromBitmap(rsScript, scaleBitmap);
    Allocation blurOutput = Allocation.createFromBitmap(rsScript, blurredBitmap);
    blurScript.setRadius(radius);
    blurScript.setInput(alloc);
    blurScript.forEach(blurOutput);
    blurOutput.copyTo(blurredBitmap);
    // The allocations, script and context are created for each call, so they are destroyed here
    // once copyTo has filled the result.
    alloc.destroy();
    blurOutput.destroy();
    blurScript.destroy();
    rsScript.destroy();
   }
    return blurredBitmap;

  }

  /**
   * Replaces the default back action with a confirmation: YES opens MainActivity2 and finishes
   * this activity, while NO only closes the dialog and keeps editing.
   */
  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setTitle("Are you sure?");
    builder.setMessage("You will loose all of your changes!!")
            .setPositiveButton("YES",  (dialog, id) -> {

              dialog.dismiss();
              startActivity(new Intent(EditActivity.this, MainActivity2.class));
              finish();

            })
            .setNegativeButton("NO",  (dialog, id) -> {

              dialog.cancel();

            });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Rebuilds the drawing view with one bitmap as both layers; it replaces views, so it must run on
   * the UI thread, which is why setBlurImage posts it.
   */
  public final void setBimtap(Bitmap baseImage) {
    setUpDrawingView(baseImage, baseImage);
  }

  @SuppressLint("StaticFieldLeak")
  public final class RetrieveTask extends AsyncTask<String, Void, Boolean> {
    @Override
    public void onPreExecute() {
      super.onPreExecute();
      mLlloadBarItem.setVisibility(View.VISIBLE);
    }

    @Override
    public Boolean doInBackground(String... strings) {
      SaveUtils saveUtils = new SaveUtils(EditActivity.this);
      sRecievedBitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");
      // Read in its own call, so the erase layer does not depend on sRecievedBitmap, which
      // blurTask reassigns.
      mEraseBitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");
      return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
      onPostExecute(result.booleanValue());
    }

    public void onPostExecute(boolean result) {
      super.onPostExecute(result);
      if (result){
        mLlloadBarItem.setVisibility(View.GONE);
        // If the load returns null, the user sees a toast and rlMain gets no drawing view; later
        // calls to setUpDrawingView also need sRecievedBitmap for sizing.
        if (sRecievedBitmap != null){
          setBimtap(sRecievedBitmap);
        }else {
          Toast.makeText(EditActivity.this, "unable to load image...", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(EditActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
        finish();
      }

    }
  }

  /**
   * Replaces the contents of rlMain with a new DrawingViewnew sized to sRecievedBitmap, then sets
   * its two layers and the stroke size. Anything drawn on the previous view is discarded with it.
   * If sRecievedBitmap is null, the exception is caught after removeAllViews, which leaves rlMain
   * empty.
   */
  public final void setUpDrawingView(Bitmap baseImage, Bitmap backgroundImage) {

    try {

       drawingViewnew =  new DrawingViewnew(this);
       rlMain.removeAllViews();
       rlMain.addView(drawingViewnew, new ViewGroup.LayoutParams(sRecievedBitmap.getWidth(),sRecievedBitmap.getHeight()));
       drawingViewnew.setmainbitmap(baseImage);
       drawingViewnew.setbackgroundbitmap(backgroundImage);
       // The stroke size comes from mBlurRadius, so each rebuild replaces the size last set with
       // the brush bar.
       drawingViewnew.setstrokesize(mBlurRadius);
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
 private LinearLayout llSbs;
  private SeekBar sbBlurBar;
  private SeekBar sbBrushBar;
  private ImageView recyclerback;
  private LinearLayout mLlloadBarItem;
  private ImageView back;

  private ImageView finalsave;

  /**
   * Must run before any listener or task uses these fields; onCreate calls it right after
   * setContentView, and activity_edit must contain every id looked up here.
   */
  public final void setids() {
     mImageArr[0] = (ImageView) findViewById(R.id.image_blur);
     mImageArr[1] = (ImageView) findViewById(R.id.image_full_blur);
     mImageArr[2] = (ImageView) findViewById(R.id.image_adjust);
     mImageArr[3] = (ImageView) findViewById(R.id.image_erase);
     mTextArr[0] = (TextView) findViewById(R.id.text_blur);
     mTextArr[1] = (TextView) findViewById(R.id.text_full_blur);
     mTextArr[2] = (TextView) findViewById(R.id.text_adjust);
     mTextArr[3] = (TextView) findViewById(R.id.text_erase);
     rlMain = (RelativeLayout) findViewById(R.id.rl_main);
     rvBlur = (RecyclerView) findViewById(R.id.rv_blurtypes);
     llSbs = (LinearLayout) findViewById(R.id.ll_seekbars);
     sbBlurBar = (SeekBar) findViewById(R.id.sb_blur_level);
     sbBrushBar = (SeekBar) findViewById(R.id.sb_brush_size);
     recyclerback = (ImageView) findViewById(R.id.recyclerback);
     mLlloadBarItem = (LinearLayout) findViewById(R.id.editloadbaritem);
     back = (ImageView) findViewById(R.id.back);
     finalsave = (ImageView) findViewById(R.id.save);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_edit);
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    mScreenWidth = dm.widthPixels;
    setids();

    rvBlur.setLayoutManager( new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    blurAdapter = new BlurAdapter(mBlurArr);
    rvBlur.setAdapter(blurAdapter);
    pd = new ProgressDialog(this);
    resizeImage = new ResizeImage(this);
    mActiveColor = getResources().getColor(R.color.blue);
    mDeactiveColor = getResources().getColor(R.color.black);
    // Loads the image asynchronously; the drawing view first appears in
    // RetrieveTask.onPostExecute.
    new RetrieveTask().execute();
    ImageView[] imageArr = mImageArr;
    int length = imageArr.length;
    for (int index = 0; index < length; ++index) {
     ImageView image = imageArr[index];
      image.setColorFilter(mDeactiveColor);
    }
    // These calls run before the listeners are attached, so they leave mBlurRadius at 48 and
    // mBlurAlpha at 1 until a bar moves.
    sbBlurBar.setMax(100);
    sbBlurBar.setProgress(100);
    sbBrushBar.setMax(100);
    sbBrushBar.setProgress(40);
    sbBlurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sets a floor of 10: progress 5 gives alpha 0.1 and radius 10, and progress 80 gives
        // alpha 0.8 and radius 80, which blur() cuts to 25.
        if (progress <= 10) {
          progress = 10;
        }

        mBlurAlpha = (float) progress / 100.0F;
        mBlurRadius = progress;
      }

      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      // The effect is recomputed only when the finger lifts, not on every step of the drag.
      public void onStopTrackingTouch(SeekBar seekBar) {
        // In full blur mode the run puts the blur on both layers and replaces the current view, so
        // the user is asked to confirm first.
        if (mFullBlurMode) {
          AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(EditActivity.this, R.style.AlertDialogCustom));
           builder.setTitle("Warning");
          builder.setMessage("Changing Blur Level will lose your current drawing progress !").setCancelable(false).setPositiveButton("continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              (new blurTask()).execute();
              dialog.cancel();
            }
          }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Setting the progress fires onProgressChanged if the value changes, which restores
              // alpha 1.0 and radius 100 without starting a blur.
              sbBlurBar.setProgress(100);
              dialog.cancel();
            }
          }).create();
          builder.show();
        } else {
          (new blurTask()).execute();
        }

      }
    });
    sbBrushBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {

          if (drawingViewnew != null) {
            // The brush size applies to the current view at once; a later rebuild in
            // setUpDrawingView replaces it with mBlurRadius.
            drawingViewnew.setstrokesize(progress);
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
        }

      }

      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    back.setOnClickListener(view -> {
      onBackPressed();
    });

    finalsave.setOnClickListener(view -> {
    });
    recyclerback.setVisibility(View.GONE);

    // Hides the panels and clears all tool highlights without changing the mode or the drawing.
    recyclerback.setOnClickListener(view -> {
      hideall();
      try {
        ImageView[] imageArr1 = mImageArr;

        for (ImageView imageView : imageArr1) {
          imageView.setColorFilter(mDeactiveColor);
        }

        TextView[] textArr = mTextArr;

        for (TextView textView : textArr) {
          textView.setTextColor(mDeactiveColor);
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }

    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Dismissing here keeps a progress dialog that is still showing from outliving the activity's
    // window.
    if (pd != null && pd.isShowing()) {
      pd.dismiss();
    }

    super.onDestroy();
  }

  public final ImageView getBack() {
    return back;
  }

  public final void setBack(ImageView back) {
    this.back = back;
  }

  public final BlurAdapter getBlurAdapter() {
    return blurAdapter;
  }

  public final void setBlurAdapter(BlurAdapter blurAdapter) {
    this.blurAdapter = blurAdapter;
  }

  public final DrawingViewnew getDrawingViewnew() {
    return drawingViewnew;
  }

  public final void setDrawingViewnew(DrawingViewnew drawingViewnew) {
    this.drawingViewnew = drawingViewnew;
  }

  public final ImageView getFinalsave() {
    return finalsave;
  }

  public final void setFinalsave(ImageView finalsave) {
    this.finalsave = finalsave;
  }

  public final LinearLayout getLlSbs() {
    return llSbs;
  }

  public final void setLlSbs(LinearLayout llSbs) {
    this.llSbs = llSbs;
  }

  public final int getMActiveColor() {
    return mActiveColor;
  }

  public final void setMActiveColor(int mActiveColor) {
    this.mActiveColor = mActiveColor;
  }

  public final float getMBlurAlpha() {
    return mBlurAlpha;
  }

  public final void setMBlurAlpha(float mBlurAlpha) {
    this.mBlurAlpha = mBlurAlpha;
  }

  public final int[] getMBlurArr() {
    return mBlurArr;
  }

  public final void setMBlurArr(int[] mBlurArr) {
    this.mBlurArr = mBlurArr;
  }

  public final Bitmap getMBlurBitmap() {
    return mBlurBitmap;
  }

  public final void setMBlurBitmap(Bitmap mBlurBitmap) {
    this.mBlurBitmap = mBlurBitmap;
  }

  public final int getMBlurId() {
    return mBlurId;
  }

  /**
   * blurTask reads this value on its background thread, so it must be set before the task is
   * started.
   */
  public final void setMBlurId(int mBlurId) {
    this.mBlurId = mBlurId;
  }

  public final int getMBlurRadius() {
    return mBlurRadius;
  }

  public final void setMBlurRadius(int mBlurRadius) {
    this.mBlurRadius = mBlurRadius;
  }

  public final int getMCond() {
    return mCond;
  }

  /**
   * Any value other than 2 makes blurTask.onPostExecute replace only the background of a partial
   * run.
   */
  public final void setMCond(int mCond) {
    this.mCond = mCond;
  }

  public final int getMDeactiveColor() {
    return mDeactiveColor;
  }

  public final void setMDeactiveColor(int mDeactiveColor) {
    this.mDeactiveColor = mDeactiveColor;
  }

  public final Bitmap getMEraseBitmap() {
    return mEraseBitmap;
  }

  public final void setMEraseBitmap(Bitmap mEraseBitmap) {
    this.mEraseBitmap = mEraseBitmap;
  }

  public final boolean getMFullBlurMode() {
    return mFullBlurMode;
  }

  public final void setMFullBlurMode(boolean mFullBlurMode) {
    this.mFullBlurMode = mFullBlurMode;
  }

  public final ImageView[] getMImageArr() {
    return mImageArr;
  }

  public final void setMImageArr(ImageView[] mImageArr) {
    this.mImageArr = mImageArr;
  }

  public final Bitmap getMOriginalBitmap() {
    return mOriginalBitmap;
  }

  public final void setMOriginalBitmap(Bitmap mOriginalBitmap) {
    this.mOriginalBitmap = mOriginalBitmap;
  }

  public final int getMPos() {
    return mPos;
  }

  /**
   * Only stores the index; the adapter must be notified to redraw the highlight, as the thumbnail
   * click does.
   */
  public final void setMPos(int mPos) {
    this.mPos = mPos;
  }

  public final int getMScreenWidth() {
    return mScreenWidth;
  }

  public final void setMScreenWidth(int mScreenWidth) {
    this.mScreenWidth = mScreenWidth;
  }

  public final TextView[] getMTextArr() {
    return mTextArr;
  }

  public final void setMTextArr(TextView[] mTextArr) {
    this.mTextArr = mTextArr;
  }

  public final ProgressDialog getPd() {
    return pd;
  }

  public final void setPd(ProgressDialog pd) {
    this.pd = pd;
  }

  public final ImageView getRecyclerback() {
    return recyclerback;
  }

  public final void setRecyclerback(ImageView recyclerback) {
    this.recyclerback = recyclerback;
  }

  public final ResizeImage getResizeImage() {
    return resizeImage;
  }

  public final void setResizeImage(ResizeImage resizeImage) {
    this.resizeImage = resizeImage;
  }

  public final RelativeLayout getRlMain() {
    return rlMain;
  }

  public final void setRlMain(RelativeLayout rlMain) {
    this.rlMain = rlMain;
  }

  public final RecyclerView getRvBlur() {
    return rvBlur;
  }

  public final void setRvBlur(RecyclerView rvBlur) {
    this.rvBlur = rvBlur;
  }

  public final Bitmap getSRecievedBitmap() {
    return sRecievedBitmap;
  }

  public final void setSRecievedBitmap(Bitmap sRecievedBitmap) {
    this.sRecievedBitmap = sRecievedBitmap;
  }

  public final SeekBar getSbBlurBar() {
    return sbBlurBar;
  }

  public final void setSbBlurBar(SeekBar sbBlurBar) {
    this.sbBlurBar = sbBlurBar;
  }

  public final SeekBar getSbBrushBar() {
    return sbBrushBar;
  }

  public final void setSbBrushBar(SeekBar sbBrushBar) {
    this.sbBrushBar = sbBrushBar;
  }
}
