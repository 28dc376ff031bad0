/*
 * Fetches the filter options for the evaluation filter screen over HTTP and passes each result to
 * the activity. The presenter keeps the activity given to onActivityCreated and requests deal
 * types right away. Event types and the grid tree are fetched only when loadEventTypes or
 * loadGridTree is called. Each request runs asynchronously. Its handler uses the reply only when
 * the success field equals "1" and the payload is present, and then calls the matching setter. The
 * two loaders that show the loading dialog close it on both the reply path and the error path.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.EvaluateFilterActivity;
import com.elrerel.grid.bean.response.EventDealType;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class EvaluateFilterActivityPresenter extends ActivityCallbacksBase {
    /**
     * Set only when onActivityCreated receives an EvaluateFilterActivity. Every loader and
     * callback reads it, so none of them may run before that.
     */
    private EvaluateFilterActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof EvaluateFilterActivity){
            this.activity = (EvaluateFilterActivity) activity;
        }
        // Deal types load as soon as the screen is created. This call reads activity, so the
        // presenter has to be attached to an EvaluateFilterActivity.
        loadEventDealTypes();

    }
    /**
     * The remaining lifecycle hooks are empty. All work starts from onActivityCreated or from an
     * explicit load call.
     */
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
     * Posts an empty JSON body and shows no dialog. A failure is only logged, and the activity's
     * event types stay as they were.
     */
    public void loadEventTypes(){
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/event/v2/event/eventTypes")
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class,EventType.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleEventTypes((Response<List<EventType>>) o,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                    }

                    public void handleEventTypes(Response<List<EventType>> response,int id){
                        if (TextUtils.equals(response.getSuccess(), "1")){
                            List<EventType> eventTypeList = response.getData();
                            if (eventTypeList != null && !eventTypeList.isEmpty()){
                                // Reading index 0 depends on the non-empty check just above.
                                Logger.log(eventTypeList.get(0).getText()+"-------eventTypes");
                                activity.setEventTypes(eventTypeList);
                            }
                        }
                    }

                    });
    }


    public void loadGridTree(){
        // The dialog opened here is closed in handleGridTree or onError.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, PickerTree.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleGridTree((Response<List<PickerTree>>) o,id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                        activity.closeMyDialog();
                    }

                    public void handleGridTree(Response<List<PickerTree>> response,int id){
                        if (TextUtils.equals(response.getSuccess(), "1")){
                            List<PickerTree> gridData = response.getData();
                            if (gridData != null && !gridData.isEmpty()){
                                activity.setGridData(gridData);
                            }
                        }
                        // Runs after the checks, so the dialog closes whether the server reported
                        // failure, sent no data or sent a list.
                        activity.closeMyDialog();
                    }

                });
    }

    public void loadEventDealTypes(){
        activity.showMyDialog();
        OkHttpUtils
                .get()
                .url("https://api.example/zhzlApp/system/queryDomains?")
                .addParams("domainNames", "eventDealType")
                .build()
                .execute(new ResponseCallBack(EventDealType.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleDealTypes((Response<EventDealType>) o,i);
                    }

                    public void handleDealTypes(Response<EventDealType> response, int i) {
                        // Closing before the checks means the dialog goes away even when success
                        // is not "1" or the payload has no deal type list.
                        activity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null && response.getData().getEventDealType() != null) {
                            activity.setDealTypes(response.getData().getEventDealType());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The base callback's error handling runs first, then the dialog is
                        // closed.
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }
                });
    }

}
