/*
 * Shows a paged list of fixed-asset rows for one organization; each row is a set of labelled
 * amounts shown in units of ten thousand yuan. The organization id comes from the launching
 * intent. It is sent as a request parameter together with the page size and page number supplied
 * by the ListRefreshActivity base. transfromList unpacks each response into rows and a total
 * count. That total is written into a count hint inside a header added to the list, so the header
 * must exist before the first response is handled. Rows alternate white and light grey backgrounds
 * by position.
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
import com.elrerel.grid.bean.response.FixedAssets;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 固定资产
 */
public class FixedAssetsActivity extends ListRefreshActivity {
    /**
     * Holds the intent's "id" extra; it is null if the intent carries no such extra.
     */
    private String orgId="";
    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        FixedAssets.RowsBean bean=(FixedAssets.RowsBean)o;
        fillRow(viewHolder,bean,position);
    }
    @Override
    protected void initView() {
        // Read before super.initView runs, so the id is already set if the base class builds a
        // request during its own setup.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // oId limits the query to the organization passed in by the launching screen.
        params.put("oId",orgId);
        params.put("limit",getmRow()+"");//每页展示的条数
        params.put("offset",super.getmPage()+"");//当前页号
    }
    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Binds the endpoint, the row layout and the bean class that responses are parsed into;
        // transfromList casts response data back to that same class.
        return getConfig("https://grid-app.example/zhzlApp/organization/orgZcxxGdzcList", R.layout.activity_organization, FixedAssets.class);
    }
    /**
     * 填充信息列表数据
     */
    protected void fillRow(ViewHolder viewHolder, FixedAssets.RowsBean rowsBean, final int position) {
        TextView tv_1 = (TextView) viewHolder.findView(R.id.text1);//固定资产原价
        TextView tv_2 = (TextView) viewHolder.findView(R.id.text2);//累计折旧
        TextView tv_3 = (TextView) viewHolder.findView(R.id.text3);//固定资产净值
        TextView tv_4 = (TextView) viewHolder.findView(R.id.text4);//在建工程
        TextView tv_5 = (TextView) viewHolder.findView(R.id.text5);//文物文化资产
        TextView tv_6 = (TextView) viewHolder.findView(R.id.text6);//固定资产清理
        TextView tv_7 = (TextView) viewHolder.findView(R.id.text7);//固定资产合计
        TextView tv_9 = (TextView) viewHolder.findView(R.id.tv_1);
        TextView tv_10 = (TextView) viewHolder.findView(R.id.tv_2);
        TextView tv_11 = (TextView) viewHolder.findView(R.id.tv_3);
        TextView tv_12 = (TextView) viewHolder.findView(R.id.tv_4);
        TextView tv_13 = (TextView) viewHolder.findView(R.id.tv_5);
        TextView tv_14 = (TextView) viewHolder.findView(R.id.tv_6);
        TextView tv_15 = (TextView) viewHolder.findView(R.id.tv_7);
        LinearLayout linearLayout = (LinearLayout) viewHolder.findView(R.id.linear);
        // Even positions get white and odd positions light grey, so positions 0, 1 and 2 give
        // white, grey, white. Both branches set a color, so a reused row view never keeps the
        // previous row's background.
        if (position % 2 == 0) {//奇偶数判断
            linearLayout.setBackgroundColor(Color.WHITE);
        } else {
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }

        tv_1.setText("固定资产原价：");
        tv_2.setText("减：累计折旧：");
        tv_3.setText("固定资产净值：");
        tv_4.setText("在建工程：");
        tv_5.setText("文物文化资产：");
        tv_6.setText("固定资产清理：");
        tv_7.setText("固定资产合计：");

        tv_9.setText(StringUtils.safeText(rowsBean.getOrigValFixedAssets())+"万元");
        tv_10.setText(StringUtils.safeText(rowsBean.getAccumDepreciation())+"万元");
        tv_11.setText(StringUtils.safeText(rowsBean.getNetValFixedAssets())+"万元");
        tv_12.setText(StringUtils.safeText(rowsBean.getConstProcess())+"万元");
        tv_13.setText(StringUtils.safeText(rowsBean.getCultureProperty())+"万元");
        tv_14.setText(StringUtils.safeText(rowsBean.getDisFixedAssets())+"万元");
        tv_15.setText(StringUtils.safeText(rowsBean.getTotalFixedAssets())+"万元");
    }

    @Override
    protected List transfromList(Response response) {
        // A null payload returns a null list and leaves the count hint untouched. Otherwise the
        // total is copied into the field before updateCountHint reads it.
        FixedAssets fixedAssets = (FixedAssets) response.getData();
        List<FixedAssets.RowsBean> rows = null;
        if(fixedAssets != null){
            // For example, a getTotal of 12 becomes the string "12", which updateCountHint then
            // places in the hint.
            total = "" +  fixedAssets.getTotal();
            updateCountHint();
            rows = fixedAssets.getRows();
        }
        return rows;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The header reuses a layout that also holds a search field and a filter button. Both are
        // hidden below, so only the count hint remains visible.
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(header);
        EditText searchView = (EditText) header.findViewById(R.id.searchView);
        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);
        // numHint is assigned only here, so updateCountHint depends on this method having run
        // first.
        numHint = (TextView) header.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("固定资产");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    private TextView numHint;
    private String total="";

    /**
     * 设置数量提示
     */
    public void updateCountHint() {
        // Builds a single spanned string from three appended parts: black text, the total colored
        // red, then black text again.
        SpanUtils spanUtils = new SpanUtils(context);
        numHint.setText(spanUtils
                .append("共有固定资产信息").setForegroundColor(Color.BLACK)
                .append(total).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create());
    }
}
