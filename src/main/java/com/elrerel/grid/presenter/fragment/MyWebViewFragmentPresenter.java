package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.bean.response.WorkDetail;
import com.elrerel.grid.fragment.ExpDetailFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;

/**
 * Presenter for the experience detail page: loads the post named by the host's "id" extra and
 * fills the page with it once the page has loaded.
 */
public class MyWebViewFragmentPresenter extends ActivityCallbacksBase {

    private String id;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        id = activity.getIntent().getStringExtra("id");
    }

    public void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url("https://grid-app.example/zhzlApp/portal/portal/getMyDetails")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new ResponseCallBack<WorkDetail>(WorkDetail.class) {
                    @Override
                    public void onResponse(Response<WorkDetail> response, int id) {
                        WorkDetail detail = response.getData();
                        if (TextUtils.equals(response.getSuccess(), "1") && detail != null) {
                            // Attachment names are joined newest first, each followed by a comma,
                            // e.g. a, b, c give "c,b,a,", as the editor page reads them.
                            String files = "";
                            if (detail.getFiles() != null) {
                                for (int i = 0; i < detail.getFiles().size(); i++) {
                                    files = detail.getFiles().get(i).getFileName() + "," + files;
                                }
                            }
                            ExpDetailFragment fragment = (ExpDetailFragment) ActivityLifecycleDispatcher.findFragment(MyWebViewFragmentPresenter.this);
                            if (fragment == null) {
                                return;
                            }
                            fragment.setWorkDetail(detail);
                            fragment.showDetail(detail.getTitle(), detail.getInfoSource(), detail.getSubmitDate(), detail.getContent(), files);
                        }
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
