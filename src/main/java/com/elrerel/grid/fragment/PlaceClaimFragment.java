/*
 * Shows a paged list of place-claim rows and lets the user filter it, open a row's detail screen,
 * and pick rows for a batch action. The base list fragment builds each request through fillParams
 * using the keyword, claim level and month fields, then passes the reply to parseResponse and each
 * row to convert. The search button and the month popup change those fields and call refreshData,
 * and a successful return from the detail screen reloads the list. The hosting activity controls
 * selection mode through enableSelection, disableSelection and selectAllLoaded, and reads the
 * result with getCheckedIds.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PlaceSummaryClaimActivity;
import com.elrerel.grid.activity.PlaceSummaryListActivity;
import com.elrerel.grid.bean.response.PlaceClaim;
import com.elrerel.grid.bean.response.PlaceClaim.RowsBean;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.zhy.http.okhttp.callback.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 场所认领列表
 */

public class PlaceClaimFragment extends BaseListFragment<PlaceClaim,
        PlaceClaim.RowsBean> {

    /**
     * Empty strings for these three filters are sent as they are, so each request always carries
     * all three keys.
     */
    private String keyword = "";//过滤词
    private String claimLevel = "";//认领级别
    private String month = "";//月份
    private ViewGroup rootView;
    /**
     * Decides whether convert shows each row's check box; changed only through toggleEmptyView.
     */
    private boolean checkable;
    /**
     * Last non-error reply, kept so refreshTotalHint can read its total.
     */
    private PlaceClaim claimData;
    private TextView numHintView;
    private Button monthButton;
    private PopupWindow popupWindow;
    private PlaceSummaryListActivity placeActivity;
    /**
     * Maps a row's position in the loaded data list to that row's id; positions refer to the
     * current list, so the map is cleared whenever a new load starts.
     */
    private Map<Integer, String> checkedIds = new HashMap<>();

    @Override
    protected void fillParams(Map<String, String> params) {
        // placeActivity is assigned only here, so showOptionsPopup needs at least one request to
        // have been built before it runs.
        placeActivity = (PlaceSummaryListActivity) getActivity();
        params.put("limit", "" + super.getPageSize());
        params.put("keyword", keyword);
        params.put("claimLevel", claimLevel);
        params.put("month", month);
    }

    public void setClaimLevel(String claimLevel) {
        this.claimLevel = claimLevel;
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://api.example/zhzlApp/place/placeCommon/claimList",
                R.layout.place_summary_claim_item)
                .setResponseClass(PlaceClaim.class);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final RowsBean item,
                           final int position) {

        // The listener is replaced before setChecked, so on a recycled view the setChecked
        // callback writes to this row's position, not the previous row's.
        final CheckBox checkBox = (CheckBox) viewHolder.findView(R.id.check_box);
        if (checkable) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                if (isChecked) {
                    checkedIds.put(position, item.getId());
                } else {
                    checkedIds.remove(position);
                }
            }
        });
        // Check state comes from checkedIds and not from the view, because list views are reused
        // while scrolling.
        if (checkedIds.containsKey(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }


        TextView textView1 = (TextView) viewHolder.findView(R.id.textView1);
        textView1.setText("场所名称：");
        TextView textView2 = (TextView) viewHolder.findView(R.id.textView2);
        textView2.setText(item.getPlaceName());
        TextView textView4 = (TextView) viewHolder.findView(R.id.textView4);
        textView4.setText("场所详址：");
        TextView textView7 = (TextView) viewHolder.findView(R.id.textView7);
        textView7.setText(item.getPlaceAddr());
        TextView textView5 = (TextView) viewHolder.findView(R.id.textView5);
        textView5.setText("场所类型：");
        TextView textView6 = (TextView) viewHolder.findView(R.id.textView6);
        // Type is shown as "parent type/type", built from two fields of the row.
        textView6.setText(item.getPlaceTypeMaxName() + "/" + item
                .getPlaceTypeName());

    }

    @Override
    protected List<RowsBean> parseResponse(Response<PlaceClaim> response) {
        // A reply with an error message never yields rows; only "requestLimits" gets a dialog, and
        // every other error just returns null.
        if (response.getErrMsg() != null) {
            if (response.getErrMsg().equals("requestLimits")) {
                // The dialog can't be cancelled, and its only button closes the hosting activity,
                // so the user can't go on querying.
                new AlertDialog.Builder(context).setTitle("警告").setMessage
                        ("您的账号今日查询已达到上限，系统已限制该查询。")
                        .setPositiveButton("确定", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface
                                                        dialog,
                                                int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelable(false).show();
            }
        } else {
            if (response.getData() != null) {
                // An empty page still returns an empty list after the toast, so the total hint is
                // updated either way.
                if (response.getData().getRows().size() == 0) {
                    ToastUtil2.showToast(context, "无更多数据");
                }
                claimData = response.getData();
                refreshTotalHint();
                return response.getData().getRows();
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The popup is later shown centred on this window root view.
        rootView = (ViewGroup) view.getRootView();
        View headView = getActivity().getLayoutInflater().inflate(R.layout
                .item_place_summary_out_header, null, false);
        // With a header added, list positions are shifted by one and the header's own position
        // maps to no row.
        getListView3().addHeaderView(headView);
        final EditText searchEdit = (EditText) headView.findViewById(R.id
                .searchView);
        searchEdit.setHint("场所名称");
        searchEdit.setText(keyword);
        numHintView = (TextView) headView.findViewById(R.id.numHint);
        headView.findViewById(R.id.filterBtn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is read only when the filter button is pressed, not as the user
                // types.
                keyword = searchEdit.getText().toString();
                refreshData();
            }
        });
        monthButton = (Button) headView.findViewById(R.id.filterBtn2);
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthPicker();
            }
        });

        getListView3().setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                RowsBean bean = (RowsBean) adapterView.getAdapter().getItem
                        (position);
                // The header row has no item behind it, so clicks on it get null here and are
                // ignored.
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(context, PlaceSummaryClaimActivity
                        .class);
                intent.putExtra("bean", bean);
                intent.putExtra("claimLevel", claimLevel);
                // Request code 0 is matched in onActivityResult to reload the list after the
                // detail screen reports success.
                startActivityForResult(intent, 0);
            }
        });
    }

    public void refreshTotalHint() {
        // Builds black and red spans around the total; for a total of 25 the red part is "25".
        // claimData must already be set, which parseResponse does before calling this.
        CharSequence hintText = new SpanUtils(context)
                .append("本网格现已采集").setForegroundColor(Color.BLACK).append("" + claimData.getTotal()).setForegroundColor(Color
                        .RED).append("家").setForegroundColor(Color.BLACK).create();
        numHintView.setText(hintText);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the check-box visibility flag and redraws the visible rows so the change shows at once.
     */
    public void toggleEmptyView(boolean checkable) {
        this.checkable = checkable;
        getAdapter3().notifyDataSetChanged();
    }

    /**
     * Starting selection mode always begins with nothing checked.
     */
    public void enableSelection() {
        checkedIds.clear();
        toggleEmptyView(true);
    }

    public void disableSelection() {
        checkedIds.clear();
        toggleEmptyView(false);
    }

    /**
     * Checks every row loaded so far, using data-list indices 0 to n-1, the same keys convert uses
     * for its positions.
     */
    public void selectAllLoaded() {
        List<RowsBean> dataList = getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                RowsBean rowsBean = dataList.get(i);
                checkedIds.put(i, rowsBean.getId());
            }
        }
        getAdapter3().notifyDataSetChanged();
    }

    @Override
    protected void onLoadStart() {
        // A new load replaces the list, so stored positions would point at the wrong rows; the
        // current mode is kept.
        checkedIds.clear();
        toggleEmptyView(checkable);
    }

    /**
     * Joins the checked ids with commas and drops the trailing one, e.g. ids "7" and "9" give
     * "7,9" and no selection gives "". Order follows the map's iteration, not the list.
     */
    public String getCheckedIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : checkedIds.values()) {
            sb.append(id).append(",");
        }
        String string = sb.toString();
        if (string.endsWith(",")) {
            return string.substring(0, string.length() - 1);
        }
        return string;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen started with code 0 triggers a reload.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //刷新
            refreshData();
        }
    }

    /**
     * Public entry point for the host activity to refetch with the current filters.
     */
    public void reload() {
        refreshData();
    }

    private void showMonthPicker() {
        // Index 0 means all months and indices 1 to 12 match the month numbers, which the popup's
        // click handler relies on.
        String[] strings = new String[]{"全部", "1月", "2月", "3月", "4月",
                "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
        showOptionsPopup("请选择月份", Arrays.asList(strings));
    }

    public void showOptionsPopup(String title,
                                 final List<String> options) {
        // Any popup still open is closed first so only one is ever shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout
                .pop_people, null);
        int width = placeActivity.getWindowManager().getDefaultDisplay()
                .getWidth();
        // Width is three quarters of the screen width and height equals the full width; a
        // 1080-pixel-wide screen gives 810 by 1080.
        popupWindow = new PopupWindow(contentView, width - width / 4,
                width);

        // Dims the activity behind the popup; the dismiss listener below restores full opacity.
        WindowAlphaUtil.setWindowAlpha(placeActivity.getWindow(), .5f);

        ((ImageButton) contentView.findViewById(R.id.event_close)).setOnClickListener(new
                View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field after closing so later code doesn't treat the old popup as
                // open.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        ((TextView) contentView.findViewById(R.id.title)).setText
                (title);
        ListView listView = (ListView) contentView.findViewById(R.id
                .grid_listView);
        listView.setAdapter(new CommonAdapter<String>(context,
                options,
                R.layout.text_view) {
            @Override
            public void convert(ViewHolder viewHolder, String item,
                                int position) {
                ((TextView) viewHolder.findView(R.id.text)).setText
                        (item);
            }
        });
        listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                if (options != null && !options.isEmpty()) {
                    // The click position is turned into the month filter: 0 clears it, 3 gives
                    // "03", 11 gives "11", and the button shows "3月" or "11月".
                    if (position == 0) {
                        PlaceClaimFragment.this.month = "";
                        monthButton.setText("全部");
                    } else {
                        if (position < 10) {
                            PlaceClaimFragment.this.month = "0" + position;
                        } else {
                            PlaceClaimFragment.this.month = "" + position;
                        }
                        monthButton.setText(position + "月");
                    }
                    refreshData();
                }
                // Dismissing here also fires the dismiss listener, which undims the window.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow
                .OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(placeActivity.getWindow(),
                        1.0f);
            }
        });
        // The root view only supplies the window token; the popup sits centred on the screen.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open popup so it doesn't outlive the fragment.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
