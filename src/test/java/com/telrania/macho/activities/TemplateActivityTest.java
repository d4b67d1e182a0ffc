/*
 * Drives the template screen and the frame screen built from a picked template under Robolectric,
 * against the test content server ContentServer, started once per class. Helpers build the
 * template screen and wait for its thumbnail list, read category rows, sample a thumbnail's
 * colour, and rewrite cache files named in the "MyPref" preferences so a test can tell cached
 * content from served content. The frame tests first store a working image under "MyImage" with
 * SaveUtils. They open FrameActivity with the intent the template screen started and wait for its
 * "100 %" progress text. Then they feed synthetic touches and picker results and check pixels of a
 * drawn snapshot or of the saved image.
 */
package com.telrania.macho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.macho.ContentServer;
import com.telrania.macho.Fingers;
import com.telrania.macho.R;
import com.telrania.macho.utils.SaveUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Templates (refCode 1182 and its categories) and the frame built from one: pick, gestures, save. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * Pixel colours the assertions expect; TEAL is the colour the 500x500 template shows wherever
     * no photo covers it.
     */
    private static final int BLUE = Color.BLUE, RED = Color.RED, GREEN = Color.GREEN, TEAL = 0xff1e8c96;

    @BeforeClass
    public static void server() throws Exception {
        ContentServer.ensureRunning();
    }

    /**
     * Builds the template screen from start, which most tests pass as null, and returns only once
     * the thumbnail list holds cells children, so callers can read both lists at once; cells is
     * the number of templates the first category is expected to show.
     */
    private static TemplateActivity templates(Intent start, int cells) throws Exception {
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, start).setup().get();
        RecyclerView thumbs = activity.findViewById(R.id.templatesupersubcategrecyclerview);
        ContentServer.idleUntil(() -> thumbs.getChildCount() == cells);
        return activity;
    }

    /**
     * Reads the name in the row-th category row; row counts laid-out children, so that row must be
     * on screen.
     */
    private static String category(TemplateActivity activity, int row) {
        RecyclerView categories = activity.findViewById(R.id.templaterecyclerView);
        return ((TextView) categories.getChildAt(row).findViewById(R.id.idProductName)).getText().toString();
    }

    /** The first thumbnail's colour once its image is in, else 0. */
    private static int thumbnail(RecyclerView thumbs) {
        // Sampling (1,1) of the bitmap rather than the view reads the served image itself, and the
        // 0 fallback lets a wait keep polling while the view holds no BitmapDrawable yet.
        ImageView view = thumbs.getChildAt(0).findViewById(R.id.thumbnail_view);
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) : 0;
    }

    /**
     * The preference under key holds the path of a cache file; its text is rewritten in place with
     * from replaced by to, in the default charset both ways, so a later screen shows whether it
     * read that file or went back to the server.
     */
    private static void replace(SharedPreferences sp, String key, String from, String to) throws Exception {
        String file = sp.getString(key, null);
        Files.write(Paths.get(file), new String(Files.readAllBytes(Paths.get(file))).replace(from, to).getBytes());
    }

    /**
     * Round one comes from the server: two categories, and one thumbnail for the first, showing
     * the colour served for it; the wait also needs the SUBTHUMBFrameIt1183 entry, the cached list
     * for that category, before the files are edited below.
     */
    @Test
    public void categoriesAndThumbnailsComeFromTheServerThenFromTheCacheWhileTheTagIsUnchanged() throws Exception {
        TemplateActivity activity = templates(null, 1);
        SharedPreferences sp = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("Classic", category(activity, 0));
        assertEquals("Split", category(activity, 1));
        RecyclerView thumbs = activity.findViewById(R.id.templatesupersubcategrecyclerview);
        ContentServer.idleUntil(() -> thumbnail(thumbs) == 0xfff0aa28 && sp.contains("SUBTHUMBFrameIt1183"));
        assertEquals(0xfff0aa28, thumbnail(thumbs));
        // Tapping the second category shows its templates.
        ((RecyclerView) activity.findViewById(R.id.templaterecyclerView)).getChildAt(1).findViewById(R.id.idProductName).performClick();
        // The second category's template image has its own colour, so this wait shows the
        // thumbnail list was swapped.
        ContentServer.idleUntil(() -> thumbnail(thumbs) == 0xff7850c8);
        assertEquals(0xff7850c8, thumbnail(thumbs));

        // Marks both cache files: the category name becomes Cached, and a cached.json template is
        // put first in the list of 1183, so a reload from the cache shows two thumbnails instead
        // of one.
        replace(sp, "MASTERTHUMBFrameIt", "Classic", "Cached");
        replace(sp, "SUBTHUMBFrameIt1183", "\"templates\": [", "\"templates\": [{\"frameJson\": \"cached.json\"},");
        // Cached in row 0 and two thumbnails show that both lists were read from the edited files.
        assertEquals("Cached", category(templates(null, 2), 0));

        // With the stored tag set to "0" the category list is expected from the server again,
        // while the thumbnail list still holds two entries.
        sp.edit().putString("MASTERTHUMBFrameItCHANGETAG", "0").apply();
        assertEquals("Classic", category(templates(null, 2), 0));
        // The tag holds but no cached file is recorded: the list comes from the server again.
        sp.edit().remove("MASTERTHUMBFrameIt").apply();
        assertEquals("Classic", category(templates(null, 2), 0));
    }

    @Test
    public void offlineTheTemplateScreenSaysSoAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the screen is expected to show the toast and set no adapter on the
        // category list.
        shadowOf(cm).setActiveNetworkInfo(null);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        assertEquals("Plz Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.templaterecyclerView)).getAdapter());
    }

    /**
     * Draws view into a bitmap of its current size, so the view must already be laid out; reading
     * this snapshot checks what is actually drawn, masks included.
     */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One event; xy holds each finger's x and y, in the view's coordinates. */
    private static void touch(View view, int action, float... xy) {
        // The event is recycled right after dispatch, so no view may keep it.
        MotionEvent event = Fingers.event(action, xy);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void frameHoldsThePhotoAPickedPhotoIsMovedPinchedRotatedAndSaved() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);
        // The working image, all blue at 400x300, is what the frame first shows in its photo slot;
        // the blue check at the slot's centre relies on it.
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        // From the hub's frame tile, the mediator's frame button.
        MediatorActivity mediator = Robolectric.buildActivity(MediatorActivity.class).setup().get();
        mediator.findViewById(R.id.iv_frame).performClick();
        // The intent the mediator's frame button started opens the template screen, so it carries
        // whatever the mediator put in it; one thumbnail is expected.
        TemplateActivity templates = templates(shadowOf(mediator).getNextStartedActivity(), 1);
        templates.findViewById(R.id.thumbnail_view).performClick();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());

        // The 500x500 template on the 320 px wide screen: the photo's circle slot is at (96,77), 192 px wide.
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, next).setup().get();
        ViewGroup container = activity.findViewById(R.id.container);
        // No pixel is read until the frame's progress text reports 100 %.
        ContentServer.idleUntil(() -> "100 %".contentEquals(((TextView) activity.findViewById(R.id.tv_percentage)).getText()));
        // Scale 320 / 500 = 0.64; the slot's centre is (96 + 192 / 2, 77 + 192 / 2) = (192,173),
        // the point every tap below uses.
        assertEquals(BLUE, shot(container).getPixel(192, 173));
        // A pick cancelled before any photo was picked asks for one again.
        touch(container, MotionEvent.ACTION_DOWN, 192, 173);
        touch(container, MotionEvent.ACTION_UP, 192, 173);
        // The picker request is answered as cancelled with no data; no photo has been picked yet,
        // hence the toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("please select image again", ShadowToast.getTextOfLatestToast());

        // Tap the circle and pick a 200x100 photo, red on the left, green on the right.
        touch(container, MotionEvent.ACTION_DOWN, 192, 173);
        touch(container, MotionEvent.ACTION_UP, 192, 173);
        // The request this tap started; its intent is answered below with the picked file's Uri.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(GREEN);
        Canvas left = new Canvas(picked);
        // Clipping to the left 100 columns paints only the left half red, so the photo's
        // orientation shows in the pixels.
        left.clipRect(0, 0, 100, 100);
        left.drawColor(RED);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup slot = activity.findViewById(R.id.maskimage);
        // Keeps the slot's current child so the wait can see it replaced by the picked photo's
        // view and that view laid out.
        View before = slot.getChildAt(0);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ContentServer.idleUntil(() -> slot.getChildAt(0) != before && slot.getChildAt(0).getWidth() > 0);
        Bitmap shown = shot(container);
        // Red 20 px left of the centre and green 20 px right show the photo placed unturned, its
        // left half on the left.
        assertEquals(RED, shown.getPixel(172, 173));
        assertEquals(GREEN, shown.getPixel(212, 173));
        // A tap on it opens the picker again; cancelled, the photo stays as it is.
        View placed = slot.getChildAt(0);
        touch(container, MotionEvent.ACTION_DOWN, 192, 173);
        touch(container, MotionEvent.ACTION_UP, 192, 173);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The wait also ends after two seconds, since here the photo is expected never to change;
        // assertSame then checks it is the very view placed before.
        long end = System.currentTimeMillis() + 2000;
        ContentServer.idleUntil(() -> slot.getChildAt(0) != placed || System.currentTimeMillis() > end);
        assertSame(placed, slot.getChildAt(0));

        // Drag it 30 px right, then pinch two fingers from 40 to 10 px apart while turning them half round.
        touch(container, MotionEvent.ACTION_DOWN, 192, 173);
        // One finger dragged from 192 to 222 moves the photo's centre to x 222.
        touch(container, MotionEvent.ACTION_MOVE, 222, 173);
        touch(container, MotionEvent.ACTION_UP, 222, 173);
        touch(container, MotionEvent.ACTION_DOWN, 202, 173);
        // The second finger, pointer index 1 shifted into the action, lands at 242: the two are 40
        // px apart, centred on 222.
        touch(container, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 202, 173, 242, 173);
        // The half turn is split in two steps: the line between the fingers goes from (40,0) to
        // (0,10), a quarter turn clockwise and already 10 px long, then to (-10,0), a second
        // quarter turn; each step stays clear of the ±π seam, where a signed angle would be
        // ambiguous.
        touch(container, MotionEvent.ACTION_MOVE, 222, 168, 222, 178);
        touch(container, MotionEvent.ACTION_MOVE, 227, 173, 217, 173);
        touch(container, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 227, 173, 217, 173);
        touch(container, MotionEvent.ACTION_UP, 227, 173);

        activity.findViewById(R.id.save).performClick();
        // Saving finishes the screen; only after isFinishing are the next started activity and the
        // image stored under "MyImage" checked.
        ContentServer.idleUntil(activity::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        // The saved image is 320 wide, the frame as drawn on the screen rather than the 500 px
        // template.
        assertEquals(320, saved.getWidth());
        // Now a quarter size around x 222, turned: green left of the centre, red right, backdrop above.
        assertEquals(GREEN, saved.getPixel(207, 173));
        assertEquals(RED, saved.getPixel(237, 173));
        assertEquals(TEAL, saved.getPixel(192, 127));
    }

    @Test
    public void eachFrameOfATwoFrameTemplateIsPlacedAtItsOwnScale() throws Exception {
        // A blank, fully transparent 400x300 working image; the checks below read the frames' own
        // colours.
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MyImage");
        TemplateActivity templates = templates(null, 1);
        ((RecyclerView) templates.findViewById(R.id.templaterecyclerView)).getChildAt(1).findViewById(R.id.idProductName).performClick();
        RecyclerView thumbs = templates.findViewById(R.id.templatesupersubcategrecyclerview);
        ContentServer.idleUntil(() -> thumbs.getChildCount() == 2);
        // The second category holds two templates; the second of them, the two-frame template, is
        // opened.
        thumbs.getChildAt(1).findViewById(R.id.thumbnail_view).performClick();
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        ContentServer.idleUntil(() -> "100 %".contentEquals(((TextView) activity.findViewById(R.id.tv_percentage)).getText()));

        // The 400x800 frame at 0.4: paper, and its photo slot (a user_ shape with no colour) grey at 40, 80 px wide.
        // The 500x500 frame at 0.64: a band along the bottom.
        Bitmap shown = shot(activity.findViewById(R.id.container));
        // Worked scales: 400x800 at 0.4 is 160x320 on screen, with its slot grey at (45,45) and
        // paper at (130,130); 500x500 at 0.64 is 320x320, and (160,300) falls in its bottom band,
        // which is TEAL.
        assertEquals(Color.GRAY, shown.getPixel(45, 45));
        assertEquals(0xfff4ebd0, shown.getPixel(130, 130));
        assertEquals(TEAL, shown.getPixel(160, 300));
    }
}
