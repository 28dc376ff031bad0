/*
 * Shows a paged list of event rows from a query endpoint, with a header row holding a search box,
 * a filter button and a coloured statistics line. The filter criteria live in the string fields,
 * which are read by both fillParams (the list request) and loadStatistics (a separate statistics
 * request), so the list and its counts use the same criteria. Editing the keyword clears every
 * filter and, 1500 ms later, reloads both. A result from the filter activity replaces the filters,
 * clears the keyword and reloads both. The remaining overrides describe the list request, parse
 * its reply and fill each row.
 */
package com.elrerel.grid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.EventFilterActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.bean.response.EventStatistic;
import com.elrerel.grid.bean.response.Todo;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class TodoFragment2 extends BaseListFragment<Todo,Todo.Row> {

    /**
     * Overwritten on every text change in the search box and emptied when a filter result arrives.
     */
    private String keyword="";
    /**
     * Assigned in onViewCreated; both statistics callbacks write into it.
     */
    private TextView hintView;
    /**
     * These filter fields start empty and are sent as they are in both requests until the filter
     * activity returns values or a search clears them.
     */
    String reportStartDate = "";
    String reportEndDate = "";
    String eventType = "";
    String status = "";
    String departmentId = "";

    @Override
    protected void fillParams(Map<String, String> params) {
        // The base class supplies offset as its page index and limit as its page size.
        params.put("offset", super.getPageIndex() + "");
        params.put("limit", super.getPageSize() + "");
        params.put("status", status);
        params.put("eventType", eventType);
        params.put("reportStartDate", reportStartDate);
        params.put("reportEndDate", reportEndDate);
        params.put("departmentId", departmentId);
        // isChange is always "0", the same value the statistics request sends.
        params.put("isChange", "0");
        params.put("keyword", keyword);

    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Each time the request config is built, a statistics request goes out with the current
        // criteria alongside the list load.
        loadStatistics(status,eventType,reportStartDate,reportEndDate,departmentId,keyword);
        return new RequestConfig("https://grid.example/zhzlApp/event/v2/event/query", R.layout.item_todo).setResponseClass(Todo.class);
    }

    @Override
    protected void convert(ViewHolder holder, Todo.Row item, int position) {
        TextView yjaTag = (TextView) holder.findView(R.id.tv_yjaTag);
        // TextUtils.equals is null-safe, so a missing tag hides the view just as any value other
        // than "1" does.
        if (TextUtils.equals("1",item.getYjaTag())) {
            yjaTag.setVisibility(View.VISIBLE);
        } else {
            yjaTag.setVisibility(View.GONE);
        }
        ((TextView) holder.findView(R.id.tv_no)).setText(item.getNo());
        ((TextView) holder.findView(R.id.tv_date)).setText("上报时间：" + item.getStartDate());
        ((TextView) holder.findView(R.id.tv_detail)).setText("事件描述：" + item.getDescription());
        ((TextView) holder.findView(R.id.tv_grid)).setText("所属网格：" + StringUtils.toDisplayText(item.getGridName()));
    }

    @Override
    protected List<Todo.Row> parseResponse(Response<Todo> response) {
        Todo todo = response.getData();
        return todo != null ? todo.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated without a parent, then attached as the list header once the base view exists.
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        final EditText searchView = (EditText) contentView.findViewById(R.id.searchView);
        searchView.setHint("事件编号/事件描述");
        hintView = (TextView) contentView.findViewById(R.id.numHint);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stored on each change so that the delayed reload reads the latest text when it
                // runs.
                keyword = charSequence.toString();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // a new search clears the filter and reloads after a short delay
                getListView3().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every edit posts its own Runnable and none is cancelled. Typing "abc"
                        // quickly posts three reloads, and each one reads keyword when it runs, so
                        // all three send "abc".
                        status = "";
                        eventType = "";
                        reportStartDate = "";
                        reportEndDate = "";
                        departmentId = "";
                        loadStatistics(status,eventType,reportStartDate,reportEndDate,departmentId,keyword);
                        refreshData();
                    }
                }, 1500);
            }
        });

        Button filterBtn = (Button) contentView.findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),EventFilterActivity.class);
                // Request code 111 must match the check in onActivityResult, or the returned
                // filters are ignored.
                intent.putExtra("flag","correct");
                startActivityForResult(intent,111);
            }
        });
        getListView3().addHeaderView(contentView);

        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header, so the item comes from the parent's adapter, which counts
                // the header in position. The header row has no item.
                Object item = parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(context, TodoDetailActivity.class);
                // The detail screen receives the row id with flag "noCorrect", while the filter
                // screen gets "correct".
                intent.putExtra("id",((Todo.Row) item).getId());
                intent.putExtra("flag","noCorrect");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply must carry 111 as both request and result code. The end date comes from the
        // key "endTime" and the department from "gridId", which differ from the request parameter
        // names.
        if (requestCode == 111 && resultCode == 111) {
            reportStartDate = data.getExtras().getString("reportStartDate");
            reportEndDate = data.getExtras().getString("endTime");
            eventType = data.getExtras().getString("eventType");
            status = data.getExtras().getString("status");
            departmentId = data.getExtras().getString("gridId");
            // The keyword is emptied so that both requests use only the returned criteria.
            keyword = "";
            loadStatistics(status,eventType,reportStartDate,reportEndDate,departmentId,keyword);
            refreshData();
        }
    }

    /**
     * Alternates dark grey label spans with red count spans, padding each count with spaces. For
     * example, total "12" and dealTotal "5" begin the line as "共 12 宗事件，其中在办事件： 5 宗".
     */
    public void showStatistics(String total, String dealTotal, String endTotal, String stopTotal, String vaildTotal) {
        hintView.setText(new SpanUtils(context)
                .append("共").setForegroundColor(0xff333333)
                .append(" " + total + " ").setForegroundColor(0xffD5403B)
                .append("宗事件，其中在办事件：").setForegroundColor(0xff333333)
                .append(" " + dealTotal + " ").setForegroundColor(0xffD5403B)
                .append("宗，办结事件：").setForegroundColor(0xff333333)
                .append(" " + endTotal + " ").setForegroundColor(0xffD5403B)
                .append("宗，作废事件：").setForegroundColor(0xff333333)
                .append(" " + vaildTotal + " ").setForegroundColor(0xffD5403B)
                .append("宗").setForegroundColor(0xff333333).create());
    }

    /**
     * The parameters shadow the fields of the same names. Unlike the list request, this one posts
     * a JSON body with a fixed offset of "0" and limit of "10", whatever page the list is on.
     */
    public void loadStatistics(String status,String eventType,String reportStartDate,String reportEndDate,String departmentId,String keyword) {
        final String statisticUrl = "https://grid.example/zhzlApp/event/v2/event/queryStatistic";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("offset","0");
            jsonObject.put("limit","10");
            jsonObject.put("status",status);
            jsonObject.put("isChange","0");
            jsonObject.put("eventType",eventType);
            jsonObject.put("reportStartDate",reportStartDate);
            jsonObject.put("reportEndDate",reportEndDate);
            jsonObject.put("departmentId",departmentId);
            jsonObject.put("keyword",keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .url(statisticUrl)
                .build().execute(new ResponseCallBack<EventStatistic>(EventStatistic.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the header empty rather than showing stale counts.
                hintView.setText("");
            }

            @Override
            public void onResponse(Response<EventStatistic> response, int id) {
                // The header changes only on success "1" with non-null numbers. An error clears
                // it; empty data leaves the previous text in place.
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    EventStatistic eventStatistic = response.getData();
                    if (eventStatistic != null) {
                        if (eventStatistic.getNumbers() != null) {
                            // dealing fills dealTotal, dealed fills endTotal, suspend fills
                            // stopTotal and abandon fills vaildTotal.
                            showStatistics(eventStatistic.getNumbers().getTotal(), eventStatistic.getNumbers().getDealing(), eventStatistic.getNumbers().getDealed(), eventStatistic.getNumbers().getSuspend(), eventStatistic.getNumbers().getAbandon());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is not checked, so both hiding and showing the fragment reload the list.
        refreshData();
    }
}
