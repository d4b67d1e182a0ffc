/*
 * Runs LoadMore against the test content server with a context that also implements its finish
 * listener, recording whether the call came, on which thread, the list and the mode. Ref code 91
 * with mode "Hair" should give three items on the main thread. 4040, which has no list, should
 * still call back, with a null list and the mode unchanged.
 */
package com.telrania.macho.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.os.Looper;

import com.telrania.macho.ContentServer;
import com.telrania.macho.pojos.MorePojo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    /** A context that listens, as the activities do. */
    static class Listener extends ContextWrapper implements LoadMore.MoreLoadingFinishedListener {
        boolean called;
        boolean onMainThread;
        ArrayList<MorePojo> list;
        String mode;

        Listener() {
            // Wraps the application, so the listener is also a usable Context for LoadMore.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo, String mode) {
            called = true;
            // Compares loopers to record whether the callback ran on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            list = alMorePojo;
            this.mode = mode;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    @Test
    public void handsTheListBackOnTheMainThreadWithItsMode() throws Exception {
        Listener listener = new Listener();
        // The listener goes in as the context; LoadMore is expected to report back to it.
        new LoadMore(listener, 91, "Hair");
        ContentServer.idleUntil(() -> listener.called);
        assertTrue(listener.onMainThread);
        assertEquals("Hair", listener.mode);
        assertEquals(3, listener.list.size());
        assertTrue(listener.list.get(0).getImageUrl().endsWith("/files/more_hair_1.png"));
    }

    @Test
    public void handsBackNullWhenTheRefCodeHasNoList() throws Exception {
        Listener listener = new Listener();
        new LoadMore(listener, 4040, "Lens");
        ContentServer.idleUntil(() -> listener.called);
        assertTrue(listener.called);
        assertNull(listener.list);
        assertEquals("Lens", listener.mode);
    }
}
