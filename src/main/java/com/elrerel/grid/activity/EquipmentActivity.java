/*
 * Shows a swipeable list of Equipment rows with pull-to-refresh and single-row delete, and drives
 * it through an EquipmentActivityPresenter that attachBaseContext registers and each handler looks
 * up again. A pull asks the presenter to load, and showEquipments then installs the returned list
 * in a fresh adapter. A confirmed delete, whether from the swipe menu or a row's button, first
 * records the row's index in deletePosition and then sends a one-element delete list.
 * removeSelectedItem later drops that same index, and finishRefresh stops both refresh indicators.
 * The list, the adapter and deletePosition are shared between these calls.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.view.RefreshLayout;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.DeleteEquipMent;
import com.elrerel.grid.bean.response.Equipment;
import com.elrerel.grid.presenter.activity.EquipmentActivityPresenter;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Equipment manage page.
 */

public class EquipmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHead and initView run, because both look up views by
        // id in it.
        setContentView(R.layout.activity_equipment);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("信任设备管理");
    }

    private SwipeMenuListView listView;
    private List<Equipment> equipments;
    private RefreshLayout refreshLayout;
    /**
     * Row that finishRefresh(true) jumps back to; only read in the shown code, so it holds its int
     * default of 0 unless something else sets it.
     */
    private int scrollPosition;
    /**
     * Index of the row whose delete was last confirmed; removeSelectedItem removes exactly this
     * index, so it must still match the list when that call happens.
     */
    private int deletePosition;

    @Override
    protected void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setListView(listView);
        View emptyView = findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        // Keeps the list non-null until showEquipments replaces it; with it empty there are no
        // rows, so no delete handler can index into it.
        equipments = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter is looked up on every pull rather than cached; if none is
                // registered for this activity, the pull does nothing and the spinner keeps
                // running until finishRefresh is called.
                EquipmentActivityPresenter presenter = (EquipmentActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(EquipmentActivity.this);
                if(presenter != null) {
                    presenter.loadEquipments();
                }
            }
        });
        listView.setMenuCreator(menuCreator);// set SwipeMenuCreator

        // listen for menu item clicks
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                new AlertDialog.Builder(EquipmentActivity.this)
                        .setTitle("提示")
                        .setMessage("是否确认删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EquipmentActivityPresenter presenter = (EquipmentActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(EquipmentActivity.this);
                                if (presenter != null) {
                                    // The index is stored before the request is sent so the later
                                    // removeSelectedItem knows which row to drop; if the dialog's
                                    // presenter lookup fails, nothing is stored or sent.
                                    deletePosition = position;
                                    DeleteEquipMent.DelListBean bean = new DeleteEquipMent.DelListBean();
                                    // The request's category is taken from the item's getType(),
                                    // while the row itself displays getCategory().
                                    bean.setCategory(equipments.get(position).getType());
                                    bean.setId(equipments.get(position).getId());
                                    List<DeleteEquipMent.DelListBean> delLists = new ArrayList<>();
                                    delLists.add(bean);
                                    presenter.deleteEquipment(delLists);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return false;
            }
        });
    }

    private EquipmentAdapter adapter;

    /**
     * Replaces the shared list and builds a new adapter each time, so the list view restarts from
     * the new data. The delete handlers and getView read this same list through the equipments
     * field.
     */
    public void showEquipments(List<Equipment> equipments) {
        this.equipments = equipments;
        adapter = new EquipmentAdapter();
        adapter.setItems(equipments);
        listView.setAdapter(adapter);
    }

    private class EquipmentAdapter extends BaseAdapter {
        private List<Equipment> items;

        /**
         * Notifying right after swapping the list makes a bound list view redraw with the new row
         * count from getCount.
         */
        private void setItems(List<Equipment> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the list view show the empty view set in
            // initView.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift after a row is removed and are not stable
            // across deletes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a recycled row keeps its looked-up child views in its tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.equipment_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.categoryView = (TextView) convertView.findViewById(R.id.textView4);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.clear);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text is read from the activity's equipments list, the same list the delete handlers
            // index by position.
            viewHolder.nameView.setText(equipments.get(position).getName());
            viewHolder.categoryView.setText(equipments.get(position).getCategory());
            // The inline delete button shows only while showDeleteButton is true; otherwise row
            // deletion goes through the swipe menu.
            if(showDeleteButton) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled row's button captures the
            // position it currently shows and not the one it was inflated for.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(EquipmentActivity.this)
                            .setTitle("提示")
                            .setMessage("是否确认删除？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EquipmentActivityPresenter presenter = (EquipmentActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(EquipmentActivity.this);
                                    if (presenter != null) {
                                        deletePosition = position;
                                        DeleteEquipMent.DelListBean bean = new DeleteEquipMent.DelListBean();
                                        bean.setCategory(equipments.get(position).getType());
                                        bean.setId(equipments.get(position).getId());
                                        List<DeleteEquipMent.DelListBean> delLists = new ArrayList<>();
                                        delLists.add(bean);
                                        presenter.deleteEquipment(delLists);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView categoryView;
            Button deleteButton;
        }
    }

    private boolean showDeleteButton = false;

    /**
     * Clears both the pull-refresh and the load-more indicators; with scrollToSelection it also
     * jumps to scrollPosition. Nothing happens if initView has not yet set refreshLayout.
     */
    public void finishRefresh(boolean scrollToSelection) {
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if(scrollToSelection) {
                listView.setSelection(scrollPosition);
            }
        }
    }

    /**
     * Runs once for each menu the list builds and adds a single delete item, so every swipe
     * reveals one button; its index is 0 in onMenuItemClick.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dpToPx(70));
            // set a icon
            deleteItem.setIcon(R.drawable.ic_delete);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 70 dp at density 1.5 gives
     * 105.5, so 105, and at density 2.0 it gives 140.5, so 140.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate, makes the presenter findable by the time any refresh
        // or delete handler asks ActivityLifecycleDispatcher for it.
        ActivityLifecycleDispatcher.registerActivityCallback(this, EquipmentActivityPresenter.class.getName());
    }

    /**
     * Removes by the index saved at the last confirmed delete and redraws. adapter is null until
     * showEquipments has run once, so this must not be called before that.
     */
    public void removeSelectedItem() {
        equipments.remove(deletePosition);
        adapter.notifyDataSetChanged();
    }
}
