package com.elrerel.grid.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top of the list past the
 * header's height and letting go calls onRefresh; reaching the last row, or tapping the footer,
 * calls onLoadMore. Each keeps its "loading" text until stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private final int triggerHeight;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(triggerHeight);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setVisibility(GONE);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText("查看更多");
    }

    public void stopRefresh() {
        refreshing = false;
        header.setHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float pulled = ev.getRawY() - lastY;
                    if (getFirstVisiblePosition() == 0 && pulled > 0) {
                        header.setHeight((int) (pulled / 2));
                        header.setText(pulled / 2 > triggerHeight ? "松开刷新数据" : "下拉刷新");
                    } else if (getFirstVisiblePosition() != 0) {
                        lastY = ev.getRawY();
                    }
                    break;
                default:
                    if (header.getHeight() > triggerHeight && listener != null) {
                        refreshing = true;
                        header.setHeight(triggerHeight);
                        header.setText("正在加载...");
                        listener.onRefresh();
                    } else {
                        header.setHeight(0);
                    }
                    lastY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
