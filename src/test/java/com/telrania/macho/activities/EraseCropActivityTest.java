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
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EraseCropActivityTest {

    /** Erases a 10 px wide line across a red 100x100 bitmap at y 50, then taps Done. */
    private static EraseCropActivity eraseAndDone(Intent intent) {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        EraseCropActivity.bitmapinformation(red);
        EraseCropActivity activity = Robolectric.buildActivity(EraseCropActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.sb_erase_size)).setProgress(10);
        stroke(((ViewGroup) activity.findViewById(R.id.rl_erase_main)).getChildAt(0), 10, 90, 50);
        activity.findViewById(R.id.text_erase_done).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static void assertErased(Bitmap result) {
        assertEquals(0, Color.alpha(result.getPixel(50, 50)));
        assertEquals(Color.RED, result.getPixel(50, 60));
    }

    @Test
    public void theBrushErasesAndDoneReturnsTheStickerOrSavesMyImageAndOpensBackgrounds() {
        EraseCropActivity sticker = eraseAndDone(new Intent(RuntimeEnvironment.getApplication(), EraseCropActivity.class).putExtra("isSticker", true));
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        assertErased(EraseCropActivity.finalbitmap);

        EraseCropActivity crop = eraseAndDone(new Intent(RuntimeEnvironment.getApplication(), EraseCropActivity.class));
        assertErased(new SaveUtils(crop).loadBitmapFromInternalStorage("MyImage"));
        assertEquals(BackgroundsActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        // Nothing handed over: the screen closes.
        EraseCropActivity.bitmapinformation(null);
        EraseCropActivity empty = Robolectric.buildActivity(EraseCropActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
