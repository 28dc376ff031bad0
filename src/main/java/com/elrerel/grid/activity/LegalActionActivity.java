/*
 * Shows a paged list of lawsuit records for one organisation. The id from the Intent is sent as
 * oId along with the base list's limit and offset. Each reply is turned into its rows and a total,
 * and each row fills a shared four-field layout. A header borrowed from another list hides its
 * search and filter controls and keeps a count line, which is rewritten by each reply that has
 * data. The head title is fixed text rather than an Intent value.
 */
package com.elrerel.grid.activity;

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
import com.elrerel.grid.bean.response.LegalAction;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class LegalActionActivity extends ListRefreshActivity {
    /**
     * Set from the "id" extra in initView before the base setup runs, and sent unchanged as oId.
     */
    private String id = "";
    private String total = "";

    private TextView numHintText;

    @Override
    protected void bindItemData(ViewHolder holder, Object itemData, int position) {
        fillRowItem(holder, (LegalAction.RowsBean) itemData, position);
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("oId", id);
        params.put("limit", getmRow() + "");
        params.put("offset", super.getmPage() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // The row layout is a generic organisation layout; fillRowItem hides its spare rows and
        // relabels the rest.
        return getConfig("https://api.example/zhzlApp/organization/orgFxqkFlssList",
                R.layout.activity_organization, LegalAction.class);
    }

    protected void fillRowItem(ViewHolder holder, LegalAction.RowsBean bean, int position) {

        TextView text1 = (TextView) holder.getView(R.id.text1);
        TextView text2 = (TextView) holder.getView(R.id.text2);
        TextView text3 = (TextView) holder.getView(R.id.text3);
        TextView text4 = (TextView) holder.getView(R.id.text4);
        TextView tv_1 = (TextView) holder.getView(R.id.tv_1);
        TextView tv_2 = (TextView) holder.getView(R.id.tv_2);
        TextView tv_3 = (TextView) holder.getView(R.id.tv_3);
        TextView tv_4 = (TextView) holder.getView(R.id.tv_4);
        LinearLayout linear5 = (LinearLayout) holder.getView(R.id.linear5);
        LinearLayout linear6 = (LinearLayout) holder.getView(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) holder.getView(R.id.linear7);
        // Only four label and value pairs are used, so the three extra rows are hidden on every
        // bind, including when a view is reused.
        linear5.setVisibility(View.GONE);
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);
        LinearLayout lineaLayout = (LinearLayout) holder.getView(R.id.linear);
        // Rows alternate backgrounds by position: 0 is white, 1 is light grey, 2 is white again.
        if (position % 2 == 0) {
            lineaLayout.setBackgroundColor(0xffffffff);

        } else {
            lineaLayout.setBackgroundColor(0xffF7F7FA);
        }

        // Labels are set on every bind, so a reused row always shows this screen's labels.
        text1.setText("起诉人：");
        text2.setText("起诉理由：");
        text3.setText("起诉时间：");
        text4.setText("受理机构名称：");

        // Each missing field becomes an empty string; present values are shown as given.
        tv_1.setText(StringUtils.nullToEmpty(bean.getProsecutor()));
        tv_2.setText(StringUtils.nullToEmpty(bean.getCauseAction()));
        tv_3.setText(StringUtils.nullToEmpty(bean.getProseDate()));
        tv_4.setText(StringUtils.nullToEmpty(bean.getAcceptOrgname()));

    }

    @Override
    protected List<LegalAction.RowsBean> transfromList(Response response) {
        List<LegalAction.RowsBean> rowsBeanList = null;
        // With no data, the method returns null and keeps the previous total.
        LegalAction legalAction = (LegalAction) response.getData();
        if (legalAction != null) {
            total = legalAction.getTotal() + "";
            updateTotalHint();
            rowsBeanList = legalAction.getRows();
        }
        return rowsBeanList;
    }

    @Override
    protected void onFragmentViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(rootView, savedInstanceState);
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);

        final EditText searchView = (EditText) headerView.findViewById(R.id.searchView);

        Button filterBtn = (Button) headerView.findViewById(R.id.filterBtn);

        // The count line is the only header view left visible, and updateTotalHint writes into it.
        numHintText = (TextView) headerView.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);


    }


    @Override
    protected void initHead() {
        getCenterTextView().setText("法律诉讼");
        getCenterTextView().setTextColor(0xffffffff);

    }


    public void updateTotalHint() {
        // For example, a total of 5 shows the fixed phrase in black, then "5" in red, then the
        // closing word in black.
        numHintText.setText(new SpanUtils(context).append("共有法律诉讼信息").setForegroundColor(0xff000000)
                .append(total).setForegroundColor(0xffff0000)
                .append("条").setForegroundColor(0xff000000).create());
    }

}
