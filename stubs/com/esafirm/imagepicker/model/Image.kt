// Stand-in for the image picker's (com.esafirm.imagepicker) model.Image: a chosen image.
package com.esafirm.imagepicker.model

import android.os.Parcel
import android.os.Parcelable

/** A chosen image, as a file in app storage. */
class Image(val id: Long, val name: String, val path: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(path)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel) =
                Image(source.readLong(), source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}
