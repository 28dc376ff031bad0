/*
 * Lists one firm's patents in a paged, refreshable list built on ListRefreshActivity. The firm id
 * comes from the Intent and goes with the page size into the request parameters, while
 * refreshViewConfig gives the endpoint, the row layout and the Patent response class.
 * transfromList takes the rows out of each response and records the total. updateCountHint writes
 * that total into a header added above the list in onFragmentViewCreated, and bindPatentItem fills
 * each row.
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
import com.elrerel.grid.bean.response.Patent;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class PatentListActivity extends ListRefreshActivity {

    private String patentId;

    /**
     * Total count as a string, empty until the first response with a body arrives.
     */
    private String totalCount = "";

    /**
     * Assigned in onFragmentViewCreated; updateCountHint writes into it.
     */
    private TextView numHintText;

    @Override
    protected void bindItemData(ViewHolder h, Object u, int pos) {
        Patent.RowsBean bean = (Patent.RowsBean)u;
        bindPatentItem(h, bean, pos);
    }

    @Override
    protected void initView() {
        // initRequestParams sends this value as fId, so it is read from the Intent first.
        patentId = getIntent().getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map t) {
        t.put("fId",patentId);
        // The page size is sent as a string, for example getmRow() of 20 becomes "20".
        t.put("limit",""+getmRow());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        return getConfig("https://app.example/zhzlApp/firm/firmZscqPatentList",
                R.layout.item_patent_info,
                Patent.class);
    }

    protected void bindPatentItem(ViewHolder viewHolder, Patent.RowsBean bean, int position){
        View view = viewHolder.getItemView();
        TextView patentTypeText = (TextView) view.findViewById(R.id.tv_patentType);
        TextView inventorText = (TextView) view.findViewById(R.id.tv_inventCreateName);
        TextView certificateNumText = (TextView) view.findViewById(R.id.tv_certificateNum);
        TextView patentNumText = (TextView) view.findViewById(R.id.tv_patentNum);
        TextView patentDateText = (TextView) view.findViewById(R.id.tv_patentDate);
        TextView noticeAuthDateText = (TextView) view.findViewById(R.id.tv_noticeAuthDate);
        TextView signIssueText = (TextView) view.findViewById(R.id.tv_signIssue);
        TextView issueOrgText = (TextView) view.findViewById(R.id.tv_issueOrg);
        TextView issueDateText = (TextView) view.findViewById(R.id.tv_issueDate);

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);

        // Rows alternate backgrounds: position 0 is white, position 1 is light grey (0xFFF7F8FA),
        // position 2 is white again.
        if(position % 2 == 0){
            linear.setBackgroundColor(0xFFFFFFFF);
        }else{
            linear.setBackgroundColor(0xFFF7F8FA);
        }
        // emptyIfNull keeps a missing field from showing as text; the "" + makes sure a String is
        // set.
        patentTypeText.setText(""+StringUtils.emptyIfNull(bean.getPatentType()));
        inventorText.setText(""+StringUtils.emptyIfNull(bean.getInventCreateName()));
        certificateNumText.setText(""+StringUtils.emptyIfNull(bean.getCertificateNum()));
        patentNumText.setText(""+StringUtils.emptyIfNull(bean.getPatentNum()));
        patentDateText.setText(""+StringUtils.emptyIfNull(bean.getPatentDate()));
        noticeAuthDateText.setText(""+StringUtils.emptyIfNull(bean.getNoticeAuthDate()));
        signIssueText.setText(""+StringUtils.emptyIfNull(bean.getSignIssue()));
        issueOrgText.setText(""+StringUtils.emptyIfNull(bean.getIssueOrg()));
        issueDateText.setText(""+StringUtils.emptyIfNull(bean.getIssueDate()));
    }

    @Override
    protected List transfromList(Response t) {
        // The data is parsed as Patent because refreshViewConfig named that class.
        Patent bean = (Patent) t.getData();
        List<Patent.RowsBean> data = null;
        if(bean!=null){
            // For a total of 35 the string becomes "35" and the header is refreshed at once; a
            // null body returns null rows and leaves the count unchanged.
            totalCount = ""+bean.getTotal();
            updateCountHint();
            data = bean.getRows();
        }
        return data;
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        //不需要搜索和过滤，隐藏头部的搜索框和过滤按钮
        View headerView = getLayoutInflater().inflate(R.layout.item_peoplelist_header,null,false);
        getListView().addHeaderView(headerView);

        EditText searchEdit = (EditText)headerView.findViewById(R.id.searchView);
        Button filterButton = (Button)headerView.findViewById(R.id.filterBtn);
        numHintText = (TextView)headerView.findViewById(R.id.numHint);
        searchEdit.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("专利");
    }

    public void updateCountHint(){
        // Builds one styled line from three spans: black prefix, red total and black suffix. With
        // totalCount "35" the number appears in red between the two black parts.
        CharSequence spannableString = new SpanUtils(context)
                .append("共有专利信息").setForegroundColor(Color.BLACK)
                .append(totalCount).setForegroundColor(Color.RED)
                .append("条").setForegroundColor(Color.BLACK)
                .create();
        numHintText.setText(spannableString);
    }
}
