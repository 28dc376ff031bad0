/*
 * Shows a paged, refreshable list of registration records for the organization whose id arrives in
 * the launching intent's "id" extra. The base ListRefreshActivity drives the flow.
 * initRequestParams supplies oId, limit and offset, and refreshViewConfig names the endpoint, the
 * item layout and the OrganizationSocial response type. transfromList pulls the rows and the total
 * out of each parsed response, and bindItemData renders each row through bindRowView.
 * onFragmentViewCreated adds a list header whose count line updateCountText rewrites from the
 * shared total field, so numHintView must be assigned before the first response is handled.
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
import com.elrerel.grid.bean.response.OrganizationSocial;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class SocialOrganizationActivity extends ListRefreshActivity {
    /**
     * Organization id sent as oId on every request; stays empty until initView reads the intent,
     * and becomes null if the extra is absent.
     */
    private String orgId = "";
    /**
     * Total record count from the latest response, kept as text so it can be spliced into the
     * header line.
     */
    private String total = "";
    private TextView numHintView;

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int postion) {
        // Items are the OrganizationSocial.RowsBean objects returned by transfromList, so the cast
        // holds for every row of this list.
        bindRowView(holder, (OrganizationSocial.RowsBean) item, postion);
    }

    @Override
    protected void initView() {
        // Read before super.initView() so the id is already set for anything the base setup does.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        params.put("oId", orgId);
        // Page size and page index are sent as strings; offset is the page value as given, so page
        // 2 with 10 rows sends limit "10" and offset "2".
        params.put("limit", "" + getmRow());
        params.put("offset", "" + super.getmPage());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://portal.example/zhzlApp/organization/orgBaseShttjbstbabList", R.layout.activity_organization, OrganizationSocial.class);
    }

    protected void bindRowView(ViewHolder holder, OrganizationSocial.RowsBean t, int position) {
        TextView text1 = (TextView) holder.findView(R.id.text1);
        TextView text2 = (TextView) holder.findView(R.id.text2);
        TextView text3 = (TextView) holder.findView(R.id.text3);
        TextView text4 = (TextView) holder.findView(R.id.text4);
        TextView text5 = (TextView) holder.findView(R.id.text5);
        TextView text6 = (TextView) holder.findView(R.id.text6);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv3 = (TextView) holder.findView(R.id.tv_3);
        TextView tv4 = (TextView) holder.findView(R.id.tv_4);
        TextView tv5 = (TextView) holder.findView(R.id.tv_5);
        TextView tv6 = (TextView) holder.findView(R.id.tv_6);
        LinearLayout linear7 = (LinearLayout) holder.findView(R.id.linear7);
        // Only six label/value pairs are used, so the seventh row of the shared item layout is
        // hidden.
        linear7.setVisibility(View.GONE);
        LinearLayout linear = (LinearLayout) holder.findView(R.id.linear);
        // Alternating stripes: even positions get white and odd ones light grey, e.g. position 0
        // white, 1 grey, 2 white.
        if (position % 2 == 0) {
            linear.setBackgroundColor(0xFFFFFFFF);
        } else {
            linear.setBackgroundColor(0xFFF7F8FA);
        }
        // Captions are fixed but are set on every bind, so a reused row view always shows them.
        text1.setText("实体名称:");
        text2.setText("注册（或批准）机关:");
        text3.setText("注册（或批准）证种类及号码:");
        text4.setText("注册（或批准）时间:");
        text5.setText("地点:");
        text6.setText("备案文件:");
        tv1.setText(StringUtils.toDisplayText(t.getEntityName()));
        tv2.setText(StringUtils.toDisplayText(t.getRegOffice()));
        tv3.setText(StringUtils.toDisplayText(t.getRegCode()));
        tv4.setText(StringUtils.toDisplayText(t.getRegDate()));
        tv5.setText(StringUtils.toDisplayText(t.getSite()));
        tv6.setText(StringUtils.toDisplayText(t.getRecordsFile()));
    }

    @Override
    protected List transfromList(Response response) {
        OrganizationSocial dataPageInfo = (OrganizationSocial) response.getData();
        if (dataPageInfo != null) {
            // The total becomes text, e.g. 25 gives "25", which updateCountText places between the
            // prefix and the suffix.
            total = dataPageInfo.getTotal() + "";
            // Called before the rows are returned, so the header count refreshes on every page
            // load, not only the first.
            updateCountText();
            List<OrganizationSocial.RowsBean> lists = dataPageInfo.getRows();
            return lists;
        }
        // No parsed data yields null instead of an empty list; the base class receives it as is.
        return null;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Inflated without a parent and added as a list header, so it scrolls with the rows.
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headView);
        EditText edit = (EditText) headView.findViewById(R.id.searchView);
        Button filterBtn = (Button) headView.findViewById(R.id.filterBtn);
        numHintView = (TextView) headView.findViewById(R.id.numHint);
        // Search field and filter button are hidden; from this header only the count line stays
        // visible.
        edit.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("实体备案表");
        getCenterTextView().setTextColor(0xFFFFFFFF);
    }

    /**
     * Builds three coloured spans: a black prefix, the total in red and a black suffix, e.g.
     * 共有实体备案表 + "25" + 个.
     */
    public void updateCountText() {
        SpanUtils spanUtils = new SpanUtils(context);
        spanUtils.append("共有实体备案表").setForegroundColor(0xFF000000)
                .append(total).setForegroundColor(0xFFFF0000)
                .append("个").setForegroundColor(0xFF000000);
        numHintView.setText(spanUtils.create());
    }
}
