/*
 * Fetches documents through JsonFetching from the test content server and waits for its callback.
 * Record 1139 is expected to carry two banners. Six fetches of 1459 started together must each
 * call back once.
 */
package com.telrania.macho.model;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.telrania.macho.ContentServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JsonFetchingTest {

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    @Test
    public void appParseSetupReadsTheRecordsDocument() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // The callback stores the parsed object; the AtomicReference lets the wait condition see
        // it.
        new JsonFetching(RuntimeEnvironment.getApplication(), 1139, got::set);
        ContentServer.idleUntil(() -> got.get() != null);
        assertEquals(2, got.get().getJSONArray("banners").length());
    }

    /** Home reads one document twice at once; no read may be lost. */
    @Test
    public void concurrentReadsOfOneDocumentAllArrive() throws Exception {
        // Counts one per callback; the test passes only when all six reads have arrived.
        AtomicInteger got = new AtomicInteger();
        for (int i = 0; i < 6; i++) {
            new JsonFetching(RuntimeEnvironment.getApplication(), 1459, json -> got.incrementAndGet());
        }
        ContentServer.idleUntil(() -> got.get() == 6);
        assertEquals(6, got.get());
    }
}
