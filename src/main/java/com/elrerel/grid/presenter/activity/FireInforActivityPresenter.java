/*
 * Loads one fire record for the detail screen and shows it. On creation the presenter reads the
 * "id" extra from the activity's intent, posts a request for that record and hands the parsed Fire
 * to the activity. The loading dialog opened before the request is closed whether the request
 * succeeds, fails or returns no usable record.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.FireInforActivity;
import com.elrerel.grid.bean.response.Fire;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

public class FireInforActivityPresenter extends ActivityCallbacksBase {
    private FireInforActivity activity;
    private String fireId = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast is unchecked, so the presenter must only be attached to a FireInforActivity;
        // any other activity throws ClassCastException here.
        this.activity = (FireInforActivity) activity;
        // getStringExtra returns null when the extra is absent, and the string concatenation in
        // loadFireInfo then writes the text null into the query.
        fireId = this.activity.getIntent().getStringExtra("id");
        loadFireInfo();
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

    private void loadFireInfo() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .url("https://api.example/zhzlApp/place/placeCommon/placeFire?id="+fireId)
                .build()
                .execute(new ResponseCallBack(Fire.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleFire((Response<Fire>) o,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only dismisses the dialog; nothing is shown.
                        activity.closeMyDialog();
                    }

                    public void handleFire(Response<Fire> response,int id){
                        if (TextUtils.equals(response.getSuccess(), "1")){
                            Fire fire = response.getData();
                            if (fire != null)
                                activity.showFire(fire);
                        }
                        // Runs after the checks, so a rejected reply or a missing Fire still
                        // closes the dialog.
                        activity.closeMyDialog();
                    }

                });
    }
}
