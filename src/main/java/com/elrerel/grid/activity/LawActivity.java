/*
 * Shows a paged, refreshable list of a firm's lawsuits from the firmFxqkActionlawList endpoint,
 * keyed by the firm id in the launching intent. initView stores the id and initRequestParams sends
 * it with the paging values. transfromList turns each response into rows and refreshes the count
 * header; bindItemData and fillItem then draw each row. It reuses the key-person item layout and
 * header, relabelling the row captions on every bind.
 */
package com.elrerel.grid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment.RequestConfig;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Law;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 法律诉讼
 *
 */

public class LawActivity extends ListRefreshActivity {
    /**
     * Set in onFragmentViewCreated; updateNumHint needs it non-null, so the header must be created
     * before any response is transformed.
     */
    private TextView numHintView;
    private String firmId = "";//企业ID
    private String totalText = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        fillItem(holder, (Law.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // A missing "id" extra gives null here, which is then sent as fId.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("fId", firmId);
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // Reuses R.layout.activity_keyperson, so the row views match KeyPersonActivity and only
        // the captions differ.
        return getConfig("https://grid.example/zhzlApp/firm/firmFxqkActionlawList",
                R.layout.activity_keyperson, Law.class);
    }

    protected void fillItem(ViewHolder holder, Law.RowsBean item, int position) {
        TextView tag1 = (TextView) holder.findView(R.id.text1);
        TextView tag2 = (TextView) holder.findView(R.id.text2);
        TextView tag3 = (TextView) holder.findView(R.id.text3);
        TextView tag4 = (TextView) holder.findView(R.id.text4);
        TextView text1 = (TextView) holder.findView(R.id.tv_1);
        TextView text2 = (TextView) holder.findView(R.id.tv_2);
        TextView text3 = (TextView) holder.findView(R.id.tv_3);
        TextView text4 = (TextView) holder.findView(R.id.tv_4);
        // Captions are rewritten on each bind because the shared layout carries its own labels:
        // prosecutor, cause of action, filing date and accepting organisation.
        tag1.setText("起诉人：");
        tag2.setText("起诉理由：");
        tag3.setText("起诉时间：");
        tag4.setText("受理机构名称：");


        // Each value is passed through StringUtils.toText before display.
        text1.setText(StringUtils.toText(item.getProsecutor()));
        text2.setText(StringUtils.toText(item.getCauseAction()));
        text3.setText(StringUtils.toText(item.getProseDate()));
        text4.setText(StringUtils.toText(item.getAcceptOrgname()));
    }

    @Override
    protected List transfromList(Response response) {
        Law result = (Law) response.getData();
        List rList = null;
        // A null payload returns a null list and keeps the earlier total on screen.
        if (result != null) {
            // For a total of 3 the header becomes 共有法律诉讼信息3条 with the 3 in red.
            totalText = result.getTotal() + "";
            updateNumHint();
            rList = result.getRows();
        }
        return rList;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("法律诉讼");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

    @Override
    protected void onFragmentViewCreated(View containerView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(containerView, savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(view);

        EditText searchView = (EditText) view.findViewById(R.id.searchView);
        Button filterBtn = (Button) view.findViewById(R.id.filterBtn);
        this.numHintView = (TextView) view.findViewById(R.id.numHint);


        // The shared header's search box and filter button are hidden; only the count line is
        // shown.
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    public void updateNumHint() {
        // Built as three spans, with the count in red between black text before and after it.
        numHintView.setText(new SpanUtils(context)
                .append("共有法律诉讼信息").setForegroundColor(Color.BLACK)
                .append(totalText).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create());
    }


}
