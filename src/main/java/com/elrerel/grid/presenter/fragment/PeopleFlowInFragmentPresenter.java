/*
 * Drives the flow-in form of FlowInFragment. When the activity is created, the presenter finds the
 * fragment and requests the placeType and flowReason option domains, and submitInFlow sends a
 * filled form to the server. Option replies are split into two display lists plus one combined
 * "text,value" list before they reach the fragment's setOptions. Submission results go back
 * through onSubmitSuccess, showAddFlowDialog or showToast, with showLoading and hideLoading around
 * the call. No request is tagged, and onActivityDestroyed does nothing.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.util.ThreadUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.bean.response.ChooseData;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.fragment.FlowInFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleFlowInFragmentPresenter extends ActivityCallbacksBase{

    /**
     * Looked up once, in onActivityCreated; submitInFlow calls it directly, so it must be non-null
     * by then, while the option callbacks check it for null.
     */
    private FlowInFragment view;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        view = (FlowInFragment)ActivityLifecycleDispatcher.findFragment(this);
        loadFlowOptions();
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
     * The map is serialized to JSON and sent as the request body. hideLoading runs in both
     * callbacks, but onError shows no message.
     */
    public void submitInFlow(ArrayMap<String,Object> json){
        view.showLoading();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/person/inPerson")
                .content(JsonSerializer.getInstance().toJson(json))
                .build()
                .execute(new ResponseCallBack<Success>(Success.class) {
                    @Override
                    public void onResponse(Response<Success> response, int id) {
                        view.hideLoading();
                        // A missing success flag counts as failure; when it is "1", data must be
                        // non-null. Outcomes: if the record is valid, the success callback runs
                        // and the server message is shown. If it is invalid with addFlag set, the
                        // add dialog opens instead. If it is invalid otherwise, only the server's
                        // validation message is shown. Any non-"1" flag gives a fixed failure
                        // toast.
                        if(TextUtils.equals(response.getSuccess(), "1")){
                            if (response.getData().isIsValid()){
                                view.onSubmitSuccess();
                                view.showToast(response.getData().getValidaionMessage());
                            }else{
                                if (response.getData().getAddFlag()){
                                    view.showAddFlowDialog();
                                }else {
                                    view.showToast(response.getData().getValidaionMessage());
                                }
                            }
                        }else{
                            view.showToast("流入失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Called from onActivityCreated; both domains are requested at once through the query string,
     * with an empty body.
     */
    public void loadFlowOptions(){
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-app.example/zhzlApp/system/queryDomains?" +
                        "domainNames=placeType,flowReason")
                .content("")
                .build()
                .execute(new ResponseCallBack<ChooseData>(ChooseData.class) {
                    @Override
                    public void onResponse(final Response<ChooseData> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")){
                            // Filled inside the Runnable, which is why they are final; they are
                            // created before the Runnable is handed to ThreadUtils.execute.
                            final ArrayList<String> placeTypeTexts = new ArrayList<>();
                            final ArrayList<String> flowReasonTexts = new ArrayList<>();
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // values merges both domains, place types first. For placeType
                                    // [{text "A", value "1"}] and flowReason [{text "B", value
                                    // "2"}], the loops give placeTypeTexts ["A"], flowReasonTexts
                                    // ["B"] and values ["A,1", "B,2"].
                                    ArrayList<String> values = new ArrayList<>();
                                    // A null domain leaves its own list empty without stopping the
                                    // other one.
                                    if(response.getData().getPlaceType()!=null){
                                        for(ChooseData.PlaceTypeBean typeBean : response.getData().getPlaceType()){
                                            placeTypeTexts.add(typeBean.getText());
                                            values.add(typeBean.getText()+","+typeBean.getValue());
                                        }
                                    }
                                    if(response.getData().getFlowReason()!=null){
                                        for(ChooseData.FlowReasonBean typeBean : response.getData().getFlowReason()){
                                            flowReasonTexts.add(typeBean.getText());
                                            values.add(typeBean.getText()+","+typeBean.getValue());
                                        }
                                    }
                                    // setOptions is still called when both domains were missing,
                                    // with three empty lists.
                                    if(view!=null){
                                        view.setOptions(placeTypeTexts, flowReasonTexts,values);
                                    }
                                }
                            });

                        }else{
                            // The failure toast appears only when the fragment was found.
                            if(view!=null){
                                view.showToast("选项数据获取失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are only logged, so the fragment receives no options and
                        // shows no message.
                        Logger.log(e.getMessage());
                    }
                });
    }
}
