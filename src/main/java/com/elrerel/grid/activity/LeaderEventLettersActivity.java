/*
 * Shows an event summary screen: on creation it fetches one trend payload over HTTP, then feeds
 * its three parts into a line chart, a per-type table and a per-month table. The response callback
 * stores the payload in trend and joins its department ids into deptIds, and the row click
 * listeners read both later. Each tappable cell opens EventSearchActivity with extras for event
 * type, department ids and a date range. The range comes either from day strings in the payload or
 * from month labels turned into first-day and last-day bounds. A progress dialog is shown before
 * the request and closed on success, on an empty payload, or on error.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.LeaderEventTrend;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.LineChartView;
import com.elrerel.grid.view.MyScrollView;
import com.elrerel.grid.view.ScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 领导端-事件快报
 */
public class LeaderEventLettersActivity extends BaseActivity {
    private MyScrollView scrollView;
    private LineChartView chartView;
    private ScrollListView typeListView, monthListView;
    /**
     * Holds the last payload's data; it stays null until a response with data arrives, and every
     * click listener checks it before adding department and date extras.
     */
    private LeaderEventTrend trend;

    /**
     * Formats the millisecond bounds from monthStartMillis and monthEndMillis into the day strings
     * passed as date extras.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses the month labels of the month table back into dates so their first and last days can
     * be computed.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Comma-joined department ids from the payload; it starts empty and keeps its value when a
     * response carries no ids.
     */
    private String deptIds = "";

    /**
     * The layout must be set before initView looks up views, and initView must run before
     * loadTrend so the chart and list fields are assigned when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_event_letters);
        resetState();
        initHead();
        initView();
        loadTrend();
    }

    private void resetState() {
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件快报");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        scrollView = this.findViewById(R.id.sv);
        chartView = this.findViewById(R.id.chartView);
        typeListView = this.findViewById(R.id.lv_type);
        monthListView = this.findViewById(R.id.lv_month);
    }

    private void loadTrend() {
        // The class passed to the callback tells it which type to parse the body into; onResponse
        // then hands the untyped result to handleTrendResponse with an unchecked cast.
        requestTrend(new ResponseCallBack(LeaderEventTrend.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleTrendResponse((Response<LeaderEventTrend>) response, id);
            }

            public void handleTrendResponse(Response<LeaderEventTrend> response, int id) {
                // The dialog is closed first so it is dismissed even when the payload is missing
                // and the method returns early.
                closeMyDialog();
                if (response == null || response.getData() == null) {
                    return;
                }
                trend = response.getData();
                List<String> deptIdArr = response.getData().getDeptIdArr();
                if (deptIdArr != null && !deptIdArr.isEmpty()) {
                    // Joins the ids and strips the trailing comma, e.g. ["3","7"] builds "3,7,"
                    // and ends as "3,7".
                    StringBuilder sb = new StringBuilder();
                    for (String deptId : deptIdArr) {
                        sb.append(deptId);
                        sb.append(",");
                    }
                    deptIds = sb.toString();
                    if (deptIds.endsWith(",")) {
                        deptIds = deptIds.substring(0, deptIds.length() - 1);
                    }
                }
                // Each of the three parts of the payload goes to its own filler; drawChart returns
                // early for a null or empty list.
                List<LeaderEventTrend.SjzzQsBean> sjzzQs = response.getData().getSjzzQs();
                drawChart(sjzzQs);
                LeaderEventTrend.TypeBean type = response.getData().getType();
                fillTypeList(type);
                LeaderEventTrend.LastSixMonthBean lastSixMonth = response.getData().getLastSixMonth();
                fillMonthList(lastSixMonth);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes the dialog so it does not stay open after a failed request.
                super.onError(call, e, id);
                closeMyDialog();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Posts showMyDialog to the UI thread so the dialog is shown from the main thread,
                // whatever thread onBefore is called on.
                LeaderEventLettersActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMyDialog();
                    }
                });
            }
        });
    }

    /**
     * Builds parallel lists with one entry per day, in response order: the xz series, the bj
     * series and the day labels. max tracks the largest value across both series and selects the Y
     * scale.
     */
    private void drawChart(List<LeaderEventTrend.SjzzQsBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<Integer> itemXZList = new ArrayList<>();
        List<Integer> itemBJList = new ArrayList<>();
        List<Integer> keyList = new ArrayList<>();
        List<String> dateList = new ArrayList<>();
        int max = 0;
        for (LeaderEventTrend.SjzzQsBean item : data) {
            itemXZList.add(item.getXz());
            itemBJList.add(item.getBj());
            dateList.add(item.getDay());
            max = Math.max(max, Math.max(item.getXz(), item.getBj()));
        }
        // Y-axis scale values of the chart
        if (max < 7) {
            keyList.add(0);
            keyList.add(1);
            keyList.add(2);
            keyList.add(3);
            keyList.add(4);
            keyList.add(5);
            keyList.add(6);
        } else {
            // With integer division, max 10 gives keys 0, 2, 5, 10, 20, 40 and max 20 gives 0, 5,
            // 10, 20, 40, 80; any max below 7 uses the fixed keys 0 to 6.
            keyList.add(0);
            keyList.add(max / 4);
            keyList.add(max / 2);
            keyList.add(max);
            keyList.add(max * 2);
            keyList.add(max * 4);
        }
        // The chart receives the two series, the labels and the Y keys in this order, so the first
        // three lists must stay the same length.
        chartView.setData(itemXZList, itemBJList, dateList, keyList);
    }

    /**
     * Builds the table rows: a synthetic total row copied from TotalBean's name and four counts,
     * followed by the payload's items. When the total is null the list stays empty and the table
     * shows no rows, even if items exist.
     */
    private void fillTypeList(LeaderEventTrend.TypeBean type) {
        final LeaderEventTrend.TypeBean.TotalBean totalBean = type.getTotal();
        List<LeaderEventTrend.TypeBean.ItemBean> itemList = new ArrayList<>();
        if (totalBean != null) {
            LeaderEventTrend.TypeBean.ItemBean item = new LeaderEventTrend.TypeBean.ItemBean();
            item.setType(totalBean.getName());
            item.setDtxz(totalBean.getDtxz());
            item.setDtbj(totalBean.getDtbj());
            item.setJqtxz(totalBean.getJqtxz());
            item.setJqtbj(totalBean.getJqtbj());
            itemList.add(item);
            itemList.addAll(type.getItem());
        }
        // Every bind attaches four new listeners, each capturing this row's itemBean and position,
        // so a recycled view always opens the search for the row now shown.
        typeListView.setAdapter(new CommonAdapter<LeaderEventTrend.TypeBean.ItemBean>(context, itemList,
                R.layout.item_text_5h) {
            @Override
            public void convert(ViewHolder holder, LeaderEventTrend.TypeBean.ItemBean itemBean, int position) {
                TextView tv_lb = (TextView) holder.findView(R.id.tv_lb);
                TextView tv_czz = (TextView) holder.findView(R.id.tv_czz);
                TextView tv_cqwbj = (TextView) holder.findView(R.id.tv_cqwbj);
                TextView tv_ybj = (TextView) holder.findView(R.id.tv_ybj);
                TextView tv_cqbj = (TextView) holder.findView(R.id.tv_cqbj);
                tv_lb.setText(itemBean.getType());
                tv_czz.setText(itemBean.getDtxz() + "");
                tv_cqwbj.setText(itemBean.getDtbj() + "");
                tv_ybj.setText(itemBean.getJqtxz() + "");
                tv_cqbj.setText(itemBean.getJqtbj() + "");
                // row 0 is the total row, so no event type filter is passed for it
                tv_czz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the search with startTime and endTime both set to the payload's
                        // today value.
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        if (position != 0) {
                            intent.putExtra("eventType", StringUtils.format(itemBean.getTypeCode()));
                        }
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                            intent.putExtra("startTime", trend.getType().getToday());
                            intent.putExtra("endTime", trend.getType().getToday());
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
                tv_cqwbj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same single-day range as the first cell but passes it under the
                        // endStartDate and endEndDate keys.
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        if (position != 0) {
                            intent.putExtra("eventType", StringUtils.format(itemBean.getTypeCode()));
                        }
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                            intent.putExtra("endStartDate", trend.getType().getToday());
                            intent.putExtra("endEndDate", trend.getType().getToday());
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
                tv_ybj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the span from the payload's sevenDaysAgo value to today under
                        // startTime and endTime.
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        if (position != 0) {
                            intent.putExtra("eventType", StringUtils.format(itemBean.getTypeCode()));
                        }
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                            intent.putExtra("startTime", trend.getType().getSevenDaysAgo());
                            intent.putExtra("endTime", trend.getType().getToday());
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
                tv_cqbj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same seven-day span as the previous cell but passes it under
                        // the endStartDate and endEndDate keys.
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        if (position != 0) {
                            intent.putExtra("eventType", StringUtils.format(itemBean.getTypeCode()));
                        }
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                            intent.putExtra("endStartDate", trend.getType().getSevenDaysAgo());
                            intent.putExtra("endEndDate", trend.getType().getToday());
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Follows the same pattern as fillTypeList: a total row built from TotalBeanX, then the
     * payload's month rows, and an empty table when the total is null.
     */
    private void fillMonthList(LeaderEventTrend.LastSixMonthBean lastSixMonth) {
        final LeaderEventTrend.LastSixMonthBean.TotalBeanX totalBean = lastSixMonth.getTotal();
        final List<LeaderEventTrend.LastSixMonthBean.DataBean> itemList = new ArrayList<>();
        // One-element arrays let the anonymous adapter and its listeners write and read these
        // months, since captured locals must be effectively final.
        final String[] firstMonth = {""};
        final String[] lastMonth = {""};
        if (totalBean != null) {
            LeaderEventTrend.LastSixMonthBean.DataBean item = new LeaderEventTrend.LastSixMonthBean.DataBean();
            item.setMonth(totalBean.getName());
            item.setXz(totalBean.getXz());
            item.setBj(totalBean.getBj());
            itemList.add(item);
            itemList.addAll(lastSixMonth.getData());
        }
        monthListView.setAdapter(new CommonAdapter<LeaderEventTrend.LastSixMonthBean.DataBean>(context, itemList,
                R.layout.item_text_3h) {
            @Override
            public void convert(ViewHolder holder, LeaderEventTrend.LastSixMonthBean.DataBean dataBean, int position) {
                TextView tv_lb = (TextView) holder.findView(R.id.tv_lb);
                TextView tv_czz = (TextView) holder.findView(R.id.tv_czz);
                TextView tv_cqwbj = (TextView) holder.findView(R.id.tv_cqwbj);
                // remember the months of the first and last data rows for the total row's range
                if (position == 1) {
                    firstMonth[0] = dataBean.getMonth();
                }
                // With a total row and six month rows the list size is 7, so lastMonth is taken
                // from position 6 and firstMonth from position 1.
                if (position == itemList.size() - 1) {
                    lastMonth[0] = dataBean.getMonth();
                }
                tv_lb.setText(dataBean.getMonth());
                tv_czz.setText(dataBean.getXz() + "");
                tv_cqwbj.setText(dataBean.getBj() + "");
                tv_czz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        // The total row spans from the start of lastMonth to the end of
                        // firstMonth, using the values recorded while the rows were bound; every
                        // other row spans its own month.
                        if (position == 0) {
                            try {
                                // monthFormat gives a Date for the month and the helper returns a
                                // Long; DateFormat.format accepts a Number as milliseconds and
                                // yields a yyyy-MM-dd string. A parse failure is caught and
                                // printed, so the search still opens without time extras.
                                intent.putExtra("startTime", dayFormat.format(monthStartMillis(monthFormat.parse(lastMonth[0]))));
                                intent.putExtra("endTime", dayFormat.format(monthEndMillis(monthFormat.parse(firstMonth[0]))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                intent.putExtra("startTime", dayFormat.format(monthStartMillis(monthFormat.parse(dataBean.getMonth()))));
                                intent.putExtra("endTime", dayFormat.format(monthEndMillis(monthFormat.parse(dataBean.getMonth()))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Department ids are added only once a payload has arrived, which is the
                        // same guard the type table uses.
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
                tv_cqwbj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LeaderEventLettersActivity.this.context, EventSearchActivity.class);
                        // Computes the same month ranges as the first cell but sends them under
                        // the endStartDate and endEndDate keys.
                        if (position == 0) {
                            try {
                                intent.putExtra("endStartDate", dayFormat.format(monthStartMillis(monthFormat.parse(lastMonth[0]))));
                                intent.putExtra("endEndDate", dayFormat.format(monthEndMillis(monthFormat.parse(firstMonth[0]))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                intent.putExtra("endStartDate", dayFormat.format(monthStartMillis(monthFormat.parse(dataBean.getMonth()))));
                                intent.putExtra("endEndDate", dayFormat.format(monthEndMillis(monthFormat.parse(dataBean.getMonth()))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (trend != null) {
                            intent.putExtra("dealDeptId", deptIds);
                        }
                        LeaderEventLettersActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Sends a GET request with no parameters; parsing, success and errors are all handled by the
     * given callback.
     */
    private void requestTrend(ResponseCallBack<LeaderEventTrend> res) {
        OkHttpUtils.get().url("https://app.example/zhzlApp/event/v2/eventJd/eventTrend")
                .build().execute(res);
    }

    /**
     * Moves the date to day 1 of its month at 00:00:00.000 in the default time zone and returns
     * that instant in milliseconds.
     */
    public Long monthStartMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * getActualMaximum gives the month's real length, so a 30-day month ends on day 30 and
     * February on day 28 or 29. With 23:59:59.999 this pairs with monthStartMillis to cover the
     * whole month inclusively.
     */
    public Long monthEndMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
