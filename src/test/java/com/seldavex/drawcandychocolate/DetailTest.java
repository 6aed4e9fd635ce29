/*
 * Robolectric tests that drive Detail through its buttons, dialogs and touch events, after Flow
 * opens it from a Home tile. They check what a user would see: the step counter, pixels rendered
 * from the drawing view, the step image's matrix, dialogs, toasts, started intents and written
 * files. The click and confirm helpers idle the main looper afterwards, so every assertion sees
 * the posted work done.
 */
package com.seldavex.drawcandychocolate;

import static com.seldavex.drawcandychocolate.Flow.grantStorage;
import static com.seldavex.drawcandychocolate.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.seldavex.drawcandychocolate.activity.Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * NATIVE graphics mode makes Canvas really rasterize, which pixel() and centre() rely on to read
 * colours back from bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /**
     * Drawing 0 has two steps, so the counter starts at 0/2 and stops at 2/2. The expected colours
     * are the centre pixels of its two step images. At 2/2 a thumbnail of the finished drawing
     * shows and opens the pager. One more Next moves on to drawing 1, whose single step gives 0/1
     * and hides the thumbnail again.
     */
    @Test
    public void nextAndPreviousWalkTheStepsThenTheDrawings() throws Exception {
        Detail detail = Flow.openDetail(0).get();
        TextView count = detail.findViewById(R.id.txt_step_count);
        assertEquals("0/2", count.getText().toString());
        // stepColour keeps polling until the centre pixel matches, so a wrong image fails only
        // after the wait runs out.
        assertEquals(0xFFF8BBD0, stepColour(detail, 0xFFF8BBD0));
        click(detail, R.id.btn_next);
        assertEquals("1/2", count.getText().toString());
        assertEquals(0xFFF06292, stepColour(detail, 0xFFF06292));
        click(detail, R.id.btn_previous);
        assertEquals("0/2", count.getText().toString());
        click(detail, R.id.btn_next);
        click(detail, R.id.btn_next);
        assertEquals("2/2", count.getText().toString());
        View thumbnail = detail.findViewById(R.id.img_drawed);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_viewPager).getVisibility());
        click(detail, R.id.btn_close);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_viewPager).getVisibility());

        click(detail, R.id.btn_next);
        assertEquals("0/1", count.getText().toString());
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    /**
     * Position 3 of Home's list is the more-apps tile, so drawing 2 is the last drawing. Three
     * Next taps walk its steps to 3/3, and the fourth finds no following drawing: the counter
     * stays and the toast shows.
     */
    @Test
    public void afterTheLastDrawingNextSaysThereAreNoMore() throws Exception {
        Detail detail = Flow.openDetail(2).get();
        for (int i = 0; i < 4; i++) {
            click(detail, R.id.btn_next);
        }
        assertEquals("3/3", ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        assertEquals(detail.getString(R.string.no_more_characters), ShadowToast.getTextOfLatestToast());
    }

    /**
     * pixel() reads (150,100), which lies on the stroke from x 50 to 250 at y 100. Undo moves that
     * stroke to the undone list, which clears the pixel, and redo brings it back. The eraser
     * stroke draws CLEAR over it, and undoing that stroke shows black again. A confirmed new
     * drawing empties both lists.
     */
    @Test
    public void strokesUndoRedoEraserAndNewDrawingChangeTheCanvas() throws Exception {
        Detail detail = Flow.openDetail(0).get();
        View canvas = detail.findViewById(R.id.drawing);
        click(detail, R.id.brush);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        stroke(canvas);
        assertEquals(Color.BLACK, pixel(canvas));
        click(detail, R.id.btn_undo);
        assertEquals(Color.TRANSPARENT, pixel(canvas));
        click(detail, R.id.btn_redo);
        assertEquals(Color.BLACK, pixel(canvas));

        click(detail, R.id.rubber);
        stroke(canvas);
        assertEquals(Color.TRANSPARENT, pixel(canvas));
        click(detail, R.id.btn_undo);
        assertEquals(Color.BLACK, pixel(canvas));

        click(detail, R.id.btn_delete);
        confirm();
        assertEquals(Color.TRANSPARENT, pixel(canvas));
        // startNew cleared the undone list as well, so this redo has nothing to bring back.
        click(detail, R.id.btn_redo);
        assertEquals(Color.TRANSPARENT, pixel(canvas));
    }

    /**
     * The brush starts black, and pickRed raises only the red bar, to 255. The test takes the
     * dial's second child as its SeekBar, and setting it to 20 should size the preview dot to 20
     * dp in pixels. At density 1, px is 20, so y 106 lies 6 px off the stroke's line. That is
     * outside the 2.5 px half width of the default 5 dp brush, which is why it is transparent
     * first, but inside the 10 px half width of the new brush.
     */
    @Test
    public void colourDialogAndSizeDialChangeTheBrush() throws Exception {
        Detail detail = Flow.openDetail(0).get();
        View canvas = detail.findViewById(R.id.drawing);
        click(detail, R.id.chooseColor);
        pickRed();
        stroke(canvas);
        assertEquals(Color.RED, pixel(canvas));

        click(detail, R.id.brushSize);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.icons).getVisibility());
        ViewGroup dial = detail.findViewById(R.id.number_picker);
        ((SeekBar) dial.getChildAt(1)).setProgress(20);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, detail.getResources().getDisplayMetrics());
        assertEquals(px, detail.findViewById(R.id.img_point).getLayoutParams().height);
        assertEquals(Color.TRANSPARENT, pixel(canvas, 100 + px / 3));
        stroke(canvas);
        assertEquals(Color.RED, pixel(canvas, 100 + px / 3));
    }

    /**
     * Brush here only lets the canvas take strokes, and pickRed works on whatever dialog was shown
     * last. The red chosen in the dialog left open across recreate() must therefore reach the
     * recreated activity's canvas.
     */
    @Test
    public void colourDialogOpenAcrossRecreationColoursTheNewActivity() throws Exception {
        ActivityController<Detail> controller = Flow.openDetail(0);
        click(controller.get(), R.id.chooseColor);
        controller.recreate();
        idle();
        Detail recreated = controller.get();
        click(recreated, R.id.brush);
        pickRed();
        View canvas = recreated.findViewById(R.id.drawing);
        stroke(canvas);
        assertEquals(Color.RED, pixel(canvas));
    }

    @Test
    public void dragMovesAndPinchScalesTheStepImage() throws Exception {
        Detail detail = Flow.openDetail(0).get();
        View image = detail.findViewById(R.id.decrip);
        long t = SystemClock.uptimeMillis();
        // A drag from (100,100) to (150,130) should translate the image matrix by exactly the
        // finger's offset of 50 and 30.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 130, 0));
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 130, 0));

        // For the pinch, both fingers start 100 px apart at y 100, and the move sets them 200 px
        // apart. Doubling the spread is expected to give a scale of 2.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pointer index 1 in the action's index bits marks the second finger as the one that
        // went down.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        ((ImageView) image).getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
    }

    /**
     * Without the storage permission, Save only requests it: the latest dialog stays the same
     * object. Once storage is granted, a plain file at the folder's path makes the write fail, and
     * the test expects the not-saved toast and no broadcast. After the file is removed, one PNG is
     * written, the media scanner is told and a rating dialog follows, whose confirm opens the
     * store page.
     */
    @Test
    public void saveAsksForPermissionThenWritesAPngAndOffersRating() throws Exception {
        ActivityController<Detail> controller = Flow.openDetail(0);
        Detail detail = controller.get();
        Dialog before = ShadowDialog.getLatestDialog();
        click(detail, R.id.btn_save);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        // A file where the folder should be makes the write fail.
        assertTrue(folder.createNewFile());
        click(detail, R.id.btn_save);
        confirm();
        assertEquals(detail.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getBroadcastIntents().isEmpty());

        assertTrue(folder.delete());
        click(detail, R.id.btn_save);
        confirm();
        String[] saved = folder.list();
        // A single entry means the successful save wrote exactly one image into the folder.
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".png"));
        assertEquals(detail.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(detail).getBroadcastIntents().get(0).getAction());

        Dialog rate = ShadowDialog.getLatestDialog();
        confirm();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + detail.getPackageName()), store.getData());
        click(detail, R.id.btn_save);
        confirm();
        // After a second save, the latest dialog is expected not to be the earlier rating dialog.
        assertNotEquals(rate, ShadowDialog.getLatestDialog());
    }

    /**
     * Drawing 1 has one step, so one Next reaches 1/1. After a stroke there, the next Next is held
     * back by a save prompt instead of moving on. Declining it shows the not-saved toast, moves on
     * to drawing 2 at 0/3 and leaves the canvas cleared.
     */
    @Test
    public void nextAfterDrawingOnTheLastStepGoesThroughTheSavePrompt() throws Exception {
        grantStorage();
        Detail detail = Flow.openDetail(1).get();
        click(detail, R.id.btn_next);
        View canvas = detail.findViewById(R.id.drawing);
        click(detail, R.id.brush);
        stroke(canvas);
        click(detail, R.id.btn_next);
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        // button2 is the negative button of an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals(detail.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("0/3", ((TextView) detail.findViewById(R.id.txt_step_count)).getText().toString());
        assertEquals(Color.TRANSPARENT, pixel(canvas));
    }

    /**
     * Share is expected to write the drawing to images/image.png in the cache and to offer it as a
     * content URI under the app's authority. It comes wrapped in a chooser, whose target intent
     * sits in EXTRA_INTENT. The share-app row offers the store link as plain text the same way.
     */
    @Test
    public void shareOffersTheImageAsAContentUriAndTheAppLink() throws Exception {
        Detail detail = Flow.openDetail(0).get();
        click(detail, R.id.btn_share);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(detail.getString(R.string.authority), image.getAuthority());
        assertTrue(new File(detail.getCacheDir(), "images/image.png").length() > 0);

        click(detail, R.id.rl_share);
        Intent link = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + detail.getPackageName(),
                link.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The colour at the centre of the step image, once Glide shows the expected one or after 6 s.
     */
    private static int stepColour(Detail detail, int expected) throws InterruptedException {
        ImageView step = detail.findViewById(R.id.decrip);
        // Flow.await returns quietly when it times out, so the colour read next is the one the
        // assertion compares.
        Flow.await(() -> centre(step) == expected);
        return centre(step);
    }

    private static int centre(ImageView step) {
        // Until Glide delivers its bitmap, the drawable may be a placeholder or null. Returning 0
        // then keeps await polling, since neither expected colour is 0.
        if (!(step.getDrawable() instanceof GlideBitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) step.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void pickRed() {
        // The bars are alpha, red, green and blue; the brush starts black.
        ViewGroup bars = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) bars.getChildAt(2)).setProgress(255);
        confirm();
    }

    /**
     * Presses the positive button of the latest dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // idle() runs whatever the click posted, such as the save or a follow-up dialog, before
        // the caller asserts.
        idle();
    }

    /**
     * Package-private, unlike the other helpers. Idling after the click lets posted work and the
     * layout of new views finish.
     */
    static void click(Detail detail, int id) {
        detail.findViewById(id).performClick();
        idle();
    }

    private static void stroke(View canvas) {
        // All three events share one timestamp, which is harmless because DrawinggView reads only
        // their action and coordinates.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 100, 0));
    }

    private static int pixel(View canvas) {
        return pixel(canvas, 100);
    }

    private static int pixel(View canvas, int y) {
        // A fresh ARGB_8888 bitmap starts fully transparent, and the view draws only its own
        // strokes into it. A pixel reads TRANSPARENT wherever no stroke remains, whatever step
        // image lies beneath.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        // x 150 is the middle of every stroke the tests draw.
        return bitmap.getPixel(150, y);
    }

    private static MotionEvent twoFingers(int action, float spread) {
        // Pointer i sits at x 100 + i × spread and y 100, so spread is the distance between the
        // two fingers.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * spread;
            coords[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, and device
        // id, edge flags, source and flags all 0.
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
