/*
 * Queries the package manager for this app's launcher activities and builds each through
 * Robolectric's lifecycle. It runs the main looper, draws the window's decor view into a bitmap
 * and saves it as a PNG named after the activity class.
 */
package com.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Robolectric, as the Android host, starts each launcher activity of the manifest on a
 * phone-sized screen, and a picture of each window is written to target/.
 * Run it with: mvn -B test -Dtest=StartScreens
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            String name = entry.activityInfo.name;
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, name);
            // setup runs create, start, resume and makes the activity visible, so the window has
            // been laid out and has a size.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Runs anything posted to the main thread during setup, so its effects appear in the
            // picture.
            ShadowLooper.idleMainLooper();
            View window = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height, so the window must already be laid
            // out.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // FileOutputStream does not create folders, so target must exist. Two activities with
            // the same simple name would write the same file.
            File file = new File("target", activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + name + "; its window is pictured in " + file.getAbsolutePath());
        }
    }
}
