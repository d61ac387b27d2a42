/*
 * Checks that the manifest has exactly two launcher activities and that each, once created, shows
 * a tool row whose parent is a BottomToolView. SimplePhotoFrameActivity must have five tools and
 * the other activity eight.
 */
package com.photo.frame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.beach.photoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import e.BottomToolView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsBothScreensWithTheirToolRows() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.beach.photoframes");
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(2, entries.size());
        int[] toolCounts = new int[2];
        for (ResolveInfo entry : entries) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            View row = activity.findViewById(R.id.tool_row);
            // This needs tool_row to sit directly in the bottom view, not nested in another
            // layout.
            assertEquals(true, row.getParent() instanceof BottomToolView);
            // Slot 1 takes whichever launcher activity is not SimplePhotoFrameActivity, so its
            // count must be 8.
            toolCounts[type == SimplePhotoFrameActivity.class ? 0 : 1] = ((ViewGroup) row).getChildCount();
        }
        assertEquals(5, toolCounts[0]);
        assertEquals(8, toolCounts[1]);
    }
}
