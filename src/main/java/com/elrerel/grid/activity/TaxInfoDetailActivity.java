/*
 * Shows every field of one tax revenue record passed in from the list screen. onCreate sets the
 * layout, reads the "row" Serializable extra, then sets the title and fills the nine text views.
 * The layout has to be set first because initView looks the views up in it.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.TaxInfo;

public class TaxInfoDetailActivity extends BaseActivity {

    private TextView levyItemsView,hsModeNameView,revenueSumView,deductDutyView,taxRegOfficeView;
    private TextView regDateView,rateDateView,taxOfficeView,fromDistrictView;
    /**
     * Record to display; null when the activity is started without a "row" extra, in which case
     * the text views keep their layout text.
     */
    TaxInfo.RowsBean row;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_info_detail);
        row = (TaxInfo.RowsBean) getIntent().getSerializableExtra("row");
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("税务详情");
    }

    @Override
    protected void initView() {
        levyItemsView = (TextView) findViewById(R.id.tv_levyItems);
        hsModeNameView = (TextView) findViewById(R.id.tv_hsModeName);
        revenueSumView = (TextView) findViewById(R.id.tv_revenueSum);
        deductDutyView = (TextView) findViewById(R.id.tv_deductDuty);
        taxRegOfficeView = (TextView) findViewById(R.id.tv_taxRegOffice);
        regDateView = (TextView) findViewById(R.id.tv_regDate);
        rateDateView = (TextView) findViewById(R.id.tv_rateDate);
        taxOfficeView = (TextView) findViewById(R.id.tv_taxOffice);
        fromDistrictView = (TextView) findViewById(R.id.tv_fromDistrict);
        // Values are set without StringUtils.format, unlike the list rows, so they appear exactly
        // as the bean returns them.
        if (row != null){
            levyItemsView.setText(row.getLevyItems());
            hsModeNameView.setText(row.getHsModeName());
            revenueSumView.setText(row.getRevenueSum());
            deductDutyView.setText(row.getDeductDuty());
            taxRegOfficeView.setText(row.getTaxRegOffice());
            regDateView.setText(row.getRegDate());
            rateDateView.setText(row.getRateDate());
            taxOfficeView.setText(row.getTaxOffice());
            fromDistrictView.setText(row.getFromDistrict());
        }
    }
}
