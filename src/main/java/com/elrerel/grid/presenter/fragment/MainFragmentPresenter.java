package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.bean.response.MainCaseNumFour;
import com.elrerel.grid.bean.response.Permission;
import com.elrerel.grid.fragment.MainFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Presenter for the home fragment: loads the counts of the management grid and the user's
 * permission entries. A refresh started with setRefreshing(true) shows the loading dialog until
 * the counts have arrived.
 */
public class MainFragmentPresenter extends ActivityCallbacksBase {

    private boolean refreshing;

    private MainFragment getFragment() {
        return (MainFragment) ActivityLifecycleDispatcher.findFragment(this);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            getFragment().showLoading();
        } else {
            getFragment().hideLoading();
        }
    }

    public void loadCaseNumbers() {
        OkHttpUtils.postString()
                .url("https://grid.example/zhzlApp/index/caseNum")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("{}")
                .build()
                .execute(new ResponseCallBack<MainCaseNumFour>(MainCaseNumFour.class) {
                    @Override
                    public void onResponse(Response<MainCaseNumFour> response, int id) {
                        // An answer whose screen is gone (logged out) is dropped.
                        if (getFragment() == null) {
                            return;
                        }
                        // Counts are shown only for success "1" with data; the refresh ends either way.
                        if (TextUtils.equals(response.getSuccess(), "1") && response.getData() != null) {
                            getFragment().updateCaseNumbers(response.getData());
                        }
                        if (refreshing) {
                            setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (refreshing && getFragment() != null) {
                            setRefreshing(false);
                        }
                    }
                });
    }

    public void loadPermissions() {
        OkHttpUtils.postString()
                .url("https://grid.example/zhzlApp/index/permission")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("{}")
                .build()
                .execute(new ResponseCallBack<List<Permission>>(new Class[]{List.class, Permission.class}) {
                    @Override
                    public void onResponse(Response<List<Permission>> response, int id) {
                        // An empty or failed answer hides the permission grid; one whose screen is gone is dropped.
                        if (getFragment() != null) {
                            getFragment().showPermissions(TextUtils.equals(response.getSuccess(), "1") ? response.getData() : null);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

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
