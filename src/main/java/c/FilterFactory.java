/*
 * Maps each FilterType to a new GPUImage filter at its neutral setting. These are the same values
 * PhotoSuitActivity.updateFilterValue sets when a slider sits at AdjustmentView.START: brightness
 * 0, contrast 1, sharpness 0, saturation 1 and midtones {0, 0, 0}.
 */
package c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Makes the GPUImage filter of each adjustment, set so that it leaves the photo unchanged.
 */
public class FilterFactory {
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SHARPEN, SATURATION, COLOR_BALANCE
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1f);
            case SHARPEN:
                return new GPUImageSharpenFilter(0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1f);
            // Any type without its own case lands here, which at present is only COLOR_BALANCE. A
            // constant added to FilterType without a case would also get a color balance filter.
            default:
                return new GPUImageColorBalanceFilter();
        }
    }
}
