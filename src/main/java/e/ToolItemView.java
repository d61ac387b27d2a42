/*
 * A padded, centred horizontal LinearLayout that subclasses fill with content. addChoices builds
 * 64dp image choices that decode their drawable on each tap. show and dismiss only change
 * visibility, and dismiss then tells its listener the panel is hidden.
 */
package e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beach.photoframes.R;

/**
 * Base of the tool panels that open above a bottom view's tool row.
 */
public class ToolItemView extends LinearLayout {
    public interface OnToolActionListener {
        void onHidden();
    }

    public interface OnChoiceListener {
        void onChoice(Bitmap bitmap);
    }

    public ToolItemView(Context context) {
        super(context);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss(OnToolActionListener listener) {
        setVisibility(GONE);
        // The listener is called even if the panel was already hidden. A null listener throws only
        // after the panel is hidden.
        listener.onHidden();
    }

    /**
     * Adds one tappable picture per drawable; a tap hands that drawable, decoded, to the listener.
     */
    public void addChoices(int[] drawableIds, final OnChoiceListener listener) {
        for (final int drawableId : drawableIds) {
            ImageView choice = new ImageView(getContext());
            choice.setImageResource(drawableId);
            choice.setBackgroundResource(R.drawable.tool_item_bg);
            choice.setPadding(dp(4), dp(4), dp(4), dp(4));
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decoding happens on each tap, so every tap hands over a new full-size bitmap
                    // rather than the drawable on screen.
                    listener.onChoice(BitmapFactory.decodeResource(getResources(), drawableId));
                }
            });
            addView(choice, new LayoutParams(dp(64), dp(64)));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels: at density 2.0, dp(8) is 16 and dp(64) is 128.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
