/*
 * Robolectric tests for SuitKActivity, the suit editor, which uses a ContentServer started once
 * for the class and shared helpers from MachoActivityTest. The first test checks that at most one
 * suit sticker exists at a time. A suit from any built-in category or the server's "More" list
 * replaces the current bitmap on the same sticker view. It also checks the opacity, erase and
 * paint tools, zoom, hiding the grid, the offline toast and the saved "MyImage" with the hub
 * opened. The second test checks that a tall portrait stays fully visible while the item grid is
 * open and is saved whole.
 */
package com.telrania.macho.activities;

import static com.telrania.macho.activities.MachoActivityTest.GREY;
import static com.telrania.macho.activities.MachoActivityTest.assertShownWhole;
import static com.telrania.macho.activities.MachoActivityTest.hub;
import static com.telrania.macho.activities.MachoActivityTest.openOnPortrait;
import static com.telrania.macho.activities.MachoActivityTest.savesWhole;
import static com.telrania.macho.activities.MachoActivityTest.stroke;
import static com.telrania.macho.activities.MachoActivityTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;
import com.telrania.macho.view.NewStickerView;
import com.squareup.picasso.Picasso;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SuitKActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    @Test
    public void oneSuitAtATimeFromEachCategoryAndMoreThenZoomedAndSaved() throws Exception {
        hub(2); // dress styles
        SuitKActivity activity = Robolectric.buildActivity(SuitKActivity.class).setup().get();
        FrameLayout stickers = activity.findViewById(R.id.fl_sticker_edit);
        Bitmap last = null;
        // Category indices 0 to 3 each give a built-in suit; after every pick exactly one sticker
        // remains, and its bitmap differs from the previous one, so each pick replaces the suit
        // rather than adding a sticker.
        for (int category = 0; category < 4; category++) {
            tapItem(activity, R.id.rv_buttons, category, R.id.iv_button);
            tapItem(activity, R.id.rv_items, 0, R.id.item_simg);
            assertEquals(1, stickers.getChildCount());
            NewStickerView suit = (NewStickerView) stickers.getChildAt(0);
            assertNotSame(last, suit.getBitmap());
            last = suit.getBitmap();
        }
        NewStickerView suit = (NewStickerView) stickers.getChildAt(0);
        // "More": the server's three suits; the second one replaces the suit.
        tapItem(activity, R.id.rv_buttons, 4, R.id.iv_button);
        RecyclerView items = activity.findViewById(R.id.rv_items);
        ContentServer.idleUntil(() -> items.getChildCount() == 3);
        tapItem(activity, R.id.rv_items, 1, R.id.item_simg);
        // The downloaded suit arrives asynchronously on the same sticker view; the wait ends when
        // the sampled pixel holds the expected value, and the child count of 1 confirms that no
        // second sticker was added.
        ContentServer.idleUntil(() -> suit.getBitmap().getPixel(80, 120) == 0xffb24787);
        assertEquals(0xffb24787, suit.getBitmap().getPixel(80, 120));
        assertEquals(1, stickers.getChildCount());
        // Fetched anew while the collector runs, a tapped suit still arrives (Picasso keeps targets weakly).
        Bitmap second = suit.getBitmap();
        tapItem(activity, R.id.rv_buttons, 4, R.id.iv_button);
        ContentServer.idleUntil(() -> items.getChildCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Removing this URL from Picasso's memory cache makes the next tap fetch the image again,
        // so the load is still running when System.gc() runs.
        Picasso.get().invalidate("http://127.0.0.1:1337/parse/files/more_suit_3.png");
        items.getChildAt(2).findViewById(R.id.item_simg).performClick();
        System.gc();
        // The check is by reference: any bitmap other than the second suit means the refetched one
        // arrived.
        ContentServer.idleUntil(() -> suit.getBitmap() != second);
        assertNotSame(second, suit.getBitmap());

        // The sticker tools: opacity, erase and paint hand the suit over and put their result on it.
        ((SeekBar) activity.findViewById(R.id.sb_alpha)).setProgress(120);
        // Seek bar progress maps straight onto the sticker's alpha, so 120 on the bar gives 120 on
        // the bitmap.
        assertEquals(120, suit.getBitmapAlpha());
        activity.findViewById(R.id.ll_erase).performClick();
        Intent erase = shadowOf(activity).getNextStartedActivity();
        assertTrue(erase.getBooleanExtra("isSticker", false));
        // The erase screen hands back its result through the static finalbitmap, which must be set
        // before the result is delivered; the sticker then takes that exact object.
        EraseCropActivity.finalbitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(erase, Activity.RESULT_OK, null);
        assertSame(EraseCropActivity.finalbitmap, suit.getBitmap());
        activity.findViewById(R.id.ll_paint).performClick();
        Intent paint = shadowOf(activity).getNextStartedActivity();
        // Painting passes the sticker's own bitmap through StickerPaintActivity.sBitmap, and the
        // blue bitmap placed there becomes the sticker's bitmap when the result comes back.
        assertSame(suit.getBitmap(), StickerPaintActivity.sBitmap);
        StickerPaintActivity.sBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        StickerPaintActivity.sBitmap.eraseColor(Color.BLUE);
        shadowOf(activity).receiveResult(paint, Activity.RESULT_OK, null);
        assertSame(StickerPaintActivity.sBitmap, suit.getBitmap());

        // Zoom: the photo follows a finger.
        activity.findViewById(R.id.iv_zoom).performClick();
        View photo = activity.findViewById(R.id.finalImage);
        stroke(photo, 10, 30, 50);
        // The stroke runs from x 10 to x 30, and the photo moves by the same 20 px.
        assertEquals(20f, photo.getTranslationX(), 0.01f);

        // Hide closes the open grid and leaves the More button.
        activity.findViewById(R.id.iv_more).performClick();
        // More opens the item grid first, so that hide has an open grid to close.
        activity.findViewById(R.id.iv_hide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_items).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_more).getVisibility());

        // Offline, "More" only says so.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals("please Enable Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_save).performClick();
        ContentServer.idleUntil(activity::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        // The photo was moved 20 px right, so x 5 lies outside it and the stored pixel is fully
        // transparent.
        assertEquals(0, saved.getPixel(5, 50)); // left bare by the moved photo
        assertEquals(GREY, saved.getPixel(30, 50));
        int centre = saved.getPixel(100, 50); // the blue suit at opacity 120 over grey
        // At alpha 120 of 255, about 47 percent blue lies over the grey, so blue ends well above
        // red while the grey keeps red above 50.
        assertTrue(Color.blue(centre) > Color.red(centre) + 50 && Color.red(centre) > 50);
    }

    @Test
    public void aTallPortraitShowsWholeAboveAnOpenGridAndIsSavedWholeWithItOpen() throws Exception {
        // The helper opens the editor on a tall portrait; the frame's top and bottom markers are
        // checked before and after the grid is opened, and then the save is checked for the whole
        // portrait while the grid is still open.
        SuitKActivity activity = openOnPortrait(SuitKActivity.class, 2, R.id.rl_container_edit);
        View frame = activity.findViewById(R.id.rl_container_edit);
        View top = activity.findViewById(R.id.ll_suit_top);
        View bottom = activity.findViewById(R.id.ll_suit_bottom);
        assertShownWhole(frame, top, bottom);
        tapItem(activity, R.id.rv_buttons, 0, R.id.iv_button);
        tapItem(activity, R.id.rv_items, 0, R.id.item_simg);
        tapItem(activity, R.id.rv_buttons, 1, R.id.iv_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_items).getVisibility());
        assertShownWhole(frame, top, bottom);
        savesWhole(activity, R.id.iv_save);
    }
}
