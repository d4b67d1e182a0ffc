/*
 * Checks StickerImageViewOne with three stickers in one parent. A touch on a sticker should store
 * its index in the static BackgroundsActivity.sPosition and fire the touch callback. A touch on
 * the top-left handle should remove the sticker and pass its index to the delete callback, but
 * only while the sticker is enabled.
 */
package com.telrania.macho.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.telrania.macho.Fingers;
import com.telrania.macho.activities.BackgroundsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerImageViewOneTest {

    @Test
    public void aTouchReportsTheIndexAndOnlyAnEnabledStickersHandleDeletesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<Integer> deleted = new ArrayList<>();
        int[] touches = {0};
        List<StickerImageViewOne> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // All three stickers share one delete callback, which collects indexes in deleted, and
            // one touch callback, which counts touches in touches[0].
            StickerImageViewOne sticker = new StickerImageViewOne(activity, deleted::add, () -> touches[0]++);
            Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            sticker.setImageBitmap(image);
            parent.addView(sticker);
            stickers.add(sticker);
        }
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 600, 600);

        // Sticker 1, the second one added, is expected to report index 1.
        Fingers.touch(stickers.get(1), 60, 60);
        assertEquals(1, BackgroundsActivity.sPosition);
        assertEquals(1, touches[0]);

        // The handle sits at the top left corner; a disabled sticker has none.
        stickers.get(1).disable();
        Fingers.touch(stickers.get(1), 5, 5);
        assertEquals(3, parent.getChildCount());
        assertEquals(List.of(), deleted);

        stickers.get(1).enable();
        Fingers.touch(stickers.get(1), 5, 5);
        assertEquals(List.of(1), deleted);
        // Removal takes the sticker out of the parent, leaving two children.
        assertEquals(2, parent.getChildCount());
        assertNull(stickers.get(1).getParent());
        Fingers.touch(stickers.get(2), 60, 60);
        // After the removal, sticker 2 has moved up to child index 1, and 1 is what its touch is
        // expected to report.
        assertEquals(1, BackgroundsActivity.sPosition);
    }
}
