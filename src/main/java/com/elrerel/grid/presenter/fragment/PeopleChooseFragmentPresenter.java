/*
 * Loads the list of event types for the people-choose screen. When the hosting activity is
 * created, it stores the activity, finds its fragment and posts the request, showing the
 * activity's loading dialog until a response or an error arrives. A non-empty result is passed to
 * the fragment's showTypes.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.PeopleChooseActivity;
import com.elrerel.grid.bean.response.PeopleType;
import com.elrerel.grid.fragment.PeopleChooseFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleChooseFragmentPresenter extends ActivityCallbacksBase {
    private PeopleChooseActivity activity;
    /**
     * Looked up once at creation; when it is null, the results are dropped.
     */
    private Fragment fragment;
    private PeopleChooseFragment chooseFragment;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity must be stored before loadEventTypes runs, because that method shows the
        // dialog through it.
        this.activity = (PeopleChooseActivity) activity;
        this.fragment = ActivityLifecycleDispatcher.findFragment(PeopleChooseFragmentPresenter.this);
        loadEventTypes();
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


    public void loadEventTypes(){
        this.activity.showMyDialog();
        // Posts an empty JSON body and parses the response as a list of PeopleType.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/event/v2/event/eventTypes")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PeopleType>>(List.class,PeopleType.class) {
                    @Override
                    public void onResponse(Response<List<PeopleType>> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")){
                            List<PeopleType> dataList = response.getData();
                            // Types are shown only for a success of "1" with a non-empty list and
                            // a found fragment; every other case just closes the dialog.
                            if(dataList != null && !dataList.isEmpty() && fragment!=null){
                                chooseFragment = (PeopleChooseFragment) fragment;
                                chooseFragment.showTypes(dataList);
                            }

                        }
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only logged; the dialog is still closed.
                        Logger.log(e.getMessage(), new Object[0]);
                        activity.closeMyDialog();
                    }

                });
    }


}
