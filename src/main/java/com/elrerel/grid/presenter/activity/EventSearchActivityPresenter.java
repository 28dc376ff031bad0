package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.EventSearchActivity;
import com.elrerel.grid.bean.response.EventStatisticNew;
import com.elrerel.grid.fragment.EventSearchFragment;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSearchActivityPresenter extends ActivityCallbacksBase {
    /**
     * Assigned only for an EventSearchActivity. Both request callbacks read it.
     */
    private EventSearchActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof EventSearchActivity){
            this.activity = (EventSearchActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Paging is fixed at offset 0 and limit 10, both sent as strings. Android's JSONObject.put
     * removes the key when the value is null, so any null filter is left out of the body rather
     * than sent as null.
     */
    public void loadStatistic(String status,String passCqState,String eventType,
                              String reportStartDate,String reportEndDate,String departmentId,String keyword,
                              String dealDeptId,String reporter,String eventSlType,String endStartDate,String endEndDate) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("offset", "0");
            jobj.put("limit", "10");
            jobj.put("status", status);
            // comma-separated states are sent as a JSON array
            JSONArray passCqStates = new JSONArray();
            // Examples: "1,3" becomes ["1","3"], and "2" becomes ["2"]. null or "" leaves an empty
            // array, which is still sent. String.split drops trailing empty pieces, so "1,3," also
            // gives ["1","3"].
            if(!TextUtils.isEmpty(passCqState)){
                if (passCqState.contains(",")) {
                    String[] split = passCqState.split(",");
                    for (String s : split) {
                        passCqStates.put(s);
                    }
                } else {
                    passCqStates.put(passCqState);
                }
            }
            jobj.put("passCqState", passCqStates);
            jobj.put("eventType", eventType);
            jobj.put("reportStartDate", reportStartDate);
            jobj.put("reportEndDate", reportEndDate);
            jobj.put("departmentId", departmentId);
            jobj.put("reporter", reporter);
            jobj.put("eventSlType", eventSlType);
            jobj.put("keyword", keyword);
            jobj.put("dealDeptId", dealDeptId);
            jobj.put("endStartDate", endStartDate);
            jobj.put("endEndDate", endEndDate);
        }catch (Exception e){
            e.printStackTrace();
        }


        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jobj.toString())
                .url("https://api.example/zhzlApp/event/v2/event/queryStatistic")
                .build()
                .execute(new ResponseCallBack(EventStatisticNew.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleStatistic((Response<EventStatisticNew>) o,id);
                    }

                    // Errors are ignored, so the counts on screen stay as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    public void handleStatistic(Response<EventStatisticNew> response,int id){
                        if (TextUtils.equals(response.getSuccess(), "1")){
                            EventStatisticNew eventStatisticNew = response.getData();
                            // A reply without a data bean changes nothing on screen.
                            if (eventStatisticNew != null)
                                activity.showCounts(eventStatisticNew.getTotal(),eventStatisticNew.getDealing(),
                                        eventStatisticNew.getDealed(),eventStatisticNew.getSuspend(),eventStatisticNew.getAbandon());
                        }
                    }


                });
    }

    /**
     * The reply is taken as a plain string rather than a parsed bean, so success and errMsg are
     * read by hand below.
     */
    public void deleteEvent(final String id) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jobj.toString())
                .url("https://api.example/zhzlApp/event/deleteEvent ")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                       handleDeleteResponse((String) o,id);
                    }

                    public void handleDeleteResponse(String result, int i) {
                        // An empty reply is ignored: no toast is shown and no row is removed.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String success = json.optString("success");
                                // optString returns "" for a missing key, so a failure reply
                                // without errMsg shows an empty toast.
                                String errMsg = json.optString("errMsg");
                                if (TextUtils.equals(success, "1")) {
                                    ToastUtil2.showToast(activity, "删除成功");
                                    EventSearchFragment fragment = (EventSearchFragment) activity
                                            .getSupportFragmentManager().findFragmentByTag("todoFragment");
                                    if (fragment != null) {
                                        // id here is deleteEvent's String argument, captured
                                        // because it is final; this method's own int parameter is
                                        // named i.
                                        fragment.removeSelectedRow(id);
                                    }
                                } else {
                                    ToastUtil2.showToast(activity, errMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
