/*
 * Lists a firm's tax rating records, sending the firm id from the "id" extra as "fId" along with
 * the page size. Each response is cast to TaxLevel in transfromList, which saves the total and
 * rewrites the header hint before returning the rows for fillRow to bind. Rows have no tap
 * handler. The header's search box and filter button are hidden, so only the count shows.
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
import com.calrorio.base.BaseListFragment.RequestConfig;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.TaxLevel;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class TaxLevelActivity extends ListRefreshActivity{

    /**
     * Header count label; assigned in onFragmentViewCreated and written by updateTotal.
     */
    private TextView totalHint;
    private String firmId;
    /**
     * Record total as text, replaced on each non-null response.
     */
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        // Items are cast to TaxLevel rows, so the list must hold only that type.
        fillRow(viewHolder, (TaxLevel.RowsBean) o, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView; null if the extra is missing.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map mapParams) {
        mapParams.put("fId", firmId);
        // Only the page size is sent; no offset parameter is added here.
        mapParams.put("limit", getmRow() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // Endpoint, row layout and response class; transfromList relies on getData being a
        // TaxLevel.
        return getConfig("https://grid-app.example/zhzlApp/firm/firmJyqkSwpjList", R.layout.item_tax_level, TaxLevel.class);
    }

    /**
     * Fills the year, rate, taxpayer id, evaluating office and publication date, each passed
     * through StringUtils.format.
     */
    protected void fillRow(ViewHolder vHolder, TaxLevel.RowsBean bean, int position) {

        TextView yearView,taxesRateView,taxpayerIdView,evaluateOfficeView,pubDateView;
        final View parentView = vHolder.getItemView();
        yearView = (TextView) parentView.findViewById(R.id.tv_year);
        taxesRateView = (TextView) parentView.findViewById(R.id.tv_taxesRate);
        taxpayerIdView = (TextView) parentView.findViewById(R.id.tv_taxpayerId);
        evaluateOfficeView = (TextView) parentView.findViewById(R.id.tv_evaluateOffice);
        pubDateView = (TextView) parentView.findViewById(R.id.tv_pubDate);
        LinearLayout linear = (LinearLayout) parentView.findViewById(R.id.linear);
        // Even positions are white and odd ones get the alternate colour, so position 3 gets the
        // alternate colour.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        yearView.setText(StringUtils.format(bean.getYear()));
        taxesRateView.setText(StringUtils.format(bean.getTaxesRate()));
        taxpayerIdView.setText(StringUtils.format(bean.getTaxpayerId()));
        evaluateOfficeView.setText(StringUtils.format(bean.getEvaluateOffice()));
        pubDateView.setText(StringUtils.format(bean.getPubDate()));

    }

    @Override
    protected List transfromList(Response response) {
        TaxLevel tes = (TaxLevel) response.getData();
        if (tes != null) {
            // The total becomes text by concatenation, e.g. 7 becomes "7".
            total = tes.getTotal() + "";
            List<TaxLevel.RowsBean> datas = tes.getRows();
            updateTotal();
            return datas;
        }
        // With no payload, total and the hint stay as they were and null is returned.
        return null;
    }


    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Same shared header layout as the other firm lists, with its search and filter controls
        // hidden below.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchEdit = (EditText) headerView.findViewById(R.id.searchView);
        Button btn = (Button) headerView.findViewById(R.id.filterBtn);
        totalHint = (TextView) headerView.findViewById(R.id.numHint);
        searchEdit.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("税务等级");
    }

    public void updateTotal() {
        // The count is shown in red between black text, e.g. 共有信息7条.
        totalHint.setText(new SpanUtils(context)
                .append("共有信息")
                .setForegroundColor(Color.BLACK)
                .append(total)
                .setForegroundColor(Color.RED)
                .append("条")
                .setForegroundColor(Color.BLACK)
                .create());

    }
}
