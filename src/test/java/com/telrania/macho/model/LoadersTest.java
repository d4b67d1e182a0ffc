/*
 * Checks three loaders against the test content server. LoadBanners and LoadMoreAppss take a
 * callback and fill it with POJOs from records 1139 and 1459. LoadMoreApps takes only a context
 * and reports through ExitAppsLoadingFinishedListener, which the Screen context implements. Image
 * fields are expected as full file URLs on the server, and app ids as the store prefix followed by
 * the package name.
 */
package com.telrania.macho.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import com.telrania.macho.ContentServer;
import com.telrania.macho.pojos.BannerPOJO;
import com.telrania.macho.pojos.MoreAppPOJO;
import com.telrania.macho.pojos.MoreAppsPOJO;
import com.telrania.macho.presenter.ExitAppsLoadingFinishedListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * Store link prefix the loaders are expected to put before each package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    @Test
    public void bannersAndExitAppsComeFromTheirRecords() throws Exception {
        AtomicReference<ArrayList<BannerPOJO>> banners = new AtomicReference<>();
        new LoadBanners(RuntimeEnvironment.getApplication(), 1139, banners::set);
        AtomicReference<ArrayList<MoreAppPOJO>> apps = new AtomicReference<>();
        new LoadMoreAppss(RuntimeEnvironment.getApplication(), 1459, apps::set);
        // Both loads run together; the wait ends only when both callbacks have stored their lists.
        ContentServer.idleUntil(() -> banners.get() != null && apps.get() != null);

        assertEquals(2, banners.get().size());
        assertEquals("http://127.0.0.1:1337/parse/files/placeholder.png", banners.get().get(0).getImage());
        assertEquals(3, apps.get().size());
        assertEquals("Beard Studio", apps.get().get(1).getAppName());
        assertEquals("http://127.0.0.1:1337/parse/files/home_icon_blue.png", apps.get().get(1).getAppiconImage());
        assertEquals(STORE + "com.example.beardstudio", apps.get().get(1).getAppId());
    }

    /** The list goes to the context, after the constructor has returned. */
    static class Screen extends ContextWrapper implements ExitAppsLoadingFinishedListener {
        ArrayList<MoreAppsPOJO> apps;

        Screen() {
            // Wraps the application so the loader is handed a real Context that is also the
            // listener.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onLoadingFinished(ArrayList<MoreAppsPOJO> moreAppsPOJOArrayList) {
            apps = moreAppsPOJOArrayList;
        }
    }

    @Test
    public void moreAppsCallBackTheContextLater() throws Exception {
        Screen screen = new Screen();
        // Only the context is passed; the list must come back through its onLoadingFinished.
        new LoadMoreApps(screen, 1447);
        // Still null right after the constructor: the list is delivered later, never during the
        // call.
        assertNull(screen.apps);
        ContentServer.idleUntil(() -> screen.apps != null);

        assertEquals(2, screen.apps.size());
        assertEquals("Photo Frames", screen.apps.get(0).getAppName());
        assertEquals("http://127.0.0.1:1337/parse/files/home_icon_red.png", screen.apps.get(0).getAppIconImage());
        assertEquals(STORE + "com.example.photoframes", screen.apps.get(0).getAppId());
    }
}
