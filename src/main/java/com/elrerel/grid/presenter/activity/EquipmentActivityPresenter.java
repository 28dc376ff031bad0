/*
 * Presenter for the equipment list screen. On creation it fetches the list with a GET request that
 * carries the current user's token as a cookie, shows it and ends the refresh indicator.
 * deleteEquipment posts the chosen items and, on success, has the activity drop its selected rows;
 * on failure it shows a toast. Both requests report back only through activity methods.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.EquipmentActivity;
import com.elrerel.grid.bean.request.DeleteEquipMent;
import com.elrerel.grid.bean.response.Equipment;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class EquipmentActivityPresenter extends ActivityCallbacksBase {

    /**
     * Cast without a type check in onActivityCreated, and used by every callback below.
     */
    private EquipmentActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (EquipmentActivity) activity;
        loadEquipments();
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
     * Can be called again to refresh; each call makes a new request. finishRefresh(false) runs
     * after any parsed response, whether or not it succeeded, but not from onError.
     */
    public void loadEquipments() {
        OkHttpUtils.get()
                .url("https://api.example/iam/validate/validList")
                .addHeader("Cookie", "CIGToken="+ UserCache.getCurrentUser().getToken())
                .build()

                .execute(new ResponseCallBack(new Class[]{List.class, Equipment.class}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<Equipment>>)response, id);
                    }

                    public void handleResponse(Response<List<Equipment>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<Equipment> data = response.getData();
                            // A null list is not shown, but the refresh still ends below.
                            if (data != null) {
                                activity.showEquipments(data);
                            }
                        }
                        activity.finishRefresh(false);
                    }
                });
    }

    /**
     * Wraps the selected entries in a DeleteEquipMent body. If serialization throws, the exception
     * is printed and the content posted is null.
     */
    public void deleteEquipment(List<DeleteEquipMent.DelListBean> delList) {
        DeleteEquipMent obj = new DeleteEquipMent();
        obj.setDelList(delList);
        String contentString = null;
        try {
            contentString = JsonSerializer.getInstance().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://api.example/iam/validate/validateDel")
                .content(contentString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only closes the dialog, with no toast and no change to
                        // the list.
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        // Success is found by substring, so only the compact form "success":1
                        // counts. For example, "success": 1 with a space, or "success":"1" in
                        // quotes, falls through to the toast.
                        if (response.contains("\"success\":1")) {
                            activity.removeSelectedItem();
                        } else {
                            ToastUtil2.showToast(activity.context, "");
                        }
                        activity.closeMyDialog();
                    }
                });

    }
}
