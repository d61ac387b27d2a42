/*
 * Offers two backgrounds as tappable choices. A tap decodes the chosen one and gives it to
 * PhotoSuitActivity's PhotoView as its frame bitmap, so the activity must be a PhotoSuitActivity
 * or the cast fails on tap.
 */
package e;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beach.photoframes.R;
import com.photo.frame.PhotoSuitActivity;

/**
 * The photo suit's background chooser: the tapped background goes behind the photo.
 */
public class BackgroundView extends ToolItemView {
    private static final int[] BACKGROUNDS = {R.drawable.bg_portrait, R.drawable.bg_landscape};

    public BackgroundView(final Activity activity) {
        super(activity);
        addChoices(BACKGROUNDS, new OnChoiceListener() {
            @Override
            public void onChoice(Bitmap bitmap) {
                ((PhotoSuitActivity) activity).getPhotoView().setFrameBitmap(bitmap);
            }
        });
    }
}
