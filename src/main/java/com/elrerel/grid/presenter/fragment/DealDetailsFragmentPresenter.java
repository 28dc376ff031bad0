/*
 * Loads one event's detail for a DealDetailFragment and shows it, wrapping the request in the host
 * activity's progress dialog. onActivityCreated looks up the fragment, keeps the activity, reads
 * the event id from the fragment arguments, then starts loadDetail.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.activity.DealDetailsActivity;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.fragment.DealDetailFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class DealDetailsFragmentPresenter extends ActivityCallbacksBase {

    private DealDetailFragment fragment;
    private String detailId = "";
    private DealDetailsActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        fragment = (DealDetailFragment) ActivityLifecycleDispatcher.findFragment(this);
        if(activity != null){
            this.activity = (DealDetailsActivity)activity;
        }
        // The "ID" argument must hold a String or the cast throws; a missing entry gives null.
        detailId = (String) (fragment.getArguments().get("ID"));
        loadDetail();
    }

    public void loadDetail() {
        JSONObject object = new JSONObject();
        // JSONObject.put declares a checked exception, hence the try; if detailId is null, put
        // removes the key and the body becomes {}.
        try {
            object.put("id", detailId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs activity, which is set only when onActivityCreated received a non-null activity.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .url("https://grid.example/zhzlApp/event/v2/event/detail")
                .build()
                .execute(new ResponseCallBack<TodoDetail>(TodoDetail.class) {
                    @Override
                    public void onResponse(Response<TodoDetail> response, int id) {
                        // Detail is shown only for success flag "1" with non-null data; the dialog
                        // is closed after any response and on error alike.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            TodoDetail todoDelData = response.getData();
                            if (todoDelData != null) {
                                fragment.showDetail(todoDelData);
                            }
                        }
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }
                });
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
