/*
 * Lists the commendations and honors of one organization in the same pattern as the other
 * organization lists on ListRefreshActivity. The id from the Intent goes into the request
 * parameters with the paging values. Each response updates a red-highlighted total in a list
 * header and supplies the rows, and each row fills five label/value lines of the shared item
 * layout, hiding two more. countHint is assigned when the header is created, and showTotalCount
 * writes to it when a response is transformed.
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
import com.elrerel.grid.bean.response.OrgHonor;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class OrgHonorActivity extends ListRefreshActivity {

    /**
     * Organization id from the "id" Intent extra; it is null if that extra is missing.
     */
    private String orgId = "";
    private TextView countHint;
    /**
     * Text form of the server total, for example "7" for a total of 7; it stays empty until a
     * non-null response is received.
     */
    private String totalCount="";
    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // Items are OrgHonor.RowsBean because transfromList returns that list.
        OrgHonor.RowsBean bean= (OrgHonor.RowsBean) item;
        bindRow(holder,bean,position);
    }

    @Override
    protected void initView() {
        // Assigned before super.initView so the id exists by the time the base setup runs.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // Keys oId, limit and offset carry the organization id, the page size and the page
        // position as strings.
        params.put("oId",orgId);
        params.put("limit",getmRow()+"");
        params.put("offset",super.getmPage()+"");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // The class passed here is the one transfromList casts response.getData() to.
        return getConfig("https://grid.example/zhzlApp/organization/orgBzryList", R.layout.activity_organization, OrgHonor.class);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("表彰荣誉");
        // Sets the title text colour to white in addition to the title text.
        getCenterTextView().setTextColor(Color.WHITE);
    }
    protected void bindRow(ViewHolder holder, OrgHonor.RowsBean bean, int position) {
        TextView text1= (TextView) holder.findView(R.id.text1);
        TextView text2= (TextView) holder.findView(R.id.text2);
        TextView text3= (TextView) holder.findView(R.id.text3);
        TextView text4= (TextView) holder.findView(R.id.text4);
        TextView text5= (TextView) holder.findView(R.id.text5);
        TextView tv1= (TextView) holder.findView(R.id.tv_1);
        TextView tv2= (TextView) holder.findView(R.id.tv_2);
        TextView tv3= (TextView) holder.findView(R.id.tv_3);
        TextView tv4= (TextView) holder.findView(R.id.tv_4);
        TextView tv5= (TextView) holder.findView(R.id.tv_5);
        LinearLayout linearLayout= (LinearLayout) holder.findView(R.id.linear);
        // Even positions are white and odd positions are 0xFFF7F8FA, which gives alternating rows.
        if(position%2==0){
            linearLayout.setBackgroundColor(Color.WHITE);
        }else{
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }
        LinearLayout linear6= (LinearLayout) holder.findView(R.id.linear6);
        LinearLayout linear7= (LinearLayout) holder.findView(R.id.linear7);
        // Lines six and seven of the item layout are hidden on every bind, because this record has
        // only five fields.
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);
        text1.setText("荣誉名称：");
        text2.setText("文件号：");
        text3.setText("批准机构：");
        text4.setText("荣誉有效期：");
        text5.setText("批准日期：");
        // Values go through toDisplayText, and each tv_N sits beside the label set in textN.
        tv1.setText(StringUtils.toDisplayText(bean.getHonorName()));
        tv2.setText(StringUtils.toDisplayText(bean.getFileNum()));
        tv3.setText(StringUtils.toDisplayText(bean.getAuthOrg()));
        tv4.setText(StringUtils.toDisplayText(bean.getHonorValidity()));
        tv5.setText(StringUtils.toDisplayText(bean.getAuthDate()));

    }

    @Override
    protected List transfromList(Response response) {
        OrgHonor data  = (OrgHonor) response.getData();
        List<OrgHonor.RowsBean> rows = null;
        // A null payload returns null and skips the count update, so the header keeps its previous
        // total.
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
        // Added as a scrolling list header with its search box and filter button hidden, leaving
        // only the count line.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        countHint= (TextView) headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }
    /**
     * Shows "共有表彰荣誉信息", then totalCount in red, then "条" in black; for example, 7 gives a red 7
     * between the two texts.
     */
    public void showTotalCount() {
        SpanUtils spanUtils=new SpanUtils(context);
        spanUtils.append("共有表彰荣誉信息")
                .setForegroundColor(Color.BLACK)
                .append(totalCount)
                .setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK);
        countHint.setText(spanUtils.create());
    }
}
