/*
 * Grid that draws thin separator lines over its cells after the children are drawn, giving each
 * visible cell a right edge, a bottom edge or both, depending on where it sits.
 */
package com.elrerel.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.grid.R;

/**
 * 为每个格子绘制分隔线的网格
 */

public class LineScrollGridView extends ScrollGridView {

    public LineScrollGridView(Context context) {
        super(context);
    }

    public LineScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //获取gridview的视图
        View view = this.getChildAt(0);
        if (view != null) {
            // The column count is the grid width divided by the first child's width, e.g. 300 /
            // 100 gives 3; it is recomputed on every draw from the children currently attached.
            int Columns = this.getWidth() / view.getWidth();
            int GridViewCount = this.getChildCount();
            //当前显示分隔线
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);//画实线
            //设置粗细
            paint.setStrokeWidth(0.0f);
            paint.setColor(getContext().getResources().getColor(R.color.line));
            for (int i = 0; i < GridViewCount; i++) {
                View cellView = this.getChildAt(i);
                //绘制右边和底边
                if ((i + 1) % Columns == 0) {//最右边
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                            cellView.getRight(), cellView.getBottom(), paint);
                } else if ((i + 1) > (GridViewCount - (GridViewCount % Columns))) {//最底部除去右边的最后一个方格
                    canvas.drawLine(cellView.getRight(), cellView.getTop(),
                            cellView.getRight(), cellView.getBottom(), paint);
                } else {
                    //绘制右边和底边
                    canvas.drawLine(cellView.getRight(), cellView.getTop(),
                            cellView.getRight(), cellView.getBottom(), paint);
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                            cellView.getRight(), cellView.getBottom(), paint);
                }
            }
        }
    }


}
