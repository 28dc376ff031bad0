/*
 * Lists events page by page through BaseListFragment, which uses fillParams and
 * createRequestConfig to query the event endpoint and parseResponse and convert to fill the rows.
 * The filter fields are shared by the header search box, the filter screen's result and the list
 * requests, and each change also reloads the header counts with loadStatistics, a separate JSON
 * POST. Typing a keyword clears the other filters, and applying filters clears the keyword, so the
 * two kinds of search are never combined. Tapping a row opens its detail screen with flag
 * "correct".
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 事件列表。
 */
public class EventListFragment extends BaseListFragment<Todo,Todo.Row> {


    /**
     * Header line that shows the event counts; showCounts fills it and a failed statistics request
     * empties it.
     */
    private TextView numHintView;
    /**
     * All filter values start empty and are sent as they are, both for the list and for the
     * statistics.
     */
    private String keyword = "";
    String reportStartDate = "";
    String reportEndDate = "";
    String eventType = "";
    String status = "";
    String departmentId = "";
    private List<String> selections = new ArrayList<>();


    @Override
    protected void fillParams(Map<String, String> params) {
        // The offset is whatever page index the base class reports, and isChange is always "1".
        params.put("offset", "" + super.getPageIndex());
        params.put("limit", "" + super.getPageSize());
        params.put("status", status);
        params.put("eventType", eventType);
        params.put("reportStartDate", reportStartDate);
        params.put("reportEndDate", reportEndDate);
        params.put("departmentId", departmentId);
        params.put("isChange", "1");
        params.put("keyword", keyword);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        // Each time the base class asks for the request config, the header counts are reloaded
        // with the current filters.
        loadStatistics(status,eventType,reportStartDate,reportEndDate,departmentId,keyword);
        return new RequestConfig("https://api.example/zhzlApp/event/v2/event/query", R.layout.item_todo).setResponseClass(Todo.class);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Todo.Row row, int position) {
        TextView tvYjaTag = (TextView) viewHolder.findView(R.id.tv_yjaTag);
        // TextUtils.equals accepts null, so any value other than "1", null included, hides the
        // tag.
        if(TextUtils.equals("1",row.getYjaTag())){
            tvYjaTag.setVisibility(View.VISIBLE);
        }else{
            tvYjaTag.setVisibility(View.GONE);
        }
        ((TextView) viewHolder.findView(R.id.tv_no)).setText(row.getNo());
        ((TextView) viewHolder.findView(R.id.tv_date)).setText("上报时间：" + row.getStartDate());
        ((TextView) viewHolder.findView(R.id.tv_detail)).setText("事件描述：" + row.getDescription());
        ((TextView) viewHolder.findView(R.id.tv_grid)).setText("所属网格：" + StringUtils.nullToEmpty(row.getGridName()));
    }


    @Override
    protected List<Todo.Row> parseResponse(Response<Todo> response) {
        final Todo data = response.getData();
        // When the response has no data, null is handed back to the base class.
        return data != null ? data.getRows() : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated without a parent, so it is not attached until addHeaderView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_peoplelist_header, null, false);
        EditText searchView = ((EditText) headerView.findViewById(R.id.searchView));
        searchView.setHint("事件编号/事件描述");
        this.numHintView = (TextView) headerView.findViewById(R.id.numHint);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword follows every change, so the delayed search below always uses the
                // latest text.
                keyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts its own refresh 1500 ms later, and earlier ones are not
                // cancelled. Typing three characters quickly therefore runs three refreshes, all
                // using the final keyword.
                getListView3().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A keyword search clears the filters chosen on the filter screen.
                        status = "";
                        eventType = "";
                        reportStartDate = "";
                        reportEndDate = "";
                        departmentId = "";
                        loadStatistics(status, eventType, reportStartDate, reportEndDate, departmentId, keyword);
                        refreshData();
                    }
                },1500);
            }
        });

        ((Button) headerView.findViewById(R.id.filterBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iintent = new Intent(getActivity(), EventFilterActivity.class);
                iintent.putExtra("flag","correct");
                // Request code 111 is checked again in onActivityResult.
                startActivityForResult(iintent, 111);
            }
        });

        // The header takes list position 0, which shifts the row positions that the click listener
        // receives.
        getListView3().addHeaderView(headerView);
        getListView3().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TodoDetailActivity.class);
                Object item = parent.getAdapter().getItem(position);
                if (!(item instanceof Todo.Row)) {
                    return;
                }
                intent.putExtra("id", ((Todo.Row) item).getId());
                intent.putExtra("flag","correct");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on both hiding and showing the fragment.
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 applies the filters, and the extras must be present. The "endTime"
        // extra fills reportEndDate and "gridId" fills departmentId.
        if (requestCode == 111 && resultCode == 111) {
            reportStartDate = data.getExtras().getString("reportStartDate");
            reportEndDate = data.getExtras().getString("endTime") ;
            eventType = data.getExtras().getString("eventType");
            status = data.getExtras().getString("status");
            departmentId = data.getExtras().getString("gridId");
            // Clearing the keyword keeps the filter-screen search separate from the text search.
            keyword = "";
            loadStatistics(status,eventType,reportStartDate,reportEndDate,departmentId,keyword);
            refreshData();
        }
    }

    /**
     * Builds the header sentence with labels in 0xff333333 and each number padded with spaces in
     * 0xffd5403b. The total, dealinged, dealed and delete values are shown.
     */
    public void showCounts(String total, String dealinged, String dealed, String cancel, String delete) {
        SpanUtils spanUtils = new SpanUtils(context)
                .append("共").setForegroundColor(0xff333333).append(" " + total + " ").setForegroundColor(0xffd5403b)
                .append("宗事件，其中在办事件：").setForegroundColor(0xff333333).append(" " + dealinged + " ").setForegroundColor(0xffd5403b)
                .append("宗，办结事件：").setForegroundColor(0xff333333).append(" " + dealed + " ").setForegroundColor(0xffd5403b)
                .append("宗，作废事件：").setForegroundColor(0xff333333).append(" " + delete + " ").setForegroundColor(0xffd5403b)
                .append("宗").setForegroundColor(0xff333333);
        numHintView.setText(spanUtils.create());
    }

    /**
     * Posts the filters as JSON with a fixed offset of 0 and limit of 10. A failure in building
     * the JSON is only printed, and the request is still sent with whatever was added.
     */
    public void loadStatistics(String status, String eventType, String reportStartDate, String reportEndDate, String departmentId, String keyword){
        JSONObject params = new JSONObject();
        try {
            params.put("offset","0");
            params.put("limit","10");
            params.put("status", status);
            params.put("isChange","1");
            params.put("eventType",eventType);
            params.put("reportStartDate",reportStartDate);
            params.put("reportEndDate",reportEndDate);
            params.put("departmentId",departmentId);
            params.put("keyword",keyword);

        } catch (Exception e) {
            e.printStackTrace();
        }

            OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params.toString())
                    .url("https://api.example/zhzlApp/event/v2/event/queryStatistic")
                    .build().execute(new ResponseCallBack(EventStatistic.class) {
                @Override
                public void onResponse(Object response, int id) {
                    // ResponseCallBack was built with EventStatistic.class, which this cast relies
                    // on.
                    Response<EventStatistic> statisticResponse = (Response<EventStatistic>) response;
                    handleResponse(statisticResponse, id);
                }


                // On error the header is cleared, so it never shows counts for other filters.
                @Override
                public void onError(Call call, Exception e, int id) {
                    numHintView.setText("");
                }

                public void handleResponse(Response<EventStatistic> response, int id) {
                    // Only success "1" with non-null numbers updates the header; otherwise the
                    // previous text stays.
                    if (TextUtils.equals(response.getSuccess(), "1")) {
                        final EventStatistic eventStatistic = response.getData();
                        if (eventStatistic != null && eventStatistic.getNumbers() != null) {
                            // getSuspend goes to the cancel parameter and getAbandon to delete,
                            // which is shown as the voided count.
                            showCounts(eventStatistic.getNumbers().getTotal(),eventStatistic.getNumbers().getDealing(),eventStatistic.getNumbers().getDealed(),eventStatistic.getNumbers().getSuspend(),eventStatistic.getNumbers().getAbandon());
                        }
                    }
                }
            });

    }


}
