/*
 * Shows a paged list of items of info type "10". Each row shows a title, an optional source and an
 * issue date, and tapping a row opens NoticeDetailActivity with that row's id. The overrides
 * supply the query, request settings, parsing and row binding to the base list.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.NoticeDetailActivity;
import com.elrerel.grid.bean.response.Notice;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class NoticeFragment extends BaseListFragment<Notice, Notice.RowsBean> {

    @Override
    protected void fillParams(Map<String, String> params) {
        // The page index and page size are sent as strings, with infoType fixed at "10".
        params.put("offset", getPageIndex()+"");
        params.put("limit", getPageSize()+"");
        params.put("infoType", "10");
    }

    @Override
    @NonNull
    protected BaseListFragment.RequestConfig createRequestConfig() {
        // Uses item_notice as the row layout and maps the response body into Notice.
        return new BaseListFragment.RequestConfig("https://app.example/zhzlApp/portal/portal/queryList?", R.layout.item_notice).setResponseClass(Notice.class);
    }

    @Override
    protected void convert(ViewHolder holder, final Notice.RowsBean row, int position) {
        TextView notice = (TextView)holder.findView(R.id.tv_notice);
        // The 20-pixel top padding is set again on every bind.
        notice.setPadding(0,20,0,0);
        notice.setText(row.getTitle());
        TextView infoSource = (TextView)holder.findView(R.id.tv_name);
        // The source is shown and filled when present, and hidden when it is null, so a recycled
        // view does not keep another row's source.
        if(row.getInfoSource()!=null){

            infoSource.setVisibility(View.VISIBLE);
            infoSource.setText(row.getInfoSource());

        } else {
            infoSource.setVisibility(View.GONE);
        }
        ((TextView)holder.findView(R.id.tv_date)).setText(row.getIssueDate());

        ((TextView)holder.findView(R.id.tv_role)).setVisibility(View.GONE);

    }

    @Override
    protected List<Notice.RowsBean> parseResponse(Response<Notice> response) {
        Notice data = response.getData();
        // Missing data gives a null row list.
        return data!=null ? data.getRows() : null;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read back from the adapter at the tapped position, and only its id is
                // passed on.
                Notice.RowsBean row = (Notice.RowsBean)parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("id",row.getId());
                startActivity(intent);
            }
        });
    }
}
