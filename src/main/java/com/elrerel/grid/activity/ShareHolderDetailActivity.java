/*
 * Shows every field of one shareholder record that the shareholder list passes in as the
 * serializable extra "row". onCreate reads the extra before initView, because initView both looks
 * up the text views and fills them. If the extra is missing, the views keep their layout defaults.
 */
package com.elrerel.grid.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.ShareholderInfo;

//股东信息详情页
public class ShareHolderDetailActivity extends BaseActivity {
    private TextView nameView;
    private TextView stockTypeView;
    private TextView cardTypeView;
    private TextView cardNumView;
    private TextView contriRatioView;
    private TextView duesContriSumView;
    private TextView duesContriDateView;
    private TextView duesContriWaysView;
    private TextView duesPubDateView;
    private TextView paidContriSumView;
    private TextView paidContriDateView;
    private TextView paidContriWaysView;
    private TextView paidPubDateView;
    /**
     * Set in onCreate from the "row" extra; null when the extra is absent.
     */
    ShareholderInfo.RowsBean shareholder;

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_name);
        stockTypeView = (TextView) findViewById(R.id.tv_stockhType);
        cardTypeView = (TextView) findViewById(R.id.tv_cardType);
        cardNumView = (TextView) findViewById(R.id.tv_cardNum);
        contriRatioView = (TextView) findViewById(R.id.tv_contriRatio);
        duesContriSumView = (TextView) findViewById(R.id.tv_duesContriSum);
        duesContriDateView = (TextView) findViewById(R.id.tv_duesContriDate);
        duesContriWaysView = (TextView) findViewById(R.id.tv_duesContriWays);
        duesPubDateView = (TextView) findViewById(R.id.tv_duesPubDate);
        paidContriSumView = (TextView) findViewById(R.id.tv_paidContriSum);
        paidContriDateView = (TextView) findViewById(R.id.tv_paidContriDate);
        paidContriWaysView = (TextView) findViewById(R.id.tv_paidContriWays);
        paidPubDateView = (TextView) findViewById(R.id.tv_paidPubDate);
        // Getter values go straight into setText without the StringUtils.toText step the list
        // screen uses.
        if (shareholder != null) {
            nameView.setText(shareholder.getStockhName());
            stockTypeView.setText(shareholder.getStockhType());
            cardTypeView.setText(shareholder.getCardType());
            cardNumView.setText(shareholder.getCardNum());
            contriRatioView.setText(shareholder.getContriRatio());
            duesContriSumView.setText(shareholder.getDuesContriSum());
            duesContriDateView.setText(shareholder.getDuesContriDate());
            duesContriWaysView.setText(shareholder.getDuesContriWays());
            duesPubDateView.setText(shareholder.getDuesPubDate());
            paidContriSumView.setText(shareholder.getPaidContriSum());
            paidContriDateView.setText(shareholder.getPaidContriDate());
            paidContriWaysView.setText(shareholder.getPaidContriWays());
            paidPubDateView.setText(shareholder.getPaidPubDate());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_holder_detail);
        // Must precede initView, or the null check there skips filling every field.
        shareholder= (ShareholderInfo.RowsBean) getIntent().getSerializableExtra("row");
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("股东信息详情");
    }
}
