/*
 * Lets the user pick one image from the gallery and then moves on to MainActivity2 once the image
 * is processed. Tapping the animated gallery icon first checks the storage permissions for the
 * device's Android version, then opens the picker, and the picker callback passes each picked path
 * to openMachoActivity. That method scales the bitmap to the display width and hands it to
 * SaveTask. SaveTask shows a loading bar, calls SaveUtils on a background thread, then starts
 * MainActivity2 and finishes. mDisplayWidth must be set in onCreate before any pick, and images
 * feeds the next picker config as preselected images.
 */
package com.telrania.macho.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import androidx.core.app.ActivityCompat

import com.telrania.macho.R
import com.telrania.macho.model.ResizeImage
import com.telrania.macho.utils.CustomImagePickerComponents
import com.telrania.macho.utils.SaveUtils
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerSavePath
import com.esafirm.imagepicker.features.ImagePickerComponentsHolder
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.features.toFiles
import com.esafirm.imagepicker.model.Image

import androidx.core.content.ContextCompat

@Suppress("NAME_SHADOWING", "DEPRECATION")
class PreviewActivityTwo : AppCompatActivity() {

    /**
     * Loading bar made visible while SaveTask runs and hidden again just before navigating.
     */
    private var mLlloadBarItem: LinearLayout? = null
    /**
     * Screen width in pixels, used as the target width for ResizeImage; it stays 0 until onCreate
     * runs.
     */
    private var mDisplayWidth = 0
    var mNativeAdContainer: FrameLayout? = null
    var mSplashImage: ImageView? = null
    /**
     * Requested on devices below Android 13 (TIRAMISU).
     */
    private var storage_permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Requested on Android 13 and later instead of the two storage permissions.
     */
    var storage_permissions_33 = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES
    )


    /**
     * Holds the latest picker result; it is cleared and refilled on each callback and passed back
     * as selectedImages by createConfig.
     */
    val images = ArrayList<Image>()
    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts.
     */
    private val imagePickerLauncher: ImagePickerLauncher = registerImagePicker(this) { result: List<Image> ->
        var error: String? = null
        images.clear()
        images.addAll(result)
        for (image in images) {
            // On success, continue skips the toast; an Exception or OutOfMemoryError falls through
            // to a toast with its message, and "" + error shows "null" when the message is null.
            try {
                openMachoActivity(image.path)
                continue
            } catch (e: Exception) {
                e.printStackTrace()
                error = e.localizedMessage
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                error = e.localizedMessage
            }
            Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_two)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        mDisplayWidth = displayMetrics.widthPixels

        mLlloadBarItem = findViewById(R.id.loadbaritem)
        mNativeAdContainer = findViewById(R.id.native_ad_container_main)
        mSplashImage = findViewById(R.id.img_splash_main)
        // Request code 1 is not handled in onRequestPermissionsResult, so granting here does not
        // open the gallery by itself.
        if (!hasPermissions(this, *permissions())) {
            ActivityCompat.requestPermissions(this@PreviewActivityTwo, permissions(), 1)
        }
        if (!isNetworkAvailable) {
            Toast.makeText(this, R.string.enable_internet, Toast.LENGTH_SHORT).show()
        } else {
            mNativeAdContainer!!.visibility = View.GONE
        }
        val imageGallery =
            findViewById<ImageView>(R.id.image_gallery)
        // With all permissions granted the picker opens at once; otherwise the request uses
        // REQUEST_CODE_READ_PERMISSION, so a grant opens the picker from
        // onRequestPermissionsResult.
        imageGallery.setOnClickListener { _: View? ->
            if (isPermissionsGranted(permissions())) {
                openGallery()
            } else {
                requestForPermissions(permissions(), REQUEST_CODE_READ_PERMISSION)
            }
        }

        val animation = AnimationUtils.loadAnimation(
            this@PreviewActivityTwo,
            R.anim.scale
        )
        imageGallery.startAnimation(animation)

        if (!isNetworkAvailable) {
            Toast.makeText(
                this,
                resources.getString(R.string.enable_internet),
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }


    /**
     * The local flags are fixed, so the picker always runs in SINGLE mode with ReturnMode.ALL and
     * folder mode, and shows images only.
     */
    private fun createConfig(): ImagePickerConfig {
        val isSingleMode: Boolean = true
        val returnAfterCapture: Boolean = true
        val folderMode: Boolean = true
        val includeVideo: Boolean = false
        val onlyVideo: Boolean = false
        val isExclude: Boolean = false

        // Installs CustomImagePickerComponents through the holder before every launch, since
        // createConfig runs on each openGallery call.
        ImagePickerComponentsHolder.setInternalComponent(CustomImagePickerComponents(this, true))

        return ImagePickerConfig {
            mode =
                if (isSingleMode) ImagePickerMode.SINGLE else ImagePickerMode.MULTIPLE
            language = "in"
            theme = R.style.AppTheme
            returnMode =
                if (returnAfterCapture) ReturnMode.ALL else ReturnMode.NONE
            isFolderMode = folderMode
            isIncludeVideo = includeVideo
            isOnlyVideo = onlyVideo
            arrowColor = -1
            folderTitle = "Folder"
            imageTitle = "Tap to select"
            doneButtonText = "DONE"
            showDoneButtonAlways = true
            limit = 10
            isShowCamera = false
            savePath = ImagePickerSavePath("Camera")
            val filePath = Environment.getExternalStorageDirectory().path
            savePath = ImagePickerSavePath(filePath, false)
            // isExclude is false, so the else branch runs and the previous pick is shown as
            // already selected.
            if (isExclude) {
                excludedImages = this@PreviewActivityTwo.images.toFiles()
            } else {
                selectedImages = this@PreviewActivityTwo.images
            }
        }

    }

    fun permissions(): Array<String> {
        // get permissions according to android versions
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storage_permissions_33
        } else {
            storage_permissions
        }
    }

    /**
     * Reads activeNetworkInfo (deprecated, covered by the class-level suppression); returns true
     * only when an active network exists and reports connected.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    /**
     * An empty array returns true.
     */
    private fun isPermissionsGranted(permissions: Array<String>): Boolean {
        // Fails as soon as one of the permissions is not granted
        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Unlike isPermissionsGranted, a null context skips every check and returns true.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * Resizing runs on the calling (main) thread and only the save is done in the background, so
     * an OutOfMemoryError from getBitmap reaches the picker callback's catch.
     */
    private fun openMachoActivity(filePath: String?) {

        // Resize the picked image and save it in the background
        val originalBitmap =
            ResizeImage(this).getBitmap(filePath, mDisplayWidth)
        SaveTask().execute(originalBitmap)
    }

    private fun requestForPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * As an inner class it holds the activity, which it needs for the views, SaveUtils and
     * startActivity.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Bitmap?, Void?, Boolean?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        /**
         * Only bitmap[0] is used, and the result is always true, so onPostExecute always
         * navigates.
         */
        override fun doInBackground(vararg bitmap: Bitmap?): Boolean {
            SaveUtils(this@PreviewActivityTwo).saveImageToInternalStorage(bitmap[0], "MyImage")
            return true
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
            // Navigation happens only on true; the activity then finishes so it is not left on the
            // back stack.
            if (aBoolean!!) {
                mLlloadBarItem!!.visibility = View.GONE
                startActivity(Intent(this@PreviewActivityTwo, MainActivity2::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only the first grant result is checked; below Android 13 that is READ_EXTERNAL_STORAGE,
        // so WRITE being denied still opens the gallery.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // READ storage permissions
        val readPermission =
            requestCode == REQUEST_CODE_READ_PERMISSION && !(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        if (readPermission) {
            openGallery()
        }
    }


    /**
     * A new config is built on each launch so that it carries the current contents of images.
     */
    private fun openGallery() {
        imagePickerLauncher.launch(createConfig())
    }


    companion object {
        /**
         * Differs from the code 1 used in onCreate, which keeps the gallery from opening after the
         * startup request.
         */
        private const val REQUEST_CODE_READ_PERMISSION = 3
    }
}
