package com.telrania.macho.utils

import android.content.Context
import com.esafirm.imagepicker.features.DefaultImagePickerComponents
import java.io.File

/**
 * The picker components the photo screens install. With keepInAppStorage the chosen images are
 * copied into the app's own files, which outlive a cache clean while the screens still read them.
 */
class CustomImagePickerComponents(context: Context, private val keepInAppStorage: Boolean) :
    DefaultImagePickerComponents(context) {

    override val imageDirectory: File
        get() = if (keepInAppStorage) File(appContext.filesDir, "imagepicker") else super.imageDirectory
}
