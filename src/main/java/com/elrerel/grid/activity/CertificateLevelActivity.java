/*
 * Lists a company's qualification certificates in a refreshable list with a count header. The
 * company id from the intent's "id" extra becomes the fId request parameter, and refreshViewConfig
 * supplies the endpoint, the row layout and the response class. transfromList unpacks each
 * response into rows and updates the header's total. The header is added in onFragmentViewCreated,
 * which must run before the first response, since updateTotalHint writes to its text view.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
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
import com.elrerel.grid.bean.response.CertificateLevel;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class CertificateLevelActivity extends ListRefreshActivity {
    private String companyId;
    /**
     * Total as text; it stays empty until a response with data arrives.
     */
    private String totalCountText = "";
    /**
     * Assigned in onFragmentViewCreated; updateTotalHint depends on it being set first.
     */
    private TextView numHintView;

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        fillItemView(holder, (CertificateLevel.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The company id is read before super.initView runs, so it is already set by the time the
        // base class builds request parameters.
        companyId = intent.getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {
        map.put("fId", companyId);
        // The page size sent to the server is the base class's row count, turned into a string.
        map.put("limit", "" + getmRow());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://api.example/zhzlApp/firm/firmJyqkZzzsList"
                , R.layout.item_certificate_level, CertificateLevel.class);
    }

    protected void fillItemView(ViewHolder holder, CertificateLevel.RowsBean rowsBean, int position) {
        View v = holder.getItemView();
        TextView mt_certificateName = (TextView) v.findViewById(R.id.tv_certificateName);
        TextView mt_aptitudeRank = (TextView) v.findViewById(R.id.tv_aptitudeRank);
        TextView mt_certificateNum = (TextView) v.findViewById(R.id.tv_certificateNum);
        TextView mt_issuerOffice = (TextView) v.findViewById(R.id.tv_issuerOffice);
        TextView mt_issuerDate = (TextView) v.findViewById(R.id.tv_issuerDate);
        TextView mt_validityStart = (TextView) v.findViewById(R.id.tv_validityStart);
        TextView mt_validityEnd = (TextView) v.findViewById(R.id.tv_validityEnd);
        TextView mt_aptitudeRange = (TextView) v.findViewById(R.id.tv_aptitudeRange);
        LinearLayout linear = (LinearLayout) v.findViewById(R.id.linear);
        // Rows alternate by position. Even rows are opaque white, odd rows opaque F7F8FA.
        if (position % 2 == 0) {
            linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            linear.setBackgroundColor(Color.parseColor("#FFF7F8FA"));
        }
        // Every field goes through StringUtils.safeText before being shown.
        mt_certificateName.setText(StringUtils.safeText(rowsBean.getCertificateName()));
        mt_aptitudeRank.setText(StringUtils.safeText(rowsBean.getAptitudeRank()));
        mt_certificateNum.setText(StringUtils.safeText(rowsBean.getCertificateNum()));
        mt_issuerOffice.setText(StringUtils.safeText(rowsBean.getIssuerOffice()));
        mt_issuerDate.setText(StringUtils.safeText(rowsBean.getIssuerDate()));
        mt_validityStart.setText(StringUtils.safeText(rowsBean.getValidityStart()));
        mt_validityEnd.setText(StringUtils.safeText(rowsBean.getValidityEnd()));
        mt_aptitudeRange.setText(StringUtils.safeText(rowsBean.getAptitudeRange()));

    }

    @Override
    protected List transfromList(Response response) {
        // When the data is null, the method returns a null list and leaves the total text and the
        // hint as they were.
        CertificateLevel cl = (CertificateLevel) response.getData();

        List<CertificateLevel.RowsBean> rowlist = null;
        if (cl != null) {
            totalCountText = cl.getTotal() + "";
            updateTotalHint();
            rowlist = cl.getRows();
        }
        return rowlist;
    }

    @Override
    protected void onFragmentViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(v, savedInstanceState);
        // Reuses the people-list header layout, hiding its search box and filter button and
        // keeping only the count hint.
        View view = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(view);

        EditText searchView = (EditText) view.findViewById(R.id.searchView);
        Button filterBtn = (Button) view.findViewById(R.id.filterBtn);
        numHintView = (TextView) view.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("资质等级");
    }

    public void updateTotalHint() {
        // Builds text that reads as prefix, total and suffix, with the total colored red and the
        // other parts black.
        CharSequence spannableString = new SpanUtils(context)
                .append("共有资质等级信息")
                .setForegroundColor(Color.BLACK)
                .append(totalCountText)
                .setForegroundColor(Color.RED)
                .append("条")
                .setForegroundColor(Color.BLACK)
                .create();
        numHintView.setText(spannableString);
    }
}
