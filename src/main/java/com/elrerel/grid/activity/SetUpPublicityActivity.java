/*
 * Shows a paged list of establishment publicity records for one organization, whose id arrives as
 * the intent extra "id". The ListRefreshActivity base drives the flow: initRequestParams supplies
 * oId, limit and offset, and transfromList pulls rows and the total from each response.
 * transfromList also refreshes the count line in the header that onFragmentViewCreated adds.
 * bindItemData casts each item and renderRow fills in the business type and completion date.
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
import com.elrerel.grid.bean.response.SetUpPublicity;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 成立公示列表
 */
public class SetUpPublicityActivity extends ListRefreshActivity {
    /**
     * Assigned in onFragmentViewCreated; updateCountText needs it set before the first response
     * arrives.
     */
    private TextView countHint;


    /**
     * Replaced in initView by the "id" extra, which can leave it null when the extra is missing.
     */
    private String publicityId = "";

    private String total = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        SetUpPublicity.RowsBean row = (SetUpPublicity.RowsBean) item;
        renderRow(holder, row, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView so the id is in place before the base class continues its
        // setup.
        publicityId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // Page size and offset come from the base class counters, so paging stays in step with its
        // refresh and load-more handling.
        params.put("oId",publicityId);
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig(
                "https://app.example/zhzlApp/organization/clgsList",
                R.layout.activity_keyperson,
                SetUpPublicity.class);
    }

    protected void renderRow(ViewHolder holder, SetUpPublicity.RowsBean row, int position) {
        TextView name = (TextView) holder.findView(R.id.text1);
        TextView time = (TextView) holder.findView(R.id.text2);
        TextView type = (TextView) holder.findView(R.id.tv_1);
        TextView date = (TextView) holder.findView(R.id.tv_2);
        LinearLayout layout1 = (LinearLayout) holder.findView(R.id.linear3);
        LinearLayout layout2 = (LinearLayout) holder.findView(R.id.linear4);

        // Only two label/value pairs are used, so the third and fourth rows of the item layout are
        // hidden.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        name.setText("业务类型：");
        time.setText("办结日期：");
        // StringUtils.toText is applied to each server value before it is displayed.
        type.setText(StringUtils.toText(row.getBusinessType()));
        date.setText(StringUtils.toText(row.getEndDate()));
    }

    @Override
    protected List transfromList(Response response) {
        SetUpPublicity listResponse = (SetUpPublicity) response.getData();
        List<SetUpPublicity.RowsBean> rows = null;
        if (listResponse != null) {
            // A total of 12 becomes "12" and is shown right away in the header.
            total = listResponse.getTotal() + "";
            updateCountText();
            rows = listResponse.getRows();
        }
        // Null is returned when the response carries no data.
        return rows;
    }


    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);

        // The header's search box and filter button are hidden, leaving only the count line.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);

        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        countHint = (TextView) headerView.findViewById(R.id.numHint);

        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("成立公示");
        getCenterTextView().setTextColor(-1);
        setColor(getResources().getColor(R.color.background));
    }

    public void updateCountText() {
        // With total "12", the header reads 共有成立公示信息12条, with only 12 in red.
        countHint.setText(new SpanUtils(context).append("共有成立公示信息").setForegroundColor(Color.BLACK).append(total).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }
}
