/*
 * Starts the app the way a launcher tap would under Robolectric. The launch intent's component
 * names the activity class, which is built through setup so that it is created, started and
 * resumed with a window. The main looper then runs for a fixed time before the decor view is drawn
 * into a PNG.
 */
package com.telrania.macho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README: mvn -B -q test -Dtest=Launch): launches the launcher activity that the
 * manifest names, lets it settle, writes target/start.png and prints the activity showing.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ContentServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; a null intent fails on the next line.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Fifty rounds move the fake clock 5 s in 100 ms steps and take about 3 s of real time, so
        // work that posts results back to the main thread has time to land.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(60);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs setup to have laid out the
        // decor view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // If the launcher started another activity while settling, that class is printed, but the
        // picture is still the launcher's own window.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Showing: " + (next != null ? next.getComponent().getClassName() : activity.getClass().getName())
                + " (picture: target/start.png)");
    }
}
