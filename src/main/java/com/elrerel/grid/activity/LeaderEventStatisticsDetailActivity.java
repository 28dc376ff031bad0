/*
 * Shows one of four statistics detail views chosen by the integer "type" extra: type 0 turns a
 * passed LeaderMessage into a styled sentence and a department/count list, type 1 loads per-month
 * counts for one status, and types 2 and 3 load per-month rows with four status cells. onCreate
 * runs loadIntentData, initHead, initView and bindContent in that order, since later steps read
 * the fields and views the earlier ones fill. Each request shows a progress dialog in onBefore and
 * closes it in onResponse or onError. Tapping a row or cell opens another screen, usually
 * EventSearchActivity with a status filter and the row's month as a date range.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.LeaderMessage;
import com.elrerel.grid.bean.response.LeaderSjflDetail;
import com.elrerel.grid.bean.response.LeaderSjtjDetail;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 统计明细
 */
public class LeaderEventStatisticsDetailActivity extends BaseActivity {
    /**
     * Header view; bindContent writes the sentence or the time-and-title text into it, depending
     * on type.
     */
    private TextView titleView;
    private TextView nameView;
    /**
     * Header of the value column in the type 0 and type 1 table; type 1 sets it from the status
     * number.
     */
    private TextView valueView;
    /**
     * Two-column table header, made visible for types 0 and 1.
     */
    private LinearLayout sjtjLayout;
    /**
     * Five-column table header, made visible for types 2 and 3.
     */
    private LinearLayout sjflLayout;
    /**
     * Shared list for every type; its adapter and item click listener are set in bindContent, or
     * in the request callback for types 1 to 3.
     */
    private ListView listView;
    /**
     * Filled only when type is 0, from the Serializable "data" extra; it is also the source list
     * for the type 0 adapter and click handler.
     */
    private LeaderMessage leaderMessage;
    /**
     * Output format for the startTime and endTime extras; it formats the epoch milliseconds
     * returned by getMonthStart and getMonthEnd.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");// 时间
    /**
     * Parses the month text of each returned row (year-month form) into a Date at the first day of
     * that month, which getMonthStart and getMonthEnd then widen or narrow.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Defaults to 0 when the extra is absent, so a launch without "type" takes the LeaderMessage
     * branch.
     */
    private int type = 0;
    private String title = "";
    private String time = "";
    /**
     * Status or grouping selector: it is sent as the "number" query parameter and, on the client,
     * picks the value-column label (type 1) or which department and type filters are forwarded
     * (types 2 and 3).
     */
    private String number = "";
    /**
     * Sent as a query parameter only by requestCategoryStats, that is only for type 2.
     */
    private String keyWord = "";
    /**
     * Forwarded raw in type 1 and through StringUtils.convert in types 2 and 3.
     */
    private String dealDeptId = "";//事件受理部门
    /**
     * Forwarded only when number is "3" in types 2 and 3.
     */
    private String departmentId = "";//事件处置单位
    /**
     * Forwarded only when number is "1" in types 2 and 3.
     */
    private String eventType = "";//事项类型

    /**
     * Order matters: initHead reads title, which loadIntentData sets, and bindContent writes into
     * views that initView looks up, so swapping these calls would show an empty title or fail on
     * missing views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches this content view.
        setContentView(R.layout.activity_leader_event_statistics_detail);

        // Reads the extras first so every later step sees the final type, title and filter fields.
        loadIntentData();
        initHead();
        initView();
        // Starts the type-specific rendering; for types 1 to 3 this also starts a network request
        // whose callback fills the list later.
        bindContent();
    }

    /**
     * Copies Intent extras into fields; which extras are read depends on type. Types 2 and 3 read
     * the same six extras, type 1 reads three, and a type outside 0 to 3 reads only title and
     * type, after which bindContent matches no branch and only the header is shown.
     */
    private void loadIntentData() {
        // Read for every type; initHead puts it in the bar and types 1 and 2 also put it in the
        // header view.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            // The cast throws ClassCastException if "data" holds another Serializable type; if the
            // extra is absent the field stays null and bindContent skips the sentence and list.
            leaderMessage = (LeaderMessage) getIntent().getSerializableExtra("data");
        } else if (type == 1) {
            number = getIntent().getStringExtra("number");
            time = getIntent().getStringExtra("time");
            dealDeptId = getIntent().getStringExtra("dealDeptId");
        } else if (type == 2) {
            number = getIntent().getStringExtra("number");
            keyWord = getIntent().getStringExtra("keyWord");
            dealDeptId = getIntent().getStringExtra("dealDeptId");
            departmentId = getIntent().getStringExtra("departmentId");
            eventType = getIntent().getStringExtra("eventType");
            time = getIntent().getStringExtra("time");
        }else if (type == 3){
            number = getIntent().getStringExtra("number");
            keyWord = getIntent().getStringExtra("keyWord");
            dealDeptId = getIntent().getStringExtra("dealDeptId");
            departmentId = getIntent().getStringExtra("departmentId");
            eventType = getIntent().getStringExtra("eventType");
            time = getIntent().getStringExtra("time");
        }
    }

    /**
     * Puts the title from the Intent into the center text view supplied by BaseActivity, in white.
     */
    @Override
    protected void initHead() {
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(Color.WHITE);
    }

    /**
     * Looks up the views used by bindContent; the casts must match the view classes in the layout
     * or they throw ClassCastException.
     */
    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        nameView = (TextView) findViewById(R.id.tv_name);
        sjtjLayout = (LinearLayout) findViewById(R.id.ll_sjtj);
        sjflLayout = (LinearLayout) findViewById(R.id.ll_sjfl);
        listView = (ListView) findViewById(R.id.lv);
    }


    /**
     * Dispatches on type; types 1 to 3 only show the header right away, and their lists fill when
     * the request returns.
     */
    private void bindContent() {
        if (type == 0) {
            // The table header is shown even when leaderMessage is null, in which case only the
            // column names below appear.
            sjtjLayout.setVisibility(View.VISIBLE);
            if (leaderMessage != null) {
                // Builds the header sentence fragment by fragment: black text around the total and
                // workDays, which get a highlight color, then one underlined, blue entry per
                // department.
                SpanUtils spanUtils = new SpanUtils(context);
                spanUtils.append("领导你好，您所分管的单位目前有").setForegroundColor(Color.BLACK).append(leaderMessage.getTotal() + "").setForegroundColor(0xFFD5403B).append("个事项已经超期").setForegroundColor(Color.BLACK)
                        .append(leaderMessage.getWorkDays()).setForegroundColor(0xFFD5403B).append("天以上未处置，").setForegroundColor(Color.BLACK).append("其中").setForegroundColor(Color.BLACK);

                // Each item adds its department name followed by its count; every entry but the
                // last ends with a comma-style separator and the last with a full stop. With three
                // items, entries one and two end in a comma and entry three ends the sentence;
                // with no items the sentence stops after the word before the list.
                for (int i = 0; i < leaderMessage.getItems().size(); i++) {
                    if (i != leaderMessage.getItems().size() - 1) {

                        spanUtils.append(leaderMessage.getItems().get(i).getDeptName() + leaderMessage.getItems().get(i).getCount())
                                .setForegroundColor(getResources().getColor(R.color.blue_no_click)).setUnderline().append("件，").setForegroundColor(Color.BLACK);
                    } else {
                        spanUtils.append(leaderMessage.getItems().get(i).getDeptName() + leaderMessage.getItems().get(i).getCount())
                                .setForegroundColor(getResources().getColor(R.color.blue_no_click)).setUnderline().append("件。").setForegroundColor(Color.BLACK);
                    }
                }
                // The float overload of setTextSize uses scaled pixels, so the sentence follows
                // the user's font-size setting.
                titleView.setTextSize(16);
                titleView.setText(spanUtils.create());

                // The same items list backs the adapter and the click handler below, so a list
                // position is also an index into getItems.
                listView.setAdapter(new CommonAdapter<LeaderMessage.ItemsBean>(context, leaderMessage.getItems(), R.layout.item_text_2h) {
                    @Override
                    public void convert(ViewHolder holder, LeaderMessage.ItemsBean item, int position) {
                        TextView tvLb = (TextView) holder.findView(R.id.tv_lb);
                        TextView tvCzz = (TextView) holder.findView(R.id.tv_czz);
                        tvLb.setText(item.getDeptName());
                        // Concatenating with an empty string turns the count into a CharSequence
                        // before it is shown.
                        tvCzz.setText(item.getCount() + "");
                    }
                });

                // Opens the push-message detail screen for the tapped department, passing its name
                // as the screen title and its deptId as the filter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the item again by position from leaderMessage instead of from the
                        // adapter; both use the same list.
                        LeaderMessage.ItemsBean itemsBean = leaderMessage.getItems().get(position);
                        Intent intent = new Intent(context, LeaderPushMessageDetailActivity.class);
                        intent.putExtra("title", itemsBean.getDeptName());
                        intent.putExtra("deptId", itemsBean.getDeptId());
                        startActivity(intent);
                    }
                });

            }
            // Column headers are set after the list so they appear even when leaderMessage is
            // null.
            nameView.setText("单位");
            valueView.setText("数量");


        } else if (type == 1) {
            // Header shows the time on the first line and the title on the second.
            titleView.setText(time + "\n" + title);
            sjtjLayout.setVisibility(View.VISIBLE);
            nameView.setText("月份");

            // The status number picks the value-column label; a number other than "1" to "4"
            // leaves the label from the layout in place.
            if (TextUtils.equals(number, "1")) {
                valueView.setText("处置中");
            } else if (TextUtils.equals(number, "2")) {
                valueView.setText("超期未处置");
            } else if (TextUtils.equals(number, "3")) {
                valueView.setText("超期处置");
            } else if (TextUtils.equals(number, "4")) {
                valueView.setText("已处置");
            }


            // Asynchronous request; the list is filled only inside onResponse, so the screen shows
            // the header and an empty list until then.
            requestStatByMonth(number, new ResponseCallBack<LeaderSjtjDetail>(LeaderSjtjDetail.class) {
                @Override
                public void onResponse(Response<LeaderSjtjDetail> response, int id) {
                    // The dialog is closed before the null checks so it also goes away when the
                    // response has no data.
                    closeMyDialog();
                    // With no response or no data the adapter is never set and the list stays
                    // empty.
                    if (response != null && response.getData() != null) {
                        // Each row shows a month and its count; getCount is passed straight to
                        // setText, so here it is used as text.
                        listView.setAdapter(new CommonAdapter<LeaderSjtjDetail.Item>(context, response.getData().getItem(), R.layout.item_text_2h) {
                            @Override
                            public void convert(ViewHolder holder, LeaderSjtjDetail.Item item, int position) {
                                TextView tvLb = (TextView) holder.findView(R.id.tv_lb);
                                TextView tvCzz = (TextView) holder.findView(R.id.tv_czz);
                                tvLb.setText(item.getMonth());
                                tvCzz.setText(item.getCount());

                            }
                        });


                        // The listener is set inside onResponse so it can read the same response
                        // object; position indexes its item list.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                LeaderSjtjDetail.Item item = response.getData().getItem().get(position);
                                Intent intent = new Intent(context, EventSearchActivity.class);

                                // Each of the four status numbers maps to a fixed passCqState
                                // filter; any other number puts no passCqState extra.
                                if (TextUtils.equals(number, "1")) {
                                    intent.putExtra("passCqState", "0,1,2");
                                } else if (TextUtils.equals(number, "2")) {
                                    intent.putExtra("passCqState", "2");
                                } else if (TextUtils.equals(number, "3")) {
                                    intent.putExtra("passCqState", "4");
                                } else if (TextUtils.equals(number, "4")) {
                                    intent.putExtra("passCqState", "3,4");
                                }
                                // Passed through unchanged here, unlike the StringUtils.convert
                                // calls in types 2 and 3.
                                intent.putExtra("dealDeptId", dealDeptId);
                                // If the month text cannot be parsed, the stack trace is printed
                                // and the search screen still opens, just without startTime and
                                // endTime.
                                try {
                                    // The month is parsed to a Date, getMonthStart returns the
                                    // first millisecond of day 1 as a Long, and DateFormat.format
                                    // accepts a Number as epoch milliseconds, so startTime becomes
                                    // the first day of that month and endTime its last day, both
                                    // in yyyy-MM-dd.
                                    intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                    intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Started even when no passCqState or dates were added.
                                startActivity(intent);
                            }
                        });
                    }
                }

                // On failure the dialog is closed and the list is left unchanged.
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    closeMyDialog();
                }

                // Showing the dialog through runOnUiThread makes it run on the main thread
                // whichever thread calls onBefore.
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMyDialog();
                        }
                    });
                }
            });


        } else if (type == 2) {
            // Header shows the time, then the title after a fixed category-statistics prefix.
            titleView.setText(time + "\n类别统计-" + title);
            // Shows the five-column header that matches the item_text_5h rows below.
            sjflLayout.setVisibility(View.VISIBLE);
            // keyWord is sent only by this request; types 1 and 3 do not send it.
            requestCategoryStats(number, keyWord, new ResponseCallBack<LeaderSjflDetail>(LeaderSjflDetail.class) {
                @Override
                public void onResponse(Response<LeaderSjflDetail> response, int id) {
                    // Closed before the null check so an empty result also clears the dialog.
                    closeMyDialog();
                    if (response != null && response.getData() != null) {
                        // Each row has a month label and four count cells, each opening the search
                        // screen with its own status filter.
                        listView.setAdapter(new CommonAdapter<LeaderSjflDetail.Item>(context, response.getData().getItem(), R.layout.item_text_5h) {
                            @Override
                            public void convert(ViewHolder holder, LeaderSjflDetail.Item item, int position) {
                                TextView tvLb = (TextView) holder.findView(R.id.tv_lb);
                                final TextView tvCzz = (TextView) holder.findView(R.id.tv_czz);
                                final TextView tvCqwbj = (TextView) holder.findView(R.id.tv_cqwbj);
                                final TextView tvYbj = (TextView) holder.findView(R.id.tv_ybj);
                                final TextView tvCqbj = (TextView) holder.findView(R.id.tv_cqbj);
                                // The first column holds the month text, which the click handlers
                                // below parse for the date range.
                                tvLb.setText(item.getMonth());
                                tvCzz.setText(item.getCzz());
                                tvCqwbj.setText(item.getCqwbj());
                                tvYbj.setText(item.getYbj());
                                tvCqbj.setText(item.getCqbj());

                                // convert runs every time a row view is bound, so a recycled view
                                // gets new listeners and a click always uses the item now shown in
                                // it. The four listeners differ only in passCqState; filters are
                                // chosen by number: "1" adds eventType and dealDeptId, "2" adds
                                // dealDeptId, "3" adds dealDeptId and departmentId, and any other
                                // number adds neither.
                                tvCzz.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        // Status filter for the first count cell; the other three
                                        // cells use their own fixed values.
                                        intent.putExtra("passCqState", "0,1,2");
                                        if (TextUtils.equals(number, "1")) {
                                            // StringUtils.convert is applied before forwarding,
                                            // unlike the raw dealDeptId used in type 1.
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }

                                        // Same month-to-range conversion as in type 1; a parse
                                        // failure leaves out the dates but still starts the
                                        // search.
                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                    }
                                });
                                // Second count cell: same filters and date range as the first,
                                // with a different passCqState.
                                tvCqwbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "2");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }
                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                    }
                                });
                                // Third count cell: same filters and date range, with its own
                                // passCqState.
                                tvYbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "3,4");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }
                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                // Fourth count cell: same filters and date range, with its own
                                // passCqState.
                                tvCqbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "4");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }

                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    closeMyDialog();
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMyDialog();
                        }
                    });
                }
            });

        }else if (type == 3){

            // Header shows only the time, with no title line.
            titleView.setText(time);
            // Uses the same five-column header as type 2 because the response has the same
            // LeaderSjflDetail shape.
            sjflLayout.setVisibility(View.VISIBLE);


            // Only number is sent; the filter fields read for type 3 are used only in the click
            // handlers.
            requestInMonthStats(number, new ResponseCallBack<LeaderSjflDetail>(LeaderSjflDetail.class) {
                @Override
                public void onResponse(Response<LeaderSjflDetail> response, int id) {
                    // Closed before the null check so an empty result also clears the dialog.
                    closeMyDialog();
                    if (response != null && response.getData() != null) {
                        // Rows are bound exactly as in type 2: month label plus four count cells.
                        listView.setAdapter(new CommonAdapter<LeaderSjflDetail.Item>(context, response.getData().getItem(), R.layout.item_text_5h) {
                            @Override
                            public void convert(ViewHolder holder, LeaderSjflDetail.Item item, int position) {
                                TextView tvLb = (TextView) holder.findView(R.id.tv_lb);
                                final TextView tvCzz = (TextView) holder.findView(R.id.tv_czz);
                                final TextView tvCqwbj = (TextView) holder.findView(R.id.tv_cqwbj);
                                final TextView tvYbj = (TextView) holder.findView(R.id.tv_ybj);
                                final TextView tvCqbj = (TextView) holder.findView(R.id.tv_cqbj);
                                tvLb.setText(item.getMonth());
                                tvCzz.setText(item.getCzz());
                                tvCqwbj.setText(item.getCqwbj());
                                tvYbj.setText(item.getYbj());
                                tvCqbj.setText(item.getCqbj());

                                // The click handlers match type 2: fixed passCqState per cell,
                                // filters chosen by number, and a date range built from the row's
                                // month.
                                tvCzz.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "0,1,2");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }

                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                    }
                                });
                                // Second count cell, with the same filter selection as the first.
                                tvCqwbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "2");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }
                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                    }
                                });
                                // Third count cell, with the same filter selection as the first.
                                tvYbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "3,4");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }
                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                // Fourth count cell, with the same filter selection as the first.
                                tvCqbj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, EventSearchActivity.class);

                                        intent.putExtra("passCqState", "4");
                                        if (TextUtils.equals(number, "1")) {
                                            intent.putExtra("eventType", StringUtils.convert(eventType));
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "2")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                        } else if (TextUtils.equals(number, "3")) {
                                            intent.putExtra("dealDeptId", StringUtils.convert(dealDeptId));
                                            intent.putExtra("departmentId", StringUtils.convert(departmentId));
                                        }

                                        try {
                                            intent.putExtra("startTime", dayFormat.format(getMonthStart(monthFormat.parse(item.getMonth()))));
                                            intent.putExtra("endTime", dayFormat.format(getMonthEnd(monthFormat.parse(item.getMonth()))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }

                // On failure the dialog is closed and the list stays as it was.
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    closeMyDialog();
                }

                // Posts showMyDialog to the main thread, as in the other requests.
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMyDialog();
                        }
                    });
                }
            });
        }
    }


    /**
     * 事件监督统计
     */
    private void requestStatByMonth(String number, ResponseCallBack<LeaderSjtjDetail> responseCallBack) {
        // Asynchronous GET with the status number as its only query parameter; the result goes to
        // the caller's callback, which type 1 uses to fill a two-column list.
        OkHttpUtils.get()
                .addParams("number", number)
                .url("https://app.example/zhzlApp/event/v2/eventJd/sjzkByMonth")
                .build()
                .execute(responseCallBack);
    }

    /**
     * 事件分类统计
     */
    private void requestCategoryStats(String number, String keyWord, ResponseCallBack<LeaderSjflDetail> responseCallBack) {
        // Asynchronous GET with number and keyWord as query parameters; used only by type 2.
        OkHttpUtils.get()
                .addParams("number", number)
                .addParams("keyWord", keyWord)
                .url("https://app.example/zhzlApp/event/v2/eventJd/sjtjByMonth")
                .build()
                .execute(responseCallBack);
    }

    /**
     * 单位类别统计明细接口
     */
    private void requestInMonthStats(String number, ResponseCallBack<LeaderSjflDetail> responseCallBack) {
        // Asynchronous GET with number as its only query parameter; used only by type 3, and its
        // result has the same LeaderSjflDetail shape as the type 2 request.
        OkHttpUtils.get()
                .addParams("number", number)
                .url("https://app.example/zhzlApp/event/v2/eventJd/getInMonthTj")
                .build()
                .execute(responseCallBack);
    }


    /**
     * 获取月的开始时间
     */
    public Long getMonthStart(Date date) {
        // Uses the default time zone and locale, so the returned instant is midnight of day 1 in
        // local time; the result is then formatted with dayFormat, also in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves any day of the month to day 1; the time fields below are then cleared so the
        // result is the month's first millisecond.
        calendar.set(Calendar.DAY_OF_MONTH, 1); // 日置1
        calendar.set(Calendar.HOUR_OF_DAY, 0);// H置零
        calendar.set(Calendar.MINUTE, 0);// m置零
        calendar.set(Calendar.SECOND, 0);//s置零
        calendar.set(Calendar.MILLISECOND, 0);// S置零
        // Returned as epoch milliseconds; callers pass it to DateFormat.format, which accepts a
        // Number.
        return calendar.getTimeInMillis();
    }

    /**
     * 取得月的结束时间
     */
    public Long getMonthEnd(Date date) {
        // Returns the last millisecond of the month containing date, in local time, so a range
        // from getMonthStart to this value covers the whole month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives the real length of that month, from 28 to 31; for example
        // February gives 29 in a leap year and 28 otherwise, and a 30-day month gives 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)); //月末日
        // Setting the time to 23:59:59.999 keeps all of the last day inside the range instead of
        // stopping at its midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 23);// H置最大
        calendar.set(Calendar.MINUTE, 59);// m置最大
        calendar.set(Calendar.SECOND, 59);//s置最大
        calendar.set(Calendar.MILLISECOND, 999);// S置最大
        // When formatted with dayFormat this gives the month's last day, so the search's endTime
        // is that date.
        return calendar.getTimeInMillis();
    }


}
