/*
 * Drives BackgroundsActivity end to end against the local content server, which is started once
 * for the class. Each test first saves an 80 px grey "MyImage" through SaveUtils; the activity
 * loads it as the person. The test then clicks tabs and list items by position and waits with
 * ContentServer.idleUntil until server-fed lists reach an expected child count. Results are read
 * from pixels, translations, toasts and dialogs, and finally from the saved MyImage and the next
 * started activity. The positions and counts used here are tied to the server's data and to the
 * order of the layouts.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.TextSticker.StickerView;
import com.TextSticker.TextSticker;
import com.telrania.macho.ContentServer;
import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsActivityTest {

    /**
     * Runs once before any test; ensureRunning returns at once if the server already answers.
     */
    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    /**
     * One colour across 80 x 80, so any sampled pixel equals that colour.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int pixel(ImageView view) {
        // Throws ClassCastException unless the drawable is a BitmapDrawable, which is why the wait
        // at the background checks instanceof first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** One finger on the screen from (x, y), 30 px right and 20 px down. */
    private static void drag(View screen, float x, float y) {
        // Two points give a down at (x, y), then a move and an up at (x + 30, y + 20).
        Fingers.touch(screen, x, y, x + 30, y + 20);
    }

    /** Picks a category in the dialog's grid, then one of its three items, which becomes a sticker. */
    private static void pick(RecyclerView grid, int category, int item, FrameLayout stickers) throws Exception {
        // The count is taken before any click, so the last wait detects one new sticker rather
        // than any existing child.
        int count = stickers.getChildCount();
        // The same grid shows the two categories first, then the chosen category's three items, so
        // each position indexes whichever list is showing at the time.
        ContentServer.idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(category).findViewById(R.id.ll_image_grid).performClick();
        ContentServer.idleUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(item).findViewById(R.id.iv_image_grid).performClick();
        ContentServer.idleUntil(() -> stickers.getChildCount() > count);
    }

    @Test
    public void backgroundFromTheServerEffectOnThePersonAndServerStickersOfWhichTheTouchedOneBecomesActive() throws Exception {
        // Saved before the activity is built, because the activity loads MyImage as it starts.
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(solid(Color.rgb(128, 128, 128)), "MyImage");
        BackgroundsActivity activity = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        ImageView person = activity.findViewById(R.id.image_bg_main_image);
        ContentServer.idleUntil(() -> person.getDrawable() != null);

        // BG tab, category "Beach" (refCode 300), its second background.
        RecyclerView tabs = activity.findViewById(R.id.rvBgMainCategory);
        // Tab positions in these tests are 0 backgrounds, 1 overlays, 2 stickers, 3 text and 4
        // effects.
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
        // idleUntil returns silently after 20 s, so this assertion is what reports the value if
        // the wait timed out.
        assertEquals(0xff232d6b, pixel(background));

        // Effects tab: position 16 is ACV_CURVES02, which lifts grey 128 to 170 when done.
        tabs.getChildAt(4).performClick();
        RecyclerView effects = activity.findViewById(R.id.rv_effects);
        ContentServer.idleUntil(() -> effects.getChildCount() == 25);
        effects.getChildAt(16).performClick();
        activity.findViewById(R.id.image_effects_done).performClick();
        // The same grey-128-to-170 mapping that GPUImageFilterToolsTest checks for this curve.
        assertEquals(Color.rgb(170, 170, 170), pixel(person));

        // An overlay ("Light", its second) and a sticker ("Stars", its first) from the server.
        tabs.getChildAt(1).performClick();
        // Looked up once, in the dialog that the overlay tab opened, and used again for the
        // sticker pick.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_overlays);
        FrameLayout stickers = activity.findViewById(R.id.flSticker);
        pick(grid, 0, 1, stickers);
        tabs.getChildAt(2).performClick();
        pick(grid, 1, 0, stickers);
        // Picking an item closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Both keep their 96 px images' size at the top left. A drag on the person where they show
        // nothing (their boxes' corner) moves the person; one on the newer sticker moves it only.
        ContentServer.idleUntil(() -> stickers.getChildAt(1).getWidth() > 0);
        // The sticker view is 24 px wider than its 96 px image.
        assertEquals(96 + 24, stickers.getChildAt(1).getWidth());
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        // Window coordinates, so offsets from here match touches sent to the decor view.
        person.getLocationInWindow(at);
        drag(screen, at[0] + 100, at[1] + 100);
        // Only the person moved by the drag's 30 px; the two stickers' translations add up to
        // zero.
        assertEquals(30, person.getTranslationX(), 0);
        assertEquals(0, stickers.getChildAt(0).getTranslationX() + stickers.getChildAt(1).getTranslationX(), 0);
        // (60, 60) lies on the newer sticker's image, so it takes the drag, and the person stays
        // at 30.
        drag(screen, at[0] + 60, at[1] + 60);
        assertEquals(30, stickers.getChildAt(1).getTranslationX(), 0);
        assertEquals(0, stickers.getChildAt(0).getTranslationX(), 0);
        assertEquals(30, person.getTranslationX(), 0);

        // Touching the older of the two makes it the active one, whose handle deletes it.
        View first = stickers.getChildAt(0);
        // The first tap at (60, 60) makes the older sticker active; the second, at its (5, 5)
        // corner, hits the handle.
        Fingers.touch(first, 60, 60);
        Fingers.touch(first, 5, 5);
        assertEquals(1, stickers.getChildCount());
        assertNull(first.getParent());
    }

    /**
     * Clicks the image inside the text toolbar item at that position.
     */
    private static void textButton(RecyclerView buttons, int position) {
        buttons.getChildAt(position).findViewById(R.id.image_rv_text).performClick();
    }

    @Test
    public void styledTextOnAWhiteBackgroundOverTheFadedPersonIsSavedAndTheHubOpens() throws Exception {
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(solid(Color.rgb(128, 128, 128)), "MyImage");
        BackgroundsActivity activity = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        ImageView person = activity.findViewById(R.id.image_bg_main_image);
        ContentServer.idleUntil(() -> person.getDrawable() != null);
        RecyclerView tabs = activity.findViewById(R.id.rvBgMainCategory);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the overlay tab shows a toast instead of opening its dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tabs.getChildAt(1).performClick();
        assertEquals("please enable internet for more overlays", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The network is restored and the looper idled before the text tab is used.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Text tab: a style needs a text first; then add, bold, italic, underline.
        tabs.getChildAt(3).performClick();
        RecyclerView buttons = activity.findViewById(R.id.rv_text);
        ContentServer.idleUntil(() -> buttons.getChildCount() == 9);
        // Position 1 is a style button; with no text yet, it only toasts.
        textButton(buttons, 1);
        assertEquals("please add text ", ShadowToast.getTextOfLatestToast());
        // Positions 0 to 3, in order: add text first, then the three styles.
        for (int i = 0; i < 4; i++) {
            textButton(buttons, i);
        }
        // Font: the list's first font; colour: the first swatch of the second row, red.
        textButton(buttons, 4);
        // The font dialog's custom frame holds a ListView as its first child; item 0 is clicked.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ListView) custom.getChildAt(0)).performItemClick(null, 0, 0);
        textButton(buttons, 5);
        // Lets the colour dialog come up before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        View swatches = ((ViewGroup) colours.findViewById(android.R.id.custom)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x 2 and y three sixteenths of the picker's width is enough for the
        // picker to choose a swatch.
        swatches.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, swatches.getWidth() * 3 / 16f, 0));
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Size, shadow and opacity seek bars, each closed with its OK.
        int[][] bars = {{6, R.id.sb_size, R.id.button_size_ok}, {7, R.id.sb_shadow, R.id.button_shadow_ok},
                {8, R.id.sb_opacity, R.id.button_opacity_ok}};
        // Each row gives the toolbar position, the seek bar and its OK button; opacity goes to 254
        // and the others to 20.
        for (int[] bar : bars) {
            textButton(buttons, bar[0]);
            ((SeekBar) activity.findViewById(bar[1])).setProgress(bar[1] == R.id.sb_opacity ? 254 : 20);
            activity.findViewById(bar[2]).performClick();
        }
        // A double tap on the text edits it.
        StickerView texts = activity.findViewById(R.id.sv_main);
        // Two taps at the centre form the double tap that opens the edit dialog.
        for (int i = 0; i < 2; i++) {
            Fingers.touch(texts, texts.getWidth() / 2f, texts.getHeight() / 2f);
        }
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialogEditText)).setText("Hi");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the edit be applied before the current sticker's text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Hi", ((TextSticker) texts.getCurrentSticker()).getText());

        // A background, deleted (white), the list hidden, the person faded to 100.
        tabs.getChildAt(0).performClick();
        RecyclerView categories = activity.findViewById(R.id.rvBgItems);
        ContentServer.idleUntil(() -> categories.getChildCount() == 14);
        // First the network drops while a category loads: its loading dialog still ends.
        categories.getChildAt(1).performClick();
        // The dialog that the category click opened; the network is cut while it shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContentServer.idleUntil(() -> !loading.isShowing());
        // This checks that the loading dialog closed even without a network.
        assertFalse(loading.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        categories.getChildAt(0).performClick();
        RecyclerView backgrounds = activity.findViewById(R.id.rvBgItemsImages);
        ContentServer.idleUntil(() -> backgrounds.getChildCount() == 2);
        backgrounds.getChildAt(0).findViewById(R.id.ivBgItemFullImage).performClick();
        // Deleting leaves a white background; hiding closes the list.
        activity.findViewById(R.id.ivBgDelete).performClick();
        activity.findViewById(R.id.ivBgHide).performClick();
        ((SeekBar) activity.findViewById(R.id.alphaseekbar)).setProgress(100);

        activity.findViewById(R.id.save).performClick();
        // peek leaves the intent in place; get, on the next line, consumes it.
        ContentServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        // The corner shows the white background.
        assertEquals(Color.WHITE, saved.getPixel(2, 2));
        // Grey 128 at 100/255 over white.
        assertEquals(205, Color.red(saved.getPixel(saved.getWidth() / 2, 5)), 2);
        int red = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            int p = saved.getPixel(x, saved.getHeight() / 2);
            // Counts strongly red pixels along the middle row, which is where the red text shows.
            red += Color.red(p) > 200 && Color.green(p) < 80 ? 1 : 0;
        }
        assertTrue(red > 10);
    }
}
