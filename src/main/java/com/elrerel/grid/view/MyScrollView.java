/*
 * Scrolls vertically like a standard scroll view but refuses to take over a gesture that has
 * become mainly horizontal, leaving it to the child under the finger. Down records the start
 * point, and each move compares the distance moved along each axis.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Screen coordinates from getRawX and getRawY, so this view's own scrolling doesn't skew the
     * comparison.
     */
    private int downRawX, downRawY;

    private int moveRawX, moveRawY;

    private int touchSlop;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) ev.getRawY();
                downRawX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawY = (int) ev.getRawY();
                moveRawX = (int) ev.getRawX();
                float absValueX = Math.abs(moveRawX - downRawX);
                float absValueY = Math.abs(moveRawY - downRawY);
                // Example: slop 8, moved 20 across and 5 down, so interception is refused; 6
                // across stays under the slop and reaches the normal check.
                if (absValueX > touchSlop && absValueX > absValueY)
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
