/*
 * Loads a stored image named "MyImage" in the background, shows it, and offers buttons that each
 * lead to another editing screen. Each destination button stores a code in the companion field
 * mode and starts a SaveTask. The task writes the companion bitmap back under the same name, and
 * its onPostExecute then reads mode to start the next activity and finish this one. Because
 * finalImageBitmap and mode live in the companion object, they outlive this instance and can be
 * reached from outside it. A tap before RetrieveTask has finished passes a null bitmap to the
 * save.
 */
package com.telrania.macho.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.appcompat.widget.AppCompatImageView

import com.telrania.macho.R
import com.telrania.macho.admobAds.loadInterstitial
import com.telrania.macho.admobAds.showInterstitial
import com.telrania.macho.utils.SaveUtils

/**
 * Destination codes: 0 and 3 open MachoActivity, 2 SuitKActivity, 4 BeautyActivity, 5 to 7
 * MediatorActivity, 8 FinalActivity; any other value stays here after saving.
 */
class MainActivity2 : AppCompatActivity() {
    var adfull = false
    /**
     * Receives the loaded bitmap in RetrieveTask.onPostExecute, and only when loading succeeded.
     */
    var finalImage: ImageView? = null
    /**
     * Loading bar shown by each task's onPreExecute. SaveTask always hides it afterwards, while
     * RetrieveTask hides it only on success, because on failure the activity finishes.
     */
    private var mLlloadBarItem: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_two)
        // The save button (mode 8) shows an interstitial with this same unit string before opening
        // FinalActivity.
        loadInterstitial(this, getString(R.string.ad_mob_parent)) {
        }
        // Resets the shared code, which persists in the companion object across instances. Every
        // button sets it again before saving, so this value matters only until the first tap.
        mode = 0

        finalImage = findViewById(R.id.finalImage)
        mLlloadBarItem = findViewById(R.id.loadbaritem)
        // The argument is not read: doInBackground always loads the literal name "MyImage".
        RetrieveTask().execute("MyImage")

        // All destination buttons go through openPreviewActivity, so the current bitmap is saved
        // before leaving. Codes 0 and 3 both lead to MachoActivity.
        findViewById<View>(R.id.image_macho).setOnClickListener {
            mode = 0
            openPreviewActivity()
        }

        findViewById<View>(R.id.image_dressstyles).setOnClickListener {
            mode = 2
            openPreviewActivity()
        }

        findViewById<View>(R.id.image_accessories).setOnClickListener {
            mode = 3
            openPreviewActivity()
        }

        findViewById<View>(R.id.image_beauty).setOnClickListener {
            mode = 4
            openPreviewActivity()
        }


        findViewById<View>(R.id.image_bgremover).setOnClickListener {
            mode = 5
            openPreviewActivity()
        }

        findViewById<View>(R.id.image_blur).setOnClickListener {
            mode = 6
            openPreviewActivity()
        }

        findViewById<View>(R.id.image_frame).setOnClickListener {
            mode = 7
            openPreviewActivity()
        }
        // Share only opens a dialog; it neither saves nor changes mode.
        findViewById<ImageView>(R.id.share_view).setOnClickListener {
            shareAppClick()
        }

        // Code 8 is the only path that shows an interstitial before navigating.
        findViewById<ImageView>(R.id.save).setOnClickListener {
            mode = 8
            openPreviewActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Starts a save of the shared bitmap. The destination is decided later by whatever mode holds
     * when that save ends.
     */
    private fun openPreviewActivity() {
        try {
            SaveTask().execute(finalImageBitmap)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            SaveTask().execute(finalImageBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            SaveTask().execute(finalImageBitmap)
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. The frame
     * option of showSelectFileDialog uses it to choose between opening TemplateActivity and
     * showing a toast.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    /**
     * Inner, so it can reach the activity's loading bar, start activities and call finish.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Bitmap?, Void?, Boolean>() {


        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        /**
         * Returns true whatever the save call does, so the when in onPostExecute runs after every
         * save that returns normally.
         */
        override fun doInBackground(vararg bitmaps: Bitmap?): Boolean {
            val utillsClass = SaveUtils(this@MainActivity2)
            // bitmaps[0] is finalImageBitmap, which stays null until RetrieveTask has finished and
            // found a stored image.
            utillsClass.saveImageToInternalStorage(bitmaps[0] , "MyImage")
            return true
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            mLlloadBarItem!!.visibility = View.GONE

            if (result) {
                // mode is read when the save ends, not when the task starts. For example, tapping
                // dress styles (2) and then blur (6) before the first save ends makes both tasks
                // read 6.
                when (mode) {
                    0, 3 -> {
                        val intent = Intent(this@MainActivity2, MachoActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    4 -> {
                        val intent = Intent(this@MainActivity2, BeautyActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    2 -> {
                        val intent = Intent(this@MainActivity2, SuitKActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    5, 6, 7 -> {
                        val intent = Intent(this@MainActivity2, MediatorActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    8 -> {
                        // FinalActivity opens and this screen finishes only inside the callback, once
                        // the ad step completes.
                        showInterstitial(this@MainActivity2, getString(R.string.ad_mob_parent)) {
                            val i = Intent(this@MainActivity2, FinalActivity::class.java)
                            startActivity(i)
                            finish()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class RetrieveTask : AsyncTask<String?, Void?, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mLlloadBarItem!!.visibility = View.VISIBLE
        }

        /**
         * Assigns the companion field from the background thread and reports whether a bitmap was
         * found; onPostExecute then runs on the main thread.
         */
        override fun doInBackground(vararg names: String?): Boolean {
            val utillsClass = SaveUtils(this@MainActivity2)
            finalImageBitmap = utillsClass.loadBitmapFromInternalStorage("MyImage")

            return finalImageBitmap != null
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // On failure it toasts and finishes without hiding the loading bar, since the screen
            // is closing anyway.
            if (result) {
                if (finalImageBitmap != null) {
                    finalImage!!.setImageBitmap(finalImageBitmap)
                    mLlloadBarItem!!.visibility = View.GONE
                }
            } else {
                Toast.makeText(this@MainActivity2, "Image Not Supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog. Exit finishes this activity and
     * the instance held in TemplateActivity.templateActivity. Any exception from the latter is
     * caught and printed, so the exit still completes.
     */
    override fun onBackPressed() {
        val alertDialog = AppCompatAlertDialog.Builder(this)
        alertDialog
            .setTitle("Exit?")
            .setMessage("Are you sure want to exit?")
            .setIcon(R.mipmap.ic_launcher)
        alertDialog.setPositiveButton("Exit") { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            finish()
            try {
                TemplateActivity.templateActivity.finish()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        alertDialog.setNegativeButton("Cancel") { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        val alert = alertDialog.create()
        alert.show()
    }

    /**
     * After confirmation it opens a plain-text ACTION_SEND chooser. trimIndent removes the
     * message's first and last lines when they are blank. The other lines keep their indentation,
     * because the text line has none.
     */
    private fun shareAppClick() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
            this, R.style.AlertDialogCustom)
        )
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("Share App")
        builder.setMessage("Do you want to share App?").setPositiveButton("YES") { dialog, _ ->
            dialog.dismiss()
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_SUBJECT, "Macho-Man makeover app & Photo Editor for Men")
                val shareMessage = ("\n                    " + "\nLet me recommend you this application\n\n"
                        + "https://play.google.com/store/apps/details?id=com.telrania.macho \n                    ")
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage.trimIndent())
                startActivity(Intent.createChooser(intent, "Share Via.."))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.setNegativeButton("Close") { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Shows the inflated layout with three choices on a cancelable dialog. Each choice dismisses
     * the dialog and opens an activity, then finishes this one. The exception is the frame choice
     * without a network, which only shows a toast and leaves this screen open.
     */
    private fun showSelectFileDialog(v: Int) {
        val inflater = LayoutInflater.from(this)
        val alertDialogViewItemDetail = inflater.inflate(R.layout.dailog_select_background, null)
        val alertDialogBuilder = AppCompatAlertDialog.Builder(
            this
        )

        alertDialogBuilder.setView(alertDialogViewItemDetail)
        alertDialogBuilder
            .setCancelable(true)

        // create alert dialog
        val alertDialog = alertDialogBuilder.create()
        // The window exists once create has returned. Making its background transparent leaves
        // only the inflated layout's own drawing visible.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // show it
        alertDialog.show()
        val backgorund = alertDialogViewItemDetail.findViewById<AppCompatImageView>(R.id.iv_background)
        val blur = alertDialogViewItemDetail.findViewById<AppCompatImageView>(R.id.iv_blur)
        val frame = alertDialogViewItemDetail.findViewById<AppCompatImageView>(R.id.iv_frame)
        backgorund.setOnClickListener {

            alertDialog.dismiss()
            val i = Intent(this@MainActivity2, FreeCropActivity::class.java)
            startActivity(i)
            finish()
        }
        blur.setOnClickListener {

            alertDialog.dismiss()
            val i = Intent(this@MainActivity2, EditActivity::class.java)
            startActivity(i)
            finish()
        }
        frame.setOnClickListener {
            alertDialog.dismiss()
            // The network is checked after the dialog is dismissed, so without a connection the
            // user is returned to this screen with the dialog already gone.
            if (isNetworkAvailable()) {
                val i = Intent(this@MainActivity2, TemplateActivity::class.java)
                startActivity(i)
                finish()
            } else {
                Toast.makeText(this@MainActivity2, "Plz Enable Your Internet", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Null until RetrieveTask finds a stored image. It is written on a background thread by
         * RetrieveTask and passed to SaveTask by openPreviewActivity.
         */
        var finalImageBitmap: Bitmap? = null
        /**
         * Destination code, read by SaveTask.onPostExecute according to the table in the class
         * comment.
         */
        var mode = 0
    }
}
