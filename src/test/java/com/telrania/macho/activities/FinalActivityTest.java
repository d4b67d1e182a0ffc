/*
 * Tests the final screen on a 400x300 blue "MyImage" that is stored before every test. open()
 * clears the static SaveBitmapService.mBitmap, builds FinalActivity, and waits until the screen
 * has set that field, so each test starts once the watermarked bitmap exists. marked() then
 * recognises the watermark in that bitmap, in the file the save service writes, and in the shared
 * file. The tests cover the storage permission flow, the rating dialog, the Facebook, Instagram
 * and generic share buttons, and the more-apps grid, whose list comes from ContentServer and which
 * needs a network.
 */
package com.telrania.macho.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;
import com.telrania.macho.services.SaveBitmapService;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * Passed with request code 1 to onRequestPermissionsResult, standing in for the system's reply
     * to the screen's own request.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every FinalActivity starts from the same blue 400x300 image rather
     * than whatever an earlier test saved.
     */
    @Before
    public void myImage() {
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        new SaveUtils(app).saveImageToInternalStorage(image, "MyImage");
    }

    private FinalActivity open() throws InterruptedException {
        // Reset to null because the wait below ends on a non-null value; a bitmap left by an
        // earlier open() would end it at once.
        SaveBitmapService.mBitmap = null;
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        ContentServer.idleUntil(() -> SaveBitmapService.mBitmap != null);
        return activity;
    }

    /** The watermark's orange, allowing for JPEG. */
    private static boolean marked(Bitmap bitmap) {
        // Sampled 5 px in from opposite corners; for the 400x300 image that is (395, 295) and (5,
        // 5). The loose thresholds accept JPEG colour shifts. Orange is strong red with little
        // blue, and the top-left must still be the blue photo.
        int corner = bitmap.getPixel(bitmap.getWidth() - 5, bitmap.getHeight() - 5);
        int origin = bitmap.getPixel(5, 5);
        return Color.red(corner) > 200 && Color.blue(corner) < 80 && Color.blue(origin) > 200;
    }

    @Test
    public void marksTheImageAndSavesItToMachoOnceStorageIsGranted() throws Exception {
        FinalActivity activity = open();
        assertTrue(marked(SaveBitmapService.mBitmap));
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial must start no service, so nothing is written.
        activity.onRequestPermissionsResult(1, PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());

        // After the grant, the started SaveBitmapService is built from that very intent and one
        // command is run, which performs the save synchronously.
        activity.onRequestPermissionsResult(1, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        ServiceController<SaveBitmapService> service = Robolectric.buildService(SaveBitmapService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Exactly one file must land in the "Macho" folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Macho").listFiles();
        assertEquals(1, saved.length);
        assertTrue(marked(BitmapFactory.decodeFile(saved[0].getPath())));
        // The saved file, and only it, must be handed to the media scanner.
        assertEquals(Collections.singleton(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
        // The service stops itself after its single job.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void ratingDialogShowsUntilOneOfItsButtonsIsUsed() throws Exception {
        FinalActivity activity = open();
        // The rating dialog is the latest dialog shown by open().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btRating).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.telrania.macho", shadowOf(activity).getNextStartedActivity().getDataString());
        // A second screen in the same test must not show the dialog again; the shown-dialog count
        // stays at the one from the first open().
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareButtonsSendTheMarkedImageOrSayTheAppIsMissing() throws Exception {
        // With the permission already granted, open() starts the save service straight away,
        // without asking.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        FinalActivity activity = open();
        assertEquals(SaveBitmapService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The content URI every share intent must carry in EXTRA_STREAM.
        Uri uri = Uri.parse("content://com.telrania.macho.provider/macho/image.jpg");

        // Each pair holds a package name and a label; the label picks the button and forms the
        // toast texts.
        for (String[] target : new String[][]{{"com.facebook.katana", "Facebook"}, {"com.instagram.android", "Instagram"}}) {
            int button = target[1].equals("Facebook") ? R.id.ll_facebook : R.id.ll_instagram;
            activity.findViewById(button).performClick();
            // Before installation, tapping only shows a toast naming the missing app.
            assertEquals(target[1] + " is not installed", ShadowToast.getTextOfLatestToast());
            // After install, the same tap must send an intent limited to that package.
            install(activity, target[0]);
            activity.findViewById(button).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(target[0], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertNotEquals(target[1] + " is Disabled", ShadowToast.getTextOfLatestToast());
        }
        // The generic share wraps the send intent in a chooser, so the stream is read from the
        // inner EXTRA_INTENT.
        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        // The file the URI names must hold the watermarked image.
        assertTrue(marked(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Macho/image.jpg").getPath())));
    }

    @Test
    public void moreAppsGridAndButtonOpenTheStoreOnlyOnline() throws Exception {
        // Starts the local server that supplies the more-apps list, which yields two items here.
        ContentServer.ensureRunning();
        FinalActivity activity = open();
        RecyclerView apps = activity.findViewById(R.id.rvMoreApps);
        ContentServer.idleUntil(() -> apps.getChildCount() == 2);
        apps.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beardstudio", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ll_more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        // A null active network makes the screen treat the device as offline. Clearing earlier
        // started activities lets the null check below see only what this tap starts.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ll_more).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Check your Internet connection", ShadowToast.getTextOfLatestToast());
    }

    private static void install(FinalActivity activity, String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }
}
