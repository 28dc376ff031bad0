/*
 * Lists a firm's tax revenue records page by page and opens a detail screen when a row is tapped.
 * The firm id arrives as the "id" intent extra and is sent as the "fId" request parameter along
 * with the page size. Each response is unpacked in transfromList, which stores the record total
 * and rewrites the header hint before handing the rows back for binding in fillRow. updateTotal
 * writes into the count view that onFragmentViewCreated looks up, so the header has to exist
 * before any response is unpacked.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment.RequestConfig;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.TaxInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class TaxInfoActivity extends ListRefreshActivity{

    /**
     * Count label inside the list header; null until onFragmentViewCreated assigns it, and
     * updateTotal writes to it.
     */
    private TextView totalHint;
    private String firmId;
    /**
     * Record total from the last response, kept as text so it can be appended straight into the
     * hint; empty until the first response.
     */
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        // Casts each item to a revenue row, so the list must hold only TaxInfo rows or this throws
        // ClassCastException.
        fillRow(viewHolder, (TaxInfo.RowsBean) o, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView; firmId is null when the extra is absent, and that null is
        // then put as the fId value.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map mapParams) {
        mapParams.put("fId", firmId);
        // Page size from getmRow, sent as text; no offset parameter is added here.
        mapParams.put("limit", getmRow() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // Pairs the revenue-list endpoint with the row layout and TaxInfo as the response class;
        // transfromList casts getData to that same class.
        return getConfig("https://grid-app.example/zhzlApp/firm/firmJyqkRevenueList", R.layout.item_tax_info, TaxInfo.class);
    }

    /**
     * Binds one revenue row: the levy item, the revenue sum with a ten-thousand-yuan unit suffix,
     * and the rate date, each passed through StringUtils.format.
     */
    protected void fillRow(ViewHolder vHolder, TaxInfo.RowsBean bean, int position) {

        TextView hsModeNameView,revenueSumView,rateDateView;
        final View parentView = vHolder.getItemView();
        hsModeNameView = (TextView) parentView.findViewById(R.id.tv_hsModeName);
        revenueSumView = (TextView) parentView.findViewById(R.id.tv_revenueSum);
        rateDateView = (TextView) parentView.findViewById(R.id.tv_rateDate);
        LinearLayout linear = (LinearLayout) parentView.findViewById(R.id.linear);
        // Alternates backgrounds by position: even positions (0, 2, ...) are white and odd ones
        // get the alternate colour.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        hsModeNameView.setText(StringUtils.format(bean.getLevyItems()));
        // The unit suffix is appended after formatting, so it shows whatever format returns.
        revenueSumView.setText(StringUtils.format(bean.getRevenueSum()) + "万元");
        rateDateView.setText(StringUtils.format(bean.getRateDate()));

    }

    @Override
    protected List transfromList(Response response) {
        TaxInfo tes = (TaxInfo) response.getData();
        if (tes != null) {
            // Concatenation turns the total into text, e.g. 42 becomes "42".
            total = tes.getTotal() + "";
            List<TaxInfo.RowsBean> datas = tes.getRows();
            // The hint is refreshed on every non-null response, before the rows are returned.
            updateTotal();
            return datas;
        }
        // A null payload leaves total and the hint unchanged and returns null.
        return null;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("税收");
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Reuses the shared list header layout; its search box and filter button are hidden below,
        // so only the count hint shows.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchEdit = (EditText) headerView.findViewById(R.id.searchView);
        Button btn = (Button) headerView.findViewById(R.id.filterBtn);
        totalHint = (TextView) headerView.findViewById(R.id.numHint);
        searchEdit.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Once a header is added, the ListView wraps the adapter, so position counts the
            // header row; tapping the header yields null item data and is ignored by the check
            // below.
            TaxInfo.RowsBean bean = (TaxInfo.RowsBean) parent.getAdapter().getItem(position);
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(context,TaxInfoDetailActivity.class);
            // The whole row goes in as a Serializable extra; TaxInfoDetailActivity reads it back
            // under the same "row" key.
            intent.putExtra("row",bean);
            startActivity(intent);
            }
        });
    }

    public void updateTotal() {
        // Builds a three-part span with the count in red between black text, e.g. total "42" reads
        // 共有税收信息42条.
        totalHint.setText(new SpanUtils(context)
                .append("共有税收信息")
                .setForegroundColor(Color.BLACK)
                .append(total)
                .setForegroundColor(Color.RED)
                .append("条")
                .setForegroundColor(Color.BLACK)
                .create());

    }
}
