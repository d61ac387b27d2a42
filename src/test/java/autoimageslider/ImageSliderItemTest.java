/*
 * Checks ImageSliderItem through the views it creates. Two items are given paths to temporary PNG
 * files and scale types, and their pages are laid out in a plain activity. The test waits for both
 * pictures to load, then checks the scale types and clicks. Only the second item has a click
 * listener, so clicking both pages must record exactly that item once.
 */
package autoimageslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beach.photoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSliderItemTest {

    @Test
    public void pagesShowTheirPicturesWithTheirScaleTypesAndReportClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slider = new FrameLayout(activity);
        activity.setContentView(slider);
        final List<ImageSliderItem> clicked = new ArrayList<>();
        ImageSliderItem first = new ImageSliderItem(activity).setImageUrl(picture(Color.RED))
                .setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageSliderItem second = new ImageSliderItem(activity).setImageUrl(picture(Color.BLUE))
                .setScaleType(ImageView.ScaleType.FIT_CENTER).setClickListener(clicked::add);
        View firstPage = first.createView();
        View secondPage = second.createView();
        // Fixed 300x200 pages give both image views a size.
        slider.addView(firstPage, 300, 200);
        slider.addView(secondPage, 300, 200);
        ImageView[] images = {firstPage.findViewById(R.id.iv_auto_image_slider),
                secondPage.findViewById(R.id.iv_auto_image_slider)};
        // Gives loading up to about five seconds, 250 rounds of 20 ms. Each round runs the main
        // looper, so results posted to it are delivered, and the loop stops early once both
        // drawables are set.
        for (int i = 0; i < 250 && (images[0].getDrawable() == null || images[1].getDrawable() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails if either picture has not arrived by the end of the wait.
        assertEquals(true, images[0].getDrawable() != null && images[1].getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER_CROP, images[0].getScaleType());
        assertEquals(ImageView.ScaleType.FIT_CENTER, images[1].getScaleType());
        firstPage.performClick();
        secondPage.performClick();
        // The first page has no listener, so its click must add nothing.
        assertEquals(1, clicked.size());
        assertSame(second, clicked.get(0));
    }

    /**
     * Writes a solid 40x30 PNG of the colour to a temporary file and returns its absolute path,
     * the string the items take as their image URL.
     */
    private static String picture(int color) throws Exception {
        File file = File.createTempFile("slide", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
