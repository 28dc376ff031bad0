/*
 * Loads one managed person's detail for PeopleManageDetailFragment. The fragment is looked up in
 * onActivityCreated, and loadDetail looks it up again if that first lookup returned null.
 * loadDetail posts the person id to a URL chosen by the caller. It reports through onDataLoaded
 * with a true flag and the detail, or with a false flag and a message. Loading is shown before the
 * request and hidden after each response or error, whenever the fragment is known.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.fragment.PeopleManageDetailFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;

public class PeopleManageDetailFragmentPresenter extends ActivityCallbacksBase {

    /**
     * May stay null after both lookups, so every use is guarded.
     */
    private PeopleManageDetailFragment view;
    private Activity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        view = (PeopleManageDetailFragment)ActivityLifecycleDispatcher.findFragment(this);
        Log.d("PeopleManage","onActivityCreated fragment is null? "+String.valueOf(view==null));
        this.activity = activity;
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

    /**
     * personId is sent as a form parameter named id to the caller's url, not as a JSON body.
     */
    public void loadDetail(final String url, String personId){
        if (view==null){
            // After this retry, view may still be null, so it is checked before use.
            view = (PeopleManageDetailFragment)ActivityLifecycleDispatcher.findFragment(this);
            Log.d("PeopleManage","onActivityCreated fragment is null? "+String.valueOf(view==null));
            // When the retried lookup succeeds, activity is taken from the fragment.
            if (view!=null) { activity = view.getActivity(); }
        }
        if (view!=null){
            view.showLoading();
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id",personId)
                .build()
                .execute(new ResponseCallBack<PeopleManageDetail>(PeopleManageDetail.class) {
                    @Override
                    public void onResponse(Response<PeopleManageDetail> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")){
                            PeopleManageDetail manageDetail = response.getData();
                            // The fragment is looked up again when the reply arrives rather than
                            // reusing view, and a null result drops the data.
                            PeopleManageDetailFragment fragment = (PeopleManageDetailFragment) ActivityLifecycleDispatcher.findFragment(PeopleManageDetailFragmentPresenter.this);
                            if(fragment!=null){
                                if(manageDetail != null){
                                    fragment.onDataLoaded(true, manageDetail);
                                } else {
                                    // A "1" flag with null data is reported as a failure with a
                                    // fixed message.
                                    fragment.onDataLoaded(false, "数据获取失败");
                                }
                            }
                        }else if(TextUtils.equals(response.getSuccess(),"0")){
                            if(response.getErrMsg()!=null){
                                // On "0" with an error message, the flag passed is false. A null
                                // lookup drops the response. Any flag other than "0" or "1"
                                // produces no callback.
                                PeopleManageDetailFragment fragment = (PeopleManageDetailFragment) ActivityLifecycleDispatcher.findFragment(PeopleManageDetailFragmentPresenter.this);
                                if(fragment!=null) fragment.onDataLoaded(false,response.getErrMsg());
                            }
                        }
                        // Runs after any flag, including flags that produced no onDataLoaded call.
                        if(view!=null){
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An error only hides loading; onDataLoaded is not called.
                        super.onError(call, e, id);
                        Logger.log(e.toString());
                        if(view!=null){
                            view.hideLoading();
                        }
                    }
                });
    }
}
