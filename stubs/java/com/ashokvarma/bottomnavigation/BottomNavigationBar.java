// Stand-in for BottomNavigationBar of ashokvarma's bottom-navigation-bar: a bottom row of tabs, each
// an icon over a title, with an optional badge; setMode, setBackgroundStyle, setActiveColor (a colour
// resource), clearAll, addItem, setFirstSelectedPosition, initialise, setTabSelectedListener,
// selectTab.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends FrameLayout {
    public static final int MODE_SHIFTING = 2;
    public static final int BACKGROUND_STYLE_RIPPLE = 2;
    private static final int INACTIVE_COLOR = 0xFF757575;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final LinearLayout tabContainer;
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int mode;
    private int backgroundStyle;
    private int activeColor = 0xFF3F51B5;
    private int firstSelectedPosition;
    private int currentSelectedPosition = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar setActiveColor(int activeColorRes) {
        activeColor = getContext().getResources().getColor(activeColorRes);
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
        this.firstSelectedPosition = firstSelectedPosition;
        return this;
    }

    public void clearAll() {
        tabContainer.removeAllViews();
        items.clear();
        tabs.clear();
        currentSelectedPosition = -1;
    }

    /**
     * Builds the tabs and shows the first selected one, without telling the listener.
     */
    public void initialise() {
        tabContainer.removeAllViews();
        tabs.clear();
        setBackgroundColor(backgroundStyle == BACKGROUND_STYLE_RIPPLE ? activeColor : Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View tab = createTab(items.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            tabs.add(tab);
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        currentSelectedPosition = -1;
        selectTab(firstSelectedPosition, false);
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * Selecting the selected tab again calls onTabReselected; otherwise onTabSelected for the new tab,
     * then onTabUnselected for the old one.
     */
    public void selectTab(int position, boolean callListener) {
        int oldPosition = currentSelectedPosition;
        currentSelectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            bindTab(i, i == position);
        }
        if (callListener && listener != null) {
            if (oldPosition == position) {
                listener.onTabReselected(position);
            } else {
                listener.onTabSelected(position);
                if (oldPosition != -1) {
                    listener.onTabUnselected(oldPosition);
                }
            }
        }
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    private View createTab(BottomNavigationItem item) {
        Context context = getContext();
        int pad = dp(6);
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setPadding(0, pad, 0, pad);
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        iconFrame.addView(icon, new LayoutParams(dp(24), dp(24), Gravity.CENTER));
        if (item.badgeItem != null) {
            iconFrame.addView(item.badgeItem.createView(context));
        }
        tab.addView(iconFrame, new LinearLayout.LayoutParams(dp(40), dp(28)));
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        tab.addView(title);
        return tab;
    }

    private void bindTab(int position, boolean selected) {
        BottomNavigationItem item = items.get(position);
        LinearLayout tab = (LinearLayout) tabs.get(position);
        ImageView icon = (ImageView) ((FrameLayout) tab.getChildAt(0)).getChildAt(0);
        TextView title = (TextView) tab.getChildAt(1);
        boolean ripple = backgroundStyle == BACKGROUND_STYLE_RIPPLE;
        icon.setImageResource(selected || item.inactiveIconRes == 0 ? item.iconRes : item.inactiveIconRes);
        title.setTextColor(selected ? (ripple ? Color.WHITE : activeColor) : INACTIVE_COLOR);
        title.setVisibility(selected || mode != MODE_SHIFTING ? VISIBLE : GONE);
        if (item.badgeItem != null) {
            item.badgeItem.onTabSelected(selected);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
