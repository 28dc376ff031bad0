package com.elrerel.grid.util.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * One button of a swipe menu: width in px, background, optional icon and title. An icon size in
 * px, when set, makes the icon that size.
 */
public class SwipeMenuItem {

    private final Context context;
    private int width;
    private int margin;
    private Drawable background;
    private Drawable icon;
    private int iconSize;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMargin() {
        return margin;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        if (icon == null || iconSize <= 0) {
            return icon;
        }
        return new DrawableWrapper(icon) {
            @Override
            public int getIntrinsicWidth() {
                return iconSize;
            }

            @Override
            public int getIntrinsicHeight() {
                return iconSize;
            }
        };
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
