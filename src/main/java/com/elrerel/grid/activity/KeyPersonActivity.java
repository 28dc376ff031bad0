/*
 * Shows a paged, refreshable list of a firm's key people, fetched from the keyPersonList endpoint
 * for the firm id passed in the launching intent. initView captures that id, initRequestParams
 * sends it with the paging values, and transfromList unpacks each response into rows for
 * bindItemData and fillItem. The header added in onFragmentViewCreated holds the count line that
 * updateNumHint rewrites from the response total, so the header must exist before the first
 * response is transformed.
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
import com.calrorio.base.BaseListFragment.RequestConfig;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.KeyPersonList;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 企业主要人员
 *
 */

public class KeyPersonActivity extends ListRefreshActivity {
    /**
     * Assigned only in onFragmentViewCreated; updateNumHint dereferences it without a null check.
     */
    private TextView numHintView;
    private String firmId = "";//企业ID
    private String totalText = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        fillItem(holder, (KeyPersonList.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the intent has no "id" extra, replacing the empty
        // default. It is read before super.initView() so the id is already set when the inherited
        // setup continues.
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("fId", firmId);
        // Page size and page value come from the base class getters and are sent as strings.
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        return getConfig("https://grid.example/zhzlApp/firm/keyPersonList", R.layout.activity_keyperson,
                KeyPersonList.class);
    }

    /**
     * Fills name, position, card type and card number, each passed through StringUtils.toText
     * before display.
     */
    protected void fillItem(ViewHolder holder, KeyPersonList.RowsBean item, int position) {

        TextView text1 = (TextView) holder.findView(R.id.tv_1);
        TextView text2 = (TextView) holder.findView(R.id.tv_2);
        TextView text3 = (TextView) holder.findView(R.id.tv_3);
        TextView text4 = (TextView) holder.findView(R.id.tv_4);

        text1.setText(StringUtils.toText(item.getName()));
        text2.setText(StringUtils.toText(item.getPosition()));
        text3.setText(StringUtils.toText(item.getCardType()));
        text4.setText(StringUtils.toText(item.getCardNum()));

        LinearLayout linear3 = (LinearLayout) holder.findView(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) holder.findView(R.id.linear4);
        // Both rows are hidden on every bind, whatever the item holds, so a reused holder never
        // shows them.
        linear3.setVisibility(View.GONE);
        linear4.setVisibility(View.GONE);
    }

    @Override
    protected List transfromList(Response response) {
        KeyPersonList result = (KeyPersonList) response.getData();
        List rList = null;
        // A null payload yields a null list and leaves the previous total and header text
        // unchanged.
        if (result != null) {
            // A total of 12 becomes "12", so the header reads 本企业共有主要成员12人 with the 12 in red.
            totalText = result.getTotal() + "";
            updateNumHint();
            rList = result.getRows();
        }
        return rList;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("主要成员");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

    @Override
    protected void onFragmentViewCreated(View containerView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(containerView, savedInstanceState);

        // Inflated with no parent and added as the list header, so it appears above the rows.
        View view = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(view);

        EditText searchView = (EditText) view.findViewById(R.id.searchView);
        Button filterBtn = (Button) view.findViewById(R.id.filterBtn);
        this.numHintView = (TextView) view.findViewById(R.id.numHint);


        // Search and filter controls from the shared header layout are not used here.
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    public void updateNumHint() {
        numHintView.setText(new SpanUtils(context)
                .append("本企业共有主要成员").setForegroundColor(Color.BLACK)
                .append(totalText).setForegroundColor(Color.RED)
                .append("人").setForegroundColor(Color.BLACK)
                .create());
    }


}
