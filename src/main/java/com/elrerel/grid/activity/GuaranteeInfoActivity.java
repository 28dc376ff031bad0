/*
 * Shows a paged list of guarantee records for the parent given by the "id" extra, built on
 * ListRefreshActivity. This class gives the base class its request params, list URL, row layout
 * and GuaranteeInfor response type. It maps each response to rows in transfromList, which also
 * refreshes the total-count hint. Each row shows seven labelled fields on alternating background
 * colors. A header view added to the list holds the count hint, with its search box and filter
 * button hidden.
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
import com.elrerel.grid.bean.response.GuaranteeInfor;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class GuaranteeInfoActivity extends ListRefreshActivity<GuaranteeInfor, GuaranteeInfor.RowsBean> {

    private String total = "";
    private TextView tvHint;
    private String parentId = "";
    @Override
    protected void bindItemData(ViewHolder holder, GuaranteeInfor.RowsBean item, int position) {
        bindRow(holder, item, position);
    }
    @Override
    protected void initView() {
        // parentId is read before super.initView() runs, so it is already set during the base
        // class's setup.
        parentId = getIntent().getStringExtra("id");
        super.initView();
    }
    @Override
    protected void initRequestParams(Map params) {
        // fId is the parent id. limit comes from getmRow() and offset from getmPage(), both sent
        // as strings.
        params.put("fId", parentId);
        params.put("limit", getmRow()+"");
        params.put("offset", super.getmPage()+"");
    }
    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
            return getConfig("https://portal.example/zhzlApp/firm/firmJyqkDwtgbzdbxxList",R.layout.activity_organization, GuaranteeInfor.class);
    }
    protected void bindRow(ViewHolder holder, GuaranteeInfor.RowsBean item, int position) {
        TextView textView1 = holder.getView(R.id.text1);
        TextView textView2 = holder.getView(R.id.text2);
        TextView textView3 = holder.getView(R.id.text3);
        TextView textView4 = holder.getView(R.id.text4);
        TextView textView5 = holder.getView(R.id.text5);
        TextView textView6 = holder.getView(R.id.text6);
        TextView textView7 = holder.getView(R.id.text7);


        TextView tv1 = holder.getView(R.id.tv_1);
        TextView tv2 = holder.getView(R.id.tv_2);
        TextView tv3 = holder.getView(R.id.tv_3);
        TextView tv4 = holder.getView(R.id.tv_4);
        TextView tv5 = holder.getView(R.id.tv_5);
        TextView tv6 = holder.getView(R.id.tv_6);
        TextView tv7 = holder.getView(R.id.tv_7);

        LinearLayout linearLayout = holder.getView(R.id.linear);
        // Even positions are white and odd ones light gray, so position 0 is white and position 1
        // is gray.
        if (position % 2 == 0){
            linearLayout.setBackgroundColor(0xffffffff);
        }else {
            linearLayout.setBackgroundColor(0xFFF7F7FA);
        }
        textView1.setText("债权人：");
        textView2.setText("债务人：");
        textView3.setText("主债权种类：");
        textView4.setText("主债权数据：");
        textView5.setText("履行债务的期限：");
        textView6.setText("保证的期间：");
        textView7.setText("保证的方式：");

        // Every value passes through StringUtils.toDisplayText before it is shown.
        tv1.setText(StringUtils.toDisplayText(item.getCreditor()));
        tv2.setText(StringUtils.toDisplayText(item.getDebtor()));
        tv3.setText(StringUtils.toDisplayText(item.getPrinCreditorType()));
        tv4.setText(StringUtils.toDisplayText(item.getPrinCreditorData()));
        tv5.setText(StringUtils.toDisplayText(item.getFulfillObligation()));
        tv6.setText(StringUtils.toDisplayText(item.getAssuringTerm()));
        tv7.setText(StringUtils.toDisplayText(item.getAssuringMode()));



    }

    @Override
    protected List transfromList(Response response) {
        // When the response has no data, null is returned and the total and hint keep their last
        // values.
        List<GuaranteeInfor.RowsBean> list = null;
        GuaranteeInfor guaranteeInfo = (GuaranteeInfor) response.getData();
        if (guaranteeInfo != null) {
            // The total is turned into text, so a total of 12 shows as "12".
            total = guaranteeInfo.getTotal() + "";
            updateTotalHint();
            list = guaranteeInfo.getRows();
        }
        return list;
    }



    public void updateTotalHint() {
        // Three spans: the label in black, the count in red, then the unit in black.
        tvHint.setText(new SpanUtils(context)
                .append("共有担保信息")
                .setForegroundColor(0xff000000)
                .append(total)
                .setForegroundColor(0xffff0000)
                .append("条")
                .setForegroundColor(0xff000000)
                .create());
    }


    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The header is inflated without a parent. The tvHint captured here is the view that
        // updateTotalHint writes to.
        View mHeader = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(mHeader);
        EditText editText = (EditText) mHeader.findViewById(R.id.searchView);
        Button button = (Button) mHeader.findViewById(R.id.filterBtn);
        tvHint = (TextView) mHeader.findViewById(R.id.numHint);
        editText.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("担保信息");
        getCenterTextView().setTextColor(0xffffffff);
    }
}
