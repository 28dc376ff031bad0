/*
 * Lists the branch offices of the firm whose id arrives in the id extra, built on
 * ListRefreshActivity. refreshViewConfig gives the base class the request URL, row layout and
 * response class. initRequestParams supplies the query parameters, transfromList pulls out the
 * rows and bindItemData fills each row. A list header shows the branch total, with its search box
 * and filter button hidden.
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
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.BranchInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * @title 分支机构
 */
public class BranchInfoActivity extends ListRefreshActivity {
    private TextView numHintView;
    private String branchId;
    /**
     * Text of the total from the last response; it stays empty until a response with data arrives.
     */
    private String totalCount = "";// 分支机构数量

    @Override
    protected void bindItemData(ViewHolder holder, Object o, int position) {
        fillRowItem(holder, (BranchInfo.RowsBean) o, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView, so the id is already set if the base class starts a request
        // there.
        branchId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map param) {
        // fId carries the firm id from the intent; limit is getmRow() turned into a string.
        param.put("fId", branchId);
        param.put("limit", getmRow() + "");
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://app.example/zhzlApp/firm/branchList", R.layout.activity_keyperson, BranchInfo.class);
    }

    /**
     * Each row reuses a four-line layout with fixed labels, and each value is passed through
     * StringUtils.safeText before display.
     */
    protected void fillRowItem(ViewHolder holder, BranchInfo.RowsBean info, int position) {
        TextView nameTitle = (TextView) holder.findView(R.id.text1);
        TextView codeTitle = (TextView) holder.findView(R.id.text2);
        TextView regDataTitle = (TextView) holder.findView(R.id.text3);
        TextView regInstituteTitle = (TextView) holder.findView(R.id.text4);
        TextView name = (TextView) holder.findView(R.id.tv_1);
        TextView code = (TextView) holder.findView(R.id.tv_2);
        TextView regData = (TextView) holder.findView(R.id.tv_3);
        TextView regInstitution = (TextView) holder.findView(R.id.tv_4);

        nameTitle.setText("分公司名称：");
        codeTitle.setText("统一社会信用代码：");
        regDataTitle.setText("登记时间：");
        regInstituteTitle.setText("登记机关：");

        name.setText(StringUtils.safeText(info.getBranchName()));
        code.setText(StringUtils.safeText(info.getBranchUscc()));
        regData.setText(StringUtils.safeText(info.getRegDate()));
        regInstitution.setText(StringUtils.safeText(info.getRegOffice()));
    }

    @Override
    protected List transfromList(Response response) {
        // With no data, this returns null and leaves the count hint as it was; otherwise the hint
        // is refreshed before the rows are returned.
        BranchInfo responce = (BranchInfo) response.getData();
        List<BranchInfo.RowsBean> rows = null;
        if (responce != null) {
            totalCount = responce.getTotal() + "";
            updateCountHint();
            rows = responce.getRows();
        }
        return rows;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header,
                null, false);
        // The header holds numHintView, which updateCountHint writes to, so the header must exist
        // before a response is handled.
        getListView().addHeaderView(header);
        EditText searchView = (EditText) header.findViewById(R.id.searchView);
        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);
        numHintView = (TextView) header.findViewById(R.id.numHint);

        // Search and filter are hidden, leaving only the count line visible in the header.
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("分支机构");
        setColor(getResources().getColor(R.color.background));
        getCenterTextView().setTextColor(Color.WHITE);
    }

    public void updateCountHint() {
        // For a total of 3, this builds 本企业共有分支机构3个 with the 3 in red and the rest in black.
        CharSequence countHint = new SpanUtils(context)
                .append("本企业共有分支机构").setForegroundColor(Color.BLACK)
                .append(totalCount).setForegroundColor(Color.RED)
                .append("个").setForegroundColor(Color.BLACK)
                .create();
        numHintView.setText(countHint);
    }
}
