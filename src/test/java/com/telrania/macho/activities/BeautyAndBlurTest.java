/*
 * Tests BeautyActivity and EditActivity's blur on a MyImage the test builds pixel by pixel. Each
 * test drives the screen with strokes, taps and seek bar drags, then reads pixels from the drawn
 * views and from the saved MyImage. The helpers stroke, tap and drag all end by idling the looper
 * for about 300 ms of real time. over and near give the expected alpha-100 blend and compare
 * colours within 2 per channel. The portrait tests use MachoActivityTest's helpers. The last test
 * saves no MyImage.
 */
package com.telrania.macho.activities;

import static com.telrania.macho.activities.MachoActivityTest.assertShownWhole;
import static com.telrania.macho.activities.MachoActivityTest.portrait;
import static com.telrania.macho.activities.MachoActivityTest.savesWhole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntBinaryOperator;

@RunWith(RobolectricTestRunner.class)
public class BeautyAndBlurTest {

    /**
     * One of the two checkerboard tones; pixels where x + y is even get it.
     */
    private static final int SKIN = Color.rgb(220, 160, 120);

    private final Application app = RuntimeEnvironment.getApplication();

    private Bitmap myImage(IntBinaryOperator colour) {
        Bitmap image = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
        // Row-major over all 48000 pixels: x = i % 200 and y = i / 200.
        for (int i = 0; i < 200 * 240; i++) {
            image.setPixel(i % 200, i / 200, colour.applyAsInt(i % 200, i / 200));
        }
        new SaveUtils(app).saveImageToInternalStorage(image, "MyImage");
        return image;
    }

    /** A finger down at the first point, moving through the rest and up at the last; then the looper runs. */
    private static void stroke(View view, float... xy) throws InterruptedException {
        Fingers.touch(view, xy);
        idle();
    }

    private static void idle() throws InterruptedException {
        // The condition only turns true after 300 ms of wall time, so idleUntil keeps advancing
        // the looper in 100 ms steps until then.
        long end = System.currentTimeMillis() + 300;
        ContentServer.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void drag(SeekBar bar, float to) throws InterruptedException {
        // Horizontal from the bar's centre to the fraction to of its width: 1 ends at the right
        // edge, 0 at the left.
        stroke(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * to, bar.getHeight() / 2f);
    }

    /** A tap, then the looper runs (ButterKnife takes one click per looper turn). */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    private static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int shown(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** src drawn at alpha 100 over dst. */
    private static int over(int src, int dst) {
        // Per channel (src * 100 + dst * 155) / 255 with integer division, and alpha forced to
        // opaque. For example, red 242 over 220 gives 58300 / 255 = 228.
        int c = 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            c |= ((src >> s & 0xff) * 100 + (dst >> s & 0xff) * 155) / 255 << s;
        }
        return c;
    }

    private static void near(int expected, int actual) {
        // Only the three colour channels are compared; the message shows the actual colour in hex.
        for (int s = 0; s < 24; s += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> s & 0xff) - (actual >> s & 0xff)) <= 2);
        }
    }

    @Test
    public void beautyPaintsOverlaysZoomsSmoothsWhitensRemovesAndDoneSavesMyImageForTheHub() throws Exception {
        // A checkerboard of two skin tones over blue.
        myImage((x, y) -> y >= 120 ? Color.BLUE : (x + y) % 2 == 0 ? SKIN : Color.rgb(180, 120, 90));
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class).setup().get();
        RecyclerView list = activity.rvBeauty;
        // Waits for all 26 items, since later taps index into this list.
        ContentServer.idleUntil(() -> list.getChildCount() == 26);

        // Foundation's second item (blush01, 242/151/217) and hair dye's third (hair full02, 140/55/28), at alpha 100.
        tap(activity.findViewById(R.id.ll_foundation));
        tap(list.getChildAt(1).findViewById(R.id.itemblush));
        stroke(activity.clMain, 20, 20, 180, 20);
        // (100, 20) lies under the stroke; (100, 40) is off it. Both sit on SKIN squares, since x
        // + y is even.
        near(over(Color.rgb(242, 151, 217), SKIN), screen(activity.clMain).getPixel(100, 20));
        assertEquals(SKIN, screen(activity.clMain).getPixel(100, 40));
        tap(activity.findViewById(R.id.ll_hairdye));
        // The same list, refilled for hair dye; position 2 is the third item.
        tap(list.getChildAt(2).findViewById(R.id.itemblush));
        stroke(activity.clMain, 20, 60, 180, 60);
        near(over(Color.rgb(140, 55, 28), SKIN), screen(activity.clMain).getPixel(100, 60));

        tap(activity.findViewById(R.id.ll_zoom));
        activity.clMain.dispatchTouchEvent(Fingers.event(MotionEvent.ACTION_DOWN, 120, 0));
        activity.clMain.dispatchTouchEvent(Fingers.event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 0, 120, 0));
        // The finger gap grows from 40 (80 to 120) to 120 (40 to 160), so the scale becomes 3.
        activity.clMain.dispatchTouchEvent(Fingers.event(MotionEvent.ACTION_MOVE, 40, 0, 160, 0));
        assertEquals(3f, activity.clMain.getScaleX(), 0.01f);

        // Blemish at 1000 is a 21 px box mean; whitening at 20 moves skin 20 % to white, from the
        // loaded photo again; blue is no skin.
        View busy = activity.findViewById(R.id.loadbaritem);
        tap(activity.findViewById(R.id.ll_blemish));
        drag(activity.beutybar, 1);
        // The busy indicator hides once the effect is done, so the pixel is read after that.
        ContentServer.idleUntil(() -> busy.getVisibility() == View.GONE);
        // The box mean over both tones: (220 + 180) / 2 = 200, (160 + 120) / 2 = 140, (120 + 90) /
        // 2 = 105.
        near(Color.rgb(200, 140, 105), shown(activity.finalImage, 100, 20));
        tap(activity.findViewById(R.id.ll_whitning));
        drag(activity.beutybar, 1);
        ContentServer.idleUntil(() -> busy.getVisibility() == View.GONE);
        // SKIN moved 20 % towards 255: 220 + 7 = 227, 160 + 19 = 179, 120 + 27 = 147.
        int white = Color.rgb(227, 179, 147);
        near(white, shown(activity.finalImage, 100, 20));
        assertEquals(Color.BLUE, shown(activity.finalImage, 100, 200));

        // Remove paints the loaded photo back over the whitened one.
        tap(activity.findViewById(R.id.ll_remove));
        stroke(activity.clMain, 20, 100, 180, 100);
        tap(activity.findViewById(R.id.ib_done));
        ContentServer.idleUntil(() -> activity.isFinishing());
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(app).loadBitmapFromInternalStorage("MyImage");
        // The saved image keeps the photo's 200 x 240 size in spite of the zoom.
        assertEquals(Arrays.asList(200, 240), Arrays.asList(saved.getWidth(), saved.getHeight()));
        // (100, 100) lies on the remove stroke: the SKIN photo at alpha 100 over the whitened
        // colour.
        near(over(SKIN, white), saved.getPixel(100, 100));
        near(white, saved.getPixel(100, 20));
        assertEquals(Color.BLUE, saved.getPixel(100, 200));
    }

    @Test
    public void blurPaintsEachBlurTypeBlursAllAtALevelErasesWithTheBrushAndSavesMyImageForTheHub() throws Exception {
        // A checkerboard of 10 px red and blue squares.
        Bitmap image = myImage((x, y) -> (x / 10 + y / 10) % 2 == 0 ? Color.RED : Color.BLUE);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        ContentServer.idleUntil(() -> activity.getDrawingViewnew() != null);
        tap(activity.findViewById(R.id.ll_blur));
        RecyclerView types = activity.getRvBlur();
        // Waits for the progress dialog to close and for all nine blur types.
        ContentServer.idleUntil(() -> !activity.getPd().isShowing() && types.getChildCount() == 9);
        assertEquals(View.VISIBLE, types.getVisibility());

        // Every type paints its own result under the finger, and only there.
        Set<String> bands = new HashSet<>();
        for (int type = 0; type < 9; type++) {
            tap(types.getChildAt(type).findViewById(R.id.shapeview));
            ContentServer.idleUntil(() -> !activity.getPd().isShowing());
            stroke(activity.getDrawingViewnew(), 10, 40, 190, 40);
            Bitmap shown = screen(activity.getRlMain());
            int[] band = new int[200 * 20];
            // Rows 30 to 49, around the stroke at y 40.
            shown.getPixels(band, 0, 200, 0, 30, 200, 20);
            bands.add(Arrays.toString(band));
            // Row 150 is far from the stroke, so it must still match the photo.
            assertEquals(image.getPixel(100, 150), shown.getPixel(100, 150));
        }
        int[] original = new int[200 * 20];
        image.getPixels(original, 0, 200, 0, 30, 200, 20);
        // None of the bands equals the untouched photo, and all nine differ from each other.
        assertTrue(!bands.contains(Arrays.toString(original)) && bands.size() == 9);

        // Full blur blurs everything; a lower level (after the warning) blurs less: the middle of a
        // red square keeps more red.
        tap(activity.findViewById(R.id.ll_full_blur));
        ContentServer.idleUntil(() -> !activity.getPd().isShowing());
        // (15, 155) is the middle of a red square: 15 / 10 + 155 / 10 = 16, which is even.
        int blurred = screen(activity.getRlMain()).getPixel(15, 155);
        assertTrue(Color.red(blurred) < 200 && Color.blue(blurred) > 50);
        tap(activity.findViewById(R.id.ll_adjust));
        drag(activity.findViewById(R.id.sb_blur_level), 0);
        // Confirms the warning dialog so that the lower level is applied.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ContentServer.idleUntil(() -> !activity.getPd().isShowing());
        assertTrue(Color.red(screen(activity.getRlMain()).getPixel(15, 155)) > Color.red(blurred));

        // A narrow brush erases a stroke as wide as its size back to the photo.
        SeekBar brush = activity.findViewById(R.id.sb_brush_size);
        drag(brush, 0.1f);
        // The stroke runs at y 200 and is as wide as the brush, so half of that lies below it.
        int edge = 200 + brush.getProgress() / 2;
        tap(activity.findViewById(R.id.ll_erase));
        stroke(activity.getDrawingViewnew(), 10, 200, 190, 200);
        tap(activity.findViewById(R.id.ll_save));
        ContentServer.idleUntil(() -> activity.isFinishing());
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(app).loadBitmapFromInternalStorage("MyImage");
        assertEquals(Arrays.asList(200, 240), Arrays.asList(saved.getWidth(), saved.getHeight()));
        // Just inside the erased band the photo shows again; just past it the blur remains.
        assertEquals(image.getPixel(100, edge - 2), saved.getPixel(100, edge - 2));
        assertNotEquals(image.getPixel(100, edge + 3), saved.getPixel(100, edge + 3));
    }

    @Test
    public void aTallPortraitShowsWholeAboveBeautysSliderWhichDragsAndDoneSavesItWhole() throws Exception {
        // Its result is not needed here; the next test keeps it as the expected image.
        portrait();
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class).setup().get();
        ContentServer.idleUntil(() -> activity.rvBeauty.getChildCount() == 26);
        tap(activity.findViewById(R.id.ll_blemish));
        assertShownWhole(activity.clMain, activity.findViewById(R.id.ib_done), activity.beutybar);
        Rect bar = new Rect();
        activity.beutybar.getGlobalVisibleRect(bar);
        // Screen coordinates through the window; ending 16 px short of the right edge should push
        // the progress above 900.
        Fingers.onScreen(activity, bar.centerX(), bar.centerY(), bar.right - 16, bar.centerY());
        assertTrue(activity.beutybar.getProgress() > 900);
        // Waits for the effect to finish before saving.
        ContentServer.idleUntil(() -> activity.findViewById(R.id.loadbaritem).getVisibility() == View.GONE);

        savesWhole(activity, R.id.ib_done);
    }

    @Test
    public void aTallPortraitShowsWholeAboveBlursBarsAStrokeLandsUnderTheFingerAndItIsSavedWhole() throws Exception {
        Bitmap image = portrait();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        ContentServer.idleUntil(() -> activity.getDrawingViewnew() != null);
        tap(activity.findViewById(R.id.ll_blur));
        RecyclerView types = activity.getRvBlur();
        ContentServer.idleUntil(() -> !activity.getPd().isShowing() && types.getChildCount() == 9);
        View top = activity.findViewById(R.id.edit_top);
        Rect shown = assertShownWhole(activity.getRlMain(), top, types);
        tap(types.getChildAt(0).findViewById(R.id.shapeview));
        ContentServer.idleUntil(() -> !activity.getPd().isShowing());
        // Across the middle of the photo on the screen: its middle rows change, rows far above don't.
        Fingers.onScreen(activity, shown.left + 5, shown.centerY(), shown.right - 5, shown.centerY());
        Bitmap drawn = screen(activity.getRlMain());
        int middle = image.getHeight() / 2;
        assertNotEquals(image.getPixel(image.getWidth() / 2, middle), drawn.getPixel(image.getWidth() / 2, middle));
        // Sixty rows above the stroke the screen still matches the photo.
        assertEquals(image.getPixel(image.getWidth() / 2, middle - 60), drawn.getPixel(image.getWidth() / 2, middle - 60));

        tap(activity.findViewById(R.id.ll_adjust));
        SeekBar brush = activity.findViewById(R.id.sb_brush_size);
        assertShownWhole(activity.getRlMain(), top, activity.findViewById(R.id.ll_seekbars));
        Rect bar = new Rect();
        brush.getGlobalVisibleRect(bar);
        int size = brush.getProgress();
        // Dragging towards the left edge lowers the brush size.
        Fingers.onScreen(activity, bar.centerX(), bar.centerY(), bar.left + 16, bar.centerY());
        assertTrue(brush.getProgress() < size);
        savesWhole(activity, R.id.ll_save);
    }

    @Test
    public void withoutMyImageBothSayTheImageCouldNotLoad() throws Exception {
        // No MyImage is saved first in this test.
        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class).setup().get();
        ContentServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unable to load image...", ShadowToast.getTextOfLatestToast());
        tap(beauty.findViewById(R.id.ll_whitning));
        drag(beauty.beutybar, 1);
        // With no image loaded, the whitening drag leaves the busy indicator hidden.
        assertEquals(View.GONE, beauty.findViewById(R.id.loadbaritem).getVisibility());
        // Clears the first toast, so that the next wait sees the one EditActivity shows.
        ShadowToast.reset();
        Robolectric.buildActivity(EditActivity.class).setup();
        ContentServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unable to load image...", ShadowToast.getTextOfLatestToast());
    }
}
