/*
 * Lists work log records with paging and a keyword, and opens each record's detail screen for a
 * result. fillParams sends the paging values, an empty role and the keyword; parseResponse takes
 * the rows from the data body; convert binds the text and a category label. When the detail screen
 * returns RESULT_OK with an id under request code 1001, the matching row is removed locally and
 * the adapter is refreshed, without a new request.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.WorkLogDetailActivity;
import com.elrerel.grid.bean.response.WorkRecord;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

public class WorkLogListFragment extends BaseListFragment<WorkRecord, WorkRecord.RowsBean> {
    private String keyword = "";

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("offset", "" + super.getPageIndex());
        params.put("limit", "" + super.getPageSize());
        // role is always sent, and always as an empty value.
        params.put("role", "");
        params.put("keyword", keyword);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://app.example/zhzlApp/workRecord/list", R.layout.item_work_log).setResponseClass(WorkRecord.class);
    }

    @Override
    protected void convert(ViewHolder holder, WorkRecord.RowsBean bean, int i) {
        ((TextView) holder.findView(R.id.tv_content)).setText(StringUtils.toText(bean.getContent()));
        ((TextView) holder.findView(R.id.tv_user_name)).setText(StringUtils.toText(bean.getName()));
        ((TextView) holder.findView(R.id.tv_time)).setText(StringUtils.toText(bean.getCreateDate()));
        ((TextView) holder.findView(R.id.tv_file_count)).setText(StringUtils.toText(bean.getFilesCount()));

        TextView tvCategory = (TextView) holder.findView(R.id.tv_category);
        // An empty category and "1" both show the grid log label, and "2" shows the themed
        // activity label; any other value leaves the view's current text as it is.
        if (TextUtils.isEmpty(bean.getCategory())) {
            tvCategory.setText("网格日志");
        } else {
            if (TextUtils.equals(bean.getCategory(), "1")) {
                tvCategory.setText("网格日志");
            } else if (TextUtils.equals(bean.getCategory(), "2")) {
                tvCategory.setText("“五个一”主题活动日志");
            }
        }
    }

    @Override
    protected List<WorkRecord.RowsBean> parseResponse(Response<WorkRecord> response) {
        List<WorkRecord.RowsBean> rowsBeanList = null;
        // A null data body yields null rows.
        WorkRecord walkSearch = response.getData();
        if (walkSearch != null) {
            rowsBeanList = walkSearch.getRows();
        }
        return rowsBeanList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 1001 matches the request code passed to startActivityForResult in the item click
                // handler.
                case 1001:
                    if (data != null) {
                        String id = data.getStringExtra("id");
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }

                        // Only the first row with a matching id is removed, and break ends the
                        // loop right after the removal, so the index shift caused by remove never
                        // affects the scan.
                        for (int i = 0; i < getDataList().size(); i++) {
                            if (TextUtils.equals(id, getDataList().get(i).getId())) {
                                getDataList().remove(i);
                                // The adapter may not exist yet, so the list change is only
                                // announced when it does.
                                if (adapter != null) adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefreshStart() {
        // Pull-to-refresh goes straight to refreshData, so it reuses the current keyword.
        refreshData();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkRecord.RowsBean bean = (WorkRecord.RowsBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, WorkLogDetailActivity.class);
                intent.putExtra("id", bean.getId());
                // Opened for a result so that onActivityResult can drop this row when the detail
                // screen reports its id back.
                startActivityForResult(intent, 1001);
            }
        });
    }
}
