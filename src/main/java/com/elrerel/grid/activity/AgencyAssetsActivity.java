/*
 * Shows a paged, pull-to-refresh list of one organization's intangible and entrusted-agency asset
 * figures. The organization id arrives as the intent extra "id" and is sent with every list
 * request as oId, together with limit and offset from the base class's row count and page. Each
 * response is cast to AgencyAssets: its rows go to bindRowViews and its total goes into a header
 * line above the list. The header's count view is only created in onFragmentViewCreated, so
 * updateTotalHint must not run before that.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AgencyAssets;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class AgencyAssetsActivity extends ListRefreshActivity{
    private TextView numHint;
    private String totalText = "";
    private String orgId = "";
    @Override
    protected void initView() {
        // Read before super.initView() so anything the base class sets up there already sees the
        // id instead of the empty default; a missing extra leaves orgId null.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void bindItemData(ViewHolder holder, Object bindData, int i) {

        bindRowViews(holder, (AgencyAssets.RowsBean) bindData, i);
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("oId", orgId);
        params.put("limit", getmRow() + "");
        // Both paging values go out as strings; offset is the base class's page value itself, not
        // page times limit.
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        BaseListFragment.RequestConfig rc = getConfig("https://app.example/zhzlApp/organization/orgZcxxWxstzcList",
                R.layout.activity_organization, AgencyAssets.class);
        return rc;
    }

    //绑定数据
    protected void bindRowViews(ViewHolder holder,
                                AgencyAssets.RowsBean item, int index) {
        TextView text1 = holder.getView(R.id.text1);
        TextView text2 = holder.getView(R.id.text2);
        TextView text3 = holder.getView(R.id.text3);
        TextView tv_1 = holder.getView(R.id.tv_1);
        TextView tv_2 = holder.getView(R.id.tv_2);
        TextView tv_3 = holder.getView(R.id.tv_3);

        LinearLayout linear4 = holder.getView(R.id.linear4);
        LinearLayout linear5 =  holder.getView(R.id.linear5);
        LinearLayout linear6 =  holder.getView(R.id.linear6);
        LinearLayout linear7 =  holder.getView(R.id.linear7);

        // Set on every bind rather than once, so a row never shows lines four to seven; only the
        // three values filled below are visible.
        linear4.setVisibility(View.GONE);
        linear5.setVisibility(View.GONE);
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);

        LinearLayout linear =  holder.getView(R.id.linear);

        // Alternating stripes: indexes 0, 2, 4 get white and 1, 3, 5 get the tint 0xfff7f9fa.
        if( index%2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f9fa);
        }

        text1.setText("无形资产：");
        text2.setText("受托代理资产：");
        text3.setText("受托代理负债：");

        // Each amount goes through StringUtils.formatValue and then gets the 万元 unit appended,
        // while the three labels above stay fixed.
        tv_1.setText(StringUtils.formatValue(item.getIntangAssets())+ "万元");
        tv_2.setText(StringUtils.formatValue(item.getAgencyProperty())+ "万元");
        tv_3.setText(StringUtils.formatValue(item.getAgencyDebt())+ "万元");

    }

    @Override
    protected List transfromList(Response response) {
        // A null payload returns null and leaves the previous total on screen; otherwise the total
        // is stored as text, the header is refreshed, and the rows are handed back to the base
        // class.
        AgencyAssets agencyAssets = (AgencyAssets) response.getData();
        List<AgencyAssets.RowsBean> resultData = null;
        if (agencyAssets != null) {
            totalText = agencyAssets.getTotal() + "";
            updateTotalHint();
            resultData = agencyAssets.getRows();
        }
        return resultData;
    }

    @Override
    protected void onFragmentViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(rootView, savedInstanceState);
        //添加列表头部
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null,false);
        getListView().addHeaderView(headView);
        EditText searchView = (EditText) headView.findViewById(R.id.searchView);
        Button btnFilter = (Button) headView.findViewById(R.id.filterBtn);
        this.numHint = (TextView) headView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        btnFilter.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setTextColor(Color.WHITE);
        getCenterTextView().setText("代理资产");
    }

    /**
     * Builds black 共有代理资产信息, then totalText in red, then black 条; a total of 12 shows as
     * 共有代理资产信息12条 with only 12 in red.
     */
    public void updateTotalHint() {
        numHint.setText(new SpanUtils(context).append("共有代理资产信息").setForegroundColor(Color.BLACK).append(totalText).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK).create());

    }
}
