package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void backgroundFromTheServerEffectOnThePersonAndTheTouchedStickerBecomesActive() throws Exception {
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(solid(Color.rgb(128, 128, 128)), "MyImage");
        BackgroundsActivity activity = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        ImageView person = activity.findViewById(R.id.image_bg_main_image);
        ContentServer.idleUntil(() -> person.getDrawable() != null);

        // BG tab, category "Beach" (refCode 300), its second background.
        RecyclerView tabs = activity.findViewById(R.id.rvBgMainCategory);
        tabs.getChildAt(0).performClick();
        RecyclerView categories = activity.findViewById(R.id.rvBgItems);
        ContentServer.idleUntil(() -> categories.getChildCount() == 14);
        categories.getChildAt(2).performClick();
        RecyclerView backgrounds = activity.findViewById(R.id.rvBgItemsImages);
        ContentServer.idleUntil(() -> backgrounds.getChildCount() == 2);
        backgrounds.getChildAt(1).findViewById(R.id.ivBgItemFullImage).performClick();
        ImageView background = activity.findViewById(R.id.ivBackgroundImage);
        // Picasso shows its placeholder (a BitmapDrawable) until the image is in.
        ContentServer.idleUntil(() -> background.getDrawable() instanceof BitmapDrawable && pixel(background) == 0xff232d6b);
        assertEquals(0xff232d6b, pixel(background));

        // Effects tab: position 16 is ACV_CURVES02, which lifts grey 128 to 170 when done.
        tabs.getChildAt(4).performClick();
        RecyclerView effects = activity.findViewById(R.id.rv_effects);
        ContentServer.idleUntil(() -> effects.getChildCount() == 25);
        effects.getChildAt(16).performClick();
        activity.findViewById(R.id.image_effects_done).performClick();
        assertEquals(Color.rgb(170, 170, 170), pixel(person));

        // Touching the older of two stickers makes it the active one, whose handle deletes it.
        activity.addStickerToFrameLayout(solid(Color.RED));
        activity.addStickerToFrameLayout(solid(Color.BLUE));
        FrameLayout stickers = activity.findViewById(R.id.flSticker);
        ContentServer.idleUntil(() -> stickers.getChildAt(0).getWidth() > 0);
        View first = stickers.getChildAt(0);
        tap(first, 60, 60);
        tap(first, 5, 5);
        assertEquals(1, stickers.getChildCount());
        assertNull(first.getParent());
    }
}
