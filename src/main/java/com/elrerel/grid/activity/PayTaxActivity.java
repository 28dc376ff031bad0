/*
 * Shows a paged list of supplementary-tax records for one firm, whose id arrives as the "id"
 * extra. Pages come from firmZcfcBsList with fId, limit and offset. A header is inflated above the
 * list with its search field and filter button hidden, leaving only a count line. transfromList
 * refreshes that line from the response total each time a page is parsed. Each row pairs seven
 * fixed labels with bean values and alternates its background by index.
 */
package com.elrerel.grid.activity;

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
import com.elrerel.grid.bean.response.PayTax;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class PayTaxActivity extends ListRefreshActivity{

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int index) {
        bindRow(holder, (PayTax.RowsBean) item, index);

    }

    @Override
    protected void initView() {
        // Set before super.initView, so it is in place for any request the base class starts from
        // there. A missing extra gives null and replaces the "" default.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("fId", firmId);
        params.put("limit", "" + getmRow());
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Rows are inflated from activity_organization and responses are parsed into PayTax.
        return getConfig("https://api.example/zhzlApp/firm/firmZcfcBsList", R.layout.activity_organization, PayTax.class);
    }

    protected void bindRow(ViewHolder holder, final PayTax.RowsBean data , int index) {

        TextView t1= (TextView) holder.findView(R.id.text1);
        TextView t2= (TextView) holder.findView(R.id.text2);
        TextView t3= (TextView) holder.findView(R.id.text3);
        TextView t4= (TextView) holder.findView(R.id.text4);
        TextView t5= (TextView) holder.findView(R.id.text5);
        TextView t6= (TextView) holder.findView(R.id.text6);
        TextView t7= (TextView) holder.findView(R.id.text7);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv3 = (TextView) holder.findView(R.id.tv_3);
        TextView tv4 = (TextView) holder.findView(R.id.tv_4);
        TextView tv5 = (TextView) holder.findView(R.id.tv_5);
        TextView tv6 = (TextView) holder.findView(R.id.tv_6);
        TextView tv7 = (TextView) holder.findView(R.id.tv_7);
        LinearLayout linear = (LinearLayout) holder.findView(R.id.linear);
        // Alternating rows: even indexes get opaque white, odd ones opaque 0xFFF7F7FA.
        if(index%2==0){
            linear.setBackgroundColor(0xFFFFFFFF);
        }else{
            linear.setBackgroundColor(0xFFF7F7FA);
        }
        // Fixed labels: tax type, item name, amount, accepting tax office, reason, acceptance date
        // and tax date.
        t1.setText("补税类型：");
        t2.setText("补税品目名称：");
        t3.setText("补税金额：");
        t4.setText("受理税务机关：");
        t5.setText("补税理由：");
        t6.setText("受理补税日期：");
        t7.setText("补税日期：");

        tv1.setText(StringUtils.toText(data.getBsType()));
        tv2.setText(StringUtils.toText(data.getBsItemName()));
        // The amount gets the unit 万元 (ten thousand yuan) appended.
        tv3.setText(StringUtils.toText(data.getBsSum())+"万元");
        tv4.setText(StringUtils.toText(data.getAcceptBsOffice()));
        tv5.setText(StringUtils.toText(data.getBsReason()));
        tv6.setText(StringUtils.toText(data.getAcceptBsDate()));
        tv7.setText(StringUtils.toText(data.getBsDate()));
    }





    @SuppressWarnings("rawtypes")
    @Override
    protected List transfromList(Response response) {
        PayTax bean = (PayTax)response.getData();
        if(bean != null) {
            // Stores the server's total across all pages, not the size of this page, and redraws
            // the count. countHint must already be bound by onFragmentViewCreated.
            totalCount = "" + bean.getTotal();
            updateTotalHint();
            return bean.getRows();
        }
        // Null data gives a null list and leaves the count unchanged.
        return null;
    }

    @Override
    protected void onFragmentViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(rootView, savedInstanceState);
        // Inflated without a parent and added as a list header, so it scrolls with the rows.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        // Only the count line of the shared header is used; the search and filter controls are
        // hidden below.
        countHint = (TextView)headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("补税");
        getCenterTextView().setTextColor(0xFFFFFFFF);
    }

    /**
     * Replaced in initView by the intent extra before the first request.
     */
    private String firmId = "";
    private TextView countHint;
    private String totalCount = "";
    /**
     * Builds a black, red, black span; with a total of 12 it reads "共有补税信息12条", with 12 in red.
     */
    public void updateTotalHint() {

        countHint.setText(
                new SpanUtils(context)
                        .append("共有补税信息")
                        .setForegroundColor(0xFF000000)
                        .append(totalCount)
                        .setForegroundColor(0xFFFF0000)
                        .append("条")
                        .setForegroundColor(0xFF000000)
                        .create()
        );
    }
}
