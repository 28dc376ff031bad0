package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.bean.response.MyBao;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 我的上报Tab
 */
public class MyBaoFragment extends BaseListFragment<MyBao, MyBao.RowsBean> {

    private String keyword = "";

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("offset", ""+super.getPageIndex());
        params.put("limit", ""+super.getPageSize());
        // status and state are fixed here, and nothing in this fragment changes them.
        params.put("status", "");
        params.put("state", "4");
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Rows use the item_mybao layout, and each response is parsed into MyBao.
        return new RequestConfig("https://service.example/zhzlApp/user/myReport",
                R.layout.item_mybao).setResponseClass(MyBao.class);
    }

    @Override
    protected void convert(ViewHolder holder, MyBao.RowsBean item, int position) {

        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        tvContent.setText(item.getNo());
        TextView date = (TextView) holder.findView(R.id.date);
        date.setText(item.getStartDate());

        TextView tvDetail = (TextView) holder.findView(R.id.tv_detail);
        tvDetail.setText("事件描述：" + item.getDescription());
        TextView tvState = (TextView) holder.findView(R.id.tv_grid);
        // A missing grid name shows as empty text after the label.
        tvState.setText("所属网格："+StringUtils.nullToEmpty(item.getGridName()));

    }

    @Override
    protected List<MyBao.RowsBean> parseResponse(Response<MyBao> response) {
        MyBao rowsData = response.getData();
        // No data yields null in place of a list.
        return rowsData != null ? rowsData.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 单击事件列表，跳转到事件详情页面
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyBao.RowsBean item = (MyBao.RowsBean) parent.getAdapter().getItem(position);
                TodoDetailActivity.start(context, item.getId());
            }
        });
    }
}
