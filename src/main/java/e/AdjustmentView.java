/*
 * A titled SeekBar panel whose range 0..2*START, that is 0..100, centres on START, so the photo
 * suit's amount (value-START)/START runs from -1 to 1. setup names the slider after a filter type
 * and forwards every progress change to onAdjust and the value at release to onAdjustFinished.
 */
package e;

import android.app.Activity;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beach.photoframes.R;

import c.FilterFactory;

/**
 * A slider for one adjustment. It starts at START, where the photo is left unchanged.
 */
public class AdjustmentView extends ToolItemView {
    public interface OnAdjustListener {
        void onAdjustFinished(int value);

        void onAdjust(int value);
    }

    public static final int START = 50;
    // In the order of FilterFactory.FilterType.
    private static final int[] TITLES = {R.string.brightness, R.string.contrast, R.string.sharpness,
            R.string.saturation, R.string.balance};
    private final TextView title;
    private final SeekBar seekBar;

    public AdjustmentView(Activity activity) {
        super(activity);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        addView(title);
        seekBar = new SeekBar(activity);
        seekBar.setMax(2 * START);
        seekBar.setProgress(START);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setup(Activity activity, final OnAdjustListener listener, FilterFactory.FilterType type) {
        // TITLES is indexed by ordinal, so it needs one entry per FilterType in the same order. A
        // missing entry throws ArrayIndexOutOfBoundsException.
        title.setText(TITLES[type.ordinal()]);
        // The SeekBar holds one listener, so calling setup again replaces the earlier one.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is not checked, so a setProgress call from code reports as well as a
                // drag does.
                listener.onAdjust(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onAdjustFinished(bar.getProgress());
            }
        });
    }
}
