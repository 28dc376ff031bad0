/*
 * Fetches filter choices for the event filter screen and binds them into grids or shows them in
 * pickers and popups. onActivityCreated stores the activity and starts two requests at once: deal
 * types and the eventSlType domain. The other loaders run only when called. Every reply is applied
 * only when its success field equals "1" and its payload is present. Every loader except
 * loadEventTypes opens the loading dialog first and closes it on both the reply and the error
 * path. The two startup requests therefore each open the dialog and each close it when they
 * finish.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.EventFilterActivity;
import com.elrerel.grid.bean.response.EventCurCode;
import com.elrerel.grid.bean.response.EventDealType;
import com.elrerel.grid.bean.response.EventSlType;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class EventFilterActivityPresenter extends ActivityCallbacksBase {

    /**
     * Set only when onActivityCreated receives an EventFilterActivity. Every loader and callback
     * reads it afterwards.
     */
    private EventFilterActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof EventFilterActivity){
            this.activity = (EventFilterActivity) activity;
        }
        // Both calls return at once. Their replies can arrive in either order, and each one binds
        // a different grid: bindDealTypeGrid for deal types and bindDealHierarchyGrid for the
        // eventSlType reply.
        loadEventDealTypes();
        loadEventSlTypes();

    }
    /**
     * The remaining lifecycle hooks are empty.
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
     * No dialog is shown here. A failure is only logged, and setEventTypes is not called.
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
                                // Index 0 is read only after the non-empty check above.
                                Logger.log(eventTypeList.get(0).getText()+"-------eventTypes");
                                activity.setEventTypes(eventTypeList);
                            }
                        }
                    }

                });
    }


    /**
     * Unlike the other filter presenters, the grid tree here opens a picker through showGridPicker
     * instead of being stored.
     */
    public void loadGridTree(){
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
                                activity.showGridPicker(gridData);
                            }
                        }
                        // Placed after the checks so the dialog closes for rejected, empty and
                        // valid replies alike.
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
                        // Closing first dismisses the dialog even when the reply fails the checks.
                        activity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null && response.getData().getEventDealType() != null) {
                            activity.bindDealTypeGrid(response.getData().getEventDealType());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The base callback's error handling runs, then the dialog is closed.
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Each call fetches the "eventCurCode" domain again. A valid reply opens
     * showEventCurCodePopup.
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
                        this.handleCurCodes((Response<EventCurCode>) o,i);
                    }

                    public void handleCurCodes(Response<EventCurCode> response, int i) {
                        activity.closeMyDialog();
                        // An empty eventCurCode list still passes these checks and is handed to
                        // the popup.
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null
                                && (response.getData()).getEventCurCode() != null) {
                            activity.showEventCurCodePopup(response.getData().getEventCurCode());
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
     * This queries the "eventSlType" domain. The list read through getEventDealType on the
     * returned data is passed to bindDealHierarchyGrid.
     */
    public void loadEventSlTypes() {
        activity.showMyDialog();
        OkHttpUtils
                .get()
                .url("https://api.example/zhzlApp/system/queryDomains?")
                .addParams("domainNames", "eventSlType")
                .build()
                .execute(new ResponseCallBack(EventSlType.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleSlTypes((Response<EventSlType>) o, id);
                    }

                    public void handleSlTypes(Response<EventSlType> response, int id) {
                        // Closed before the checks, matching the other domain loaders.
                        activity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")
                                && response.getData() != null
                                && (response.getData()).getEventDealType() != null) {
                            activity.bindDealHierarchyGrid(response.getData().getEventDealType());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The base error handling runs before the dialog is dismissed.
                        super.onError(call, e, i);
                        activity.closeMyDialog();
                    }

                });
    }

    /**
     * Posts an empty body to allDeptTree and shows the department tree in a picker. Unlike the
     * grid tree, it closes the dialog before checking the reply.
     */
    public void loadAllDeptTree(){
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/event/v2/event/allDeptTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, PickerTree.class) {

                    @Override
                    public void onResponse(Object o, int id) {
                        handleAllDeptTree((Response<List<PickerTree>>) o,id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure closes the dialog and prints the stack trace rather than
                        // logging through Logger.
                        activity.closeMyDialog();
                        e.printStackTrace();
                    }

                    public void handleAllDeptTree(Response<List<PickerTree>> response, int id) {
                        activity.closeMyDialog();
                        // An empty list counts as no data here, so the picker opens only for a
                        // non-empty department tree.
                        if (TextUtils.equals(response.getSuccess(), "1") && response.getData() != null
                                && !response.getData().isEmpty()){
                            activity.showDeptPicker(response.getData());
                        }
                    }

                });
    }


}
