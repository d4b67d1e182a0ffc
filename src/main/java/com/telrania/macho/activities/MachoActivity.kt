/*
 * Layers stickers over a saved photo and saves the result back. RetrieveTask reads the photo from
 * internal storage. Three RecyclerViews lead from a category row, through a sub-category row, to
 * an image grid. Tapping a grid image loads its bitmap with Picasso and places it as a
 * NewStickerView in mFlStickers, from bundled drawables or from a remote list that LoadMore
 * delivers. The fields pos, adType, mIsLocal, mRefPos and moremode carry the current choice
 * between the adapters and adCallBack, so each caller sets them before the grid or a reload reads
 * them. Saving renders mFlSave to a bitmap, writes it under the name RetrieveTask reads, and
 * returns to MainActivity2.
 */
package com.telrania.macho.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrania.macho.R
import com.telrania.macho.model.LoadMore
import com.telrania.macho.pojos.MorePojo
import com.telrania.macho.utils.MyUtils
import com.telrania.macho.utils.PictilesUtils
import com.telrania.macho.utils.SaveUtils
import com.telrania.macho.view.NewStickerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.ArrayList

/**
 * Implements the LoadMore listener so that onMoreLoadingFinished receives the remote image list.
 * That list is requested either by a sub-category's last item or by adCallBack.
 */
class MachoActivity : AppCompatActivity(), LoadMore.MoreLoadingFinishedListener {

    /**
     * Non-cancelable spinner shown while a LoadMore request runs. onMoreLoadingFinished and
     * onDestroy dismiss it.
     */
    private var mProgressDialog: ProgressDialog? = null
    /** Picasso holds a target only weakly; this keeps the tapped image's until it has loaded. */
    private var mImageTarget: Target? = null
    /**
     * Horizontal row of first-level categories for the section selected in pos.
     */
    private var mRvCategories: RecyclerView? = null
    /**
     * Holds the four main section buttons. hideViews and the back button both hide it.
     */
    private var mLLCategoryMain: LinearLayout? = null
    /**
     * Container of every NewStickerView. It is assigned in onCreate after the back button listener
     * that refers to it, which works because that listener only runs on a later tap. Every child
     * is cast to NewStickerView throughout the class, so no other view type may be added here.
     */
    private lateinit var mFlStickers: FrameLayout
    /**
     * Second-level row, filled from mArrEditorSubCategoryImages and used only by the Photo Editor
     * categories.
     */
    private var mRvSubCategories: RecyclerView? = null
    private var mImagePhotoEditor: ImageView? = null
    private var mImageManly: ImageView? = null
    private var mImageStyles: ImageView? = null
    private var mImageBackground: ImageView? = null
    private var mTextPhotoEditor: TextView? = null
    private var mTextManly: TextView? = null
    private var mTextStyles: TextView? = null
    private var mTextBackground: TextView? = null
    /**
     * Highlight color for the selected section button and list item. Every other icon and label is
     * tinted with mDeactivatedColor.
     */
    private var mActivatedColor: Int = 0
    private var mDeactivatedColor: Int = 0
    private var mImageBack: ImageView? = null
    /**
     * Two-column grid of pickable images. Its parent mFlRvImages is what gets shown or hidden.
     */
    private var mRvImages: RecyclerView? = null
    private var mFlRvImages: FrameLayout? = null
    /**
     * Screen width in pixels, used to size category cells and grid cells.
     */
    private var mDisplayWidth: Int = 0
    private var mTextLine: TextView? = null
    /**
     * Alpha slider panel, opened when a sticker is tapped.
     */
    private var mRlSb: RelativeLayout? = null
    private var mSbAlpha: SeekBar? = null
    /**
     * Wraps the base photo and the sticker layer. RetrieveTask sizes it to the photo, and
     * openCropActivity renders it into the saved bitmap.
     */
    private var mFlSave: RelativeLayout? = null
    /**
     * Toolbar with flip, erase, paint and delete actions for the selected sticker.
     */
    private var mLlSticker: LinearLayout? = null
    /**
     * Last remote list delivered by LoadMore. The image adapter reads it whenever mIsLocal is
     * false.
     */
    private var mAlMorePojo: ArrayList<MorePojo>? = null
    /**
     * Currently selected sticker, the target of flip, erase, paint, alpha and delete. It stays
     * null until the first sticker is added.
     */
    private var mStickerView: NewStickerView? = null
    private var finalImage: ImageView? = null
    /**
     * Base photo, loaded from internal storage on a background thread.
     */
    var mBitmapMain: Bitmap? = null
    private var mLlloadBarItem: LinearLayout? = null
    /**
     * Adapters are rebuilt on each selection. These fields keep the latest one so adCallBack can
     * attach an adapter that was prepared before the call.
     */
    private var mRvCategoryAdapter: RvCategoryAdapter? = null
    private var mRvSubCategoryAdapter: RvSubCategoryAdapter? = null
    private var mRvImagesAdapter: RvImagesAdapter? = null
    /**
     * Chooses the image adapter's data source: true reads the adapter's own drawable array, false
     * reads mAlMorePojo. It is read at count and bind time, so it must be set before the adapter
     * is attached.
     */
    private var mIsLocal: Boolean = false
    // Reference codes passed to LoadMore for the remote image lists
    private var mArrRefCode = intArrayOf(91, 92, 96, 1323, 1324)
    /**
     * Index into mArrRefCode of the last remote request, kept with moremode so adCallBack can
     * repeat that request when pos is -1. For example, the Lens row's More item stores 4 and
     * requests code 1324.
     */
    private var mRefPos: Int = 0
    /**
     * Sticker key sent with the last LoadMore request. It is reused when adCallBack repeats that
     * request.
     */
    private var moremode: String? = null
    /**
     * Icons of the category row, one inner array per section index pos: 0 is Photo Editor, 1 is
     * Manly and 2 is Styles, matching how onMainCategoryClick sets pos.
     */
    private var mArrCategoryImages = arrayOf(
        intArrayOf(
            R.drawable.icon_hair,
            R.drawable.icon_beard,
            R.drawable.icon_mustache,
            R.drawable.eyebrow,
            R.drawable.lens
        ),
        intArrayOf(
            R.drawable.icon_refine,
            R.drawable.icon_reshape,
            R.drawable.icon_restore,
            R.drawable.icon_height
        ),
        intArrayOf(
            R.drawable.icon_tattoo,
            R.drawable.icon_sunglass,
            R.drawable.icon_tie,
            R.drawable.icon_cap,
            R.drawable.icon_scarf
        )
    )
    /**
     * Labels parallel to mArrCategoryImages. RvCategoryAdapter binds a cell only if both rows have
     * the same length, and its click handler switches on these exact strings.
     */
    private var mArrCategoryText = arrayOf(
        arrayOf("Hair", "Beard", "Mustache", "Eyebrows", "Lens"),
        arrayOf("Refine", "Reshape", "Restore", "Height"),
        arrayOf("Tattoo", "SunGlass", "Tie", "Cap", "Scarf")
    )
    /**
     * Sub-category icons, one row per Photo Editor category position. Each row ends with the More
     * item, which the click handler detects as the last position and answers with a remote load.
     */
    private var mArrEditorSubCategoryImages = arrayOf(
        intArrayOf(
            R.drawable.icon_hair_spikes,
            R.drawable.icon_hair_designer,
            R.drawable.icon_hair_party,
            R.drawable.icon_hair_curls,
            R.drawable.icon_more
        ),
        intArrayOf(
            R.drawable.icon_beard_trendy,
            R.drawable.icon_beard_party,
            R.drawable.icon_beard_traditional,
            R.drawable.icon_beard_dessigner,
            R.drawable.icon_more
        ),
        intArrayOf(
            R.drawable.icon_mustache_traditional,
            R.drawable.icon_mustache_chevron,
            R.drawable.icon_mustache_horse,
            R.drawable.icon_mustache_royal,
            R.drawable.icon_mustache_designer,
            R.drawable.icon_more
        ),
        intArrayOf(
            R.drawable.icon_more
        ),
        intArrayOf(
            R.drawable.icon_more
        )
    )
    /**
     * Labels parallel to mArrEditorSubCategoryImages. Sticker keys come from the category label
     * rather than from these, so every hair style shares the key Hair and replaces the previous
     * hair sticker.
     */
    private var mArrEditorSubCategoryText = arrayOf(
        arrayOf("Spikes", "Designer", "Party", "Curls", "More"),
        arrayOf("Trendy", "Party", "Traditional", "Designer", "More"),
        arrayOf("Traditional", "Chevron", "Horse", "Royal", "Designer", "More"),
        arrayOf("More"),
        arrayOf("More")
    )
    /**
     * Image lists picked by the tapped item position in the Manly and Styles rows. In Styles,
     * positions 0 to 4 (Tattoo, SunGlass, Tie, Cap, Scarf) land on the tattoo, sun glass, tie, cap
     * and scarf lists in that order.
     */
    private var mArrImagess = arrayOf(
        intArrayOf(
            R.drawable.image_tatto_01,
            R.drawable.image_tatto_02,
            R.drawable.image_tatto_03,
            R.drawable.image_tatto_04,
            R.drawable.image_tatto_05,
            R.drawable.image_tatto_06,
            R.drawable.image_tatto_07,
            R.drawable.image_tatto_08,
            R.drawable.image_tatto_09,
            R.drawable.image_tatto_010,
            R.drawable.image_tatto_011,
            R.drawable.image_tatto_012,
            R.drawable.image_tatto_013,
            R.drawable.image_tatto_014,
            R.drawable.image_tatto_015,
            R.drawable.image_tatto_016,
            R.drawable.image_tatto_017,
            R.drawable.image_tatto_018,
            R.drawable.image_tatto_019,
            R.drawable.image_tatto_020,
            R.drawable.image_tatto_021,
            R.drawable.image_tatto_022,
            R.drawable.image_tatto_023,
            R.drawable.image_tatto_024,
            R.drawable.image_tatto_025,
            R.drawable.image_tatto_026,
            R.drawable.image_tatto_027,
            R.drawable.image_tatto_028,
            R.drawable.image_tatto_029,
            R.drawable.image_tatto_030,
            R.drawable.image_tatto_031,
            R.drawable.image_tatto_032,
            R.drawable.image_tatto_033,
            R.drawable.image_tatto_034,
            R.drawable.image_tatto_035,
            R.drawable.image_tatto_036,
            R.drawable.image_tatto_037,
            R.drawable.image_tatto_038,
            R.drawable.image_tatto_039,
            R.drawable.image_tatto_040
        ),
        intArrayOf(
            R.drawable.image_sun_glass_01,
            R.drawable.image_sun_glass_02,
            R.drawable.image_sun_glass_03,
            R.drawable.image_sun_glass_04,
            R.drawable.image_sun_glass_05,
            R.drawable.image_sun_glass_06,
            R.drawable.image_sun_glass_07,
            R.drawable.image_sun_glass_08,
            R.drawable.image_sun_glass_09,
            R.drawable.image_sun_glass_010,
            R.drawable.image_sun_glass_011,
            R.drawable.image_sun_glass_012,
            R.drawable.image_sun_glass_013,
            R.drawable.image_sun_glass_014,
            R.drawable.image_sun_glass_015,
            R.drawable.image_sun_glass_016,
            R.drawable.image_sun_glass_017,
            R.drawable.image_sun_glass_018,
            R.drawable.image_sun_glass_019
        ),
        intArrayOf(
            R.drawable.image_tie_01,
            R.drawable.image_tie_02,
            R.drawable.image_tie_03,
            R.drawable.image_tie_04,
            R.drawable.image_tie_05,
            R.drawable.image_tie_06,
            R.drawable.image_tie_012,
            R.drawable.image_tie_014,
            R.drawable.image_tie_016,
            R.drawable.image_tie_018,
            R.drawable.image_tie_019,
            R.drawable.image_tie_020,
            R.drawable.image_tie_021
        ),
        intArrayOf(
            R.drawable.image_cap_01,
            R.drawable.image_cap_02,
            R.drawable.image_cap_03,
            R.drawable.image_cap_04,
            R.drawable.image_cap_05,
            R.drawable.image_cap_06,
            R.drawable.image_cap_07,
            R.drawable.image_cap_08,
            R.drawable.image_cap_09,
            R.drawable.image_cap_010,
            R.drawable.image_cap_011,
            R.drawable.image_cap_012,
            R.drawable.image_cap_013,
            R.drawable.image_cap_014,
            R.drawable.image_cap_015,
            R.drawable.image_cap_016,
            R.drawable.image_cap_017,
            R.drawable.image_cap_018,
            R.drawable.image_cap_019,
            R.drawable.image_cap_020,
            R.drawable.image_cap_021,
            R.drawable.image_cap_022,
            R.drawable.image_cap_023,
            R.drawable.image_cap_024
        ),
        intArrayOf(
            R.drawable.image_scarf_01,
            R.drawable.image_scarf_02,
            R.drawable.image_scarf_03,
            R.drawable.image_scarf_04,
            R.drawable.image_scarf_05,
            R.drawable.image_scarf_06,
            R.drawable.image_scarf_07,
            R.drawable.image_scarf_08,
            R.drawable.image_scarf_09,
            R.drawable.image_scarf_010,
            R.drawable.image_scarf_011,
            R.drawable.image_scarf_013,
            R.drawable.image_scarf_014
        ),
        intArrayOf(
            R.drawable.eyebrow1,
            R.drawable.eyebrow2,
            R.drawable.eyebrow3,
            R.drawable.eyebrow4,
            R.drawable.eyebrow5,
            R.drawable.eyebrow6,
            R.drawable.eyebrow7,
            R.drawable.eyebrow8,
            R.drawable.eyebrow9,
            R.drawable.eyebrow10,
            R.drawable.eyebrow11,
            R.drawable.eyebrow12,
            R.drawable.eyebrow13,
            R.drawable.eyebrow14
        ),
        intArrayOf(
            R.drawable.lens01,
            R.drawable.lens02,
            R.drawable.lens03,
            R.drawable.lens04,
            R.drawable.lens05,
            R.drawable.lens06,
            R.drawable.lens07,
            R.drawable.lens08,
            R.drawable.lens09,
            R.drawable.lens10,
            R.drawable.lens11
        )
    )
    /**
     * Read only for the Photo Editor items Eyebrows and Lens, at their positions 3 and 4. Those
     * indices hold the eyebrow and lens lists here, so both categories open a local grid at once.
     */
    private var mArrImagesss = arrayOf(
        intArrayOf(
            R.drawable.image_tatto_01,
            R.drawable.image_tatto_02,
            R.drawable.image_tatto_03,
            R.drawable.image_tatto_04,
            R.drawable.image_tatto_05,
            R.drawable.image_tatto_06,
            R.drawable.image_tatto_07,
            R.drawable.image_tatto_08,
            R.drawable.image_tatto_09,
            R.drawable.image_tatto_010,
            R.drawable.image_tatto_011,
            R.drawable.image_tatto_012,
            R.drawable.image_tatto_013,
            R.drawable.image_tatto_014,
            R.drawable.image_tatto_015,
            R.drawable.image_tatto_016,
            R.drawable.image_tatto_017,
            R.drawable.image_tatto_018,
            R.drawable.image_tatto_019,
            R.drawable.image_tatto_020,
            R.drawable.image_tatto_021,
            R.drawable.image_tatto_022,
            R.drawable.image_tatto_023,
            R.drawable.image_tatto_024,
            R.drawable.image_tatto_025,
            R.drawable.image_tatto_026,
            R.drawable.image_tatto_027,
            R.drawable.image_tatto_028,
            R.drawable.image_tatto_029,
            R.drawable.image_tatto_030,
            R.drawable.image_tatto_031,
            R.drawable.image_tatto_032,
            R.drawable.image_tatto_033,
            R.drawable.image_tatto_034,
            R.drawable.image_tatto_035,
            R.drawable.image_tatto_036,
            R.drawable.image_tatto_037,
            R.drawable.image_tatto_038,
            R.drawable.image_tatto_039,
            R.drawable.image_tatto_040
        ),
        intArrayOf(
            R.drawable.image_sun_glass_01,
            R.drawable.image_sun_glass_02,
            R.drawable.image_sun_glass_03,
            R.drawable.image_sun_glass_04,
            R.drawable.image_sun_glass_05,
            R.drawable.image_sun_glass_06,
            R.drawable.image_sun_glass_07,
            R.drawable.image_sun_glass_08,
            R.drawable.image_sun_glass_09,
            R.drawable.image_sun_glass_010,
            R.drawable.image_sun_glass_011,
            R.drawable.image_sun_glass_012,
            R.drawable.image_sun_glass_013,
            R.drawable.image_sun_glass_014,
            R.drawable.image_sun_glass_015,
            R.drawable.image_sun_glass_016,
            R.drawable.image_sun_glass_017,
            R.drawable.image_sun_glass_018,
            R.drawable.image_sun_glass_019
        ),
        intArrayOf(
            R.drawable.image_tie_01,
            R.drawable.image_tie_02,
            R.drawable.image_tie_03,
            R.drawable.image_tie_04,
            R.drawable.image_tie_05,
            R.drawable.image_tie_06,
            R.drawable.image_tie_012,
            R.drawable.image_tie_014,
            R.drawable.image_tie_016,
            R.drawable.image_tie_018,
            R.drawable.image_tie_019,
            R.drawable.image_tie_020,
            R.drawable.image_tie_021
        ),
        intArrayOf(
            R.drawable.eyebrow1,
            R.drawable.eyebrow2,
            R.drawable.eyebrow3,
            R.drawable.eyebrow4,
            R.drawable.eyebrow5,
            R.drawable.eyebrow6,
            R.drawable.eyebrow7,
            R.drawable.eyebrow8,
            R.drawable.eyebrow9,
            R.drawable.eyebrow10,
            R.drawable.eyebrow11,
            R.drawable.eyebrow12,
            R.drawable.eyebrow13,
            R.drawable.eyebrow14
        ),
        intArrayOf(
            R.drawable.lens01,
            R.drawable.lens02,
            R.drawable.lens03,
            R.drawable.lens04,
            R.drawable.lens05,
            R.drawable.lens06,
            R.drawable.lens07,
            R.drawable.lens08,
            R.drawable.lens09,
            R.drawable.lens10,
            R.drawable.lens11
        )
    )
    /**
     * Local images indexed as [category position][sub-category position]. The More item, being
     * last, is never looked up here, so Hair, with five sub-categories including More, needs four
     * lists.
     */
    private var mArrEditorImages = arrayOf(
        arrayOf(
            intArrayOf(
                R.drawable.image_hair_spiky_01,
                R.drawable.image_hair_spiky_02,
                R.drawable.image_hair_spiky_03,
                R.drawable.image_hair_spiky_04,
                R.drawable.image_hair_spiky_05,
                R.drawable.image_hair_spiky_06
            ),
            intArrayOf(
                R.drawable.image_hair_designer_01,
                R.drawable.image_hair_designer_02,
                R.drawable.image_hair_designer_03,
                R.drawable.image_hair_designer_04,
                R.drawable.image_hair_designer_05
            ),
            intArrayOf(
                R.drawable.image_hair_party_01,
                R.drawable.image_hair_party_02,
                R.drawable.image_hair_party_03,
                R.drawable.image_hair_party_04,
                R.drawable.image_hair_party_05,
                R.drawable.image_hair_party_06
            ),
            intArrayOf(
                R.drawable.image_hair_curls_01,
                R.drawable.image_hair_curls_02,
                R.drawable.image_hair_curls_03,
                R.drawable.image_hair_curls_04,
                R.drawable.image_hair_curls_05
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.image_beard_trendy_01,
                R.drawable.image_beard_trendy_02,
                R.drawable.image_beard_trendy_03,
                R.drawable.image_beard_trendy_04,
                R.drawable.image_beard_trendy_05,
                R.drawable.image_beard_trendy_06
            ),
            intArrayOf(
                R.drawable.image_beard_party_01,
                R.drawable.image_beard_party_02,
                R.drawable.image_beard_party_03,
                R.drawable.image_beard_party_04,
                R.drawable.image_beard_party_05,
                R.drawable.image_beard_party_06,
                R.drawable.image_beard_party_07,
                R.drawable.image_beard_party_08
            ),
            intArrayOf(
                R.drawable.image_beard_traditional_01,
                R.drawable.image_beard_traditional_02,
                R.drawable.image_beard_traditional_03,
                R.drawable.image_beard_traditional_04,
                R.drawable.image_beard_traditional_05
            ),
            intArrayOf(
                R.drawable.image_beard_designer_01,
                R.drawable.image_beard_designer_02,
                R.drawable.image_beard_designer_03,
                R.drawable.image_beard_designer_04,
                R.drawable.image_beard_designer_05
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.image_mustache_traditional_01,
                R.drawable.image_mustache_traditional_02,
                R.drawable.image_mustache_traditional_03,
                R.drawable.image_mustache_traditional_04
            ),
            intArrayOf(
                R.drawable.image_mustache_chevron_01,
                R.drawable.image_mustache_chevron_02,
                R.drawable.image_mustache_chevron_03,
                R.drawable.image_mustache_chevron_04,
                R.drawable.image_mustache_chevron_05,
                R.drawable.image_mustache_chevron_06
            ),
            intArrayOf(
                R.drawable.image_mustache_horse_01,
                R.drawable.image_mustache_horse_02,
                R.drawable.image_mustache_horse_03,
                R.drawable.image_mustache_horse_04,
                R.drawable.image_mustache_horse_05,
                R.drawable.image_mustache_horse_06
            ),
            intArrayOf(
                R.drawable.image_mustache_royal_01,
                R.drawable.image_mustache_royal_02,
                R.drawable.image_mustache_royal_03,
                R.drawable.image_mustache_royal_04,
                R.drawable.image_mustache_royal_05,
                R.drawable.image_mustache_royal_06,
                R.drawable.image_mustache_royal_07
            ),
            intArrayOf(
                R.drawable.image_mustache_deigner_01,
                R.drawable.image_mustache_deigner_02,
                R.drawable.image_mustache_deigner_03,
                R.drawable.image_mustache_deigner_04,
                R.drawable.image_mustache_deigner_05,
                R.drawable.image_mustache_deigner_06,
                R.drawable.image_mustache_deigner_07,
                R.drawable.image_mustache_deigner_08,
                R.drawable.image_mustache_deigner_09
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.eyebrow1,
                R.drawable.eyebrow2,
                R.drawable.eyebrow3,
                R.drawable.eyebrow4,
                R.drawable.eyebrow5,
                R.drawable.eyebrow6,
                R.drawable.eyebrow7,
                R.drawable.eyebrow8,
                R.drawable.eyebrow9,
                R.drawable.eyebrow10,
                R.drawable.eyebrow11,
                R.drawable.eyebrow12,
                R.drawable.eyebrow13,
                R.drawable.eyebrow14
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.lens01,
                R.drawable.lens02,
                R.drawable.lens03,
                R.drawable.lens04,
                R.drawable.lens05,
                R.drawable.lens06,
                R.drawable.lens07,
                R.drawable.lens08,
                R.drawable.lens09,
                R.drawable.lens10,
                R.drawable.lens11
            )
        )
    )
    /**
     * Divider shown together with the sub-category row and hidden with it.
     */
    internal var partitionlayout: LinearLayout? = null
    /**
     * Section state shared with adCallBack and ViewHolder: 0 to 2 index the category arrays, 3
     * means save, and -1 means the last grid came from a remote load. Both list adapters declare
     * their own pos, which shadows this field inside them.
     */
    private var pos: Int = 0
    /**
     * Branch selector for adCallBack, assigned just before each call.
     */
    private var adType: Int = 0
    /**
     * Non-cancelable dialog built from dialog_ad. onDestroy dismisses it if it is showing.
     */
    private var mAdDialog: Dialog? = null

    /**
     * Converts density-independent pixels to pixels using the display density, so 100 dp at
     * density 2.75 gives 275.0. Callers truncate the result with toInt.
     */
    private fun convertDpToPx(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        )
    }

    /**
     * Resolves the theme's actionBarSize attribute to whole pixels on every read. It returns 0 if
     * the theme does not resolve the attribute.
     */
    private val actionBarHeight: Int
        get() {
            var actionBarHeight = 0
            val tv = TypedValue()
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight =
                    TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            }
            return actionBarHeight
        }

    /**
     * Returns true only when there is an active network and it reports itself connected. With no
     * active network it returns false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * The edited bitmap is not read from the result Intent. It comes from a static field of the
     * editing activity, chosen by request code, and only when the result is RESULT_OK; a cancelled
     * edit leaves the sticker unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STICKER_PAINT) {
            try {
                // A null mStickerView throws here and lands in a catch, so that result is dropped.
                mStickerView!!.setBitmap(StickerPaintActivity.sBitmap)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (requestCode == REQUEST_CODE_ERASE_CROP_ACTIVITY && resultCode == RESULT_OK) {
            try {
                // EraseCropActivity.finalbitmap is the counterpart of the bitmapinformation call
                // made before the erase screen was launched.
                mStickerView!!.setBitmap(EraseCropActivity.finalbitmap)
            } catch (e: IndexOutOfBoundsException) {
                try {
                    e.printStackTrace()
                } catch (e2: RuntimeException) {
                    e2.printStackTrace()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }

            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e2: RuntimeException) {
                    e2.printStackTrace()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }

            }

        }
    }

    /**
     * Asks for confirmation before leaving. Exit starts MainActivity2 and finishes this screen
     * instead of going back, while Cancel only closes the dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Exit?").setMessage("Are you sure want to exit?")
            .setIcon(R.mipmap.ic_launcher)
        builder.setPositiveButton(
            "Exit"
        ) { dialog, which ->
            dialog.dismiss()
            startActivity(Intent(this@MachoActivity, MainActivity2::class.java))
            finish()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Wires views and listeners, starts loading the base photo, then opens the section chosen by
     * MainActivity2.mode. The section views must be found before setColorFilterMainCategory runs,
     * because it dereferences them with !!.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_macho)

        mActivatedColor = ContextCompat.getColor(this, R.color.colorPrimary)
        mDeactivatedColor = ContextCompat.getColor(this, R.color.black)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        mDisplayWidth = metrics.widthPixels

        mLLCategoryMain = findViewById(R.id.ll_category_main)
        mImagePhotoEditor = findViewById(R.id.image_photo_editor)
        mImageManly = findViewById(R.id.image_manly)
        mImageStyles = findViewById(R.id.image_styles)
        mImageBackground = findViewById(R.id.image_background)
        mTextPhotoEditor = findViewById(R.id.text_photo_editor)
        mTextManly = findViewById(R.id.text_manly)
        mTextStyles = findViewById(R.id.text_styles)
        mTextBackground = findViewById(R.id.text_background)

        // -1 matches no case, so this call tints all four section buttons inactive and highlights
        // none.
        setColorFilterMainCategory(-1)

        mRvCategories = findViewById(R.id.rv_categories)
        mRvCategories!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        mImageBack = findViewById(R.id.image_back)
        // Back returns to the plain editing view. All lists are hidden, the sticker layer is shown
        // again, and the button moves back to the low position used outside sub-categories.
        mImageBack!!.setOnClickListener {
            hideViews()
            mImageBack!!.visibility = View.GONE
            mLLCategoryMain!!.visibility = View.GONE
            mFlStickers.visibility = View.VISIBLE
            setLayoutParamsForImageBack(false)
        }
        partitionlayout = findViewById(R.id.partitionlayout)
        mRvSubCategories = findViewById(R.id.rv_sub_categories)
        mRvSubCategories!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        mFlRvImages = findViewById(R.id.fl_rv_images)
        mRvImages = findViewById(R.id.rv_images)
        mRvImages!!.layoutManager = GridLayoutManager(this, 2)
        val imageRvImagesHide = findViewById<ImageView>(R.id.image_rv_images_hide)
        // Closing the grid leaves the category and sub-category rows as they are.
        imageRvImagesHide.setOnClickListener {
            mFlRvImages!!.visibility = View.GONE
            mImageBack!!.visibility = View.GONE
        }
        mTextLine = findViewById(R.id.text_line)
        mFlStickers = findViewById(R.id.fl_stickers)
        mLlSticker = findViewById(R.id.ll_sticker)
        // flipBitmap changes the sticker's bitmap, and invalidate makes the view redraw with it.
        findViewById<View>(R.id.ll_flip).setOnClickListener {
            if (mStickerView != null) {
                mStickerView!!.flipBitmap()
                mStickerView!!.invalidate()
            }
        }
        // Erase hands the selected sticker's bitmap to EraseCropActivity.bitmapinformation, which
        // must happen before the activity starts. The result arrives in onActivityResult under
        // REQUEST_CODE_ERASE_CROP_ACTIVITY. With no stickers in the layer, it only shows a toast.
        findViewById<View>(R.id.ll_erase).setOnClickListener {
            if (mStickerView != null) {
                if (mFlStickers.childCount > 0) {
                    try {
                        EraseCropActivity.bitmapinformation(mStickerView!!.bitmap)
                        startActivityForResult(
                            Intent(
                                this@MachoActivity,
                                EraseCropActivity::class.java
                            ).putExtra("isSticker", true),
                            REQUEST_CODE_ERASE_CROP_ACTIVITY
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(this@MachoActivity, "please add styles...", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // Paint passes the bitmap through StickerPaintActivity.sBitmap, and onActivityResult reads
        // the painted result back from that same field.
        findViewById<View>(R.id.ll_paint).setOnClickListener {
            if (mStickerView != null) {
                val intent = Intent(this@MachoActivity, StickerPaintActivity::class.java)
                StickerPaintActivity.sBitmap = mStickerView!!.bitmap
                startActivityForResult(intent, REQUEST_CODE_STICKER_PAINT)
            }
        }
        // Delete removes the selected sticker, then gives the topmost remaining sticker its
        // border, and finally hides the alpha panel and the sticker toolbar.
        findViewById<View>(R.id.ll_delete).setOnClickListener {
            if (mStickerView != null) {
                mFlStickers.removeView(mStickerView)
            }
            if (mFlStickers.childCount > 0) {
                // The last child is the one drawn on top, because stickers are appended with
                // addView.
                val nbView = mFlStickers.getChildAt(mFlStickers.childCount - 1)
                val stickerView = nbView as NewStickerView
                stickerView.borderVisibility = true
            }
            try {
                if (mRlSb!!.visibility == View.VISIBLE) {
                    mRlSb!!.visibility = View.GONE
                }
                mLlSticker!!.visibility = View.GONE
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        mRlSb = findViewById(R.id.rl_sb)
        mSbAlpha = findViewById(R.id.sb_alpha)
        // Each slider move writes its progress value directly as the selected sticker's bitmap
        // alpha. New stickers start at 225.
        mSbAlpha!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    if (mStickerView != null) {
                        mStickerView!!.bitmapAlpha = progress
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        // Hiding the slider also hides the back button, but only while the section buttons are
        // hidden.
        findViewById<ImageView>(R.id.image_sb_hide).setOnClickListener {
            mRlSb!!.visibility = View.GONE
            if (mLLCategoryMain!!.visibility == View.GONE) {
                mImageBack!!.visibility = View.GONE
            }
        }
        finalImage = findViewById(R.id.finalImage)
        mLlloadBarItem = findViewById(R.id.macholoadbaritem)
        // Loads the base photo off the main thread. doInBackground reads the name MyImage itself
        // rather than taking it from the argument.
        val retrieveTask = RetrieveTask()
        retrieveTask.execute("MyImage")
        mFlSave = findViewById(R.id.fl_save)
        // Any touch that reaches mFlSave hides every sticker border. Returning false leaves the
        // event unconsumed.
        mFlSave!!.setOnTouchListener { view, motionEvent ->
            try {
                if (mFlStickers.childCount > 0) {
                    val count = mFlStickers.childCount
                    for (i in 0 until count) {
                        val nbView = mFlStickers.getChildAt(i)
                        val stickerView = nbView as NewStickerView
                        stickerView.borderVisibility = false
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            false
        }
        // pos 3 with adType 1 makes adCallBack save the composition at once through
        // openCropActivity.
        findViewById<ImageView>(R.id.image_save).setOnClickListener {
            pos = 3
            adType = 1
            adCallBack(0)
        }
        // Opens a video link restricted to one app package when a network is available. If no such
        // app can handle it, startActivity throws and the exception is only printed.
        findViewById<View>(R.id.imageinfo).setOnClickListener {
            try {
                if (PictilesUtils.isNetworkAvailable(this@MachoActivity)) {
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/mA7TXIHVRxU"))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    browserIntent.setPackage("com.google.android.youtube")
                    startActivity(browserIntent)
                } else {
                    Toast.makeText(
                        this@MachoActivity,
                        "Plz Enable Internet Connection First!",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Spinner shown during remote loads. It is not cancelable, so only onMoreLoadingFinished
        // or onDestroy close it.
        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.setMessage("Loading Images...")
        mAdDialog = Dialog(this).apply {
            setContentView(R.layout.dialog_ad)
        }
        mAdDialog!!.setCancelable(false)
        // MainActivity2.mode picks the starting section: 2 opens Manly and 3 opens Styles. Any
        // other value keeps pos at 0, showing the Photo Editor row without highlighting a section
        // button.
        when (MainActivity2.mode) {
            2 -> {
                setColorFilterMainCategory(2)
                pos = 1
            }
            3 -> {
                setColorFilterMainCategory(3)
                pos = 2
            }
        }
        // With pos 0 to 2 this builds the category row. -1 would repeat the stored remote request,
        // and 3 would save.
        when (pos) {
            -1 -> {
                mProgressDialog!!.show()
                LoadMore(this@MachoActivity, mArrRefCode[mRefPos], moremode)
            }
            3 -> openCropActivity()
            else -> setAdapterForRvCategories()
        }
    }

    /**
     * Detaches the adapters so the RecyclerViews drop their references to these inner adapters,
     * which hold the activity. It also dismisses any open dialog before the window goes away.
     */
    override fun onDestroy() {
        if (mRvCategories != null) {
            mRvCategories!!.adapter = null
        }
        if (mRvSubCategories != null) {
            mRvSubCategories!!.adapter = null
        }
        if (mRvImages != null) {
            mRvImages!!.adapter = null
        }
        if (mAdDialog != null) {
            if (mAdDialog!!.isShowing) {
                mAdDialog!!.dismiss()
            }
        }
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * Handles a tap on a section button: it highlights the button, stores the section in pos and
     * lets adCallBack act on it. Background maps to pos 3 and saves. An unknown id leaves pos
     * unchanged, so the previous section is acted on again.
     */
    fun onMainCategoryClick(view: View) {
        when (view.id) {
            R.id.ll_background -> {
                setColorFilterMainCategory(4)
                pos = 3
            }
            R.id.ll_manly -> {
                setColorFilterMainCategory(2)
                pos = 1
            }
            R.id.ll_photo_editor -> {
                setColorFilterMainCategory(1)
                pos = 0
            }
            R.id.ll_styles -> {
                setColorFilterMainCategory(3)
                pos = 2
            }
        }
        adType = 2
        adCallBack(0)
    }

    /**
     * Hides every list, panel and toolbar below the photo. The sticker layer itself is left as it
     * is.
     */
    private fun hideViews() {
        mImageBack!!.visibility = View.GONE
        mRvCategories!!.visibility = View.GONE
        mLLCategoryMain!!.visibility = View.GONE
        mFlRvImages!!.visibility = View.GONE
        mRvSubCategories!!.visibility = View.GONE
        partitionlayout!!.visibility = View.GONE
        mTextLine!!.visibility = View.GONE
        mRlSb!!.visibility = View.GONE
        mLlSticker!!.visibility = View.GONE
    }

    /**
     * Shows an adapter that was prepared before the call: stage 1 shows mRvSubCategoryAdapter,
     * stage 2 shows mRvImagesAdapter.
     */
    private fun showAd(stage: Int) {
        adType = 3
        adCallBack(stage)
    }

    // adType 1: save, 2: main category selection, 3: show prepared sub-category or image adapter
    private fun adCallBack(stage: Int) {
        if (adType == 1) {
            openCropActivity()
            return
        }
        // adType 3 acts only on stages 1 and 2. Any other stage returns without showing anything.
        if (adType != 2) {
            if (adType != 3) {
                println("Fallback")
                return
            }
            if (stage != 1) {
                if (stage != 2) {
                    return
                }
                mRvImages!!.adapter = mRvImagesAdapter
                mFlRvImages!!.visibility = View.VISIBLE
                mImageBack!!.visibility = View.GONE
                return
            }
            mRvSubCategories!!.adapter = mRvSubCategoryAdapter
            mRvSubCategories!!.visibility = View.VISIBLE
            partitionlayout!!.visibility = View.VISIBLE
            mTextLine!!.visibility = View.VISIBLE
            setLayoutParamsForImageBack(true)
            return
        }
        // adType 2 lets pos choose between saving, repeating the remote load with the stored
        // mRefPos and moremode, and rebuilding the category row.
        if (pos == 3) {
            openCropActivity()
            return
        }
        if (pos == -1) {
            mProgressDialog!!.show()
            LoadMore(this@MachoActivity, mArrRefCode[mRefPos], moremode)
        } else
            setAdapterForRvCategories()

    }

    /**
     * Places the back button as a 35 dp square at the bottom end, with a 5 dp end margin; inside a
     * sub-category it is lifted by the action bar height. At density 3.0 with a 168 px action bar,
     * the bottom margin becomes 168 + 15 = 183 px instead of 15.
     */
    private fun setLayoutParamsForImageBack(isSubCategory: Boolean) {
        val layoutParams = FrameLayout.LayoutParams(
            convertDpToPx(35).toInt(),
            convertDpToPx(35).toInt()
        )
        val bottomMargin: Int =
            if (isSubCategory) actionBarHeight + convertDpToPx(5).toInt() else convertDpToPx(
                5
            )
                .toInt()
        layoutParams.setMargins(
            0, 0, convertDpToPx(5).toInt(),
            bottomMargin
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        mImageBack!!.layoutParams = layoutParams
    }

    /**
     * Lets the grid fill its frame. With keepActionBarHeight, it leaves a bottom margin equal to
     * the action bar height, as the Photo Editor section requests.
     */
    private fun setLayoutParamsForRvImages(keepActionBarHeight: Boolean) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (keepActionBarHeight)
            layoutParams.setMargins(0, 0, 0, actionBarHeight)
        mRvImages!!.layoutParams = layoutParams
    }

    /**
     * Tints all four section buttons inactive, then highlights one: 1 is Photo Editor, 2 Manly, 3
     * Styles, 4 Background. Any other value leaves them all inactive. The parameter shadows the
     * pos field and does not change it.
     */
    private fun setColorFilterMainCategory(pos: Int) {
        mImagePhotoEditor!!.setColorFilter(mDeactivatedColor)
        mImageManly!!.setColorFilter(mDeactivatedColor)
        mImageStyles!!.setColorFilter(mDeactivatedColor)
        mImageBackground!!.setColorFilter(mDeactivatedColor)
        mTextPhotoEditor!!.setTextColor(mDeactivatedColor)
        mTextManly!!.setTextColor(mDeactivatedColor)
        mTextStyles!!.setTextColor(mDeactivatedColor)
        mTextBackground!!.setTextColor(mDeactivatedColor)
        val imageView: ImageView
        val textView: TextView
        when (pos) {
            1 -> {
                imageView = mImagePhotoEditor!!
                textView = mTextPhotoEditor!!
            }
            2 -> {
                imageView = mImageManly!!
                textView = mTextManly!!
            }
            3 -> {
                imageView = mImageStyles!!
                textView = mTextStyles!!
            }
            4 -> {
                imageView = mImageBackground!!
                textView = mTextBackground!!
            }
            else -> return
        }
        imageView.setColorFilter(mActivatedColor)
        textView.setTextColor(mActivatedColor)
    }

    /**
     * Hides sticker borders first so they are not drawn into the saved image. It then renders
     * mFlSave to a bitmap and hands it to SaveTask, which writes it and leaves the screen.
     */
    private fun openCropActivity() {

        try {
            if (mFlStickers.childCount > 0) {
                val count = mFlStickers.childCount
                for (i in 0 until count) {
                    val nbView = mFlStickers.getChildAt(i)
                    val stickerView = nbView as NewStickerView
                    stickerView.borderVisibility = false
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bitmap = MyUtils(this@MachoActivity).loadBitmapFromView(mFlSave)
        val saveTask = SaveTask()
        saveTask.execute(bitmap)

    }

    /**
     * Rebuilds the category row for pos, which must be 0, 1 or 2 because it indexes the three rows
     * of the category arrays. Photo Editor gives the grid a bottom margin, and Manly also hides
     * the sticker layer.
     */
    private fun setAdapterForRvCategories() {
        hideViews()
        mRvCategories!!.visibility = View.VISIBLE
        mImageBack!!.visibility = View.GONE
        if (mRvCategoryAdapter != null) {
            mRvCategoryAdapter = null
        }
        mRvCategoryAdapter =
            RvCategoryAdapter(mArrCategoryImages[pos], mArrCategoryText[pos], pos)
        mRvCategories!!.adapter = mRvCategoryAdapter
        if (pos == 0) {
            setLayoutParamsForRvImages(true)
        } else if (pos == 1 || pos == 2) {
            setLayoutParamsForRvImages(false)
        }
        if (pos == 1) {
            mFlStickers.visibility = View.GONE
        }
    }

    /**
     * Called by LoadMore when a remote list arrives. A null list only dismisses the spinner.
     * Otherwise the new adapter has no local array and depends on mIsLocal already being false,
     * which the More click sets.
     */
    override fun onMoreLoadingFinished(mAlMorePojo: ArrayList<MorePojo>?, moremode: String) {


        try {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing) {
                    mProgressDialog!!.dismiss()
                }
            }
            if (mAlMorePojo != null) {
                // The parameter shadows the field, so this. is needed to keep the list for later
                // binds.
                this.mAlMorePojo = mAlMorePojo
                if (mRvImagesAdapter != null)
                    mRvImagesAdapter = null
                mRvImagesAdapter = RvImagesAdapter(null, moremode)
                mRvImages!!.adapter = mRvImagesAdapter
                mFlRvImages!!.visibility = View.VISIBLE
            }

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Row of first-level categories for one section. mArrPosition is the section index and selects
     * the click behaviour, while the adapter's own pos marks the highlighted item.
     */
    inner class RvCategoryAdapter(
        private val mArrImages: IntArray,
        private val mArrText: Array<String>,
        private val mArrPosition: Int
    ) : RecyclerView.Adapter<ViewHolder>() {
        /**
         * -1 means no item is highlighted until the first tap.
         */
        private var pos = -1

        override fun getItemCount(): Int {
            return mArrImages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = getLayoutInflater().inflate(R.layout.item_rv_category, parent, false)
            // The item count is passed so each cell can take an equal share of the screen width.
            return ViewHolder(view, mArrImages.size)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Text, image and click listener are bound only when both arrays are non-empty and of
            // equal length. The highlight below is applied either way.
            if (mArrImages.isNotEmpty() && mArrText.isNotEmpty()) {
                if (mArrImages.size == mArrText.size) {

                    Picasso.get().load(mArrImages[position]).placeholder(R.drawable.progspin)
                        .into(holder.mImageRvCategory)
                    holder.mTextRvCategory.text = mArrText[position]
                    // The listener reads holder.adapterPosition at tap time, so it follows the
                    // item even after the row is rebound.
                    holder.mLlRvCategory.setOnClickListener {
                        try {
                            mRlSb!!.visibility = View.GONE
                            if (mImageBack!!.visibility == View.GONE) {
                                mImageBack!!.visibility = View.GONE
                            }
                            // In Photo Editor the label picks the path. Eyebrows and Lens show
                            // their one-item sub-category row and a local grid at once. Hair and
                            // Beard prepare the sub-category row and show it through showAd(1).
                            // Any other label, such as Mustache, shows its sub-category row
                            // directly.
                            if (mArrPosition == 0) {
                                when (mArrText[holder.adapterPosition]) {
                                    "Eyebrows", "Lens" -> {
                                        mFlRvImages!!.visibility = View.GONE
                                        if (mRvSubCategoryAdapter != null) {
                                            mRvSubCategoryAdapter = null
                                        }
                                        mRvSubCategoryAdapter = RvSubCategoryAdapter(
                                            mArrEditorSubCategoryImages[holder.adapterPosition],
                                            mArrEditorSubCategoryText[holder.adapterPosition],
                                            holder.adapterPosition, mArrText[holder.adapterPosition]
                                        )
                                        mRvSubCategories!!.adapter = mRvSubCategoryAdapter
                                        mRvSubCategories!!.visibility = View.VISIBLE
                                        partitionlayout!!.visibility = View.VISIBLE
                                        mTextLine!!.visibility = View.VISIBLE
                                        setLayoutParamsForImageBack(true)
                                        mIsLocal = true
                                        if (mRvImagesAdapter != null) {
                                            mRvImagesAdapter = null
                                        }
                                        // For Eyebrows at position 3 this reads mArrImagesss[3],
                                        // the eyebrow list, with Eyebrows as the sticker key.
                                        mRvImagesAdapter =
                                            RvImagesAdapter(
                                                mArrImagesss[holder.adapterPosition],
                                                mArrText[holder.adapterPosition]
                                            )
                                        mRvImages!!.adapter = mRvImagesAdapter
                                        mFlRvImages!!.visibility = View.VISIBLE
                                        mImageBack!!.visibility = View.GONE

                                    }
                                    "Hair", "Beard", "Packs" -> {
                                        mFlRvImages!!.visibility = View.GONE
                                        if (mRvSubCategoryAdapter != null) {
                                            mRvSubCategoryAdapter = null
                                        }
                                        mRvSubCategoryAdapter = RvSubCategoryAdapter(
                                            mArrEditorSubCategoryImages[holder.adapterPosition],
                                            mArrEditorSubCategoryText[holder.adapterPosition],
                                            holder.adapterPosition, mArrText[holder.adapterPosition]
                                        )
                                        // The adapter must be assigned before this call, because
                                        // adCallBack attaches whatever mRvSubCategoryAdapter
                                        // holds.
                                        showAd(1)
                                    }
                                    else -> {
                                        mFlRvImages!!.visibility = View.GONE
                                        if (mRvSubCategoryAdapter != null) {
                                            mRvSubCategoryAdapter = null
                                        }
                                        mRvSubCategoryAdapter = RvSubCategoryAdapter(
                                            mArrEditorSubCategoryImages[holder.adapterPosition],
                                            mArrEditorSubCategoryText[holder.adapterPosition],
                                            holder.adapterPosition, mArrText[holder.adapterPosition]
                                        )
                                        mRvSubCategories!!.adapter = mRvSubCategoryAdapter
                                        mRvSubCategories!!.visibility = View.VISIBLE
                                        partitionlayout!!.visibility = View.VISIBLE
                                        mTextLine!!.visibility = View.VISIBLE
                                        setLayoutParamsForImageBack(true)
                                    }
                                }
                            } else {
                                // Manly and Styles have no sub-category row: the tapped position
                                // picks a list from mArrImagess, and the label becomes the sticker
                                // key. Of the labels in mArrCategoryText, only Cap passes this
                                // test and goes through showAd(2). The rest attach the grid
                                // directly, and both routes end with the same visible grid.
                                if (mArrText[holder.adapterPosition] == "Suits" || mArrText[holder.adapterPosition] == "Chest" || mArrText[holder.adapterPosition] == "Cap") {

                                    mIsLocal = true
                                    if (mRvImagesAdapter != null) {
                                        mRvImagesAdapter = null
                                    }
                                    mRvImagesAdapter =
                                        RvImagesAdapter(
                                            mArrImagess[holder.adapterPosition],
                                            mArrText[holder.adapterPosition]
                                        )
                                    showAd(2)
                                } else {
                                    mIsLocal = true
                                    if (mRvImagesAdapter != null) {
                                        mRvImagesAdapter = null
                                    }

                                    mRvImagesAdapter =
                                        RvImagesAdapter(
                                            mArrImagess[holder.adapterPosition],
                                            mArrText[holder.adapterPosition]
                                        )
                                    mRvImages!!.adapter = mRvImagesAdapter
                                    mFlRvImages!!.visibility = View.VISIBLE
                                    mImageBack!!.visibility = View.GONE
                                }
                            }
                            // Moves the highlight to the tapped item. notifyDataSetChanged rebinds
                            // every cell, so the previously selected cell is tinted back.
                            pos = holder.adapterPosition
                            notifyDataSetChanged()
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            // The tint is set on every bind, so a recycled cell cannot keep a stale highlight.
            holder.mImageRvCategory.setColorFilter(if (pos == position) mActivatedColor else mDeactivatedColor)
            holder.mTextRvCategory.setTextColor(if (pos == position) mActivatedColor else mDeactivatedColor)
        }
    } // RvCategoryAdapter ends

    /**
     * Cell holder shared by the category and sub-category rows. Its width reads the activity's
     * pos: in Styles each cell is (W - W/10) / 5, otherwise W / itemCount. With W = 1080 that
     * gives 194 px in Styles, 270 px for the four Manly items, and 180 px for the six Mustache
     * sub-categories.
     */
    inner class ViewHolder(itemView: View, itemCount: Int) :
        RecyclerView.ViewHolder(itemView) {
        val mLlRvCategory: LinearLayout
        val mImageRvCategory: ImageView
        val mTextRvCategory: TextView

        init {
            mLlRvCategory = itemView.findViewById(R.id.ll_rv_category)
            mImageRvCategory = itemView.findViewById(R.id.image_rv_category)
            mTextRvCategory = itemView.findViewById(R.id.text_rv_category)
            mLlRvCategory.layoutParams = ViewGroup.LayoutParams(
                if (pos == 2) (mDisplayWidth - mDisplayWidth / 10) / 5 else mDisplayWidth / itemCount,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    } // ViewHolder ends

    /**
     * Second-level row for one Photo Editor category. mArrPosition is that category's index, and
     * mode is its label, passed on as the sticker key. The last item always triggers a remote
     * load, and the others open a local grid from mArrEditorImages.
     */
    inner class RvSubCategoryAdapter(private val mArrImage: IntArray, private val mArrText: Array<String>, private val mArrPosition: Int, internal var mode: String) :
        RecyclerView.Adapter<ViewHolder>() {
        /**
         * Highlighted sub-category. -1 means none is highlighted yet.
         */
        private var pos = -1

        override fun getItemCount(): Int {
            return mArrImage.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = getLayoutInflater().inflate(R.layout.item_rv_category, parent, false)
            return ViewHolder(view, mArrImage.size)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Bind failures are caught and printed, so a missing entry leaves the cell unfilled.
            try {
                Picasso.get().load(mArrImage[position]).placeholder(R.drawable.progspin)
                    .into(holder.mImageRvCategory)
                holder.mTextRvCategory.text = mArrText[position]

            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            holder.mLlRvCategory.setOnClickListener {
                try {
                    mFlRvImages!!.visibility = View.GONE
                    // The last item ("More") loads remote images
                    if (holder.adapterPosition == mArrImage.size - 1) {
                        // Remote path: mIsLocal false makes the image adapter read mAlMorePojo,
                        // and pos -1, mRefPos and moremode record the request so adCallBack can
                        // repeat it. The grid appears later, in onMoreLoadingFinished. For Hair's
                        // More item, mArrPosition 0 sends code 91 with key Hair.
                        mIsLocal = false
                        if (isNetworkAvailable()) {
                            this@MachoActivity.pos = -1
                            mRefPos = mArrPosition
                            moremode = mode
                            mProgressDialog!!.show()
                            LoadMore(this@MachoActivity, mArrRefCode[mArrPosition], mode)
                            mImageBack!!.visibility = View.GONE
                        } else {
                            Toast.makeText(
                                this@MachoActivity,
                                "Please enable Internet...",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Local path: for Beard's second item, Party, this reads
                        // mArrEditorImages[1][1], the eight beard party images.
                        mIsLocal = true
                        if (mRvImagesAdapter != null) {
                            mRvImagesAdapter = null
                        }
                        mRvImagesAdapter = RvImagesAdapter(
                            mArrEditorImages[mArrPosition][holder.adapterPosition],
                            mode
                        )
                        mRvImages!!.adapter = mRvImagesAdapter
                        mFlRvImages!!.visibility = View.VISIBLE
                        mImageBack!!.visibility = View.GONE
                    }
                    // Same highlight move as in the category row, scoped to this adapter's own
                    // pos.
                    pos = holder.adapterPosition
                    notifyDataSetChanged()
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            holder.mImageRvCategory.setColorFilter(if (pos == position) mActivatedColor else mDeactivatedColor)
            holder.mTextRvCategory.setTextColor(if (pos == position) mActivatedColor else mDeactivatedColor)
        }
    }

    /**
     * Image grid. mArrImages is the local drawable list and is null for remote grids, and mode
     * becomes the key of any sticker added from this adapter. The source read at each call follows
     * the activity-wide mIsLocal, not how the adapter was built.
     */
    inner class RvImagesAdapter(
        private val mArrImages: IntArray?,
        internal val mode: String
    ) :
        RecyclerView.Adapter<RvImagesAdapter.ViewHolder>() {

        /**
         * A missing list is caught as a NullPointerException and reported as zero items.
         */
        override fun getItemCount(): Int {
            var count = 0
            try {
                if (mIsLocal) {
                    count = mArrImages!!.size
                } else {
                    count = mAlMorePojo!!.size
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return count
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = getLayoutInflater().inflate(R.layout.item_rv_images, parent, false)
            return ViewHolder(view)
        }

        /**
         * Local cells load drawable resource ids and remote cells load imageUrl, both with the
         * same placeholder. An empty source binds nothing.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                if (mIsLocal) {
                    if (mArrImages!!.isNotEmpty())

                        Picasso.get().load(mArrImages[position]).placeholder(R.drawable.progspin)
                            .into(holder.mImageRvImages)

                } else {
                    if (mAlMorePojo!!.size > 0) {
                        Picasso.get().load(mAlMorePojo!![position].imageUrl)
                            .placeholder(R.drawable.progspin)
                            .into(holder.mImageRvImages)
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // A tap loads the image into a Target instead of a view. The bitmap then reaches
            // addStickerToFrameLayout together with this adapter's mode.
            holder.mImageRvImages.setOnClickListener {
                try {
                    mImageBack!!.visibility = View.GONE
                    if (mIsLocal) {
                        Picasso.get().load(mArrImages!![holder.adapterPosition])
                            .placeholder(R.drawable.progspin)
                            .into(LocalImageTarget().also { mImageTarget = it })
                    } else {
                        Picasso.get().load(mAlMorePojo!![holder.adapterPosition].imageUrl)
                            .placeholder(R.drawable.progspin)
                            .into(MoreImageTarget().also { mImageTarget = it })
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Passes a loaded bundled image to addStickerToFrameLayout. A failed load adds nothing.
         */
        inner class LocalImageTarget : Target {

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                addStickerToFrameLayout(bitmap, mode)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }

        /**
         * Same as LocalImageTarget, but for images fetched from imageUrl.
         */
        internal inner class MoreImageTarget : Target {


            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                addStickerToFrameLayout(bitmap, mode)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }

        // Replaces the bitmap of an existing sticker with the same key, except for
        // Tattoo, Eyebrows and Lens, which always add a new sticker
        internal fun addStickerToFrameLayout(mBitmap: Bitmap, s: String) {
            mLlSticker!!.visibility = View.VISIBLE
            // mPos ends at the first sticker whose key equals s ignoring case, while the exception
            // list below is matched exactly. With stickers keyed Hair and Beard and s = Beard, the
            // loop stops at index 1, and that sticker gets the new bitmap.
            var mPos = 0
            var sFlag = false
            if (mFlStickers.childCount > 0) {
                val count = mFlStickers.childCount
                for (i in 0 until count) {
                    mPos = i
                    val nbView = mFlStickers.getChildAt(i)
                    val stickerView = nbView as NewStickerView
                    if (stickerView.keyValue.equals(s, true)) {
                        sFlag = true
                        break
                    }
                }
            } else {
                sFlag = false
            }
            if (sFlag) {
                if (s == "Tattoo" || s == "Eyebrows" || s == "Lens") {
                    sFlag = false
                }
            }
            // Replace path: every border is cleared, only the updated sticker shows its border,
            // and it becomes the selected sticker.
            if (sFlag) {
                val nbView = mFlStickers.getChildAt(mPos)
                val mStickerView1 = nbView as NewStickerView
                mStickerView1.bitmap = mBitmap
                for (i in 0 until mFlStickers.childCount) {
                    val stickerView = mFlStickers.getChildAt(i) as NewStickerView
                    if (stickerView.borderVisibility) {
                        stickerView.borderVisibility = false
                    }
                }
                mStickerView1.borderVisibility = true
                mStickerView = mStickerView1
            } else {
                // Add path: the new sticker starts at alpha 225. Its tap listener makes it the
                // selected sticker, shows its border alone, opens the alpha panel and moves the
                // slider to its alpha.
                val mStickerView1 = NewStickerView(this@MachoActivity)

                mStickerView1.bitmap = mBitmap
                mStickerView1.bitmapAlpha = 225
                mStickerView1.setListener { view ->
                    for (i in 0 until mFlStickers.childCount) {
                        val stickerView = mFlStickers.getChildAt(i) as NewStickerView
                        stickerView.borderVisibility = false
                    }
                    view.borderVisibility = true
                    mStickerView = view
                    try {
                        if (mRlSb!!.visibility == View.GONE) {
                            mRlSb!!.visibility = View.VISIBLE
                            mImageBack!!.visibility = View.GONE
                        }
                        mLlSticker!!.visibility = View.VISIBLE
                        mSbAlpha!!.progress = mStickerView!!.bitmapAlpha
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Old borders are cleared before adding. The new sticker is appended last, so it
                // draws above the others.
                for (i in 0 until mFlStickers.childCount) {
                    val stickerView = mFlStickers.getChildAt(i) as NewStickerView
                    if (stickerView.borderVisibility) {
                        stickerView.borderVisibility = false
                    }
                }
                mStickerView1.keyValue = s
                mFlStickers.addView(mStickerView1)
                mStickerView = mStickerView1

            }
            // The grid closes after each pick, on either path.
            mFlRvImages!!.visibility = View.GONE
        }

        /**
         * Grid cell of half the screen width by 100 dp, with 5 px margins. At W = 1080 and density
         * 3.0 that is 540 by 300 px.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mImageRvImages: ImageView

            init {
                mImageRvImages = itemView.findViewById(R.id.image_rv_images)
                val lp =
                    LinearLayout.LayoutParams(mDisplayWidth / 2, convertDpToPx(100).toInt())
                lp.setMargins(5, 5, 5, 5)
                mImageRvImages.layoutParams = lp

            }
        }


    }

    /**
     * Reads the base photo named MyImage from internal storage in the background, showing the
     * loading bar meanwhile. doInBackground returns true even when the read yields null, so a null
     * photo is handled in onPostExecute with a toast.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RetrieveTask : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg stringS: String): Boolean? {
            val mSaveUtils = SaveUtils(this@MachoActivity)
            mBitmapMain = mSaveUtils.loadBitmapFromInternalStorage("MyImage")
            return true
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            if (aBoolean) {
                mLlloadBarItem!!.visibility = View.GONE
                if (mBitmapMain != null) {
                    finalImage!!.setImageBitmap(mBitmapMain)
                    // The size for mFlSave comes from MyUtils.bitmapCalculations called with 120.
                    // The frame is resized and centered only when both returned values are
                    // non-zero.
                    val dimensions = MyUtils(this@MachoActivity)
                        .bitmapCalculations(mBitmapMain, 120)
                    if (dimensions[0] != 0 && dimensions[1] != 0) {
                        val params = RelativeLayout.LayoutParams(dimensions[0], dimensions[1])
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        mFlSave!!.layoutParams = params
                    }
                } else {
                    Toast.makeText(this@MachoActivity, "unable to load image...", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(this@MachoActivity, "Image Not Supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }


    }

    /**
     * Writes the composed bitmap under MyImage, the name RetrieveTask reads, then opens
     * MainActivity2 and finishes this screen.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Bitmap, Void, Boolean>() {
        override fun doInBackground(vararg bitmaps: Bitmap): Boolean? {
            val saveUtils = SaveUtils(this@MachoActivity)
            saveUtils.saveImageToInternalStorage(bitmaps[0], "MyImage")

            return true
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            if (aBoolean) {
                mLlloadBarItem!!.visibility = View.GONE
                val intent = Intent(this@MachoActivity, MainActivity2::class.java)
                startActivity(intent)
                finish()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }
    }


    /**
     * The two request codes let onActivityResult tell the erase result apart from the paint
     * result.
     */
    companion object {
        private val REQUEST_CODE_ERASE_CROP_ACTIVITY = 2
        private const val REQUEST_CODE_STICKER_PAINT = 1111
        var sPosition: Int = 0
    }
}
