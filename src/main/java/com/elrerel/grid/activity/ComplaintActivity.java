/*
 * Shows a paged list of complaint and report records for one entity whose id arrives in the
 * launching intent, built on the list-refresh base class. initView reads the id before the base
 * setup, initRequestParams sends it with the paging values, transfromList unpacks each response
 * into rows and refreshes a count line in the header, and bindComplaintRow fills each row with
 * nine label/value pairs. The header from onFragmentViewCreated must exist before the first
 * response arrives, because updateCountHint writes to numHint directly.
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

import com.calrorio.base.BaseListFragment.RequestConfig;
import com.calrorio.adapter.ViewHolder;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Complaint;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**投诉举报
 */
public class ComplaintActivity extends ListRefreshActivity {
    /**
     * Total record count as text; starts empty and is replaced from each non-null response.
     */
    private String total = "";
    /**
     * Entity id sent as fId; empty until initView reads it from the intent.
     */
    private String id = "";
    /**
     * Count line in the list header; it stays null until onFragmentViewCreated runs.
     */
    private TextView numHint;


    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // The base class hands rows as Object; anything other than Complaint.RowsBean would throw
        // ClassCastException here.
        bindComplaintRow(holder, (Complaint.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView() so the id is already set if the base setup issues a
        // request; a missing extra gives null.
        id = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("fId", id);
        // Page size and page value both come from the base class and are sent as strings.
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // Complaint.class here must match the cast in transfromList, since the response data is
        // parsed into this type.
        return getConfig("https://api.example/zhzlApp/firm/firmFxqkTsjbList", R.layout.activity_organization,
                Complaint.class);
    }

    protected void bindComplaintRow(ViewHolder holder, Complaint.RowsBean item, int position) {

        TextView text1 = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView text3 = (TextView) holder.findView(R.id.text3);
        TextView text4 = (TextView) holder.findView(R.id.text4);
        TextView text5 = (TextView) holder.findView(R.id.text5);
        TextView text6 = (TextView) holder.findView(R.id.text6);
        TextView text7 = (TextView) holder.findView(R.id.text7);
        TextView text8 = (TextView) holder.findView(R.id.text8);
        TextView text9 = (TextView) holder.findView(R.id.text9);

        TextView tv_1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv_2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv_3 = (TextView) holder.findView(R.id.tv_3);
        TextView tv_4 = (TextView) holder.findView(R.id.tv_4);
        TextView tv_5 = (TextView) holder.findView(R.id.tv_5);
        TextView tv_6 = (TextView) holder.findView(R.id.tv_6);
        TextView tv_7 = (TextView) holder.findView(R.id.tv_7);
        TextView tv_8 = (TextView) holder.findView(R.id.tv_8);
        TextView tv_9 = (TextView) holder.findView(R.id.tv_9);


        LinearLayout linear8 = (LinearLayout) holder.findView(R.id.linear8);
        LinearLayout linear9 = (LinearLayout) holder.findView(R.id.linear9);
        // The eighth and ninth pairs are forced visible on every bind, whatever state the layout
        // or a reused row had.
        linear8.setVisibility(View.VISIBLE);
        linear9.setVisibility(View.VISIBLE);

        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.linear);
        // 条目隔行颜色不一样
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(0xFFFFFFFF);
        } else {
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }
        // 填充标题
        text1.setText("信访编号：");
        text2.setText("投诉内容：");
        text3.setText("信访日期：");
        text4.setText("问题属地名称：");
        text5.setText("登记部门：");
        text6.setText("登记时间：");
        text7.setText("办理部门：");
        text8.setText("回复告知内容：");
        text9.setText("办理时间：");

        // Values tv_1 to tv_9 pair with labels text1 to text9 by index, so reordering one set
        // means reordering the other.
        tv_1.setText(StringUtils.safeText(item.getLetterNum()));
        tv_2.setText(StringUtils.safeText(item.getComplainContent()));
        tv_3.setText(StringUtils.safeText(item.getLetterDate()));
        tv_4.setText(StringUtils.safeText(item.getIssueName()));
        tv_5.setText(StringUtils.safeText(item.getRegOffice()));
        tv_6.setText(StringUtils.safeText(item.getRegDate()));
        tv_7.setText(StringUtils.safeText(item.getManageDep()));
        tv_8.setText(StringUtils.safeText(item.getRecoverInform()));
        tv_9.setText(StringUtils.safeText(item.getManageDate()));


    }

    @Override
    protected List transfromList(Response response) {
        // Stays null when the response has no data, and that null is what the base class receives.
        List<Complaint.RowsBean> list = null;
        Complaint complaint = (Complaint) response.getData();
        if (complaint != null) {
            // The count becomes text by concatenation, so 37 becomes "37"; the header is redrawn
            // before the rows are returned.
            total = complaint.getTotal() + "";
            updateCountHint();

            list = complaint.getRows();
        }
        return list;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Reuses a shared header layout, inflated without a parent and added as a list header.
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headView);
        EditText et = (EditText) headView.findViewById(R.id.searchView);
        Button btn = (Button) headView.findViewById(R.id.filterBtn);
        numHint = (TextView) headView.findViewById(R.id.numHint);


        // Only the count line of this header is used, so the search field and filter button are
        // hidden.
        et.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("投诉举报");
        getCenterTextView().setTextColor(Color.WHITE);
    }


    public void updateCountHint() {
        // Builds one styled string: a black prefix, the count in red and a black suffix, so a
        // total of "37" shows 37 in red.
        numHint.setText(new SpanUtils(context)
                .append("共有投诉举报信息").setForegroundColor(0xFF000000)
                .append(total).setForegroundColor(0xffff0000)
                .append("条").setForegroundColor(0xFF000000).create());
    }

}
