/*
 * Lets the user paint hair color over a bitmap, with the static sBitmap carrying both the input
 * and the result. onCreate binds the toolbar icons and labels and highlights single mode. It then
 * fills a horizontal list of hair colors and gives sBitmap to KtStickerPaintView, finishing at
 * once if that throws. Toolbar taps go to onStickerPaintActivityClick, which highlights the tapped
 * item through setColorFilter and forwards undo, redo, mode or done to the paint view. Done
 * captures the view into sBitmap, sets RESULT_OK and finishes. A tap in the color list sets the
 * brush color and rebinds the list to mark the choice.
 */
package com.telrania.macho.activities;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.R;
import com.telrania.macho.view.CircleImageView;
import com.telrania.macho.view.KtStickerPaintView;

import androidx.core.content.ContextCompat;

public class StickerPaintActivity extends AppCompatActivity {

    /**
     * The same static field holds the bitmap to paint before onCreate and the painted capture
     * after done, so whoever reads it must do so after RESULT_OK.
     */
    public static Bitmap sBitmap;
    /**
     * Resolved from black; applied to every toolbar item and color label that is not selected.
     */
    private int mDeactivatedColor;
    /**
     * Resolved from colorPrimary; marks the single highlighted toolbar item and the selected color
     * label.
     */
    private int mActivatedColor;
    private ImageView mImageUndo;
    private ImageView mImageRedo;
    private ImageView mImageSingleMode;
    private ImageView mImageMultiMode;
    private ImageView mImageDone;
    private TextView mTextUndo;
    private TextView mTextRedo;
    private TextView mTextSingleMode;
    private TextView mTextMultiMode;
    private TextView mTextDone;
    private RecyclerView mRvHairColors;
    /**
     * Thumbnail tints indexed by list position; they must stay aligned with mArrHairColors and the
     * hair_color_names array, which sets the item count.
     */
    private final int[] mArrHairThumbnailColors = new int[]{
            R.color.colorBrownThumbnail,
            R.color.colorCoffeeThumbnail,
            R.color.colorMochaThumbnail,
            R.color.colorPeanutThumbnail,
            R.color.colorCarobThumbnail,
            R.color.colorHickoryThumbnail,
            R.color.colorWoodThumbnail,
            R.color.colorPecanThumbnail,
            R.color.colorWalnutThumbnail,
            R.color.colorCaramelThumbnail,
            R.color.colorGingerBreadThumbnail,
            R.color.colorSyrupThumbnail,
            R.color.colorChocolateThumbnail,
            R.color.colorTortillaThumbnail,
            R.color.colorUmberThumbnail,
            R.color.colorTawnyThumbnail,
            R.color.colorBrunetteThumbnail,
            R.color.colorCinnamonThumbnail,
            R.color.colorPennyThumbnail,
            R.color.colorCedarThumbnail
    };
    /**
     * Brush colors in the same order as the thumbnails, so tapping position 3 tints with
     * colorPeanutThumbnail and paints with colorPeanut.
     */
    private final int[] mArrHairColors = new int[]{
            R.color.colorBrown,
            R.color.colorCoffee,
            R.color.colorMocha,
            R.color.colorPeanut,
            R.color.colorCarob,
            R.color.colorHickory,
            R.color.colorWood,
            R.color.colorPecan,
            R.color.colorWalnut,
            R.color.colorCaramel,
            R.color.colorGingerBread,
            R.color.colorSyrup,
            R.color.colorChocolate,
            R.color.colorTortilla,
            R.color.colorUmber,
            R.color.colorTawny,
            R.color.colorBrunette,
            R.color.colorCinnamon,
            R.color.colorPenny,
            R.color.colorCedar
    };

    private KtStickerPaintView mStickerPaintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_paint);

        // Both colors are resolved to ints once, because setColorFilter and the adapter apply them
        // many times.
        mActivatedColor = ContextCompat.getColor(this, R.color.colorPrimary);
        mDeactivatedColor = ContextCompat.getColor(this, R.color.black);

        mImageUndo = (ImageView) findViewById(R.id.image_undo);
        mImageRedo = (ImageView) findViewById(R.id.image_redo);
        mImageSingleMode = (ImageView) findViewById(R.id.image_single_mode);
        mImageMultiMode = (ImageView) findViewById(R.id.image_multi_mode);
        mImageDone = (ImageView) findViewById(R.id.image_done);

        mTextUndo = (TextView) findViewById(R.id.text_undo);
        mTextRedo = (TextView) findViewById(R.id.text_redo);
        mTextSingleMode = (TextView) findViewById(R.id.text_single_mode);
        mTextMultiMode = (TextView) findViewById(R.id.text_multi_mode);
        mTextDone = (TextView) findViewById(R.id.text_done);
        // Start with single mode highlighted; this runs after all ten toolbar views are found,
        // because setColorFilter touches every one of them.
        setColorFilter(R.id.ll_single_mode);
        mRvHairColors = (RecyclerView) findViewById(R.id.rv_hair_colors);
        mRvHairColors.setLayoutManager(new LinearLayoutManager(this,
                                                               RecyclerView.HORIZONTAL,
                                                               false));
        // The adapter is created after setContentView, because its field initializer reads
        // resources and it inflates rows with this activity's inflater.
        mRvHairColors.setAdapter(new RvHairColorsAdapter());

        mStickerPaintView = (KtStickerPaintView) findViewById(R.id.sticker_paint_view);

        // On success the method returns early, so only a thrown exception reaches the finish()
        // below.
        try {
            mStickerPaintView.setBitmap(sBitmap);
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bitmap could not be shown, so there is nothing to paint on
        finish();
    }

    /**
     * Resets all five items to the inactive color, then activates only the one matching LlId; an
     * id matching no case leaves every item inactive.
     */
    private void setColorFilter(int LlId) {
        mImageUndo.setColorFilter(mDeactivatedColor);
        mImageRedo.setColorFilter(mDeactivatedColor);
        mImageSingleMode.setColorFilter(mDeactivatedColor);
        mImageMultiMode.setColorFilter(mDeactivatedColor);
        mImageDone.setColorFilter(mDeactivatedColor);

        mTextUndo.setTextColor(mDeactivatedColor);
        mTextRedo.setTextColor(mDeactivatedColor);
        mTextSingleMode.setTextColor(mDeactivatedColor);
        mTextMultiMode.setTextColor(mDeactivatedColor);
        mTextDone.setTextColor(mDeactivatedColor);

        switch (LlId) {
            case R.id.ll_undo:
                mImageUndo.setColorFilter(mActivatedColor);
                mTextUndo.setTextColor(mActivatedColor);
                break;
            case R.id.ll_redo:
                mImageRedo.setColorFilter(mActivatedColor);
                mTextRedo.setTextColor(mActivatedColor);
                break;
            case R.id.ll_single_mode:
                mImageSingleMode.setColorFilter(mActivatedColor);
                mTextSingleMode.setTextColor(mActivatedColor);
                break;
            case R.id.ll_multi_mode:
                mImageMultiMode.setColorFilter(mActivatedColor);
                mTextMultiMode.setTextColor(mActivatedColor);
                break;
            case R.id.ll_done:
                mImageDone.setColorFilter(mActivatedColor);
                mTextDone.setTextColor(mActivatedColor);
                break;
        }
    }

    /**
     * Each branch highlights the tapped item before acting; ids other than these five are ignored.
     */
    public void onStickerPaintActivityClick(View view) {
        switch (view.getId()) {
            case R.id.ll_undo:
                setColorFilter(R.id.ll_undo);
                mStickerPaintView.onUndoClick();
                break;
            case R.id.ll_redo:
                setColorFilter(R.id.ll_redo);
                mStickerPaintView.onRedoClick();
                break;
            case R.id.ll_single_mode:
                setColorFilter(R.id.ll_single_mode);
                mStickerPaintView.setMultiColorMode(false);
                break;
            case R.id.ll_multi_mode:
                setColorFilter(R.id.ll_multi_mode);
                mStickerPaintView.setMultiColorMode(true);
                break;
            case R.id.ll_done:
                setColorFilter(R.id.ll_done);
                // The brush is hidden before the drawing cache is read, so the capture below is
                // taken in that hidden state.
                mStickerPaintView.setBrushVisibility(false);
                mStickerPaintView.setDrawingCacheEnabled(true);
                // The capture replaces the input in sBitmap, and the cache is disabled again right
                // after reading it.
                sBitmap = Bitmap.createBitmap(mStickerPaintView.getDrawingCache());
                mStickerPaintView.setDrawingCacheEnabled(false);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The inner adapter holds a reference to this activity; detaching it releases the list's
        // hold on the adapter before teardown.
        mRvHairColors.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Non-static inner class, because it reads this activity's resources, inflater, color arrays,
     * toolbar colors and paint view; the private constructor keeps creation inside this activity.
     */
    public class RvHairColorsAdapter extends RecyclerView.Adapter<RvHairColorsAdapter.ViewHolder> {

        /**
         * Read when the adapter is constructed; its length alone decides getItemCount, so a longer
         * names array produces rows that hit the caught index errors below.
         */
        private final String[] mArrHairColorNames = getResources().getStringArray(R.array.hair_color_names);

        /**
         * Selected row, starting at 0 so the first label is highlighted, although this adapter
         * calls setBrushColor only on a tap.
         */
        private int mViewPosition = 0;

        private RvHairColorsAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_hair_colors, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // SCREEN blending lightens the circle by the thumbnail color; if position is past
                // either array, the catch leaves the row partly bound.
                holder.mCiv.setColorFilter(ContextCompat.getColor(StickerPaintActivity.this, mArrHairThumbnailColors[position]), PorterDuff.Mode.SCREEN);
                holder.mTextName.setText(mArrHairColorNames[position]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The position is read when the tap happens, not when the row is bound, so it stays
            // correct after the list changes; NO_POSITION (-1) throws an index error, which the
            // catch absorbs.
            holder.mLl.setOnClickListener(view -> {
                try {
                    mStickerPaintView.setBrushColor(ContextCompat.getColor(StickerPaintActivity.this, mArrHairColors[holder.getAdapterPosition()]));
                    mViewPosition = holder.getAdapterPosition();
                    // Rebinding every row recolors all the labels through the check on the last
                    // line, clearing the old highlight.
                    notifyDataSetChanged();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            });

            // For example, after a tap on row 4, mViewPosition is 4, so only row 4's label gets
            // mActivatedColor and every other row gets mDeactivatedColor.
            holder.mTextName.setTextColor(mViewPosition == position ? mActivatedColor : mDeactivatedColor);
        }

        @Override
        public int getItemCount() {
            return mArrHairColorNames.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLl;
            private final CircleImageView mCiv;
            private final TextView mTextName;

            public ViewHolder(View view) {
                super(view);

                mLl = (LinearLayout) view.findViewById(R.id.ll);
                mCiv = (CircleImageView) view.findViewById(R.id.civ_hair_color);
                mTextName = (TextView) view.findViewById(R.id.text_name);
            }
        }
    }
}
