/*
 * Shows a paged, searchable list of party activities from the queryMyCreatePage endpoint, with
 * swipe-to-delete and tap-through to a detail screen. The base list fragment calls fillParams to
 * build each request from the page index, page size and searchKeyword, hands the reply to
 * parseResponse, and binds each returned row through convert. parseResponse writes into numHint,
 * which onViewCreated sets from the header, so loading starts from onResume rather than
 * automatically. Deleting runs in this order: swipe menu, confirm dialog, deleteActivity, then
 * removeSelectedRow, which updates the list and the shared total counter.
 */
package com.elrerel.grid.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseListFragment;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PartyActivitiesDetailActivity;
import com.elrerel.grid.bean.response.PartyActivities;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 党建-活动信息列表
 */
public class PartyActivitiesFragment extends BaseListFragment<PartyActivities, PartyActivities.Row> {
    private SwipeMenuListView swipeListView;
    /**
     * Display format for the activity date; the time part parsed by dateTimeFormat is dropped.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Parses activeDate strings, which must match this pattern or convert falls back to showing
     * the raw text.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView numHint;
    /**
     * Sent as searchValue on every page request; it starts empty and is cleared again when a
     * matching activity result arrives.
     */
    private String searchKeyword = "";
    /**
     * The row chosen for deletion; removeSelectedRow removes exactly this object from the data
     * list.
     */
    private PartyActivities.Row selectedRow;
    /**
     * Server total from the last load, then decremented locally after each successful delete so
     * the header count stays in step without a reload.
     */
    private int total = 0;
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still open.
     */
    private AlertDialog deleteDialog;

    @Override
    protected boolean isAutoLoad() {
        // Loading is left to onResume, which runs after onViewCreated has created numHint.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen refreshes the list.
        refreshData();
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://server.example/zhzlApp/dangjian/witOrgActivity/queryMyCreatePage", R.layout.item_party_activities)
                .setResponseClass(PartyActivities.class);
    }

    @Override
    protected void convert(com.calrorio.adapter.ViewHolder holder, PartyActivities.Row data, int position) {
        TextView tv_name = (TextView) holder.findView(R.id.tv_no);
        tv_name.setText("标题：" + data.getTitle());
        TextView tv_date = (TextView) holder.findView(R.id.tv_date);
        if (TextUtils.isEmpty(data.getActiveDate())) {
            tv_date.setText("活动时间：");
        } else {
            try {
                // Parses the full date-time text and reformats it as year, month and day; if
                // parsing fails, the catch shows the raw string instead.
                Date date = dateTimeFormat.parse(data.getActiveDate());
                String dateStr = dateFormat.format(date);
                tv_date.setText("活动时间：" + dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                tv_date.setText("活动时间：" + data.getActiveDate());
            }
        }
        TextView tv_detail = (TextView) holder.findView(R.id.tv_detail);
        tv_detail.setText("发布党组织：" + data.getOrgName());
        TextView tv_grid = (TextView) holder.findView(R.id.tv_grid);
        // evaluateResult codes 0 to 4 map to a label and a colour; any other value sets neither.
        if (TextUtils.equals("0", data.getEvaluateResult())) {
            tv_grid.setText("未评价");
            tv_grid.setTextColor(Color.parseColor("#666666"));
        } else if (TextUtils.equals("1", data.getEvaluateResult())) {
            tv_grid.setText("开展");
            tv_grid.setTextColor(Color.parseColor("#e9a9a3"));
        } else if (TextUtils.equals("2", data.getEvaluateResult())) {
            tv_grid.setText("合格");
            tv_grid.setTextColor(Color.parseColor("#e6894c"));
        } else if (TextUtils.equals("3", data.getEvaluateResult())) {
            tv_grid.setText("良好");
            tv_grid.setTextColor(Color.parseColor("#c8412d"));
        } else if (TextUtils.equals("4", data.getEvaluateResult())) {
            tv_grid.setText("优秀");
            tv_grid.setTextColor(Color.parseColor("#c71214"));
        }
    }

    @Override
    protected List<PartyActivities.Row> parseResponse(Response<PartyActivities> response) {
        PartyActivities data = response.getData();
        List<PartyActivities.Row> rows = null;
        if (data != null) {
            // Recorded so removeSelectedRow can decrement it later.
            total = response.getData().getTotal();
            // Builds the header count as three coloured spans: the label, the number in red, and
            // the unit.
            numHint.setText(new SpanUtils(context)
                    .append("活动总数").setForegroundColor(0xFF333333)
                    .append(" " + StringUtils.defaultIfEmpty(response.getData().getTotal() + "", "0") + " ").setForegroundColor(0xFFD5403B)
                    .append("个").setForegroundColor(0xFF333333)
                    .create()
            );
            rows = data.getRows();
        }
        // Null when the response carried no data object.
        return rows;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // Paging and search values come from the base class and from the current search text.
        params.put("offset", super.getPageIndex() + "");
        params.put("limit", super.getPageSize() + "");
        params.put("searchValue", searchKeyword);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSwipeListView();
        // Inflated without a parent; it becomes list position 0 once added below.
        View header = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);

        final EditText searchView = (EditText) header.findViewById(R.id.searchView);
        searchView.setHint("活动标题/党组织名称");
        numHint = (TextView) header.findViewById(R.id.numHint);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only stores the text; the request reads it later through fillParams.
                searchKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own refresh 1500 ms later, and earlier posts are not
                // cancelled, so typing several characters triggers several refreshes, each using
                // the latest keyword.
                getListView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 1500);
            }
        });

        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);
        filterBtn.setVisibility(View.GONE);
        getListView().addHeaderView(header);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                Intent intent = new Intent(context, PartyActivitiesDetailActivity.class);
                // Subtracts one for the header: tapping the first activity gives position 1, which
                // maps to data index 0.
                intent.putExtra("id", ((PartyActivities.Row) getDataList().get(position - 1)).getId());
                intent.putExtra("title", "我的活动");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes with an empty keyword only when both the request code and the result code are
        // 111.
        if (requestCode == 111 && resultCode == 111) {
            searchKeyword = "";
            refreshData();
        }
    }

    /**
     * Replaces the base list view with a SwipeMenuListView inside refreshLayout. It runs first in
     * onViewCreated, so the header and click listener attached there through getListView() land on
     * the swipe list.
     */
    private void setupSwipeListView() {
        if (listView != null) {
            // Takes the original list out of the refresh layout without requesting a new layout
            // pass.
            refreshLayout.removeViewInLayout(listView);
        }
        swipeListView = new SwipeMenuListView(context);
        // Both -1 values are MATCH_PARENT, so the swipe list fills the refresh layout.
        refreshLayout.addView(swipeListView, new ViewGroup.LayoutParams(-1, -1));
        refreshLayout.setTargetView(swipeListView);
        // Reassigns the shared field so base-class code that uses listView now works on the swipe
        // list.
        listView = swipeListView;
        //创建滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete item, 75 dp wide, showing only an icon.
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(ScreenUtils.dp2px(context, 75));
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                deleteDialog = new AlertDialog.Builder(context).create();
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage("是否确认删除");
                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is looked up by the swipe menu's position when the user
                        // confirms, not when the menu is tapped.
                        PartyActivities.Row row = (PartyActivities.Row) getDataList().get(position);
                        selectedRow = row;
                        if (row != null) {
                            deleteActivity(row.getId());
                        }
                    }
                });
                deleteDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                deleteDialog.show();
                return false;
            }
        });
    }

    /**
     * 删除记录
     */
    public void removeSelectedRow() {
        // Removes by object, then redraws the adapter. The total is clamped at zero, so 5 becomes
        // 4, while 0 stays 0.
        getDataList().remove(selectedRow);
        getAdapter().notifyDataSetChanged();
        if (total >= 1) {
            total--;
        }
        // Rebuilds the same coloured count text as parseResponse, but from the local total.
        numHint.setText(new SpanUtils(context)
                .append("活动总数").setForegroundColor(0xFF333333)
                .append(" " + StringUtils.defaultIfEmpty(total + "", "0") + " ").setForegroundColor(0xFFD5403B)
                .append("个").setForegroundColor(0xFF333333)
                .create()
        );
    }

    /**
     * 删除活动
     *
     * @param id
     */
    private void deleteActivity(String id) {
        // Captured in a final local so the success callback restores the row this request was for,
        // even if another delete changed selectedRow while this request was in flight.
        final PartyActivities.Row row = selectedRow;
        showLoading();
        JSONObject object = new JSONObject();
        try {
            // Request body is a JSON object holding only the activity id.
            object.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .url("https://server.example/zhzlApp/dangjian/witOrgActivity/deleteActivity")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the loading indicator is hidden; the list and
                        // total stay as they were.
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.optString("success");
                                String errMsg = jsonObject.optString("errMsg");
                                // Only a success value of "1" removes the row locally; otherwise
                                // the server's errMsg is toasted. An empty or non-JSON reply
                                // changes nothing on screen.
                                if (TextUtils.equals(success, "1")) {
                                    ToastUtil2.showToast(context, "删除成功");
                                    selectedRow = row;
                                    removeSelectedRow();
                                } else {
                                    ToastUtil2.showToast(context, errMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing before the host goes away avoids leaking the dialog's window.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

}
