/*
 * Backs HouseholdInfoEditFragment. On activity creation it shows loading and requests the
 * placeType and relBelief domains, which become two display lists and one combined "text,value"
 * list for setOptions before loading is hidden. updateBaseInfo serializes the given map to JSON,
 * posts it and judges the reply by its raw text. It re-enables the caller's button after every
 * outcome.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.bean.response.PlaceTypeAndRelBelief;
import com.elrerel.grid.fragment.HouseholdInfoEditFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleHoseEditFragmentPresenter extends ActivityCallbacksBase {

    /**
     * Found in onActivityCreated; loadDomains checks it for null, while updateBaseInfo uses it
     * directly.
     */
    private HouseholdInfoEditFragment view;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        view = (HouseholdInfoEditFragment)ActivityLifecycleDispatcher.findFragment(this);
        // The loading shown here ends only in the loadDomains response or error handler.
        if (view!=null){
            view.showLoading();
        }
        loadDomains();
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
     * This method never disables the button; it only re-enables it in both callbacks.
     */
    public void updateBaseInfo(Map<String, String> params, final View button){
        view.showLoading();
        String content = JsonSerializer.getInstance().toJson(params);

        OkHttpUtils.postString().url("https://grid-app.example/zhzlApp/person/updatePersonBaseInfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.log("------->"+response);
                // Success is a plain substring test on the raw body, so only the exact text
                // "success":1 counts; a quoted "1" or a space after the colon is treated as
                // failure.
                if (response.contains("\"success\":1")) {
                    // The success path does not call hideLoading here; only the two failure paths
                    // do.
                    view.onEditSuccess();
                } else {
                    ToastUtil2.showToast(view.context,"提交失败,请重新尝试");
                    view.hideLoading();
                }
                button.setEnabled(true);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log("------->"+e.toString());
                view.hideLoading();
                ToastUtil2.showToast(view.context,"提交失败,请重新尝试");
                button.setEnabled(true);
            }
        });
    }

    public void loadDomains(){
        OkHttpUtils
                .postString()
                .url("https://grid-app.example/zhzlApp/system/queryDomains?domainNames=placeType,relBelief")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack<PlaceTypeAndRelBelief>(PlaceTypeAndRelBelief.class) {
                    @Override
                    public void onResponse(Response<PlaceTypeAndRelBelief> response, int id) {
                        // The lists are created before the check so setOptions always gets lists,
                        // which are empty when the reply lacks data.
                        List<String> placeType = new ArrayList<>();
                        List<String> relBelief = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        // Both domains must be present: if relBelief is null, the place types are
                        // dropped too and all three lists stay empty.
                        if(response!=null&&response.getData().getPlaceType()!=null&&response.getData().getRelBelief()!=null){
                            for(PlaceTypeAndRelBelief.PlaceTypeBean typeBean : response.getData().getPlaceType()){
                                placeType.add(typeBean.getText());
                                // values gets place types first, then beliefs; for example, text
                                // "A" value "1" followed by text "B" value "2" gives ["A,1",
                                // "B,2"].
                                values.add(typeBean.getText()+","+typeBean.getValue());
                            }
                            for(PlaceTypeAndRelBelief.RelBeliefBean beliefBean : response.getData().getRelBelief()){
                                relBelief.add(beliefBean.getText());
                                values.add(beliefBean.getText()+","+beliefBean.getValue());
                            }
                        }
                        if(view!=null){
                            view.setOptions(placeType,relBelief,values);
                            // Ends the loading started in onActivityCreated.
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log("------->"+e.toString());
                        if(view!=null){
                            view.hideLoading();
                        }
                    }
                });
    }
}
