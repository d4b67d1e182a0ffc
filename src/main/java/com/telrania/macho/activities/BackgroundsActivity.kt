/*
 * Lets the user compose a picture on top of an image that RetrieveTask loads from internal storage
 * under "MyImage". The image sits in a movable view whose alpha is set by a seek bar. A horizontal
 * bar of five tabs opens the tool panels: background categories, overlay and sticker grids, text
 * tools and GPUImage effects. Each remote list is found the same way: a Parse query on "AppXML" by
 * refCode yields a jsonFile URL, which Volley fetches. The parsed lists are read directly by the
 * inner RecyclerView adapters. Picked overlays or stickers become StickerImageViewOne views in
 * flSticker, while text goes to a StickerView. Saving captures fl_bg_save, writes it back under
 * "MyImage" and opens MainActivity2.
 */
package com.telrania.macho.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.opengl.GLSurfaceView
import android.os.AsyncTask
import android.os.Bundle
import android.text.Layout
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

import com.TextSticker.ResizeIconEvent
import com.TextSticker.StickerView
import com.telrania.macho.GPUImageFilterTools
import com.telrania.macho.MachoApplication
import com.telrania.macho.MultiTouchListenerBG
import com.telrania.macho.R
import com.telrania.macho.adapters.RvEffectsAdapter
import com.telrania.macho.pojos.BgPOJO
import com.telrania.macho.pojos.OverlayCategoryPojo
import com.telrania.macho.pojos.StickerCategoryPojo
import com.telrania.macho.pojos.SubBannerOverlayPojo
import com.telrania.macho.presenter.RvEffectsClickedListener
import com.telrania.macho.presenter.StickerTouchListener
import com.telrania.macho.utils.SaveUtils
import com.telrania.macho.view.StickerImageViewOne
import com.flask.colorpicker.ColorPickerView
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

import com.TextSticker.DeleteIconEvent
import com.TextSticker.FlipHorizontallyEvent
import com.TextSticker.FlipVerticallyEvent
import com.TextSticker.FontListAdapter
import com.TextSticker.FontProvider
import com.TextSticker.Sticker
import com.TextSticker.StickerIcon
import com.TextSticker.TextSticker

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays

import org.json.JSONException

class BackgroundsActivity : AppCompatActivity(), StickerTouchListener, RvEffectsClickedListener {

    /**
     * Holds the picked remote background behind the main image. The delete button clears it to a
     * plain white fill, and tapping a thumbnail makes the fill transparent again.
     */
    private var ivBackgroundImage: ImageView? = null
    /**
     * The horizontal row of five tool tabs, bound by RvBgMainCategoryAdapter.
     */
    private var rvBgMainCategory: RecyclerView? = null
    /**
     * Tab icons. Their index matches arrBgMainCategoryText and the cases of the tab click handler:
     * 0 BG, 1 Overlays, 2 Stickers, 3 Text, 4 Effects.
     */
    private val arrBgMainCategoryImages = intArrayOf(
        R.drawable.icon_bg,
        R.drawable.icon_overlays,
        R.drawable.icon_stickers,
        R.drawable.icon_text,
        R.drawable.icon_effects
    )
    private val arrBgMainCategoryText = arrayOf("BG", "Overlays", "Stickers", "Text", "Effects")
    /**
     * Horizontal row of the fourteen local background categories. It is hidden at start and shown
     * only by the BG tab.
     */
    private var rvBgItems: RecyclerView? = null
    /**
     * Two-column grid of the remote backgrounds of the chosen category, fed from alBgPOJO.
     */
    private var rvBgItemsImages: RecyclerView? = null
    /**
     * Container of the background grid. hideAll and the hide, delete and thumbnail handlers make
     * it INVISIBLE, so it keeps its layout space, rather than GONE.
     */
    private var flRvBgImages: FrameLayout? = null
    /**
     * Tint for the selected tab or category, read from colorPrimary in onCreate. deactivatedColor
     * below is the black tint for all others.
     */
    private var activatedColor: Int = 0
    private var deactivatedColor: Int = 0
    /**
     * Index of the tapped background category, or -1 before any tap. It drives the highlight in
     * RvBgItemsAdapter and picks the refCode from arrRefCode when adCallBack runs case 3.
     */
    private var lastPos = -1
    /**
     * Shows the bitmap loaded from "MyImage". The alpha seek bar and the effects Done button
     * change it.
     */
    private var ivBgMainImage: ImageView? = null
    /**
     * Text typed in the double-tap edit dialog. oldText below holds the sticker's text when the
     * dialog opened.
     */
    private var newText: String? = null
    private var oldText: String? = null
    /**
     * The save button. Its handler in onCreate captures the composed frame.
     */
    var save:LinearLayout ?=null
    /**
     * Sets ivBgMainImage's imageAlpha. It starts at 235, and progress of 20 or less is ignored.
     */
    var alphaseekbar:SeekBar?=null
    /**
     * Holds the alpha seek bar. It is hidden while the background grid is shown and shown again
     * when the grid closes.
     */
    var alphalayout:LinearLayout?=null
    /**
     * Non-cancelable "loading backgrounds..." dialog. It is shown by LoadBgImagesTask and
     * dismissed by a thumbnail callback or by any failure path of the background load.
     */
    internal var mProgressDialog: ProgressDialog? = null
    /** Picasso holds a target only weakly; this keeps the tapped item's until it has loaded. */
    private var mItemTarget: Target? = null
    /**
     * Backgrounds of the current category. LoadBgImagesTask clears it,
     * makeJsonObjectRequestBackground appends to it, and RvBgItemsImagesAdapter binds directly
     * from it.
     */
    internal val alBgPOJO = ArrayList<BgPOJO>()
    /**
     * Icons of the fourteen background categories. This array, arrBgItemNames and arrRefCode are
     * parallel, so the same index selects icon, label and refCode.
     */
    private val arrBgItemImages = intArrayOf(
        R.drawable.icon_background_gym,
        R.drawable.icon_background_animal,
        R.drawable.icon_background_beach,
        R.drawable.icon_background_bike,
        R.drawable.icon_background_boat,
        R.drawable.icon_background_buggy,
        R.drawable.icon_background_car,
        R.drawable.icon_background_fashion,
        R.drawable.icon_background_kid,
        R.drawable.icon_background_love,
        R.drawable.icon_background_movie,
        R.drawable.icon_background_nature,
        R.drawable.icon_background_party,
        R.drawable.icon_background_sunset)
    private val arrBgItemNames = arrayOf("Gym", "Animal", "Beach", "Bike", "Boat", "Buggy", "Car", "Fashion", "kid", "Love", "Movie", "Nature", "Party", "Sunset")
    /**
     * Parse refCode of each background category, by the same index as the icons. For example,
     * tapping "Beach" at index 2 sets lastPos to 2, and adCallBack starts LoadBgImagesTask with
     * 300.
     */
    private val arrRefCode = intArrayOf(575, 299, 300, 569, 570, 564, 563, 566, 565, 298, 571, 305, 306, 623)
    /**
     * Kept as a field so the background JSON callback can notify the grid after filling alBgPOJO.
     */
    private var rvBgItemsImagesAdapter: RvBgItemsImagesAdapter? = null
    /**
     * Three-column grid inside mDialog. It shows overlay categories, sticker categories or the
     * items of one category, depending on which adapter is currently installed.
     */
    private var rvOverlays: RecyclerView? = null
    /**
     * Adapter currently on rvOverlays, replaced with a new cond each time. It is null until the
     * first Overlays or Stickers tab tap, which is why the category responses notify it with a
     * safe call.
     */
    private var mRvOverlaysOrStickersAdapter: RvOverlaysOrStickersAdapter? = null
    /**
     * Overlay categories from refCode 270. loadOverlays in onCreate appends to this list once per
     * activity.
     */
    private val alOverlays = ArrayList<OverlayCategoryPojo>()
    /**
     * Items of the last tapped overlay or sticker category. Each category tap clears it before its
     * own list is requested.
     */
    private val alSubStickersOrSubOverlays = ArrayList<SubBannerOverlayPojo>()
    /**
     * Sticker categories from refCode 201, appended once per activity by loadStickers.
     */
    private val alStickers = ArrayList<StickerCategoryPojo>()
    private val arrBitmap = ArrayList<Bitmap>()
    /**
     * Chooses what adCallBack does: 1 installs the overlay category grid, 2 the sticker category
     * grid, 3 starts loading background images.
     */
    private var adType: Int = 0
    /**
     * packageId of the last tapped overlay or sticker category.
     */
    private var packageID: String? = null
    private val selectedUrls = ArrayList<String>()
    private val selectedNames = ArrayList<String>()
    /**
     * True when the last tapped category came from the sticker grid, false for the overlay grid.
     */
    private var isStickers = false
    /**
     * Sticker views in flSticker, in the order they were added. The index passed to the delete
     * callback and the companion sPosition both index this list.
     */
    private val alStickerImageViewOne = ArrayList<StickerImageViewOne>()
    /**
     * Frame that hosts the StickerImageViewOne views. Their order as children follows
     * alStickerImageViewOne.
     */
    private var flSticker: FrameLayout? = null
    private var mIntent: Intent? = null
    /**
     * Display width in pixels. Each tab is screenWidth/6 wide; at 1080 px that is 180 px, so the
     * five tabs take 900 px.
     */
    private var screenWidth: Int = 0
    private var mTextLine: TextView? = null
    private var mRvText: RecyclerView? = null
    private var mRvEffects: RecyclerView? = null
    /**
     * Preview surface for effects. onCreate casts it to GLSurfaceView for GPUImage.
     */
    private var mSurfaceView: SurfaceView? = null
    /**
     * Renders the image with the chosen filter. setBitmap copies the filtered result into
     * ivBgMainImage.
     */
    private var mGPUImage: GPUImage? = null
    /**
     * Icons of the nine text buttons. The index matches the RvTextAdapter cases: 0 add, 1 bold, 2
     * italic, 3 underline, 4 font, 5 color, 6 size, 7 shadow, 8 opacity.
     */
    private val mArrTextBtn = intArrayOf(
        R.drawable.icon_text_add,
        R.drawable.icon_text_bold,
        R.drawable.icon_text_italic,
        R.drawable.icon_text_underline,
        R.drawable.icon_text_font,
        R.drawable.icon_text_color,
        R.drawable.icon_text_size,
        R.drawable.icon_text_shadow,
        R.drawable.icon_text_opacity)

    /**
     * Index of the sticker last enabled here. onTouch compares it with sPosition to skip work when
     * the active sticker has not changed.
     */
    private var mCount = 0
    /**
     * Full-screen dialog that holds rvOverlays. It is shown from the Overlays and Stickers tabs
     * and when a category's items arrive.
     */
    internal var mDialog: Dialog? = null
     /**
      * The working image. RetrieveTask loads it on its worker thread, the Effects tab feeds it to
      * GPUImage, and the save button replaces it with the captured frame.
      */
     var sBgBitmap: Bitmap? = null
    /**
     * Loading bar shown during RetrieveTask and SaveTask.
     */
    private var mLlloadBarItem: LinearLayout? = null
    /**
     * Frame whose drawing cache becomes the saved image.
     */
    private var mFlBgSave: FrameLayout? = null
    /**
     * Hosts the text stickers. The text tools and seek bars act on its currentSticker.
     */
    private var mStickerView: StickerView? = null
    /**
     * Built in onCreate. Its null check gates the font dialog, and the double-tap update replaces
     * it with a fresh TextSticker.
     */
    private var mSticker: TextSticker? = null
    private var fontProvider: FontProvider? = null
    /**
     * Panels for text opacity, shadow and size, assigned in onCreate. They are lateinit, so
     * hideAll and the text buttons must not run before onCreate reaches them.
     */
    private lateinit var opacityLayout: LinearLayout
    private lateinit var shadowLayout: LinearLayout
    private lateinit var sizeLayout: LinearLayout
    /**
     * Done button of the effects panel. It applies the filtered image only while the effects list
     * is visible.
     */
    var mImageEffectsDone: ImageView? = null
    private var pos=0

    /**
     * Banner container, hidden in onCreate.
     */
    private var mRlAdContainer: RelativeLayout? = null


    /**
     * Runs the action chosen by adType. Cases 1 and 2 install a fresh adapter on rvOverlays, so
     * the grid returns to the category list (cond 0 overlays, cond 3 stickers) even if it last
     * showed a category's items. Case 3 needs lastPos inside 0..13, which RvBgItemsAdapter sets
     * before choosing it. Any other adType only prints.
     */
    private fun adCallBack() {
        when (adType) {
            1 -> {
                mRvOverlaysOrStickersAdapter = RvOverlaysOrStickersAdapter(0)
                rvOverlays!!.adapter = mRvOverlaysOrStickersAdapter
                mRvOverlaysOrStickersAdapter!!.notifyDataSetChanged()
            }
            2 -> {
                mRvOverlaysOrStickersAdapter = RvOverlaysOrStickersAdapter(3)
                rvOverlays!!.adapter = mRvOverlaysOrStickersAdapter
                mRvOverlaysOrStickersAdapter!!.notifyDataSetChanged()
            }
            3 -> LoadBgImagesTask().execute(arrRefCode[lastPos])
            else -> println("Fallback")
        }
    }


    /**
     * Adds a bitmap as a new sticker view and makes it the active one. The view gets a delete
     * callback that removes the view at the reported index from the list and enables the new last
     * sticker. Every view is then detached and re-attached in list order, only the newest is left
     * enabled, and the picker dialog is closed. For example, with stickers at 0 and 1, a third one
     * ends at index 2, and sPosition and mCount both become 2.
     */
    fun addStickerToFrameLayout(bitmap: Bitmap) {
        alStickerImageViewOne.add(StickerImageViewOne(this, StickerImageViewOne.StickerImageTouchListener {
            // it is the index of the removed sticker in alStickerImageViewOne. Afterwards the last
            // remaining sticker, if any, becomes active.
            alStickerImageViewOne.removeAt(it)
            if (alStickerImageViewOne.size > 0) {
                alStickerImageViewOne[alStickerImageViewOne.size - 1].enable()
                sPosition = alStickerImageViewOne.size - 1
                mCount = sPosition
            }
        }, this))
        alStickerImageViewOne[alStickerImageViewOne.size - 1].setImageBitmap(bitmap)
        // Detaching first is required: addView throws if the view already has a parent. Re-adding
        // all views keeps the frame's child order equal to the list order.
        for (stickerImageViewOne in alStickerImageViewOne) {
            flSticker!!.removeView(stickerImageViewOne)
        }
        for (stickerImageViewOne in alStickerImageViewOne) {
            flSticker!!.addView(stickerImageViewOne)
        }

        // Disables every sticker, then enables only the newest, so a single sticker is active at a
        // time.
        if (sPosition >= 0) {
            for (stickerImageViewOne in alStickerImageViewOne) {
                stickerImageViewOne.disable()
            }
            alStickerImageViewOne[alStickerImageViewOne.size - 1].enable()
        }

        // Closes the overlay or sticker picker so the new sticker is visible.
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }

        // Setting both indices to the newest sticker means the next onTouch sees no change until
        // another sticker reports a touch.
        sPosition = alStickerImageViewOne.size - 1
        mCount = sPosition

    }

    /**
     * Hides every bottom panel so a tab handler can show just its own. flRvBgImages becomes
     * INVISIBLE while the others become GONE. The alpha bar and the tab row are left as they are.
     */
    private fun hideAll() {
        flRvBgImages!!.visibility = View.INVISIBLE
        rvBgItems!!.visibility = View.GONE
        mTextLine!!.visibility = View.GONE
        mRvText!!.visibility = View.GONE
        sizeLayout.visibility = View.GONE
        shadowLayout.visibility = View.GONE
        opacityLayout.visibility = View.GONE
        mImageEffectsDone!!.visibility = View.GONE
        mSurfaceView!!.visibility = View.GONE
        mRvEffects!!.visibility = View.GONE
        mTextLine!!.visibility = View.GONE
    }

    /**
     * True only when an active network exists and reports connected. It is checked before each
     * tab's remote load and inside each Parse callback.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Fetches the overlay category list. A Parse query on AppXML picks the row with refCode 270,
     * reading only jsonFile and jsonChangeTag. Its jsonFile URL is then fetched by
     * makeJsonObjectRequestOverlays. A failed query or missing network leaves alOverlays empty
     * without notice. Only an exception while building the query shows the toast.
     */
    private fun loadOverlays() {
        try {
            val query = ParseQuery.getQuery<ParseObject>("AppXML")
            query.selectKeys(listOf("jsonFile", "jsonChangeTag"))
            query.whereEqualTo("refCode", 270)
            // getFirstInBackground does the lookup off the calling thread and later calls back
            // with either the first matching row or a non-null e.
            query.getFirstInBackground { `object`, e ->
                if (e == null) {
                    try {
                        // The cast throws when jsonFile is absent or not a file. The catch below
                        // only logs it, so the list stays empty.
                        val fileObject = `object`.get("jsonFile") as ParseFile
                        if (isNetworkAvailable()) {
                            val jsonurl = fileObject.url
                            makeJsonObjectRequestOverlays(jsonurl)
                        }
                    } catch (ex: Exception) {
                        try {
                            ex.printStackTrace()
                        } catch (exx: IllegalStateException) {
                            exx.printStackTrace()
                        }

                    }

                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same flow as loadOverlays, for the sticker category list at refCode 201, ending in
     * makeJsonObjectRequestStickers.
     */
    private fun loadStickers() {
        try {
            val query = ParseQuery.getQuery<ParseObject>("AppXML")
            query.selectKeys(listOf("jsonFile", "jsonChangeTag"))
            query.whereEqualTo("refCode", 201)
            query.getFirstInBackground { `object`, e ->
                if (e == null) {
                    try {
                        val fileObject = `object`.get("jsonFile") as ParseFile
                        if (isNetworkAvailable()) {
                            val jsonurl = fileObject.url
                            makeJsonObjectRequestStickers(jsonurl)
                        }
                    } catch (ex: Exception) {
                        try {
                            ex.printStackTrace()
                        } catch (exx: IllegalStateException) {
                            exx.printStackTrace()
                        }

                    }

                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same flow for one category's items. refCode is the tapped category's id, and type
     * ("overlays" or "stickers") names the JSON array the response will be read from.
     */
    private fun loadSubStickersOrSubOverlays(refCode: Int, type: String) {
        try {
            val query = ParseQuery.getQuery<ParseObject>("AppXML")
            query.selectKeys(listOf("jsonFile", "jsonChangeTag"))
            query.whereEqualTo("refCode", refCode)
            query.getFirstInBackground { `object`, e ->
                if (e == null) {
                    try {
                        val fileObject = `object`.get("jsonFile") as ParseFile
                        if (isNetworkAvailable()) {
                            val jsonurl = fileObject.url
                            makeJsonObjectRequestSubStickersOrSubOverlays(jsonurl, type)
                        }
                    } catch (ex: Exception) {
                        try {
                            ex.printStackTrace()
                        } catch (exx: IllegalStateException) {
                            exx.printStackTrace()
                        }

                    }

                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }

    private fun makeJsonObjectRequestBackground(jsonUrl: String) {
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, jsonUrl, null, Response.Listener { response ->
            try {
                val imageUrl = response.getString("imageurl")
                val jsonArray = response.getJSONArray("backgrounds")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val bgPOJO = BgPOJO()
                    val jsonObject = jsonArray.getJSONObject(i)
                    if (jsonObject.has("name")) {
                        bgPOJO.name = jsonObject.getString("name")
                    }
                    if (jsonObject.has("version")) {
                        bgPOJO.version = jsonObject.getString("version")
                    }
                    if (jsonObject.has("image")) {
                        bgPOJO.image = imageUrl+jsonObject.getString("image")
                    }
                    // Appends to a list LoadBgImagesTask cleared, so the grid shows only this
                    // category.
                    alBgPOJO.add(bgPOJO)
                }
                rvBgItemsImagesAdapter!!.notifyDataSetChanged()
                // With no backgrounds no thumbnail loads to dismiss the dialog.
                if (alBgPOJO.isEmpty()) mProgressDialog!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                mProgressDialog!!.dismiss()
            }
        }, Response.ErrorListener {
            mProgressDialog!!.dismiss()
        })
        // The request goes on the application's shared Volley queue. Volley delivers both
        // listeners on the main thread, so they may touch views.
        MachoApplication.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Fills alOverlays from a JSON object with an "imageUrl" prefix (camel case, unlike the
     * background JSON) and a "categories" array. Each entry's optional name, version, packageId,
     * id and image go into an OverlayCategoryPojo. id later serves as the refCode of that
     * category's items. Request failures are ignored.
     */
    private fun makeJsonObjectRequestOverlays(jsonUrl: String) {
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, jsonUrl, null, Response.Listener { response ->
            try {
                val imageUrl = response.getString("imageUrl")
                // replace swaps every occurrence of the first host string for the second before
                // the prefix is joined to image names.
                val imageurl = imageUrl.replace("legacy-host.example", "current-host.example")
                val jsonArray = response.getJSONArray("categories")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val overlayCategoryPojo = OverlayCategoryPojo()
                    val jsonObject = jsonArray.getJSONObject(i)
                    if (jsonObject.has("name")) {
                        overlayCategoryPojo.name = jsonObject.getString("name")
                    }
                    if (jsonObject.has("version")) {
                        overlayCategoryPojo.version = jsonObject.getString("version")
                    }
                    if (jsonObject.has("packageId")) {
                        overlayCategoryPojo.packageId = jsonObject.getString("packageId")
                    }
                    if (jsonObject.has("id")) {
                        overlayCategoryPojo.id = jsonObject.getString("id")
                    }
                    if (jsonObject.has("image")) {
                        overlayCategoryPojo.image = imageurl + jsonObject.getString("image")
                    }
                    // A grid already open is notified below; otherwise the list reaches the
                    // screen when adCallBack next builds the cond 0 adapter.
                    alOverlays.add(overlayCategoryPojo)
                }
                mRvOverlaysOrStickersAdapter?.notifyDataSetChanged()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {

        })
        MachoApplication.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Same parsing as the overlay list, into StickerCategoryPojo items in alStickers, with the
     * same host rewrite on the image prefix.
     */
    private fun makeJsonObjectRequestStickers(jsonUrl: String) {
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, jsonUrl, null, Response.Listener { response ->
            try {
                val imageUrl = response.getString("imageUrl")
                val imageurl = imageUrl.replace("legacy-host.example", "current-host.example")
                val jsonArray = response.getJSONArray("categories")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val stickerCategoryPojo = StickerCategoryPojo()
                    val jsonObject = jsonArray.getJSONObject(i)
                    if (jsonObject.has("name")) {
                        stickerCategoryPojo.name = jsonObject.getString("name")
                    }
                    if (jsonObject.has("version")) {
                        stickerCategoryPojo.version = jsonObject.getString("version")
                    }
                    if (jsonObject.has("image")) {
                        stickerCategoryPojo.image = imageurl + jsonObject.getString("image")
                    }
                    if (jsonObject.has("packageId")) {
                        stickerCategoryPojo.packageId = jsonObject.getString("packageId")
                    }
                    if (jsonObject.has("id")) {
                        stickerCategoryPojo.id = jsonObject.getString("id")
                    }
                    // As with overlays, an open grid is notified below, or the list is shown
                    // when adCallBack builds the cond 3 adapter.
                    alStickers.add(stickerCategoryPojo)
                }
                mRvOverlaysOrStickersAdapter?.notifyDataSetChanged()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {

        })
        MachoApplication.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Fills alSubStickersOrSubOverlays from the array named by type, which the category tap chose.
     * Each item takes its optional name, changeTag, prefixed image and productId.
     */
    private fun makeJsonObjectRequestSubStickersOrSubOverlays(jsonUrl: String, type: String) {
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, jsonUrl, null, Response.Listener { response ->
            try {
                val imageUrl = response.getString("imageUrl")
                val imageurl = imageUrl.replace("legacy-host.example", "current-host.example")
                val jsonArray = response.getJSONArray(type)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val subBannerOverlayPojo = SubBannerOverlayPojo()
                    val jsonObject = jsonArray.getJSONObject(i)
                    if (jsonObject.has("name")) {
                        subBannerOverlayPojo.name = jsonObject.getString("name")
                    }
                    if (jsonObject.has("changeTag")) {
                        subBannerOverlayPojo.changeTag = jsonObject.getString("changeTag")
                    }
                    if (jsonObject.has("image")) {
                        subBannerOverlayPojo.image = imageurl + jsonObject.getString("image")
                    }
                    if (jsonObject.has("productId")) {
                        subBannerOverlayPojo.productId = jsonObject.getString("productId")
                    }
                    alSubStickersOrSubOverlays.add(subBannerOverlayPojo)
                }
                // Installing a cond 1 adapter switches the dialog grid from the category list to
                // this category's items. The dialog is then shown in case it was closed while the
                // request ran.
                mRvOverlaysOrStickersAdapter = RvOverlaysOrStickersAdapter(1)
                rvOverlays!!.adapter = mRvOverlaysOrStickersAdapter
                mRvOverlaysOrStickersAdapter!!.notifyDataSetChanged()

                if (mDialog != null) {
                    mDialog!!.show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {

        })
        MachoApplication.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Asks the system for perms. The answer arrives in the activity's onRequestPermissionsResult
     * under requestCode.
     */
    private fun requestForPermissions(perms: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, perms, requestCode)
    }

    /**
     * Copies GPUImage's rendering of the current image with its current filter into ivBgMainImage.
     * Any exception is only logged and leaves the old image. sBgBitmap is not changed, so
     * reopening Effects starts again from it.
     */
    private fun setBitmap() {
        try {
            ivBgMainImage!!.setImageBitmap(mGPUImage!!.bitmapWithFilterApplied)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Starts a background category load. onPreExecute runs on the main thread and prepares the
     * screen. doInBackground only sets up a Parse query, which itself returns at once. So
     * onPostExecute has nothing to do, and the results arrive later through the Parse and Volley
     * callbacks.
     */
    inner class LoadBgImagesTask : AsyncTask<Int, Void, Void>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Clearing first keeps the previous category's backgrounds out of the new list.
            alBgPOJO.clear()
            flRvBgImages!!.visibility = View.VISIBLE
            alphalayout!!.visibility=View.GONE
            if (mProgressDialog != null) {
                // The dialog is not cancelable. It is dismissed by the first thumbnail load in
                // RvBgItemsImagesAdapter, whether that load succeeds or fails, or when the list
                // cannot load or is empty.
                mProgressDialog!!.show()
            }
        }

        override fun doInBackground(vararg integers: Int?): Void? {
            // The refCode passed by adCallBack. The !! throws if execute was called with no
            // argument.
            loadBackgrounds(integers[0]!!)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
        }
    }

    /**
     * Resolves the background category's refCode to its jsonFile URL, then fetches it. Failures
     * end the loading dialog and the list stays empty.
     */
    fun loadBackgrounds(refCode: Int) {
        // Runs on the AsyncTask's worker thread. Only the query setup happens there, since
        // getFirstInBackground hands the lookup to Parse.
        try {
            val query = ParseQuery.getQuery<ParseObject>("AppXML")
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"))
            query.whereEqualTo("refCode", refCode)
            query.getFirstInBackground { `object`, e ->
                if (e == null) {
                    try {
                        val fileObject = `object`.get("jsonFile") as ParseFile
                        if (isNetworkAvailable()) {
                            val jsonurl = fileObject.url
                            makeJsonObjectRequestBackground(jsonurl)
                        } else {
                            mProgressDialog!!.dismiss()
                        }
                    } catch (ex: Exception) {
                        try {
                            ex.printStackTrace()
                        } catch (exx: IllegalStateException) {
                            exx.printStackTrace()
                        }
                        mProgressDialog!!.dismiss()
                    }

                } else {
                    mProgressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Binds the five tool tabs. A click runs hideAll, shows the panel of the tapped tab, records
     * it as selected and rebinds all tabs to move the highlight. Overlays and Stickers need
     * network: they set adType, let adCallBack install the category grid, then open mDialog.
     * Effects loads the current sBgBitmap into GPUImage.
     */
    inner class RvBgMainCategoryAdapter : RecyclerView.Adapter<RvBgMainCategoryAdapter.ViewHolder>() {
        /**
         * Selected tab, or -1 so none is highlighted at start. The click handler's pos refers to
         * this field, not the activity's field of the same name.
         */
        var pos = -1

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_bg_main_category, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            Picasso.get().load(arrBgMainCategoryImages[i]).into(viewHolder.ivBgMainCategory)
            viewHolder.tvBgMainCategory.text = arrBgMainCategoryText[i]
            viewHolder.llBgMainCategory.setOnClickListener {
                // adapterPosition is read at click time, as i belongs to the bind and can be out
                // of date by then.
                when (viewHolder.adapterPosition) {
                    0 -> {
                        hideAll()
                        if (rvBgItems!!.visibility == View.GONE) {
                            // Shows the background category row with its line. Its categories then
                            // lead to the remote grid.
                            rvBgItems!!.visibility = View.VISIBLE
                        }
                        if (mTextLine!!.visibility == View.GONE) {
                            mTextLine!!.visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        hideAll()
                        if (!isNetworkAvailable()) {
                            // Offline, only the toast appears and the grid dialog is not opened,
                            // though the tab still becomes selected below.
                            Toast.makeText(this@BackgroundsActivity, "please enable internet for more overlays", Toast.LENGTH_SHORT).show()
                        } else {
                            adType = 1
                            adCallBack()
                            if (mDialog != null) {
                                mDialog!!.show()
                            }
                        }
                    }
                    2 -> {
                        hideAll()
                        if (!isNetworkAvailable()) {
                            Toast.makeText(this@BackgroundsActivity, "please enable internet for more stickers", Toast.LENGTH_SHORT).show()
                        } else {
                            adType = 2
                            adCallBack()
                            if (mDialog != null) {
                                mDialog!!.show()
                            }
                        }
                    }
                    3 -> {
                        hideAll()
                        // Text tab: shows the nine text buttons. The size, shadow and opacity
                        // panels stay hidden until a button opens one.
                        mRvText!!.visibility = View.VISIBLE
                        mTextLine!!.visibility = View.VISIBLE
                    }
                    4 -> {
                        hideAll()
                        mImageEffectsDone!!.visibility = View.VISIBLE
                        mSurfaceView!!.visibility = View.VISIBLE
                        mRvEffects!!.visibility = View.VISIBLE
                        mTextLine!!.visibility = View.VISIBLE
                        mImageEffectsDone!!.setImageResource(R.drawable.done)
                        // Handed over on every tap, because RetrieveTask may not have finished
                        // when onCreate first set the image. The save button also replaces
                        // sBgBitmap later.
                        mGPUImage!!.setImage(sBgBitmap)
                    }
                }
                pos=viewHolder.adapterPosition
                // Rebinding every tab lets the old tab take the black tint and the new one the
                // accent color.
                notifyDataSetChanged()
            }
            viewHolder.ivBgMainCategory.setColorFilter(if (pos == i) activatedColor else deactivatedColor)
            viewHolder.tvBgMainCategory.setTextColor(if (pos == i) activatedColor else deactivatedColor)
        }

        override fun getItemCount(): Int {
            return arrBgMainCategoryImages.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivBgMainCategory: ImageView = itemView.findViewById(R.id.ivBgMainCategory)
            val tvBgMainCategory: TextView = itemView.findViewById(R.id.tvBgMainCategory)
            val llBgMainCategory: LinearLayout = itemView.findViewById(R.id.llBgMainCategory)
            init {
                // Fixed width, one sixth of the screen by integer division. For example, 1080 / 6
                // = 180 px.
                llBgMainCategory.layoutParams=ViewGroup.LayoutParams(screenWidth/6,ViewGroup.LayoutParams.MATCH_PARENT)
            }

        }
    }

    /**
     * Binds the fourteen local background categories. A tap records lastPos, moves the highlight
     * and, when online, sets adType to 3 so adCallBack starts LoadBgImagesTask with that
     * category's refCode.
     */
    inner class RvBgItemsAdapter : RecyclerView.Adapter<RvBgItemsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_bg_category, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            // Each bind decodes the full resource bitmap on the main thread.
            viewHolder.ivBgItemImage.setImageBitmap(BitmapFactory.decodeResource(resources, arrBgItemImages[i]))
            viewHolder.tvBgItemText.text = arrBgItemNames[i]
            viewHolder.mLlBgItem.setOnClickListener {
                // adapterPosition is -1 while the holder has no current position. The guard keeps
                // that value from being used as lastPos and as an array index.
                if (viewHolder.adapterPosition>=0) {
                    try {
                        // lastPos must be set before adCallBack, which reads arrRefCode[lastPos].
                        lastPos = viewHolder.adapterPosition
                        notifyDataSetChanged()
                        if (isNetworkAvailable()) {
                            adType = 3
                            adCallBack()
                        } else {
                            Toast.makeText(this@BackgroundsActivity, "please enable internet for backgrounds...", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            viewHolder.ivBgItemImage.setColorFilter(if (lastPos == i) activatedColor else deactivatedColor)
            viewHolder.tvBgItemText.setTextColor(if (lastPos == i) activatedColor else deactivatedColor)
        }

        override fun getItemCount(): Int {
            return arrBgItemImages.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivBgItemImage: ImageView = itemView.findViewById(R.id.ivBgItemImage)
            val tvBgItemText: TextView = itemView.findViewById(R.id.tvBgItemText)
            val mLlBgItem: LinearLayout = itemView.findViewById(R.id.ll_bg_item)
        }
    }

    /**
     * Binds the remote background thumbnails from alBgPOJO. Each load's callback closes the
     * loading dialog if it is still up. Tapping a thumbnail loads that image into
     * ivBackgroundImage and closes the grid.
     */
    inner class RvBgItemsImagesAdapter : RecyclerView.Adapter<RvBgItemsImagesAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_bg_sub_category, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            if (alBgPOJO.size > 0) {
                Picasso.get().load(alBgPOJO[i].image).placeholder(R.drawable.progspin).into(viewHolder.ivBgItemFullImage, object : Callback {
                    // the loading dialog stays up until a background thumbnail has arrived
                    override fun onSuccess() {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                    override fun onError(e: Exception?) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                })
                viewHolder.ivBgItemFullImage.setOnClickListener {
                    // Clears the white fill set by the delete button, so only the loaded image
                    // shows.
                    ivBackgroundImage!!.setBackgroundColor(Color.TRANSPARENT)
                    // The full image is loaded by adapterPosition at tap time, from the same URL
                    // as the thumbnail.
                    Picasso.get().load(alBgPOJO[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(ivBackgroundImage)
                    // Closing the grid and restoring the alpha bar matches what the hide and
                    // delete buttons do.
                    flRvBgImages!!.visibility = View.INVISIBLE
                    alphalayout!!.visibility=View.VISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return alBgPOJO.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivBgItemFullImage: ImageView = itemView.findViewById(R.id.ivBgItemFullImage)
        }
    }

    // cond: 0 overlay categories, 1 sub stickers or sub overlays, 2 bitmaps, 3 sticker categories
    inner class RvOverlaysOrStickersAdapter(private val cond: Int) : RecyclerView.Adapter<RvOverlaysOrStickersAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_overlays_or_stickers, viewGroup, false))
        }

        /**
         * Binding depends on cond. Cond 0 and 3 show category thumbnails and names, and a tap
         * requests that category's items. Cond 1 and 2 show item thumbnails, and a tap loads the
         * full image into a Picasso Target whose bitmap is added as a sticker. A failed load is
         * ignored, so nothing is added.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            when (cond) {
                0 ->
                    if (alOverlays.size > 0) {
                        Picasso.get().load(alOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(viewHolder.iv_image_grid)
                        viewHolder.tv_image_grid.text = alOverlays[viewHolder.adapterPosition].name
                        viewHolder.ll_image_grid.setOnClickListener {
                            // Emptied before the request so the response holds only the new
                            // category. The response then installs the cond 1 adapter.
                            alSubStickersOrSubOverlays.clear()

                            packageID = alOverlays[viewHolder.adapterPosition].packageId
                            isStickers = false

                            val refCode = alOverlays[viewHolder.adapterPosition].id

                            // The category's id string is used as the refCode of its item list,
                            // and "overlays" names the array to read.
                            loadSubStickersOrSubOverlays(Integer.parseInt(refCode), "overlays")
                        }
                    } else {
                        Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(viewHolder.iv_image_grid)
                        viewHolder.iv_image_grid.setOnClickListener {
                            Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(object : Target {
                                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                    addStickerToFrameLayout(bitmap)
                                }

                                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                                }

                                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                                }
                            }.also { mItemTarget = it })
                        }
                    }
                1 -> {
                    Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(viewHolder.iv_image_grid)
                    viewHolder.iv_image_grid.setOnClickListener {
                        // The bitmap goes to addStickerToFrameLayout, which also closes the picker
                        // dialog.
                        Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(object : Target {
                            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                addStickerToFrameLayout(bitmap)
                            }

                            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            }

                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                            }
                        }.also { mItemTarget = it })
                    }
                }
                2 -> {
                    Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(viewHolder.iv_image_grid)
                    viewHolder.iv_image_grid.setOnClickListener {
                        Picasso.get().load(alSubStickersOrSubOverlays[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(object : Target {
                            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                addStickerToFrameLayout(bitmap)
                            }

                            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            }

                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                            }
                        }.also { mItemTarget = it })
                    }
                }
                // Sticker categories: same as cond 0, but marks isStickers and reads the
                // "stickers" array.
                3 -> if (alStickers.size > 0) {
                    Picasso.get().load(alStickers[viewHolder.adapterPosition].image).placeholder(R.drawable.progspin).into(viewHolder.iv_image_grid)
                    viewHolder.tv_image_grid.text = alStickers[viewHolder.adapterPosition].name
                    viewHolder.ll_image_grid.setOnClickListener {
                        alSubStickersOrSubOverlays.clear()
                        packageID = alStickers[viewHolder.adapterPosition].packageId
                        isStickers = true
                        val refCode = alStickers[viewHolder.adapterPosition].id
                        loadSubStickersOrSubOverlays(Integer.parseInt(refCode), "stickers")
                    }
                }
            }
        }

        /**
         * Item count of the list chosen by cond. An unknown cond gives 0, so nothing is bound.
         */
        override fun getItemCount(): Int {
            return when (cond) {
                0 -> alOverlays.size
                3 -> alStickers.size
                1 -> alSubStickersOrSubOverlays.size
                2 -> arrBitmap.size
                else -> 0
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ll_image_grid: LinearLayout
            var iv_image_grid: ImageView
            var tv_image_grid: TextView

            init {
                ll_image_grid = itemView.findViewById(R.id.ll_image_grid)
                iv_image_grid = itemView.findViewById(R.id.iv_image_grid)
                tv_image_grid = itemView.findViewById(R.id.tv_image_grid)
            }
        }
    }

    /**
     * Binds the nine text buttons. Button 0 adds a new centered TextSticker with default text and
     * a transparent background. Every other button acts on mStickerView.currentSticker only when
     * it is a TextSticker, and otherwise shows "please add text". Buttons 6 to 8 swap the button
     * row for a seek bar panel, whose OK button restores the row.
     */
    inner class RvTextAdapter : RecyclerView.Adapter<RvTextAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_rv_text, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            Picasso.get().load(mArrTextBtn[i]).placeholder(R.drawable.progspin).into(viewHolder.mImageRvText)
            viewHolder.mImageRvText.setOnClickListener {
                when (viewHolder.adapterPosition) {
                    0 -> {
                        val sticker = TextSticker(this@BackgroundsActivity)
                        sticker.setText("Hello, world!")

                        val drawable = ContextCompat.getDrawable(this@BackgroundsActivity, R.drawable.sticker_transparent_background)
                        if (drawable != null) {
                            sticker.setBackground(drawable)
                        }

                        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)

                        // resizeText is called after the text and alignment are set, in the same
                        // order as the sticker built in onCreate.
                        sticker.resizeText()
                        mStickerView!!.addSticker(sticker)

                        Toast.makeText(this@BackgroundsActivity, "Double tap text to edit text", Toast.LENGTH_LONG).show()

                    }
                    1 -> {
                        if (mStickerView!!.currentSticker is TextSticker) {
                            (mStickerView!!.currentSticker as TextSticker).setBold(true)
                            mStickerView!!.invalidate()
                        } else {
                            Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                        }
                    }
                    2 -> if (mStickerView!!.currentSticker is TextSticker) {
                        (mStickerView!!.currentSticker as TextSticker).setSkew(-0.25f)
                        mStickerView!!.invalidate()
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    3 -> if (mStickerView!!.currentSticker is TextSticker) {
                        (mStickerView!!.currentSticker as TextSticker).setUnderline(true)
                        mStickerView!!.invalidate()
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    // Lists the FontProvider names. The chosen name plus ".ttf" is loaded from
                    // assets, so "Roboto" becomes "Roboto.ttf". The typeface goes to the current
                    // sticker, which is then resized and redrawn.
                    4 -> if (mStickerView!!.currentSticker is TextSticker) {
                        val fontNames: List<String>
                        fontNames = fontProvider!!.getFontNames()
                        val fontAdapter = FontListAdapter(this@BackgroundsActivity, fontNames, fontProvider)

                        AlertDialog.Builder(this@BackgroundsActivity)
                                .setTitle("SELECT FONT")
                                .setAdapter(fontAdapter) { dialog, which ->
                                    if (this@BackgroundsActivity.mSticker != null) {
                                        val fontName = fontNames[which]
                                        val fontExtensionName = "$fontName.ttf"
                                        // createFromAsset throws if no asset of that name exists.
                                        val customFont = Typeface.createFromAsset(resources.assets, fontExtensionName)

                                        (mStickerView!!.currentSticker as TextSticker).setTypeface(customFont)
                                        (mStickerView!!.currentSticker as TextSticker).resizeText()
                                        mStickerView!!.invalidate()
                                    }
                                }
                                .show()

                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    5 -> if (mStickerView!!.currentSticker is TextSticker) {
                        // The picker starts at white. The OK callback checks currentSticker again,
                        // since the selection can change while the dialog is open.
                        ColorPickerDialogBuilder
                                .with(this@BackgroundsActivity)
                                .setTitle("select color")
                                .initialColor(Color.WHITE)
                                .setColorShape(ColorPickerView.ColorShape.CIRCLE)
                                .density(8)
                                .setPositiveButton("ok") { dialog, selectedColor, allColors ->
                                    if (mStickerView!!.currentSticker is TextSticker) {
                                        (mStickerView!!.currentSticker as TextSticker).setTextColor(selectedColor)
                                        mStickerView!!.invalidate()
                                    }
                                }
                                .setNegativeButton("cancel") { dialog, which -> }
                                .build()
                                .show()
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    6 -> if (mStickerView!!.currentSticker is TextSticker) {
                        mRvText!!.visibility = View.GONE
                        shadowLayout.visibility = View.GONE
                        opacityLayout.visibility = View.GONE
                        // Size panel. The other two panels are hidden so only one seek bar shows.
                        sizeLayout.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    7 -> if (mStickerView!!.currentSticker is TextSticker) {
                        mRvText!!.visibility = View.GONE
                        shadowLayout.visibility = View.VISIBLE
                        opacityLayout.visibility = View.GONE
                        sizeLayout.visibility = View.GONE
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                    8 -> if (mStickerView!!.currentSticker is TextSticker) {
                        mRvText!!.visibility = View.GONE
                        shadowLayout.visibility = View.GONE
                        opacityLayout.visibility = View.VISIBLE
                        sizeLayout.visibility = View.GONE
                    } else {
                        Toast.makeText(this@BackgroundsActivity, "please add text ", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }

        override fun getItemCount(): Int {
            return mArrTextBtn.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mImageRvText: ImageView = itemView.findViewById(R.id.image_rv_text)
        }
    }




    /**
     * Asks before leaving. Exit opens MainActivity2 and finishes this activity without writing
     * anything, unlike the save button. Cancel just closes the dialog. super.onBackPressed is
     * never called, so Back only shows this dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle("Exit?").setMessage("Are you sure want to exit And Save Croped Image?").setIcon(R.mipmap.ic_launcher)

        builder.setPositiveButton("Exit") { dialog, which ->
            startActivity(Intent(this@BackgroundsActivity, MainActivity2::class.java))
            dialog.dismiss()
            this@BackgroundsActivity.finish()
        }

        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        val dialog = builder.create()

        dialog.show()
    }


    /**
     * Wires the screen. Tab colors and screen width come before the tab adapter so its holders can
     * use them. The progress dialog exists before any background load can start. The overlay and
     * sticker category lists are requested once here. Every view that hideAll or the click
     * handlers touch is assigned before the user can tap anything. The TextSticker setup ends with
     * the edit-on-double-tap listener.
     */
    @SuppressLint("ClickableViewAccessibility", "WrongThread")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backgrounds)

        activatedColor = resources.getColor(R.color.colorPrimary)
        deactivatedColor = resources.getColor(R.color.black)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Read before the tab adapter creates holders, as each holder sizes itself from it.
        screenWidth = displayMetrics.widthPixels

        mLlloadBarItem = findViewById(R.id.bgloadbaritem)
        rvBgMainCategory = findViewById(R.id.rvBgMainCategory)
        val rvBgMainCategoryAdapter = RvBgMainCategoryAdapter()
        rvBgMainCategory!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvBgMainCategory!!.adapter = rvBgMainCategoryAdapter
        rvBgMainCategoryAdapter.notifyDataSetChanged()

        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setMessage("loading backgrounds...")
        mProgressDialog!!.setCancelable(false)
        ivBackgroundImage = findViewById(R.id.ivBackgroundImage)
        alphalayout=findViewById(R.id.alphalayout)
        alphaseekbar=findViewById(R.id.alphaseekbar)
        ivBgMainImage = findViewById(R.id.image_bg_main_image)

        // Loads "MyImage" off the main thread. Until it finishes sBgBitmap is null, so the
        // setImage call below may receive null; the Effects tab hands the image over again.
        val retrieveTask = RetrieveTask()
        retrieveTask.execute()


        mRvEffects = findViewById(R.id.rv_effects)
        mRvEffects!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val rvEffectsAdapter = RvEffectsAdapter(layoutInflater, this, this)
        mRvEffects!!.adapter = rvEffectsAdapter
        mSurfaceView = findViewById(R.id.sv_effects)
        mGPUImage = GPUImage(this)
        // The cast requires sv_effects in the layout to be a GLSurfaceView, or onCreate throws.
        mGPUImage!!.setGLSurfaceView(mSurfaceView as GLSurfaceView)
        mGPUImage!!.setImage(sBgBitmap)
        mGPUImage!!.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        mImageEffectsDone = findViewById(R.id.image_effects_done)
        // Applies the filtered image and closes all panels, but only while the effects list is
        // visible.
        mImageEffectsDone!!.setOnClickListener {
            if (mRvEffects!!.visibility == View.VISIBLE) {
                setBitmap()
                hideAll()
            } else {
                println("Do Nothing")
            }
        }


        // The image starts at alpha 235 of 255. Progress of 20 or less is ignored, so the image
        // keeps the last alpha above 20. For example, dragging from 50 straight to 10 leaves it at
        // 50.
        alphaseekbar!!.progress=235
        ivBgMainImage!!.imageAlpha = 235

        alphaseekbar!!.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress>20){
                    ivBgMainImage!!.imageAlpha=progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Removes the background image and paints a white fill in its place, then closes the grid
        // and shows the alpha bar.
        findViewById<View>(R.id.ivBgDelete).setOnClickListener {
            ivBackgroundImage!!.setImageBitmap(null)
            ivBackgroundImage!!.setBackgroundColor(Color.WHITE)
            flRvBgImages!!.visibility = View.INVISIBLE
            alphalayout!!.visibility=View.VISIBLE
        }

        findViewById<View>(R.id.ivBgHide).setOnClickListener {
            flRvBgImages!!.visibility = View.INVISIBLE
            alphalayout!!.visibility=View.VISIBLE
        }
        save=findViewById(R.id.save)
        // Deactivates every sticker, locks the text stickers and hides ll_bg_hide_when_save before
        // capturing mFlBgSave. The captured frame then contains only the composition.
        save!!.setOnClickListener {
            for (stickerImageViewOne in alStickerImageViewOne) {
                stickerImageViewOne.disable()
            }
            mStickerView!!.setLocked(true)
            findViewById<View>(R.id.ll_bg_hide_when_save).visibility = View.GONE

            if (alStickerImageViewOne.size > 0) {
                alStickerImageViewOne[sPosition].disable()
            }

            mFlBgSave!!.isDrawingCacheEnabled = true
            // The cache bitmap is copied before the cache is turned off.
            sBgBitmap = Bitmap.createBitmap(mFlBgSave!!.drawingCache)
            mFlBgSave!!.isDrawingCacheEnabled = false

            val saveTask = SaveTask()
            // SaveTask gets its own copy to write on its worker thread, while sBgBitmap stays with
            // the activity.
            saveTask.execute(Bitmap.createBitmap(sBgBitmap!!))

        }

        mTextLine = findViewById(R.id.tvBgLine)
        mTextLine!!.visibility = View.GONE

        flRvBgImages = findViewById(R.id.flRvBgImages)
        flSticker = findViewById(R.id.flSticker)

        rvBgItems = findViewById(R.id.rvBgItems)
        rvBgItems!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val rvBgItemsAdapter = RvBgItemsAdapter()
        rvBgItems!!.adapter = rvBgItemsAdapter
        rvBgItemsAdapter.notifyDataSetChanged()

        rvBgItemsImages = findViewById(R.id.rvBgItemsImages)
        // Backgrounds show in two columns.
        rvBgItemsImages!!.layoutManager = GridLayoutManager(this, 2)
        rvBgItemsImagesAdapter = RvBgItemsImagesAdapter()
        rvBgItemsImages!!.adapter = rvBgItemsImagesAdapter
        rvBgItemsImagesAdapter!!.notifyDataSetChanged()

        mRvText = findViewById(R.id.rv_text)
        val rvTextAdapter = RvTextAdapter()
        mRvText!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRvText!!.adapter = rvTextAdapter
        rvTextAdapter.notifyDataSetChanged()


        // Full-screen dialog whose window background is t_color. rvOverlays is found inside it
        // rather than in the activity layout.
        mDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        mDialog!!.setContentView(R.layout.dialog_stickers_or_overlays)

        if (mDialog!!.window != null) {
            val window = mDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.t_color)))
        }

        rvOverlays = mDialog!!.findViewById(R.id.rv_overlays)
        mDialog!!.findViewById<View>(R.id.ivHide).setOnClickListener {
            if (mDialog != null) {
                if (mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                }
            }
        }
        rvOverlays!!.layoutManager = GridLayoutManager(this, 3)
        // Both category lists are requested once. Later tab taps only build adapters over what has
        // arrived, and a response notifies a grid that is already open.
        loadOverlays()
        loadStickers()

        mRlAdContainer = findViewById(R.id.rl_banner)
        mRlAdContainer!!.visibility = View.GONE

        // The category row stays hidden until the BG tab is tapped.
        rvBgItems!!.visibility = View.GONE

        mFlBgSave = findViewById(R.id.fl_bg_save)

        mStickerView = findViewById(R.id.sv_main)


        shadowLayout = findViewById(R.id.ll_shadow)
        opacityLayout = findViewById(R.id.ll_opacity)
        sizeLayout = findViewById(R.id.ll_size)

        val size = findViewById<View>(R.id.sb_size) as SeekBar
        size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (mStickerView!!.currentSticker is TextSticker) {
                    val currentSticker = mStickerView!!.currentSticker as TextSticker
                    // Text size is progress plus 100. For example, progress 50 sets 150.
                    currentSticker.setTextSize((progress + 100).toFloat())
                    mStickerView!!.invalidate()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        val shadow = findViewById<View>(R.id.sb_shadow) as SeekBar

        shadow.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (mStickerView!!.currentSticker is TextSticker) {
                    val currentSticker = mStickerView!!.currentSticker as TextSticker
                    // Integer division gives shadow steps of 8. Progress 20 sets 2.0, and progress
                    // 7 sets 0.0.
                    currentSticker.setShadow((progress / 8).toFloat())
                    mStickerView!!.invalidate()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        val opacity = findViewById<View>(R.id.sb_opacity) as SeekBar
        // Starts at 255. The value passed is progress / 1.2 truncated, so 255 gives 212 and 100
        // gives 83.
        opacity.progress = 255
        opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (mStickerView!!.currentSticker is TextSticker) {
                    val currentSticker = mStickerView!!.currentSticker as TextSticker
                    currentSticker.setOpacity((progress / 1.2).toInt())
                    mStickerView!!.invalidate()

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Each OK button closes its panel and brings back the text button row.
        findViewById<View>(R.id.button_size_ok).setOnClickListener {
            sizeLayout.visibility = View.GONE
            mRvText!!.visibility = View.VISIBLE
        }

        findViewById<View>(R.id.button_shadow_ok).setOnClickListener {
            shadowLayout.visibility = View.GONE
            mRvText!!.visibility = View.VISIBLE
        }

        findViewById<View>(R.id.button_opacity_ok).setOnClickListener {
            opacityLayout.visibility = View.GONE
            mRvText!!.visibility = View.VISIBLE
        }

        // Corner icons: delete at top right, resize at bottom right, horizontal flip at top left,
        // vertical flip at bottom left.
        val deleteIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_sticker_delete), StickerIcon.RIGHT_TOP)
        deleteIcon.iconEvent = DeleteIconEvent()
        val zoomIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_resize), StickerIcon.RIGHT_BOTTOM)
        zoomIcon.iconEvent = ResizeIconEvent()
        val flipIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip_horizontal), StickerIcon.LEFT_TOP)
        flipIcon.iconEvent = FlipHorizontallyEvent()
        val flipIcon1 = StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip_vertical), StickerIcon.LEFT_BOTTOM)
        flipIcon1.iconEvent = FlipVerticallyEvent()

        mStickerView!!.icons = listOf(deleteIcon, zoomIcon, flipIcon, flipIcon1)
        // Unlocked for editing. The save button locks it before capturing.
        mStickerView!!.setLocked(false)
        mStickerView!!.setConstrained(true)

        // mSticker is configured here but is not added to mStickerView. Text button 0 adds its own
        // new sticker.
        mSticker = TextSticker(this)
        fontProvider = FontProvider(resources)
        val drawable = ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background)
        if (drawable != null) {
            mSticker!!.setBackground(drawable)
        }
        mSticker!!.setText("Hello, world!")
        mSticker!!.setTextColor(Color.BLACK)
        mSticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        mSticker!!.resizeText()
        mStickerView!!.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {

            }

            override fun onStickerClicked(sticker: Sticker) {

            }

            override fun onStickerDeleted(sticker: Sticker) {

            }

            // Opens a non-cancelable edit dialog filled with the current text sticker's text.
            // Update Text writes the typed text back and resizes the sticker only when the input
            // is not empty, so an empty input keeps the old text. Update also replaces mSticker
            // with a fresh TextSticker and prints its height. Cancel changes nothing.
            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (mStickerView!!.currentSticker is TextSticker) {
                    val vi = LayoutInflater.from(this@BackgroundsActivity)
                    val view = vi.inflate(R.layout.dialog_edit_on_double_tap, null)
                    oldText = (mStickerView!!.currentSticker as TextSticker).text
                    val alertDialog = AlertDialog.Builder(this@BackgroundsActivity)
                    alertDialog.setView(view)
                    val editText = view.findViewById<EditText>(R.id.dialogEditText)
                    editText.setText(oldText)

                    editText.requestFocus()
                    alertDialog.setCancelable(false)
                            .setPositiveButton("Update Text") { dialogBox, which ->
                                mSticker = TextSticker(this@BackgroundsActivity)
                                newText = editText.text.toString()
                                if (newText!!.length > 0) {

                                    (mStickerView!!.currentSticker as TextSticker).text = "" + this@BackgroundsActivity.newText!!
                                    (mStickerView!!.currentSticker as TextSticker).resizeText()
                                    mStickerView!!.invalidate()
                                    val height = mSticker!!.height
                                    println("height of mSticker $height")
                                }
                            }
                            .setNegativeButton("Cancel"
                            ) { dialogBox, id -> dialogBox.cancel() }
                    val alertDialog1 = alertDialog.create()
                    alertDialog1.show()
                }
            }

            override fun onStickerDragFinished(sticker: Sticker) {
            }

            override fun onStickerFlipped(sticker: Sticker) {

            }

            override fun onStickerNotClicked() {
                // Only redraws. The current sticker is left as it is.
                if (mStickerView!!.currentSticker is TextSticker) {
                    mStickerView!!.invalidate()
                }
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
            }
        })
    }

    /**
     * Loads the working image from internal storage. doInBackground returns true whatever the load
     * yields, so a missing image leads to the "unable to load image..." toast rather than
     * finishing the activity.
     */
    inner class RetrieveTask : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg names: String): Boolean? {
            val utils = SaveUtils(this@BackgroundsActivity)
            // Written on the worker thread and first read in onPostExecute on the main thread.
            sBgBitmap = utils.loadBitmapFromInternalStorage("MyImage")
            return true
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result!!) {
                mLlloadBarItem!!.visibility = View.GONE
                if (sBgBitmap != null) {
                    ivBgMainImage!!.setImageBitmap(sBgBitmap)
                    // MultiTouchListenerBG lets the user move the loaded image by touch.
                    ivBgMainImage!!.setOnTouchListener(MultiTouchListenerBG())
                } else {
                    Toast.makeText(this@BackgroundsActivity, "unable to load image...", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@BackgroundsActivity, "Image Not Supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Writes the captured frame under "MyImage", the name RetrieveTask reads. On completion it
     * opens MainActivity2 and finishes this activity. doInBackground returns true without checking
     * the write.
     */
    inner class SaveTask : AsyncTask<Bitmap, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg bitmaps: Bitmap): Boolean? {
            val utils = SaveUtils(this@BackgroundsActivity)
            utils.saveImageToInternalStorage(bitmaps[0], "MyImage")
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result!!) {
                mLlloadBarItem!!.visibility = View.GONE
                mIntent = Intent(this@BackgroundsActivity, MainActivity2::class.java)
                startActivity(mIntent)
                finish()
            }
        }
    }

    /**
     * Detaches each RecyclerView's inner-class adapter, then resets sPosition. sPosition lives in
     * the companion, so it would otherwise carry over into the next instance of this activity.
     */
    override fun onDestroy() {
        rvBgMainCategory!!.adapter = null
        if (rvBgItems != null) {
            rvBgItems!!.adapter = null
        }
        if (rvBgItemsImages != null) {
            rvBgItemsImages!!.adapter = null
        }
        if (rvOverlays != null) {
            rvOverlays!!.adapter = null
        }
        if (mRvText != null) {
            mRvText!!.adapter = null
        }
        sPosition = 0
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Position 0 builds a pass-through filter: the vertex shader forwards position and texture
     * coordinates, and the fragment shader outputs the sampled texel unchanged. Position n from 1
     * to 24 uses mArrFilterTypes[n - 1], so 1 gives ACV_FUGU and 24 gives ACV_ZEEBRA. A larger
     * position throws, is logged, and keeps the previous filter.
     */
    override fun onRvEffectsClick(position: Int) {
        try {
            var gpuImageFilter: GPUImageFilter? = null
            if (position == 0) {
                gpuImageFilter = GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                        "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}")
            } else {
                gpuImageFilter = GPUImageFilterTools.createFilterForType(this, mArrFilterTypes[position - 1])
            }

            mGPUImage!!.setFilter(gpuImageFilter)
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called through the StickerTouchListener handed to each StickerImageViewOne. When sPosition
     * differs from mCount, it disables every sticker, enables the one at sPosition and records
     * that index. Of the code here, addStickerToFrameLayout and the delete callback write
     * sPosition.
     */
    override fun onTouch() {
        if(mCount != sPosition){
            Log.e("position",""+ sPosition)
            for (stickerImageViewOne in alStickerImageViewOne) {
                stickerImageViewOne.disable()
            }
            alStickerImageViewOne[sPosition].enable()
            mCount=sPosition
        }
    }

    /**
     * Twenty-four filter types. Effects list position n maps to index n - 1, because position 0 is
     * the pass-through filter.
     */
    private val mArrFilterTypes = arrayOf<GPUImageFilterTools.FilterType>(GPUImageFilterTools.FilterType.ACV_FUGU,
            GPUImageFilterTools.FilterType.ACV_DANHUANG,
            GPUImageFilterTools.FilterType.ACV_DANLAN,
            GPUImageFilterTools.FilterType.ACV_AIMEI,
            GPUImageFilterTools.FilterType.ACV_GAOLENG,
            GPUImageFilterTools.FilterType.ACV_HUAIJIU,
            GPUImageFilterTools.FilterType.ACV_JIAOPIAN,
            GPUImageFilterTools.FilterType.ACV_KEAI,
            GPUImageFilterTools.FilterType.ACV_LOMO,
            GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG,
            GPUImageFilterTools.FilterType.ACV_NUANXIN,
            GPUImageFilterTools.FilterType.ACV_QINGXIN,
            GPUImageFilterTools.FilterType.ACV_RIXI,
            GPUImageFilterTools.FilterType.ACV_WENNUAN,
            GPUImageFilterTools.FilterType.ACV_CURVES01,
            GPUImageFilterTools.FilterType.ACV_CURVES02,
            GPUImageFilterTools.FilterType.ACV_CURVES03,
            GPUImageFilterTools.FilterType.ACV_AQUA,
            GPUImageFilterTools.FilterType.ACV_ARROW,
            GPUImageFilterTools.FilterType.ACV_BERRY,
            GPUImageFilterTools.FilterType.ACV_GREEN,
            GPUImageFilterTools.FilterType.ACV_MIXED,
            GPUImageFilterTools.FilterType.ACV_YELLOW,
            GPUImageFilterTools.FilterType.ACV_ZEEBRA)

    companion object {

        @JvmField
        var sPosition = 0

        // Opens an HTTP connection to src and decodes the stream as a bitmap. It returns null when
        // an IOException occurs or the data cannot be decoded. Network access on the main thread
        // throws on Android, so it must be called from a worker thread.
        private fun getBitmapFromURL(src: String): Bitmap? {
            var myBitmap: Bitmap? = null
            try {
                val url = URL(src)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                myBitmap = BitmapFactory.decodeStream(input)
            } catch (e: IOException) {
            }

            return myBitmap
        }
    }
}
