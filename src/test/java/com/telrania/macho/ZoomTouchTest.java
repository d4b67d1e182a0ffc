/*
 * Drives ContainerLayout and MultiTouchListener directly with events from Fingers.event, with no
 * activity or window. The container test checks which listener gets a touch, how children are
 * measured from RelativeLayout params, and how an oversized child is centred and scaled. The
 * listener test checks translation from one finger and scale plus rotation from two.
 */
package com.telrania.macho;

import static com.telrania.macho.Fingers.event;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrania.macho.view.ContainerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZoomTouchTest {

    @Test
    public void containerTakesTouchesOnlyWhenEnabledSizesChildrenByForeignParamsAndFitsLargerOnes() {
        ContainerLayout container = new ContainerLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(RuntimeEnvironment.getApplication());
        container.addView(child);
        List<String> got = new ArrayList<>();
        // Both lambdas return the result of List.add, which is true, so whichever listener runs
        // consumes the event; the list order records who took each down.
        container.setOnTouchListener((v, e) -> got.add("container"));
        child.setOnTouchListener((v, e) -> got.add("child"));
        // the screen sets its parent's kind of params on the container's children
        child.setLayoutParams(new RelativeLayout.LayoutParams(40, 30));
        layout(container, 100);
        assertEquals(40, child.getWidth());
        assertEquals(30, child.getHeight());

        container.enableTouch(true);
        container.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        container.enableTouch(false);
        container.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // While enabled, the container's own listener took the down and the child saw nothing;
        // once disabled, only the child got it.
        assertEquals(List.of("container", "child"), got);

        // A child larger than the room keeps its size and shows whole, centred and scaled down; a
        // zoom the user gave it stays when the room changes.
        child.setLayoutParams(new RelativeLayout.LayoutParams(400, 200));
        layout(container, 100);
        assertEquals(400, child.getWidth());
        // Centred in a 100 px room, the left edge is (100 - 400) / 2 = -150, and the fit scale is
        // min(100/400, 100/200) = 0.25.
        assertEquals(-150, child.getLeft());
        assertEquals(0.25f, child.getScaleY(), 0.001f);
        child.setScaleX(0.5f);
        layout(container, 200);
        // The user's zoom is kept as a factor over the fit. On x, 0.5 / 0.25 = 2, and the new fit
        // min(200/400, 200/200) = 0.5 gives 1. Y had no user change, so it is just 0.5.
        assertEquals(1f, child.getScaleX(), 0.001f);
        assertEquals(0.5f, child.getScaleY(), 0.001f);
    }

    /**
     * Exact specs of the same size in both directions, then layout at the origin, so that children
     * get real sizes and positions.
     */
    private static void layout(View view, int size) {
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomAndTurn() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A 100 px size puts the view's default pivot at its centre, (50, 50).
        view.layout(0, 0, 100, 100);
        MultiTouchListener listener = new MultiTouchListener();
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 10, 10));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 30, 40));
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 30, 40));
        // One finger going from (10, 10) to (30, 40) moves the view by the difference, 20 and 30.
        assertEquals(20f, view.getTranslationX(), 0.01f);
        assertEquals(30f, view.getTranslationY(), 0.01f);

        // fingers 20 apart side by side, then 40 apart one above the other, around the same centre
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 40, 50));
        // Pointer index 1 in the action's index bits marks the second finger going down.
        listener.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 50, 30, 50, 70));
        // The gap between the fingers grows from 20 to 40, which doubles the scale. Their vector
        // turns from (20, 0) to (0, 40), which is 90 degrees. The centre stays at (50, 50), so the
        // translation is unchanged.
        assertEquals(2f, view.getScaleX(), 0.01f);
        assertEquals(2f, view.getScaleY(), 0.01f);
        assertEquals(90f, view.getRotation(), 0.01f);
        assertEquals(20f, view.getTranslationX(), 0.01f);
        assertEquals(30f, view.getTranslationY(), 0.01f);
    }
}
