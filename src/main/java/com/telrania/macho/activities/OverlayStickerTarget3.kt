/*
 * Picasso target that adds each loaded bitmap to the background activity as a sticker; preparing
 * and failed loads do nothing.
 */
package com.telrania.macho.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class OverlayStickerTarget3(private val activity: BackgroundsActivity) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {}
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        activity.addStickerToFrameLayout(bitmap)
        // Checking for null and isShowing first means an absent or already closed dialog is left
        // alone.
        if (activity.mDialog != null && activity.mDialog!!.isShowing) {
            activity.mDialog!!.dismiss()
        }
    }
}
