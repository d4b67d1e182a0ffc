// Stand-in for the image picker's (com.esafirm.imagepicker) features.ImagePickerSavePath.
package com.esafirm.imagepicker.features

/** Where captures go: a folder name relative to the pictures folder, or an absolute path. */
class ImagePickerSavePath(val path: String, val isRelative: Boolean = true)
