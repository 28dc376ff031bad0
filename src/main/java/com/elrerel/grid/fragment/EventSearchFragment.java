/*
 * Shows a paged list of events that match search filters sent by the host activity, and lets users
 * with the right action code delete events by swiping. onAttach hands the public handler to
 * EventSearchActivity; a message with what 1 carries a map of filter strings, which the handler
 * copies into the fields, passes in part to the presenter's loadStatistic, and then reloads the
 * list. fillParams turns those same fields into the query parameters, and convert binds each
 * returned row. When the current user's action codes include "del_Event", setupSwipeMenu puts a
 * swipe list in place of the plain list; confirming the dialog asks the presenter to delete the
 * row, and removeSelectedRow drops a row by id.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseListFragment;
import com.calrorio.logger.Logger;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.EventSearchActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.bean.response.Todo;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.EventSearchActivityPresenter;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.elrerel.grid.view.BadgeView;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 事件查询二级模块
 */
public class EventSearchFragment extends BaseListFragment<Todo, Todo.Row> {

    private EventSearchActivity activity;
    private SwipeMenuListView swipeListView;
    private AlertDialog searchDialog;

    /**
     * Every filter starts as "", so a load made before any search sends empty strings; Map.get in
     * the handler can later set a field to null when its key is missing from the message.
     */
    private String status = "";
    private String eventType = "";
    private String reportStartDate = "";
    private String reportEndDate = "";
    private String departmentId = "";
    private String keyword = "";
    private String reporter = "";
    private String acceptCs = "";
    private String dealCs = "";
    private String yjaTag = "";
    private String yjaState = "";

    private String passCqState = "";
    private String hierarchyState = "";
    private String isZcl = "";
    private String curnode = "";
    private String dealDeptId = "";
    private String endStartDate = "";
    private String endEndDate = "";

    /**
     * 处理从Activity传递过来的消息的Handler
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    // The sender must put a Map<String, String> in obj; the cast is unchecked, so
                    // any other type fails at the first get call.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    status = map.get("status");
                    eventType = map.get("eventType");
                    reportStartDate = map.get("reportStartDate");
                    reportEndDate = map.get("reportEndDate");
                    departmentId = map.get("departmentId");
                    keyword = map.get("keyword");
                    reporter = map.get("reporter");
                    acceptCs = map.get("acceptCs");

                    dealCs = map.get("dealCs");
                    yjaState = map.get("yjaState");
                    yjaTag = map.get("yjaTag");

                    hierarchyState = map.get("hierarchyState");

                    passCqState = map.get("passCqState");
                    isZcl = map.get("isZcl");
                    curnode = map.get("curnode");

                    dealDeptId = map.get("dealDeptId");
                    endStartDate = map.get("endStartDate");
                    endEndDate = map.get("endEndDate");


                    Logger.log("---------------" + keyword);
                    // 调用网络请求
                    EventSearchActivityPresenter gcp = (EventSearchActivityPresenter) ActivityLifecycleDispatcher
                            .findActivityCallback(getActivity());
                    // The presenter is looked up from the activity each time; when none is found
                    // the statistic is skipped, but the list is still refreshed.
                    if (gcp != null) {
                        // Only part of the filters go to the statistic call: acceptCs, dealCs,
                        // yjaState, yjaTag, isZcl and curnode are left out here but are still sent
                        // by fillParams.
                        gcp.loadStatistic(status, passCqState, eventType, reportStartDate, reportEndDate, departmentId, keyword, dealDeptId, reporter,hierarchyState,endStartDate,endEndDate);
                    }
                    refreshData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void fillParams(Map params) {
        // Paging values come from the base class and are sent as strings.
        params.put("offset", ""+super.getPageIndex());
        params.put("limit", ""+super.getPageSize());
        params.put("status", StringUtils.nullToEmpty(status));
        params.put("eventType", StringUtils.nullToEmpty(eventType));
        params.put("reportStartDate", StringUtils.nullToEmpty(reportStartDate));
        params.put("reportEndDate", StringUtils.nullToEmpty(reportEndDate));
        params.put("departmentId", StringUtils.nullToEmpty(departmentId));
        params.put("reporter", StringUtils.nullToEmpty(reporter));
        params.put("keyword", StringUtils.nullToEmpty(keyword));
        params.put("acceptCs", StringUtils.nullToEmpty(acceptCs));
        params.put("dealCs", StringUtils.nullToEmpty(dealCs));
        params.put("yjaState", StringUtils.nullToEmpty(yjaState));
        params.put("yjaTag",StringUtils.nullToEmpty(yjaTag));
        params.put("isZcl", StringUtils.nullToEmpty(isZcl));
        params.put("curnode", StringUtils.nullToEmpty(curnode));
        params.put("hierarchyState",StringUtils.nullToEmpty(hierarchyState));
        // passCqState is sent as a String[] rather than a string. For example, "1,3" becomes
        // {"1","3"} and "2" becomes {"2"}. A null or empty value leaves the key out entirely,
        // which the raw Map type allows.
        if (!TextUtils.isEmpty(passCqState)) {
            if (passCqState.contains(",")) {
                params.put("passCqState", passCqState.split(","));
            } else {
                params.put("passCqState", new String[]{passCqState});
            }
        }
        params.put("dealDeptId", StringUtils.nullToEmpty(dealDeptId));
        params.put("endStartDate", endStartDate);
        params.put("endEndDate", endEndDate);

    }

    @Override
    protected boolean isLoadEnabled() {
        return false;
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://service.example/zhzlApp/event/v2/event/query",
                R.layout.item_event_search).setResponseClass(Todo.class)
                .setFormat("json");
    }

    @Override
    protected void convert(ViewHolder holder, Todo.Row item, int position) {

        TextView tvYjaTag = (TextView) holder.findView(R.id.tv_yjaTag);
        String yjaTag = item.getYjaTag();
        // TextUtils.equals is null-safe, so the tag shows only for exactly "1". A null or any
        // other value hides it.
        if(TextUtils.equals("1",yjaTag)){
            tvYjaTag.setVisibility(View.VISIBLE);
        }else{
            tvYjaTag.setVisibility(View.GONE);
        }


        TextView tvNo = (TextView) holder.findView(R.id.tv_no);
        tvNo.setText(item.getNo());
        TextView tvDescription = (TextView) holder.findView(R.id.tv_description);
        tvDescription.setText("事件描述：" + item.getDescription());
        TextView tvDate = (TextView) holder.findView(R.id.tv_date);
        tvDate.setText("上报时间：" + item.getStartDate());
        TextView tvGrid = (TextView) holder.findView(R.id.tv_grid);
        tvGrid.setText("所属网格：" + StringUtils.nullToEmpty(item.getGridName()));

        // Each badge branch sets visibility either way, so a row view that held another item does
        // not keep that item's badge.
        BadgeView bvAcceptCsDay = (BadgeView) holder.findView(R.id.tv_acceptCsDay);
        if (TextUtils.equals(item.getAcceptCsFlag(), "1")) {
            bvAcceptCsDay.setVisibility(View.VISIBLE);
            bvAcceptCsDay.setText(item.getAcceptCsDay());
            // The colour passed to setBadge is a resource id, not a resolved colour value.
            int color = R.color.event_accept;

            bvAcceptCsDay.setBadge(9, color);
        } else {
            bvAcceptCsDay.setVisibility(View.GONE);
        }

        BadgeView bvDealCsDayBadge = (BadgeView) holder.findView(R.id.tv_dealCsDay);
        if (TextUtils.equals(item.getDealCsFlag(), "1")) {
            bvDealCsDayBadge.setVisibility(View.VISIBLE);
            bvDealCsDayBadge.setText(item.getDealCsDay());
            int color = R.color.event_deal;
            bvDealCsDayBadge.setBadge(9, color);
        } else {
            bvDealCsDayBadge.setVisibility(View.GONE);
        }

        TextView tvState = (TextView) holder.findView(R.id.tv_state);
        // A missing state name shows as empty text instead of "null".
        tvState.setText(StringUtils.nullToEmpty(item.getPassCqStateName()));
    }

    @Override
    protected List<Todo.Row> parseResponse(Response<Todo> response) {
        // When the response has no data, null is returned in place of a list, and the base class
        // receives that null.
        Todo rowsData = response.getData();
        return rowsData != null ? rowsData.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe delete menu is set up only when a current user exists and their action codes
        // contain "del_Event". Otherwise the plain list stays and nothing can be deleted.
        UserInfo curUser = UserCache.getCurrentUser();
        if (curUser != null) {
            List<String> actions = curUser.getActionCodes();
            if (actions != null && !actions.isEmpty()) {
                if (actions.indexOf("del_Event") != -1) {
                    setupSwipeMenu();
                }
            }
        }

        // 单击事件列表，跳转到详细页面查看
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toDetail = new Intent(context, TodoDetailActivity.class);
                toDetail.putExtra("id", ((Todo.Row) parent.getAdapter().getItem(position)).getId());
                context.startActivity(toDetail);
            }
        });
    }


    // 设置带有删除按钮的监听器listview
    private void setupSwipeMenu() {
        // Swaps the base list for a SwipeMenuListView: the old list is removed from refreshLayout,
        // and the new one is added to fill it and set as its content view.
        if (listView != null) {
            refreshLayout.removeViewInLayout(listView);
        }
        swipeListView = new SwipeMenuListView(context);
        refreshLayout.addView(swipeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        refreshLayout.setContentView(swipeListView);
        // Assigning the listView field lets later code that reads listView, such as the delete
        // confirmation below, use the swipe list.
        listView = swipeListView;
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row's menu gets a single item: a red background, 75dp wide, with the delete
                // icon.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtils.dp2px(context, 75f));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // A new dialog is built on each menu click and kept in searchDialog so that
                // onDestroy can dismiss it.
                searchDialog = new AlertDialog.Builder(context).create();
                searchDialog.setTitle("提示");
                searchDialog.setMessage("是否确认删除");
                searchDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventSearchActivityPresenter gcp = (EventSearchActivityPresenter) ActivityLifecycleDispatcher
                                .findActivityCallback(getActivity());
                        if (gcp != null) {
                            // The row is looked up by position when the user confirms, not when
                            // they swipe. removeSelectedRow drops it by its id once the server
                            // confirms. Deletion is requested only when a presenter exists and the
                            // row is non-null.
                            Todo.Row item = (com.elrerel.grid.bean.response.Todo.Row) listView.getAdapter().getItem(position);
                            if (item != null) {
                                gcp.deleteEvent(item.getId());
                            }
                        }
                    }
                });
                // The neutral button only closes the dialog, and no request is made.
                searchDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                searchDialog.show();
                return false;
            }
        });
    }

    /**
     * Removes the row whose delete the server confirmed, found by its id.
     */
    public void removeSelectedRow(String id) {
        // The loop stops at the first row whose id matches, so only one row is removed even if ids
        // repeat. The break also ends iteration right after the list is changed.
        for (Todo.Row row : getDataList()) {
            if (TextUtils.equals(row.getId(), id)) {
                getDataList().remove(row);
                break;
            }
        }
        // The adapter is notified even when no id matched; the list is then redrawn unchanged.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EventSearchActivity or this cast throws. Registering the handler is
        // how search filters reach this fragment.
        this.activity = (EventSearchActivity) activity;
        this.activity.setHandler(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog exists only if a delete was ever started, hence the null check.
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
    }
}
