/*
 * Shows why a place was deleted by loading its audit info as soon as the screen opens.
 * onActivityCreated stores the activity, reads the "id" extra and calls loadAuditInfo.
 * loadAuditInfo posts that id and passes the reply to showAuditInfo, or toasts the error message.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.DeletedPlaceReasonActivity;
import com.elrerel.grid.bean.response.PlaceAuditInfo;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletedPlaceReasonActivityPresenter extends ActivityCallbacksBase {
    private DeletedPlaceReasonActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (DeletedPlaceReasonActivity) activity;

        // JSONObject.put with a null value leaves the key out, so a missing extra sends an empty
        // object.
        String id = this.activity.getIntent().getStringExtra("id");
        loadAuditInfo(id);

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

    public void loadAuditInfo(String id) {
        activity.showMyDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/place/placeCommon/auditInfo")
                .content(jsonObject.toString())
                .build().execute(new ResponseCallBack<PlaceAuditInfo>(PlaceAuditInfo.class) {
            @Override
            public void onResponse(Response<PlaceAuditInfo> response, int id) {
                // The dialog closes first, before the flag is checked, so it is closed for both
                // success and refusal.
                activity.closeMyDialog();
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    // On success the data is handed over as is, even if null; otherwise the
                    // server's error message is toasted.
                    activity.showAuditInfo(response.getData());
                } else {
                    ToastUtil2.showToast(activity,response.getErrMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The stack trace is printed in addition to the base handler, then the dialog
                // closes.
                e.printStackTrace();
                activity.closeMyDialog();
            }
        });
    }
}
