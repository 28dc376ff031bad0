/*
 * Sends the request that removes a person from focus management and reports the outcome.
 * unfocusPerson posts a JSON body to a URL built from type and level. It then shows a toast with
 * either success or the server's error message. On success it also looks up the people list
 * fragment in the activity and asks it to reload. There is no state besides the activity reference
 * set on creation.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.fragment.PeopleManageFragment;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class PeopleManageDetailActivityPresenter extends ActivityCallbacksBase {

    /**
     * Set in onActivityCreated and used for the toasts and the fragment lookup, so unfocusPerson
     * must run after creation.
     */
    PeopleManageDetailActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = (PeopleManageDetailActivity) activity;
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

    /**
     * type and level become path segments, e.g. type a and level 2 give
     * .../realPerson/a/2/unfocus. The body sends id twice, as id and busId, along with pid as pId,
     * reason as reason, and date as delDate.
     */
    public void unfocusPerson(String type, String level, String pid, String id, String date, String reason) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("pId", pid);
            object.put("busId", id);
            object.put("reason", reason);
            object.put("delDate", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).content(object.toString()).url(String.format("https://grid-app.example/zhzlApp/realPerson/%s/%s/unfocus", type, level))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            // A network failure shows the fixed failure toast, and no fragment reload happens.
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtil2.showToast(activity, "取消失败");
            }

            public void parseResponse(String response, int id) {
                // An empty body shows nothing at all.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // optString returns an empty string for a missing key, so a body without
                        // success falls to the error branch, and a missing errMsg shows an empty
                        // toast.
                        String success = jo.optString("success");
                        String errMsg = jo.optString("errMsg");

                        if (TextUtils.equals(success, "1")) {
                            ToastUtil2.showToast(activity, "取消成功");
                            // The fragment is looked up by its tag; if no fragment with that tag
                            // is attached, the lookup returns null and the reload is skipped.
                            PeopleManageFragment fragment = (PeopleManageFragment) activity.getSupportFragmentManager().findFragmentByTag("PeopleManageListFragment");
                            if (fragment != null) {
                                fragment.reloadIfReady();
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
