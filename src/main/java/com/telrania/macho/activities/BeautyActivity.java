/*
 * Photo-retouching screen: it loads the bitmap stored under the key "MyImage" and lets the user
 * lay colour or hair overlays on it, smooth or whiten skin through AmniXSkinSmooth, and pan or
 * zoom it. It then saves the composed view back under the same key and returns to MainActivity2.
 * RetrieveTask has to finish first, since it fills SBbeautybitmap, sizes the container views to it
 * and binds the tool icons; the smoothing and whitening calls return early while that bitmap is
 * null. Tool click handlers switch which controls are visible and which palette CommonAdapter
 * shows, and a tap on an adapter cell sets the DrawView pattern. Background work runs in
 * AsyncTasks whose onPostExecute steps update the views on the main thread.
 */
package com.telrania.macho.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.telrania.macho.MultiTouchListener;
import com.telrania.macho.R;
import com.telrania.macho.utils.MyUtils;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.CircleImageView;
import com.telrania.macho.view.ContainerLayout;
import com.telrania.macho.view.DrawView;
import com.squareup.picasso.Picasso;

public class BeautyActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these view and colour fields, so none of them can be used
     * before that call.
     */
    @BindView(R.id.rl_rootview_beauty)
    public RelativeLayout rlRootView;
    @BindView(R.id.dv_beauty)
    public DrawView mDrawingView;
    @BindView(R.id.cl_main_beauty)
    public ContainerLayout clMain;
    @BindView(R.id.original)
    public ImageView original;
    @BindView(R.id.finalImage)
    public ImageView finalImage;
    @BindView(R.id.rv_beauty)
    public RecyclerView rvBeauty;

    @BindView(R.id.beutybar)
    public SeekBar beutybar;

    /**
     * Colours for the selected and unselected tool icon and label, applied in setButtonColor.
     */
    @BindColor(R.color.blue)
    public int mActiveColor;
    @BindColor(R.color.black)
    public int mDeactiveColor;
    /**
     * Progress layout shown while a smoothing or whitening task runs; it is looked up by id in
     * onCreate rather than bound.
     */
    private LinearLayout loadbaritem;
    /**
     * Output of the latest smoothing or whitening run; it is written on the worker thread and read
     * in onPostExecute, and both tasks share this one field.
     */
    private Bitmap processed;

    private CommonAdapter mCommonAdapter;
    /**
     * Progress layout shown while RetrieveTask or SaveTask works.
     */
    private LinearLayout mLlloadBarItem;
    /**
     * Thumbnails for the hair palette; index 0 is the no-effect button and each later index
     * matches the same index in hairfullarray, with 26 entries in each.
     */
    private int[] haircolorarray = {R.drawable.btn_noeffect, R.drawable.image_hair_thumb01,
            R.drawable.image_hair_thumb02, R.drawable.image_hair_thumb03, R.drawable.image_hair_thumb04,
            R.drawable.image_hair_thumb05, R.drawable.image_hair_thumb06, R.drawable.image_hair_thumb07,
            R.drawable.image_hair_thumb08, R.drawable.image_hair_thumb09, R.drawable.image_hair_thumb10,
            R.drawable.image_hair_thumb11, R.drawable.image_hair_thumb12, R.drawable.image_hair_thumb13,
            R.drawable.image_hair_thumb14, R.drawable.image_hair_thumb15, R.drawable.image_hair_thumb16,
            R.drawable.image_hair_thumb17, R.drawable.image_hair_thumb18, R.drawable.image_hair_thumb19,
            R.drawable.image_hair_thumb20, R.drawable.image_hair_thumb21, R.drawable.image_hair_thumb22,
            R.drawable.image_hair_thumb23, R.drawable.image_hair_thumb24, R.drawable.image_hair_thumb25};
    /**
     * Full-size hair overlays used as the pattern when a hair thumbnail is tapped, so this array
     * must keep the same length and order as haircolorarray.
     */
    private int[] hairfullarray = {R.drawable.btn_noeffect, R.drawable.image_hair_full01,
            R.drawable.image_hair_full02, R.drawable.image_hair_full03, R.drawable.image_hair_full04,
            R.drawable.image_hair_full05, R.drawable.image_hair_full06, R.drawable.image_hair_full07,
            R.drawable.image_hair_full08, R.drawable.image_hair_full09, R.drawable.image_hair_full10,
            R.drawable.image_hair_full11, R.drawable.image_hair_full12, R.drawable.image_hair_full13,
            R.drawable.image_hair_full14, R.drawable.image_hair_full15, R.drawable.image_hair_full16,
            R.drawable.image_hair_full17, R.drawable.image_hair_full18, R.drawable.image_hair_full19,
            R.drawable.image_hair_full20, R.drawable.image_hair_full21, R.drawable.image_hair_full22,
            R.drawable.image_hair_full23, R.drawable.image_hair_full24, R.drawable.image_hair_full25};
    /**
     * Palette shown by the foundation tool; in this mode the tapped image itself becomes the
     * overlay pattern, and index 0 again means no effect.
     */
    private int[] foundationfullarray = {R.drawable.btn_noeffect, R.drawable.image_blush01, R.drawable.image_blush02, R.drawable.image_blush03, R.drawable.image_blush04,
            R.drawable.image_blush05, R.drawable.image_blush06, R.drawable.image_blush07, R.drawable.image_blush08,
            R.drawable.image_blush09, R.drawable.image_blush10, R.drawable.image_blush11, R.drawable.image_blush12,
            R.drawable.image_blush13, R.drawable.image_blush14, R.drawable.image_blush15, R.drawable.image_blush16,
            R.drawable.image_blush17, R.drawable.image_blush18, R.drawable.image_blush19, R.drawable.image_blush20,
            R.drawable.image_blush21, R.drawable.image_blush22, R.drawable.image_blush23, R.drawable.image_blush24,
            R.drawable.image_blush25};
    /**
     * Read by the adapter's click handler to choose whether the overlay comes from hairfullarray
     * or from the adapter's own list.
     */
    private boolean mHairMode = false;
    /**
     * Adapter position that gets the tick image; setup resets it to 0 so the no-effect cell shows
     * as selected when a palette opens.
     */
    private int mPos = 0;
    /**
     * Icon and label for each of the six tools, indexed by the number passed to setButtonColor: 0
     * foundation, 1 hair dye, 2 remove, 3 zoom, 4 blemish, 5 whitening.
     */
    private TextView[] mArrTv = new TextView[6];
    private ImageView[] mArrIv = new ImageView[6];


    /**
     * Image loaded by RetrieveTask and the input to every smoothing or whitening run; doneClick
     * replaces it with a capture of the edited container.
     */
    public Bitmap SBbeautybitmap;

    /**
     * Instance from the library's getInstance, shared by both processing tasks.
     */
    private final AmniXSkinSmooth amniXSkinSmooth = AmniXSkinSmooth.getInstance();

    /**
     * Chooses which task the seek bar runs on release: true after blemishClick runs smoothing,
     * false after whitningClick runs whitening.
     */
    public boolean beauty = false;

    /**
     * Needs the layout to be set; it is called from RetrieveTask.onPostExecute, so until then both
     * arrays hold nulls.
     */
    private void setIds(){
        mArrIv[0] = findViewById(R.id.image_foundation);
        mArrIv[1] = findViewById(R.id.image_hairdye);
        mArrIv[2] = findViewById(R.id.image_remove);
        mArrIv[3] = findViewById(R.id.image_zoom);
        mArrIv[4] = findViewById(R.id.image_blemish);
        mArrIv[5] = findViewById(R.id.image_whitning);
        mArrTv[0] = (TextView) findViewById(R.id.text_foundation);
        mArrTv[1] = (TextView) findViewById(R.id.text_hairdye);
        mArrTv[2] = (TextView) findViewById(R.id.text_remove);
        mArrTv[3] = (TextView) findViewById(R.id.text_zoom);
        mArrTv[4] = (TextView) findViewById(R.id.text_blemish);
        mArrTv[5] = (TextView) findViewById(R.id.text_whitning);
    }

    /**
     * Puts the transparent image back as the DrawView pattern so no overlay remains when a slider
     * tool opens.
     */
    private void setUpTransParent() {
        Bitmap bitmap = BitmapFactory.decodeResource(BeautyActivity.this.getResources(), R.drawable.image_transparent);
        mDrawingView.setPattern(bitmap);
        mDrawingView.setAlpha(100);
    }
    /**
     * Runs smoothing at strength smoothR with whitening 0 on a worker thread. For example,
     * releasing the blemish bar at its default 500 calls startFullBeauty(500, 0),
     * startSkinSmoothness(500) and startSkinWhiteness(0). Each run starts again from
     * SBbeautybitmap rather than from the previous result.
     */
    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    public void BeutifySetUp(final float smoothR) {
        if (SBbeautybitmap == null) return;
        // Shown here and hidden in onPostExecute, which runs on the main thread after
        // doInBackground returns.
        loadbaritem.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongThread")
            @Override
            public Void doInBackground(Void... voids) {
                // The library calls go in the order store, init, run, fetch, uninit, and the
                // result is taken with getBitmapAndFree before unInitSdk.
                amniXSkinSmooth.storeBitmap(SBbeautybitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startFullBeauty(smoothR, 0);
                amniXSkinSmooth.startSkinSmoothness(smoothR);
                amniXSkinSmooth.startSkinWhiteness(0);

                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadbaritem.setVisibility(View.GONE);
                // A null result leaves the current image in place and shows a toast instead.
                if (processed != null) {
                    finalImage.setImageBitmap(processed);
                } else {
                    Toast.makeText(BeautyActivity.this, "Process Failed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute();

    }
    /**
     * Same pipeline as BeutifySetUp with the strengths swapped: whitening at whiteR, smoothing at
     * 0. With the whitening bar's defaults the strength is 5 out of a maximum of 20.
     */
    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    public void WhitningSetUp(final float whiteR) {
        if (SBbeautybitmap == null) return;
        loadbaritem.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>() {


            @SuppressLint("WrongThread")
            @Override
            public Void doInBackground(Void... voids) {

                amniXSkinSmooth.storeBitmap(SBbeautybitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startFullBeauty(0, whiteR);
                amniXSkinSmooth.startSkinSmoothness(0);
                amniXSkinSmooth.startSkinWhiteness(whiteR);

                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadbaritem.setVisibility(View.GONE);
                if (processed != null) {
                    finalImage.setImageBitmap(processed);
                } else {
                    Toast.makeText(BeautyActivity.this, "Process Failed!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Opens the smoothing slider: it hides the palette, shows the original button and a bar
     * ranging from 0 to 1000 that starts at 500, and sets beauty so that releasing the bar runs
     * BeutifySetUp.
     */
    @OnClick
    public void blemishClick() {
        rvBeauty.setVisibility(View.GONE);
        original.setVisibility(View.VISIBLE);
        beutybar.setVisibility(View.VISIBLE);
        setButtonColor(4);
        beutybar.setMax(1000);
        beutybar.setProgress(500);
        beauty = true;
        setUpTransParent();
    }

    /**
     * Captures the container as drawn, with overlays and any pan or zoom, and passes a bitmap of
     * it to SaveTask; the save uses the key RetrieveTask reads, so the edited image becomes the
     * stored one.
     */
    @OnClick
    public void doneClick() {

        // Enabling the cache first lets getDrawingCache return the rendered view.
        clMain.setDrawingCacheEnabled(true);
        SBbeautybitmap = Bitmap.createBitmap(clMain.getDrawingCache());

        SaveTask saveTask = new SaveTask();
        saveTask.execute((Bitmap.createBitmap(SBbeautybitmap)));
    }

    /**
     * Switches the palette to foundationfullarray and clears hair mode so a tapped cell uses its
     * own image as the overlay; setup then resets the selection and redraws the list.
     */
    @OnClick
    public void foundationClick() {
        setButtonColor(0);
        original.setVisibility(View.GONE);
        beutybar.setVisibility(View.GONE);
        mHairMode = false;
        mCommonAdapter.arrayList = foundationfullarray;
        setup();
    }

    /**
     * Switches to the hair thumbnails and sets hair mode, so a tapped cell's overlay comes from
     * hairfullarray at the same index.
     */
    @OnClick
    public void hairDyeCick() {
        setButtonColor(1);
        original.setVisibility(View.GONE);
        beutybar.setVisibility(View.GONE);
        mHairMode = true;
        mCommonAdapter.arrayList = haircolorarray;
        setup();
    }

    /**
     * Back asks for confirmation: Exit opens MainActivity2 and finishes this screen, and Cancel
     * only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?")
                .setMessage("Are you sure want to exit?")
                .setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Exit", (dialog, which) -> {
            dialog.dismiss();

            Intent intent = new Intent(BeautyActivity.this, MainActivity2.class);
            startActivity(intent);
            finish();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();

    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_beauty);
        ButterKnife.bind(this);

        // Any exception while wiring the views ends the activity instead of leaving it half set
        // up.
        try {
            loadbaritem = findViewById(R.id.loadbaritem);

            MyUtils myUtils = new MyUtils(BeautyActivity.this);
            myUtils.setFont(rlRootView);

            rvBeauty.setLayoutManager(new LinearLayoutManager(BeautyActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // The listener stays attached. zoomClick calls enableTouch(true), while every other
            // tool calls enableTouch(false), either directly or through setButtonColor.
            clMain.setOnTouchListener(new MultiTouchListener());
            // Starts on the foundation palette, which matches setButtonColor(0) in RetrieveTask;
            // the adapter is attached to the list only after the image loads.
            mCommonAdapter = new CommonAdapter(foundationfullarray);
            mLlloadBarItem = findViewById(R.id.beautyloadbaritem);
            // Loads the stored image off the main thread; everything that needs it, setIds
            // included, runs in its onPostExecute.
            RetrieveTask retrieveTask = new RetrieveTask();
            retrieveTask.execute();

        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();

        }

        // Does the same as originalClick: it hides the bar and shows the unprocessed
        // SBbeautybitmap, while processed stays as it was.
        original.setOnClickListener(view -> {
            beutybar.setVisibility(View.GONE);
            finalImage.setImageBitmap(SBbeautybitmap);
        });

        beutybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            // Processing starts only when the user releases the bar, not on each change, since
            // each run starts a background task; the int progress widens to the float strength.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                if (beauty){
                    BeutifySetUp(seekBar.getProgress());
                }else {
                    WhitningSetUp(seekBar.getProgress());
                }

            }
        });

    }

    @OnClick
    public void originalClick() {

        beutybar.setVisibility(View.GONE);
        finalImage.setImageBitmap(SBbeautybitmap);

    }

    /**
     * Hides the other controls and locks the container, then makes SBbeautybitmap the DrawView
     * pattern and clears its path.
     */
    @OnClick
    public void removeClick() {
        setButtonColor(2);
        original.setVisibility(View.GONE);
        beutybar.setVisibility(View.GONE);
        rvBeauty.setVisibility(View.GONE);
        clMain.enableTouch(false);
        mDrawingView.setPattern(SBbeautybitmap);
        mDrawingView.clearPath();
    }

    /**
     * Greys every tool icon and label, then colours the one at pos, while a negative pos leaves
     * all of them grey. Each view sits in its own try, so a null entry, as happens before setIds
     * runs, skips only that view. It also calls enableTouch(false), so every tool except zoom
     * locks the container.
     */
    public void setButtonColor(int pos) {
        try {
            clMain.enableTouch(false);
            for (ImageView iv : mArrIv) {
                try {
                    iv.setColorFilter(mDeactiveColor);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (TextView tv : mArrTv) {
                try {
                    tv.setTextColor(mDeactiveColor);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pos >= 0) {
                try {
                    mArrIv[pos].setColorFilter(mActiveColor);
                    mArrTv[pos].setTextColor(mActiveColor);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the two palette tools: it clears the overlay back to transparent, moves the
     * selection to cell 0 and shows the list.
     */
    public void setup() {
        try {
            mPos = 0;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_transparent);
            mDrawingView.setPattern(bitmap);
            mDrawingView.setAlpha(100);
            mCommonAdapter.notifyDataSetChanged();
            rvBeauty.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the whitening slider with a range of 0 to 20 starting at 5; beauty set to false sends
     * the release to WhitningSetUp.
     */
    @OnClick
    public void whitningClick() {

        rvBeauty.setVisibility(View.GONE);
        original.setVisibility(View.VISIBLE);
        beutybar.setVisibility(View.VISIBLE);
        setButtonColor(5);
        beauty = false;
        beutybar.setMax(20);
        beutybar.setProgress(5);
        setUpTransParent();
    }

    @OnClick
    public void zoomClick() {
        original.setVisibility(View.GONE);
        beutybar.setVisibility(View.GONE);
        setButtonColor(3);
        // Must come after setButtonColor, which turns touch off.
        clMain.enableTouch(true);
    }

    /**
     * Writes the captured bitmap to internal storage under "MyImage", then on the main thread
     * drops the drawing cache and returns to MainActivity2.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {

            SaveUtils saveUtils = new SaveUtils(BeautyActivity.this);
            saveUtils.saveImageToInternalStorage(bitmaps[0], "MyImage");
            // The task always reports success, so onPostExecute always moves on to MainActivity2.
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                mLlloadBarItem.setVisibility(View.GONE);
                clMain.destroyDrawingCache();
                Intent intent = new Intent(BeautyActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Loads the bitmap stored under "MyImage" and prepares the screen around it.
     */
    @SuppressLint("StaticFieldLeak")
    public class RetrieveTask extends AsyncTask<String, Void, Boolean> {


        @Override
        public Boolean doInBackground(String... params) {

            SaveUtils saveUtils = new SaveUtils(BeautyActivity.this);

            // Written on the worker thread and read in onPostExecute after the task ends.
            SBbeautybitmap = saveUtils.loadBitmapFromInternalStorage("MyImage");

            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLlloadBarItem.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                // What happens next depends on whether the bitmap is null; when it is null the
                // progress layout stays visible and a toast is shown.
                if (SBbeautybitmap != null) {
                    mLlloadBarItem.setVisibility(View.GONE);
                    finalImage.setImageBitmap(SBbeautybitmap);
                    // Sizes the container, the image and the DrawView to the bitmap's pixel size
                    // through one shared params object, so a 720 by 960 bitmap gives a 720 by 960
                    // container and overlays line up with the image.
                    ViewGroup.LayoutParams layoutParams = clMain.getLayoutParams();
                    layoutParams.width = SBbeautybitmap.getWidth();
                    layoutParams.height = SBbeautybitmap.getHeight();
                    clMain.setLayoutParams(layoutParams);
                    finalImage.setLayoutParams(layoutParams);
                    mDrawingView.setLayoutParams(finalImage.getLayoutParams());
                    // The adapter is attached only now, so palette cells appear once the image is
                    // ready.
                    rvBeauty.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();

                    Bitmap bitmap = BitmapFactory.decodeResource(BeautyActivity.this.getResources(), R.drawable.image_transparent);
                    mDrawingView.setPattern(bitmap);
                    mDrawingView.setAlpha(100);
                    // setIds must come before setButtonColor(0) so that the foundation tool shows
                    // as active.
                    setIds();
                    setButtonColor(0);
                } else {
                    Toast.makeText(BeautyActivity.this, "unable to load image...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(BeautyActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Shows the current palette as round cells and applies the tapped one as the DrawView pattern;
     * the tool clicks swap arrayList directly and then redraw it through setup.
     */
    public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
        public int[] arrayList;

        public CommonAdapter(int[] arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.length;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
            try {

                // Each thumbnail is loaded at 60 by 60 pixels from the drawable at the holder's
                // position.
                Picasso.get().load(arrayList[holder.getAdapterPosition()]).resize(60, 60).into(holder.beautyitem);
                // The listener reads the holder's adapter position at tap time, and a negative
                // value, which is given while the holder has no position, is ignored.
                holder.beautyitem.setOnClickListener(v -> {

                    if (holder.getAdapterPosition() >= 0) {
                        // The pattern is cleared to transparent first, so tapping cell 0 only
                        // removes the overlay. For example, in hair mode tapping cell 3 shows
                        // image_hair_thumb03 in the list but applies image_hair_full03.
                        Bitmap basept = BitmapFactory.decodeResource(getResources(), R.drawable.image_transparent);
                        mDrawingView.setPattern(basept);

                        if (holder.getAdapterPosition() != 0) {
                            Bitmap bitmap;
                            // in hair mode the list shows thumbnails, the overlay comes from the full-size images
                            if (mHairMode) {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        hairfullarray[holder.getAdapterPosition()]);
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        arrayList[holder.getAdapterPosition()]);
                            }
                            mDrawingView.setPattern(bitmap);
                            mDrawingView.setAlpha(100);
                        }

                        // Records the selection and redraws all cells so that only the new one
                        // gets the tick.
                        mPos = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
                // The tick request targets the same view after the thumbnail request, so the
                // selected cell shows the tick in place of its thumbnail.
                if (mPos == i) {
                    Picasso.get().load(R.drawable.tickhighlight2).into(holder.beautyitem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                Toast.makeText(BeautyActivity.this, getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Cells for every palette are inflated from item_blush.
            View v = getLayoutInflater().inflate(R.layout.item_blush, viewGroup, false);
            return new ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView beautyitem;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                beautyitem = itemView.findViewById(R.id.itemblush);
            }
        }
    }
}
