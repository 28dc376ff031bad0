/*
 * TextView that paints a filled circle behind its text. onMeasure squares the view to its larger
 * side, draw paints the circle through an anti-aliasing filter before the normal text, and
 * setBackgroundColor sets the circle's color instead of a view background.
 */
package com.elrerel.grid.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleText extends TextView {
    PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private Context context;

    public CircleText(Context context) {
        super(context);
        paint = new Paint();
        // The filter adds anti-aliasing and bitmap filtering to every draw on the canvas, which
        // smooths the circle's edge.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init(context);
    }

    public CircleText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init(context);
    }

    public CircleText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides become the larger measured one, for example 40x24 becomes 40x40, so the
        // circle is not clipped.
        int surface = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(surface, surface);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        paint.setColor(color);
    }

    public void setNotifiText(String number) {
        setText(number);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The circle is drawn first so text from super.draw lands on top; the radius uses integer
        // division, so a 41 px side gives 20.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, paint);
        super.draw(canvas);
    }
}
