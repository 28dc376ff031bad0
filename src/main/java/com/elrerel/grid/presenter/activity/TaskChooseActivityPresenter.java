/*
 * Presenter for a task-choosing screen. As soon as the activity is created, it fires two
 * independent POST requests with empty JSON bodies: one for the check items and one for the grid
 * tree that feeds a tab picker. Each result reaches the activity only when the success flag is "1"
 * and data is present. Only the grid-tree request drives the progress dialog; the check-item
 * request runs without one, and the two replies may arrive in either order.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.TaskChooseActivity;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class TaskChooseActivityPresenter extends ActivityCallbacksBase {

    /**
     * Assigned in onActivityCreated before either request is sent, so both response callbacks can
     * rely on it being set.
     */
    private TaskChooseActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast assumes this presenter is only registered for a TaskChooseActivity; any other
        // activity throws ClassCastException.
        this.activity = (TaskChooseActivity) activity;

        // Both calls return at once and their callbacks run later, in no fixed order relative to
        // each other.
        loadCheckItems();

        loadGridTree();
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
     * Posts an empty body and gives the returned items to setCheckItems; errors go to the base
     * callback's onError, and no dialog is involved.
     */
    public void loadCheckItems(){
        OkHttpUtils.postString()
                .url("https://app.grid.example/zhzlApp/check/getCheckItems")
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<List<CheckItems>>(new Class[] { List.class, CheckItems.class }) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleCheckItems((Response<List<CheckItems>>) response, id);
                    }

                    public void handleCheckItems(Response<List<CheckItems>> response, int id){
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<CheckItems> l = response.getData();
                            // Only null is filtered out, so an empty list is still passed on,
                            // unlike the grid-tree handler, which also skips empty lists.
                            if (null != l) {
                                activity.setCheckItems(l);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * The dialog is shown before sending, and both the response handler and onError close it, so
     * it is dismissed whatever the outcome.
     */
    public void loadGridTree() {
        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.grid.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(new Class[] { List.class, PickerTree.class }) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleGridTree((Response<List<PickerTree>>) response, id);
                    }

                    public void handleGridTree(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> l = response.getData();
                            // A null or empty tree means setPickerData is not called at all.
                            if (l != null && !l.isEmpty()) {
                                activity.setPickerData(l);
                            }
                        }
                        // Closed outside the success check, so a reply with a failure flag still
                        // dismisses the dialog.
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                        activity.closeMyDialog();
                    }
                });
    }
}
