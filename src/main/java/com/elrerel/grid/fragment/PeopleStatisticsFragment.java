/*
 * Shows population statistics for a chosen department: a pie chart of population makeup with a
 * total count, two histograms of controlled and served persons with one bar per group, and a
 * one-line summary of this month's visits that opens a web page when tapped. onViewCreated binds
 * the views and then calls initData, which sends five independent POST requests; each callback
 * writes straight into its own chart or text view. The three area pickers share one department
 * tree fetched by loadGridTree. A name picked in any picker is mapped to a department id, and only
 * that picker's chart is reloaded.
 */
package com.elrerel.grid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.MultiGroupHistogramChildData;
import com.elrerel.grid.bean.MultiGroupHistogramGroupData;
import com.elrerel.grid.bean.response.LeaderProfile;
import com.elrerel.grid.bean.response.SyrktjLd;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.MultiGroupHistogramView;
import com.elrerel.grid.view.PieChartView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.elrerel.grid.webview.ExportActivity;
import com.elrerel.grid.webview.WebJsBridge;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class PeopleStatisticsFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvVisitMessage;
    private MultiGroupHistogramView controlChart;//管控人员分析
    private MultiGroupHistogramView serviceChart;//服务人员分析
    private PieChartView pieChart;
    private TextView tvCount;

    private TabPickerView peoplePicker;//人口构成
    /**
     * Last department id chosen in the population picker; while empty, the population request
     * carries no deptId field.
     */
    private String peopleDeptId = "";
    private TextView tvPeopleArea;


    private TextView tvControlArea;
    /**
     * Last department id chosen in the control picker; it is sent under the key "id", not
     * "deptId".
     */
    private String controlDeptId = "";
    private TabPickerView controlPicker;//管控人员分析


    private TextView tvServiceArea;
    private String serviceDeptId = "";
    private TabPickerView servicePicker;//服务人员分析

    /**
     * Filled by loadVisitProfile and appended to the visit page link; it stays empty until that
     * request succeeds.
     */
    private String visitTime = "";

    /**
     * 初始化视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_people_statistics, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every view must be bound before initData runs, because initData and the request
        // callbacks write into these fields.
        tvVisitMessage = (TextView) view.findViewById(R.id.tv_msg);
        tvVisitMessage.setOnClickListener(this);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        pieChart = (PieChartView) view.findViewById(R.id.pie_chart);

        serviceChart = (MultiGroupHistogramView) view.findViewById(R.id.service_chart);
        controlChart = (MultiGroupHistogramView) view.findViewById(R.id.control_chart);

        tvPeopleArea = (TextView) view.findViewById(R.id.people_area);
        tvPeopleArea.setOnClickListener(this);

        tvControlArea = (TextView) view.findViewById(R.id.control_area);
        tvControlArea.setOnClickListener(this);

        tvServiceArea = (TextView) view.findViewById(R.id.service_area);
        tvServiceArea.setOnClickListener(this);
        // Runs last so that the area labels and charts exist when initData sets text and the
        // callbacks fill data.
        initData();


    }


    public void initData() {
        // The three pickers stay empty until the loadGridTree callback passes them the shared
        // tree, so a picker opened before then has nothing to show.
        peoplePicker = new TabPickerView(context);
        controlPicker = new TabPickerView(context);
        servicePicker = new TabPickerView(context);
        // Each label shows the user's data department name, or a fixed default area name when that
        // name is null or empty; the two cancel handlers use the same fallback.
        tvPeopleArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());
        tvControlArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());
        tvServiceArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());


        // An empty id sends the body "{}", so the first load of each chart uses whatever
        // department the server picks for the request.
        loadPopulation("");
        loadControlStatistics("");
        loadServiceStatistics("");
        // The tree and visit summary requests run at the same time as the three chart loads;
        // nothing here waits for any of them.
        loadGridTree();
        loadVisitProfile();
    }


    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            //跳转到网页界面
            case R.id.tv_msg:
                // The link joins the token from BaseApp with visitTime, so a tap before the visit
                // summary arrives opens a link that ends in "#/RyzfB/".
                String pageUrl = "https://statistics.example"
                        + "/zhzlApp/index/res/gzqktj/index.html?CIGToken="
                        + BaseApp.getInstance().getToken2() + "#/RyzfB/" + visitTime;

                ExportActivity.start(context, "人员走访", pageUrl, 0, new WebJsBridge(), "android", true);
                break;
            case R.id.people_area://人口构成选择
                // A tap on the label shows the picker, with a completion handler that reloads the
                // chart and a cancel handler that restores the label.
                peoplePicker.listener(tvPeopleArea).listener(new TabPickerView.OnCompleteListener() {
                    @Override
                    public void onComplete(String str) {
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        List<String> ids = peoplePicker.getIds();
                        for (String item : ids) {
                            // Takes the first id entry starting with the picked name followed by a
                            // comma, and uses its second comma-separated field as the department
                            // id. For example, "A,12" picked as "A" gives 12. If no entry matches,
                            // nothing is reloaded and peopleDeptId keeps its previous value.
                            if (item.startsWith(str + ",")) {
                                String[] split = item.split(",");
                                peopleDeptId = split[1];
                                loadPopulation(peopleDeptId);
                                break;
                            }
                        }
                    }
                }).listener(new TabPickerView.OnCancleListener() {
                    @Override
                    public void onCancle() {
                        // Cancel resets only the label text; peopleDeptId and the pie chart keep
                        // the area chosen last, if any.
                        tvPeopleArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());
                    }
                }).show();
                break;

            case R.id.control_area://管控人数
                controlPicker.listener(tvControlArea).listener(new TabPickerView.OnCompleteListener() {
                    @Override
                    public void onComplete(String str) {
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        // Each entry in getIds is expected to be "name,id" with the id as the
                        // second comma-separated field, the same format the population picker
                        // uses.
                        List<String> ids = controlPicker.getIds();
                        for (String item : ids) {
                            // Same matching as the population picker: first entry starting with the
                            // name plus a comma wins, and its second field becomes controlDeptId.
                            // If no entry matches, the chart stays as it was.
                            if (item.startsWith(str + ",")) {
                                String[] split = item.split(",");
                                controlDeptId = split[1];
                                loadControlStatistics(controlDeptId);
                                break;
                            }
                        }
                    }
                }).listener(new TabPickerView.OnCancleListener() {
                    @Override
                    public void onCancle() {
                        // As with the population picker, cancel restores only the label;
                        // controlDeptId and the control chart are left unchanged.
                        tvControlArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());
                    }
                }).show();
                break;

            case R.id.service_area://服务人数
                servicePicker.listener(tvServiceArea).listener(new TabPickerView.OnCompleteListener() {
                    @Override
                    public void onComplete(String str) {
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        List<String> ids = servicePicker.getIds();
                        for (String item : ids) {
                            // Same matching as the population picker: first entry starting with the
                            // name plus a comma wins, and its second field becomes serviceDeptId.
                            // If no entry matches, the chart stays as it was.
                            if (item.startsWith(str + ",")) {
                                String[] split = item.split(",");
                                serviceDeptId = split[1];
                                loadServiceStatistics(serviceDeptId);
                                break;
                            }
                        }
                    }
                }).listener(new TabPickerView.OnCancleListener() {
                    @Override
                    public void onCancle() {
                        // Restores the label only; serviceDeptId and the service chart keep their
                        // last values.
                        tvServiceArea.setText(TextUtils.isEmpty(UserCache.getCurrentUser().getDataDepartName()) ? "江都区" : UserCache.getCurrentUser().getDataDepartName());
                    }
                }).show();
                break;
        }
    }

    /**
     * 树形选择器数据反馈
     */
    public void setPickerData(List<PickerTree> tree) {
        // All three pickers receive the same list object; this is called only from the
        // loadGridTree callback with a non-empty list.
        peoplePicker.data(tree);
        controlPicker.data(tree);
        servicePicker.data(tree);
    }

    /**
     * 根据传入的地区来获取对应的人口构成
     */
    private void loadPopulation(String id) {
        // Each of the three chart loads shows the loading indicator, and its success and error
        // paths both reach hideLoading.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is added only for a non-empty id, so a reset to "" asks the server for its
            // default department again.
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("deptId", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://statistics.example"
                + "/zhzlApp/person/syrktjLd";
        // Posts the JSON body; ResponseCallBack receives List and SyrktjLd as the outer and
        // element types, and onResponse casts the result to match.
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonObject.toString())
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(
                        List.class, SyrktjLd.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<List<SyrktjLd>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or parse error the chart keeps its previous data; only the
                        // loading indicator is cleared.
                        super.onError(call, e, id);
                        hideLoading();
                    }

                    public void parseResponse(Response<List<SyrktjLd>> json, int id) {
                        // A null response or null data skips every view update, but the
                        // hideLoading call below still runs.
                        if (json != null && json.getData() != null) {
                            List<SyrktjLd> list = json.getData();
                            List<PieChartView.PieSlice> data = new ArrayList<>();

                            // Totals all values, counting a null value as 0 and dropping any
                            // fractional part through intValue(). For example, values 30, null and
                            // 10 give allP = 40.
                            int allP = 0;
                            for (SyrktjLd p : list) {
                                if (p.getValue() == null) {
                                    allP += 0;
                                } else {
                                    allP += p.getValue().intValue();
                                }
                            }

                            // With a zero total, a grey-free placeholder slice of weight 100 and
                            // no name is added so the pie still draws a full circle, while each
                            // real entry below gets weight 0 and a label ending in " 0%".
                            if (allP == 0) {
                                data.add(new PieChartView.PieSlice(100, 0 + "%", StringUtils.getColor(context), "", "人"));
                            }
                            // Entries keep the server's order. A null value gets weight 0 and its
                            // percentage written into the name; otherwise the name stays plain and
                            // the percentage goes in a separate label.
                            for (SyrktjLd p : list) {
                                if (p.getValue() == null) {
                                    data.add(new PieChartView.PieSlice(0, 0 + "%", StringUtils.getColor(context), p.getName() + " " + 0 + "%", "人"));
                                } else {
                                    // Percentages always get two decimals so the labels line up.
                                    // Continuing the example, 30 of 40 gives (float) 30 / 40 * 100
                                    // = 75.0, shown as "75.00%", and 10 gives "25.00%".
                                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，数字的小数要一样
                                    String s;
                                    if (allP != 0) {
                                        s = df.format((float) p.getValue().intValue() / allP * 100) + "%";
                                        data.add(new PieChartView.PieSlice(p.getValue().intValue(), s, StringUtils.getColor(context), p.getName(), "人"));
                                    } else {
                                        // Cannot run with a non-null value, because allP above is
                                        // at least that value; it mirrors the zero-total branch.
                                        data.add(new PieChartView.PieSlice(0, 0 + "%", StringUtils.getColor(context), p.getName() + " " + 0 + "%", "人"));
                                    }
                                }
                            }

                            // Two centred lines: the total in large black text, then a smaller
                            // grey caption for the population count.
                            tvCount.setText(new SpanUtils(context)
                                    .append(allP + "").setForegroundColor(Color.BLACK).setFontSize(20, true).setAlign(Layout.Alignment.ALIGN_CENTER)
                                    .append("\n")
                                    .append("人口总数（人）").setForegroundColor(Color.GRAY).setFontSize(12, true).setAlign(Layout.Alignment.ALIGN_CENTER)
                                    .create());

                            // setData gets a new list on each successful load, so earlier slices
                            // are not kept.
                            pieChart.setData(data);
                        }
                        hideLoading();

                    }
                });
    }


    /**
     * 根据传入的地区来获取对应的管控人员统计
     */
    private void loadControlStatistics(String id) {
        // Same request pattern as loadPopulation, but the department goes under the key "id" and
        // the reply feeds a histogram.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("id", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://statistics.example"
                + "/zhzlApp/person/controlPersonStatistic";
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonObject.toString())
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(
                        List.class, SyrktjLd.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<List<SyrktjLd>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        hideLoading();
                    }

                    // Each reply item becomes one histogram group holding exactly one child bar,
                    // in the order the server returned them.
                    public void parseResponse(Response<List<SyrktjLd>> json, int id) {
                        if (json != null && json.getData() != null) {
                            List<SyrktjLd> list = json.getData();

                            List<MultiGroupHistogramGroupData> dataList = new ArrayList<>();
                            for (SyrktjLd p : list) {
                                MultiGroupHistogramGroupData gd = new MultiGroupHistogramGroupData();


                                // Names of four or more characters break after the first two so
                                // the axis label fits on two lines; for example "ABCDE" becomes
                                // "AB" and "CDE". Shorter names stay on one line.
                                if (p.getName().length() >= 4) {
                                    String ql = p.getName();
                                    String qr = p.getName();
                                    gd.setGroupName(ql.substring(0, 2) + "\n" + qr.substring(2));
                                } else {
                                    gd.setGroupName(p.getName());

                                }

                                List<MultiGroupHistogramChildData> list1 = new ArrayList<>();
                                MultiGroupHistogramChildData data = new MultiGroupHistogramChildData();

                                data.setSuffix("人");
                                data.setColor(StringUtils.getColor(context));
                                // A null value throws inside intValue(), and the catch sets the
                                // bar to 0 instead of dropping the group.
                                try {
                                    data.setValue(p.getValue().intValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    data.setValue(0f);
                                }
                                list1.add(data);

                                gd.setChildDataList(list1);
                                dataList.add(gd);
                            }
                            // Replaces the whole data list, so groups from an earlier department
                            // do not stay on the chart.
                            controlChart.setDataList(dataList);
                        }


                        // Runs on both the updated and skipped paths, so the indicator clears even
                        // when the reply has no data.
                        hideLoading();

                    }
                });
    }

    /**
     * 根据传入的地区来获取对应的服务人员统计
     */
    private void loadServiceStatistics(String id) {
        // Mirrors loadControlStatistics: it uses a different endpoint and fills serviceChart, and
        // the department key is also "id".
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("id", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://statistics.example"
                + "/zhzlApp/person/servicePersonStatistic";
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonObject.toString())
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(
                        List.class, SyrktjLd.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<List<SyrktjLd>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        hideLoading();
                    }

                    public void parseResponse(Response<List<SyrktjLd>> json, int id) {
                        if (json != null && json.getData() != null) {
                            List<SyrktjLd> list = json.getData();

                            List<MultiGroupHistogramGroupData> dataList = new ArrayList<>();
                            for (SyrktjLd p : list) {
                                MultiGroupHistogramGroupData gd = new MultiGroupHistogramGroupData();

                                // Same line break as the control chart: four or more characters
                                // split after the second, and shorter names are kept whole.
                                if (p.getName().length() >= 4) {
                                    String ql = p.getName();
                                    String qr = p.getName();
                                    gd.setGroupName(ql.substring(0, 2) + "\n" + qr.substring(2));
                                } else {
                                    gd.setGroupName(p.getName());

                                }
                                List<MultiGroupHistogramChildData> list1 = new ArrayList<>();
                                MultiGroupHistogramChildData data = new MultiGroupHistogramChildData();

                                data.setSuffix("人");
                                data.setColor(StringUtils.getColor(context));
                                try {
                                    // A missing value is caught and shown as a zero-height bar
                                    // labelled with the "人" suffix.
                                    data.setValue(p.getValue().intValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    data.setValue(0f);
                                }
                                list1.add(data);

                                gd.setChildDataList(list1);

                                dataList.add(gd);
                            }
                            // Replaces the chart's data only after a reply with non-null data;
                            // failed or empty replies leave the old bars in place.
                            serviceChart.setDataList(dataList);

                        }


                        hideLoading();

                    }
                });
    }

    /**
     * 加载树形选择器数据
     */
    public void loadGridTree() {

        // The body is an empty string, not "{}", and no loading indicator is shown because the
        // tree only feeds the pickers.
        OkHttpUtils
                .postString()
                .mediaType(MediaType
                        .parse("application/json; charset=utf-8"))
                .url("https://statistics.example"
                        + "/zhzlApp/user/gridTree").content("")
                .build()
                .execute(
                        new ResponseCallBack(
                                List.class, PickerTree.class) {
                            @Override
                            public void onResponse(Object response, int id) {
                                parseResponse((Response<List<PickerTree>>) response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Errors are only logged, so the pickers stay empty and a tap on
                                // an area label has no tree to show.
                                Logger.log(e.getMessage());
                            }

                            public void parseResponse(Response<List<PickerTree>> response, int id) {

                                // The tree is used only when the success field equals "1"; any
                                // other value leaves the pickers as they are.
                                if (TextUtils.equals(response.getSuccess(), "1")) {
                                    List<PickerTree> menuGrid = response.getData();
                                    // A null or empty list is ignored, so any tree set earlier is
                                    // kept.
                                    if (menuGrid != null && !menuGrid.isEmpty()) {

                                        setPickerData(menuGrid);
                                    }
                                }

                            }
                        });
    }


    /*
     * 获取本月人员走访概况
     */
    public void loadVisitProfile() {
        // Fetches the monthly visit summary with an empty body; it uses no department id and no
        // loading indicator.
        OkHttpUtils.postString().url("https://statistics.example"
                + "/zhzlApp/person/ryzfProfile").content("").mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new ResponseCallBack(LeaderProfile.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<LeaderProfile>) response, id);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                    }

                    public void parseResponse(Response<LeaderProfile> response, int position) {

                        // A null reply or null data leaves both visitTime and the summary text
                        // unchanged.
                        if (response != null && response.getData() != null) {
                            // Saved for the onClick handler, which appends it to the visit page
                            // link.
                            visitTime = response.getData().getTime();
                            // Builds one coloured line: fixed text in black, the visit count in
                            // blue, more black text, then the visit rate in red. The count and
                            // rate are shown exactly as the server returns them.
                            tvVisitMessage.setText(new SpanUtils(context).append("本月共计走访").setForegroundColor(Color.BLACK).append(response.getData().getSum()).setForegroundColor(Color.BLUE).append("人，").setForegroundColor(Color.BLACK).append("走访率").setForegroundColor(Color.BLACK).append(response.getData().getPercent()).setForegroundColor(Color.RED).create());

                        }
                    }
                });
    }
}
