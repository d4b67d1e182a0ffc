/*
 * Fills an image-picker config from flags captured at construction: single or multiple mode,
 * return mode, folder view and video filtering. It also sets fixed titles and button text, a limit
 * of 10 and no camera tile. It writes only into the config it is given, and reads the activity's
 * imagess list to either exclude or preselect those items.
 */
package com.telrania.macho.activities

import android.os.Environment
import com.telrania.macho.R
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerSavePath
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.toFiles

/**
 * Implementing the function type lets an instance be passed wherever a config block of type
 * (ImagePickerConfig) -> Unit is expected.
 */
class FrameActivityCreateConfigLambda(
    private val isSingleMode: Boolean,
    private val returnAfterCapture: Boolean,
    private val folderMode: Boolean,
    private val includeVideo: Boolean,
    private val onlyVideo: Boolean,
    private val isExclude: Boolean,
    private val activity: FrameActivity
) : (ImagePickerConfig) -> Unit {
    /**
     * Every call sets the same fields, so invoking it twice on one config gives the same result.
     */
    override fun invoke(config: ImagePickerConfig) {
        config.apply {
            mode = if (isSingleMode) ImagePickerMode.SINGLE else ImagePickerMode.MULTIPLE
            language = "in"
            theme = R.style.AppTheme
            // The picker returns in ReturnMode.ALL only when returnAfterCapture was true; any
            // other value gives NONE.
            returnMode = if (returnAfterCapture) ReturnMode.ALL else ReturnMode.NONE
            isFolderMode = folderMode
            isIncludeVideo = includeVideo
            isOnlyVideo = onlyVideo
            arrowColor = -1
            folderTitle = "Folder"
            imageTitle = "Tap to select"
            doneButtonText = "DONE"
            // The done button stays visible even before anything is picked.
            showDoneButtonAlways = true
            limit = 10
            isShowCamera = false
            savePath = ImagePickerSavePath("Camera")
            // This second savePath runs after the Camera one, so it is the last save path passed.
            savePath = ImagePickerSavePath(Environment.getExternalStorageDirectory().path, false)
            // The same imagess list goes through toFiles when excluding, and straight to
            // selectedImages otherwise.
            if (isExclude) {
                excludedImages = activity.imagess.toFiles()
            } else {
                selectedImages = activity.imagess
            }
        }
    }
}
