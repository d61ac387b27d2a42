/*
 * setItems inflates the layout, finds the panel frame and the tool row, and adds one equal-width
 * text tool per item, whose tap calls the subclass's selectTool with its index. The frame shows
 * again whenever a child is added after hide folds it away, and onProgress fades it. onProgress
 * and hide do nothing until setItems has run, because the frame is looked up there.
 */
package e;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beach.photoframes.R;

import java.util.List;

/**
 * Base of the bottom views: a row of tools, each an icon above its title, and above the row
 * R.id.framelayout, where the tool panels open.
 */
public abstract class BottomToolView<T> extends LinearLayout {
    private FrameLayout panels;

    public BottomToolView(Context context) {
        super(context);
    }

    public BottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows one tool per item, each item being {iconId, titleId}; tapping tool i calls
     * selectTool(i).
     */
    public void setItems(Context context, List<T> items) {
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated views become children of this view, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.bottom_tool_view, this, true);
        panels = findViewById(R.id.framelayout);
        // The panel area folds away in hide() and opens again when a panel is added.
        panels.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                panels.setVisibility(VISIBLE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        LinearLayout row = findViewById(R.id.tool_row);
        for (int i = 0; i < items.size(); i++) {
            // The cast needs T to be Integer[] with the icon id first and the title id second. Any
            // other item type throws ClassCastException here.
            Integer[] ids = (Integer[]) items.get(i);
            TextView tool = new TextView(context);
            tool.setCompoundDrawablesWithIntrinsicBounds(0, ids[0], 0, 0);
            tool.setText(ids[1]);
            tool.setTextColor(Color.WHITE);
            tool.setTextSize(9);
            tool.setSingleLine();
            tool.setEllipsize(TextUtils.TruncateAt.END);
            tool.setGravity(Gravity.CENTER);
            tool.setPadding(0, 12, 0, 12);
            tool.setBackgroundResource(R.drawable.tool_item_bg);
            // The anonymous listener can capture only a final local, not the loop variable.
            final int index = i;
            tool.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTool(index);
                }
            });
            // Width 0 with weight 1 gives every tool an equal share of the row.
            row.addView(tool, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void onProgress(float progress) {
        if (panels != null) {
            // progress is used directly as alpha: 0 makes the panels invisible and 1 shows them
            // fully.
            panels.setAlpha(progress);
        }
    }

    public abstract void selectTool(int i);

    public abstract boolean isSwipeEnabled();

    public abstract boolean dismissCurrentView();

    public void hide() {
        if (panels != null) {
            panels.setVisibility(GONE);
        }
    }
}
