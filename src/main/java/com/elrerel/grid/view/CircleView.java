/*
 * Draws a stroked circle sized from the view's width and centred in it, with one line of text
 * centred inside, both in a single colour read from the CircleView styleable attributes. The other
 * constructors pass through to the three-argument one, so the paints are set up once before any
 * drawing, and the setters change the text or stroke and call invalidate to redraw.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.grid.R;

/**
 * 绘制带边框的圆形
 */
public class CircleView extends View {
    private Paint strokePaint = new Paint(); // 画笔
    private Paint textPaint = new Paint();

    private int strokeWidth = 8;
    private int color;
    private String text = "";

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    // 为画笔设置属性
    private void applyAttributes(AttributeSet attrs) {
        // Attributes are read by position in the styleable array: index 0 is the colour (blue by
        // default) and index 1 the text size (12 by default); with null attrs from the
        // one-argument constructor both defaults apply.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CircleView);
        color = ta.getColor(0, Color.BLUE);
        float textSize = ta.getDimension(1, 12);
        ta.recycle();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);

        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Only the width sets the size, so a width of 100 with the default stroke of 8 gives a
        // radius of 46.
        int radius = getWidth() / 2 - (strokeWidth + 1) / 2;
        // 绘制画布上绘制一个园
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);

        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down to centre the glyphs; for ascent -10 and descent 3 the baseline lands at height/2 +
        // 3.5.
        float baseline = (getHeight() / 2) - ((textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent) / 2.0f);

        canvas.drawText(text, getWidth() / 2, baseline,textPaint);
    }

    public void setText(String text) {
        // null is stored as an empty string so drawText is always given a non-null value.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        // The field is kept in step with the paint because onDraw reads it to shrink the radius.
        strokeWidth = width;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
