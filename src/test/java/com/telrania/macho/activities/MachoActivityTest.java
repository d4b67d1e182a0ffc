package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.model.ResizeImage;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.NewStickerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MachoActivityTest {

    static final int GREY = Color.rgb(136, 136, 136);

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    /** What the hub's tile leaves: a 200x100 grey "MyImage" and its mode. */
    static void hub(int mode) {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        MainActivity2.Companion.setMode(mode);
    }

    /**
     * A tall 900x1600 portrait (red and blue squares) picked as PreviewActivityTwo does: resized to
     * the screen's width and left as "MyImage".
     */
    static Bitmap portrait() throws Exception {
        Bitmap photo = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 900 * 1600; i++) {
            photo.setPixel(i % 900, i / 900, (i % 900 / 30 + i / 900 / 30) % 2 == 0 ? Color.RED : Color.BLUE);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap image = new ResizeImage().getBitmap(file.getPath(), 320);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(image, "MyImage");
        return image;
    }

    /** The portrait's aspect within 2 % (and a pixel's rounding). */
    static void assertPortrait(int width, int height) {
        assertEquals(height * 900 / 1600f, width, Math.max(1.5f, width * 0.02f));
    }

    /** The screen opened from the hub's tile (mode) on the portrait, once the photo frame has taken its shape. */
    static <T extends Activity> T openOnPortrait(Class<T> screen, int mode, int frame) throws Exception {
        portrait();
        MainActivity2.Companion.setMode(mode);
        T activity = Robolectric.buildActivity(screen).setup().get();
        View photo = activity.findViewById(frame);
        ContentServer.idleUntil(() -> photo.getHeight() > photo.getWidth());
        return activity;
    }

    /** Save leaves the whole portrait in "MyImage". */
    static void savesWhole(Activity activity, int save) throws Exception {
        activity.findViewById(save).performClick();
        ContentServer.idleUntil(activity::isFinishing);
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        assertPortrait(saved.getWidth(), saved.getHeight());
    }

    /** Once laid out, the photo shows whole and unsquashed on the screen, between the bars; returns where. */
    static Rect assertShownWhole(View photo, View above, View below) {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Rect shown = new Rect();
        Rect top = new Rect();
        Rect bottom = new Rect();
        photo.getGlobalVisibleRect(shown);
        above.getGlobalVisibleRect(top);
        below.getGlobalVisibleRect(bottom);
        assertPortrait(shown.width(), shown.height());
        assertTrue(shown + " between " + top + " and " + bottom, shown.top >= top.bottom && shown.bottom <= bottom.top);
        return shown;
    }

    /** A finger drawn from (x0, y) to (x1, y). */
    static void stroke(View view, float x0, float x1, float y) {
        Fingers.touch(view, x0, y, x1, y);
    }

    /** Taps a list's item once the list has been laid out (a user sees it first). */
    static void tapItem(Activity activity, int list, int position, int target) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        RecyclerView rv = activity.findViewById(list);
        ContentServer.idleUntil(() -> rv.getChildCount() > position);
        rv.getChildAt(position).findViewById(target).performClick();
    }

    @Test
    public void stickersFromTheGridsAndTheServerAreEditedThenSavedIntoMyImage() throws Exception {
        hub(3); // accessories: the styles row
        MachoActivity activity = Robolectric.buildActivity(MachoActivity.class).setup().get();
        FrameLayout stickers = activity.findViewById(R.id.fl_stickers);
        // Tattoos add a sticker each time.
        tapItem(activity, R.id.rv_categories, 0, R.id.ll_rv_category);
        tapItem(activity, R.id.rv_images, 0, R.id.image_rv_images);
        tapItem(activity, R.id.rv_images, 1, R.id.image_rv_images);
        ContentServer.idleUntil(() -> stickers.getChildCount() == 2);

        // Hair > Spikes: a second hair replaces the first, as does one from "More" (the server's list).
        activity.findViewById(R.id.ll_photo_editor).performClick();
        tapItem(activity, R.id.rv_categories, 0, R.id.ll_rv_category);
        tapItem(activity, R.id.rv_sub_categories, 0, R.id.ll_rv_category);
        tapItem(activity, R.id.rv_images, 0, R.id.image_rv_images);
        ContentServer.idleUntil(() -> stickers.getChildCount() == 3);
        NewStickerView hair = (NewStickerView) stickers.getChildAt(2);
        tapItem(activity, R.id.rv_sub_categories, 4, R.id.ll_rv_category);
        RecyclerView grid = activity.findViewById(R.id.rv_images);
        ContentServer.idleUntil(() -> grid.getChildCount() == 3);
        tapItem(activity, R.id.rv_images, 2, R.id.image_rv_images);
        ContentServer.idleUntil(() -> hair.getBitmap().getPixel(48, 48) == 0xffff5e19);
        assertEquals(0xffff5e19, hair.getBitmap().getPixel(48, 48));
        assertEquals(3, stickers.getChildCount());

        // Touching the hair selects it; the slider sets its opacity.
        stroke(hair, hair.getWidth() / 2f, hair.getWidth() / 2f, hair.getHeight() / 2f);
        SeekBar opacity = activity.findViewById(R.id.sb_alpha);
        assertEquals(225, opacity.getProgress());
        opacity.setProgress(100);
        assertEquals(100, hair.getBitmapAlpha());

        // Erase round trip: the brush clears the left of the hair; flip then mirrors the hole.
        activity.findViewById(R.id.ll_erase).performClick();
        Intent erase = shadowOf(activity).getNextStartedActivity();
        EraseCropActivity eraser = Robolectric.buildActivity(EraseCropActivity.class, erase).setup().get();
        stroke(((ViewGroup) eraser.findViewById(R.id.rl_erase_main)).getChildAt(0), 10, 20, 40);
        eraser.findViewById(R.id.text_erase_done).performClick();
        shadowOf(activity).receiveResult(erase, Activity.RESULT_OK, null);
        assertEquals(0, Color.alpha(hair.getBitmap().getPixel(15, 40)));
        activity.findViewById(R.id.ll_flip).performClick();
        assertEquals(0, Color.alpha(hair.getBitmap().getPixel(80, 40)));
        assertEquals(255, Color.alpha(hair.getBitmap().getPixel(15, 40)));

        // Paint round trip: the painted bitmap comes back onto the hair.
        activity.findViewById(R.id.ll_paint).performClick();
        Intent paint = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(StickerPaintActivity.class, paint).setup().get().findViewById(R.id.ll_done).performClick();
        shadowOf(activity).receiveResult(paint, Activity.RESULT_OK, null);
        assertSame(StickerPaintActivity.sBitmap, hair.getBitmap());

        activity.findViewById(R.id.ll_delete).performClick();
        assertEquals(2, stickers.getChildCount());

        // Offline, "More" only says so.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapItem(activity, R.id.rv_sub_categories, 4, R.id.ll_rv_category);
        assertEquals("Please enable Internet...", ShadowToast.getTextOfLatestToast());

        // Save: the photo with the top tattoo goes to "MyImage" and the hub opens.
        activity.findViewById(R.id.image_save).performClick();
        ContentServer.idleUntil(activity::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        assertEquals(GREY, saved.getPixel(2, 2));
        int centre = saved.getPixel(100, 50);
        assertTrue(Color.red(centre) > Color.green(centre) + 40);
    }

    @Test
    public void aTallPortraitShowsWholeBetweenTheBarsAsTheyGrowAndIsSavedWhole() throws Exception {
        MachoActivity activity = openOnPortrait(MachoActivity.class, 3, R.id.fl_save);
        View frame = activity.findViewById(R.id.fl_save);
        View top = activity.findViewById(R.id.ll_macho_top);
        View bottom = activity.findViewById(R.id.ll_macho_bottom);
        int height = assertShownWhole(frame, top, bottom).height();
        // A tattoo opens the sticker tools below the photo, which gets smaller and stays whole.
        tapItem(activity, R.id.rv_categories, 0, R.id.ll_rv_category);
        tapItem(activity, R.id.rv_images, 0, R.id.image_rv_images);
        assertTrue(assertShownWhole(frame, top, bottom).height() < height);
        savesWhole(activity, R.id.image_save);
    }
}
