/*
 * Lets the user take a photo with a camera app or pick one through a content chooser, decodes it
 * to a Bitmap, and hands it to SaveTask, which stores it through SaveUtils under the name
 * "MyImage" and then opens MainActivity2. Each button first checks its runtime permission; if the
 * permission is missing, a request goes out and onRequestPermissionsResult resumes the same action
 * once it is granted. For the camera path, createImageFile records the target path in
 * mcameraimagepath before the capture intent starts, and the instance-state bundle carries that
 * path across a recreated activity. Request codes 101 and 200 separate the two result paths, while
 * 2 and 3 separate the two permission requests.
 */
package com.telrania.macho.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView

import androidx.core.app.ActivityCompat

import com.telrania.macho.R
import com.telrania.macho.utils.SaveUtils

import androidx.core.content.ContextCompat

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class Preview_Activity : Activity() {
    /**
     * Sent with the capture intent and matched in onActivityResult to choose the camera branch, so
     * it must differ from SELECT_PICTURE (200).
     */
    val REQUEST_IMAGE_CAPTURE = 101
    var SELECT_PICTURE = 200
    var camera_button: ImageView? = null
    /**
     * Set to true before a camera capture and to false before a gallery pick; onActivityResult
     * chooses its branch from the request code, not from this flag.
     */
    var cammode = false
    var gallery_button: ImageView? = null
    /**
     * Progress row that SaveTask shows while the bitmap is stored and hides before navigating;
     * onCreate must assign it before any SaveTask runs, or the !! throws.
     */
    private var mLlloadBarItem: LinearLayout? = null
    var mRlCamera: RelativeLayout? = null
    /**
     * Absolute path of the temp JPEG the camera app writes into; it is set by createImageFile,
     * kept in the saved-state bundle, and copied to selectedImagePath when the capture returns.
     */
    var mcameraimagepath: String? = null
    var rootview: NestedScrollView? = null
    var screenHeight = 0
    var screenWidth = 0
    var selectedImagePath: String? = null
    /**
     * Loaded from assets in onCreate and applied by setfontforchilds to every TextView under
     * rootview.
     */
    var typeface: Typeface? = null

    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Bitmap?, Void?, Boolean>() {
        /**
         * Only the first vararg is saved, and every caller passes exactly one bitmap. The result
         * is true whenever the save call returns normally, so the branch in onPostExecute runs
         * after each normal save.
         */
        public override fun doInBackground(vararg bitmaps: Bitmap?): Boolean {
            SaveUtils(this@Preview_Activity).saveImageToInternalStorage(
                bitmaps[0],
                "MyImage"
            )
            return true
        }

        public override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            if (aBoolean) {
                mLlloadBarItem!!.visibility = View.GONE
                startActivity(
                    Intent(
                        this@Preview_Activity,
                        MainActivity2::class.java
                    )
                )
                // Finishing removes this screen from the back stack, so pressing back in
                // MainActivity2 does not return to the picker.
                finish()
            }
        }

        public override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The pattern yields a prefix such as JPEG_ followed by the date and time digits and a
        // trailing underscore; createTempFile then adds a unique number before ".jpg", so two
        // captures in the same second still get distinct files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // This is the app-specific external pictures folder; if it comes back null, createTempFile
        // falls back to the default temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        // Remember the path so the captured photo can be read back in onActivityResult
        mcameraimagepath = image.absolutePath
        return image
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            try {
                try {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    photoFile = createImageFile()
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        val photoURI = FileProvider.getUriForFile(
                            this,
                            "com.telrania.macho.provider",
                            photoFile
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(
                            takePictureIntent,
                            REQUEST_IMAGE_CAPTURE
                        )
                    }
                } catch (ex: IOException) {
                    // Failure to create the temp file lands here, so no capture starts and the
                    // screen stays as it was.
                    ex.printStackTrace()
                }
            } catch (securityException: SecurityException) {
                // The outer catches cover getUriForFile and startActivityForResult; for example, a
                // path outside the provider's configured folders raises IllegalArgumentException.
                // Each failure only prints a trace.
                securityException.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isImageSupported(filePath: String): Boolean {
        // The last three characters decide the GIF case, so both "a.gif" and "a.GIF" return false
        // before any decoding.
        if (filePath.substring(filePath.length - 3).equals("gif", ignoreCase = true)) {
            return false
        }
        val bMap: Bitmap?
        try {
            // Decodes the whole file only to test it; a null bitmap means BitmapFactory could not
            // read the format.
            bMap = BitmapFactory.decodeFile(filePath)
            return if (bMap == null) {
                return false
            } else {
                true
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            System.gc()
            // When memory runs out during decoding, the user sees a toast and this screen closes.
            Toast.makeText(this, "Low Memory!", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
    }

    fun imageChooser() {
        val i = Intent()
        i.type = "image/*"
        i.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(i, "Select Picture"),
            SELECT_PICTURE
        )
    }

    fun isNetworkAvailable(): Boolean {
        val cm =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // Returns false when there is no active network or when it is not connected; onCreate uses
        // the result only to show a toast and hide the ad container.
        return activeNetwork != null && activeNetwork.isConnected
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled capture or pick, skip everything and
        // leave the screen unchanged. Decoding runs on the main thread, and only saving moves to
        // SaveTask.
        if (resultCode == RESULT_OK) try {
            // Cleared first so a path from an earlier pick never carries into this result.
            selectedImagePath = null
            if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
                selectedImagePath = mcameraimagepath
                // The path is null if createImageFile never ran in this instance and no saved
                // state restored it; the user then gets a toast and the screen closes.
                if (null != selectedImagePath) {
                    var bitmap: Bitmap? = null
                    // API 28 and above decode with ImageDecoder; older versions use the deprecated
                    // MediaStore getBitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        bitmap = ImageDecoder.decodeBitmap(
                            ImageDecoder.createSource(
                                contentResolver,
                                Uri.fromFile(File(selectedImagePath!!))
                            )
                        )
                    } else {
                        @Suppress("DEPRECATION") bitmap =
                            MediaStore.Images.Media.getBitmap(
                                this.contentResolver,
                                Uri.fromFile(File(selectedImagePath!!))
                            )
                    }
                    SaveTask().execute(bitmap)
                } else {
                    Toast.makeText(this, "Unsupported camera", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
                val selectedImageUri = data!!.data!!
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    SaveTask().execute(
                        ImageDecoder.decodeBitmap(
                            ImageDecoder.createSource(
                                this.contentResolver,
                                selectedImageUri
                            )
                        )
                    )
                    selectedImagePath = selectedImageUri.path
                } else {
                    selectedImagePath = selectedImageUri.path
                    SaveTask().execute(
                        @Suppress("DEPRECATION") MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            selectedImageUri
                        )
                    )
                }
            }
        } catch (e: IOException) {
            // An empty, corrupt or unreadable image leaves this screen open for another pick.
            e.printStackTrace()
            Toast.makeText(this, "Image Not Supported", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // A process ended while the camera app was in front comes back here with its photo's path.
        mcameraimagepath = savedInstanceState?.getString("mcameraimagepath")
        try {
            // Permits all operations in the thread policy, so disk or network work on the main
            // thread does not set off StrictMode penalties.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            val displaymetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            screenWidth = displaymetrics.widthPixels
            screenHeight = displaymetrics.heightPixels
            mLlloadBarItem = findViewById(R.id.loadbaritem)
            mRlCamera = findViewById(R.id.rl_camera)
            typeface = Typeface.createFromAsset(assets, "Montserrat-Regular.ttf")
            camera_button = findViewById(R.id.camera_button)
            gallery_button = findViewById(R.id.gallery_button)
            camera_button!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale))
            gallery_button!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale))
            rootview = findViewById(R.id.rootview)
            setfontforchilds(rootview)
            // findViewById returns null when the layout has no such id; the resulting exception is
            // caught here so the rest of the setup continues.
            try {
                findViewById<View>(R.id.native_ad_container).visibility = View.GONE
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // On API 29 (Q) and above the camera row is hidden, leaving only the gallery button;
            // below that level both are shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mRlCamera!!.visibility = View.GONE
            } else {
                mRlCamera!!.visibility = View.VISIBLE
            }
            // Amplitude 0.2 sets how quickly the bounce dies out, and frequency 20.0 sets how fast
            // it oscillates; see MyBounceInterpolator for the curve.
            val interpolator = MyBounceInterpolator(0.2, 20.0)
            val myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce)
            myAnim.setInterpolator(interpolator)
            camera_button!!.setAnimation(myAnim)
            // Both buttons share the same Animation object and therefore the same interpolator.
            gallery_button!!.setAnimation(myAnim)
            // Being offline does not block either button; it only shows a toast and hides the ad
            // container.
            if (!isNetworkAvailable()) {
                Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show()
                findViewById<View>(R.id.native_ad_container).visibility = View.GONE
            }
            camera_button!!.setOnClickListener {
                // With CAMERA already granted, the capture starts at once; otherwise the request's
                // result reaches onRequestPermissionsResult with code 2.
                if (isPermissionsGranted(arrayOf(Manifest.permission.CAMERA))) {
                    cammode = true
                    dispatchTakePictureIntent()
                } else {
                    requestForPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CODE_CAMERA_PERMISSION
                    )
                }
            }
            gallery_button!!.setOnClickListener {
                // With READ_EXTERNAL_STORAGE already granted, the chooser opens at once; otherwise
                // the request goes out with code 3.
                if (isPermissionsGranted(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    cammode = false
                    imageChooser()
                } else {
                    requestForPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        REQUEST_CODE_READ_PERMISSION
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception during setup, including a missing view hit by a !!, ends here: the
            // user sees a toast and the screen closes.
            Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Paired with the read in onCreate, this keeps the capture path if the system recreates
        // the activity while the camera app is in front.
        outState.putString("mcameraimagepath", mcameraimagepath)
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private fun isPermissionsGranted(permissions: Array<String>): Boolean {
        var result: Int
        for (p in permissions) {
            result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun requestForPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Each request asks for a single permission, so only the first result is checked; an
            // empty array, as from a cancelled dialog, does nothing.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cammode = true
                dispatchTakePictureIntent()
            }
        } else if (requestCode == REQUEST_CODE_READ_PERMISSION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cammode = false
                imageChooser()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    /**
     * Walks the tree depth-first: each ViewGroup recurses into its children, and each TextView,
     * including subclasses such as Button, gets the typeface. Other views and null are left alone,
     * and an exception stops only the subtree where it occurred.
     */
    fun setfontforchilds(v: View?) {
        try {
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) {
                    setfontforchilds(v.getChildAt(i))
                }
            } else if (v is TextView) {
                v.typeface = typeface
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The curve is f(t) = 1 − e^(−t/amplitude)·cos(frequency·t). With (0.2, 20.0), t=0 gives 1 −
     * 1·1 = 0, and t=1 gives 1 − 0.0067·0.408 ≈ 0.997, so the view overshoots and oscillates
     * around its end value with shrinking swings.
     */
    class MyBounceInterpolator constructor(amplitude: Double, frequency: Double) : Interpolator {
        private val mAmplitude: Double
        private val mFrequency: Double
        override fun getInterpolation(time: Float): Float {
            return (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1)
                .toFloat()
        }

        init {
            mAmplitude = amplitude
            mFrequency = frequency
        }
    }

    companion object {
        const val TAG = "PreviewActivity"
        /**
         * Permission request codes matched in onRequestPermissionsResult; they must differ from
         * each other so each grant resumes the right action.
         */
        private const val REQUEST_CODE_CAMERA_PERMISSION = 2
        private const val REQUEST_CODE_READ_PERMISSION = 3
    }
}
