/*
 * Shows a paged list of one firm's shareholders, whose firm id arrives as the intent extra "id"
 * and is sent as fId. The ListRefreshActivity base requests pages with the parameters built here,
 * and transfromList extracts the rows and the total. The total updates the count line in the
 * header added in onFragmentViewCreated. Each row shows name, type and contribution ratio, and
 * tapping a row opens ShareHolderDetailActivity with that row as the "row" extra.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.ShareholderInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class ShareholderInfoActivity extends ListRefreshActivity {
    /**
     * Set in onFragmentViewCreated and used by updateCountText whenever a response arrives.
     */
    private TextView countHint;


    private String firmId="";

    private String total = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        ShareholderInfo.RowsBean row = (ShareholderInfo.RowsBean) item;
        renderRow(holder, row, position);
    }

    @Override
    protected void initView() {
        // Taken before super.initView; a missing extra leaves firmId null for the request.
        firmId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // The limit and offset values come from the base class paging counters.
        params.put("fId",firmId);
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Binds the list endpoint, the per-row layout and the response class that the base parses
        // into.
        return getConfig(
                "https://app.example/zhzlApp/firm/gdxxList",
                R.layout.activity_shareholder,
                ShareholderInfo.class);
    }

    /**
     * Each shown value passes through StringUtils.toText, and the ratio is displayed exactly as
     * the server sent it.
     */
    protected void renderRow(ViewHolder holder, ShareholderInfo.RowsBean row, int position) {
        TextView nameView = (TextView) holder.findView(R.id.name);
        TextView typeView = (TextView) holder.findView(R.id.type);
        TextView scaleView = (TextView) holder.findView(R.id.scale);
        nameView.setText(StringUtils.toText(row.getStockhName()));
        typeView.setText(StringUtils.toText(row.getStockhType()));
        scaleView.setText(StringUtils.toText(row.getContriRatio()));
    }

    @Override
    protected List transfromList(Response response) {
        ShareholderInfo listResponse = (ShareholderInfo) response.getData();
        List<ShareholderInfo.RowsBean> rows = null;
        if (listResponse != null) {
            // For example a total of 7 is stored as "7" and shown in the header at once.
            total = listResponse.getTotal() + "";
            updateCountText();
            rows = listResponse.getRows();
        }
        // Null is returned when the response has no data.
        return rows;
    }


    @Override
    protected void initHead() {
        getCenterTextView().setText("股东信息");
        getCenterTextView().setTextColor(-1);
        setColor(getResources().getColor(R.color.background));
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);

        // The shared header is added with its search box and filter button hidden, so only the
        // count line shows.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);

        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        countHint = (TextView) headerView.findViewById(R.id.numHint);

        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);

        // The row is passed whole as an extra, so ShareholderInfo.RowsBean has to stay
        // serializable for the detail screen to read it.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through parent.getAdapter() keeps the position aligned with the header
                // offset. A tap on the header yields its item, null here, and opens nothing.
                ShareholderInfo.RowsBean row= (ShareholderInfo.RowsBean) parent.getAdapter().getItem(position);
                if (row == null) {
                    return;
                }
                Intent intent=new Intent(context, ShareHolderDetailActivity.class);
                intent.putExtra("row",row);
                startActivity(intent);
            }
        });
    }

    public void updateCountText() {
        // With total "7", the header reads 本企业共有股东7人, with only 7 in red.
        countHint.setText(new SpanUtils(context).append("本企业共有股东").setForegroundColor(Color.BLACK).append(total).setForegroundColor(Color.RED).append("人").setForegroundColor(Color.BLACK).create());
    }
}
