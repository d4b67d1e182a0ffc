/*
 * Writes a bitmap as a PNG under a given name in the app's files directory and reads it back by
 * that name; the application context is kept so that a screen passed in is not held.
 */
package com.telrania.macho.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Hands the working image between screens as a PNG file in app-private storage. */
public class SaveUtils {

    private final Context context;

    public SaveUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveImageToInternalStorage(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = new File(context.getFilesDir(), name);
        // Writing to a .tmp file and then renaming it means a write that throws leaves any earlier
        // file under that name untouched.
        File temp = new File(context.getFilesDir(), name + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        temp.renameTo(file);
    }

    public Bitmap loadBitmapFromInternalStorage(String name) {
        File file = new File(context.getFilesDir(), name);
        // A missing file, or a directory of that name, gives null.
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable lets the caller draw on or edit the decoded bitmap.
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
