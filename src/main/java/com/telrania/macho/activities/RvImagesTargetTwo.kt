/*
 * Picasso target that gives loaded bitmaps to the MachoActivity images adapter to add as stickers,
 * doing nothing on load start or failure.
 */
package com.telrania.macho.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class RvImagesTargetTwo(private val adapter: MachoActivity.RvImagesAdapter) : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    override fun onBitmapFailed(t: Exception?, placeHolderDrawable: Drawable?) {}
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        // The adapter's mode at load time decides how the sticker is added.
        adapter.addStickerToFrameLayout(bitmap, adapter.mode)
    }
}
