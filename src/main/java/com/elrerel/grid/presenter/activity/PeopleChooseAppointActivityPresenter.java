/*
 * Presenter for picking people to appoint, querying one endpoint in two ways. queryPeople fetches
 * the first page of ten and replaces the activity's list. queryPeoplePaged fetches from a given
 * offset and appends to it. Both build the same JSON body, in which a keyword search sends the
 * keyword type and clears the department. The paged call is guarded by a loading flag, so only one
 * page request runs at a time. Both calls show the progress dialog and close it on every outcome.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleChooseAppointActivity;
import com.elrerel.grid.bean.response.EventPeople;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleChooseAppointActivityPresenter extends ActivityCallbacksBase {

    private PeopleChooseAppointActivity activity;
    
    /**
     * True while a paged request is in flight. Set by queryPeoplePaged and cleared by its two
     * callbacks; queryPeople neither checks nor sets it.
     */
    private boolean isLoading;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (PeopleChooseAppointActivity) activity;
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
     * eId, deptNo and filter go straight into the body. cId is sent only when isNum is true.
     */
    public void queryPeople(String eId, String cId, String deptNo, String filter, boolean isNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eId", eId);
            // This first deptId is overwritten by the put below, because JSONObject.put replaces
            // an existing key.
            jsonObject.put("deptId", deptNo);
            if (isNum) {
                // keyword search ignores the department
                jsonObject.put("keywordType", cId);
                // Example: with deptNo "12" and isNum true, the body sends deptId "" and
                // keywordType set to cId. With isNum false, it sends deptId "12" and no
                // keywordType.
                deptNo = "";
            }
            jsonObject.put("deptId", deptNo);
            jsonObject.put("keyword", filter);
            // Always the first page: offset "0" and limit "10", both sent as strings.
            jsonObject.put("offset", "0");
            jsonObject.put("limit", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/check/queryForZb")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(EventPeople.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EventPeople>) response, id);
                    }
                    
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<EventPeople> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            EventPeople data = response.getData();
                            if (data != null) {
                                // setPeople receives the first page and replaces the list, whereas
                                // the paged variant calls addPeople.
                                activity.setPeople(data);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    public void queryPeoplePaged(String eId, String cId, String deptNo, String filter, String offSet,
            boolean isNum) {
        // A call made while a page is loading is dropped, not queued, so the caller must call
        // again after the current page arrives.
        if(isLoading){
            return;
        }
        isLoading = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eId", eId);
            jsonObject.put("deptId", deptNo);
            if (isNum) {
                // keyword search ignores the department
                jsonObject.put("keywordType", cId);
                deptNo = "";
            }
            jsonObject.put("deptId", deptNo);
            jsonObject.put("keyword", filter);
            // The caller supplies the offset as a string. For example, "10" requests the second
            // page, given the fixed limit of "10".
            jsonObject.put("offset", offSet);
            jsonObject.put("limit", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/check/queryForZb")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(EventPeople.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EventPeople>) response, id);
                    }
                    
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                        // Also cleared on failure; otherwise every later paged call would return
                        // early.
                        isLoading=false;
                    }

                    public void handleResponse(Response<EventPeople> response, int id) {
                        // Cleared before the success check, so a rejected response also allows the
                        // next page request.
                        isLoading=false;
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            EventPeople data = response.getData();
                            if (data != null) {
                                activity.addPeople(data);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

}
