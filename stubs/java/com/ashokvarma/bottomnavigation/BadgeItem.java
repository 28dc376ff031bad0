// Stand-in for BadgeItem of ashokvarma's bottom-navigation-bar: setHideOnSelect, show, hide.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.view.View;

public abstract class BadgeItem {
    private View view;
    private boolean hideOnSelect;
    private boolean hidden;
    private boolean tabSelected;

    public BadgeItem setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        updateVisibility();
        return this;
    }

    public BadgeItem show() {
        hidden = false;
        updateVisibility();
        return this;
    }

    public BadgeItem hide() {
        hidden = true;
        updateVisibility();
        return this;
    }

    View createView(Context context) {
        view = onCreateView(context);
        updateVisibility();
        return view;
    }

    void onTabSelected(boolean selected) {
        tabSelected = selected;
        updateVisibility();
    }

    View getView() {
        return view;
    }

    protected abstract View onCreateView(Context context);

    private void updateVisibility() {
        if (view != null) {
            view.setVisibility(hidden || (hideOnSelect && tabSelected) ? View.GONE : View.VISIBLE);
        }
    }

    int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
