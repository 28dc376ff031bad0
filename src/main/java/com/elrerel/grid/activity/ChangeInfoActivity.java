/*
 * Lists a company's registration changes in a refreshable list, numbering each row and showing a
 * total in a header. The intent's "id" extra is sent as fId, and refreshViewConfig names the
 * endpoint, the row layout and the response class. transfromList takes the rows from the parsed
 * response and refreshes the header total. The header is added in onFragmentViewCreated, before
 * any response reaches updateTotalHint.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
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
import com.elrerel.grid.bean.response.ChangeInfo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.ListRefreshActivity;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class ChangeInfoActivity extends ListRefreshActivity {
    private String companyId;
    private TextView numHintView;

    private String totalCountText = "";

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        fillItemView(holder, (ChangeInfo.RowsBean) item, position);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Read before super.initView so the id is set before the base class needs request
        // parameters.
        companyId = intent.getStringExtra("id");
        super.initView();
    }

    @Override
    protected void initRequestParams(Map map) {
        map.put("fId", companyId);
        map.put("limit", "" + getmRow());
    }

    @Override
    protected BaseListFragment.RequestConfig refreshViewConfig() {
        // The response class given here is the type transfromList casts the response data to.
        return getConfig("https://api.example/zhzlApp/firm/bgxxList"
                , R.layout.item_change_info, ChangeInfo.class);
    }

    protected void fillItemView(ViewHolder holder, ChangeInfo.RowsBean rowsBean, int position) {
        // Views are found through the ViewHolder rather than the item view directly.
        TextView date = (TextView) holder.findView(R.id.tv_date);
        TextView beChangeContent = (TextView) holder.findView(R.id.tv_beChangeContent);
        TextView afChangeContent = (TextView) holder.findView(R.id.tv_afChangeContent);
        TextView changeItems = (TextView) holder.findView(R.id.tv_changeItems);
        TextView num = (TextView) holder.findView(R.id.tv_num);
        date.setText(StringUtils.safeText(rowsBean.getChangeDate()));
        beChangeContent.setText(StringUtils.safeText(rowsBean.getBeChangeContent()));
        afChangeContent.setText(StringUtils.safeText(rowsBean.getAfChangeContent()));
        changeItems.setText(StringUtils.safeText(rowsBean.getChangeItems()));
        // The numbering is 1-based and is evaluated left to right: position 0 becomes 1 and then
        // the string "1", not "01".
        num.setText(position + 1 + "");
    }

    @Override
    protected List transfromList(Response response) {
        // With null data, a null list is returned and the previous total stays on screen.
        ChangeInfo cl = (ChangeInfo) response.getData();

        List<ChangeInfo.RowsBean> rowlist = null;
        if (cl != null) {
            totalCountText = cl.getTotal() + "";
            updateTotalHint();
            rowlist = cl.getRows();
        }
        return rowlist;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("变更信息");
    }

    @Override
    protected void onFragmentViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(v, savedInstanceState);
        // Only the count hint of the shared header is used; search and filter are hidden.
        View view = getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        getListView().addHeaderView(view);

        EditText searchView = (EditText) view.findViewById(R.id.searchView);
        Button filterBtn = (Button) view.findViewById(R.id.filterBtn);
        numHintView = (TextView) view.findViewById(R.id.numHint);
        searchView.setVisibility(View.GONE);
        filterBtn.setVisibility(View.GONE);
    }

    public void updateTotalHint() {
        // Only the total between the two fixed phrases is red.
        CharSequence spannableString = new SpanUtils(context)
                .append("本企业共有变更信息")
                .setForegroundColor(Color.BLACK)
                .append(totalCountText)
                .setForegroundColor(Color.RED)
                .append("条")
                .setForegroundColor(Color.BLACK)
                .create();
        numHintView.setText(spannableString);
    }
}
