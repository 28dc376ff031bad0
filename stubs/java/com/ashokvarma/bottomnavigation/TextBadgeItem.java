// Stand-in for TextBadgeItem of ashokvarma's bottom-navigation-bar: setBorderWidth,
// setBackgroundColorResource, setBorderColorResource, setText.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextBadgeItem extends BadgeItem {
    private int borderWidth;
    private int backgroundColorRes;
    private int borderColorRes;
    private String text = "";

    public TextBadgeItem setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public TextBadgeItem setBackgroundColorResource(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        return this;
    }

    public TextBadgeItem setBorderColorResource(int borderColorRes) {
        this.borderColorRes = borderColorRes;
        return this;
    }

    public TextBadgeItem setText(String text) {
        this.text = text;
        if (getView() != null) {
            ((TextView) getView()).setText(text);
        }
        return this;
    }

    @Override
    protected View onCreateView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(context, 16));
        view.setPadding(dp(context, 4), 0, dp(context, 4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 8));
        background.setColor(backgroundColorRes != 0 ? context.getResources().getColor(backgroundColorRes) : Color.RED);
        if (borderColorRes != 0) {
            background.setStroke(borderWidth, context.getResources().getColor(borderColorRes));
        }
        view.setBackground(background);
        return view;
    }
}
