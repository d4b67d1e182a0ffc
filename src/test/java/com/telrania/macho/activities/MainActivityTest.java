/*
 * Robolectric tests for the launch screen, MainActivity. A ContentServer is started once for the
 * class and feeds the banner list, the more-apps list, the rotating promo and the exit grid. The
 * online test checks that each list fills from the server, that the promo and list taps open store
 * links, that the start button opens PreviewActivityTwo, and that back shows an exit dialog with
 * its own grid. The offline test checks that back instead shows a plain yes/no AlertDialog.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared prefix of every expected store link; each assertion appends the package suffix of the
     * item tapped.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees only what the click
     * just before it started.
     */
    private static String opened(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void serverListsAndPromoOpenStoreLinksStartPicksAPhotoAndBackShowsTheExitGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The promo's first turn, at 3 s, comes before its list; the list still shows once in.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecyclerView banners = activity.findViewById(R.id.rv_banner_main);
        RecyclerView apps = activity.findViewById(R.id.rvMoreApps);
        TextView promo = activity.findViewById(R.id.btn_promo_text);
        // The server offers two banners and three apps; both lists fill asynchronously, so the
        // test waits for both counts before tapping anything.
        ContentServer.idleUntil(() -> banners.getChildCount() == 2 && apps.getChildCount() == 3);
        // The wait ends only when the promo text reaches this entry, so the following tap is known
        // to open its link.
        ContentServer.idleUntil(() -> "Beard Studio".contentEquals(promo.getText()));
        assertEquals("Beard Studio", promo.getText().toString());

        // The promo rotates past the app's own entry; a tap opens the one showing.
        activity.findViewById(R.id.btn_promo).performClick();
        assertEquals(STORE + "beardstudio", opened(activity));
        // Child index 2 is the third app served, whose link ends in the suffix checked next.
        apps.getChildAt(2).performClick();
        assertEquals(STORE + "suiteditor", opened(activity));
        activity.findViewById(R.id.btn_men_start).performClick();
        assertEquals(PreviewActivityTwo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        RecyclerView grid = exit.findViewById(R.id.rv_exit);
        // The exit dialog loads its three items after it opens, so the tap waits for the grid to
        // fill.
        ContentServer.idleUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        assertEquals(STORE + "photoframes", opened(activity));
        // This button finishes the activity directly, with no looper idle before the check.
        exit.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineBackAsksPlainly() {
        // A null active network makes the activity treat itself as offline, so back shows the
        // plain message instead of the grid dialog.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
