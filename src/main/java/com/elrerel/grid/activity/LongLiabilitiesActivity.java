/*
 * Shows a paged list of long-term liability records for one organisation, whose id comes from the
 * intent extra named id. initRequestParams supplies the id and paging values, and
 * refreshViewConfig names the endpoint, row layout and response class. transfromList pulls the
 * rows and the total out of each response, and bindRow fills each row. A header added in
 * onFragmentViewCreated holds the total-count hint, which each non-empty response refreshes.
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
import com.elrerel.grid.bean.response.LongLiabilities;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class LongLiabilitiesActivity extends ListRefreshActivity {

    private TextView numHintView;   // 共有长期负债信息 _条
	private String orgId = "";   // intent 传入的 id
	private String totalCount = "";  // 共有长期负债信息 number _条

	@Override
	protected void initView() {
		// getStringExtra returns null when the extra is absent, so orgId can be null. It is
		// assigned before super.initView so that it is already set when the base setup runs.
		orgId=getIntent().getStringExtra("id");
        super.initView();
	}

	@Override
	protected void initRequestParams(Map params) {
        // limit and offset are sent as text built from the base class's getmRow and getmPage
        // values.
        params.put("oId", orgId);
        params.put("limit", super.getmRow() + "");
        params.put("offset", super.getmPage() + "");
	}

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // Pairs the list endpoint with the activity_organization row layout and LongLiabilities as
        // the response class that transfromList casts to.
        return getConfig("https://gridapp.example/zhzlApp/organization/orgZcxxCqfzList",
                R.layout.activity_organization, LongLiabilities.class);
    }

    @Override
    protected void bindItemData(ViewHolder holder, Object o, int position) {
        // The cast expects each item to be a LongLiabilities.RowsBean, the element type that
        // transfromList returns.
        bindRow(holder, (LongLiabilities.RowsBean) o, position);
    }

    /**
     * Uses four label/value pairs of the shared row layout and hides rows 5 to 7, which this
     * record does not need.
     */
    protected void bindRow(ViewHolder holder, LongLiabilities.RowsBean item, int position) {
        TextView t1= (TextView) holder.getView(R.id.text1);
        TextView t2= (TextView) holder.getView(R.id.text2);
        TextView t3= (TextView) holder.getView(R.id.text3);
        TextView t4= (TextView) holder.getView(R.id.text4);

        TextView tv_1= (TextView) holder.getView(R.id.tv_1);
        TextView tv_2= (TextView) holder.getView(R.id.tv_2);
        TextView tv_3= (TextView) holder.getView(R.id.tv_3);
        TextView tv_4= (TextView) holder.getView(R.id.tv_4);

        LinearLayout l5=(LinearLayout) holder.getView(R.id.linear5);
        LinearLayout l6=(LinearLayout) holder.getView(R.id.linear6);
        LinearLayout l7=(LinearLayout) holder.getView(R.id.linear7);
        // 影藏几行
        l5.setVisibility(View.GONE);
        l6.setVisibility(View.GONE);
        l7.setVisibility(View.GONE);

        LinearLayout linear=(LinearLayout) holder.getView(R.id.linear);
        // layout背景更换 单双行
        if (position%2==0){
            linear.setBackgroundColor(0xffffffff);  // 双
        }else{
            linear.setBackgroundColor(0xFFF7F8FA);  // 单
        }
        t1.setText("长期借款：");
        t2.setText("长期应付款：");
        t3.setText("其他长期负债：");
        t4.setText("长期负债合计：");

        // Each amount goes through StringUtils.formatAmount and is suffixed with the
        // ten-thousand-yuan unit.
        tv_1.setText(StringUtils.formatAmount(item.getLongLoan())+"万元");
        tv_2.setText(StringUtils.formatAmount(item.getLongPayable())+"万元");
        tv_3.setText(StringUtils.formatAmount(item.getOtherLongDebt())+"万元");
        tv_4.setText(StringUtils.formatAmount(item.getLongDebtSum())+"万元");
    }

    @Override
    protected List transfromList(Response response) {
        // A null payload yields a null list and leaves the count hint unchanged; otherwise the
        // total is shown before the rows are returned.
        LongLiabilities json= (LongLiabilities) response.getData();
        List<LongLiabilities.RowsBean> slist=null;
        if (json!=null){
            totalCount = json.getTotal()+"";
            // numHintView is set in onFragmentViewCreated, so this relies on the header existing
            // before the first response is handled.
            updateTotalHint();
            slist=json.getRows();
        }
        return slist;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and added to the list; only its count hint stays
        // visible.
        View head = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(head);

        EditText editText = (EditText)head.findViewById(R.id.searchView);
        Button filterBtn = (Button) head.findViewById(R.id.filterBtn);
        numHintView = (TextView) head.findViewById(R.id.numHint);
        // 影藏掉几个隐藏部件
        editText.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("长期负债");
        getCenterTextView().setTextColor(0xffffffff);
    }

    public void updateTotalHint() {
        // The count is drawn in red between black text, e.g. 共有长期负债信息12条 with 12 in red; before
        // the first response totalCount is empty.
        numHintView.setText(new SpanUtils(context).append("共有长期负债信息").setForegroundColor(0xFF000000).append(totalCount).setForegroundColor(0xFFFF0000).append("条").setForegroundColor(0xFF000000).create());
    }

}
