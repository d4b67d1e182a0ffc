/*
 * Picasso target that places a loaded bitmap on the background activity's frame layout as a
 * sticker; load start and failure are ignored.
 */
package com.telrania.macho.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class OverlayStickerTarget2(private val activity: BackgroundsActivity) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {}
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        activity.addStickerToFrameLayout(bitmap)
        // The dialog is closed after the sticker is added, and only when it exists and is showing.
        if (activity.mDialog != null && activity.mDialog!!.isShowing) {
            activity.mDialog!!.dismiss()
        }
    }
}
