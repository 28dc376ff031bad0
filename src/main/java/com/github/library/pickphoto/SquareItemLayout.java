/*
 * Keeps the layout square. It records its default size from both specs, then measures its
 * children, and itself again through RelativeLayout, with the measured width as an exact spec for
 * both sides. A width spec of exactly 360 pixels gives a 360 by 360 layout whatever height the
 * parent offers.
 */
package com.github.library.pickphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    public SquareItemLayout(Context context,AttributeSet attrs) {
        super(context, attrs);


    }

    public SquareItemLayout(Context context) {
        super(context);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以测得的宽度作为子项的宽高，使布局保持正方形
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childMeasureSpec = MeasureSpec
                .makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(childMeasureSpec, childMeasureSpec);
    }
}
