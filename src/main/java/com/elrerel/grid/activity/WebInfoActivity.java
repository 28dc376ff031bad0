/*
 * Shows a paged list of website records for the organisation whose id arrives in the "id" extra,
 * with ListRefreshActivity handling requests and row binding. transfromList unpacks each response
 * and also refreshes a header line with the total count. That header is added in
 * onFragmentViewCreated with its search and filter controls hidden. Rows alternate between white
 * and light grey backgrounds.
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
import com.elrerel.grid.bean.response.WebInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;

import java.util.List;
import java.util.Map;

public class WebInfoActivity extends ListRefreshActivity {
    private String orgId;

    private TextView numHintView;
    private String totalText = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object data, int position) {
        fillRow(holder, (WebInfo.RowsBean) data, position);
    }
    @Override
    protected void initView() {
        // Read before super.initView so the id is in place before the base class sets up the list;
        // a missing extra leaves it null.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map dataMap) {
        // Only the id and page size are sent; no offset is added here.
        dataMap.put("fId", orgId);
        dataMap.put("limit", "" + getmRow());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://gridapp.example/zhzlApp/firm/firmJyqkWebinfoList", R.layout.item_web_info, WebInfo.class);
    }

    protected void fillRow(ViewHolder holder, WebInfo.RowsBean web, int position) {
        View view = holder.getItemView();
        TextView tv_name = (TextView) view.findViewById(R.id.tv_webName);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
        // Even positions get white and odd positions light grey, e.g. rows 0, 1, 2 are white,
        // grey, white.
        if (position % 2 == 0) {
            linear.setBackgroundColor(0xffffffff);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        tv_name.setText(StringUtils.safeText(web.getWebName()));
        tv_type.setText(StringUtils.safeText(web.getType()));
        tv_url.setText(StringUtils.safeText(web.getUrl()));
    }

    @Override
    protected List transfromList(com.zhy.http.okhttp.callback.Response response) {
        WebInfo data = (WebInfo) response.getData();
        // A null body yields a null list and leaves the total hint unchanged.
        List list = null;
        if(data != null){
            totalText = "" + data.getTotal();
            // numHintView comes from the header, so this needs onFragmentViewCreated to have run
            // before the first response arrives.
            updateTotalHint();
            list = data.getRows();
        }
        return list;
    }
    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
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
    }

    public void updateTotalHint() {
        // Builds one styled line with the prefix and suffix in black and the total in red between
        // them, e.g. a total of 12 shows 12 in red.
        numHintView.setText(new SpanUtils(context).append("共有网站信息").setForegroundColor(Color.BLACK)
                .append(totalText).setForegroundColor(Color.RED).append("条").setForegroundColor(Color.BLACK).create());
    }
}
