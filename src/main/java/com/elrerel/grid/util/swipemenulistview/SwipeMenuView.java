/*
 * Builds the row of buttons shown behind a swiped list item: the constructor turns each
 * SwipeMenuItem of the menu, in order, into a clickable vertical cell, and onClick reports taps
 * back with that cell's index. The view listens for clicks on every cell itself, and a tap is
 * passed on only while the SwipeMenuLayout given through setLayout is open, so setLayout must be
 * called before any click can arrive. The position field is only stored and read back, letting
 * callers tag which list row the menu belongs to.
 */
package com.elrerel.grid.util.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView listView;
    private SwipeMenu menu;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout layout;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        // The running counter becomes each cell's view id, so the first item gets id 0, the second
        // 1, and so on; onClick relies on this to report the tapped item's index.
        int id = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addMenuItem(item, id);
            id ++;
        }
    }

    private void addMenuItem(SwipeMenuItem item, int id) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        // A zero margin leaves the params untouched; a nonzero one insets the cell at top and
        // bottom only, e.g. a margin of 10 leaves 10 px above and 10 px below.
        if(item.getMargin()!=0)
        {
            params.setMargins(0,item.getMargin(),0,item.getMargin());
        }
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // The icon is added before the title, so a cell with both stacks the icon above the text;
        // a cell with neither shows only its background.
        if (item.getIcon() != null) {
           parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }
    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the menu is not open; v.getId() is the index assigned in the
        // constructor.
        if (onItemClickListener != null && layout.isOpen()) {
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    public void setLayout(SwipeMenuLayout mLayout) {
        this.layout = mLayout;
    }

}
