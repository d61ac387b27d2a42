/*
 * Drives SimplePhotoFrameActivity under Robolectric through its tool row, with a fresh screen for
 * each test. The photo tests hand results back with receiveResult and then poll, because the
 * picture reaches the image view only after the main looper has been idled, and they check it
 * against the shared bitmap store. Native graphics mode gives bitmaps real pixels, so PNG decoding
 * and the pixel checks work.
 */
package com.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.beach.photoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.SharedBitmapStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimplePhotoFrameActivityTest {
    private SimplePhotoFrameActivity activity;

    @Before
    public void startScreen() {
        // The store is a shared singleton that outlives each test, so it is cleared first;
        // otherwise a bitmap left by an earlier test could pass the cancel check or the assertSame
        // in assertSoftEdgedPhoto.
        SharedBitmapStore.getInstance().setBitmap(null);
        activity = Screens.start(SimplePhotoFrameActivity.class);
    }

    @Test
    public void pickedImageShowsSoftEdgedInTheFrame() throws Exception {
        Screens.tapTool(activity, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A real 300×200 red PNG on disk, handed back as a file URI, so the screen has to decode
        // the picked image itself.
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Screens.photo(Color.RED, 300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertSoftEdgedPhoto(Color.RED);
    }

    @Test
    public void cameraPictureShowsLikeAPickedOneAndACancelChangesNothing() throws Exception {
        Screens.tapTool(activity, 1);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled result with no data must leave the store empty, as the @Before left it.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(SharedBitmapStore.getInstance().getBitmap());
        // The camera hands its picture back as a Bitmap in the "data" extra, here a 160×120 blue
        // one.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Screens.photo(Color.BLUE, 160, 120)));
        assertSoftEdgedPhoto(Color.BLUE);
    }

    private void assertSoftEdgedPhoto(int color) throws Exception {
        final ImageView photoView = activity.findViewById(R.id.srcImageView);
        // Screens.waitUntil idles the looper up to 250 times with 20 ms sleeps, about five
        // seconds, and fails if no drawable has appeared by then.
        Screens.waitUntil(() -> photoView.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // The shown bitmap must be the very object the store holds, not an equal copy.
        assertSame(shown, SharedBitmapStore.getInstance().getBitmap());
        // Fitted to the picture area's width, the photo keeps its colour inside and fades out at its corners.
        assertEquals(activity.getPhotoFrameLayout().getWidth(), shown.getWidth());
        assertEquals(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }

    @Test
    public void chosenLandscapeFrameIsTurnedUpright() {
        // Tool 2 opens the frame panel and choice 1 is a landscape frame; a background 120 wide by
        // 180 high shows it was turned to portrait.
        Screens.tapTool(activity, 2);
        Screens.tapChoice(activity, 1);
        View frame = activity.findViewById(R.id.dstImageView);
        Bitmap shown = ((BitmapDrawable) frame.getBackground()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(180, shown.getHeight());
    }

    @Test
    public void dragMovesThePhoto() {
        activity.getPhotoFrameLayout().setImageBitmap(Screens.photo(Color.GREEN, 200, 100));
        View layout = activity.getPhotoFrameLayout();
        long now = SystemClock.uptimeMillis();
        // A press at (100,100) moved to (150,130) is a drag of 50 right and 30 down, which must
        // appear as the image matrix's translation, values[2] (MTRANS_X) and values[5] (MTRANS_Y).
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 150, 130, 0));
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.srcImageView)).getImageMatrix().getValues(values);
        assertEquals(50f, values[2], 0.01f);
        assertEquals(30f, values[5], 0.01f);
    }

    @Test
    public void backClosesTheOpenPanelThenLeaves() {
        Screens.tapTool(activity, 2);
        // The first back only closes the open panel, leaving the container with no children, and
        // the screen stays open.
        activity.onBackPressed();
        assertEquals(0, Screens.panels(activity).getChildCount());
        assertFalse(activity.isFinishing());
        Screens.tapTool(activity, 2);
        assertEquals(View.VISIBLE, Screens.panels(activity).getVisibility());
        assertEquals(View.VISIBLE, Screens.panels(activity).getChildAt(0).getVisibility());
        // With the panel reopened, one back closes it again and only the second back finishes the
        // screen.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
