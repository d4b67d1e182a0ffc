/*
 * Picasso target that turns a loaded bitmap into a sticker on the background activity's frame
 * layout, with empty load-start and failure handlers.
 */
package com.telrania.macho.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class OverlayStickerTarget4(private val activity: BackgroundsActivity) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {}
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        activity.addStickerToFrameLayout(bitmap)
        // Dismissal comes after the sticker is added, and only if the dialog is present and on
        // screen.
        if (activity.mDialog != null && activity.mDialog!!.isShowing) {
            activity.mDialog!!.dismiss()
        }
    }
}
