// Stand-in for the image picker's (com.esafirm.imagepicker) features.ImagePickerMode.
package com.esafirm.imagepicker.features

/** One image per pick, or up to the config's limit. */
enum class ImagePickerMode {
    SINGLE, MULTIPLE
}
