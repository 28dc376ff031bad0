/*
 * Loads the two option lists the people search screen needs as soon as that screen is created.
 * Each list comes from its own POST request with an empty JSON body. The grid tree goes to
 * setPickerData and the person types go to setFocusControls. Both requests are sent back to back
 * and answer independently, so either setter may run first. Both response handlers rely on the
 * activity reference saved in onActivityCreated, so neither load may run before that callback. The
 * other lifecycle callbacks do nothing.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.PeopleSearchActivity;
import com.elrerel.grid.bean.response.FocusControl;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleSearchActivityPresenter extends ActivityCallbacksBase {
    /**
     * Assigned in onActivityCreated and read by both response handlers to push results into the
     * screen.
     */
    private PeopleSearchActivity peopleSearchActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The cast throws ClassCastException if this presenter receives callbacks for any other
        // activity type.
        peopleSearchActivity = (PeopleSearchActivity) activity;
        // The grid tree request is sent first, but neither request waits for the other.
        loadGridTree();
        loadPersonTypes();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    public void loadPersonTypes(){
        // Posts an empty string with a JSON media type, so the server gets no filter values and
        // returns the full list.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://portal.example/zhzlApp/visit/personTypeList")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, FocusControl.class}) {
                    // The class array given to ResponseCallBack names List and FocusControl,
                    // matching the cast below.
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<List<FocusControl>>) o, i);
                    }
                    public void handleResponse(Response<List<FocusControl>> pageResponse, int i){
                        // Success is a string flag compared with "1" through TextUtils.equals, so
                        // a null or any other value drops the response without telling the screen.
                        if(TextUtils.equals(pageResponse.getSuccess(),"1")){
                            List<FocusControl> list = pageResponse.getData();
                            // A null list is ignored, but an empty list is still passed on, unlike
                            // loadGridTree, which skips empty lists.
                            if(list != null){
                                peopleSearchActivity.setFocusControls(list);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Failures go only to the base class; the screen gets no focus controls
                        // and no message.
                        super.onError(call, e, i);
                    }
                });
    }

    public void loadGridTree(){
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://portal.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<List<PickerTree>>) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only the error message is logged; the picker keeps whatever data it had.
                        Logger.log(e.getMessage(), new Object[0]);
                    }
                    public void handleResponse(Response<List<PickerTree>> pageResponse, int i){
                        if(TextUtils.equals(pageResponse.getSuccess(),"1")){
                            List<PickerTree> list = pageResponse.getData();
                            // Both null and empty trees are skipped, so a blank result never
                            // replaces picker data set earlier.
                            if(list != null && !list.isEmpty()){
                                peopleSearchActivity.setPickerData(list);
                            }
                        }
                    }
                });
    }

}
