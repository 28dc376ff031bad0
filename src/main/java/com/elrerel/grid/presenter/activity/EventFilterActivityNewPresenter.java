/*
 * Requests filter choices for the newer event filter screen and hands each result to the activity,
 * which either stores it or opens a popup. Deal types load as soon as onActivityCreated has stored
 * the activity; the other loaders run only when called. Three loaders hit the same queryDomains
 * endpoint. They differ only in the domainNames value and in which getter is read from the parsed
 * bean. Every loader except loadEventTypes opens the loading dialog and closes it on both the
 * reply and the error path. Each reply is used only when success equals "1" and its payload is not
 * null.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.EventFilterNewActivity;
import com.elrerel.grid.bean.response.EventCurCode;
import com.elrerel.grid.bean.response.EventDealType;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.ReportorType;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class EventFilterActivityNewPresenter extends ActivityCallbacksBase {

    /**
     * Set only when onActivityCreated receives an EventFilterNewActivity. Every loader and
     * callback reads it, so none of them may run before that.
     */
    private EventFilterNewActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof EventFilterNewActivity){
            this.activity = (EventFilterNewActivity) activity;
        }
        // This runs right after the field is assigned and reads it, so the presenter must be
        // attached to an EventFilterNewActivity.
        loadEventDealTypes();

    }
    /**
     * The remaining lifecycle hooks are empty; work starts only from onActivityCreated or a load
     * call.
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
     * Posts an empty JSON body without showing the dialog, so a failure leaves only a log line and
     * the event types unchanged.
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
                                // Index 0 is read only because the list was found non-empty just
                                // above.
                                Logger.log(eventTypeList.get(0).getText()+"-------eventTypes");
                                activity.setEventTypes(eventTypeList);
                            }
                        }
                    }

                });
    }


    public void loadGridTree(){
        // handleGridTree closes this dialog after its checks, and onError closes it on failure, so
        // every path ends with it closed.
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
                        activity.closeMyDialog();
                    }

                });
    }

    /**
     * The reportor list goes straight to showReportTypePopup instead of being stored. Each call
     * therefore fetches again, and a popup appears only for a valid reply.
     */
    public void loadReportorTypes() {
        activity.showMyDialog();
        OkHttpUtils
                .get()
                .url("https://api.example/zhzlApp/system/queryDomains?")
                .addParams("domainNames", "reportorType")
                .build()
                .execute(new ResponseCallBack(ReportorType.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleReportorTypes((Response<ReportorType>) o,i);
                    }

                    public void handleReportorTypes(Response<ReportorType> response, int i) {
                        // Closing before the checks means the dialog is dismissed even when the
                        // reply is rejected.
                        activity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null && response.getData().getReportorType() != null) {
                            activity.showReportTypePopup(response.getData().getReportorType());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The base callback's own error handling runs before the dialog is closed.
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Runs from onActivityCreated; a valid reply is stored through setDealTypes rather than shown
     * as a popup.
     */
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
                        // Closed first so a rejected reply still dismisses the dialog.
                        activity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null && response.getData().getEventDealType() != null) {
                            activity.setDealTypes(response.getData().getEventDealType());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Follows the same pattern as loadReportorTypes with the domain "eventCurCode". A valid reply
     * opens showCurCodePopup.
     */
    public void loadEventCurCodes() {
        activity.showMyDialog();
        OkHttpUtils
                .get()
                .url("https://api.example/zhzlApp/system/queryDomains?")
                .addParams("domainNames", "eventCurCode")
                .build()
                .execute(new ResponseCallBack(EventCurCode.class) {

                    @Override
                    public void onResponse(Object o, int i) {
                        // The this. prefix calls the anonymous callback's own handleCurCodes.
                        this.handleCurCodes((Response<EventCurCode>) o,i);
                    }

                    public void handleCurCodes(Response<EventCurCode> response, int i) {
                        activity.closeMyDialog();
                        // The popup opens when success is "1", the data bean exists and its
                        // eventCurCode list is not null. An empty list still passes these checks.
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null
                                && (response.getData()).getEventCurCode() != null) {
                            activity.showCurCodePopup(response.getData().getEventCurCode());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }
                });
    }
}
