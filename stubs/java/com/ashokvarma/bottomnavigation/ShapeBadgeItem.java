// Stand-in for ShapeBadgeItem of ashokvarma's bottom-navigation-bar: setShapeColorResource,
// setSizeInDp, setShape (0 = oval, else rectangle).
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ShapeBadgeItem extends BadgeItem {
    private int shapeColorRes;
    private int width = 12;
    private int height = 12;
    private int shape;

    public ShapeBadgeItem setShapeColorResource(int shapeColorRes) {
        this.shapeColorRes = shapeColorRes;
        return this;
    }

    public ShapeBadgeItem setSizeInDp(Context context, int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
        return this;
    }

    public ShapeBadgeItem setShape(int shape) {
        this.shape = shape;
        return this;
    }

    @Override
    protected View onCreateView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(dp(context, width), dp(context, height), Gravity.TOP | Gravity.END));
        GradientDrawable background = new GradientDrawable();
        background.setShape(shape == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        background.setColor(shapeColorRes != 0 ? context.getResources().getColor(shapeColorRes) : Color.RED);
        view.setBackground(background);
        return view;
    }
}
