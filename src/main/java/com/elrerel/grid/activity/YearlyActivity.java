/*
 * Shows a paged, pull-to-refresh list of yearly inspection entries, each a year and an inspection
 * result, for the organisation named by the "id" intent extra. The base list screen gets its
 * endpoint and shared row layout from refreshViewConfig and its query from initRequestParams. It
 * hands each response to transfromList, which returns the rows and records the total. bindItemData
 * then draws each row through bindRowView. The total is shown in a header whose hint view is set
 * in onFragmentViewCreated and must exist before the first response.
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
import com.elrerel.grid.bean.response.Yearly;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class YearlyActivity extends ListRefreshActivity {

    /**
     * Null until onFragmentViewCreated runs; updateTotalHint writes to it.
     */
    private TextView numHintView;

    private String orgId = "";
    /**
     * Count from the last response that had data, kept as a string; empty until then.
     */
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        bindRowView(holder, (Yearly.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // A missing extra makes orgId null instead of "". It is set before super.initView()
        // continues setup.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {
        map.put("oId", orgId);
        map.put("limit", getmRow() + "");
        // offset carries getmPage() unchanged, not multiplied by the row count.
        map.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {

        return getConfig(
                "https://grid.example/zhzlApp/organization/orgJcxxNjjgList",
                R.layout.activity_keyperson, Yearly.class);
    }

    protected void bindRowView(ViewHolder holder, Yearly.RowsBean bean, int position) {
        TextView text1 = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        LinearLayout linear3 = (LinearLayout) holder.findView(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) holder.findView(R.id.linear4);
        // Only the first two label/value rows of the shared layout are used, so the other two are
        // hidden.
        linear3.setVisibility(View.GONE);
        linear4.setVisibility(View.GONE);
        text1.setText("年度:");
        text2.setText("年检结果:");
        tv1.setText(StringUtils.toDisplayText(bean.getJcYear()));
        tv2.setText(StringUtils.toDisplayText(bean.getAsResult()));
    }

    @Override
    protected List transfromList(Response response) {
        Yearly data = (Yearly) response.getData();
        List list = null;
        // A response without data yields a null list and leaves total and the header text
        // unchanged.
        if (data != null) {
            total = data.getTotal() + "";
            updateTotalHint();
            list = data.getRows();
        }
        return list;
    }


    @Override
    protected void onFragmentViewCreated(View fragmentEntity, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fragmentEntity, savedInstanceState);

        // Added as a ListView header, so it scrolls with the rows and sits before the first one.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        numHintView = (TextView) headerView.findViewById(R.id.numHint);

        // The search field and filter button are hidden, leaving just the count hint.
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    public void updateTotalHint() {

        // For example, total "7" shows the prefix in black, "7" in red and the closing character
        // in black.
        numHintView.setText(new SpanUtils(context)
                .append("共有年检信息").setForegroundColor(Color.BLACK)
                .append(total).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create());
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("年检结果");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

}
