/*
 * Shows a bottom toolbar of eight photo-editing tools and, when one is tapped, either fills a
 * shared FrameLayout with a tool panel or hands the action to the host Activity. Construction
 * builds five GPUImage adjustment filters and puts them in one filter group in a fixed order. It
 * also turns the parallel title and icon arrays into item pairs for the base toolbar. selectTool
 * swaps the panel: it removes whatever panel is open and creates the new one, and for the
 * adjustment tools it tells the host which filter is active and forwards slider values to it.
 * dismissCurrentView closes the open panel and hides the toolbar.
 */
package appView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.beach.photoframes.R;
import com.photo.frame.PhotoFrameToolHost;
import com.photo.frame.PhotoSuitActivity;

import c.FilterFactory;
import e.AdjustmentView;
import e.BackgroundView;
import e.BottomToolView;
import e.ToolItemView;
import photoeditor.PhotoView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Each toolbar item is an Integer[] of {icon resource, title resource}, built in setupItems.
 */
public class PhotoSuitBottomView extends BottomToolView<Integer[]> {
    /**
     * Host Activity, set in setupItems and refreshed in selectTool; the slider listeners read this
     * field when they fire, and the switch cases cast it to the host types.
     */
    private Activity activity = null;
    private PhotoView photoSuitView;
    private int[] titleIds;
    private int[] iconIds;
    private FrameLayout container;
    /**
     * The tool panel now in container, or null; selectTool replaces it, and dismissCurrentView
     * clears it once the panel reports it is hidden.
     */
    private ToolItemView currentView;
    private GPUImageFilter brightnessFilter;
    private GPUImageFilter contrastFilter;
    private GPUImageFilter sharpenFilter;
    private GPUImageFilter saturationFilter;
    private GPUImageFilter colorBalanceFilter;
    /**
     * Holds the five adjustment filters in the order they are added in init; getGPUFilterGroup
     * hands out this same object.
     */
    private GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();


    public PhotoSuitBottomView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSuitBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoSuitBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPhotoSuitView(PhotoView photoSuitView) {
        this.photoSuitView = photoSuitView;
    }



    private void init(Context context) {
        // Each filter is also kept in its own field so that selectTool can pass the exact instance
        // held in filterGroup to the host.
        brightnessFilter = FilterFactory.createFilter(context, FilterFactory.FilterType.BRIGHTNESS);
        contrastFilter = FilterFactory.createFilter(context, FilterFactory.FilterType.CONTRAST);
        sharpenFilter = FilterFactory.createFilter(context, FilterFactory.FilterType.SHARPEN);
        saturationFilter = FilterFactory.createFilter(context, FilterFactory.FilterType.SATURATION);
        colorBalanceFilter = FilterFactory.createFilter(context, FilterFactory.FilterType.COLOR_BALANCE);

        // Clearing first leaves the group with exactly these five filters in this order:
        // brightness, contrast, sharpen, saturation, color balance.
        filterGroup.getFilters().clear();
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(sharpenFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(colorBalanceFilter);


        // titleIds and iconIds are parallel, and position i is the index selectTool receives. For
        // example, index 1 pairs R.string.brightness with R.mipmap.brightness and selects
        // brightnessFilter, so both arrays must keep the same length and order.
        titleIds = new int[]{R.string.bg,R.string.brightness, R.string.contrast, R.string.sharpness, R.string.saturation, R.string.balance,
               R.string.sticker, R.string.text};
        iconIds = new int[]{R.mipmap.background,R.mipmap.brightness, R.mipmap.contrast, R.mipmap.sharpness, R.mipmap.saturation, R.mipmap.balance,
                R.mipmap.ic_sticker, R.mipmap.ic_text};
        // Without an Activity context, setItems is not called here and container stays null until
        // selectTool looks it up.
        if (context instanceof Activity) {
            setupItems((Activity) context);
        }
    }

    private void setupItems(Activity context) {

        this.activity = context;
        List<Integer[]> list = new ArrayList<>();
        for (int i = 0; i < titleIds.length; i++) {
            // For example, i = 0 gives {R.mipmap.background, R.string.bg}.
            Integer[] resId = new Integer[]{iconIds[i], titleIds[i]};
            list.add(resId);
        }
        super.setItems(context, list);

        // container is the FrameLayout every tool panel is added to and removed from.
        container = findViewById(R.id.framelayout);

    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
    }

    @Override
    public void selectTool(int i) {

        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        //remove the current tool view if it exists
        if (currentView != null) {
            if (container != null) {
                container.removeView(currentView);
            }
            // The old panel is removed at once, without its dismiss callback, so only the newly
            // chosen panel is tracked.
            currentView = null;
        }
        // Fallback lookup for when init ran without an Activity context.
        if (container == null) {
            container = findViewById(R.id.framelayout);
        }
        // activity is cast directly, so the host must be a PhotoSuitActivity for cases 1–5 and a
        // PhotoFrameToolHost for cases 6–7; an index outside 0–7 only removes the old panel.
        switch (i) {
            // Background View
            case 0:
                currentView = new BackgroundView(activity);
                container.addView(currentView);
                break;
            case 1:

                // Brightness View
                ((PhotoSuitActivity) activity).selectFilter(brightnessFilter);
                // selectFilter runs before the slider exists, so the host already has this filter
                // when the first onAdjust value arrives.
                AdjustmentView adjustBrightnessView = new AdjustmentView(activity);
                // setup takes the Activity, a listener and the matching FilterType; only onAdjust
                // acts, passing each slider value straight to the host.
                adjustBrightnessView.setup(activity, new AdjustmentView.OnAdjustListener() {
                    @Override
                    public void onAdjustFinished(int value) {
                    }

                    @Override
                    public void onAdjust(int value) {
                        ((PhotoSuitActivity) activity).updateFilterValue(value);
                    }
                }, FilterFactory.FilterType.BRIGHTNESS);

                currentView = adjustBrightnessView;

                container.addView(currentView);
                break;
            // Contrast View
            case 2:
                ((PhotoSuitActivity) activity).selectFilter(contrastFilter);
                // Same pattern as brightness, with contrastFilter and FilterType.CONTRAST.
                AdjustmentView adjustContrastView = new AdjustmentView(activity);
                adjustContrastView.setup(activity, new AdjustmentView.OnAdjustListener() {
                    @Override
                    public void onAdjustFinished(int value) {
                    }

                    @Override
                    public void onAdjust(int value) {

                        ((PhotoSuitActivity) activity).updateFilterValue(value);
                    }
                }, FilterFactory.FilterType.CONTRAST);

                currentView = adjustContrastView;

                container.addView(currentView);

                break;
            // Sharpness View
            case 3:
                ((PhotoSuitActivity) activity).selectFilter(sharpenFilter);
                // Same pattern, with sharpenFilter and FilterType.SHARPEN.
                AdjustmentView adjustSharpnessView = new AdjustmentView(activity);
                adjustSharpnessView.setup(activity, new AdjustmentView.OnAdjustListener() {
                    @Override
                    public void onAdjustFinished(int value) {
                    }

                    @Override
                    public void onAdjust(int value) {
                        ((PhotoSuitActivity) activity).updateFilterValue(value);
                    }
                }, FilterFactory.FilterType.SHARPEN);

                currentView = adjustSharpnessView;

                container.addView(currentView);

                break;
            // Saturation View
            case 4:
                ((PhotoSuitActivity) activity).selectFilter(saturationFilter);
                // Same pattern, with saturationFilter and FilterType.SATURATION.
                AdjustmentView adjustSaturationView = new AdjustmentView(activity);
                adjustSaturationView.setup(activity, new AdjustmentView.OnAdjustListener() {
                    @Override
                    public void onAdjustFinished(int value) {
                    }

                    @Override
                    public void onAdjust(int value) {
                        ((PhotoSuitActivity) activity).updateFilterValue(value);
                    }
                }, FilterFactory.FilterType.SATURATION);

                currentView = adjustSaturationView;

                container.addView(currentView);

                break;
            // ColorBalance View
            case 5:
                ((PhotoSuitActivity) activity).selectFilter(colorBalanceFilter);
                // Same pattern, with colorBalanceFilter and FilterType.COLOR_BALANCE.
                AdjustmentView adjustColorBalanceView = new AdjustmentView(activity);
                adjustColorBalanceView.setup(activity, new AdjustmentView.OnAdjustListener() {
                    @Override
                    public void onAdjustFinished(int value) {
                    }

                    @Override
                    public void onAdjust(int value) {
                        ((PhotoSuitActivity) activity).updateFilterValue(value);
                    }
                }, FilterFactory.FilterType.COLOR_BALANCE);

                currentView = adjustColorBalanceView;

                container.addView(currentView);

                break;
            //Stickers
            case 6:
                ((PhotoFrameToolHost) activity).showStickers();
                // Stickers and text open no panel here, so currentView stays null and the show
                // step below is skipped.
                break;
            //text
            case 7:
                ((PhotoFrameToolHost) activity).showText();
                break;
            default:
                break;
        }
        // A new panel is set to GONE before show() is called, so it is hidden when show() starts.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView.show();
        }
    }

    public void setViewVisibility(int visibility) {
        // Only the container's visibility changes, and nothing happens if container was never
        // found.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        // Always returns false.
        return false;
    }

    @Override
    public boolean dismissCurrentView() {
        // Returns true when a panel was open and false otherwise.
        if (currentView != null) {
            //remove the view
            if (container != null) {
                // The panel is captured in a final local because selectTool may replace
                // currentView before onHidden fires; the check inside clears currentView only if
                // it still points at this panel.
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
            // hide() runs right away, without waiting for onHidden; if container is null, the
            // panel is not dismissed and currentView stays set, but hide() still runs and true is
            // returned.
            hide();
            return true;
        }
        return false;
    }

    /**
     * Returns the group built in init, which holds the same filter instances that selectTool
     * passes to the host.
     */
    public GPUImageFilterGroup getGPUFilterGroup() {

        return filterGroup;
    }

}
