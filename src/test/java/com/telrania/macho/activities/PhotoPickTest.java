/*
 * Robolectric tests for picking a photo in PreviewActivityTwo and in the older Preview_Activity. A
 * picked or captured photo is stored as "MyImage" and MainActivity2 is opened; the helpers check
 * the stored width and colours and which activity was started. The new preview asks for
 * READ_MEDIA_IMAGES with request code 3, keeps its screen on a cancelled pick and scales a picked
 * photo to the screen width. The older preview keeps the photo at 1600 wide, rejects an empty file
 * with a toast, and finishes a camera capture even after its activity is rebuilt from saved state.
 */
package com.telrania.macho.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /** A 1600x800 photo, left half red and right half green, written as PNG. */
    private static File photo(File file) throws Exception {
        // The left half is red and the right half green, so the checks in saved() still hold after
        // any resize that keeps the two halves, by sampling 10 px in from each edge at mid-height.
        Bitmap bitmap = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(bitmap).drawRect(800, 0, 1600, 800, green);
        // The parent folder may not exist yet in the test's cache directory, so it is created
        // before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the photo to the started picker, then checks "MyImage" and that the hub opened. */
    private static void pick(Activity activity, Intent picker, File photo, int width) throws Exception {
        // A null photo delivers an OK result with no data intent; otherwise the data URI points at
        // the file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, photo == null ? null : new Intent().setData(Uri.fromFile(photo)));
        saved(activity, width);
    }

    /** Checks "MyImage" and that the hub opened. */
    private static void saved(Activity activity, int width) throws Exception {
        // The activity finishes once it has saved and opened the hub, so waiting for isFinishing
        // also waits for the save.
        ContentServer.idleUntil(() -> activity.isFinishing());
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        // The caller passes the width it expects: the display width for PreviewActivityTwo, and
        // 1600 for Preview_Activity, which stores the photo unscaled.
        assertEquals(width, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(10, saved.getHeight() / 2));
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() - 10, saved.getHeight() / 2));
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryAfterThePermissionThenAPickedPhotoIsResizedSavedAndTheHubOpens() throws Exception {
        PreviewActivityTwo activity = Robolectric.buildActivity(PreviewActivityTwo.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.image_gallery).performClick();
        // Robolectric records the permission request without answering it, so the test grants the
        // permission and delivers the result with the same code 3 by hand.
        assertEquals(3, shadow.getLastRequestedPermission().requestCode);
        // The grant comes before the callback so that any permission check inside the callback
        // sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(3, new String[] {READ_MEDIA_IMAGES}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadow.getNextStartedActivity();

        // Nothing picked: the screen stays.
        shadow.clearNextStartedActivities();
        // A cancelled pick with no data must neither start the hub nor finish the screen.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The permission is already granted, so this second tap starts the picker directly without
        // another request.
        activity.findViewById(R.id.image_gallery).performClick();
        picker = shadow.getNextStartedActivity();
        pick(activity, picker, photo(new File(activity.getCacheDir(), "photo.png")), activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void olderPreviewSavesFromItsGalleryAndCameraButtons() throws Exception {
        // Both permissions are granted before creation, so the older screen starts its gallery and
        // camera intents at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        Preview_Activity gallery = Robolectric.buildActivity(Preview_Activity.class).setup().get();
        gallery.findViewById(R.id.gallery_button).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // A file that is no image only says so; the screen stays for another pick.
        File empty = new File(gallery.getCacheDir(), "empty.png");
        // createNewFile yields a zero-byte file, which cannot be decoded as an image.
        assertTrue(empty.createNewFile());
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        assertEquals("Image Not Supported", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.gallery_button).performClick();
        chooser = shadowOf(gallery).getNextStartedActivityForResult().intent;
        pick(gallery, chooser, photo(new File(gallery.getCacheDir(), "photo.png")), 1600);

        ActivityController<Preview_Activity> controller = Robolectric.buildActivity(Preview_Activity.class).setup();
        Preview_Activity camera = controller.get();
        // Without an activity that matches ACTION_IMAGE_CAPTURE with the DEFAULT category, the
        // camera intent would resolve to nothing; registering one lets the button start the
        // capture.
        ComponentName app = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(camera.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(camera.getPackageManager()).addIntentFilterForActivity(app, filter);
        camera.findViewById(R.id.camera_button).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a content URI from the app's own provider authority, not to a raw
        // file URI.
        assertEquals("com.telrania.macho.provider", output.getAuthority());
        // The camera left its file empty: that only says so.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("Image Not Supported", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());

        // The system ends the process while the camera is in front; the photo comes to a new screen.
        photo(new File(camera.getMcameraimagepath()));
        Bundle state = new Bundle();
        // The old activity goes through pause, saveInstanceState, stop and destroy in that order,
        // so the state bundle holds what it saved before it was torn down.
        controller.pause().saveInstanceState(state).stop().destroy();
        Preview_Activity restored = Robolectric.buildActivity(Preview_Activity.class).setup(state).get();
        // The result uses the old instance's request code and null data; the restored activity can
        // only find the photo through the path restored from the bundle.
        restored.onActivityResult(camera.getREQUEST_IMAGE_CAPTURE(), Activity.RESULT_OK, null);
        saved(restored, 1600);
    }
}
