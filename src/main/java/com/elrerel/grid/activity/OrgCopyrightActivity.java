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
import com.elrerel.grid.bean.response.OrgCopyright;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class OrgCopyrightActivity extends ListRefreshActivity {

    /**
     * Organization id taken from the launching Intent. It starts empty but becomes null if the
     * "id" extra is absent, because getStringExtra returns null then.
     */
    private String orgId = "";
    private TextView countHint;
    /**
     * Server total kept as text for the header; for example, a total of 12 becomes "12". It stays
     * empty until a non-null response arrives.
     */
    private String totalCount="";
    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // The cast relies on transfromList having supplied OrgCopyright.RowsBean rows.
        OrgCopyright.RowsBean bean= (OrgCopyright.RowsBean) item;
        bindRow(holder,bean,position);
    }

    @Override
    protected void initView() {
        // Read before the base initView runs, so the field is already set when the base setup
        // executes.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // Every value is sent as a string by concatenation; page size and page position come from
        // the base-class getters.
        params.put("oId",orgId);
        params.put("limit",getmRow()+"");
        params.put("offset",super.getmPage()+"");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Ties together the endpoint, the layout used for each item and the class the response is
        // parsed into; transfromList casts the response data back to this class.
        return getConfig("https://grid.example/zhzlApp/organization/orgZscqZzqList", R.layout.activity_organization, OrgCopyright.class);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("著作权");
    }
    protected void bindRow(ViewHolder holder, OrgCopyright.RowsBean bean, int position) {
        TextView text1= (TextView) holder.findView(R.id.text1);
        TextView text2= (TextView) holder.findView(R.id.text2);
        TextView text3= (TextView) holder.findView(R.id.text3);
        TextView text4= (TextView) holder.findView(R.id.text4);
        TextView text5= (TextView) holder.findView(R.id.text5);
        TextView text6= (TextView) holder.findView(R.id.text6);
        TextView text7= (TextView) holder.findView(R.id.text7);
        TextView text8= (TextView) holder.findView(R.id.text8);
        TextView tv1= (TextView) holder.findView(R.id.tv_1);
        TextView tv2= (TextView) holder.findView(R.id.tv_2);
        TextView tv3= (TextView) holder.findView(R.id.tv_3);
        TextView tv4= (TextView) holder.findView(R.id.tv_4);
        TextView tv5= (TextView) holder.findView(R.id.tv_5);
        TextView tv6= (TextView) holder.findView(R.id.tv_6);
        TextView tv7= (TextView) holder.findView(R.id.tv_7);
        TextView tv8= (TextView) holder.findView(R.id.tv_8);
        LinearLayout linear8= (LinearLayout) holder.findView(R.id.linear8);
        // Set on every bind, so the eighth label/value line is shown whatever its state in the
        // layout.
        linear8.setVisibility(View.VISIBLE);
        LinearLayout linearLayout= (LinearLayout) holder.findView(R.id.linear);
        // Alternates row backgrounds: positions 0, 2 and 4 are white, and 1, 3 and 5 get
        // 0xFFF7F8FA.
        if(position%2==0){
            linearLayout.setBackgroundColor(Color.WHITE);
        }else{
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }
        text1.setText("证书号：");
        text2.setText("登记号：");
        text3.setText("著作名称：");
        text4.setText("著作权人：");
        text5.setText("权利取得方式：");
        text6.setText("权利范围：");
        text7.setText("发证日期：");
        text8.setText("发证机构：");

        // Each value passes through toDisplayText before display; the labels in text1–text8 pair
        // with the values in tv_1–tv_8 by number.
        tv1.setText(StringUtils.toDisplayText(bean.getCertificateNum()));
        tv2.setText(StringUtils.toDisplayText(bean.getRegNum()));
        tv3.setText(StringUtils.toDisplayText(bean.getWorkName()));
        tv4.setText(StringUtils.toDisplayText(bean.getCopyrightPson()));
        tv5.setText(StringUtils.toDisplayText(bean.getRightGainMethod()));
        tv6.setText(StringUtils.toDisplayText(bean.getInterestField()));
        tv7.setText(StringUtils.toDisplayText(bean.getIssueDate()));
        tv8.setText(StringUtils.toDisplayText(bean.getIssueOrg()));

    }

    @Override
    protected List transfromList(Response response) {
        OrgCopyright data  = (OrgCopyright) response.getData();
        List<OrgCopyright.RowsBean> rows = null;
        // On null data the method returns null and leaves totalCount and the header text as they
        // were.
        if (data != null) {
            totalCount=data.getTotal()+"";
            showTotalCount();
            rows = data.getRows();
        }
        return rows;
    }

    /**
     * 创建headerView
     * @param view
     * @param savedInstanceState
     */
    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Inflated without a parent and added as a list header, so it scrolls with the rows. Only
        // its count line stays visible.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        countHint= (TextView) headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }
    /**
     * Builds "共有著作权信息" + totalCount + "条", with the number in red and the surrounding text in
     * black; for example, a total of 12 shows a red 12. It uses countHint, so it must run after
     * onFragmentViewCreated.
     */
    public void showTotalCount() {
        SpanUtils spanUtils=new SpanUtils(context);
        spanUtils.append("共有著作权信息")
                .setForegroundColor(Color.BLACK)
                .append(totalCount)
                .setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK);
        countHint.setText(spanUtils.create());
    }
}
