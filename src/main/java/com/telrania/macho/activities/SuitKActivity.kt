/*
 * Lets the user dress a saved photo in suit images placed as movable stickers, then saves the
 * composed picture. On creation a background task loads the stored "MyImage" bitmap into
 * finalImage and sizes the rlMain container to fit it. A horizontal button strip picks a suit
 * category, which fills a two-column grid either from bundled drawables or from a server list
 * parsed into itemList. Tapping a grid item calls addSticker, which either swaps the bitmap of the
 * sticker with the same key or adds a new NewStickerView to flSticker and makes it the selected
 * mStickerView. The fields mOnlineMode, mId and pId are shared by the click handlers and both
 * adapters, and they decide the grid's data source, the sticker scaling and which button is
 * highlighted.
 */
package com.telrania.macho.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrania.macho.MultiTouchListener
import com.telrania.macho.R
import com.telrania.macho.model.JsonFetching
import com.telrania.macho.pojos.ItemPOJO
import com.telrania.macho.utils.MyUtils
import com.telrania.macho.utils.PictilesUtils
import com.telrania.macho.utils.SaveUtils
import com.telrania.macho.view.NewStickerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.json.JSONObject

class SuitKActivity : AppCompatActivity() {

    /**
     * Sticker kind. addSticker uses it to pick the scaled size and turns it into the sticker key
     * with toString. Only the suit setup in onCreate and the llSuit click assign it, both to 1.
     */
    var mId = 0

    /**
     * Screen size in pixels, read once in onCreate. addSticker uses the width to size stickers and
     * RvButtonAdapter uses it to size buttons.
     */
    private var mDisplayHeight = 0
    private var mDisplayWidth = 0
    private var mBgMode = false
    /**
     * When true, RvItemsAdapter counts and binds itemList from the server; when false it uses the
     * drawable array mArr. Every change to this flag is followed by a rebind before the grid is
     * shown.
     */
    private var mOnlineMode = false

    /**
     * Indexed as [category][0], where the category is the button position 0 to 3 in the order
     * Party, Wedding, Traditional, Western. Each category wraps a single IntArray of 6, 8, 7 and 8
     * drawables.
     */
    private val mSuitsItemArray = arrayOf(
        arrayOf(
            intArrayOf(
                R.drawable.img_men_suit_party01, R.drawable.img_men_suit_party02, R.drawable.img_men_suit_party03, R.drawable.img_men_suit_party04, R.drawable.img_men_suit_party05, R.drawable.img_men_suit_party06
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.img_men_suit_wedding01,R.drawable.img_men_suit_wedding02,R.drawable.img_men_suit_wedding03,R.drawable.img_men_suit_wedding04,R.drawable.img_men_suit_wedding05,R.drawable.img_men_suit_wedding06,R.drawable.img_men_suit_wedding07,R.drawable.img_men_suit_wedding08
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.img_men_suit_traditional01 ,R.drawable.img_men_suit_traditional02 ,R.drawable.img_men_suit_traditional03,R.drawable.img_men_suit_traditional04,R.drawable.img_men_suit_traditional05,R.drawable.img_men_suit_traditional06,R.drawable.img_men_suit_traditional07
            )
        ),
        arrayOf(
            intArrayOf(
                R.drawable.img_men_suit_western01,R.drawable.img_men_suit_western02,R.drawable.img_men_suit_western03,R.drawable.img_men_suit_western04,R.drawable.img_men_suit_western05,R.drawable.img_men_suit_western06,R.drawable.img_men_suit_western07,R.drawable.img_men_suit_western08
            )
        )
    )
    /**
     * Runs parallel to mMenSuitsTextArray. Positions 0 to 3 are local categories, and position 4,
     * the More icon, makes RvButtonAdapter fetch server stickers instead.
     */
    private val mMenSuitsButtonArray = intArrayOf(
        R.drawable.icon_suits_party, R.drawable.icon_suits_wedding, R.drawable.icon_suits_traditional, R.drawable.icon_suits_western, R.drawable.icon_more
    )
    private val mMenSuitsTextArray = arrayOf("Party", "Wedding", "Traditional", "Western", "More")

    /**
     * Position of the highlighted button in RvButtonAdapter; -1 leaves every button black.
     */
    private var pId = 0

    private var mRvButtonAdapter: RvButtonAdapter? = null
    private var mRvItemsAdapter: RvItemsAdapter? = null

    private var mLlloadBarItem: LinearLayout? = null

    /**
     * Slots 0 to 8 of these arrays are filled in setIds, and setButtonColor highlights by the same
     * index, so 4 is the suit tool and 8 is the More tool.
     */
    private val mArrTv = arrayOfNulls<TextView>(9)
    private val mArrIv = arrayOfNulls<ImageView>(9)

    /**
     * Written on RetrieveTask's background thread and read back in its onPostExecute on the main
     * thread.
     */
    private var mSEditBitmap: Bitmap? = null
    /**
     * Currently selected sticker, which the alpha bar, flip, erase, paint and delete all act on.
     * onCreate starts it as an unattached view until addSticker or a tap replaces it, and delete
     * can set it to null.
     */
    private var mStickerView: NewStickerView? = null
    private var mLlSticker: LinearLayout? = null
    private var rlMain: RelativeLayout? = null
    private var finalImage: ImageView? = null
    private var ivZoom: ImageView? = null
    private var ivSave: ImageView? = null
    private var ivHandsome: ImageView? = null
    private var ivstyles: ImageView? = null
    private var flSticker: FrameLayout? = null
    private var rvItems: RecyclerView? = null
    private var rvButtons: RecyclerView? = null
    private var llButtonBar: LinearLayout? = null
    private var llHandsomeBar: LinearLayout? = null
    private var llHandsome: LinearLayout? = null
    private var llStyles: LinearLayout? = null
    private var llBeauty: LinearLayout? = null
    private var llBg: LinearLayout? = null
    private var llSuit: LinearLayout? = null
    private var llBeard: LinearLayout? = null
    private var llHair: LinearLayout? = null
    private var llMustache: LinearLayout? = null
    private var llMore: LinearLayout? = null
    private var ivHide: ImageView? = null
    private var mProgressBar: ProgressBar? = null
    /** Picasso holds a target only weakly; this keeps the tapped item's until it has loaded. */
    private var mItemTarget: Target? = null

    private var mLlSbAlpha: LinearLayout? = null
    private var mSbAlpha: SeekBar? = null

    /**
     * Loaded in onCreate and played by openView and closeView, so neither of those may run before
     * the load.
     */
    private lateinit var mBottomup: Animation
    private lateinit var mBottomdown: Animation

    private lateinit var myUtils: MyUtils
    /**
     * Refilled by jsonParsingStickers on each server response.
     */
    private lateinit var itemList: ArrayList<ItemPOJO>

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suit_k)

        // Reads the screen size in pixels from the default display.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        mDisplayWidth = displayMetrics.widthPixels
        mDisplayHeight = displayMetrics.heightPixels

        // Must run first, because every view field is dereferenced with !! from here on.
        setIds()


        mStickerView = NewStickerView(this)
        itemList = ArrayList()
        mBottomup = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
        mBottomdown = AnimationUtils.loadAnimation(this, R.anim.bottom_down)

        mRvButtonAdapter = RvButtonAdapter()
        rvButtons!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvButtons!!.adapter = mRvButtonAdapter

        mRvItemsAdapter = RvItemsAdapter()
        // Gives mArr the Party list before the grid is attached, since getItemCount reads that
        // lateinit field while offline.
        mRvItemsAdapter!!.rvItemsAdapter(mSuitsItemArray[0][0])
        rvItems!!.layoutManager = GridLayoutManager(this, 2)
        rvItems!!.adapter = mRvItemsAdapter

        myUtils = MyUtils(this)
        // Loads the photo off the main thread; onPostExecute then shows it or finishes the
        // activity.
        RetrieveTask().execute("MyImage")



        // Default on suits
        setButtonColor(4)
        closeView(rvItems)
        openView(rvButtons)
        closeView(llMore)
        mOnlineMode = false
        mRvButtonAdapter!!.rvButtonAdapter(mMenSuitsButtonArray, mMenSuitsTextArray)
        mRvButtonAdapter!!.notifyDataSetChanged()
        mId = 1
        pId = -1

        // Zoom mode attaches a MultiTouchListener to the photo. setButtonColor, save and the hide
        // arrow all detach it again.
        ivZoom!!.setOnClickListener { view ->
            // for zoom set ontouch listner
            finalImage!!.setOnTouchListener(MultiTouchListener())
            Toast.makeText(this, "please Zoom the Image", Toast.LENGTH_SHORT).show()
        }
        ivSave!!.setOnClickListener { view ->
            // Ontouch clear
            finalImage!!.setOnTouchListener(null)

            hideAll()

            // Hides every sticker border so the selection outline is left out of the capture. The
            // cast expects each child of flSticker to be a NewStickerView, as addSticker adds.
            for (i in 0 until flSticker!!.childCount) {
                val stickerImage = flSticker!!.getChildAt(i) as NewStickerView
                stickerImage.borderVisibility = false
            }
            mBgMode = false


            // The bitmap of rlMain is captured here on the main thread, and SaveTask only writes
            // it to storage.
            SaveTask().execute(myUtils.loadBitmapFromView(rlMain!!))
        }


        // Switches to the handsome tool: highlights slot 0, closes other panels and opens its bar.
        llHandsome!!.setOnClickListener {
            setButtonColor(0)
            hideAll()
            mOnlineMode = false
            openView(llHandsomeBar)
        }

        llSuit!!.setOnClickListener {
            setButtonColor(4)
            closeView(rvItems)
            openView(rvButtons)
            closeView(llMore)
            mOnlineMode = false
            mRvButtonAdapter!!.rvButtonAdapter(mMenSuitsButtonArray, mMenSuitsTextArray)
            mRvButtonAdapter!!.notifyDataSetChanged()
            mId = 1
            pId = -1
        }

        // The iv_more icon; llMore stays the ll_more panel.
        val ivMore: ImageView = findViewById(R.id.iv_more)
        // The More tool needs a network. The progress bar stays visible until jsonParsingStickers
        // hides it.
        ivMore.setOnClickListener {
            if (myUtils.isNetworkAvailable()) {
                setButtonColor(8)

                mProgressBar!!.visibility = View.VISIBLE
                // Category id sent to the server fetch, the same one the More button in
                // RvButtonAdapter sends.
                loadServerStickers(1266)
                mOnlineMode = true
                openView(rvItems)
                // Rebinds right away with whatever itemList holds now; jsonParsingStickers rebinds
                // again once the response is parsed.
                mRvItemsAdapter!!.notifyDataSetChanged()
                ivHide!!.visibility = View.VISIBLE
            } else {
                Toast.makeText(this, "please Enable Internet", Toast.LENGTH_SHORT).show()
            }
        }

        // Alpha SeekBar
        mSbAlpha!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Copies the slider value to the selected sticker's alpha. The safe call skips it when
            // no sticker is selected.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                mStickerView?.bitmapAlpha = i
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        // The back arrow on the alpha bar hides only that bar; the selected sticker stays.
        val btn_alphaDown: ImageView = findViewById(R.id.image_back)
        btn_alphaDown.setOnClickListener {

            mLlSbAlpha!!.visibility = View.GONE

        }

        // Ends zoom mode and closes the grid and More panel, then hides this arrow itself.
        ivHide!!.setOnClickListener { v ->
            finalImage!!.setOnTouchListener(null)
            closeView(rvItems)
            closeView(llMore)
            ivHide!!.visibility = View.GONE
        }

        findViewById<View>(R.id.ll_flip).setOnClickListener {
            // flip sticker

            if (mStickerView != null) {
                mStickerView!!.flipBitmap()
                mStickerView!!.invalidate()
            }
        }
        // Works only when a sticker exists. The bitmap goes to EraseCropActivity through its
        // static bitmapinformation call and comes back through EraseCropActivity.finalbitmap under
        // request code 108.
        findViewById<View>(R.id.ll_erase).setOnClickListener {
            // erase
            if (flSticker!!.childCount > 0) {


                if (mStickerView != null) {
                    EraseCropActivity.bitmapinformation(mStickerView!!.getBitmap())
                    startActivityForResult(Intent(this, EraseCropActivity::class.java).putExtra("isSticker",true), 108)
                }


            }
        }
        // The static StickerPaintActivity.sBitmap carries the bitmap both to the paint screen and
        // back; the result arrives under request code 111.
        findViewById<View>(R.id.ll_paint).setOnClickListener {
            // paint
            StickerPaintActivity.sBitmap=mStickerView!!.getBitmap()
            startActivityForResult(Intent(this, StickerPaintActivity::class.java), 111)
        }


        // Removes the selected sticker, then selects the last child, which is the one drawn on
        // top. It shows that child's border and sets the slider to its alpha; with no stickers
        // left it clears the selection and hides the alpha bar.
        findViewById<View>(R.id.ll_delete).setOnClickListener {
            flSticker!!.removeView(mStickerView)
            if (flSticker!!.childCount > 0) {
                val stickerImage = flSticker!!.getChildAt(flSticker!!.childCount - 1) as NewStickerView
                stickerImage.borderVisibility = true
                mStickerView = stickerImage
                if (mLlSbAlpha!!.visibility == View.GONE) {
                    mLlSbAlpha!!.visibility = View.VISIBLE
                }

                mSbAlpha!!.progress = mStickerView!!.bitmapAlpha
            } else {
                mStickerView = null
                if (mLlSbAlpha!!.visibility == View.VISIBLE) {
                    mLlSbAlpha!!.visibility = View.GONE
                }
            }
            try {
                mLlSticker!!.visibility = View.GONE
            } catch (n: NullPointerException) {
                n.printStackTrace()
            }


        }


        // Opens a video by ACTION_VIEW limited by setPackage to a single app. If that app is
        // missing, startActivity throws ActivityNotFoundException, which the catch below absorbs.
        findViewById<View>(R.id.imageinfo).setOnClickListener {
            try {

                if (PictilesUtils.isNetworkAvailable(this)) {
                    val playvideo: String = "https://youtu.be/mA7TXIHVRxU"

                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(playvideo))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    browserIntent.setPackage("com.google.android.youtube")
                    startActivity(browserIntent)
                } else {
                    Toast.makeText(this, "Plz Enable Internet Connection First!", Toast.LENGTH_SHORT).show()

                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
    /**
     * setCancelable(false) means the user must choose. Yes opens MainActivity2 and finishes this
     * screen; No only closes the dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle("Exit")
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage("Do you really want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, id ->
                val intent = Intent(this, MainActivity2::class.java)
                startActivity(intent)
                finish()
            }
            .setNegativeButton("No") { dialog, id -> dialog.cancel() }

        val alertDialog = builder.create()
        alertDialog.show()
    }
    /**
     * The key is mId as a string, and a match is the first child with an equal keyValue. A match
     * with any key but "5" only swaps that sticker's bitmap and leaves the selection as it was, so
     * one sticker per key. Otherwise a new sticker is added and selected. On a 1080 px wide screen
     * mId 1 gives 540 by 810, and any other mId gives 360 by 360. The aspect ratio of the source
     * is not kept.
     */
    fun addSticker(mBitmap: Bitmap, keyValue: String) {
        var keyIndex = -1
        var isFound = false

        mLlSticker!!.visibility = View.VISIBLE
        for (i in 0 until flSticker!!.childCount) {
            val sticker = flSticker!!.getChildAt(i) as NewStickerView
            if (sticker.keyValue == keyValue) {
                keyIndex = i
                isFound = true
                break
            }
        }

        if (isFound && keyValue != "5") {


            (flSticker!!.getChildAt(keyIndex) as NewStickerView).bitmap = when (mId) {
                1 -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 2, mDisplayWidth * 3 / 4, false)
                2 -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 3, mDisplayWidth / 3, false)
                else -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 3, mDisplayWidth / 3, false)
            }
        } else {

            val view = NewStickerView(this)
            view.bitmap = when (mId) {
                1 -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 2, mDisplayWidth * 3 / 4, false)
                2 -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 3, mDisplayWidth / 3, false)
                else -> Bitmap.createScaledBitmap(mBitmap, mDisplayWidth / 3, mDisplayWidth / 3, false)
            }
            // On a tap, every border is cleared and the tapped sticker becomes selected, with the
            // sticker bar shown and the slider set to its alpha.
            view.setListener { tappedView ->
                for (i in 0 until flSticker!!.childCount) {
                    val stickerView = flSticker!!.getChildAt(i) as NewStickerView
                    if (stickerView.borderVisibility) {
                        stickerView.borderVisibility = false
                    }
                }
                tappedView.borderVisibility = true
                mLlSticker!!.visibility = View.VISIBLE
                mStickerView = tappedView
                if (mLlSbAlpha!!.visibility == View.GONE) {
                    mLlSbAlpha!!.visibility = View.VISIBLE
                }

                mSbAlpha!!.progress = mStickerView!!.bitmapAlpha
            }
            // Clears the border on every sticker already in place so none of them still looks
            // selected once the new one is added.
            var i = 0
            val childCount = flSticker!!.childCount
            while (i < childCount) {
                val stickerView = flSticker!!.getChildAt(i) as NewStickerView
                if (stickerView.borderVisibility) {
                    stickerView.borderVisibility = false
                }
                i += 1
            }
            // The key is set before addView so later addSticker lookups can match this sticker.
            view.keyValue = keyValue
            flSticker!!.addView(view)
            mStickerView = view
            if (mLlSbAlpha!!.visibility == View.GONE) {
                mLlSbAlpha!!.visibility = View.VISIBLE
            }

            mSbAlpha!!.progress = mStickerView!!.bitmapAlpha
        }
    }


    /**
     * Acts only on GONE views, so repeated calls don't restart the animation and INVISIBLE views
     * are left alone. A null view throws through !!.
     */
    private fun openView(v: View?) {
        if (v!!.visibility == View.GONE) {
            v.visibility = View.VISIBLE
            v.startAnimation(mBottomup)
        }
    }

    /**
     * Mirror of openView: only a VISIBLE view is hidden and animated out.
     */
    private fun closeView(v: View?) {
        if (v!!.visibility == View.VISIBLE) {
            v.visibility = View.GONE
            v.startAnimation(mBottomdown)
        }
    }

    /**
     * Closes every editing panel and the sticker and alpha bars. It does not touch rvButtons or
     * the stickers.
     */
    private fun hideAll() {
        closeView(rvItems)
        closeView(llHandsomeBar)
        closeView(llMore)
        ivHide!!.visibility = View.GONE
        mLlSbAlpha!!.visibility = View.GONE
        mLlSticker!!.visibility = View.GONE
    }

    /**
     * The index order here sets the meaning of setButtonColor's argument. The closing
     * setButtonColor(-1) needs finalImage and all nine slots filled, or its !! calls throw.
     */
    private fun setIds() {
        ivZoom = findViewById<View>(R.id.iv_zoom) as ImageView
        ivSave = findViewById<View>(R.id.iv_save) as ImageView
        rlMain = findViewById<View>(R.id.rl_container_edit) as RelativeLayout
        finalImage = findViewById<View>(R.id.finalImage) as ImageView
        flSticker = findViewById<View>(R.id.fl_sticker_edit) as FrameLayout
        rvItems = findViewById<View>(R.id.rv_items) as RecyclerView
        rvButtons = findViewById<View>(R.id.rv_buttons) as RecyclerView
        llButtonBar = findViewById<View>(R.id.ll_button_bar_edit) as LinearLayout
        llHandsomeBar = findViewById<View>(R.id.ll_handsome_bar) as LinearLayout
        llHandsome = findViewById<View>(R.id.ll_handsome) as LinearLayout
        llStyles = findViewById<View>(R.id.ll_styles) as LinearLayout
        llBeauty = findViewById<View>(R.id.ll_beauty) as LinearLayout
        llBg = findViewById<View>(R.id.ll_bg) as LinearLayout
        llSuit = findViewById<View>(R.id.ll_suit) as LinearLayout
        llBeard = findViewById<View>(R.id.ll_beard) as LinearLayout
        llHair = findViewById<View>(R.id.ll_hair) as LinearLayout
        llMustache = findViewById<View>(R.id.ll_mustache) as LinearLayout
        llMore = findViewById<View>(R.id.ll_more) as LinearLayout
        ivHide = findViewById<View>(R.id.iv_hide) as ImageView
        ivHandsome = findViewById<View>(R.id.iv_handsome) as ImageView
        ivstyles = findViewById<View>(R.id.iv_styles) as ImageView
        mProgressBar = findViewById<View>(R.id.progress_bar) as ProgressBar

        mLlSbAlpha = findViewById(R.id.ll_sb_alpha)
        mSbAlpha = findViewById(R.id.sb_alpha)

        mLlSticker = findViewById<View>(R.id.ll_sticker) as LinearLayout

        mLlloadBarItem = findViewById<View>(R.id.suitloadbaritem) as LinearLayout
        mArrIv[0] = findViewById<View>(R.id.iv_handsome) as ImageView
        mArrIv[1] = findViewById<View>(R.id.iv_styles) as ImageView
        mArrIv[2] = findViewById<View>(R.id.iv_beauty) as ImageView
        mArrIv[3] = findViewById<View>(R.id.iv_bg) as ImageView
        mArrIv[4] = findViewById<View>(R.id.iv_suit) as ImageView
        mArrIv[5] = findViewById<View>(R.id.iv_hair) as ImageView
        mArrIv[6] = findViewById<View>(R.id.iv_beard) as ImageView
        mArrIv[7] = findViewById<View>(R.id.iv_mustache) as ImageView
        mArrIv[8] = findViewById<View>(R.id.iv_more) as ImageView
        mArrTv[0] = findViewById<View>(R.id.tv_handsome) as TextView
        mArrTv[1] = findViewById<View>(R.id.tv_styles) as TextView
        mArrTv[2] = findViewById<View>(R.id.tv_beauty) as TextView
        mArrTv[3] = findViewById<View>(R.id.tv_bg) as TextView
        mArrTv[4] = findViewById<View>(R.id.tv_suit) as TextView
        mArrTv[5] = findViewById<View>(R.id.tv_hair) as TextView
        mArrTv[6] = findViewById<View>(R.id.tv_beard) as TextView
        mArrTv[7] = findViewById<View>(R.id.tv_mustache) as TextView
        mArrTv[8] = findViewById<View>(R.id.tv_more) as TextView
        setButtonColor(-1)
    }


    /**
     * Every tool switch also ends zoom mode by removing the photo's touch listener. Any p from 0
     * to 8 turns that slot blue after all are reset to black, and -1 only resets.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setButtonColor(p: Int) {

        finalImage!!.setOnTouchListener(null)
        for (v in mArrIv) {
            v!!.setColorFilter(ContextCompat.getColor(this, R.color.black))
        }
        for (vt in mArrTv) {
            vt!!.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
        if (p > -1) {
            mArrIv[p]!!.setColorFilter(ContextCompat.getColor(this, R.color.blue))
            mArrTv[p]!!.setTextColor(ContextCompat.getColor(this, R.color.blue))
        }

    }


    /**
     * Inner class, so it reads and writes the activity's pId, mOnlineMode, mId and the item
     * adapter directly.
     */
    inner class RvButtonAdapter : RecyclerView.Adapter<RvButtonAdapter.ViewHolder>() {

        private lateinit var mArrIv: IntArray
        private lateinit var mArrTv: Array<String>

        /**
         * Has to be called before the adapter lays out, since getItemCount reads the lateinit icon
         * array.
         */
        fun rvButtonAdapter(ivArray: IntArray, tvArray: Array<String>) {
            mArrIv = ivArray
            mArrTv = tvArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = layoutInflater.inflate(R.layout.item_button, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // Each button is one fifth of the screen wide, so the five suit buttons span the
                // width. A 1080 px screen gives 216 px.
                holder.itemll.layoutParams = LinearLayout.LayoutParams(mDisplayWidth / 5, ViewGroup.LayoutParams.MATCH_PARENT)
                if (holder.adapterPosition >= 0 && holder.adapterPosition < mArrIv.size) {
                    Picasso.get().load(mArrIv[holder.adapterPosition]).placeholder(R.drawable.progspin).into(holder.itemIv)
                    holder.itemTv.text = mArrTv[holder.adapterPosition]
                    holder.itemIv.setOnClickListener {
                        // adapterPosition can be -1 while the list is changing, so the tap is
                        // refused rather than indexing the arrays.
                        if (holder.adapterPosition >= 0) {


                            pId = holder.adapterPosition
                            // Positions 0 to 3 show a bundled category; any later position fetches
                            // from the server if a network is available.
                            if (holder.adapterPosition < 4) {
                                mOnlineMode = false
                                when (mId) {

                                    // Only mId 1 swaps the grid's list; for any other mId the grid
                                    // keeps its previous array.
                                    1 -> mRvItemsAdapter!!.rvItemsAdapter(mSuitsItemArray[holder.adapterPosition][0])
                                }
                                openView(rvItems)
                                mRvItemsAdapter!!.notifyDataSetChanged()
                                ivHide!!.visibility = View.VISIBLE
                            } else {
                                if (!myUtils.isNetworkAvailable()) {
                                    Toast.makeText(this@SuitKActivity, "please Enable Internet", Toast.LENGTH_SHORT).show()
                                } else {
                                    mProgressBar!!.visibility = View.VISIBLE
                                    loadServerStickers(1266)
                                    mOnlineMode = true
                                    openView(rvItems)
                                    ivHide!!.visibility = View.VISIBLE
                                }


                            }

                            // Rebinds every button so the blue highlight moves to the new pId.
                            notifyDataSetChanged()
                        } else {
                            Toast.makeText(this@SuitKActivity, "Index Exception", Toast.LENGTH_SHORT).show()
                        }


                    }
                    if (pId == holder.adapterPosition) {
                        holder.itemIv.setColorFilter(ContextCompat.getColor(this@SuitKActivity, R.color.blue))
                        holder.itemTv.setTextColor(ContextCompat.getColor(this@SuitKActivity, R.color.blue))
                    } else {
                        holder.itemIv.setColorFilter(ContextCompat.getColor(this@SuitKActivity, R.color.black))
                        holder.itemTv.setTextColor(ContextCompat.getColor(this@SuitKActivity, R.color.black))
                    }
                }
            } catch (e: Exception) {

            }

        }

        override fun getItemCount(): Int {
            return mArrIv.size
        }

        inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal val itemIv: ImageView = itemView.findViewById(R.id.iv_button)
            internal val itemTv: TextView = itemView.findViewById(R.id.tv_button)
            internal val itemll: LinearLayout= itemView.findViewById(R.id.ll_button)
        }


    }

    inner class RvItemsAdapter : RecyclerView.Adapter<RvItemsAdapter.ViewHolder>() {

        private lateinit var mArr: IntArray


        /**
         * The count follows mOnlineMode, so changing the mode without notifyDataSetChanged leaves
         * the grid out of step with its source.
         */
        override fun getItemCount(): Int {
            return if (mOnlineMode) {
                itemList.size
            } else {
                mArr.size
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = layoutInflater.inflate(R.layout.item_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                if (mOnlineMode) {
                    // Rows outside itemList return without binding.
                    if (holder.adapterPosition >= 0 && holder.adapterPosition < itemList.size) {
                        Picasso.get().load(itemList[holder.adapterPosition].image).placeholder(R.drawable.progspin).into(holder.itemIv)
                        holder.itemIv.setOnClickListener { v ->
                            try {
                                // A second load of the same URL into a Target delivers the full
                                // bitmap to addSticker. A failed load does nothing.
                                Picasso.get().load(itemList[holder.adapterPosition].image).placeholder(R.drawable.progspin).into(object : Target {
                                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                        addSticker(bitmap, mId.toString())
                                    }

                                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                                    }

                                    override fun onPrepareLoad(placeHolderDrawable: Drawable) {

                                    }
                                }.also { mItemTarget = it })
                                // The panels close at once, before the bitmap has arrived.
                                closeView(rvItems)
                                closeView(llMore)
                                ivHide!!.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } else {
                        return
                    }
                } else {
                    Picasso.get().load(mArr[holder.adapterPosition]).placeholder(R.drawable.progspin).into(holder.itemIv)
                    holder.itemIv.setOnClickListener { v ->
                        try {
                            // Refuses the tap while the row has no valid position inside mArr.
                            if (holder.adapterPosition < 0 || holder.adapterPosition >= mArr.size || position < 0) {
                                return@setOnClickListener
                            }
                            // Decodes the full drawable on the main thread; addSticker then scales
                            // it to sticker size.
                            val data = BitmapFactory.decodeResource(resources, mArr[holder.adapterPosition])
                            addSticker(data, mId.toString())
                            closeView(rvItems)
                            closeView(llMore)
                            ivHide!!.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Swaps the offline list; the caller must rebind afterwards.
         */
        fun rvItemsAdapter(intArray: IntArray) {
            mArr = intArray
        }


        inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal val itemIv: ImageView = itemView.findViewById(R.id.item_simg)
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class RetrieveTask : AsyncTask<String, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // The loading bar covers the read and is hidden in onPostExecute either way.
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        /**
         * Runs off the main thread. The image reaches onPostExecute only through the mSEditBitmap
         * field; no image is the failure result.
         */
        override fun doInBackground(vararg feed: String): Boolean? {
            val storeImages = SaveUtils(this@SuitKActivity)
            mSEditBitmap = storeImages.loadBitmapFromInternalStorage("MyImage")

            return mSEditBitmap != null
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            mLlloadBarItem!!.visibility = View.GONE
            // On success the photo is shown and the container is resized to the dimensions from
            // bitmapCalculations, centered in its parent. A zero width or height leaves the layout
            // as it was.
            if (result!!) {
                finalImage!!.setImageBitmap(mSEditBitmap)
                val dimensions = myUtils.bitmapCalculations(mSEditBitmap, 120)
                if (dimensions[0] != 0 && dimensions[1] != 0) {
                    val rParams = RelativeLayout.LayoutParams(dimensions[0], dimensions[1])
                    rParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    rlMain!!.layoutParams = rParams
                }
            } else {
                // Without a photo there is nothing to edit, so the activity closes.
                Toast.makeText(this@SuitKActivity, "Image Not Supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Bitmap, Void, Boolean?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg feed: Bitmap): Boolean? {
            val storeImages = SaveUtils(this@SuitKActivity)
            // Writes under the same "MyImage" name that RetrieveTask reads, replacing the photo
            // that was loaded.
            storeImages.saveImageToInternalStorage(feed[0], "MyImage")
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result!!) {
                // doInBackground always returns true, so this branch always runs: it hides the
                // bar, opens MainActivity2 and closes this screen.
                mLlloadBarItem!!.visibility = View.GONE
                val intent = Intent(this@SuitKActivity, MainActivity2::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Expects an "imageUrl" prefix and a "Caps" array. Each image is the prefix joined to the
     * entry's "image" value. Entries without "image" are still added with the ItemPOJO default. On
     * any parse exception, the progress bar is hidden and itemList keeps the entries added
     * before the failure.
     */
    private fun jsonParsingStickers(responseData: JSONObject) {
        // Clearing first means a new response never mixes with the previous list.
        itemList.clear()
        try {
            val link = responseData.getString("imageUrl")
            val featuredArray = responseData.getJSONArray("Caps")
            val count = featuredArray.length()
            for (i in 0 until count) {
                val itemPOJO = ItemPOJO()
                val childResponseData = featuredArray.getJSONObject(i)
                if (childResponseData.has("image")) {
                    itemPOJO.image = link + childResponseData.get("image") as String
                }

                itemList.add(itemPOJO)
            }
            // The progress bar is hidden and the grid rebound only once every entry has been
            // parsed.
            mProgressBar!!.visibility = View.GONE
            mRvItemsAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.localizedMessage
            mProgressBar!!.visibility = View.GONE
        }

    }


    /**
     * JsonFetching gets the category id and a callback, and hands the server's JSONObject to
     * jsonParsingStickers.
     */
    private fun loadServerStickers(catagoryId: Int) {
        JsonFetching(this, catagoryId) { jsonObject -> jsonParsingStickers(jsonObject) }
    }

    /**
     * Copies the screen pixels under the view into an ARGB_8888 bitmap of the view's size, using
     * the view's window position as the source rectangle. The callback runs through the Handler
     * only when PixelCopy reports SUCCESS, and a null window does nothing. The view must be laid
     * out with a nonzero size, since createBitmap rejects zero dimensions.
     */
    fun getBitmapFromView(view: View, activity: Activity, callback: (Bitmap) -> Unit) {
        activity.window?.let { window ->
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val locationOfViewInWindow = IntArray(2)
            view.getLocationInWindow(locationOfViewInWindow)
            try {
                PixelCopy.request(window, Rect(locationOfViewInWindow[0], locationOfViewInWindow[1], locationOfViewInWindow[0] + view.width, locationOfViewInWindow[1] + view.height), bitmap, { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback(bitmap)
                    }
                }, Handler())
            } catch (e: IllegalArgumentException) {
                // PixelCopy may throw IllegalArgumentException, make sure to handle it
                e.printStackTrace()
            }
        }
    }



    /**
     * Detaches both adapters so the lists stop holding their inner adapters, which refer back to
     * this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        rvItems!!.adapter = null
        rvButtons!!.adapter = null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Erase result: the edited bitmap comes from EraseCropActivity.finalbitmap and replaces
        // the selected sticker's bitmap when both exist.
        if (requestCode == 108 && resultCode==RESULT_OK)
        {
            val bitmap = EraseCropActivity.finalbitmap
            if (bitmap != null) {
                mStickerView?.bitmap=bitmap

            }
        }

        // Paint result: the bitmap is read back from the same static field that was filled before
        // launch.
        if (requestCode == 111 && resultCode==RESULT_OK)
        {
            if (StickerPaintActivity.sBitmap!=null) {
                mStickerView!!.setBitmap(StickerPaintActivity.sBitmap)


            }
        }



    }


}
