/*
 * Shows each of the two ad dialogs in a bare activity with no ad loaded and expects each to be
 * closed once the main looper has run its queued work.
 */
package com.telrania.macho.model;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.telrania.macho.activities.AdmobParentCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {

    @Test
    public void withNoAdLoadedTheDialogsClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Dialog dialog : new Dialog[] {new AdmobParentCall(activity), new Addialogmain(activity, "ad-unit")}) {
            dialog.show();
            // Idling runs whatever the dialog posted to the main looper before isShowing is read.
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
    }
}
