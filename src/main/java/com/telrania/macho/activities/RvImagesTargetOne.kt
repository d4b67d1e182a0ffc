/*
 * Picasso target that passes each loaded bitmap to the MachoActivity images adapter, which adds it
 * as a sticker; start and failure are ignored.
 */
package com.telrania.macho.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class RvImagesTargetOne(private val adapter: MachoActivity.RvImagesAdapter) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    override fun onBitmapFailed(t: Exception?, placeHolderDrawable: Drawable?) {}
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        // The mode is read when the bitmap arrives, not when this target was created.
        adapter.addStickerToFrameLayout(bitmap, adapter.mode)
    }
}
