// Stand-in for the image picker's (com.esafirm.imagepicker) launcher: the system's chooser does the picking.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import com.esafirm.imagepicker.model.Image
import java.io.File

/**
 * Opens the system's chooser for images and hands the chosen ones to the callback as files copied
 * into app storage: one in single mode, up to the config's limit in multiple mode. Nothing is
 * called back when the chooser is cancelled.
 */
class ImagePickerLauncher internal constructor(
    private val activity: AppCompatActivity,
    private val callback: (List<Image>) -> Unit
) {
    private val requestCode = activity.registerResultCallback { resultCode, data ->
        onResult(resultCode, data)
    }
    private var config = ImagePickerConfig()

    fun launch(config: ImagePickerConfig) {
        this.config = config
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        when {
            config.isOnlyVideo -> intent.type = "video/*"
            config.isIncludeVideo -> {
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
            else -> intent.type = "image/*"
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mode == ImagePickerMode.MULTIPLE)
        activity.startActivityForResult(Intent.createChooser(intent, config.imageTitle), requestCode)
    }

    private fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val uris = ArrayList<Uri>()
        val clipData = data.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else {
            data.data?.let { uris.add(it) }
        }
        val max = if (config.mode == ImagePickerMode.SINGLE) 1 else config.limit
        val components = ImagePickerComponentsHolder.internalComponents
            ?: DefaultImagePickerComponents(activity)
        val images = uris.take(max).mapNotNull { copy(it, components) }
            .filterNot { config.isExclude && File(it.path) in config.excludedImages }
        callback(images)
    }

    /** The same source always lands in the same file, so excluded files match a new pick of it. */
    private fun copy(uri: Uri, components: ImagePickerComponents): Image? {
        val resolver = components.appContext.contentResolver
        var name = uri.lastPathSegment ?: "image"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                name = it.getString(0)
            }
        }
        val directory = components.imageDirectory
        directory.mkdirs()
        val file = File(directory, Integer.toHexString(uri.toString().hashCode()) + "_" + File(name).name)
        return try {
            val input = resolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            Image(file.lastModified(), name, file.path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/** Call while the activity is being created (a field initializer will do). */
fun registerImagePicker(activity: AppCompatActivity, callback: (List<Image>) -> Unit): ImagePickerLauncher =
    ImagePickerLauncher(activity, callback)
