/*
 * Final screen shown after an image is made: a background task reads the bitmap stored under
 * "MyImage", stamps a watermark in its bottom-right corner and hands it to SaveBitmapService once
 * the write-storage permission is held, either at once or from the permission callback. The
 * watermarked bitmap, kept in sShareBitmap, feeds the Facebook, Instagram and generic share
 * buttons. Each of those first writes it to Macho/image.jpg and then sends a content or file URI,
 * depending on the API level. A rating dialog appears on each visit until the user taps one of its
 * buttons, and a native ad and a four-column grid of other apps fill the rest of the screen.
 */
package com.telrania.macho.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrania.macho.R
import com.telrania.macho.adapters.RvMoreAppsAdapter
import com.telrania.macho.model.LoadMoreApps
import com.telrania.macho.model.LoadNativeAds
import com.telrania.macho.pojos.MoreAppsPOJO
import com.telrania.macho.presenter.ExitAppsLoadingFinishedListener
import com.telrania.macho.presenter.RvMoreAppsResponseListener
import com.telrania.macho.services.SaveBitmapService
import com.telrania.macho.utils.SaveUtils
import com.facebook.share.ShareApi
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Implements three listener interfaces so the activity itself can be passed as the callback to
 * LoadMoreApps, to the more-apps adapter (twice) and to LoadNativeAds.
 */
class FinalActivity : AppCompatActivity(), ExitAppsLoadingFinishedListener, RvMoreAppsResponseListener, LoadNativeAds.NativeListener {

    /**
     * Shown by RetrieveTask while the bitmap is read and hidden when the task ends.
     */
    private var mLlloadBarItem: LinearLayout? = null

    private var mRvMoreApps: RecyclerView? = null

    private var mDisplayNativeAd: LoadNativeAds? = null

    /**
     * Set by SaveImage; the share handlers read it right after a successful save to build the
     * stream URI.
     */
    private var mFile: File? = null

    /**
     * Built once in onCreate; both of its buttons store count = 1, so it stops appearing on later
     * visits.
     */
    private var ratingDialog: Dialog? = null

    private var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * Null until RetrieveTask finishes; first written from the worker thread, then replaced on the
     * main thread by the watermarked copy that every share uses.
     */
    var sShareBitmap: Bitmap? = null

    /**
     * Matched in onRequestPermissionsResult to start the save service after the user grants
     * storage access.
     */
    private val REQUEST_CODE_SAVE_PERMISSION = 1

    /**
     * Used only as subject and sms_body text in share intents; the folder path in SaveImage is
     * spelled out separately.
     */
    private val mFilename = "/Macho"


    /**
     * Writes the bitmap as a full-quality JPEG to Macho/<fileName>.jpg on external storage,
     * replacing any earlier file of that name. Every share button passes "image", so each share
     * overwrites the same file. Returns false, after a toast, when no image was written.
     */
    private fun SaveImage(fileName: String, finalBitmap: Bitmap?): Boolean {

        //Save Image Place
        val root = Environment.getExternalStorageDirectory().toString() + "/Macho/"
        // The result is not checked; if the folder cannot be made, the FileOutputStream below
        // throws FileNotFoundException, which ends in the toast and false.
        File(root).mkdirs()
        try {
            val options = BitmapFactory.Options()
            options.inSampleSize = 5
            mFile = File(root, "$fileName.jpg")
            val fos = FileOutputStream(mFile)
            val bos = BufferedOutputStream(fos)
            try {
                // On a null bitmap the NullPointerException is caught after the stream has already
                // created the file, so an empty image.jpg is left, and the share does not go out.
                finalBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                return true
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } finally {
                // Closing the buffered stream also closes the FileOutputStream it wraps, and this
                // runs both after the successful return and after the caught NullPointerException.
                bos.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Toast.makeText(this, "Image Not Saved!", Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Returns a new bitmap with the watermark drawable scaled to 250x70 pixels and drawn flush
     * with the bottom-right corner; on any exception the original is returned unchanged. Example:
     * on a 1080x1920 image the mark is drawn at x=830, y=1850. An image narrower than 250 or
     * shorter than 70 gives a negative offset, so the mark is clipped at the left or top.
     */
    private fun addWaterMark(originalSrc: Bitmap): Bitmap {
        try {
            val originalW = originalSrc.width
            val originalH = originalSrc.height
            // createBitmap returns a mutable bitmap, which Canvas needs; reusing the source config
            // keeps its pixel format.
            val result = Bitmap.createBitmap(originalW, originalH, originalSrc.config)

            val canvas = Canvas(result)
            canvas.drawBitmap(originalSrc, 0f, 0f, null)

            val waterMarkSrc = BitmapFactory.decodeResource(resources, R.drawable.image_water_mark)
            // filter = false scales by nearest neighbour, without smoothing.
            val resizeWaterMark = Bitmap.createScaledBitmap(waterMarkSrc, 250, 70, false)
            canvas.drawBitmap(resizeWaterMark, (originalW - 250).toFloat(), (originalH - 70).toFloat(), null)


            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return originalSrc
    }


    /**
     * Clearing the adapter on destroy drops the grid's reference to the adapter, which was given
     * this activity as its listener.
     */
    private fun detachRecyclerView() {
        if (mRvMoreApps != null) {
            mRvMoreApps!!.adapter = null
        }

    }

    /**
     * Back asks for confirmation instead of leaving; the dialog is not cancelable, so only Exit
     * (which finishes) or Cancel closes it.
     */
    override fun onBackPressed() {
        val builder_no_dialog = AlertDialog.Builder(this)
        builder_no_dialog.setTitle("Exit!")
        builder_no_dialog.setIcon(R.mipmap.ic_launcher)
        builder_no_dialog.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Exit") { dialog, id -> finish() }.setNegativeButton("Cancel") { dialog, id -> dialog.cancel() }
        val no_dialog_alert = builder_no_dialog.create()
        no_dialog_alert.show()
    }

    /**
     * Built fresh on each read. Each grid child rotates from -180 to 0 degrees around its top-left
     * corner over 500 ms. With delay 0.1, each child starts 10% of that duration (50 ms) after the
     * one before it, in adapter order.
     */
    private val layoutAnimationController: LayoutAnimationController
        get() {
            val set = AnimationSet(true)

            val animation = RotateAnimation(-180f, 0f)
            animation.duration = 500
            set.addAnimation(animation)

            val controller = LayoutAnimationController(set, 0f)
            controller.order = LayoutAnimationController.ORDER_NORMAL
            controller.delay = 0.1f
            controller.willOverlap()
            return controller
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final)

        mLlloadBarItem = findViewById(R.id.loadbaritem)

        val thread = Thread.currentThread()
        Log.e("name", thread.name)
        Log.e("id", thread.id.toString())


        // onPostExecute runs on the main thread only after onCreate returns, so the buttons wired
        // below can be tapped while sShareBitmap is still null.
        RetrieveTask().execute()

        //Animation Start...
        val anim = AnimationUtils.loadAnimation(this, R.anim.shake)
        findViewById<View>(R.id.image_more).startAnimation(anim)

        //Dialog Box
        ratingDialog = Dialog(this)

        ratingDialog!!.setContentView(R.layout.dialog_rating)
        ratingDialog!!.setCancelable(false)


        //Rating Dailog box Alert
        sharedPreferences = getPreferences(Context.MODE_PRIVATE)
        val i = sharedPreferences!!.getInt("count", 0)
        if (i == 0) {
            ratingDialog!!.show()
        }


        // Connectivity is checked only once here; when offline, the ad container stays hidden for
        // this activity's life, even if the network returns later.
        if (isNetworkAvailable) {
            mDisplayNativeAd = LoadNativeAds(this, findViewById<View>(R.id.ll_native_ad) as RelativeLayout, resources.getString(R.string.ad_mob_share_native), this)
        } else {
            findViewById<View>(R.id.ll_native_ad).visibility = View.GONE
        }

        // This activity is passed as the listener; the grid gets its adapter in onLoadingFinished.
        LoadMoreApps(this, REFMOREAPPS)

        mRvMoreApps = findViewById<View>(R.id.rvMoreApps) as RecyclerView?
        val layoutManager = GridLayoutManager(this, 4)
        mRvMoreApps!!.layoutManager = layoutManager


        //Suggestions...
        ratingDialog!!.findViewById<View>(R.id.btSuggestions).setOnClickListener {
            // The flag is stored before sending, so the dialog will not return even if no app can
            // handle the intent.
            editor = sharedPreferences!!.edit()
            editor!!.putInt("count", 1)
            editor!!.apply()


            // ACTION_SEND with text/plain can be handled by any app that accepts text, not only
            // mail apps; a failed start is only logged.
            val email = Intent(Intent.ACTION_SEND)
            email.type = "text/plain"
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            email.putExtra(Intent.EXTRA_SUBJECT, "Macho Suggestions")
            try {
                startActivity(email)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (ratingDialog!!.isShowing) {
                ratingDialog!!.dismiss()
            }
        }


        //Rating..
        ratingDialog!!.findViewById<View>(R.id.btRating).setOnClickListener {
            editor = sharedPreferences!!.edit()
            editor!!.putInt("count", 1)
            editor!!.apply()

            // The market: scheme targets a store app; if none handles it, the https store page is
            // tried, and if that also fails the dialog just closes.
            val appPackageName = packageName
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }

            if (ratingDialog!!.isShowing) {
                ratingDialog!!.dismiss()
            }
        }


        //Gallery Starts from here...
        findViewById<View>(R.id.ll_gallery).setOnClickListener {
            // Shows a toast only; no gallery is opened.
            Toast.makeText(this, "Image Saved In Gallery Macho Folder!", Toast.LENGTH_SHORT).show()
        }


        //Facebook Starts From Here
        findViewById<View>(R.id.ll_facebook).setOnClickListener {
            // Checks run in order: network, app installed, then image saved. Each failure shows
            // its own toast, or, for the save, the toast from SaveImage.
            if (isNetworkAvailable) {
                if (isAppInstalled("com.facebook.katana")) {
                    if (!SaveImage("image", sShareBitmap)) return@setOnClickListener
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.setPackage("com.facebook.katana")
                    shareIntent.type = "image/jpg"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mFilename)
                    val uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", mFile!!)
                    } else {
                        Uri.parse("file:$mFile")
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // A null resolveActivity means no activity in that package accepts the intent,
                    // which is reported as disabled.
                    if (shareIntent.resolveActivity(packageManager) != null) {
                        // Also posts the bitmap through the Facebook SDK ShareApi, separately from
                        // the intent started below.
                        sharePhotoToFacebook()
                        try {
                            startActivity(shareIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        Toast.makeText(this, "Facebook App is Disabled", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "Facebook is not installed", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, " Plz Check Your Network Connection", Toast.LENGTH_LONG).show()
            }
        }

        //Instagram Starts From Here
        findViewById<View>(R.id.ll_instagram).setOnClickListener {
            if (isNetworkAvailable) {
                if (isAppInstalled("com.instagram.android")) {
                    if (!SaveImage("image", sShareBitmap)) return@setOnClickListener
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.setPackage("com.instagram.android")
                    shareIntent.type = "image/jpg"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mFilename)
                    val uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", mFile!!)
                    } else {
                        Uri.parse("file:$mFile")
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

                    // There is no resolveActivity check here, unlike the Facebook branch; a failed
                    // start is reported as Instagram being disabled.
                    try {
                        startActivity(shareIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this, "Instagram is Disabled", Toast.LENGTH_LONG).show()
                    }

                } else {
                    Toast.makeText(this, "Instagram is not installed", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, " Plz Check Your Network Connection", Toast.LENGTH_LONG).show()
            }
        }

        //Share Starts From Here...
        findViewById<View>(R.id.ll_share).setOnClickListener {
            // The generic share has no network or install check; the chooser lists every app that
            // accepts image/jpeg.
            if (!SaveImage("image", sShareBitmap)) return@setOnClickListener
            val share = Intent(Intent.ACTION_SEND)
            // The sms_body extra is read by messaging apps and carries the "/Macho" text.
            share.putExtra("sms_body", mFilename)
            share.type = "image/jpeg"
            share.putExtra(Intent.EXTRA_SUBJECT, "Made with Android App - Macho... ")
            val uri: Uri
            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", mFile!!)
            } else {
                Uri.parse("file:$mFile")
            }
            share.putExtra(Intent.EXTRA_STREAM, uri)
            try {
                startActivity(Intent.createChooser(share, "Share image by..."))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // More apps by the developer...
        findViewById<View>(R.id.ll_more).setOnClickListener {
            // The whole try expression is the if branch; when offline, only the toast runs.
            if (isNetworkAvailable)
                try {
                    val goMarket = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
                    startActivity(goMarket)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            else {
                Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Releases the native ad and the grid adapter before the framework tears the activity down.
     */
    override fun onDestroy() {
        if (mDisplayNativeAd != null) {
            mDisplayNativeAd!!.destroyAds()
        }

        try {
            detachRecyclerView()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    // Checks whether an app with the given package name is installed
    private fun isAppInstalled(packageName: String): Boolean {
        val pm = this.packageManager
        var installed: Boolean
        try {
            // Only whether NameNotFoundException is thrown matters; the returned info is
            // discarded, and any other exception also counts as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        } catch (e: RuntimeException) {
            e.printStackTrace()
            installed = false
        } catch (e: Exception) {
            e.printStackTrace()
            installed = false
        }

        return installed
    }

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network it is false.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isAvailable = false
            val networkInfo = connectivityManager.activeNetworkInfo
            if (null != networkInfo) {
                if (networkInfo.isConnected)
                    isAvailable = true
            }
            return isAvailable
        }


    /**
     * Each call builds a new adapter, so a later call replaces the whole grid rather than adding
     * to it.
     */
    override fun onLoadingFinished(alExitApps: ArrayList<MoreAppsPOJO>) {

        val moreAppsAdapter = RvMoreAppsAdapter(layoutInflater, R.layout.item_exit, alExitApps, this, this)

        mRvMoreApps!!.adapter = moreAppsAdapter
        mRvMoreApps!!.layoutAnimation = layoutAnimationController
        moreAppsAdapter.notifyDataSetChanged()

    }

    /**
     * appId is parsed as a full URI, not a package name; a value that no activity can open shows
     * the "Item Not Avail!" toast.
     */
    override fun onRvMoreAppsItemClick(appId: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appId)))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Item Not Avail!", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Empty; nothing on this screen reacts to the ad finishing loading.
     */
    override fun onNativeAdLoaded() {

    }

    companion object {

        /**
         * Code handed to LoadMoreApps along with this activity as its listener.
         */
        const val REFMOREAPPS = 1447
    }

    /**
     * An inner class, so it holds the activity; doInBackground runs on a worker thread and only
     * onPreExecute and onPostExecute touch views.
     */
    @SuppressLint("StaticFieldLeak")
    inner class RetrieveTask : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String?): Boolean? {
            val utils = SaveUtils(this@FinalActivity)
            // Returns true whether or not a bitmap was found; a missing image leaves sShareBitmap
            // null, which onPostExecute checks before using it.
            sShareBitmap = utils.loadBitmapFromInternalStorage("MyImage")

            return true
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
            if (aBoolean!!) {
                mLlloadBarItem!!.visibility = View.GONE

                if (sShareBitmap != null) {
                    // The watermark is applied once here, so every later share and the service's
                    // copy carry it.
                    sShareBitmap = addWaterMark(sShareBitmap!!)
                    // The static field is set before the service starts, so it already holds the
                    // bitmap when the service runs.
                    SaveBitmapService.mBitmap = sShareBitmap
                    // Without the permission, the service start waits for
                    // onRequestPermissionsResult.
                    if (isPermissionsGranted(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                        startService()
                    else
                        requestForPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_SAVE_PERMISSION)
                }
            } else {
                Toast.makeText(this@FinalActivity, "Image Not Supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }


    /**
     * Stops at the first missing permission; an empty array yields true.
     */
    private fun isPermissionsGranted(perms: Array<String>): Boolean {
        var allPermissionsGranted = true
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false
                break
            }
        }
        return allPermissionsGranted
    }

    private fun requestForPermissions(perms: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, perms, requestCode)
    }

    /**
     * Shares whatever sShareBitmap holds at the time of the tap, with a fixed caption; a null
     * callback means the outcome is not reported back.
     */
    private fun sharePhotoToFacebook() {
        val photo = SharePhoto.Builder()
                .setBitmap(sShareBitmap)
                .setCaption("Give me my code or I will ... you know, do that thing you don't like!")
                .build()
        val content = SharePhotoContent.Builder()
                .addPhoto(photo)
                .build()
        ShareApi.share(content, null)
    }

    /**
     * Intent(...) resolves to the framework startService overload, not to this method; the toast
     * appears as soon as the service is started, not when it finishes.
     */
    private fun startService() {
        startService(Intent(this@FinalActivity, SaveBitmapService::class.java))
        Toast.makeText(this, "Image Saved In Gallery Macho Folder!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the first result is checked, matching the single permission requested; a denial does
     * nothing, so the bitmap is never handed to the service.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_SAVE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startService()
    }
}
