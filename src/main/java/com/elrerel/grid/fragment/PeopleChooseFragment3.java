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
import com.elrerel.grid.activity.PeopleChooseActivity;
import com.elrerel.grid.bean.response.Todo;
import com.zhy.http.okhttp.callback.Response;

import java.util.List;
import java.util.Map;

/**
 * 人员选择fragment
 */
public class PeopleChooseFragment3 extends BaseListFragment<Todo, Todo.Row> {

    private PeopleChooseActivity activity;

    private boolean selectionMode = false;
    /**
     * Starts as an empty string, so the keyword parameter is never null.
     */
    private String keyword = ""; // 关键字

    @Override
    protected void fillParams(Map<String, String> params) {
        // Paging values come from the base class and are sent as strings by concatenating them
        // with an empty string.
        params.put("offset", "" + super.getPageIndex()); //分页索引位置
        params.put("limit", "" + super.getPageSize());  //分页每页记录数
        params.put("keyword", keyword); //关键字
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig("https://api.example/zhzlApp/event/v2/event/todo", R.layout.item_text)
                .setResponseClass(Todo.class);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final Todo.Row row, int position) {
        TextView textView = (TextView) viewHolder.findView(R.id.text);
        textView.setText("姓名：" + row.getNo());
    }

    @Override
    protected List<Todo.Row> parseResponse(Response<Todo> response) {
        Todo todo = response.getData();
        // Returns null, not an empty list, when the reply carries no data.
        return todo != null ? todo.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a PeopleChooseActivity, or this cast throws.
        activity = (PeopleChooseActivity) getActivity();
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read back from the adapter by the clicked position, so the returned
                // number and id match the tapped line.
                Todo.Row row = (Todo.Row) parent.getAdapter().getItem(position);
                activity.returnResult(row.getNo(), row.getId());
            }
        });
    }
}
