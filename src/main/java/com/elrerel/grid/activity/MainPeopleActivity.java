/*
 * Lists the key personnel of one organization as a paged, refreshable list. initView reads the
 * organization id from the "id" extra, and initRequestParams sends it with the page size and
 * offset to the keyPersonList endpoint. transfromList takes the rows and total from the MainPeople
 * response and writes the total into the header's count hint. bindPeopleItem fills four
 * label/value rows per person. The header added in onFragmentViewCreated hides its search box and
 * filter button, keeping only the count line.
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
import com.elrerel.grid.bean.response.MainPeople;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 主要人员列表
 */

public class MainPeopleActivity extends ListRefreshActivity {
    /**
     * Count hint in the list header, assigned in onFragmentViewCreated; updateCountHint relies on
     * it.
     */
    private TextView countView;
    private String orgId = "";
    /**
     * Total from the last response as text, shown in red in the header.
     */
    private String totalCount = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object itemData, int position) {
        bindPeopleItem(holder, (MainPeople.RowsBean) itemData, position);
    }

    @Override
    protected void initView() {
        // Read before super.initView, so orgId is already set when the base class sets up the
        // list.
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map bundle) {
        bundle.put("oId", orgId);
        // The limit is the base class's row count per page and the offset is its current page
        // value, both sent as strings.
        bundle.put("limit", "" + getmRow());
        bundle.put("offset", "" + super.getmPage());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://grid.example/zhzlApp/organization/keyPersonList",
                R.layout.activity_keyperson, MainPeople.class);
    }

    /**
     * Each row pairs a fixed label with a value; a null value shows as an empty string.
     */
    protected void bindPeopleItem(ViewHolder helper, MainPeople.RowsBean result, int position) {
        String label_name = "姓名：";
        String label_position = "职务：";
        String label_cardtype = "证件类型：";
        String label_cardnum = "证件号码：";

        TextView text1 = (TextView) helper.findView(R.id.text1);
        TextView text2 = (TextView) helper.findView(R.id.text2);
        TextView text3 = (TextView) helper.findView(R.id.text3);
        TextView text4 = (TextView) helper.findView(R.id.text4);
        TextView text1v = (TextView) helper.findView(R.id.tv_1);
        TextView text2v = (TextView) helper.findView(R.id.tv_2);
        TextView text3v = (TextView) helper.findView(R.id.tv_3);
        TextView text4v = (TextView) helper.findView(R.id.tv_4);

        text1.setText(label_name);
        text2.setText(label_position);
        text3.setText(label_cardtype);
        text4.setText(label_cardnum);

        text1v.setText(StringUtils.nullToEmpty(result.getName()));
        text2v.setText(StringUtils.nullToEmpty(result.getPosition()));
        text3v.setText(StringUtils.nullToEmpty(result.getCardType()));
        text4v.setText(StringUtils.nullToEmpty(result.getCardNum()));
    }

    @Override
    protected List transfromList(Response response) {
        // Returns null when the response has no data, leaving the count hint unchanged. Otherwise,
        // a total of 25 becomes "25" in the header before the rows are returned.
        List<MainPeople.RowsBean> mData = null;
        MainPeople data = (MainPeople) response.getData();
        if (data != null) {
            totalCount = data.getTotal() + "";
            updateCountHint();
            mData = data.getRows();
        }
        return mData;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);

        // The header is inflated with no parent and added to the list view's header area.
        View headView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headView);

        EditText search = (EditText) headView.findViewById(R.id.searchView);
        Button filter = (Button) headView.findViewById(R.id.filterBtn);
        countView = (TextView) headView.findViewById(R.id.numHint);

        search.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("主要人员");
        getCenterTextView().setTextColor(Color.WHITE);
        setColor(getResources().getColor(R.color.background));
    }

    public void updateCountHint() {
        // With a total of 12, this reads "共有主要人员12人", with the number in red and the rest in
        // black.
        countView.setText(new SpanUtils(context).append("共有主要人员").setForegroundColor(Color.BLACK)
                .append(totalCount).setForegroundColor(Color.RED)
                .append("人").setForegroundColor(Color.BLACK).create());
    }
}
