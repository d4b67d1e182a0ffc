/*
 * Robolectric tests of the erase screen, which gets its bitmap through the static
 * bitmapinformation setter, so that setter must be called before each activity is built. A stroke
 * is drawn on the first child of rl_erase_main and Done is tapped. With the "isSticker" extra,
 * Done finishes with RESULT_OK and leaves the erased bitmap in the static finalbitmap. Without the
 * extra, Done saves the bitmap as "MyImage" and starts BackgroundsActivity. A null handover closes
 * the screen with nothing started.
 */
package com.telrania.macho.activities;

import static com.telrania.macho.activities.MachoActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EraseCropActivityTest {

    /** Erases a 10 px wide line across a red 100x100 bitmap at y 50, then taps Done. */
    private static EraseCropActivity eraseAndDone(Intent intent) {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        EraseCropActivity.bitmapinformation(red);
        EraseCropActivity activity = Robolectric.buildActivity(EraseCropActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.sb_erase_size)).setProgress(10);
        // At y 50 the 10 px brush (progress 10 above) clears roughly y 45 to 55 between x 10 and
        // 90, so (50, 50) loses its alpha and y 60 stays red.
        stroke(((ViewGroup) activity.findViewById(R.id.rl_erase_main)).getChildAt(0), 10, 90, 50);
        activity.findViewById(R.id.text_erase_done).performClick();
        // Done must finish the screen in both modes, since both callers rely on it closing.
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * The centre of the stroke must be fully transparent, while a pixel 10 px below must stay
     * exactly red, so the brush clears pixels and does not spread.
     */
    private static void assertErased(Bitmap result) {
        assertEquals(0, Color.alpha(result.getPixel(50, 50)));
        assertEquals(Color.RED, result.getPixel(50, 60));
    }

    @Test
    public void theBrushErasesAndDoneReturnsTheStickerOrSavesMyImageAndOpensBackgrounds() {
        EraseCropActivity sticker = eraseAndDone(new Intent(RuntimeEnvironment.getApplication(), EraseCropActivity.class).putExtra("isSticker", true));
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        assertErased(EraseCropActivity.finalbitmap);

        // Without "isSticker" the result is read back from internal storage rather than from the
        // static field.
        EraseCropActivity crop = eraseAndDone(new Intent(RuntimeEnvironment.getApplication(), EraseCropActivity.class));
        assertErased(new SaveUtils(crop).loadBitmapFromInternalStorage("MyImage"));
        assertEquals(BackgroundsActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        // Nothing handed over: the screen closes.
        EraseCropActivity.bitmapinformation(null);
        // No intent and a null bitmap: setup alone must finish the activity.
        EraseCropActivity empty = Robolectric.buildActivity(EraseCropActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void aTallCutOutShowsWholeAboveTheBarAndTheBrushErasesUnderTheFinger() {
        // The cut-out is 414 px tall, and the view is expected to show it at exactly 232x414, so
        // it is drawn unscaled and view pixels equal image pixels.
        Bitmap cutOut = Bitmap.createBitmap(232, 414, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        EraseCropActivity.bitmapinformation(cutOut);
        EraseCropActivity activity = Robolectric.buildActivity(EraseCropActivity.class).setup().get();
        Rect shown = new Rect();
        Rect bar = new Rect();
        ((ViewGroup) activity.findViewById(R.id.rl_erase_main)).getChildAt(0).getGlobalVisibleRect(shown);
        activity.findViewById(R.id.ll_erase_bottom).getGlobalVisibleRect(bar);
        assertEquals(Arrays.asList(232, 414), Arrays.asList(shown.width(), shown.height()));
        assertTrue(shown.bottom <= bar.top);

        // The stroke is made in screen coordinates across shown.centerY. Because the image is
        // shown 1:1, that is image row 207 (414 / 2), and image column 116 (232 / 2) lies on the
        // stroke.
        Fingers.onScreen(activity, shown.left + 5, shown.centerY(), shown.right - 5, shown.centerY());
        activity.findViewById(R.id.text_erase_done).performClick();
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        assertEquals(Arrays.asList(232, 414), Arrays.asList(saved.getWidth(), saved.getHeight()));
        assertEquals(0, Color.alpha(saved.getPixel(116, 207)));
        // Row 240 is 33 px below the stroke, beyond the brush, so it keeps the original red.
        assertEquals(Color.RED, saved.getPixel(116, 240));
    }
}
