// Stand-in for the image picker's (com.esafirm.imagepicker) components: where chosen images are kept.
package com.esafirm.imagepicker.features

import android.content.Context
import java.io.File

interface ImagePickerComponents {
    val appContext: Context
    /** The folder chosen images are copied into. */
    val imageDirectory: File
}

open class DefaultImagePickerComponents(context: Context) : ImagePickerComponents {
    override val appContext: Context = context.applicationContext
    override val imageDirectory: File
        get() = File(appContext.cacheDir, "imagepicker")
}

/** The components the next picks use; the defaults over the launching activity when none is set. */
object ImagePickerComponentsHolder {
    var internalComponents: ImagePickerComponents? = null
        private set

    fun setInternalComponent(components: ImagePickerComponents) {
        internalComponents = components
    }
}
