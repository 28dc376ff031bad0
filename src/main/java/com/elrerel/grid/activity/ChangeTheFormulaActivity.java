/*
 * Shows a paged list of change notices for one organization, whose id arrives as the "id" intent
 * extra. The list base class asks this class for the endpoint, the request parameters and the row
 * binding. transfromList also stores the total count and writes it into a header line. That header
 * is added in onFragmentViewCreated, which also hides the header's search box and filter button.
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
import com.elrerel.grid.bean.response.ChangeTheFormula;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * Description : 变更公示，列表页
 * ClassName : ChangeTheFormulaActivity   <P>
 */
public class ChangeTheFormulaActivity extends ListRefreshActivity{

    private String orgId="";//组织ID
    private TextView numHintView;
    private String totalText="";//变更公示总数

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object obj, int position) {
        ChangeTheFormula.RowsBean rowsBean=(ChangeTheFormula.RowsBean)obj;
        fillRow(viewHolder,rowsBean,position);
    }

    @Override
    protected void initView() {
        // Read before super.initView so that orgId is already set when the base class setup runs.
        orgId=getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("oId",orgId);
        // limit and offset come from the base class paging values getmRow and getmPage.
        params.put("limit",""+getmRow());
        params.put("offset",""+getmPage());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://server.example/zhzlApp/organization/bggsList", R.layout.activity_organization, ChangeTheFormula.class);
    }

    protected void fillRow(ViewHolder holder, ChangeTheFormula.RowsBean rowsBean, int position) {
        TextView text = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView text3 = (TextView) holder.findView(R.id.text3);
        TextView text4 = (TextView) holder.findView(R.id.text4);

        TextView tv = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv3 = (TextView) holder.findView(R.id.tv_3);
        TextView tv4 = (TextView) holder.findView(R.id.tv_4);

        LinearLayout linearayout5 = (LinearLayout) holder.findView(R.id.linear5);
        LinearLayout linearayout6 = (LinearLayout) holder.findView(R.id.linear6);
        LinearLayout linearayout7 = (LinearLayout) holder.findView(R.id.linear7);

        // This list shows only four label/value pairs, so the fifth to seventh groups are hidden
        // each time a row is bound.
        linearayout5.setVisibility(View.GONE);
        linearayout6.setVisibility(View.GONE);
        linearayout7.setVisibility(View.GONE);

        LinearLayout linear = (LinearLayout) holder.findView(R.id.linear);

        // Even positions are white and odd ones use the other colour; ORing with 0xFF000000 makes
        // that colour fully opaque.
        if (position%2==0){
            linear.setBackgroundColor(Color.WHITE);
        }else {
            linear.setBackgroundColor(0xFF000000 | 16251130);
        }

        text.setText("变更事项：");
        text2.setText("变更前内容：");
        text3.setText("变更后内容：");
        text4.setText("变更日期：");

        tv.setText(StringUtils.toText(rowsBean.getChangeItems()));
        tv2.setText(StringUtils.toText(rowsBean.getBeChangeContent()));
        tv3.setText(StringUtils.toText(rowsBean.getAfChangeContent()));
        tv4.setText(StringUtils.toText(rowsBean.getChangeDate()));
    }

    @Override
    protected List transfromList(Response response) {
        List<ChangeTheFormula.RowsBean> rowsBeans=null;
        ChangeTheFormula changeTheFormula= (ChangeTheFormula) response.getData();
        // When the response has no data, null is returned and the header count keeps its previous
        // value.
        if (changeTheFormula!=null){
            totalText=""+changeTheFormula.getTotal();
            // updateTotalHint needs numHintView, which is only assigned in onFragmentViewCreated.
            updateTotalHint();
            rowsBeans=changeTheFormula.getRows();
        }

        return rowsBeans;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null,false);
        //添加head
        getListView().addHeaderView(headView);
        EditText searchEt= (EditText) headView.findViewById(R.id.searchView);
        Button filterBtn= (Button) headView.findViewById(R.id.filterBtn);
        numHintView= (TextView) headView.findViewById(R.id.numHint);
        //隐藏搜索框和筛选
        searchEt.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }
    @Override
    protected void initHead() {
        getCenterTextView().setTextColor(Color.WHITE);
        getCenterTextView().setText("变更公示");
    }
    /**
     * 变更公示总数
     */
    public void updateTotalHint() {
        // Builds one styled line, e.g. a total of 12 renders 共有变更公示信息12条 with only 12 in red and
        // the rest in black.
        numHintView.setText(new SpanUtils(context).append("共有变更公示信息").setForegroundColor(Color.BLACK).append(totalText).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }
}
