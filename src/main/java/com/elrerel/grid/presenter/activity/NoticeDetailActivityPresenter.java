/*
 * Presenter for the notice detail screen. When the activity is created, it reads the notice id
 * from the launching intent and fetches that notice with a GET request. It then hands the parsed
 * result to the activity. A progress dialog is shown before the call and closed from whichever
 * callback fires.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.NoticeDetailActivity;
import com.elrerel.grid.bean.response.NoticeDetail;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class NoticeDetailActivityPresenter extends ActivityCallbacksBase {

    /**
     * Set in onActivityCreated and used by the request callbacks, so loadDetail must not run
     * before this assignment.
     */
    private NoticeDetailActivity activity;

    private String noticeId = "";

    private boolean isMessage = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (NoticeDetailActivity) activity;
        // Stored before loadDetail runs, because the request reads noticeId as its id query
        // parameter.
        noticeId = this.activity.getIntent().getStringExtra("id");
        // Defaults to false when the intent carries no isMessage extra.
        isMessage = this.activity.getIntent().getBooleanExtra("isMessage", false);
        loadDetail();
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

    private void loadDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", noticeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This dialog is closed in handleResponse whatever the success flag is, and in onError
        // when the request or parsing fails.
        activity.showMyDialog();

        // The id is sent as a query parameter through addParams. The callback is built with
        // NoticeDetail.class, which matches the Response<NoticeDetail> cast in onResponse.
        OkHttpUtils.get().url("https://app.grid.example/zhzlApp/portal/portal/getMsgDetails?").addParams("id", noticeId).build().execute(new ResponseCallBack(NoticeDetail.class) {

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((Response<NoticeDetail>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The superclass handling runs first. Then the dialog opened in loadDetail is
                // closed, so it does not stay up after a failed request.
                super.onError(call, e, id);
                activity.closeMyDialog();
            }

            public void handleResponse(Response<NoticeDetail> response, int id) {
                // TextUtils.equals is null-safe, so a missing success value compares unequal to
                // "1". In that case nothing is shown, but the dialog still closes below.
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    NoticeDetail data = response.getData();
                    if (data != null) {
                        activity.showNotice(data);
                    }
                }

                activity.closeMyDialog();
            }
        });
    }

}
