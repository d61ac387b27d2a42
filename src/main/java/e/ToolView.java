package e;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beach.photoframes.R;
import com.photo.frame.SimplePhotoFrameActivity;

/**
 * The simple frame screen's frame chooser: the tapped frame goes over the photo.
 */
public class ToolView extends ToolItemView {
    private static final int[] FRAMES = {R.drawable.frame_portrait, R.drawable.frame_landscape};

    public ToolView(final Activity activity) {
        super(activity);
        // Only for SimplePhotoFrameActivity: a tap in another activity throws ClassCastException.
        // Each tap decodes a new bitmap.
        addChoices(FRAMES, new OnChoiceListener() {
            @Override
            public void onChoice(Bitmap bitmap) {
                ((SimplePhotoFrameActivity) activity).getPhotoFrameLayout().setFrameBitmap(bitmap);
            }
        });
    }
}
