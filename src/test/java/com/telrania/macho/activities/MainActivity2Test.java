/*
 * Robolectric tests for the hub screen, MainActivity2. Before each test a 300x200 magenta bitmap
 * is stored as "MyImage". Each test builds the activity and waits until the final image view holds
 * a drawable. The tile test checks that the stored image is shown, that each tile starts the
 * expected screen, and that tapping a tile writes the shown image back to storage. The share test
 * checks the text in the send intent, and that confirming the back dialog finishes the activity.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * Built on the test application's context; the same instance seeds "MyImage" and later reads
     * it back to check what the activity wrote.
     */
    private final SaveUtils saveUtils = new SaveUtils(RuntimeEnvironment.getApplication());

    @Before
    public void myImage() {
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        saveUtils.saveImageToInternalStorage(image, "MyImage");
    }

    private static MainActivity2 open() throws InterruptedException {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ImageView image = activity.findViewById(R.id.finalImage);
        // Setup alone may leave the view empty, so the helper returns only once a drawable is set
        // and later pixel checks have something to read.
        ContentServer.idleUntil(() -> image.getDrawable() != null);
        return activity;
    }

    @Test
    public void showsMyImageAndEachTileOpensItsEditorAfterSavingIt() throws Exception {
        // Each row pairs a clickable view id with the activity class that tapping it should start;
        // several tiles lead to the same MachoActivity or MediatorActivity.
        Object[][] tiles = {{R.id.image_macho, MachoActivity.class}, {R.id.image_dressstyles, SuitKActivity.class},
                {R.id.image_accessories, MachoActivity.class}, {R.id.image_beauty, BeautyActivity.class},
                {R.id.image_bgremover, MediatorActivity.class}, {R.id.image_blur, MediatorActivity.class},
                {R.id.image_frame, MediatorActivity.class}, {R.id.save, FinalActivity.class}};
        for (Object[] tile : tiles) {
            MainActivity2 activity = open();
            ImageView shown = activity.findViewById(R.id.finalImage);
            assertEquals(Color.MAGENTA, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(150, 100));
            saveUtils.saveImageToInternalStorage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "MyImage");
            activity.findViewById((Integer) tile[0]).performClick();
            ContentServer.idleUntil(activity::isFinishing);
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(300, saveUtils.loadBitmapFromInternalStorage("MyImage").getWidth());
        }
    }

    @Test
    public void shareAppSendsItsTextAndBackExits() throws Exception {
        MainActivity2 activity = open();
        // Sharing goes through a confirmation AlertDialog, and the send intent is started only
        // after its positive button is pressed.
        activity.findViewById(R.id.share_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent wraps the actual ACTION_SEND intent in EXTRA_INTENT, so the test
        // unwraps it before checking it.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // trim() allows surrounding whitespace in the shared text; only the message and link must
        // match.
        assertEquals("Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.telrania.macho",
                sent.getStringExtra(Intent.EXTRA_TEXT).trim());

        // Back also asks for confirmation; idling the main looper runs the work the button posts
        // before isFinishing is checked.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
