/*
 * Drives PhotoSuitActivity under Robolectric with native graphics, starting each test from a
 * 200x300 red photo put in SharedBitmapStore. It checks the soft-edged drawing, the gallery
 * request when nothing is stored, which of two quickly given photos is kept, the background
 * rotation, slider filters and Back on an open slider.
 */
package com.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.beach.photoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import appView.PhotoSuitBottomView;
import e.AdjustmentView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import photoeditor.PhotoView;
import util.SharedBitmapStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSuitActivityTest {
    private final Bitmap photo = Screens.photo(Color.RED, 200, 300);
    private PhotoSuitActivity activity;

    @Before
    public void startWithAStoredPhoto() throws Exception {
        SharedBitmapStore.getInstance().setBitmap(photo);
        activity = Screens.start(PhotoSuitActivity.class);
        // The store no longer holding the original photo shows the activity has put back its own
        // result. Without this wait, a test could read the raw photo.
        Screens.waitUntil(() -> SharedBitmapStore.getInstance().getBitmap() != photo);
    }

    @Test
    public void storedPhotoShowsSoftEdged() {
        PhotoView view = activity.getPhotoView();
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // The centre pixel stays pure red while the corner at (0,0) has alpha 0.
        assertEquals(Color.RED, drawn.getPixel(100, 150));
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
    }

    @Test
    public void startingWithoutAPhotoAsksTheGalleryAndATouchThenKeepsRunning() {
        // Clearing the store makes onCreate take the pickImage branch.
        SharedBitmapStore.getInstance().setBitmap(null);
        PhotoSuitActivity empty = Screens.start(PhotoSuitActivity.class);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(empty).getNextStartedActivityForResult().intent.getAction());
        empty.getPhotoView().setPhotoViewTouchListener(new PhotoView.PhotoTouchListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchUp(Bitmap b) {
            }
        });
        long now = SystemClock.uptimeMillis();
        // There is no assertion: the test passes if these touches on a view with no photo throw
        // nothing.
        empty.getPhotoView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        empty.getPhotoView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void ofTwoPhotosGivenTogetherTheLaterIsShown() throws Exception {
        // Threads that existed before are remembered, so only threads started by the two showPhoto
        // calls are awaited. New threads with default "Thread-" names are joined for up to 5
        // seconds each.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        activity.showPhoto(Screens.photo(Color.GREEN, 900, 1200));
        activity.showPhoto(Screens.photo(Color.BLUE, 60, 90));
        for (Thread edging : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(edging) && edging.getName().startsWith("Thread-")) {
                edging.join(5000);
            }
        }
        // Runs the results those threads posted to the main thread before the store is read.
        ShadowLooper.idleMainLooper();
        Bitmap shown = SharedBitmapStore.getInstance().getBitmap();
        // Width 60 and a blue centre at (30,45) show the store holds the second photo, not the
        // 900x1200 green one.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(30, 45));
    }

    @Test
    public void chosenLandscapeBackgroundIsTurnedUpright() {
        final int[] rotation = {0};
        activity.getPhotoView().setOnFrameRotation(degrees -> rotation[0] = degrees);
        Screens.tapTool(activity, 0);
        // Choice 1 is bg_landscape in BackgroundView's list, which the listener must report as
        // turned 90 degrees.
        Screens.tapChoice(activity, 1);
        assertEquals(90, rotation[0]);
    }

    @Test
    public void slidersSetTheirFiltersAndRedrawThePhotoKeepingEarlierOnes() {
        // The filters read by reflection below are looked up in this group by position.
        List<GPUImageFilter> filters = ((PhotoSuitBottomView) activity.findViewById(R.id.tool_row)
                .getParent()).getGPUFilterGroup().getFilters();
        Screens.tapTool(activity, 1);
        // Progress 75 gives amount (75-50)/50 = 0.5 and brightness 0.5/2 = 0.25, checked below on
        // filter 0. The photo keeps its 200x300 size.
        slider().setProgress(75);
        Bitmap brightened = SharedBitmapStore.getInstance().getBitmap();
        assertEquals(0.25f, (float) ReflectionHelpers.getField(filters.get(0), "brightness"), 0.001f);
        assertEquals(200, brightened.getWidth());
        assertEquals(300, brightened.getHeight());
        Screens.tapTool(activity, 4);
        // Progress 100 gives amount 1 and saturation 1+1 = 2. Brightness still at 0.25 shows the
        // earlier filter keeps its setting in the group.
        slider().setProgress(100);
        assertNotSame(brightened, SharedBitmapStore.getInstance().getBitmap());
        assertEquals(2f, (float) ReflectionHelpers.getField(filters.get(3), "saturation"), 0.001f);
        assertEquals(0.25f, (float) ReflectionHelpers.getField(filters.get(0), "brightness"), 0.001f);
    }

    @Test
    public void backClosesTheOpenSlider() {
        Screens.tapTool(activity, 2);
        activity.onBackPressed();
        // An empty panel frame and an activity that is not finishing show that Back only closed
        // the slider.
        assertEquals(0, Screens.panels(activity).getChildCount());
        assertFalse(activity.isFinishing());
    }

    private SeekBar slider() {
        AdjustmentView panel = (AdjustmentView) Screens.panels(activity).getChildAt(0);
        // Child 1 is the SeekBar, added after the title TextView in AdjustmentView's constructor.
        return (SeekBar) panel.getChildAt(1);
    }
}
