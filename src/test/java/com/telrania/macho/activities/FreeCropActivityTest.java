/*
 * Tests the free-crop flow. MediatorActivity's background button opens FreeCropActivity on
 * "MyImage", where a finger traces an outline, with rotate, flip, reset and blur tools, and Crop
 * opens EraseCropActivity. eraseDone follows that hand-off, taps Done, and reads the cut-out back
 * from "MyImage". The older CropActivity receives its bitmap through the static imagename instead,
 * and its crop shows a soft edge. The 200x200 image from halves() is red on the left and blue on
 * the right, so pixel colours reveal rotation and flipping.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import com.telrania.macho.ContentServer;
import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {

    /** Traces a closed rectangle with one finger. */
    private static void trace(View view, float left, float top, float right, float bottom) {
        Fingers.touch(view, left, top, right, top, right, bottom, left, bottom);
    }

    /** A 200x200 image, red on the left half and blue on the right. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    /** Done on the erase screen that the crop opened; returns the saved "MyImage". */
    private static Bitmap eraseDone(Activity crop) {
        // Crop must open the erase screen. Building it from that intent carries any extras across.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EraseCropActivity.class.getName(), next.getComponent().getClassName());
        EraseCropActivity erase = Robolectric.buildActivity(EraseCropActivity.class, next).setup().get();
        erase.findViewById(R.id.text_erase_done).performClick();
        return new SaveUtils(erase).loadBitmapFromInternalStorage("MyImage");
    }

    @Test
    public void tracedOutlineOfTheRotatedFlippedPhotoGoesToTheEraseScreenWithTheChosenEdge() throws Exception {
        // The chooser and the crop screen both work from the saved "MyImage", so it is written
        // first.
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(halves(), "MyImage");
        MediatorActivity chooser = Robolectric.buildActivity(MediatorActivity.class).setup().get();
        chooser.findViewById(R.id.iv_background).performClick();
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        View view = activity.findViewById(R.id.finalImage);
        // Touches are only checked once the loading bar is gone, which shows that the photo has
        // been prepared.
        ContentServer.idleUntil(() -> activity.findViewById(R.id.loadbaritem).getVisibility() == View.GONE);

        // Crop with no outline only asks for one by toast and opens nothing.
        activity.findViewById(R.id.ll_crop).performClick();
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first touch only hides the instruction. The 320x414 view shows the photo 320x320, 47 px down.
        Fingers.touch(view, 160, 200);
        // Turned a quarter clockwise the red half is on top; flipped then, blue is.
        activity.findViewById(R.id.ll_rotate).performClick();
        activity.findViewById(R.id.ll_flip).performClick();
        // This first outline would cover image point (250, 250). Reset must discard it while
        // keeping the rotation and flip.
        trace(view, 200, 250, 300, 350);
        activity.findViewById(R.id.ll_reset).performClick();
        // In view coordinates, minus the 47 px offset, this outline becomes image x 20..300 and y
        // 20..140, on the blue top.
        trace(view, 20, 67, 300, 187);
        // A blur progress of 1 gives an almost hard edge, which the assertion 5 px inside the
        // outline depends on.
        activity.findViewById(R.id.ll_blur).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_blur)).setProgress(1);
        activity.findViewById(R.id.ll_crop).performClick();

        Bitmap saved = eraseDone(activity);
        assertEquals(320, saved.getWidth());
        // (280, 80) lies inside the second outline on the top half, which is blue after rotating
        // and flipping.
        assertEquals(Color.BLUE, saved.getPixel(280, 80));
        // A sharp edge: 5 px inside the outline is opaque; the first outline was reset away.
        assertEquals(Color.BLUE, saved.getPixel(25, 80));
        // Transparent, because only the reset first outline covered this point.
        assertEquals(0, Color.alpha(saved.getPixel(250, 250)));
    }

    @Test
    public void aTallPortraitShowsWholeAboveTheToolsAndItsBottomCanBeTraced() throws Exception {
        // Saves the 900x1600 portrait resized to 320 wide, about 320x569. Fitting it to 414 px of
        // height gives 414 × 900 / 1600 ≈ 233 px of width, centred about 44 px in from each side.
        MachoActivityTest.portrait();
        MediatorActivity chooser = Robolectric.buildActivity(MediatorActivity.class).setup().get();
        chooser.findViewById(R.id.iv_background).performClick();
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ContentServer.idleUntil(() -> activity.findViewById(R.id.loadbaritem).getVisibility() == View.GONE);
        // The 320x414 view shows the photo 233x414, 44 px in, all above the tools.
        Rect view = new Rect();
        Rect tools = new Rect();
        activity.findViewById(R.id.finalImage).getGlobalVisibleRect(view);
        activity.findViewById(R.id.ll_crop_tools).getGlobalVisibleRect(tools);
        // The full 414 px height is used, and the image's bottom ends above the tools.
        assertTrue(view.height() == 414 && view.bottom <= tools.top);

        // As in the first test, the first touch only hides the instruction, so it is not part of
        // the outline.
        Fingers.onScreen(activity, 160, 200);
        // The outline sits across the lower part of the photo, in screen coordinates.
        Fingers.onScreen(activity, 60, 300, 260, 300, 260, 405, 60, 405);
        activity.findViewById(R.id.ll_crop).performClick();
        Bitmap saved = eraseDone(activity);
        // The cut-out must keep the portrait's proportions, within 2 %.
        MachoActivityTest.assertPortrait(saved.getWidth(), saved.getHeight());
        // Only the traced lower part stays opaque; the middle of the image is cleared.
        assertTrue(Color.alpha(saved.getPixel(116, 400)) > 0);
        assertEquals(0, Color.alpha(saved.getPixel(116, 200)));
    }

    @Test
    public void theOlderCropScreenCropsItsTracedOutlineSoftly() throws Exception {
        // The older screen takes its bitmap from this static field, so the field is set before
        // building.
        CropActivity.imagename = halves();
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        // The 320x406 view shows the photo 320x320, 43 px down: view (20..160, 100..300) is image (12..100, 35..160).
        trace(activity.findViewById(R.id.imagecrop), 20, 100, 160, 300);
        activity.findViewById(R.id.cropButton).performClick();
        // The crop finishes asynchronously. Peeking waits for the next activity without consuming
        // it, so eraseDone can still read it.
        ContentServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Bitmap saved = eraseDone(activity);
        // (56, 97) is the centre of image area x 12..100, y 35..160, on the red half. The loose
        // alpha and red bounds allow for softening.
        int inside = saved.getPixel(56, 97);
        assertTrue(Color.alpha(inside) > 200 && Color.red(inside) > 240 && Color.blue(inside) == 0);
        // Two pixels inside the left edge at x 12 the alpha is partial, which is the soft edge.
        int edge = Color.alpha(saved.getPixel(14, 97));
        assertTrue(edge > 0 && edge < 200);
        // Outside the outline, on the blue half, nothing remains.
        assertEquals(0, Color.alpha(saved.getPixel(190, 97)));
    }
}
