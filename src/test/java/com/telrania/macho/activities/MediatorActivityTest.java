/*
 * Robolectric tests for MediatorActivity, which sends the user to one of three editors or back to
 * MainActivity2. Each check builds a fresh activity so the next started intent belongs to that
 * single action. The offline test checks that the frame choice needs a network: it starts nothing,
 * keeps the screen and shows a toast.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.telrania.macho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediatorActivityTest {

    /**
     * A view id of 0 means "press back and confirm the dialog" rather than "click this view"; any
     * other value is clicked directly.
     */
    private static String opens(int view) {
        MediatorActivity activity = Robolectric.buildActivity(MediatorActivity.class).setup().get();
        if (view == 0) {
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } else {
            activity.findViewById(view).performClick();
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachChoiceOpensItsEditorAndBackReturnsToTheHub() {
        assertEquals(FreeCropActivity.class.getName(), opens(R.id.iv_background));
        assertEquals(EditActivity.class.getName(), opens(R.id.iv_blur));
        assertEquals(TemplateActivity.class.getName(), opens(R.id.iv_frame));
        assertEquals(MainActivity2.class.getName(), opens(0));
    }

    @Test
    public void offlineTheFrameStaysClosed() {
        MediatorActivity activity = Robolectric.buildActivity(MediatorActivity.class).setup().get();
        // Connectivity is cut after setup, so the test exercises the check made when the frame is
        // tapped, not one made at creation.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_frame).performClick();
        // Nothing may be started while offline; peeking for a null intent proves the tap was
        // refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("Plz Enable Your Internet", ShadowToast.getTextOfLatestToast());
    }
}
