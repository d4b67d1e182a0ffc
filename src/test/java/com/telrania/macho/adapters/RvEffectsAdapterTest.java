/*
 * Checks the effects adapter in a horizontal RecyclerView laid out by hand at 1080x200: the test
 * expects 25 rows, "Original" first and the named effects after it, and each tap to hand the row's
 * position to the callback given to the constructor.
 */
package com.telrania.macho.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RvEffectsAdapterTest {

    @Test
    public void originalThenTheEffectsInOrderAndATapReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // clicked::add is the position listener, so the list records taps in the order they
        // happen.
        recyclerView.setAdapter(new RvEffectsAdapter(activity.getLayoutInflater(), activity, clicked::add));
        activity.setContentView(recyclerView);
        // Measuring and laying out by hand makes the RecyclerView bind its rows now, without
        // waiting for a frame pass.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 200);

        // All 25 rows must fit in 1080 px for the child indexes below to equal adapter positions.
        assertEquals(25, recyclerView.getChildCount());
        assertEquals("Original", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.tv_effect)).getText().toString());
        assertEquals("FUGU", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tv_effect)).getText().toString());
        assertEquals("ZEEBRA", ((TextView) recyclerView.getChildAt(24).findViewById(R.id.tv_effect)).getText().toString());
        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(7).performClick();
        recyclerView.getChildAt(24).performClick();
        assertEquals(List.of(0, 7, 24), clicked);
    }
}
