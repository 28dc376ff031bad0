/*
 * Shows a paged list of licence records for the entity whose id arrives in the "id" intent extra,
 * built on the shared list-refresh base. Its overrides supply the request parameters, the endpoint
 * with its layout and bean class, the conversion of a response into rows, and the binding of each
 * row. A header inflated in onFragmentViewCreated keeps only the count hint, which transfromList
 * rewrites from each response's total, so the header must exist before a response is handled.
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
import com.elrerel.grid.bean.response.Permit;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class PermitActivity extends ListRefreshActivity  {


    private  String permitId = "";

    /**
     * Total record count as text, kept for the count hint.
     */
    private String total = "";

    private TextView countView;

    @Override
    protected void bindItemData(ViewHolder holder, Object o, int position) {

        Permit.RowsBean permitBean = (Permit.RowsBean) o;
        bindLicenseRow(holder, permitBean, position);
    }

    @Override
    protected void initView() {
        // permitId is read first so it is in place before the base class's setup runs.
        permitId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {

        // fId carries the intent id; limit and offset come from the base class's row and page
        // counters.
        map.put("fId",permitId);
        map.put("limit", getmRow() + "");
        map.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://app.example/zhzlApp/firm/firmJyqkXzxkList", R.layout.activity_organization, Permit.class);
    }

    protected void bindLicenseRow(ViewHolder holder, Permit.RowsBean rowBean, int position) {
        TextView xl1 = (TextView) holder.findView(R.id.text1);
        TextView xl2 = (TextView) holder.findView(R.id.text2);
        TextView xl3 = (TextView) holder.findView(R.id.text3);
        TextView xl4 = (TextView) holder.findView(R.id.text4);
        TextView xl5 = (TextView) holder.findView(R.id.text5);
        TextView xl6 = (TextView) holder.findView(R.id.text6);
        TextView xl7 = (TextView) holder.findView(R.id.text7);

        TextView xlValues1 = (TextView) holder.findView(R.id.tv_1);
        TextView xlValues2 = (TextView) holder.findView(R.id.tv_2);
        TextView xlValues3 = (TextView) holder.findView(R.id.tv_3);
        TextView xlValues4 = (TextView) holder.findView(R.id.tv_4);
        TextView xlValues5 = (TextView) holder.findView(R.id.tv_5);
        TextView xlValues6 = (TextView) holder.findView(R.id.tv_6);
        TextView xlValues7 = (TextView) holder.findView(R.id.tv_7);

        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.linear);
        // Even positions get a white background and odd positions 0xfff7f8fa, so adjacent rows
        // alternate.
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(Color.WHITE);
        } else {
            linearLayout.setBackgroundColor(0xfff7f8fa);
        }

        xl1.setText("证照名称：");
        xl2.setText("证照编号：");
        xl3.setText("发证机关：");
        xl4.setText("颁证日期：");
        xl5.setText("有效期（起始）：");
        xl6.setText("有效期（截止）：");
        xl7.setText("证照适用范围：");

        xlValues1.setText(StringUtils.safeText(rowBean.getLicenseName()));
        xlValues2.setText(StringUtils.safeText(rowBean.getLicenseNum()));
        xlValues3.setText(StringUtils.safeText(rowBean.getLicenseOffice()));
        xlValues4.setText(StringUtils.safeText(rowBean.getIssuanceDate()));
        xlValues5.setText(StringUtils.safeText(rowBean.getValidityStart()));
        xlValues6.setText(StringUtils.safeText(rowBean.getValidityEnd()));
        xlValues7.setText(StringUtils.safeText( rowBean.getLicenseApplyDate()));
    }

    @Override
    protected List transfromList(Response response) {
        Permit permit = (Permit) response.getData();

        // Without data the method returns null and the count hint keeps its last text.
        List<Permit.RowsBean> rowBeans = null;
        if (permit != null) {
            // getTotal() is concatenated into a string, so a total of 12 shows as "12" in the
            // hint.
            total = permit.getTotal() + "";
            updateCountHint();
            rowBeans = permit.getRows();
        }
        return rowBeans;
    }



    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The shared header is reused, but with its search box and filter button hidden, so only
        // the count hint shows.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchEditText = (EditText) headerView.findViewById(R.id.searchView);
        Button screenButton = (Button) headerView.findViewById(R.id.filterBtn);
        countView = (TextView) headerView.findViewById(R.id.numHint);
        searchEditText.setVisibility(View.GONE);
        screenButton.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("行政许可");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    /**
     * Needs countView from onFragmentViewCreated; the total sits between the two fixed phrases,
     * and each part gets its own colour call.
     */
    public void updateCountHint() {
        countView.setText(new SpanUtils(context)
                .append("共有行政许可信息")
                .setForegroundColor(0xFF000000).append(total)
                .setForegroundColor(0xFFFF0000).append("条")
                .setForegroundColor(0xFF000000)
                .create());
    }
}
