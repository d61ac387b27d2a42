package com.photo.frame;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.beach.photoframes.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** What the screen tests share: starting a screen, tapping its tools, waiting for its threads. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // setup() can leave posted work queued; idling runs it so layout and posted tasks are done
        // before a test reads any view.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void tapTool(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tool_row)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps choice i of the panel that is open above the tool row. */
    static void tapChoice(Activity activity, int index) {
        ((ViewGroup) panels(activity).getChildAt(0)).getChildAt(index).performClick();
    }

    static ViewGroup panels(Activity activity) {
        return activity.findViewById(R.id.framelayout);
    }

    /** Idles the main looper until done holds, for at most about five seconds. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // 250 tries of 20 ms make the five seconds; the sleep gives other threads time, and idling
        // runs what they post back.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if done is still false after the last try.
        assertTrue(done.call());
    }

    static Bitmap photo(int color, int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the colour, so any pixel sampled later equals it.
        photo.eraseColor(color);
        return photo;
    }
}
