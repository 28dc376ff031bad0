/*
 * Paged list of net-asset figures for one organization, using the refresh-list base class. The
 * base class is given the endpoint, item layout and response type, and gets request parameters
 * (organization id, page size and offset) from initRequestParams. Each response is unwrapped in
 * transfromList, which also updates the total shown in a header added above the list. Each row
 * reuses a generic layout: the unused lines are hidden, three label/value pairs are filled in, and
 * the background alternates per row.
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
import com.elrerel.grid.bean.response.NetAssets;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class NetAssetsActivity extends ListRefreshActivity {

    /**
     * Organization id from the "id" extra, sent as the "oId" parameter.
     */
    private String orgId = "";
    private TextView numHintView;// 净资产信息条数提示
    /**
     * Total record count from the last response, kept as text for the header hint.
     */
    private String total = "";

    @Override
    protected void initView() {
        // Read before super.initView so the id is set before the base class continues its setup.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void bindItemData(ViewHolder helper, Object item, int position) {
        bindAssetRow(helper, (NetAssets.RowsBean) item, position);
    }

    @Override
    protected void initRequestParams(Map map) {

        map.put("oId", orgId);
        // Page size and offset come from the base class's paging counters.
        map.put("limit", "" + getmRow());
        map.put("offset", "" + super.getmPage());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Endpoint, row layout and the class the response body is parsed into.
        return getConfig("https://api.example/zhzlApp/organization/orgZcxxJzcList", R.layout.activity_organization, NetAssets.class);
    }

    protected void bindAssetRow(ViewHolder helper, NetAssets.RowsBean item, int position) {
        TextView text1 = (TextView) helper.findView(R.id.text1);
        TextView text2 = (TextView) helper.findView(R.id.text2);
        TextView text3 = (TextView) helper.findView(R.id.text3);
        TextView tv1 = (TextView) helper.findView(R.id.tv_1);
        TextView tv2 = (TextView) helper.findView(R.id.tv_2);
        TextView tv3 = (TextView) helper.findView(R.id.tv_3);

        LinearLayout linear4 = (LinearLayout) helper.findView(R.id.linear4);
        LinearLayout linear5 = (LinearLayout) helper.findView(R.id.linear5);
        LinearLayout linear6 = (LinearLayout) helper.findView(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) helper.findView(R.id.linear7);
        // The shared row layout has seven lines; only the first three are used here.
        linear4.setVisibility(View.GONE);
        linear5.setVisibility(View.GONE);
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);
        LinearLayout linear = (LinearLayout) helper.findView(R.id.linear);
        // Rows alternate in colour by position, e.g. row 0 is white, row 1 light grey and row 2
        // white again.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }

        text1.setText("非限定性净资产：");
        text2.setText("限定性净资产：");
        text3.setText("净资产合计：");
        // Each amount is run through StringUtils.format and given the ten-thousand-yuan unit
        // suffix.
        tv1.setText(StringUtils.format(item.getNoDefinNetAsset()) + "万元");
        tv2.setText(StringUtils.format(item.getDefinNetAsset()) + "万元");
        tv3.setText(StringUtils.format(item.getNteAssetSum()) + "万元");
    }

    @Override
    protected List transfromList(Response response) {

        // Returns null when the response carries no data; otherwise it stores the total, refreshes
        // the hint and returns the rows.
        List<NetAssets.RowsBean> mList = null;

        NetAssets netAssets = (NetAssets) response.getData();
        if (netAssets != null) {
            total = "" + netAssets.getTotal();
            updateTotalHint();
            mList = netAssets.getRows();
        }
        return mList;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);

        // The header comes from the people-list layout, with its search box and filter button
        // hidden so only the count hint remains.
        View hearderView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(hearderView);

        EditText searchView = (EditText) hearderView.findViewById(R.id.searchView);
        Button filterBtn = (Button) hearderView.findViewById(R.id.filterBtn);

        numHintView = (TextView) hearderView.findViewById(R.id.numHint);

        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("净资产");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    public void updateTotalHint() {
        // Builds black text with the total in red, e.g. a total of 25 shows with "25" in red.
        CharSequence spanText = new SpanUtils(context).append("共有净资产信息").setForegroundColor(Color.BLACK).append(total).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create();
        numHintView.setText(spanText);
    }
}
