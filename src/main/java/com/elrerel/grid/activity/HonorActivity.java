/*
 * Shows a paged list of honor records for the entity whose "id" extra started the screen, plus a
 * header with the total count. initView stores that id before the base setup runs, and
 * initRequestParams sends it with the paging values. Each response goes through transfromList,
 * which takes the rows, stores the total and redraws the header count. Rows are drawn by
 * bindItemData, which casts each item and hands it to bindHonorView. The header is built in
 * onFragmentViewCreated, and it must exist before the first response, because updateCountHint
 * writes into numHintView.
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
import com.elrerel.grid.bean.response.Honor;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class HonorActivity extends ListRefreshActivity {

    /**
     * Set from the list header in onFragmentViewCreated and written by updateCountHint.
     */
    private TextView numHintView;
    private String personId = "";
    /**
     * Holds the server total as text, for example 12 becomes "12". It stays empty until a response
     * carries data.
     */
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object item, int position) {
        bindHonorView(viewHolder, (Honor.RowsBean)item, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView so that personId is already set by the time request
        // parameters are built.
        personId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("fId", personId);
        // The page size and the base page value are sent as strings, so a page size of 10 goes out
        // as "10".
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Pairs the endpoint with the shared row layout and the Honor class used to parse each
        // response.
        return super.getConfig("https://gridapp.example/zhzlApp/firm/firmRyxxHjryList", R.layout.activity_keyperson, Honor.class);
    }

    protected void bindHonorView(ViewHolder holder, Honor.RowsBean item, int position){

        TextView text1 = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView text3 = (TextView) holder.findView(R.id.text3);
        TextView text4 = (TextView) holder.findView(R.id.text4);
        TextView text5 = (TextView) holder.findView(R.id.text5);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv3 = (TextView) holder.findView(R.id.tv_3);
        TextView tv4 = (TextView) holder.findView(R.id.tv_4);
        TextView tv5 = (TextView) holder.findView(R.id.tv_5);
        LinearLayout ll1 = (LinearLayout) holder.findView(R.id.linear5);
        // Shows the layout's fifth row so that all five label/value pairs are visible.
        ll1.setVisibility(View.VISIBLE);

        text1.setText("荣誉名称："); text2.setText("文件号："); text3.setText("批准机构：");
        text4.setText("荣誉有效期："); text5.setText("批准日期：");
        tv1.setText(StringUtils.toDisplayText(item.getHonorName()));
        tv2.setText(StringUtils.toDisplayText(item.getFileNum()));
        tv3.setText(StringUtils.toDisplayText(item.getRatifyOrg()));
        tv4.setText(StringUtils.toDisplayText(item.getHonorValidity()));
        tv5.setText(StringUtils.toDisplayText(item.getPatifyDate()));
    }

    @Override
    protected List transfromList(Response response) {
        List<Honor.RowsBean> list = null;
        Honor honor = (Honor) response.getData();
        // When data is null, the list stays null and total keeps its previous value.
        if (null != honor ){
            total = honor.getTotal() + "";
            updateCountHint();
            list = honor.getRows();
        }
        return list;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The header is inflated with no parent and added to the list. Only its count hint is
        // used; the search box and filter button are hidden.
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(header);
        EditText searchView = (EditText) header.findViewById(R.id.searchView);
        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);
        numHintView = (TextView) header.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("表彰荣誉");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

    public void updateCountHint() {
        String colorTxt = "共有表彰荣誉信息";
        String dwTxt = "条";

        // Builds three spans: a black prefix, the total in red and a black unit. While total is
        // still empty, only the prefix and unit appear.
        numHintView.setText(new SpanUtils(context)
                .append(colorTxt).setForegroundColor(Color.BLACK)
                .append(total).setForegroundColor(Color.RED)
                .append(dwTxt).setForegroundColor(Color.BLACK)
                .create());
    }
}
