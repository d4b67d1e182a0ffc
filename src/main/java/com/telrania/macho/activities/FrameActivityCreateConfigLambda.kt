package com.telrania.macho.activities

import android.os.Environment
import com.telrania.macho.R
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerSavePath
import com.esafirm.imagepicker.features.a_2
import com.esafirm.imagepicker.features.b_2
import kotlin.jvm.internal.Lambda
import q2.f_2

/**
 * The Lambda arity of 1 matches the single ImagePickerConfig argument that invoke receives.
 */
class FrameActivityCreateConfigLambda(
    private val isSingleMode: Boolean,
    private val returnAfterCapture: Boolean,
    private val folderMode: Boolean,
    private val includeVideo: Boolean,
    private val onlyVideo: Boolean,
    private val isExclude: Boolean,
    private val activity: FrameActivity
) : Lambda<Unit>(1), (ImagePickerConfig) -> Unit {
    override fun invoke(config: ImagePickerConfig) {
        config.apply {
            C(if (isSingleMode) a_2.SINGLE else a_2.MULTIPLE)
            A("in")
            J(R.style.AppTheme)
            E(if (returnAfterCapture) b_2.ALL else b_2.NONE)
            w(folderMode)
            z(includeVideo)
            D(onlyVideo)
            t(-0x1)
            x("Folder")
            y("Tap to select")
            u("DONE")
            I(true)
            B(10)
            H(false)
            F(ImagePickerSavePath("Camera"))
            // This second F call runs after the Camera one, so it is the last save path passed.
            F(ImagePickerSavePath(Environment.getExternalStorageDirectory().path, false))
            // The same imagess list goes through f_2.a when excluding, and straight to G
            // otherwise.
            if (isExclude) {
                v(f_2.a(activity.imagess))
            } else {
                G(activity.imagess)
            }
        }
    }
}
