/*
 * Presenter for a people filter screen. On creation it loads two sets of filter data in parallel:
 * the grid tree for a tab picker, fetched by a POST with an empty JSON body, and the
 * important-person-type list, fetched by a GET with a domain name parameter. Each result reaches
 * the activity only when the success flag is "1" and data is present. Only the grid-tree request
 * drives the progress dialog; the person-type request runs without one.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.UnfocusPeopleFliterActivity;
import com.elrerel.grid.bean.response.PersonType;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class UnfocusPeopleFliterActivityPresenter extends ActivityCallbacksBase {

    /**
     * Assigned in onActivityCreated before either request is sent, so both callbacks can rely on
     * it.
     */
    private UnfocusPeopleFliterActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast assumes this presenter is only registered for an UnfocusPeopleFliterActivity;
        // any other activity throws ClassCastException.
        this.activity = (UnfocusPeopleFliterActivity) activity;

        // Both loads return at once, and their replies may arrive in either order.
        loadGridTree();

        loadImportantPersonTypes();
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
     * The dialog shown here is closed both in handleGridTree and in onError, so it is dismissed
     * whatever the result.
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

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.log(e.getMessage());
                        activity.closeMyDialog();
                    }

                    public void handleGridTree(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> l = response.getData();
                            // A null or empty tree leaves the picker without a setPickerData call.
                            if (l != null && !l.isEmpty()) {
                                activity.setPickerData(l);
                            }
                        }

                        // Kept outside the success check, so a failure flag also closes the
                        // dialog.
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Asks for the domain named importantPersonType and passes only that field of the reply to the
     * activity.
     */
    public void loadImportantPersonTypes(){
        OkHttpUtils.get()
                .url("https://app.grid.example/zhzlApp/system/queryDomains?")
                .addParams("domainNames", "importantPersonType")
                .build()
                .execute(new ResponseCallBack<PersonType>(PersonType.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<PersonType>)response, id);
                    }

                    public void handleResponse(Response<PersonType> response , int id){
                        // Both the "1" flag and non-null data are required; the inner type list
                        // itself is passed on without a null check.
                        if(TextUtils.equals(response.getSuccess(), "1") && null != response.getData()){
                            activity.setPersonTypes(response.getData().getImportantPersonType());
                        }
                    }
                });
    }
}
