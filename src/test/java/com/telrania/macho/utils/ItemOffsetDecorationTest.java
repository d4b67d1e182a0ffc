/*
 * Checks that ItemOffsetDecoration reads a dimension resource and sets it as the offset on all
 * four sides of an item, here at xhdpi.
 */
package com.telrania.macho.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.telrania.macho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ItemOffsetDecorationTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void everySideGetsTheDimensionInPixels() {
        Context context = RuntimeEnvironment.getApplication();
        Rect outRect = new Rect();
        // Parent and state are passed as null; the result is read only from outRect.
        new ItemOffsetDecoration(context, R.dimen.item_offset).getItemOffsets(outRect, new View(context), null, null);
        // item_offset is 4dp: 8 px at xhdpi
        assertEquals(new Rect(8, 8, 8, 8), outRect);
    }
}
