/*
 * Lists a firm's tax arrears notices in a generic label/value layout of up to seven rows, using
 * five of them. Unlike TaxInfoActivity and TaxLevelActivity, it sends an offset taken from
 * getmPage along with the page size. Each response is cast to Taxes in transfromList, which
 * updates the header count. fillRow writes fixed labels and the arrears values and hides the two
 * unused rows.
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
import com.elrerel.grid.bean.response.Taxes;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class TaxesActivity extends ListRefreshActivity {
    private TextView totalHint;
    /**
     * Starts empty but is overwritten from the "id" extra in initView, which gives null when the
     * extra is absent.
     */
    private String firmId = "";
    private String total = "";

    @Override
    protected void bindItemData(ViewHolder viewHolder, Object o, int position) {
        fillRow(viewHolder, (Taxes.RowsBean) o, position);
    }

    @Override
    protected void initView() {
        firmId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map mapParams) {
        mapParams.put("fId", firmId);
        mapParams.put("limit", getmRow() + "");
        // Offset is the base class's current page value from getmPage, sent as text.
        mapParams.put("offset", super.getmPage() + "");
    }

    @Override
    protected RequestConfig refreshViewConfig() {
        // The row layout is the generic label/value one; fillRow relies on its text1–text5,
        // tv_1–tv_5, linear6 and linear7 ids.
        return getConfig("https://grid-app.example/zhzlApp/firm/firmFxqkQsggList", R.layout.activity_organization, Taxes.class);
    }

    /**
     * Looks views up through vHolder.findView rather than searching the item view directly as the
     * sibling lists do.
     */
    protected void fillRow(ViewHolder vHolder, Taxes.RowsBean bean, int position) {
        final TextView text1 = (TextView) vHolder.findView(R.id.text1);
        final TextView text2 = (TextView) vHolder.findView(R.id.text2);
        final TextView text3 = (TextView) vHolder.findView(R.id.text3);
        final TextView text4 = (TextView) vHolder.findView(R.id.text4);
        final TextView text5 = (TextView) vHolder.findView(R.id.text5);

        final TextView tv_1 = (TextView) vHolder.findView(R.id.tv_1);
        final TextView tv_2 = (TextView) vHolder.findView(R.id.tv_2);
        final TextView tv_3 = (TextView) vHolder.findView(R.id.tv_3);
        final TextView tv_4 = (TextView) vHolder.findView(R.id.tv_4);
        final TextView tv_5 = (TextView) vHolder.findView(R.id.tv_5);
        LinearLayout linear6 = (LinearLayout) vHolder.findView(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) vHolder.findView(R.id.linear7);
        // Rows six and seven are hidden on every bind, since only five fields are shown.
        linear6.setVisibility(View.GONE);
        linear7.setVisibility(View.GONE);
        LinearLayout linear = (LinearLayout) vHolder.findView(R.id.linear);
        // Alternating background: even positions are white and odd ones get the alternate colour.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.WHITE);
        } else {
            linear.setBackgroundColor(0xfff7f8fa);
        }
        // Labels, in order: arrears tax type, arrears balance, levy item, tax period, and the tax
        // office the tax belongs to.
        text1.setText("欠缴税种：");
        text2.setText("欠税余额：");
        text3.setText("征收品目：");
        text4.setText("税款所属期：");
        text5.setText("税款所属税务机关：");
        tv_1.setText(StringUtils.format(bean.getArrearTax()));
        // The balance gets the ten-thousand-yuan unit suffix after formatting.
        tv_2.setText(StringUtils.format(bean.getTaxSum()) + "万元");
        tv_3.setText(StringUtils.format(bean.getLevyItem()));
        tv_4.setText(StringUtils.format(bean.getTaxFromDate()));
        tv_5.setText(StringUtils.format(bean.getTaxFromOffice()));

    }

    @Override
    protected List transfromList(Response response) {
        Taxes tes = (Taxes) response.getData();
        if (tes != null) {
            // The total becomes text by concatenation, e.g. 12 becomes "12".
            total = tes.getTotal() + "";
            List<Taxes.RowsBean> datas = tes.getRows();
            updateTotal();
            return datas;
        }
        // A null payload leaves the hint alone and returns null.
        return null;
    }


    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(headerView);
        EditText searchEdit = (EditText) headerView.findViewById(R.id.searchView);
        Button btn = (Button) headerView.findViewById(R.id.filterBtn);
        totalHint = (TextView) headerView.findViewById(R.id.numHint);
        // Search and filter are hidden; only the count hint remains visible.
        searchEdit.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("欠税公告");
        // Unlike the other tax lists, this one also sets the title colour to white.
        getCenterTextView().setTextColor(Color.WHITE);
    }

    public void updateTotal() {
        // E.g. total "12" reads 共有欠税信息12条, with 12 in red.
        totalHint.setText(new SpanUtils(context)
                .append("共有欠税信息")
                .setForegroundColor(Color.BLACK)
                .append(total)
                .setForegroundColor(Color.RED)
                .append("条")
                .setForegroundColor(Color.BLACK)
                .create());

    }
}
