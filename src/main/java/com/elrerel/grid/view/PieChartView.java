/*
 * Draws a ring chart in which each slice becomes an arc sized by its share of the summed values,
 * with a marker line from the arc's middle and two lines of text beside it. setData copies the
 * slices in. The bounds are recomputed from the current size and radius on every draw. Text
 * metrics are refreshed whenever the text size changes, because label placement reads the cached
 * line height and bottom.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elrerel.grid.R;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {

    /**
     * Pixel radius of the arc's centre line; the 45-pixel stroke in drawArcSegment spreads half to
     * each side of it.
     */
    private float circleRadius = 100f;
    /**
     * A scaled-pixel count, not pixels; updateTextMetrics converts it for the paint.
     */
    private float textSize = 14;
    /**
     * Descent minus ascent of the text paint, used to place the label and the description beneath
     * it.
     */
    private float textLineHeight;
    private float textBottom;
    private float markerLineLength = 30;

    private TextPaint textPaint;
    private RectF pieBounds = new RectF();
    private List<PieSlice> slices = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PieChartView, defStyle, 0);
        circleRadius = a.getDimension(0, circleRadius);
        // The attribute arrives in pixels and the default is scaled to match; dividing by density
        // turns either into a count such as 14, which updateTextMetrics applies as sp.
        textSize = a.getDimension(1, textSize * getResources().getDisplayMetrics().density);
        textSize /= getResources().getDisplayMetrics().density;
        a.recycle();

        // Set up a default TextPaint object
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        updateTextMetrics();
    }

    private void updateTextMetrics() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textLineHeight = fontMetrics.descent - fontMetrics.ascent;
        textBottom = fontMetrics.bottom;
    }

    public void setPieChartCircleRadius(int distance) {
        circleRadius = distance;
        invalidate();
    }

    public void setMarkerLineLength(int lineLength) {
        this.markerLineLength = lineLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Depends on getWidth and getHeight, so it is redone on each draw to keep the ring centred
        // after a resize or radius change.
        updateBounds();
        drawPie(canvas);
    }

    private void drawPie(Canvas canvas) {
        float total = 0f;
        float curAngle = 0f;

        for (PieSlice slice : slices) {
            total += slice.value;
        }
        for (PieSlice slice : slices) {
            // Angles start pointing right and grow clockwise. Example: values 1 and 3 give total
            // 4, so slices cover 0 to 90 and 90 to 360, with labels at 45 and 225 degrees.
            float startAngle = curAngle / total * 360f;
            curAngle += slice.value;
            float sweepAngle = slice.value / total * 360f;
            // Draw the pie slice
            drawArcSegment(canvas, slice.color, startAngle, sweepAngle);
            String value = slice.value + "";
            // Drops a trailing ".0", so 3.0 prints as 3 while 2.5 keeps its decimal.
            if (!TextUtils.isEmpty(value) && value.endsWith(".0")) {
                value = value.substring(0, value.length() - 2);
            }
            drawLabel(canvas, slice.color, startAngle + sweepAngle / 2, value
                    + slice.unit + "   " + slice.label, slice.description);
        }
    }

    private void updateBounds() {
        float centerWidth = getWidth() / 2;
        float centerHeigth = getHeight() / 2;
        pieBounds.left = centerWidth - circleRadius;
        pieBounds.top = centerHeigth - circleRadius;
        pieBounds.right = pieBounds.left + 2 * circleRadius;
        pieBounds.bottom = pieBounds.top + 2 * circleRadius;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateTextMetrics();
    }

    /**
     * A null list keeps the current slices but still redraws; otherwise the contents are copied,
     * so later edits to the caller's list don't reach the chart.
     */
    public void setData(List<PieSlice> pieSliceList) {
        if (pieSliceList != null) {
            slices.clear();
            slices.addAll(pieSliceList);
        }
        invalidate();
    }

    public static final class PieSlice {
        // amount of this slice
        private float value;
        // the label and the description
        private String label, description;
        // the color
        private int color;
        // the unit of the value
        private String unit = "";

        public PieSlice(float value, String label, int color, String description, String unit) {
            super();
            this.value = value;
            this.label = label;
            this.color = color;
            this.description = description;
            if (!TextUtils.isEmpty(unit)) {
                this.unit = unit;
            }
        }
    }

    protected void drawArcSegment(Canvas canvas, int color, float startAngle,
                                  float sweepAngle) {

        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(45);
        //开始角度、扫过角度
        canvas.drawArc(pieBounds, startAngle, sweepAngle, false, p);
    }

    protected void drawLabel(Canvas canvas, int color, float angle,
                             String label, String description) {

        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        Path path = new Path();
        path.close();
        // Starts on the arc's centre line at the given angle.
        path.moveTo(
                // 起点X坐标   圆心X坐标
                (float) ((getWidth() / 2) + (circleRadius) * Math.cos(Math.toRadians(angle))),
                // 起点Y坐标  圆心Y坐标
                (float) ((getHeight() / 2) + (circleRadius) * Math.sin(Math.toRadians(angle))));

        float lineEndX = (float) ((getWidth() / 2) + (circleRadius + markerLineLength) * Math.cos(Math.toRadians(angle)));
        float lineEndY = (float) ((getHeight() / 2) + (circleRadius + markerLineLength) * Math.sin(Math.toRadians(angle)));
        path.lineTo(lineEndX, lineEndY);
        float horizontalEndX = lineEndX;
        float lineHorizontalWidth = 20f;
        // Angles strictly between 90 and 270 lie on the left half, where the tick points left and
        // the text is right-aligned to it by subtracting its width; exactly 90 or 270 go right.
        boolean showLeftSide = 270 > angle && angle > 90;
        if (showLeftSide) {
            horizontalEndX -= lineHorizontalWidth;
        } else {
            horizontalEndX += lineHorizontalWidth;
        }
        path.lineTo(horizontalEndX, lineEndY);
        canvas.drawPath(path, p);
        // 画文字标签
        textPaint.setColor(color);
        if (showLeftSide) {
            float width = textPaint.measureText(label);
            // Places the label roughly centred vertically on the tick, with the description one
            // line height lower.
            canvas.drawText(label, horizontalEndX - width, lineEndY + textLineHeight / 2 - textBottom, textPaint);
            canvas.drawText(description, horizontalEndX - width, lineEndY + textLineHeight, textPaint);
        } else {
            canvas.drawText(label, horizontalEndX, lineEndY + textLineHeight / 2 - textBottom, textPaint);
            canvas.drawText(description, horizontalEndX, lineEndY + textLineHeight, textPaint);
        }
    }
}
