package com.telrania.macho;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: starts the content server stand-in when it is not running, and waits on the main looper. */
public final class ContentServer {

    private ContentServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (answers()) {
            return;
        }
        new ProcessBuilder("java", "stubs/parse-server/ParseServer.java")
                .redirectOutput(new File("target/parse-server.log"))
                .redirectErrorStream(true)
                .start();
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/health").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper (and its fake clock) until the condition holds, for up to 20 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
