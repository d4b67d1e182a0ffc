/*
 * Robolectric test for StickerPaintActivity, which receives the sticker through the static sBitmap
 * and returns the painted result in that same field. Colours picked from the list paint strokes on
 * the paint view; in single-colour mode every stroke is drawn in the current brush colour, and in
 * multi-colour mode each stroke keeps its own. Undo, redo and done are checked, along with closing
 * without a result when no sticker is given.
 */
package com.telrania.macho.activities;

import static com.telrania.macho.activities.MachoActivityTest.stroke;
import static com.telrania.macho.activities.MachoActivityTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.telrania.macho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerPaintActivityTest {

    /**
     * Draws the view into a bitmap of its own size and reads one pixel, so assertions see what is
     * on screen rather than internal state.
     */
    private static int shown(View view, int x, int y) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    @Test
    public void coloursPaintInSingleOrMultiColourWithUndoRedoAndDoneReturnsThePaintedSticker() throws Exception {
        Bitmap sticker = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.WHITE);
        // The sticker has to be in the static field before the activity is built, because the
        // activity reads it during setup.
        StickerPaintActivity.sBitmap = sticker;
        StickerPaintActivity activity = Robolectric.buildActivity(StickerPaintActivity.class).setup().get();
        View paper = activity.findViewById(R.id.sticker_paint_view);
        tapItem(activity, R.id.rv_hair_colors, 0, R.id.ll); // Brown
        // Each stroke crosses x 30 at its own height, 15 and 40, so (30, 15) and (30, 40) each
        // sample exactly one stroke.
        stroke(paper, 5, 55, 15);
        tapItem(activity, R.id.rv_hair_colors, 19, R.id.ll); // Cedar
        stroke(paper, 5, 55, 40);
        int cedar = shown(paper, 30, 40);
        assertNotEquals(Color.WHITE, cedar);
        assertEquals(cedar, shown(paper, 30, 15)); // single colour: every stroke takes the brush's
        activity.findViewById(R.id.ll_multi_mode).performClick();
        int brown = shown(paper, 30, 15);
        // In multi-colour mode the first stroke shows brown again; its red channel is more than 30
        // below cedar's, which tells the two colours apart.
        assertTrue(Color.red(brown) < Color.red(cedar) - 30); // each stroke keeps its own
        activity.findViewById(R.id.ll_undo).performClick();
        // Undo removes the most recent stroke, the cedar one at y 40, and leaves white paper
        // there.
        assertEquals(Color.WHITE, shown(paper, 30, 40));
        activity.findViewById(R.id.ll_redo).performClick();
        assertEquals(cedar, shown(paper, 30, 40));

        activity.findViewById(R.id.ll_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done stores a new bitmap rather than the one passed in, and its pixels hold both strokes
        // in their own colours.
        assertNotSame(sticker, StickerPaintActivity.sBitmap);
        assertEquals(brown, StickerPaintActivity.sBitmap.getPixel(30, 15));
        assertEquals(cedar, StickerPaintActivity.sBitmap.getPixel(30, 40));

        // With no sticker there is nothing to paint on: the screen closes without a result.
        StickerPaintActivity.sBitmap = null;
        // With sBitmap null, setup alone finishes the screen with RESULT_CANCELED.
        StickerPaintActivity empty = Robolectric.buildActivity(StickerPaintActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
