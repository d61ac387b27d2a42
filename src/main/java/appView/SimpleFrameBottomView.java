/*
 * Shows a bottom toolbar of five tools for a frame editor: image, camera, frame, sticker and text.
 * When built with an Activity, construction turns parallel title and icon arrays into {icon,
 * title} items for the base toolbar. selectTool removes any open panel, then either asks the host
 * Activity to act or, for the frame tool alone, adds a ToolView to the shared FrameLayout.
 * dismissCurrentView notifies the toggle listener, closes the open panel and hides the toolbar.
 */
package appView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.beach.photoframes.R;
import com.photo.frame.PhotoFrameToolHost;
import com.photo.frame.SimplePhotoFrameActivity;

import e.BottomToolView;
import e.ToolItemView;
import e.ToolView;

import java.util.ArrayList;
import java.util.List;

public class SimpleFrameBottomView extends BottomToolView<Integer[]> {
    /**
     * Callback from dismissCurrentView, which always passes true.
     */
    public interface OnToggleListener {
        void onToggle(boolean show);
    }

    private Activity activity = null;
    private int[] titleIds;
    private int[] iconIds;
    private OnToggleListener toggleListener;
    private FrameLayout container;
    private ToolItemView currentView;

    public SimpleFrameBottomView(Context context) {
        super(context);
        init(context);
    }

    public SimpleFrameBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleFrameBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Positions match selectTool indexes: 0 image, 1 camera, 2 frame, 3 sticker, 4 text; both
        // arrays must stay the same length.
        titleIds = new int[]{R.string.image, R.string.camera, R.string.frame, R.string.sticker, R.string.text};
        iconIds = new int[]{R.mipmap.ic_gallery, R.mipmap.ic_camera, R.mipmap.ic_frame, R.mipmap.ic_sticker, R.mipmap.ic_text};
        if (context instanceof Activity) {
            setupItems((Activity) context);
        }
    }

    private void setupItems(Activity context) {
        this.activity = context;
        List<Integer[]> list = new ArrayList<>();
        for (int i = 0; i < titleIds.length; i++) {
            Integer[] resId = new Integer[]{iconIds[i], titleIds[i]};
            list.add(resId);
        }
        super.setItems(context, list);

        container = findViewById(R.id.framelayout);

    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
    }

    @Override
    public void selectTool(int i) {
        // This local shadows the field and is null when the view's context is not an Activity. The
        // cases below cast it directly, so the host must be a SimplePhotoFrameActivity for 0–1 and
        // a PhotoFrameToolHost for 3–4.
        Activity activity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = null;
        }
        //remove the current tool view if it exists
        if (currentView != null) {
            if (container != null) {
                container.removeView(currentView);
            }
            currentView = null;
        }
        if (container == null) {
            // Fallback lookup for when init ran without an Activity context.
            container = findViewById(R.id.framelayout);
        }
        switch (i) {
            //image
            case 0:
                ((SimplePhotoFrameActivity) activity).pickImage();
                break;
            //camera
            case 1:
                ((SimplePhotoFrameActivity) activity).openCamera();
                break;
            //frame
            case 2:
                // Only the frame tool sets currentView, so it is the only tool shown below and
                // later closed by dismissCurrentView.
                currentView = new ToolView(activity);
                container.addView(currentView);
                break;
            //Stickers
            case 3:
                ((PhotoFrameToolHost) activity).showStickers();
                break;
            //text
            case 4:
                ((PhotoFrameToolHost) activity).showText();
                break;
            default:
                break;
        }

        // The panel is set to GONE before show() is called, so it is hidden when show() starts.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView.show();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean dismissCurrentView() {
        // The listener gets true on every call, before the check below, so it fires even when no
        // panel is open and false is returned.
        if (toggleListener != null) {
            toggleListener.onToggle(true);
        }
        if (currentView != null) {
            //remove the frame view
            if (container != null) {
                // Captured so that onHidden removes this panel and clears currentView only if
                // selectTool has not replaced it in the meantime.
                final ToolItemView dismissed = currentView;
                currentView.dismiss(new ToolItemView.OnToolActionListener() {
                    @Override
                    public void onHidden() {
                        container.removeView(dismissed);
                        if (currentView == dismissed) {
                            currentView = null;
                        }
                    }
                });
            }
            // hide() runs at once, without waiting for onHidden; the result is true whenever a
            // panel was set.
            hide();
            return true;
        }
        return false;
    }
}
