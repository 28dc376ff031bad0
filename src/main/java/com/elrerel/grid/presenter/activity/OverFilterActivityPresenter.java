/*
 * Presenter for the event filter screen: it supplies event types and the grid tree to the activity
 * on demand. Creation only stores the activity, so neither list loads until the activity calls
 * loadEventTypes or loadGridTree. Those calls must come after onActivityCreated. Both requests
 * post an empty body and deliver a list only when success is "1" and the list is non-empty. Only
 * the grid tree request uses the progress dialog.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.OverFilterActivity;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class OverFilterActivityPresenter extends ActivityCallbacksBase {

    private OverFilterActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The field stays null unless the created activity is an OverFilterActivity, and both load
        // methods dereference it.
        if (activity instanceof OverFilterActivity) {
            this.activity = (OverFilterActivity) activity;
        }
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
     * Event types come from their own endpoint. A failure is only logged, and the activity keeps
     * whatever types it already had.
     */
    public void loadEventTypes() {
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/event/v2/event/eventTypes")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, EventType.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<EventType>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage(), new Object[0]);
                    }

                    public void handleResponse(Response<List<EventType>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<EventType> eventTypes = response.getData();
                            if (eventTypes != null && !eventTypes.isEmpty()) {
                                // Logs the first entry's text. The isEmpty check above guarantees
                                // that get(0) has an element.
                                Logger.log(eventTypes.get(0).getText() + "-------eventTypes", new Object[0]);
                                activity.setEventTypes(eventTypes);
                            }
                        }
                    }
                });
    }

    public void loadGridTree() {
        // Opened before the request. Both callbacks close it, so every outcome dismisses it.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/user/gridTree")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, PickerTree.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage(), new Object[0]);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> dept = response.getData();
                            if (dept != null && !dept.isEmpty()) {
                                // An empty or missing tree is skipped, and the picker keeps its
                                // current data.
                                activity.setPickerData(dept);
                            }
                        }
                        // Placed after the success branch, so a rejected or empty response still
                        // dismisses the dialog.
                        activity.closeMyDialog();
                    }
                });
    }
    
    
}
