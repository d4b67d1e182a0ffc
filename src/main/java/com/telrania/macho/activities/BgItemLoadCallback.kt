/*
 * Picasso callback for one background-grid cell, used to close the loading dialog once enough of
 * the grid has loaded.
 */
package com.telrania.macho.activities

import com.squareup.picasso.Callback

class BgItemLoadCallback(private val holder: BackgroundsActivity.RvBgItemsImagesAdapter.ViewHolder, private val activity: BackgroundsActivity) : Callback {

    override fun onSuccess() {
        // Any cell at position 4 or later, or the last cell, qualifies; with three backgrounds,
        // position 2 closes it.
        if ((holder.adapterPosition > 3 || holder.adapterPosition == activity.alBgPOJO.size - 1) && (activity.mProgressDialog != null && activity.mProgressDialog!!.isShowing)) {
            activity.mProgressDialog!!.dismiss()
        }
    }

    /**
     * A failed load does nothing, so the dialog stays until another qualifying cell succeeds.
     */
    override fun onError(e: Exception) {
    }
}
