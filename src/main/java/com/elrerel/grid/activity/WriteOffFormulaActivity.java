/*
 * Shows a paged, pull-to-refresh list of records with a business type and a completion date for
 * the organisation named by the "id" intent extra. The base list screen gets its endpoint and row
 * layout from refreshViewConfig and its query from initRequestParams. It passes each response to
 * transfromList, which pulls out the rows and the total count, and draws each row through
 * bindItemData and bindRowView. The count is kept in total and shown in a header added above the
 * list; that header must exist before the first response arrives.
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
import com.elrerel.grid.bean.response.WriteOffFormula;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class WriteOffFormulaActivity extends ListRefreshActivity {

    /**
     * Assigned in onFragmentViewCreated and null until then, so updateTotalHint depends on that
     * callback having run first.
     */
    private TextView numHintView;

    private String orgId = "";
    /**
     * String form of the count from the last response that had data; empty until then.
     */
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        bindRowView(holder, (WriteOffFormula.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        // If the extra is missing, getStringExtra returns null and replaces the "" default. It is
        // read before super.initView() so it is set before the base class goes on with setup.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {
        map.put("oId", orgId);
        // Both values are sent as strings. offset gets getmPage() exactly as returned, not page
        // times row count.
        map.put("limit", getmRow() + "");
        map.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {

        return getConfig(
                "https://grid.example/zhzlApp/organization/zxgsList",
                R.layout.activity_keyperson, WriteOffFormula.class);
    }

    protected void bindRowView(ViewHolder holder, WriteOffFormula.RowsBean bean, int position) {
        TextView text1 = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        LinearLayout linear3 = (LinearLayout) holder.findView(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) holder.findView(R.id.linear4);
        // The shared row layout has four label/value rows; the last two are hidden so only the two
        // filled below show.
        linear3.setVisibility(View.GONE);
        linear4.setVisibility(View.GONE);
        text1.setText("业务类型：");
        text2.setText("办结日期：");
        tv1.setText(StringUtils.toDisplayText(bean.getBusinessType()));
        tv2.setText(StringUtils.toDisplayText(bean.getEndDate()));
    }

    @Override
    protected List transfromList(Response response) {
        WriteOffFormula data = (WriteOffFormula) response.getData();
        List list = null;
        // With no data the method returns null, and total and the header text keep their earlier
        // values.
        if (data != null) {
            total = data.getTotal() + "";
            updateTotalHint();
            list = data.getRows();
        }
        return list;
    }


    @Override
    protected void onFragmentViewCreated(View fragmentEntity, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fragmentEntity, savedInstanceState);

        // Inflated without a parent and added as a ListView header, so it scrolls with the list
        // and comes before the first data row.
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchView = (EditText) headerView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);
        numHintView = (TextView) headerView.findViewById(R.id.numHint);

        // Only the count hint of the shared header is used on this screen.
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("注销公示");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

    public void updateTotalHint() {

        // For example, total "12" gives the fixed prefix in black, "12" in red and the closing
        // character in black.
        numHintView.setText(new SpanUtils(context)
                .append("共有注销公示信息").setForegroundColor(Color.BLACK)
                .append(total).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create());
    }
}
