/*
 * Shows a paged, refreshable list of equity-change records for one firm, whose id arrives in the
 * launching intent's "id" extra. The ListRefreshActivity base supplies the request config and
 * paging values: initRequestParams adds the firm id, page size and page value to each request, and
 * transfromList turns the parsed EquityChange response into the list rows. transfromList also
 * stores the total and writes it into the count hint in the list header, which
 * onFragmentViewCreated inflates. bindRowView reuses a seven-slot row layout for four label/value
 * pairs with alternating backgrounds.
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
import com.elrerel.grid.bean.response.EquityChange;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class EquityChangeActivity extends ListRefreshActivity {
    /**
     * Starts empty so a request never carries a null firm id field, even before initView reads the
     * intent.
     */
    private String firmId = "";
    /**
     * Kept as a string because it is appended straight into the count hint text; an empty value
     * shows no number.
     */
    private String total="";

    private TextView countHint;
    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        bindRowView(holder, (EquityChange.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // Read before delegating to super.initView(), so the id is already set when the base class
        // goes on to build its requests.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {
        map.put("fId", firmId);
        map.put("limit", getmRow() + "");
        // Paging values come from the base class: the page size as limit and its page value as
        // offset, both sent as strings.
        map.put("offset", super.getmPage() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        return getConfig("https://api.example/zhzlApp/firm/firmJyqkGqbgxxList", R.layout.activity_organization, EquityChange.class);
    }

    protected void bindRowView(ViewHolder viewHolder, EquityChange.RowsBean item, int position) {
        TextView text1 = (TextView) viewHolder.findView(R.id.text1);
        TextView text2 = (TextView) viewHolder.findView(R.id.text2);
        TextView text3 = (TextView) viewHolder.findView(R.id.text3);
        TextView text4 = (TextView) viewHolder.findView(R.id.text4);
        TextView text5 = (TextView) viewHolder.findView(R.id.text5);
        TextView text6 = (TextView) viewHolder.findView(R.id.text6);
        TextView text7 = (TextView) viewHolder.findView(R.id.text7);

        TextView tv1 = (TextView) viewHolder.findView(R.id.tv_1);
        TextView tv2 = (TextView) viewHolder.findView(R.id.tv_2);
        TextView tv3 = (TextView) viewHolder.findView(R.id.tv_3);
        TextView tv4 = (TextView) viewHolder.findView(R.id.tv_4);
        TextView tv5 = (TextView) viewHolder.findView(R.id.tv_5);
        TextView tv6 = (TextView) viewHolder.findView(R.id.tv_6);
        TextView tv7 = (TextView) viewHolder.findView(R.id.tv_7);

        LinearLayout linear = (LinearLayout) viewHolder.findView(R.id.linear);
        //判断添加背景色
        if(position % 2 ==0){
            linear.setBackgroundColor(0xffffffff);
        }else {
            linear.setBackgroundColor(0xFFF7F8FA);
        }

        LinearLayout linear5 = (LinearLayout) viewHolder.findView(R.id.linear5);
        LinearLayout linear6 = (LinearLayout) viewHolder.findView(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) viewHolder.findView(R.id.linear7);
        // The layout has seven label/value slots; this record uses only the first four, so slots
        // five to seven are hidden on every bind, including recycled rows.
        linear5.setVisibility(View.GONE);
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);

        text1.setText("股东：");
        text2.setText("股东变更日期：");
        text3.setText("变更前股权比例：");
        text4.setText("变更后股权比例：");

        // Every value goes through StringUtils.toDisplayText before display, so each field gets
        // the same handling whatever the server returns.
        tv1.setText(StringUtils.toDisplayText(item.getStockholder()));
        tv2.setText(StringUtils.toDisplayText(item.getStockChangeDate()));
        tv3.setText(StringUtils.toDisplayText(item.getBefChangeEqratio()));
        tv4.setText(StringUtils.toDisplayText(item.getAftChangeEqratio()));

    }

    @Override
    protected List transfromList(Response response) {
        // A null payload returns null without touching total, so the count hint keeps its previous
        // text. For example, total 12 becomes "12" and the hint shows 12 in red between the black
        // prefix and suffix.
        EquityChange equityChange= (EquityChange) response.getData();
        if(equityChange!=null){
            total=""+equityChange.getTotal();
            updateCountHint();
            return equityChange.getRows();
        }else {
            return null;
        }
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The header is a shared people-list header with its search box and filter button hidden,
        // so only its count hint is used here. It is added before any rows, so it stays above the
        // list.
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
        getCenterTextView().setText("股权变更");
        getCenterTextView().setTextColor(0xFFFFFFFF);
    }


    /**
     * Depends on countHint being set in onFragmentViewCreated, so it must not run before the
     * header exists. Each appended piece takes the color set right after it: black text, red
     * count, black suffix.
     */
    public void updateCountHint() {
        SpanUtils spanUtils = new SpanUtils(context);
        countHint.setText(spanUtils.append("共有股权变更信息").setForegroundColor(Color.BLACK).append(total).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }
}
