/*
 * Builds an editable photo frame from a downloaded template and saves the result. onCreate starts
 * RetrieveTask, which reads the image saved under "MyImage". When that image is present, the
 * network is up and TemplateActivity.thirdtypeLayout is set, LoadJsonandUpdateUIThirdTypeTemplate
 * sizes the container to the screen width and, frame by frame on the UI thread, adds shape frames,
 * masked or plain SandboxView sheets and background frames for each layer. A tap on a slot stores
 * its id in ClickedViewId and opens the image picker; the picked file is resized into
 * mCurrentBitmap and AsynTaskAfterOnActivity swaps a new sheet into that slot, blurring a backdrop
 * when the template asks. Saving captures the container's drawing cache, writes it back under
 * "MyImage" through SaveTask and opens MainActivity2, while positionX and positionY are shared by
 * every touch handler here, so the last touch decides where a later click is tested.
 */
package com.telrania.macho.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.telrania.macho.R
import com.esafirm.imagepicker.model.Image
import com.telrania.macho.model.ResizeImage
import com.telrania.macho.pojos.ThirdtypeTemplatePojo
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.telrania.macho.utils.CustomImagePickerComponents
import com.telrania.macho.utils.MaskableFrameLayout
import com.telrania.macho.utils.PictilesUtils
import com.telrania.macho.utils.SaveUtils
import com.telrania.macho.utils.SquareLayout
import com.telrania.macho.utils.TouchManager
import com.telrania.macho.utils.Vector2D
import com.esafirm.imagepicker.features.ImagePickerConfig

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList

import com.esafirm.imagepicker.features.ImagePickerComponentsHolder
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker

/**
 * Acts as the screen, a touch listener and a click listener at once: the shape frames made by the
 * template task register this instance for both, so a tap on one of them comes through onTouch
 * first and then, for frames with a click listener, through onClick.
 */
class FrameActivity : AppCompatActivity(), View.OnTouchListener, View.OnClickListener {
    /**
     * Set to this activity in onCreate; the template task, the sheets and the placeholder drawing
     * all use it, so none of them may run before onCreate.
     */
    var context: Context? = null
    var back: ImageView? = null
    var save: ImageView? = null
    /**
     * Ids of user_ shape frames; onClick opens the picker only for a view whose id is found in
     * this list.
     */
    private val NormalViewIds = ArrayList<Int>()
    /**
     * Ids of every SandboxView sheet, both the ones built from the template and the ones placed
     * after a pick; a sheet's onTouch reacts to a tap only when its id is found here.
     */
    private val SandboxViewIds = ArrayList<Int>()
    private val dummySandboxViewIds = ArrayList<Int>()
    /**
     * Ids of non-user shape frames and bg_ image frames; onClick only logs for these, so tapping
     * them never opens the picker.
     */
    private val NormalViewIdsnew = ArrayList<Int>()
    /**
     * Set by the template task as soon as any user_blur shape is laid out; AsynTaskAfterOnActivity
     * then gives the chosen slot a blurred copy of the picked image as its backdrop.
     */
    var blurthird = false
    /**
     * Cleared in the template task's onPreExecute and not set anywhere else here; while it is
     * false, a picked sheet always ends up as the only child of a plain frame.
     */
    var bg_image = false
    /**
     * Last container params computed by the template task; both hold the template's size fitted to
     * the screen width and the centre-in-parent rule.
     */
    var layoutParams1: RelativeLayout.LayoutParams? = null
    var layoutParams2: RelativeLayout.LayoutParams? = null
    /**
     * Request code for the intent-based picker result handled in onActivityResult; results from
     * imagePickerLauncher do not come with it.
     */
    private val REQUEST_CODE_PICKER = 1010
    var container: RelativeLayout? = null
    var resizeImage: ResizeImage = ResizeImage()
    /**
     * Filled only by the launcher callback, which clears it and adds the new picks on each result.
     */
    val imagess = ArrayList<com.esafirm.imagepicker.model.Image>()

    /**
     * The picked image after resizing; AsynTaskAfterOnActivity reads it on the UI thread when it
     * posts, not when it is started.
     */
    private var mCurrentBitmap: Bitmap? = null
    /**
     * Screen width in pixels, taken in onCreate; every template is scaled so that its longer side
     * equals this value.
     */
    private var displaywidth = 0
    /**
     * Path of the last accepted pick; onActivityResult treats null here as nothing picked yet and
     * asks the user to pick again.
     */
    private var selectedImagePath: String? = null
    /**
     * Template frames taken from TemplateActivity; when this is null the template task is never
     * started.
     */
    private var thirdtypeTemplateList: ArrayList<ThirdtypeTemplatePojo>? = null
    private var loadJsonandUpdateUIThirdTypeTemplate: LoadJsonandUpdateUIThirdTypeTemplate? = null
    /**
     * Last touch point in the touched view's own coordinates. It is written by the activity's
     * onTouch and by every sheet's onTouch, and onClick reads it for its bounds test.
     */
    private var positionX = 0
    private var positionY = 0
    /**
     * Image loaded from internal storage under "MyImage". Slots without a fetched image show it
     * unscaled, and when it is null the template is never laid out.
     */
    private var myBitmap: Bitmap? = null
    /**
     * Template-to-screen factors written by the template task on its worker thread;
     * onProgressUpdate works on the copies sent with each frame instead of these fields.
     */
    private var scaleX = 0f
    private var scaleY = 0f
    /**
     * Loading bar shown while RetrieveTask and SaveTask run and hidden when each of them posts its
     * result.
     */
    private var mLlloadBarItem: LinearLayout? = null
    /**
     * The container's drawing cache at the moment of saving; a bitmap made from it with
     * Bitmap.createBitmap is what SaveTask writes.
     */
    private var mFinalBitmap: Bitmap? = null

    /**
     * Id of the slot chosen by the last tap; AsynTaskAfterOnActivity looks it up with
     * findViewById, and the kind of view found decides where the picked image goes.
     */
    private var ClickedViewId = 0
    /**
     * Images from the intent-based result in onActivityResult; the list is replaced by the
     * intent's extra on each result.
     */
    private var images: ArrayList<Image>? = null
    var adContainer: RelativeLayout? = null

    /**
     * Binds the views, measures the screen and starts RetrieveTask. The template task object is
     * created here, after setContentView, because its fields look up views as soon as it is
     * constructed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        container = findViewById<View>(R.id.container) as RelativeLayout?
        back = findViewById<View>(R.id.back) as ImageView?
        save = findViewById<View>(R.id.save) as ImageView?
        mLlloadBarItem = findViewById<View>(R.id.loadbaritem2) as LinearLayout?
        adContainer = findViewById<View>(R.id.native_ad_container) as RelativeLayout?
        adContainer!!.visibility = View.GONE

        // Only the width is kept, since every template is fitted so that its longer side equals
        // it, whatever the screen height.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displaywidth = displayMetrics.widthPixels
        context = this@FrameActivity
        images = ArrayList<Image>()
        // The reference is taken once here; a later reassignment of
        // TemplateActivity.thirdtypeLayout is not seen by this screen.
        thirdtypeTemplateList = TemplateActivity.thirdtypeLayout
        // The loader lives in the companion and is shared by every instance of this activity; init
        // runs on each onCreate with the default configuration.
        imageLoader = ImageLoader.getInstance()
        ImageLoader.getInstance().init(
            ImageLoaderConfiguration.createDefault(
                this@FrameActivity
            )
        )
        // An AsyncTask can be executed only once, so this single instance means the template is
        // laid out at most once per activity; RetrieveTask is the one that starts it.
        loadJsonandUpdateUIThirdTypeTemplate = LoadJsonandUpdateUIThirdTypeTemplate()
        RetrieveTask().execute()
        back!!.setOnClickListener { finish() }
        // Captures what the container shows at this moment, sheets and backdrops included, and
        // hands it to SaveTask. The return skips the finish() below so that SaveTask can open
        // MainActivity2 itself; finish() runs here only when an exception stops the save, for
        // example when the drawing cache is null.
        save!!.setOnClickListener {
            container!!.isDrawingCacheEnabled = true
            mFinalBitmap = container!!.drawingCache
            try {
                SaveTask().execute(Bitmap.createBitmap(mFinalBitmap!!))
                return@setOnClickListener
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }
    }

    /**
     * Created while the activity is constructed, before onCreate. Multiple mode is on, so each
     * picked image is resized in turn on the UI thread and starts its own AsynTaskAfterOnActivity
     * aimed at the same ClickedViewId.
     */
    private val imagePickerLauncher: ImagePickerLauncher = registerImagePicker(
        this,
        { result: List<Image> ->
            imagess.clear()
            imagess.addAll(result)
            for (image in imagess) {
                try {
                    selectedImagePath = image.path
                    // The screen width plus 200 px is passed to ResizeImage. A failed load,
                    // including running out of memory, is caught below and shown as a toast, and
                    // the loop goes on with the next image.
                    mCurrentBitmap = resizeImage.getBitmap(selectedImagePath, displaywidth + 200)
                    AsynTaskAfterOnActivity().execute()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    Toast.makeText(this, "" + e.localizedMessage, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "" + e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }
    )

    /**
     * The single entry point for every slot tap; the result arrives in the imagePickerLauncher
     * callback above.
     */
    fun previewGallery() {
        imagePickerLauncher.launch(createConfig())
    }

    /**
     * Installs the custom picker components globally before each launch, then asks for folder
     * view, several images at once, the camera allowed and no video.
     */
    private fun createConfig(): ImagePickerConfig {
        ImagePickerComponentsHolder.setInternalComponent(CustomImagePickerComponents(this, true))
        return ImagePickerConfig {
            isFolderMode = true
            isMultipleMode = true
            isShowCamera = true
            isIncludeVideo = false
            isOnlyVideo = false
            isExclude = false
        }
    }

    /**
     * Returns a blurred bitmap of the same size, or null for null input. The radius of 25 is the
     * largest ScriptIntrinsicBlur accepts, and every RenderScript object is destroyed after the
     * result is copied out, so each call builds and frees its own context.
     */
    fun blur(bitmap: Bitmap?): Bitmap? {
        return if (null == bitmap) {
            null
        } else {
            val outBitmap = Bitmap.createBitmap(bitmap)
            val renderScript = RenderScript.create(this@FrameActivity)
            val blurInput = Allocation.createFromBitmap(renderScript, bitmap)
            val blurOutput = Allocation.createFromBitmap(renderScript, outBitmap)
            // U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
            val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            blurScript.setRadius(25f)
            blurScript.setInput(blurInput)
            blurScript.forEach(blurOutput)
            blurOutput.copyTo(outBitmap)
            blurInput.destroy()
            blurOutput.destroy()
            blurScript.destroy()
            renderScript.destroy()
            outBitmap
        }
    }

    /**
     * Treats a press and release as a click when the finger moved at most 5 px on each axis.
     * Arguments are paired per axis, start then end. For example, down at (100,100) and up at
     * (104,97) give differences of 4 and 3, a click, while up at (106,100) gives 6 and counts as a
     * drag.
     */
    private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        val differenceX = Math.abs(startX - endX)
        val differenceY = Math.abs(startY - endY)
        return !(differenceX > 5 || differenceY > 5)
    }

    /**
     * Attached to template shape frames. It records the down point and, on release, turns a short
     * tap into performClick. Returning true for every event keeps the whole gesture, the release
     * included, coming to the same frame.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Also hands the event to the activity's own onTouchEvent; its result is not used.
        super.onTouchEvent(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                positionX = event.x.toInt()
                positionY = event.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
                if (isAClick(positionX.toFloat(), event.x, positionY.toFloat(), event.y)) {
                    // performClick reaches onClick only for frames that have a click listener set.
                    v.performClick()
                }
            }
        }
        return true
    }

    /**
     * A movable image sheet. The bitmap is drawn through a matrix built from position, scale and
     * angle; one finger drags it, two fingers zoom and rotate it, and a single tap on a visible
     * part opens the picker for its slot. The bitmap itself is never changed, only the matrix.
     */
    inner class SandboxView constructor(context: Context?, private val bitmap: Bitmap) :
        AppCompatImageView(context!!), View.OnTouchListener, View.OnClickListener {
        /**
         * A factor starting at 1; only the two-finger gesture changes it.
         */
        private var scale: Float
        /**
         * Kept in radians and converted to degrees when the matrix is built; only the two-finger
         * gesture changes it.
         */
        private var angle: Float
        /**
         * The bitmap size is taken once and used to move the bitmap's centre onto the origin
         * before rotating.
         */
        private val width: Int
        private val height: Int
        private val transform: Matrix
        /**
         * Where the bitmap's centre is drawn, in view pixels; onDraw sets it to the view's centre
         * the first time.
         */
        private val position: Vector2D
        /**
         * Built with 2; onTouch reads points 0 and 1 and their previous values from it to get
         * moves, distance and angle.
         */
        var touchManager: TouchManager
        /**
         * False until the first onDraw, when the view's size is known and the centre can be set.
         */
        private var isInitialized: Boolean = false
        /**
         * True when the gesture detector reports a single tap for the current event.
         */
        private var shouldClick = false
        var paint: Paint
        private var vca: Vector2D? = null
        private var vcb: Vector2D? = null
        private var vpa: Vector2D? = null
        private var vpb: Vector2D? = null

        /**
         * Set once any touch arrives on a view whose id is in SandboxViewIds; nothing here sets it
         * back to false.
         */
        var allMatch = false
        private val gestureDetector: GestureDetector

        init {
            scale = 1f
            angle = 0f
            width = bitmap.width
            height = bitmap.height
            this.transform = Matrix()
            this.position = Vector2D()
            this.touchManager = TouchManager(2)
            this.setOnTouchListener(this)
            this.paint = Paint()
            this.paint.isFilterBitmap = true
            this.paint.isAntiAlias = true
            this.paint.isDither = true
            // SingleTapConfirm makes the detector report true for the release of a single tap.
            this.gestureDetector = GestureDetector(this@FrameActivity, SingleTapConfirm())
        }

        /**
         * Matrix.postRotate takes degrees while the angle is kept in radians; for example π/2
         * gives 90.
         */
        private fun getDegreesFromRadians(radians: Float): Float {
            return (radians * 180.0 / Math.PI).toFloat()
        }

        override fun onClick(view: View) {

        }

        /**
         * Rebuilds the transform on every draw: move the bitmap's centre to the origin, rotate,
         * scale, then move it to position, so zoom and rotation pivot on the bitmap's centre. For
         * example, a 200×100 bitmap at scale 2 with angle 0 and position (300,300) spans x from
         * 100 to 500 and y from 200 to 400.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (!isInitialized) {
                val viewWidth = getWidth()
                val viewHeight = getHeight()

                // Start centered in the view
                position.set((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
                isInitialized = true
            }
            transform.reset()
            transform.postTranslate(-width / 2.0f, -height / 2.0f)
            transform.postRotate(getDegreesFromRadians(this.angle))
            transform.postScale(this.scale, this.scale)
            transform.postTranslate(position.x, position.y)
            canvas.drawBitmap(this.bitmap, this.transform, this.paint)
        }

        /**
         * Decides between tap and move for each event. Inside a mask, a fully transparent mask
         * pixel makes the method return false at once, so the sheet is not moved and the event is
         * not consumed; any other pixel lets a tap open the picker. After that, every event feeds
         * the touch manager to drag, zoom or rotate the sheet, and true keeps the rest of the
         * gesture coming.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {

            // Must see every event, the down included, so the detector can tell a tap from a drag
            // on release.
            shouldClick = gestureDetector.onTouchEvent(event)

            for (viewId in SandboxViewIds) {
                if (viewId == v.id)
                    allMatch = true
            }
            if (allMatch) {
                positionX = event.x.toInt()
                positionY = event.y.toInt()

                if (v.parent is MaskableFrameLayout) {
                    val maskableLayout = v.parent as MaskableFrameLayout
                    // The mask pixel is read at the touch point in view coordinates, so the test
                    // runs only when the point is strictly inside the view. A touch on the edge
                    // opens nothing but still moves the sheet.
                    if (positionX > 0 && positionY > 0 && positionX < v.width && positionY < v.height) {
                        val mask = maskableLayout.maskBitmap
                        // A value of 0 is fully transparent; Color.BLACK is opaque black. That
                        // colour and every colour other than 0 open the picker on a tap.
                        val pixelColor = maskableLayout.maskBitmap.getPixel(positionX, positionY)
                        if (pixelColor == Color.BLACK) {
                            if (shouldClick) {
                                ClickedViewId = v.id
                                previewGallery()
                            }
                        } else if (pixelColor == 0) {
                            // Returning before the touch manager update leaves the sheet where it
                            // is for this event.
                            return false
                        } else {
                            if (shouldClick) {
                                ClickedViewId = v.id
                                previewGallery()
                            }
                        }
                    }
                } else if (v.parent is FrameLayout) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (shouldClick) {
                            ClickedViewId = v.id
                            previewGallery()
                        }
                    }
                }
            }
            // Cleared before each update so they never keep points from an earlier event.
            vca = null
            vcb = null
            vpa = null
            vpb = null
            try {
                this.touchManager.update(event)
                // One pointer drags: the touch manager's move for pointer 0 is added to the
                // centre.
                if (this.touchManager.pressCount == 1) {
                    this.vca = this.touchManager.getPoint(0)
                    this.vpa = this.touchManager.getPreviousPoint(0)
                    this.position.add(this.touchManager.moveDelta(0))
                } else if (this.touchManager.pressCount == 2) {
                    this.vca = this.touchManager.getPoint(0)
                    this.vpa = this.touchManager.getPreviousPoint(0)

                    this.vcb = this.touchManager.getPoint(1)
                    this.vpb = this.touchManager.getPreviousPoint(1)
                    val va = this.touchManager.getVector(0, 1)
                    val vb = this.touchManager.getPreviousVector(0, 1)
                    val currentDistance = va.length
                    val previousDistance = vb.length
                    // A previous span of zero would divide by zero, so zoom is skipped for that
                    // event.
                    if (previousDistance != 0f) {
                        this.scale = this.scale * (currentDistance / previousDistance)
                    }
                    this.angle -= Vector2D.getSignedAngleBetween(va, vb)
                }
                // Redraws so onDraw rebuilds the matrix from the new position, scale and angle.
                invalidate()
            } catch (e: Throwable) {
            }
            return true
        }

        /**
         * Claims only the release of a single tap; every other callback keeps its default.
         */
        inner class SingleTapConfirm : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                return true
            }
        }
    }

    /**
     * Lays the template out in two halves. doInBackground computes the container size and the
     * scale factors for each frame and publishes them, and onProgressUpdate, on the UI thread,
     * builds and adds every view for that frame, since views may only be added on the UI thread.
     */
    inner class LoadJsonandUpdateUIThirdTypeTemplate :
        AsyncTask<Void?, Any?, String?>() {
        /**
         * Looked up when the task is constructed; the task is built in onCreate after
         * setContentView, so these lookups find the layout's views.
         */
        var loadbaritemtemplate = findViewById<LinearLayout>(R.id.loadbaritemtemplate)
        var tv_percentage = findViewById<TextView>(R.id.tv_percentage)
        /**
         * Last bitmap fetched for a user_ or bg_ image layer or a non-image sublayer; each fetch
         * overwrites it.
         */
        var imageurlbmp: Bitmap? = null
        /**
         * Last mask bitmap fetched; the mask_ views wrap it in a BitmapDrawable.
         */
        var imagemaskurlbmp: Bitmap? = null
        /**
         * Last bg_ sublayer bitmap fetched and never reset. A mask_ sublayer therefore fills with
         * the most recent bg_ bitmap of this task: its own group's when that bg_ sublayer comes
         * first, otherwise an earlier group's, and myBitmap only while none has been loaded.
         */
        var subimagemaskurlbmp: Bitmap? = null

        /**
         * Shows 0 % and clears both flags before any frame is laid out; does nothing once the
         * activity is finishing.
         */
        override fun onPreExecute() {
            if (!isFinishing) {
                loadbaritemtemplate.visibility = View.VISIBLE
                tv_percentage.text = "0 %"
                blurthird = false
                bg_image = false
            }
        }

        override fun doInBackground(vararg voids: Void?): String? {
            val startTime = System.currentTimeMillis()
            // Spins on the clock for 2000 ms before the first frame; nothing is published during
            // that time.
            while (System.currentTimeMillis() - startTime < 2000){}
            for (i in thirdtypeTemplateList!!.indices) {
                val thirdtypeTemplePojo = thirdtypeTemplateList!![i]
                var width = 0
                var height = 0
                // Square template: both sides become the screen width. For example, 500×500 on a
                // 1080 px screen gives scaleX = scaleY = 2.16 and a 1080×1080 container.
                if (thirdtypeTemplePojo.width == thirdtypeTemplePojo.height) {
                    scaleX = displaywidth.toFloat() / thirdtypeTemplePojo.width.toFloat()
                    scaleY = displaywidth.toFloat() / thirdtypeTemplePojo.height.toFloat()
                    width = displaywidth
                    height = displaywidth
                } else if (thirdtypeTemplePojo.width >= thirdtypeTemplePojo.height) {
                    if (thirdtypeTemplePojo.width > thirdtypeTemplePojo.height) {
                        val ratio = thirdtypeTemplePojo.height.toFloat() / thirdtypeTemplePojo.width.toFloat()
                        val mWidth = displaywidth
                        val mHeight = (ratio * displaywidth).toInt()
                        width = mWidth
                        height = mHeight
                        scaleX =
                            displaywidth.toFloat() / thirdtypeTemplePojo.width.toFloat()
                        scaleY =
                            ratio * displaywidth / thirdtypeTemplePojo.height.toFloat()
                    }
                } else {
                    // Taller than wide: height becomes the screen width and width keeps the ratio.
                    // For example, 900×1600 on 1080 px gives a 607×1080 container, scaleY = 0.675
                    // and scaleX = 0.5625·1080/900 = 0.675.
                    val ratio = thirdtypeTemplePojo.width.toFloat() / thirdtypeTemplePojo.height.toFloat()
                    val mWidth =
                        (ratio * displaywidth).toInt()
                    val mHeight = displaywidth
                    width = mWidth
                    height = mHeight
                    scaleY =
                        displaywidth.toFloat() / thirdtypeTemplePojo.height.toFloat()
                    scaleX =
                        ratio * displaywidth / thirdtypeTemplePojo.width.toFloat()
                }
                // Both params carry the same size and centring rule; the two posts run in order,
                // so the container ends with layoutParams2.
                val layoutParams =
                    RelativeLayout.LayoutParams(width, height)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                this@FrameActivity.runOnUiThread { container!!.layoutParams = layoutParams }
                val layoutParams2 =
                    RelativeLayout.LayoutParams(width, height)
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                this@FrameActivity.runOnUiThread { container!!.layoutParams = layoutParams2 }
                layoutParams1 = layoutParams
                this@FrameActivity.layoutParams2 = layoutParams2
                // publishProgress sends (frame index, layoutParams, scaleX, scaleY), and
                // onProgressUpdate casts them back in that order, so the next frame's scales
                // cannot reach this one's views. isCancelled is checked only after publishing, so
                // the frame in hand still gets its views.
                publishProgress(i, layoutParams, scaleX, scaleY)
                if (isCancelled) {
                    break
                }
            }
            // Returned even after a cancel break; a cancelled AsyncTask does not call
            // onPostExecute, so the bar hides only after a full run.
            return "Complete"
        }


        /**
         * Builds the views of one frame on the UI thread; only frames of type GROUP produce
         * anything. Each layer is tested against four kinds in turn: shape, group, user_ IMAGE and
         * bg_ IMAGE. Views are appended to the container in layer order, so later layers draw over
         * earlier ones. Remote images are fetched with loadImageSync right here, so each fetch
         * holds the UI thread until it returns.
         */
        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            // Compared with FROYO before every fetch; on any later SDK the fetch and view building
            // go ahead, otherwise that layer is skipped.
            val sdk = Build.VERSION.SDK_INT
            val framenumber = values[0] as Int
            val layoutParams = values[1] as RelativeLayout.LayoutParams
            val scaleX = values[2] as Float
            val scaleY = values[3] as Float
            if (thirdtypeTemplateList!![framenumber].type.equals("GROUP", ignoreCase = true)) {
                for (i in thirdtypeTemplateList!![framenumber].layersArrayList.indices) {
                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].type.equals(
                            "shape",
                            ignoreCase = true
                        )
                    ) {
                        // Shape layers become plain frames placed by margins at the scaled rect.
                        // For example, x = 100 and width = 400 with scaleX = 2.16 give leftMargin
                        // 216 and width 864.
                        val shapeFrame: FrameLayout
                        val x =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].x * scaleX)
                        val y =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].y * scaleY)
                        val w =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].width * scaleX)
                        val h =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].height * scaleY)
                        // "0xFF8800" becomes "#FF8800" for Color.parseColor, which accepts #RRGGBB
                        // or #AARRGGBB. Only non-user_ shapes use the value, so a user_ shape may
                        // have none.
                        val colorcode = thirdtypeTemplateList!![framenumber].layersArrayList[i].color?.replace("0x", "#")
                        if (thirdtypeTemplateList!![framenumber].layersArrayList[i].name.startsWith(
                                "user_"
                            )
                        ) {
                            // user_ shapes are photo slots. user_blur frames get only the touch
                            // listener and mark the template as blurred; other user_ frames also
                            // get the click listener that carries a short tap on to onClick.
                            if (thirdtypeTemplateList!![framenumber].layersArrayList[i].name.startsWith(
                                    "user_blur"
                                )
                            ) {
                                blurthird = true
                                shapeFrame = FrameLayout(context!!)
                                val layoutParams = RelativeLayout.LayoutParams(w, h)
                                layoutParams.leftMargin = x
                                layoutParams.topMargin = y
                                shapeFrame.layoutParams = layoutParams
                                shapeFrame.setOnTouchListener(this@FrameActivity)
                            } else {
                                shapeFrame = FrameLayout(context!!)
                                val layoutParams = RelativeLayout.LayoutParams(w, h)
                                layoutParams.leftMargin = x
                                layoutParams.topMargin = y
                                shapeFrame.layoutParams = layoutParams
                                shapeFrame.setOnTouchListener(this@FrameActivity)
                                shapeFrame.setOnClickListener(this@FrameActivity)
                            }
                            // Every user_ shape is registered in NormalViewIds, which lets onClick
                            // open the picker for it, and it stays grey until an image is placed.
                            shapeFrame.id = View.generateViewId()
                            NormalViewIds.add(shapeFrame.id)
                            shapeFrame.setBackgroundColor(Color.GRAY)
                        } else {
                            // Non-user shapes are decoration: a click listener only, the id in
                            // NormalViewIdsnew, and the template colour as fill.
                            shapeFrame = FrameLayout(context!!)
                            val layoutParams = RelativeLayout.LayoutParams(w, h)
                            layoutParams.leftMargin = x
                            layoutParams.topMargin = y
                            shapeFrame.layoutParams = layoutParams
                            shapeFrame.setOnClickListener(this@FrameActivity)
                            shapeFrame.id = View.generateViewId()
                            NormalViewIdsnew.add(shapeFrame.id)
                            shapeFrame.setBackgroundColor(Color.parseColor(colorcode))
                        }
                        container!!.addView(shapeFrame)
                    }
                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].type.equals(
                            "group",
                            ignoreCase = true
                        )
                    ) {
                        // Declared with var because, in a group of several sublayers, the
                        // non-image branch overwrites them with a sublayer's own rect, and every
                        // later sublayer of that group then uses that rect.
                        var x =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].x * scaleX)
                        var y =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].y * scaleY)
                        var w =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].width * scaleX)
                        var h =
                            Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].height * scaleY)
                        // A group with exactly one sublayer builds a slot from it at the group's
                        // rect; larger groups take the else branch.
                        if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList.size == 1) {
                            for (j in thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList.indices) {
                                if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].type.equals(
                                        "Image",
                                        ignoreCase = true
                                    )
                                ) {
                                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].name.startsWith(
                                            "bg_"
                                        )
                                    ) {
                                        // A bg_ image in a one-sublayer group is fetched and shown
                                        // as a movable sheet in its own frame at the group's rect.
                                        val subimageurl =
                                            TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].imageSrc
                                        if (sdk > Build.VERSION_CODES.FROYO) {
                                            try {
                                                // Lifts the UI thread's policy so the synchronous
                                                // fetch below is not stopped by it; the lifted
                                                // policy stays in force for later fetches.
                                                StrictMode.setThreadPolicy(
                                                    ThreadPolicy.Builder().permitAll().build()
                                                )
                                                subimagemaskurlbmp =
                                                    imageLoader!!.loadImageSync(subimageurl)
                                                try {
                                                    val parentframe =
                                                        FrameLayout(context!!)
                                                    val parentviewlayparams = RelativeLayout.LayoutParams(w, h)
                                                    parentviewlayparams.leftMargin = x
                                                    parentviewlayparams.topMargin = y
                                                    parentframe.layoutParams = parentviewlayparams
                                                    val mSheet: SandboxView
                                                    // Sheet content in order of preference: the fetched
                                                    // image scaled to the slot, the saved image
                                                    // unscaled, or a grey placeholder of the slot's
                                                    // size.
                                                    if (subimagemaskurlbmp != null) {
                                                        val bitmap = Bitmap.createScaledBitmap(subimagemaskurlbmp!!, w, h, false)
                                                        mSheet = SandboxView(context, bitmap)
                                                    } else if (myBitmap != null) {
                                                        mSheet = SandboxView(context, myBitmap!!)
                                                    } else {
                                                        // Grey placeholder with an "add" icon in the middle
                                                        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                                        val canvas = Canvas(bitmap)
                                                        val paint = Paint()
                                                        paint.color = resources.getColor(R.color.darkgrey)
                                                        paint.style = Paint.Style.FILL
                                                        canvas.drawPaint(paint)
                                                        // The icon is scaled to 80×80 and centred; for
                                                        // example, a 300×200 slot puts it at (110, 60).
                                                        val addBitmap = Bitmap.createScaledBitmap(
                                                            BitmapFactory.decodeResource(resources, R.drawable.add), 80, 80, false
                                                        )
                                                        canvas.drawBitmap(
                                                            addBitmap,
                                                            ((canvas.width - addBitmap.width) / 2).toFloat(),
                                                            ((canvas.height - addBitmap.height) / 2).toFloat(),
                                                            null
                                                        )
                                                        mSheet = SandboxView(context, bitmap)
                                                    }
                                                    mSheet.id = View.generateViewId()
                                                    SandboxViewIds.add(mSheet.id)
                                                    dummySandboxViewIds.add(mSheet.id)
                                                    // The frame takes its sheet's id. A lookup by that
                                                    // id from the activity finds the frame first, since
                                                    // it sits higher in the tree, so
                                                    // AsynTaskAfterOnActivity takes its FrameLayout
                                                    // branch for this slot.
                                                    parentframe.id = mSheet.id
                                                    parentframe.removeAllViews()
                                                    parentframe.addView(mSheet)
                                                    container!!.addView(parentframe)
                                                } catch (e: Exception) {
                                                    Log.i("TAG", "onPostExecute: 1 is null")
                                                }
                                            } catch (e: Exception) {
                                                Log.i("TAG", "onPostExecute: 1 is null")
                                                Toast.makeText(
                                                    context,
                                                    "exception10" + e.message,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                }
                                // Tested outside the Image check, so in a one-sublayer group any
                                // sublayer named mask_ builds a masked slot whatever its type.
                                if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].name.startsWith(
                                        "mask_"
                                    )
                                ) {
                                    val maskImageUrl =
                                        TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].imageSrc
                                    if (sdk > Build.VERSION_CODES.FROYO) {
                                        StrictMode.setThreadPolicy(
                                            ThreadPolicy.Builder().permitAll().build()
                                        )
                                        imagemaskurlbmp =
                                            imageLoader!!.loadImageSync(maskImageUrl)
                                        try {
                                            val mixView: MaskableFrameLayout
                                            // The mask layout is inflated into a SquareLayout;
                                            // AsynTaskAfterOnActivity relies on the nesting
                                            // SquareLayout, mask view, sheet to find the slot's
                                            // backdrop.
                                            val squareLayout = SquareLayout(context)
                                            // Square templates always take this branch, since both
                                            // scales are the screen width over the same side; the
                                            // square then covers the whole frame and the mask view
                                            // sits at the slot's margins inside it.
                                            if (scaleX == scaleY) {
                                                val parentviewlayparams2 = FrameLayout.LayoutParams(displaywidth, displaywidth)
                                                squareLayout.layoutParams = parentviewlayparams2
                                            } else {
                                                val parentviewlayparams2 = FrameLayout.LayoutParams(w, h)
                                                parentviewlayparams2.leftMargin = x
                                                parentviewlayparams2.topMargin = y
                                                squareLayout.layoutParams = parentviewlayparams2
                                            }
                                            val parentviewlayparams1 = FrameLayout.LayoutParams(w, h)
                                            parentviewlayparams1.leftMargin = x
                                            parentviewlayparams1.topMargin = y
                                            val mInflater =
                                                LayoutInflater.from(this@FrameActivity)
                                            mInflater.inflate(R.layout.maskableframelayout, squareLayout)
                                            mixView = squareLayout.findViewById<View>(R.id.maskimage) as MaskableFrameLayout
                                            mixView.layoutParams = parentviewlayparams1
                                            // A failure here is logged and the slot is still
                                            // built, only without its mask.
                                            try {
                                                mixView.setMask(BitmapDrawable(imagemaskurlbmp))
                                            } catch (e: Exception) {
                                                Log.i("TAG", "onPostExecute: 5 is null")
                                            }

                                            val mSheet: SandboxView
                                            if (subimagemaskurlbmp != null) {
                                                val bitmap = Bitmap.createScaledBitmap(subimagemaskurlbmp!!, w, h, false)
                                                mSheet = SandboxView(context, bitmap)
                                            } else if (myBitmap != null) {
                                                mSheet = SandboxView(context, myBitmap!!)
                                            } else {
                                                // Grey placeholder with an "add" icon in the middle
                                                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                                val canvas = Canvas(bitmap)
                                                val paint = Paint()
                                                paint.color = resources.getColor(R.color.darkgrey)
                                                paint.style = Paint.Style.FILL
                                                canvas.drawPaint(paint)
                                                val addBitmap = Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(resources, R.drawable.add), 80, 80, false
                                                )
                                                canvas.drawBitmap(
                                                    addBitmap,
                                                    ((canvas.width - addBitmap.width) / 2).toFloat(),
                                                    ((canvas.height - addBitmap.height) / 2).toFloat(),
                                                    null
                                                )
                                                mSheet = SandboxView(context, bitmap)
                                            }
                                            mSheet.id = View.generateViewId()
                                            SandboxViewIds.add(mSheet.id)
                                            dummySandboxViewIds.add(mSheet.id)
                                            mixView.removeAllViews()
                                            mixView.addView(mSheet)
                                            // Leaves the mask view as the square's only child,
                                            // holding just the new sheet.
                                            squareLayout.removeAllViews()
                                            squareLayout.addView(mixView)
                                            container!!.addView(squareLayout)
                                        } catch (e: Exception) {
                                            Log.i("TAG", "onPostExecute: 1 is null")
                                            Toast.makeText(
                                                context,
                                                "exception10" + e.message,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                            }
                        } else {
                            // Sublayers are handled in list order, which matters: a bg_ fetch
                            // feeds the mask_ sublayers after it, and a non-image sublayer moves
                            // the rect used by those after it.
                            for (j in thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList.indices) {
                                if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].type.equals(
                                        "Image",
                                        ignoreCase = true
                                    )
                                ) {
                                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].name.startsWith(
                                            "bg_"
                                        )
                                    ) {
                                        // In a larger group a bg_ sublayer only loads its bitmap
                                        // into subimagemaskurlbmp; no view is made for it.
                                        val subimageurl =
                                            TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].imageSrc
                                        if (sdk > Build.VERSION_CODES.FROYO) {
                                            try {
                                                StrictMode.setThreadPolicy(
                                                    ThreadPolicy.Builder().permitAll().build()
                                                )
                                                subimagemaskurlbmp =
                                                    imageLoader!!.loadImageSync(subimageurl)
                                            } catch (e: Exception) {
                                                Log.i("TAG", "onPostExecute: 1 is null")
                                                Toast.makeText(
                                                    context,
                                                    "exception10" + e.message,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].name.startsWith(
                                            "mask_"
                                        )
                                    ) {
                                        val maskImageUrl =
                                            TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].imageSrc
                                        if (sdk > Build.VERSION_CODES.FROYO) {
                                            var mixView: MaskableFrameLayout
                                            StrictMode.setThreadPolicy(ThreadPolicy.Builder()
                                                    .permitAll().build())
                                            imagemaskurlbmp =
                                                imageLoader!!.loadImageSync(maskImageUrl)
                                            try {
                                                val squareLayout = SquareLayout(context)
                                                // The two branches differ only in the square's own
                                                // size and margins; the mask view always takes the
                                                // current x, y, w and h.
                                                if (scaleX == scaleY) {
                                                    val parentviewlayparams2 = FrameLayout.LayoutParams(displaywidth, displaywidth)
                                                    squareLayout.layoutParams = parentviewlayparams2
                                                    val parentviewlayparams1 = FrameLayout.LayoutParams(w, h)
                                                    parentviewlayparams1.leftMargin = x
                                                    parentviewlayparams1.topMargin = y
                                                    val mInflater = LayoutInflater.from(this@FrameActivity)
                                                    mInflater.inflate(R.layout.maskableframelayout, squareLayout)
                                                    mixView = squareLayout.findViewById<View>(R.id.maskimage) as MaskableFrameLayout
                                                    mixView.layoutParams = parentviewlayparams1
                                                    try {
                                                        mixView.setMask(BitmapDrawable(imagemaskurlbmp))
                                                    } catch (e: Exception) {
                                                        Log.i("TAG", "onPostExecute: 5 is null")
                                                    }
                                                } else {
                                                    val parentviewlayparams2 = FrameLayout.LayoutParams(w, h)
                                                    parentviewlayparams2.leftMargin = x
                                                    parentviewlayparams2.topMargin = y
                                                    squareLayout.layoutParams = parentviewlayparams2
                                                    val parentviewlayparams1 = FrameLayout.LayoutParams(w, h)
                                                    parentviewlayparams1.leftMargin = x
                                                    parentviewlayparams1.topMargin = y
                                                    val mInflater = LayoutInflater.from(this@FrameActivity)
                                                    mInflater.inflate(R.layout.maskableframelayout, squareLayout)
                                                    mixView = squareLayout.findViewById<View>(R.id.maskimage) as MaskableFrameLayout
                                                    mixView.layoutParams = parentviewlayparams1
                                                    try {
                                                        mixView.setMask(BitmapDrawable(imagemaskurlbmp))
                                                    } catch (e: Exception) {
                                                        Log.i("TAG", "onPostExecute: 5 is null")
                                                    }
                                                }
                                                val mSheet: SandboxView
                                                if (subimagemaskurlbmp != null) {
                                                    val bitmap = Bitmap.createScaledBitmap(subimagemaskurlbmp!!, w, h, false)
                                                    mSheet = SandboxView(context, bitmap)
                                                } else if (myBitmap != null) {
                                                    mSheet = SandboxView(context, myBitmap!!)
                                                } else {
                                                    // Grey placeholder with an "add" icon in the middle
                                                    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                                    val canvas = Canvas(bitmap)
                                                    val paint = Paint()
                                                    paint.color = resources.getColor(R.color.darkgrey)
                                                    paint.style = Paint.Style.FILL
                                                    canvas.drawPaint(paint)
                                                    val addBitmap = Bitmap.createScaledBitmap(
                                                        BitmapFactory.decodeResource(resources, R.drawable.add), 80, 80, false
                                                    )
                                                    canvas.drawBitmap(
                                                        addBitmap,
                                                        ((canvas.width - addBitmap.width) / 2).toFloat(),
                                                        ((canvas.height - addBitmap.height) / 2).toFloat(),
                                                        null
                                                    )
                                                    mSheet = SandboxView(context, bitmap)
                                                }
                                                mSheet.id = View.generateViewId()
                                                SandboxViewIds.add(mSheet.id)
                                                dummySandboxViewIds.add(mSheet.id)
                                                mixView.removeAllViews()
                                                mixView.addView(mSheet)
                                                squareLayout.removeAllViews()
                                                squareLayout.addView(mixView)
                                                container!!.addView(squareLayout)
                                            } catch (e: Exception) {
                                                Log.i("TAG", "onPostExecute: 1 is null")
                                                Toast.makeText(
                                                    context,
                                                    "exception10" + e.message,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                } else {
                                    // Non-image sublayer: its own scaled rect replaces x, y, w and
                                    // h, and it becomes a frame with the fetched image as its
                                    // background; when the fetch gives null nothing is added.
                                    x =
                                        Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].x * scaleX)
                                    y =
                                        Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].y * scaleY)
                                    w =
                                        Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].width * scaleX)
                                    h =
                                        Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].height * scaleY)
                                    val imageurl =
                                        TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].subLayersArrayList[j].imageSrc
                                    if (sdk > Build.VERSION_CODES.FROYO) {
                                        StrictMode.setThreadPolicy(
                                            ThreadPolicy.Builder().permitAll().build()
                                        )
                                        imageurlbmp = imageLoader!!.loadImageSync(imageurl)
                                        if (imageurlbmp != null) {
                                            try {
                                                val userframe =
                                                    FrameLayout(context!!)
                                                val parentviewlayparams2 = FrameLayout.LayoutParams(w, h)
                                                parentviewlayparams2.leftMargin = x
                                                parentviewlayparams2.topMargin = y
                                                userframe.layoutParams = parentviewlayparams2
                                                userframe.background =
                                                    BitmapDrawable(imageurlbmp)
                                                container!!.addView(userframe)
                                            } catch (e: Exception) {
                                                Log.i("TAG", "onPostExecute: 1 is null")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // user_ image layers become movable sheets in a frame at the layer's scaled
                    // rect; a fetched image is shown at its own size, not scaled to the rect.
                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].type.equals(
                            "IMAGE",
                            ignoreCase = true
                        )
                    ) {
                        if (thirdtypeTemplateList!![framenumber].layersArrayList[i].name.startsWith(
                                "user_"
                            )
                        ) {
                            var mSheet: SandboxView
                            val x =
                                Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].x * scaleX)
                            val y =
                                Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].y * scaleY)
                            val w =
                                Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].width * scaleX)
                            val h =
                                Math.round(thirdtypeTemplateList!![framenumber].layersArrayList[i].height * scaleY)
                            val imageurl =
                                TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].src
                            if (sdk > Build.VERSION_CODES.FROYO) {
                                StrictMode.setThreadPolicy(ThreadPolicy.Builder().permitAll().build())
                                imageurlbmp = imageLoader!!.loadImageSync(imageurl)
                                try {
                                    val parentframe = FrameLayout(
                                        context!!
                                    )
                                    val parentviewlayparams = FrameLayout.LayoutParams(w, h)
                                    parentviewlayparams.leftMargin = x
                                    parentviewlayparams.topMargin = y
                                    parentframe.layoutParams = parentviewlayparams
                                    if (imageurlbmp != null) {
                                        mSheet = SandboxView(
                                            context,
                                            imageurlbmp!!
                                        )
                                    } else if (myBitmap != null) {
                                        mSheet = SandboxView(
                                            context,
                                            myBitmap!!
                                        )
                                    } else {
                                        // Grey placeholder with an "add" icon in the middle
                                        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                        val canvas = Canvas(bitmap)
                                        val paint = Paint()
                                        paint.color = resources.getColor(R.color.darkgrey)
                                        paint.style = Paint.Style.FILL
                                        canvas.drawPaint(paint)
                                        val addBitmap = Bitmap.createScaledBitmap(
                                            BitmapFactory.decodeResource(resources, R.drawable.add), 80, 80, false
                                        )
                                        canvas.drawBitmap(
                                            addBitmap,
                                            ((canvas.width - addBitmap.width) / 2).toFloat(),
                                            ((canvas.height - addBitmap.height) / 2).toFloat(),
                                            null
                                        )
                                        mSheet = SandboxView(context, bitmap)
                                    }
                                    mSheet.id = View.generateViewId()
                                    SandboxViewIds.add(mSheet.id)
                                    dummySandboxViewIds.add(mSheet.id)
                                    parentframe.id = mSheet.id
                                    parentframe.removeAllViews()
                                    parentframe.addView(mSheet)
                                    container!!.addView(parentframe)
                                } catch (e: Exception) {
                                    Log.i("TAG", "onPostExecute: 1 is null")
                                }
                            }
                        }
                    }
                    // bg_ image layers cover the whole container: they take the frame-sized params
                    // sent from doInBackground, register as decoration in NormalViewIdsnew and
                    // show the fetched image as background.
                    if (thirdtypeTemplateList!![framenumber].layersArrayList[i].type.equals(
                            "IMAGE",
                            ignoreCase = true
                        )
                    ) {
                        if (thirdtypeTemplateList!![framenumber].layersArrayList[i].name.startsWith(
                                "bg_"
                            )
                        ) {
                            val imageurl =
                                TemplateActivity.baseurl + thirdtypeTemplateList!![framenumber].layersArrayList[i].src
                            if (sdk > Build.VERSION_CODES.FROYO) {
                                StrictMode.setThreadPolicy(ThreadPolicy.Builder().permitAll().build())
                                imageurlbmp = imageLoader!!.loadImageSync(imageurl)
                                try {
                                    val userframe =
                                        FrameLayout(context!!)
                                    userframe.layoutParams = layoutParams
                                    userframe.setOnClickListener(this@FrameActivity)
                                    val id = View.generateViewId()
                                    userframe.id = id
                                    NormalViewIdsnew.add(userframe.id)
                                    userframe.background =
                                        BitmapDrawable(imageurlbmp)
                                    container!!.addView(userframe)
                                } catch (e: Exception) {
                                    Log.i("TAG", "onPostExecute: 1 is null")
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows 100 % and hides the bar only when the run returned "Complete" and the activity is
         * still open.
         */
        override fun onPostExecute(result: String?) {
            if (result == "Complete") {
                if (!isFinishing) {
                    tv_percentage.text = "100 %"
                    loadbaritemtemplate.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Opens the picker for user_ shape frames, which onTouch sends here after a short tap. The
     * frame's drawing cache is built, the last touch point must lie strictly inside the frame, and
     * the cache is then destroyed and recycled, so every click builds a fresh one. Ids in
     * NormalViewIdsnew lead only to a log line.
     */
    override fun onClick(view: View) {
        if (view.tag != null)
            view.tag.toString().toInt()
        var allMatch = false
        for (viewId in NormalViewIds) {
            if (viewId == view.id)
                allMatch = true
        }

        if (allMatch) {
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val bmp = view.drawingCache
            // positionX and positionY come from the down in onTouch and are relative to the frame;
            // a tap exactly on the edge, at 0, opens nothing.
            if (positionX > 0 && positionY > 0 && positionX < view.width && positionY < view.height) {
                val pixel = bmp!!.getPixel(positionX, positionY)
                ClickedViewId = view.id
                previewGallery()
            }
            view.destroyDrawingCache()
            if (bmp != null && !bmp.isRecycled) {
                bmp.recycle()
            }
        }
        var newMatch = false
        for (viewId in NormalViewIdsnew) {
            if (viewId == view.id)
                newMatch = true
        }
        if (newMatch) {
            println("Robinnn Touch new Up")
        }
    }

    /**
     * True for names ending in ".GIF" or ".gif" only; a mixed case such as ".Gif", or any other
     * extension, passes.
     */
    fun dontaccept(filenamedontaccept: String): Boolean {
        val suffix = ".GIF"
        val smallCasesuffix = ".gif"
        val filefull = filenamedontaccept
        return if (filefull.endsWith(suffix)) {
            true
        } else {
            filefull.endsWith(smallCasesuffix)
        }
    }

    /**
     * Handles the intent-based picker. Only the first returned image is checked, first for the GIF
     * suffix and then for readable bounds, and only then stored in selectedImagePath and placed in
     * the tapped slot. A rejected image returns early and keeps the previous path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK) {
            if (data != null) {
                images!!.clear()
                images = data.getParcelableArrayListExtra("selectedImages")
                if (dontaccept(images!![0].path)) {
                    Toast.makeText(this@FrameActivity, "Image format not supported.", Toast.LENGTH_SHORT).show()
                    return
                } else if (!verifyImageHeightAndWidth(images!!.get(0).path)) {
                    Toast.makeText(this@FrameActivity, "Image format not supported.", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    selectedImagePath = images!![0].path
                }

            }
            // Only this picker's result is placed here; the launcher's picks are placed by its
            // callback, which super dispatches to.
            if (selectedImagePath != null) {
                // Loaded the same way as in the launcher callback, at the screen width plus 200
                // px.
                mCurrentBitmap = resizeImage.getBitmap(selectedImagePath, displaywidth + 200)
                AsynTaskAfterOnActivity().execute()
            }
        }
        // Any result, the launcher's too, that leaves no image picked so far asks for one again.
        if (selectedImagePath == null) {
            Toast.makeText(this@FrameActivity, "please select image again", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads only the image's bounds, without decoding pixels, and accepts the file when neither
     * side is 0. A missing file is logged and leaves both at 0, so it is rejected.
     */
    private fun verifyImageHeightAndWidth(s: String): Boolean {
        var fis: FileInputStream? = null
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inJustDecodeBounds = true
        try {
            fis = FileInputStream(s)
            // use closes the stream whether or not decoding throws.
            fis.use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return if (bitmapOptions.outWidth == 0 || bitmapOptions.outHeight == 0) {
            false
        } else true
    }

    /**
     * Asks before leaving: Yes opens MainActivity2 and closes this screen, No only closes the
     * dialog, and the dialog cannot be dismissed with back or a tap outside.
     */
    override fun onBackPressed() {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("Exit")
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage("Do you really want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog: DialogInterface, id: Int ->
                dialog.dismiss()
                this@FrameActivity.startActivity(Intent(this@FrameActivity, MainActivity2::class.java))
                this@FrameActivity.finish()
            }
            .setNegativeButton("No") { dialog: DialogInterface, id: Int ->
                dialog.cancel()
            }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Loads the saved image off the UI thread and then decides whether the template can be laid
     * out; that needs myBitmap, a network connection and a template list, checked in that order.
     */
    inner class RetrieveTask : AsyncTask<String?, Void?, Boolean?>() {
        @SuppressLint("ClickableViewAccessibility")
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result!!) {
                mLlloadBarItem!!.visibility = View.GONE
                if (myBitmap != null) {
                    // Checked only after the saved image is found; with no connection a toast
                    // shows and the template is not laid out, and nothing here tries again.
                    if (PictilesUtils.isNetworkAvailable(context)) {
                        if (thirdtypeTemplateList != null) {
                            // The thread pool executor keeps this long task off the serial queue
                            // that execute() uses, so SaveTask and AsynTaskAfterOnActivity are not
                            // held behind it.
                            loadJsonandUpdateUIThirdTypeTemplate!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                    } else
                        Toast.makeText(
                            context,
                            "Plz Check your internet connection",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                } else {
                    Toast.makeText(this@FrameActivity, "unable to load image...", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(this@FrameActivity, "Image Not Supported", Toast.LENGTH_SHORT).show()
                this@FrameActivity.finish()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Shown before the saved image is read and hidden in onPostExecute.
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String?): Boolean? {
            val mSaveUtils =
                SaveUtils(this@FrameActivity)
            // Read under "MyImage", the same name SaveTask writes to; a null result leaves
            // myBitmap null and stops the template from being laid out.
            myBitmap =
                mSaveUtils.loadBitmapFromInternalStorage("MyImage")
            return true
        }

    }

    /**
     * Writes the captured bitmap to internal storage as "MyImage", replacing the image this screen
     * loaded, then opens MainActivity2 and finishes; the loading bar covers the write.
     */
    inner class SaveTask : AsyncTask<Bitmap?, Void?, Boolean?>() {
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // doInBackground returns true in every case, so a finished save always leads to
            // MainActivity2.
            if (result!!) {
                mLlloadBarItem!!.visibility = View.GONE
                val intent = Intent(this@FrameActivity, MainActivity2::class.java)
                startActivity(intent)
                finish()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg bitmaps: Bitmap?): Boolean? {
            val mSaveUtils =
                SaveUtils(this@FrameActivity)
            // Only the first argument is written.
            mSaveUtils.saveImageToInternalStorage(bitmaps[0], "MyImage")
            return true
        }

    }

    /**
     * Places mCurrentBitmap into the slot named by ClickedViewId. doInBackground does nothing, so
     * the task only shows a dialog and then runs onPostExecute on the UI thread, where all the
     * view work happens. The kind of view found for the id decides the placement: a frame holding
     * a mask view, a plain frame, or a sheet whose parent gets the new sheet.
     */
    inner class AsynTaskAfterOnActivity : AsyncTask<String?, Void?, String?>() {
        /**
         * Created with the task, shown in onPreExecute and dismissed before any view is changed.
         */
        var dialog: ProgressDialog? = ProgressDialog(this@FrameActivity)
        override fun onPostExecute(result: String?) {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            // Nothing is placed when the resize gave no bitmap; the dialog is still dismissed.
            if (mCurrentBitmap != null) {
                // The new sheet joins SandboxViewIds so that a tap on it opens the picker again
                // for the same slot.
                val mSheet = SandboxView(this@FrameActivity, mCurrentBitmap!!)
                mSheet.id = View.generateViewId()
                SandboxViewIds.add(mSheet.id)
                // user_ image slots and one-sublayer bg_ slots resolve here because their frame
                // shares the sheet's id and is found first; user_ shape frames resolve here by
                // their own id.
                if (findViewById<View>(ClickedViewId) is FrameLayout) {
                    val frameLayout =
                        findViewById<View>(ClickedViewId) as FrameLayout
                    // A frame whose first child is a mask view: the sheet goes inside the mask,
                    // and the frame's parent, cast to SquareLayout, gets the backdrop.
                    if (frameLayout.getChildAt(0) is MaskableFrameLayout) {
                        val maskableLayout =
                            frameLayout.getChildAt(0) as MaskableFrameLayout
                        maskableLayout.removeAllViews()
                        maskableLayout.addView(mSheet)
                        val squareLayout =
                            frameLayout.parent as SquareLayout
                        // Backdrops are blurred copies of the picked image; when both conditions
                        // below hold, the second blur runs on the already blurred copy.
                        var bmp: Bitmap? = mCurrentBitmap!!.copy(
                            mCurrentBitmap!!.config,
                            mCurrentBitmap!!.isMutable
                        )
                        // TemplateActivity.subFramesList and blurme are read at this moment, not
                        // when the template was laid out.
                        if (TemplateActivity.subFramesList != null && TemplateActivity.blurme) {
                            bmp = blur(bmp)
                            squareLayout.background = BitmapDrawable(bmp)
                        }
                        if (blurthird) {
                            val userFrameBmp = blur(bmp)
                            squareLayout.background = BitmapDrawable(userFrameBmp)
                        }
                    } else {
                        // Plain frame: with blurthird the frame gets a blurred copy as its
                        // background. With bg_image false, as the template task leaves it, the
                        // next check always puts the sheet in as the only child, so such a frame
                        // shows both.
                        if (blurthird) {
                            val frameBgNoBlur = mCurrentBitmap!!.copy(
                                mCurrentBitmap!!.config,
                                mCurrentBitmap!!.isMutable
                            )
                            val frameBgBlur =
                                blur(frameBgNoBlur)
                            frameLayout.background = BitmapDrawable(frameBgBlur)
                        } else {
                            frameLayout.removeAllViews()
                            frameLayout.addView(mSheet)
                        }
                        if (bg_image) {
                            frameLayout.background = null
                        } else {
                            frameLayout.removeAllViews()
                            frameLayout.addView(mSheet)
                        }
                    }
                } else if (findViewById<View>(ClickedViewId) is SandboxView) {
                    val sr =
                        findViewById<View>(ClickedViewId) as SandboxView
                    if (sr.parent is FrameLayout) {
                        try {
                            val frameLayout = sr.parent as FrameLayout
                            frameLayout.removeAllViews()
                            frameLayout.addView(mSheet)
                            val squareLayout =
                                frameLayout.parent as SquareLayout
                            var bmp: Bitmap? = mCurrentBitmap!!.copy(
                                mCurrentBitmap!!.config,
                                mCurrentBitmap!!.isMutable
                            )
                            if (TemplateActivity.subFramesList != null && TemplateActivity.blurme) {
                                bmp = blur(bmp)
                                squareLayout.background = BitmapDrawable(bmp)
                            }
                            if (blurthird) {
                                val userFrameBmp = blur(bmp)
                                squareLayout.background = BitmapDrawable(userFrameBmp)
                            }
                        } catch (e: ClassCastException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Blocks input with a dialog that cannot be cancelled until onPostExecute dismisses it.
         */
        override fun onPreExecute() {
            dialog!!.setCancelable(false)
            dialog!!.setMessage("Loading...")
            dialog!!.show()
        }

        override fun doInBackground(vararg params: String?): String? {
            return null
        }


    }

    /**
     * Cancels the template task with interrupt; its loop stops at the next isCancelled check,
     * which comes after each published frame.
     */
    override fun onDestroy() {
        if (loadJsonandUpdateUIThirdTypeTemplate != null) {
            loadJsonandUpdateUIThirdTypeTemplate!!.cancel(true)
        }
        finish()
        super.onDestroy()
    }


    /**
     * One loader for every instance of this activity; the template task fetches all remote images
     * through it.
     */
    companion object {
        private var imageLoader: ImageLoader? = null
    }
}
