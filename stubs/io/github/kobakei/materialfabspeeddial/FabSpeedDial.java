/*
 * Stand-in for io.github.kobakei:material-fab-speed-dial's FabSpeedDial (not served for this
 * build): a main floating action button that opens and closes a column of labelled mini buttons,
 * one per menu item; tapping one tells the listeners its item id and closes the column.
 */
package io.github.kobakei.materialfabspeeddial;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FabSpeedDial extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionButton fab, TextView label, int itemId);
    }

    private final List<OnMenuItemClickListener> listeners = new ArrayList<>();
    private final LinearLayout itemsLayout;
    private final FloatingActionButton mainFab;

    public FabSpeedDial(Context context) {
        this(context, null);
    }

    /**
     * The stub reads none of the library's own XML attributes, such as its menu resource or
     * colours; only what FrameLayout itself takes from attrs has any effect. The dial therefore
     * stays empty until setMenu is called, whereas the library can build its menu from those
     * attributes.
     */
    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setVisibility(GONE);
        LayoutParams itemsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // The column sits above the main button, mini buttons centred on it.
        itemsParams.setMargins(0, 0, dp(8), dp(72));
        addView(itemsLayout, itemsParams);

        mainFab = new FloatingActionButton(context);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setContentDescription("Menu");
        mainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!isOpened());
            }
        });
        LayoutParams fabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        addView(mainFab, fabParams);
    }

    public void setMenu(FabSpeedDialMenu menu) {
        itemsLayout.removeAllViews();
        for (final FabSpeedDialMenu.Item item : menu.getItems()) {
            final TextView label = new TextView(getContext());
            label.setText(item.getTitle());
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.WHITE);
            label.setPadding(dp(8), dp(4), dp(8), dp(4));

            final FloatingActionButton fab = new FloatingActionButton(getContext());
            fab.setSize(FloatingActionButton.SIZE_MINI);
            fab.setContentDescription(item.getTitle());
            if (item.getIcon() != 0) {
                fab.setImageResource(item.getIcon());
            }

            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnMenuItemClickListener listener : new ArrayList<>(listeners)) {
                        listener.onMenuItemClick(fab, label, item.getItemId());
                    }
                    setOpened(false);
                }
            };
            label.setOnClickListener(click);
            fab.setOnClickListener(click);

            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(0, 0, dp(8), 0);
            row.addView(label, labelParams);
            row.addView(fab);
            itemsLayout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setOpened(false);
    }

    public void addOnMenuItemClickListener(OnMenuItemClickListener listener) {
        listeners.add(listener);
    }

    private boolean isOpened() {
        return itemsLayout.getVisibility() == VISIBLE;
    }

    /**
     * Opening and closing only switch the column's visibility, with no animation, unlike the
     * library, which animates the dial as it opens and closes.
     */
    private void setOpened(boolean opened) {
        itemsLayout.setVisibility(opened ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
