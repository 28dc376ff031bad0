/*
 * Lists website entries for an organisation, reusing a generic organisation row layout and the
 * ListRefreshActivity paging base. Requests carry the organisation id, the page size and the page
 * value. transfromList returns the rows and refreshes the total shown in a header line built in
 * onFragmentViewCreated. fillRow fills the first three label/value pairs of the generic row and
 * hides its remaining sections.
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
import com.elrerel.grid.bean.response.WebList;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;

import java.util.List;
import java.util.Map;

public class WebListActivity extends ListRefreshActivity {
    /**
     * Starts empty but is replaced by the "id" extra in initView, which gives null when the extra
     * is missing.
     */
    private String orgId = "";
    private TextView numHintView;
    private String totalText = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object data, int position) {
        fillRow(holder, (WebList.RowsBean) data, position);
    }

    @Override
    protected void initView() {
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map dataMap) {
        dataMap.put("oId", orgId);
        dataMap.put("limit", "" + getmRow());
        // The offset is the base class's current page value from getmPage, so each request follows
        // whatever page the base is tracking.
        dataMap.put("offset", "" + super.getmPage());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Rows use the shared organisation layout, which is why fillRow hides its extra sections
        // and sets the labels itself.
        return getConfig("https://gridapp.example/zhzlApp/organization/orgZcxxWebinfoList", R.layout.activity_organization, WebList.class);
    }

    protected void fillRow(ViewHolder holder, WebList.RowsBean web, int position) {
        TextView tv_1 = (TextView) holder.findView(R.id.text1);
        TextView tv_2 = (TextView) holder.findView(R.id.text2);
        TextView tv_3 = (TextView) holder.findView(R.id.text3);
        TextView tv_4 = (TextView) holder.findView(R.id.tv_1);
        TextView tv_5 = (TextView) holder.findView(R.id.tv_2);
        TextView tv_6 = (TextView) holder.findView(R.id.tv_3);
        LinearLayout linear4 = (LinearLayout) holder.findView(R.id.linear4);
        LinearLayout linear5 = (LinearLayout) holder.findView(R.id.linear5);
        LinearLayout linear6 = (LinearLayout) holder.findView(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) holder.findView(R.id.linear7);
        // Hides the fourth to seventh sections of the shared row, leaving three label/value pairs
        // visible.
        linear4.setVisibility(View.GONE);
        linear5.setVisibility(View.GONE);
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);
        LinearLayout linear = (LinearLayout) holder.findView(R.id.linear);
        // Alternates white and light grey by position, e.g. position 3 is odd and gets the grey.
        if (position % 2 == 0) {
            linear.setBackgroundColor(0xffffffff);
            // 偶数行
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        // The labels name the website, type and URL fields, and the values below go through
        // StringUtils.safeText.
        tv_1.setText("网站名称：");
        tv_2.setText("类型：");
        tv_3.setText("网址：");
        tv_4.setText(StringUtils.safeText(web.getWebName()));
        tv_5.setText(StringUtils.safeText(web.getType()));
        tv_6.setText(StringUtils.safeText(web.getUrl()));
    }



@Override
protected List transfromList(com.zhy.http.okhttp.callback.Response response) {
    WebList data = (WebList) response.getData();
    List list = null;
    // With no data the method returns null and leaves the total untouched.
    if(data != null){
        totalText = "" + data.getTotal();
        // Needs numHintView, which exists only after onFragmentViewCreated has added the header.
        updateTotalHint();
        list = data.getRows();
    }
    return list;
}

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        // Reuses the people list header but hides its search box and filter button, keeping only
        // the count line.
        getListView().addHeaderView(header);
        EditText keywordView = (EditText) header.findViewById(R.id.searchView);

        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);

        numHintView = (TextView) header.findViewById(R.id.numHint);
        keywordView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("网站信息");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    public void updateTotalHint() {
        numHintView.setText(new SpanUtils(context).append("共有网站信息").setForegroundColor(Color.BLACK)
                .append(totalText).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }
}
