package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Presenter for the reset-password screen. The new password is set for the account of the phone
 * that ForgetActivity verified by SMS. The screen closes at once, so the outcome is told by toast.
 */
public class SetPSWActivityPresenter extends ActivityCallbacksBase {

    private String phone;

    public void resetPassword(String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("rpwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url("https://server.example/iam/validate/setUserPwd")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        JSONObject result;
                        try {
                            result = new JSONObject((String) response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (TextUtils.equals(result.optString("success"), "1")) {
                            // The saved password is no longer valid for the automatic login.
                            PrefsUtil.putString(BaseApp.getInstance(), "password", "");
                        } else {
                            ToastUtil2.showToast(BaseApp.getInstance(), result.optString("errMsg"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtil2.showToast(BaseApp.getInstance(), "密码设置失败，请检查网络");
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        phone = activity.getIntent().getStringExtra("phone");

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
}
