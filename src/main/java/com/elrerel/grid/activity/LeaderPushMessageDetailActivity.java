package com.elrerel.grid.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.LeaderPushMessageDetail;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.BadgeView;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class LeaderPushMessageDetailActivity extends ListRefreshActivity {


    private String title = "";
    /**
     * Text form of the latest reply's total. It is kept between replies, so the count line changes
     * only when data arrives.
     */
    private String total = "";
    private String deptId = "";

    private TextView numHintText;

    @Override
    protected void bindItemData(ViewHolder holder, Object itemData, int position) {
        fillRowItem(holder, (LeaderPushMessageDetail.RowsBean) itemData, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView() so that deptId is already set for anything the base setup
        // starts.
        deptId = getIntent().getStringExtra("deptId");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // A missing deptId is sent as an empty string. limit and offset come from the base class's
        // row and page counters.
        params.put("deptId", StringUtils.nullToEmpty(deptId));
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://api.example/zhzlApp/event/v2/eventJd/sjcxByLeaderDept",
                R.layout.item_event_search, LeaderPushMessageDetail.class);
    }

    /**
     * Every row hides the tag view and puts fixed labels before the description, report time and
     * grid. Only the grid name and the state are guarded against null.
     */
    protected void fillRowItem(ViewHolder holder, LeaderPushMessageDetail.RowsBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_yjaTag)).setVisibility(View.GONE);
        ((TextView) holder.getView(R.id.tv_no)).setText(bean.getNo());
        ((TextView) holder.getView(R.id.tv_description)).setText("事件描述：" + bean.getDescription());

        ((TextView) holder.getView(R.id.tv_date)).setText("上报时间：" + bean.getStartDate());

        ((TextView) holder.getView(R.id.tv_grid)).setText("所属网格：" + StringUtils.nullToEmpty(bean.getGridName()));


        BadgeView tv_acceptCsDay = (BadgeView) holder.getView(R.id.tv_acceptCsDay);
        // TextUtils.equals treats null as unequal, so a missing flag hides the badge. Only the
        // exact value "1" shows it, in the accept colour.
        if (TextUtils.equals(bean.getAcceptCsFlag(), "1")) {
            tv_acceptCsDay.setVisibility(View.VISIBLE);
            tv_acceptCsDay.setText(bean.getAcceptCsDay());
            tv_acceptCsDay.setBadgeStyle(9, R.color.event_accept);
        } else {
            tv_acceptCsDay.setVisibility(View.GONE);
        }

        BadgeView tv_dealCsDay = (BadgeView) holder.getView(R.id.tv_dealCsDay);
        // Same rule for the deal badge: only "1" shows it, in the deal colour.
        if (TextUtils.equals(bean.getDealCsFlag(), "1")) {
            tv_dealCsDay.setVisibility(View.VISIBLE);
            tv_dealCsDay.setText(bean.getDealCsDay());
            tv_dealCsDay.setBadgeStyle(9, R.color.event_deal);
        } else {
            tv_dealCsDay.setVisibility(View.GONE);
        }


        ((TextView) holder.getView(R.id.tv_state)).setText(StringUtils.nullToEmpty(bean.getPassCqStateName()));


    }

    @Override
    protected List<LeaderPushMessageDetail.RowsBean> transfromList(Response response) {
        List<LeaderPushMessageDetail.RowsBean> rowsBeanList = null;
        // When the data part is null, the method returns null and leaves total and the count line
        // untouched.
        LeaderPushMessageDetail leaderPushMessageDetail = (LeaderPushMessageDetail) response.getData();
        if (leaderPushMessageDetail != null) {
            // Turning total into text lets updateTotalHint append it; for example, a total of 37
            // becomes "37".
            total = leaderPushMessageDetail.getTotal() + "";
            updateTotalHint();
            rowsBeanList = leaderPushMessageDetail.getRows();
        }
        return rowsBeanList;
    }

    @Override
    protected void onFragmentViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(rootView, savedInstanceState);
        // Inflated without a parent and added as a list header. This is why the click handler
        // below offsets positions.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);

        final EditText searchView = (EditText) headerView.findViewById(R.id.searchView);

        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);

        // numHintText is assigned only here, so updateTotalHint depends on this header existing
        // before the first reply is converted.
        numHintText = (TextView) headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so positions are shifted by one
                if (position < 1) {
                    return;
                }
                // Position 3 maps to getmList().get(2), the third loaded row.
                LeaderPushMessageDetail.RowsBean item = (LeaderPushMessageDetail.RowsBean) getmList().get(position - 1);
                TodoDetailActivity.start(context,item.getId());
            }
        });

    }


    @Override
    protected void initHead() {
        // Stored for the count line as well as shown in the head bar.
        title = getIntent().getStringExtra("title");
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(0xffffffff);

    }


    public void updateTotalHint() {
        // Builds one styled line with the fixed words and title in black and the total in red. For
        // example, with total "37", only "37" is red.
        numHintText.setText(new SpanUtils(context).append("共有").setForegroundColor(0xff000000)
                .append(title).setForegroundColor(0xff000000).append("信息").setForegroundColor(0xff000000)
                .append(total).setForegroundColor(0xffff0000)
                .append("条").setForegroundColor(0xff000000).create());
    }

}
