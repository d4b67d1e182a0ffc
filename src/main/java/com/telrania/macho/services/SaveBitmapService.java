package com.telrania.macho.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves mBitmap, which the caller sets before starting the service, as a new JPEG in the public
 * "Macho" folder, has the media scanner add it to the gallery, and stops itself.
 */
public class SaveBitmapService extends Service {

    public static Bitmap mBitmap;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mBitmap != null) {
            File root = new File(Environment.getExternalStorageDirectory(), "Macho");
            root.mkdirs();
            File file = new File(root, "Macho_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
