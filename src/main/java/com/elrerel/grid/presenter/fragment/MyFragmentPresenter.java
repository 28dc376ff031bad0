package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.MyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.MediaType;

/**
 * Presenter for the "我的" tab: loads the current user's info when the tab is made and again on
 * request, keeps it as the current user and shows name, department, post and photo.
 */
public class MyFragmentPresenter extends ActivityCallbacksBase {

    public void loadData() {
        OkHttpUtils.postString()
                .url("https://api.example/zhzlApp/user/info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("{}")
                .build()
                .execute(new ResponseCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onResponse(Response<UserInfo> response, int id) {
                        UserInfo userInfo = response.getData();
                        if (TextUtils.equals(response.getSuccess(), "1") && userInfo != null) {
                            UserCache.setCurrentUser(userInfo);
                            MyFragment fragment = (MyFragment) ActivityLifecycleDispatcher.findFragment(MyFragmentPresenter.this);
                            if (fragment != null && fragment.getView() != null) {
                                fragment.setName(userInfo.getUserName());
                                fragment.setDepartment(userInfo.getDepartName());
                                fragment.setPost(userInfo.getPost());
                                fragment.setPhoto(userInfo.getAvatar());
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        loadData();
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
