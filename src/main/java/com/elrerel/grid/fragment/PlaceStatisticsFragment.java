/*
 * Shows two place histograms: per-place counts for a chosen department and month in the error
 * chart, and per-value counts for a chosen department in the important chart. Each chart has its
 * own area picker, and one grid tree request fills both. Picking an area finds its department id
 * among the picker's ids and reloads only that chart. errorDeptId plus the month text drive the
 * first chart's request, and importantDeptId alone drives the second. Each request posts JSON,
 * shows the loading indicator at the start and hides it on response or error.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.MultiGroupHistogramChildData;
import com.elrerel.grid.bean.MultiGroupHistogramGroupData;
import com.elrerel.grid.bean.response.CstjLd;
import com.elrerel.grid.bean.response.ExceptiontjLd;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.MultiGroupHistogramView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class PlaceStatisticsFragment extends BaseFragment implements View.OnClickListener
{

    private TextView errorAreaText;
    private TextView errorTimeText;
    private TabPickerView errorAreaPicker;

    private TabPickerView importantAreaPicker;

    private MultiGroupHistogramView errorChart;
    private MultiGroupHistogramView importantChart;

    private TextView importantAreaText;
    /**
     * Empty until an area is picked; while empty, the deptId key is left out of the request body.
     */
    private String errorDeptId = "";
    private String importantDeptId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_statistics,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        errorChart = (MultiGroupHistogramView) view.findViewById(R.id.error_chart);
        importantChart = (MultiGroupHistogramView) view.findViewById(R.id.important_chart);

        errorAreaText = (TextView) view.findViewById(R.id.error_area);
        errorAreaText.setOnClickListener(this);
        errorTimeText = (TextView) view.findViewById(R.id.error_time);
        errorTimeText.setOnClickListener(this);
        // Built empty; setPickerData fills both pickers once the grid tree arrives.
        errorAreaPicker=new TabPickerView(context);

        importantAreaText = (TextView) view.findViewById(R.id.important_area);
        importantAreaText.setOnClickListener(this);
        importantAreaPicker=new TabPickerView(context);

        // Labels start on the current user's department and the current month. This matches the
        // first requests below, which send no deptId.
        errorAreaText.setText(UserCache.getCurrentUser().getDepartName());
        errorTimeText.setText(formatMonthOffset(0));
        importantAreaText.setText(UserCache.getCurrentUser().getDepartName());

        loadGridTree();
        loadMonthlyStats("",formatMonthOffset(0));
        loadCstjStats("");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_area:
                // Picking a non-empty area stores its department id in errorDeptId, which a later
                // month pick reuses, and reloads the error chart with the month text shown.
                errorAreaPicker.listener(errorAreaText).listener(new TabPickerView.OnCompleteListener() {
                    @Override
                    public void onComplete(String name) {
                        if(!TextUtils.isEmpty(name)){

                            // picker ids have the form "name,deptId"
                            for (String id : errorAreaPicker.getIds()) {
                                // The first id starting with name+"," wins.
                                if(id.startsWith(name+",")){
                                    // Takes the second comma field, so an id of "A,17" gives "17".
                                    errorDeptId=id.split(",")[1];
                                    loadMonthlyStats(errorDeptId, errorTimeText.getText().toString());
                                    break;
                                }
                            }
                        }
                    }
                }).show();
                break;

            case R.id.error_time:
                showMonthPicker(errorTimeText);
                break;

            case R.id.important_area:
                // Same lookup as the error area, but it stores importantDeptId and reloads only
                // the second chart, which takes no month.
                importantAreaPicker.listener(importantAreaText).listener(new TabPickerView.OnCompleteListener() {
                    @Override
                    public void onComplete(String name) {
                        if(!TextUtils.isEmpty(name)){

                            for (String id : importantAreaPicker.getIds()) {
                                if(id.startsWith(name+",")){
                                    importantDeptId=id.split(",")[1];
                                    loadCstjStats(importantDeptId);
                                    break;
                                }
                            }
                        }
                    }
                }).show();
                break;

            default:
                break;
        }
    }

    /**
     * Both pickers receive the same tree list.
     */
    public void setPickerData(List<PickerTree> data) {
        errorAreaPicker.data(data);
        importantAreaPicker.data(data);
    }

    // Year-month picker; picking a month for the error chart reloads its statistics
    public void showMonthPicker(final View anchor) {
        // The anchor must be a TextView; the picked month is written into it in yyyy-MM form.
        final TextView textView = (TextView) anchor;
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time=formatMonth(date);
                textView.setText(time);
                // Only the error chart has a month, so any other anchor just gets the text.
                if(anchor==errorTimeText){
                    loadMonthlyStats(errorDeptId, time);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .e(20)
                .d(20)
                .b(true)
                .a(true)
                .f(0xff000000)
                .c(0xff000000)
                .a(0xffff0000)
                .b(0xff888888)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();

        // Opens on the current date, not on the month already shown.
        Calendar now = Calendar.getInstance();
        pvTime.setDate(now);
        pvTime.show();
    }

    /**
     * Year, dash and two-digit month, the text form that loadMonthlyStats strips to digits.
     */
    public String formatMonth(Date date){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Shifts the current month by offset, and Calendar carries over the year: -1 in January gives
     * December of the year before, and 0 gives the current month.
     */
    public String formatMonthOffset(int offset){
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH,offset);
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
        return format.format(now.getTime());
    }

    /**
     * Sends deptId only when non-empty, and month only when it contains a dash. The dashes are
     * removed, so yyyy-MM becomes yyyyMM.
     */
    private void loadMonthlyStats(String dept,String month){
        showLoading();
        JSONObject jsonObject=new JSONObject();
        try {
            if(!TextUtils.isEmpty(dept)){
                jsonObject.put("deptId",dept);
            }
            if(!TextUtils.isEmpty(month)&&month.contains("-")){
                jsonObject.put("month",month.replace("-",""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url("https://app.example/zhzlApp/place/placeCommon/monthlyStatistics")
                .content(jsonObject.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallBack(new Class[]{List.class,ExceptiontjLd.class}) {
            @Override
            public void onResponse(Object o, int i) {
                parseResponse((Response<List<ExceptiontjLd>>) o,i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Runs the base handler first, then hides the loading indicator so it does not
                // stay up after a failure.
                super.onError(call, e, i);
                hideLoading();
            }

            public void parseResponse(com.zhy.http.okhttp.callback.Response<List<ExceptiontjLd>> response,int i) {
                // A null response or null data leaves the chart unchanged, but the loading
                // indicator is still hidden.
                if(response!=null&&response.getData()!=null){
                    List<ExceptiontjLd> list = response.getData();
                    List<MultiGroupHistogramGroupData> data=new ArrayList<>();
                    for (ExceptiontjLd exceptiontjLd : list) {
                        MultiGroupHistogramGroupData groupData=new MultiGroupHistogramGroupData();
                        // Names of four or more characters break after the second one, so a
                        // six-character name becomes two characters, a newline, then four; shorter
                        // names stay on one line.
                        if(exceptiontjLd.getPlaceName().length()>=4){
							String name1 = exceptiontjLd.getPlaceName();
							String name2 = exceptiontjLd.getPlaceName();
                            groupData.setGroupName(name1.substring(0,2)+"\n"+name2.substring(2));
                        }else{
                            groupData.setGroupName(exceptiontjLd.getPlaceName());
                        }
                        List<MultiGroupHistogramChildData> childList =new ArrayList<>();
                        MultiGroupHistogramChildData childData=new MultiGroupHistogramChildData();
                        // Each group holds a single bar, with this count suffix and the chart
                        // color from StringUtils.
                        childData.setSuffix("次");
                        childData.setColor(StringUtils.getChartColor(context));
                        try {
                            // A count that is null or not a number gives a zero bar instead of
                            // dropping the place.
                            childData.setValue(Float.parseFloat(exceptiontjLd.getCount()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            childData.setValue(0);
                        }
                        childList.add(childData);
                        groupData.setChildDataList(childList);
                        data.add(groupData);
                    }
                    errorChart.setDataList(data);
                }
                hideLoading();
            }
        });
    }

    /**
     * Same flow as loadMonthlyStats for the second chart, with only an optional deptId in the
     * body.
     */
    private void loadCstjStats(String deptId){
        showLoading();
        JSONObject jsonObject=new JSONObject();
        try {
            if(!TextUtils.isEmpty(deptId)){
                jsonObject.put("deptId",deptId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url("https://app.example/zhzlApp/place/placeCommon/cstjLd")
                .content(jsonObject.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ResponseCallBack(new Class[]{List.class,CstjLd.class}) {
            @Override
            public void onResponse(Object o, int i) {
                parseResponse((Response<List<CstjLd>>) o,i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                hideLoading();
            }

            public void parseResponse(com.zhy.http.okhttp.callback.Response<List<CstjLd>> response,int i) {
                if(response!=null&&response.getData()!=null){
                    List<CstjLd> list = response.getData();
                    List<MultiGroupHistogramGroupData> data=new ArrayList<>();
                    for (CstjLd cstjLd : list) {
                        MultiGroupHistogramGroupData groupData=new MultiGroupHistogramGroupData();
                        // Bar labels come from getValue and are split the same way as the place
                        // names in the error chart.
                        if(cstjLd.getValue().length()>=4){
							String name1 = cstjLd.getValue();
							String name2 = cstjLd.getValue();
                            groupData.setGroupName(name1.substring(0,2)+"\n"+name2.substring(2));
                        }else{
                            groupData.setGroupName(cstjLd.getValue());
                        }
                        List<MultiGroupHistogramChildData> childList =new ArrayList<>();
                        MultiGroupHistogramChildData childData=new MultiGroupHistogramChildData();
                        // Only the unit suffix differs from the error chart; parsing and the zero
                        // fallback are the same.
                        childData.setSuffix("个");
                        childData.setColor(StringUtils.getChartColor(context));
                        try {
                            childData.setValue(Float.parseFloat(cstjLd.getCount()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            childData.setValue(0);
                        }
                        childList.add(childData);
                        groupData.setChildDataList(childList);
                        data.add(groupData);
                    }
                    importantChart.setDataList(data);
                }
                hideLoading();
            }
        });
    }

    /**
     * Posts an empty body. The tree is used only when success equals "1" and the list is
     * non-empty, so a failed or empty reply leaves the pickers as they were.
     */
    public void loadGridTree(){
        showLoading();
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/user/gridTree")
                .content("")
                .build().execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {

            @Override
            public void onResponse(Object o, int i) {
                parseResponse((Response<List<PickerTree>>) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Only logs the error message, without the base handler that the other two
                // requests call.
                Logger.log(e.getMessage());
                hideLoading();
            }

            public void parseResponse(com.zhy.http.okhttp.callback.Response<List<PickerTree>> response, int id) {
                if(TextUtils.equals(response.getSuccess(),"1")){
                    List<PickerTree> data=response.getData();
                    if(data!=null&&!data.isEmpty()){
                        setPickerData(data);
                    }
                }

                hideLoading();
            }
        });
    }
}
