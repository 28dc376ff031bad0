/*
 * Lists the outward investments of one organization; each row shows the invested firm's name and
 * its unified social credit code. It follows the same flow as FixedAssetsActivity. The intent's
 * "id" becomes the oId request parameter alongside page size and page number. transfromList pulls
 * rows and the total from each response, and updateCountHint writes that total into a header added
 * above the list. The row layout has more slots than this screen needs, so fillRow hides the
 * unused ones on every bind.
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
import com.elrerel.grid.bean.response.ForeignInvestment;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 企业信息--对外投资
 */
public class ForeignInvestmentActivity extends ListRefreshActivity {
    /**
     * Intent "id" extra, set in initView before the base setup runs; it is null if the intent
     * lacks it.
     */
    private String orgId = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        // The cast assumes every list item was produced by this class's transfromList.
        ForeignInvestment.RowsBean bean = (ForeignInvestment.RowsBean) o;
        fillRow(viewHolder, bean, position);
    }

    @Override
    protected void initView() {
        orgId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map params) {
        // oId restricts results to the organization chosen by the launching screen.
        params.put("oId", orgId);
        params.put("limit", getmRow() + "");//每页展示的条数
        params.put("offset", super.getmPage() + "");//当前页号
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // The bean class given here is the one transfromList later casts response data to.
        return getConfig("https://grid-app.example/zhzlApp/organization/orgZcxxDwtzqkList", R.layout.activity_organization, ForeignInvestment.class);
    }

    /**
     * 填充信息列表数据
     */
    protected void fillRow(ViewHolder viewHolder, ForeignInvestment.RowsBean rowsBean, int position) {
        TextView tv_1 = (TextView) viewHolder.findView(R.id.text1);//投资企业名称
        TextView tv_2 = (TextView) viewHolder.findView(R.id.text2);//统一社会信用代码

        TextView tv_3 = (TextView) viewHolder.findView(R.id.tv_1);
        TextView tv_4 = (TextView) viewHolder.findView(R.id.tv_2);

        // The views named tv_5 to tv_9 are LinearLayout rows (linear3 to linear7), not text views.
        // Hiding them leaves only the first two label/value pairs visible.
        LinearLayout tv_5 = (LinearLayout) viewHolder.findView(R.id.linear3);
        LinearLayout tv_6 = (LinearLayout) viewHolder.findView(R.id.linear4);
        LinearLayout tv_7 = (LinearLayout) viewHolder.findView(R.id.linear5);
        LinearLayout tv_8 = (LinearLayout) viewHolder.findView(R.id.linear6);
        LinearLayout tv_9 = (LinearLayout) viewHolder.findView(R.id.linear7);

        // Hidden on every bind rather than once, so each reused row view ends up in the same state
        // whatever it showed before.
        tv_5.setVisibility(View.GONE);
        tv_6.setVisibility(View.GONE);
        tv_7.setVisibility(View.GONE);
        tv_8.setVisibility(View.GONE);
        tv_9.setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout) viewHolder.findView(R.id.linear);
        // Alternates backgrounds: even positions white, odd positions light grey. For example,
        // position 3 gives 3 % 2 = 1, so grey.
        if (position % 2 == 0) {//奇偶数判断
            linearLayout.setBackgroundColor(Color.WHITE);
        } else {
            linearLayout.setBackgroundColor(0xFFF7F8FA);
        }

        tv_1.setText("投资企业名称：");
        tv_2.setText("统一社会信用代码：");
        // Values are passed through StringUtils.safeText before display, unlike the fixed captions
        // above.
        tv_3.setText(StringUtils.safeText(rowsBean.getInvestFirmName()));
        tv_4.setText(StringUtils.safeText(rowsBean.getInvestUscc()));
    }

    @Override
    protected List transfromList(Response response) {
        // A null payload yields a null list and skips the hint update. Otherwise the total is
        // stored as text, for example 5 becomes "5", before updateCountHint reads it.
        ForeignInvestment foreignInvestment = (ForeignInvestment) response.getData();
        List<ForeignInvestment.RowsBean> rows = null;
        if (foreignInvestment != null) {
            total = "" + foreignInvestment.getTotal();
            updateCountHint();
            rows = foreignInvestment.getRows();
        }
        return rows;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Inflated without a parent and added as a list header. Its search field and filter button
        // are hidden below, leaving only the count hint.
        View header = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(header);
        EditText searchView = (EditText) header.findViewById(R.id.searchView);
        Button filterBtn = (Button) header.findViewById(R.id.filterBtn);
        // The only assignment of numHint; updateCountHint relies on this having run before any
        // response arrives.
        numHint = (TextView) header.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("对外投资");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    private TextView numHint;
    private String total = "";

    /**
     * 设置数量提示
     */
    public void updateCountHint() {
        // Composes black prefix text, the total in red, then black suffix text into one spanned
        // string.
        SpanUtils spanUtils = new SpanUtils(context);
        numHint.setText(spanUtils
                .append("共有对外投资信息").setForegroundColor(Color.BLACK)
                .append(total).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create());
    }
}
