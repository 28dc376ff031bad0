package com.elrerel.grid.util.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped left to show a menu of buttons built by the menu creator.
 * Tapping a button of an open row calls the menu item click listener with the row position, the
 * menu and the button index; unless it returns true, the row then closes. One row is open at a
 * time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;
    private int touchState;
    private float downX;
    private float downY;
    private int downOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (openLayout != null && openLayout != touchLayout) {
                    openLayout.smoothClose();
                    openLayout = null;
                    return true;
                }
                downOffset = touchLayout == null ? 0 : touchLayout.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE && touchLayout != null) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_SWIPE;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_SCROLL;
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    touchLayout.setOffset(downOffset + (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    openLayout = touchLayout.getOffset() > touchLayout.getMenuView().getWidth() / 2 ? touchLayout : null;
                    touchLayout.settle();
                    touchState = TOUCH_NONE;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout; everything else hands on to it.
     */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
                menuView.setOnSwipeItemClickListener(this);
                layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menuView);
            }
            layout.getMenuView().setPosition(position);
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            boolean keepOpen = onMenuItemClickListener != null
                    && onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            if (!keepOpen && openLayout != null) {
                openLayout.smoothClose();
                openLayout = null;
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
