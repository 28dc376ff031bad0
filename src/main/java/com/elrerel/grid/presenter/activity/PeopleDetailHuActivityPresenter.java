/*
 * Loads the family details of one person when the detail screen is created. onActivityCreated
 * stores the activity, reads the person id from the launching intent and immediately calls
 * loadFamily. loadFamily shows a progress dialog, posts that id as a JSON body and passes a
 * successful non-null result to showFamily.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleDetailHuActivity;
import com.elrerel.grid.bean.response.PeopleManageList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleDetailHuActivityPresenter extends ActivityCallbacksBase {

    private PeopleDetailHuActivity activity;

    /**
     * Replaced in onActivityCreated by the intent's id extra, which is null if the extra is
     * absent.
     */
    private String personId = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = (PeopleDetailHuActivity) activity;
        personId = this.activity.getIntent().getStringExtra("id");
        // Runs from creation, so the request starts before resume, and each recreation of the
        // activity fetches again.
        loadFamily();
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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void loadFamily() {
        // The body is a JSON object with a single id field, e.g. {"id":"42"}.
        JSONObject object = new JSONObject();
        try {
            object.put("id", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request; both the error path and the response path close it, so every
        // finished request dismisses the dialog.
        activity.showMyDialog();
        OkHttpUtils.postString().url("https://grid-app.example/zhzlApp/person/cyGetFamily").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString()).build().execute(new ResponseCallBack<PeopleManageList.RowsBean>(PeopleManageList.RowsBean.class) {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                activity.closeMyDialog();
            }

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((Response<PeopleManageList.RowsBean>) response, id);
            }

            public void parseResponse(Response<PeopleManageList.RowsBean> response, int id) {
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    PeopleManageList.RowsBean rowsBeans = response.getData();
                    if (rowsBeans != null) {
                        activity.showFamily(rowsBeans);
                    }
                }
                // Closed outside the success check, so a failed or empty result still dismisses
                // the dialog.
                activity.closeMyDialog();
            }
        });
    }
}
