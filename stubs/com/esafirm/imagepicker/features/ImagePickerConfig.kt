// Stand-in for the image picker's (com.esafirm.imagepicker) features.ImagePickerConfig.
package com.esafirm.imagepicker.features

import com.esafirm.imagepicker.model.Image
import java.io.File

/** What a pick may return and how the chooser is titled; built with ImagePickerConfig { ... }. */
class ImagePickerConfig {
    var mode = ImagePickerMode.MULTIPLE
    var isMultipleMode: Boolean
        get() = mode == ImagePickerMode.MULTIPLE
        set(value) {
            mode = if (value) ImagePickerMode.MULTIPLE else ImagePickerMode.SINGLE
        }
    var limit = Int.MAX_VALUE
    var language: String? = null
    var theme = 0
    var returnMode = ReturnMode.NONE
    var isFolderMode = false
    var isIncludeVideo = false
    var isOnlyVideo = false
    var arrowColor = -1
    var folderTitle: String? = null
    var imageTitle: String? = null
    var doneButtonText: String? = null
    var showDoneButtonAlways = false
    var isShowCamera = true
    var savePath = ImagePickerSavePath("Camera")
    /** Files left out of the result when isExclude is set. */
    var excludedImages: List<File> = emptyList()
    var isExclude = false
    var selectedImages: List<Image> = emptyList()
}

fun ImagePickerConfig(builder: ImagePickerConfig.() -> Unit): ImagePickerConfig =
    ImagePickerConfig().apply(builder)

fun List<Image>.toFiles(): List<File> = map { File(it.path) }
