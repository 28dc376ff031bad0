/*
 * Displays one organization's patents as a paged list built on ListRefreshActivity. The
 * organization id read in initView is sent, with the page size and offset, to the endpoint
 * configured in refreshViewConfig. transfromList stores the response total, redraws the count
 * header and returns the rows. bindItemData casts each row and passes it to bindRow, which fills
 * nine label/value lines. The header and its count TextView are created in onFragmentViewCreated,
 * and showTotalCount writes to that view, so the header has to exist before any response is
 * transformed.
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
import com.elrerel.grid.bean.response.OrgPatent;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class OrgPatentActivity extends ListRefreshActivity {

    /**
     * Holds the "id" extra from the Intent; it is replaced by null if the extra is not present.
     */
    private String orgId = "";
    private TextView countHint;
    /**
     * Total from the last non-null response, as text; for example, a total of 30 is stored as
     * "30".
     */
    private String totalCount="";
    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // Safe only as long as transfromList returns OrgPatent.RowsBean items.
        OrgPatent.RowsBean bean= (OrgPatent.RowsBean) item;
        bindRow(holder,bean,position);
    }

    @Override
    protected void initView() {
        // The id is read before the base initView so it is already set during the base setup.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // Request parameters are all strings: the organization id, the page size as limit, and the
        // page position as offset.
        params.put("oId",orgId);
        params.put("limit",getmRow()+"");
        params.put("offset",super.getmPage()+"");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Couples the patent endpoint with the item layout and the OrgPatent class, which
        // transfromList later casts the data to.
        return getConfig("https://grid.example/zhzlApp/organization/orgZscqZlList", R.layout.activity_organization, OrgPatent.class);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("专利");
        // Sets the title colour to white as well as the title text.
        getCenterTextView().setTextColor(Color.WHITE);
    }
    protected void bindRow(ViewHolder holder, OrgPatent.RowsBean bean, int position) {
        TextView text1= (TextView) holder.findView(R.id.text1);
        TextView text2= (TextView) holder.findView(R.id.text2);
        TextView text3= (TextView) holder.findView(R.id.text3);
        TextView text4= (TextView) holder.findView(R.id.text4);
        TextView text5= (TextView) holder.findView(R.id.text5);
        TextView text6= (TextView) holder.findView(R.id.text6);
        TextView text7= (TextView) holder.findView(R.id.text7);
        TextView text8= (TextView) holder.findView(R.id.text8);
        TextView text9= (TextView) holder.findView(R.id.text9);
        TextView tv1= (TextView) holder.findView(R.id.tv_1);
        TextView tv2= (TextView) holder.findView(R.id.tv_2);
        TextView tv3= (TextView) holder.findView(R.id.tv_3);
        TextView tv4= (TextView) holder.findView(R.id.tv_4);
        TextView tv5= (TextView) holder.findView(R.id.tv_5);
        TextView tv6= (TextView) holder.findView(R.id.tv_6);
        TextView tv7= (TextView) holder.findView(R.id.tv_7);
        TextView tv8= (TextView) holder.findView(R.id.tv_8);
        TextView tv9= (TextView) holder.findView(R.id.tv_9);
        LinearLayout linear8= (LinearLayout) holder.findView(R.id.linear8);
        LinearLayout linear9= (LinearLayout) holder.findView(R.id.linear9);
        // Lines eight and nine are made visible on each bind, because a patent item uses all nine
        // label/value lines.
        linear8.setVisibility(View.VISIBLE);
        linear9.setVisibility(View.VISIBLE);
        LinearLayout linearLayout= (LinearLayout) holder.findView(R.id.linear);
        // Row shading alternates by position: 0 is white, 1 is 0xFFF7F8FA, 2 is white, and so on.
        if(position%2==0){
            linearLayout.setBackgroundColor(Color.WHITE);
        }else{
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }
        text1.setText("专利类型：");
        text2.setText("发明创造名称：");
        text3.setText("证书号：");
        text4.setText("专利号：");
        text5.setText("专利申请日：");
        text6.setText("授权公告日：");
        text7.setText("签发人：");
        text8.setText("发证机构：");
        text9.setText("发证时间：");

        // Every value passes through toDisplayText, and each tv_N pairs with the label in textN;
        // for example, tv_4 shows the patent number next to "专利号：".
        tv1.setText(StringUtils.toDisplayText(bean.getPatentType()));
        tv2.setText(StringUtils.toDisplayText(bean.getInventCreateName()));
        tv3.setText(StringUtils.toDisplayText(bean.getCertificateNum()));
        tv4.setText(StringUtils.toDisplayText(bean.getPatentNum()));
        tv5.setText(StringUtils.toDisplayText(bean.getPatentDate()));
        tv6.setText(StringUtils.toDisplayText(bean.getNoticeAuthDate()));
        tv7.setText(StringUtils.toDisplayText(bean.getSignIssue()));
        tv8.setText(StringUtils.toDisplayText(bean.getIssueOrg()));
        tv9.setText(StringUtils.toDisplayText(bean.getIssueDate()));

    }

    @Override
    protected List transfromList(Response response) {
        OrgPatent data  = (OrgPatent) response.getData();
        List<OrgPatent.RowsBean> rows = null;
        // When the data is null, the method returns null, and totalCount and the header keep their
        // last values.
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
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // rows; its search box and filter button are hidden, leaving the count line.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        countHint= (TextView) headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }
    /**
     * Builds the spanned text "共有专利信息", then totalCount in red, then "条" in black; for example, 30
     * appears as a red 30 between the two black parts. It needs countHint, which is set in
     * onFragmentViewCreated.
     */
    public void showTotalCount() {
        SpanUtils spanUtils=new SpanUtils(context);
        spanUtils.append("共有专利信息")
                .setForegroundColor(Color.BLACK)
                .append(totalCount)
                .setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK);
        countHint.setText(spanUtils.create());
    }
}
