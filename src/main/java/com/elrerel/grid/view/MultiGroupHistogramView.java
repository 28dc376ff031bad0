/*
 * Draws a horizontally scrollable grouped bar chart in which the bar at position i in every group
 * forms a series, scaled against that series' largest value. setDataList computes the per-series
 * maxima and the total content width. onMeasure derives the usable bar height from the view
 * height. onDraw lays groups out from left to right in content coordinates. A drag scrolls the
 * view through scrollBy, and on release a Scroller that computeScroll advances frame by frame
 * carries on the fling; both are kept between zero and the content width plus both paddings minus
 * the view width.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.elrerel.grid.R;
import com.elrerel.grid.bean.MultiGroupHistogramChildData;
import com.elrerel.grid.bean.MultiGroupHistogramGroupData;
import com.elrerel.grid.util.ScreenMetrics;
import com.elrerel.grid.util.StringUtils;

import java.util.List;

public class MultiGroupHistogramView extends View {
    private Paint gridPaint;
    private Paint axisPaint;
    private Paint groupLabelPaint;
    private Paint.FontMetrics groupLabelFontMetrics;
    private Paint valuePaint;
    private Paint.FontMetrics valueFontMetrics;
    private Paint barPaint;
    private int lineWidth;//直线的宽度
    private int labelTextSize;//组名的文字大小
    private int groupGap;//两组直方图之间的间距
    private int barGap;//直方图之间的间距
    private int valueTextSize;//直方图顶端数字的文字大小
    private Rect barRect;
    private int barWidth;
    private int axisPadding;
    private int startOffset;//柱状图距离起始的偏移位置
    private int endPadding;//柱状图距离结束的距离
    private int xLabelGap;
    private int bottomMargin;
    private List<MultiGroupHistogramGroupData> dataList;
    /**
     * Keyed by the bar's position within its group, not by group, so each series has its own
     * scale.
     */
    private SparseArray<Float> maxValues;//柱状图的最大值
    /**
     * Keyed like maxValues: entry i holds the gradient colors for the i-th bar of every group.
     */
    private SparseArray<int[]> histogramColors;//直方图颜色
    /**
     * Pixel height reached by a bar equal to its series' maximum; set in onMeasure.
     */
    private int chartHeight;
    private int decimalPrecision;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * X of the previous down or move event, so each move scrolls by the change since the last
     * event, not since the gesture began.
     */
    private float lastTouchX;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Width of the bars and inner gaps only; startOffset and endPadding are added separately
     * wherever scroll limits are computed.
     */
    private int totalWidth;
    private int viewHeight;
    private int viewWidth;

    public MultiGroupHistogramView(Context context) {
        this(context, null);
    }

    public MultiGroupHistogramView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiGroupHistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MultiGroupHistogramView);
        // Attributes are read by their position in the MultiGroupHistogramView styleable; each
        // default is a dp amount converted to pixels.
        lineWidth = array.getDimensionPixelSize(0, ScreenMetrics.dpToPx(2.0F));
        int lineColor = array.getColor(1, Color.parseColor("#434343"));
        int labelColor = array.getColor(2, Color.parseColor("#CC202332"));
        labelTextSize = array.getDimensionPixelSize(3, ScreenMetrics.dpToPx(15.0F));
        groupGap = array.getDimensionPixelSize(4, ScreenMetrics.dpToPx(30.0F));
        barGap = array.getDimensionPixelSize(5, ScreenMetrics.dpToPx(10.0F));
        int valueColor = array.getColor(6, Color.parseColor("#CC202332"));
        valueTextSize = array.getDimensionPixelSize(7, ScreenMetrics.dpToPx(12.0F));
        decimalPrecision = array.getInt(14, 0);
        barWidth = array.getDimensionPixelSize(8, ScreenMetrics.dpToPx(20.0F));
        axisPadding = array.getDimensionPixelSize(11, ScreenMetrics.dpToPx(10.0F));
        startOffset = array.getDimensionPixelSize(9, ScreenMetrics.dpToPx(15.0F));
        endPadding = array.getDimensionPixelSize(10, ScreenMetrics.dpToPx(15.0F));
        xLabelGap = array.getDimensionPixelSize(12, ScreenMetrics.dpToPx(15.0F));
        bottomMargin = array.getDimensionPixelSize(13, ScreenMetrics.dpToPx(10.0F));
        array.recycle();

        //格子画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(lineWidth);
        gridPaint.setColor(lineColor);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        //轴线画笔
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(lineWidth);
        axisPaint.setColor(lineColor);
        //组名画笔
        groupLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groupLabelPaint.setTextSize(labelTextSize);
        groupLabelPaint.setColor(labelColor);
        // Cached once, since neither text size changes after construction.
        groupLabelFontMetrics = groupLabelPaint.getFontMetrics();
        //直方图顶端数值画笔
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(valueColor);
        valueFontMetrics = valuePaint.getFontMetrics();

        barRect = new Rect();
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scroller = new Scroller(getContext(), new LinearInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        chartHeight = viewHeight - labelTextSize - lineWidth - xLabelGap - bottomMargin - valueTextSize - axisPadding;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction > 0) {//列表是否能够向左滑动
            // The largest scroll is totalWidth + startOffset + endPadding - viewWidth. Example:
            // content 190, offsets 15 and 15, view 100 give a limit of 120.
            return totalWidth - getScrollX() - viewWidth + startOffset + endPadding > 0;
        } else {//列表是否能够向右滑动
            return getScrollX() > 0;
        }
    }

    /**
     * Remaining distance to the edge in the given direction, or zero at the edge or for direction
     * 0; used to clamp each drag step.
     */
    private int getEdgeScrollDistance(int direction) {
        if (direction > 0) {
            return totalWidth - getScrollX() - viewWidth + startOffset + endPadding > 0 ? totalWidth - getScrollX() - viewWidth + startOffset + endPadding : 0;
        } else if (direction < 0) {
            return getScrollX();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        boolean handle = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Touching during a fling stops it where it is.
                    scroller.abortAnimation();
                }
                lastTouchX = event.getX();
                // Claiming the down event is what makes the following move and up events arrive
                // here.
                handle = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastTouchX);
                lastTouchX = event.getX();
                // A rightward drag lowers the scroll by at most the current scroll; a leftward one
                // raises it by at most the remaining distance. Example: scroll 50 and an 80-pixel
                // drag right scroll back by only 50.
                if (dx > 0 && canScrollHorizontally(-1)) {
                    scrollBy(-Math.min(getEdgeScrollDistance(-1), dx), 0);
                } else if (dx < 0 && canScrollHorizontally(1)) {//判断能否往左移动
                    scrollBy(Math.min(getEdgeScrollDistance(1), -dx), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                flingHorizontally((int) velocityTracker.getXVelocity());
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return handle ? true : super.onTouchEvent(event);
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void flingHorizontally(int velocityX) {
        if (Math.abs(velocityX) > minFlingVelocity) {//大于最小滑动速度时，将速度限制在最大滑动速度内再惯性滑动
            // Caps the magnitude but keeps the sign, e.g. -9000 with a cap of 8000 becomes -8000.
            velocityX = Math.abs(velocityX) > maxFlingVelocity ? maxFlingVelocity * velocityX / Math.abs(velocityX) : velocityX;
            // Negated because a rightward swipe must lower the scroll offset; bounded by zero and
            // the same maximum scroll as canScrollHorizontally.
            scroller.fling(getScrollX(), getScrollY(), -velocityX, 0, 0, totalWidth + startOffset + endPadding - viewWidth, 0, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Keeps returning true while the fling runs. The view is invalidated each step, which
        // leads to the next call here.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * 设置每组直方图对应的数据
     */
    public void setDataList(@NonNull List<MultiGroupHistogramGroupData> dataList) {
        this.dataList = dataList;
        // Reused and cleared so maxima from a previous data set cannot carry over.
        if (maxValues == null) {
            maxValues = new SparseArray<>();
        } else {
            maxValues.clear();
        }
        totalWidth = 0;
        for (MultiGroupHistogramGroupData groupData : dataList) {
            List<MultiGroupHistogramChildData> childDataList = groupData.getChildDataList();
            if (childDataList != null && childDataList.size() > 0) {
                for (int i = 0; i < childDataList.size(); i++) {
                    totalWidth += barWidth + barGap;
                    MultiGroupHistogramChildData childData = childDataList.get(i);
                    Float maxValue = maxValues.get(i);
                    // Keeps the largest value per bar position across all groups; a shorter group
                    // just adds nothing to the later positions.
                    if (maxValue == null || maxValue < childData.getValue()) {
                        maxValues.put(i, childData.getValue());
                    }
                }
                // Each bar added barWidth + barGap, so this swaps the last bar's gap for a group
                // gap. Example: two groups of three 20-pixel bars, bar gap 10, group gap 30 give
                // 110 per group, 220, minus 30 = 190.
                totalWidth += groupGap - barGap;
            }
        }
        // Removes the group gap that follows the last group.
        totalWidth -= groupGap;
        postInvalidate();
    }

    public void setHistogramColor(int[]... colorArray) {
        // A null or empty argument leaves the previous colors in place.
        if (colorArray != null && colorArray.length > 0) {
            if (histogramColors == null) {
                histogramColors = new SparseArray<>();
            } else {
                histogramColors.clear();
            }
            for (int i = 0; i < colorArray.length; i++) {
                histogramColors.put(i, colorArray[i]);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int scrollX = getScrollX();
        // Y of the axis line's centre, leaving room below for the group labels and their gap.
        int axisY = viewHeight - labelTextSize - xLabelGap - lineWidth / 2;
        //虚线网格
        for (int row = 1; row < 4; row++) {
            Path path = new Path();
            path.moveTo(0, (float) ((axisY - 0) / 4 * row));
            // Runs to the right edge of the scrolled viewport, so the visible part of the content
            // is always covered.
            path.lineTo(viewWidth + scrollX, (axisY - 0) / 4 * row);
            canvas.drawPath(path, gridPaint);
        }
        //底线
        canvas.drawLine(scrollX, axisY, viewWidth + scrollX, axisY, axisPaint);
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        //画直方图
        int histogramX = startOffset;
        // The canvas is already translated by the scroll offset, so histogramX needs no adjustment
        // for scrolling.
        for (MultiGroupHistogramGroupData groupData : dataList) {
            List<MultiGroupHistogramChildData> childDataList = groupData.getChildDataList();
            if (childDataList == null || childDataList.size() <= 0) {
                // Groups without bars take no space, matching the width computed in setDataList.
                continue;
            }
            int groupWidth = 0;
            for (int i = 0; i < childDataList.size(); i++) {
                MultiGroupHistogramChildData childData = childDataList.get(i);
                //左右边界
                barRect.left = histogramX;
                barRect.right = barRect.left + barWidth;
                //顶端边界
                int chartF = childData.getValue() <= 0 || maxValues.get(i) <= 0 ? 0 : (int) (childData.getValue() / maxValues.get(i) * chartHeight);
                // The resulting bottom, viewHeight - lineWidth - xLabelGap - labelTextSize, lies
                // at the top edge of the axis line, so bars stand on the axis.
                barRect.top = viewHeight - chartF - lineWidth - xLabelGap - labelTextSize;
                //底部边界
                barRect.bottom = barRect.top + chartF;

                // Reset for every bar so a bar without gradient colors doesn't inherit the
                // previous bar's shader.
                barPaint.setShader(null);
                if (histogramColors != null) {
                    int[] colorArray = histogramColors.get(i);
                    LinearGradient linearGradient = null;
                    if (colorArray != null && colorArray.length > 0) {
                        // Runs diagonally from a fixed height above all bars to the bar's
                        // bottom-right corner, so the colors a bar shows depend on its height.
                        linearGradient = createGradient(barRect.left, (float) (axisPadding + bottomMargin + valueTextSize), barRect.right, barRect.bottom, colorArray);
                    }
                    if (linearGradient != null) {
                        barPaint.setShader(linearGradient);
                    }
                }
                barPaint.setColor(childData.getColor());
                canvas.drawRect(barRect, barPaint);//画矩形直方图

                //直方图顶端数值
                String value = StringUtils.formatDecimal(String.valueOf(childData.getValue()), decimalPrecision) + childData.getSuffix();
                // Centres the text over the bar, with its baseline xLabelGap above the bar's top,
                // nudged down by half the font's bottom metric.
                canvas.drawText(value, histogramX + (barWidth - valuePaint.measureText(value)) / 2, barRect.top - xLabelGap + valueFontMetrics.bottom / 2, valuePaint);

                // The last bar advances by its width plus the group gap, while groupWidth counts
                // only bars and inner gaps. Example: startOffset 15, three 20-pixel bars, gaps 10
                // and group gap 30 give groupWidth 80 and histogramX 125.
                int move = i < childDataList.size() - 1 ? (barWidth + barGap) : barWidth;
                groupWidth += move;
                if (i == childDataList.size() - 1) {
                    move += groupGap;
                }
                histogramX += move;
            }
            String groupName = groupData.getGroupName();//画组名
            // histogramX - groupWidth - groupGap recovers the group's left edge (125 - 80 - 30 =
            // 15 above), and the label is centred within groupWidth.
            if (groupName.contains("\n")) {
                //分两行显示组名
                String[] names = groupName.split("\n", -1);
                float startX = (groupWidth - groupLabelPaint.measureText(names[0])) / 2 + (histogramX - groupWidth - groupGap);
                Rect textBound = new Rect();
                groupLabelPaint.getTextBounds(names[0], 0, names[0].length(), textBound);
                float startY = (float) (axisY + textBound.height());
                canvas.drawText(names[0], startX, startY, groupLabelPaint);
                startY += textBound.height();
                canvas.drawText(names[1], startX, startY, groupLabelPaint);
            } else {//只有一行
                float startX = (groupWidth - groupLabelPaint.measureText(groupName)) / 2 + (histogramX - groupWidth - groupGap);
                Rect textBound = new Rect();
                groupLabelPaint.getTextBounds(groupName, 0, groupName.length(), textBound);
                // A single line sits one and a half text heights below the axis.
                float startY = (float) (axisY + textBound.height() * 1.5);
                canvas.drawText(groupName, startX, startY, groupLabelPaint);
            }
        }
    }

    /**
     * 创建渐变色
     */
    private LinearGradient createGradient(float left, float top, float right, float bottom, int[] colors) {
        // Null positions spread the colors evenly; CLAMP extends the end colors past the
        // endpoints.
        return new LinearGradient(left, top, right, bottom, colors, null, Shader.TileMode.CLAMP);
    }
}
