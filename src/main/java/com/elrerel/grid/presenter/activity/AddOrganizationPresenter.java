/*
 * Backs an add-organization form. On creation it loads the grid tree for a picker and asks for
 * location, camera and storage permissions; once they are granted it starts Baidu location
 * updates, and each accepted fix is pushed into the activity as latitude, longitude and address.
 * The check and create methods post JSON to the server and report back through the activity's
 * handleCheckResult and returnResult, while firm types are fetched on demand and cached in
 * firmTypes. Each request shows the activity's dialog first and closes it in both onError and
 * onResponse. All of this depends on the activity field that onActivityCreated sets.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.google.gson.Gson;
import com.elrerel.grid.activity.AddOrganizationActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.AddOrganization;
import com.elrerel.grid.bean.response.CheckOrganization;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.util.ClickThrottle;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as lifecycle callbacks, location listener and permission callback, so the
 * activity reference, the location client and the submit flag are shared by all three roles.
 */
public class AddOrganizationPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {
    /**
     * Set only in onActivityCreated; every other method dereferences it without a null check, so
     * they must not run before creation.
     */
    private AddOrganizationActivity activity;
    /**
     * Null until loadFirmTypes receives a non-empty firmtype list; a later empty or failed load
     * keeps the previous list.
     */
    public List<EditPlaceSummary.PlaceBean> firmTypes;
    /**
     * Makes a second createOrganization call during a request show a toast and return instead of
     * posting again.
     */
    private boolean submitting = false;
    /**
     * Stays null until the permission request succeeds, which is why onActivityDestroyed checks
     * it.
     */
    private BaiduMapHelper locationClient;

    /**
     * Text forms of the latest accepted fix, built by appending "" to the double, so 31.25 becomes
     * "31.25"; null before the first fix.
     */
    private String latitude;
    private String longitude;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast is unconditional, so attaching this presenter to any other activity throws
        // ClassCastException here.
        this.activity = (AddOrganizationActivity) activity;
        // The grid tree request starts before the permission prompt, so the picker loads whatever
        // the user answers.
        loadGridTree();
        // onSucceed starts location and onFailed does nothing, so after a denial the form gets no
        // position from this presenter; both callbacks ignore the request code 100.
        com.yanzhenjie.permission.AndPermission
                .with(activity)
                .requestCode(100)
                .permission("android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION","android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(this)
                .start();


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
        // The listener is removed before stop so the helper no longer calls back into this
        // presenter once its activity is destroyed.
        if (locationClient != null) {
            locationClient.removeListener(this);
            locationClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null fixes and failed fixes of type 167 (server), 62 (no signal) and 63 (no network) are
        // ignored, so the form keeps its last saved position.
        if (bdLocation!=null && bdLocation.getLocType()!=167
                && bdLocation.getLocType()!=62 && bdLocation.getLocType()!=63){

            // Stores the wall-clock time in milliseconds of this accepted fix in LocationState.
            LocationState.record(System.currentTimeMillis());
            String addr = bdLocation.getAddress().address;
            latitude = bdLocation.getLatitude()+"";
            longitude = bdLocation.getLongitude()+"";

            // Every accepted fix calls saveLocation again, so the form always holds the newest
            // position and address.
            activity.saveLocation(latitude,longitude,addr);
        }
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        //权限获取成功
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.addListener(this);
        locationClient.start();
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    /**
     * Sends {"uscc": ..., "firmName": ...}; if a put throws JSONException, the trace is printed
     * and the request still goes out with whatever fields were added.
     */
    public void checkOrganization(String uscc, String firmName) {
        activity.showMyDialog();
        JSONObject param = new JSONObject();
        try {
            param.put("uscc",uscc);
            param.put("firmName",firmName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(param.toString())
                .url("https://server.example/zhzlApp/firm/checkGtgsh")
                .build()
                .execute(new ResponseCallBack<CheckOrganization>(CheckOrganization.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Response<CheckOrganization> response, int id) {
                        // The server marks success with the string "1"; any other value, including
                        // null, shows the server's error message.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            CheckOrganization data = response.getData();
                            activity.handleCheckResult(data);
                        }
                        else {
                            ToastUtil2.showToast(activity,response.getErrMsg());
                        }
                        // Runs after both branches, so the dialog closes whether the check passed
                        // or failed.
                        activity.closeMyDialog();
                    }
                });
    }

    public void createOrganization(AddOrganization firm) {
        // A null firm, or a call that ClickThrottle.shouldThrottle(2000L) rejects, returns before
        // the dialog or the submitting flag is touched.
        if (firm==null || ClickThrottle.shouldThrottle(2000L))return;

        if (submitting){
            ToastUtil2.showToast(activity,"正在申请新增组织，请稍等");
            return;
        }
        // Set before the request starts, so a repeat tap while it is in flight reaches the toast
        // branch above.
        submitting = true;
        // Overwrites any coordinate-system value the caller set, so every submission carries "2".
        firm.setCoorSys("2");
        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(firm))
                .url("https://server.example/zhzlApp/firm/createGtgsh")
                .build()
                .execute(new ResponseCallBack<String>(String.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.closeMyDialog();
                        // Cleared so the user can submit again after a network failure.
                        AddOrganizationPresenter.this.submitting = false;
                    }

                    @Override
                    public void onResponse(final Response<String> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            ToastUtil2.showToast(activity,"新增成功");
                            // On success the toast shows first, and the created data goes back to
                            // the activity 500 ms later through a Handler on the calling thread's
                            // Looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.returnResult(response.getData());
                                    AddOrganizationPresenter.this.submitting = false;
                                }
                            },500);

                        }
                        else {
                            ToastUtil2.showToast(activity,"" + response.getErrMsg());
                        }
                        // Runs right away in both branches, before the delayed runnable, which
                        // clears the flag again when it fires.
                        AddOrganizationPresenter.this.submitting = false;
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Posts an empty body; the picker is filled only when the flag is "1" and the list is non-null
     * and non-empty, otherwise it keeps its current data.
     */
    public void loadGridTree() {
        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://server.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the exception message is logged before the dialog closes.
                        Logger.log(e.getMessage());
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> places = response.getData();
                            if (places != null && !places.isEmpty()) {
                                activity.setPickerData(places);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }


    /**
     * Unlike the other calls, this one does not test the success flag: any response whose data
     * holds a non-empty firmtype list is cached and opens the picker.
     */
    public void loadFirmTypes() {
        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://server.example/zhzlApp/system/queryDomains?domainNames=firmtype")
                .content("")
                .build()
                .execute(new ResponseCallBack<EditPlaceSummary>(EditPlaceSummary.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base callback's error handling runs before the dialog closes.
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Response<EditPlaceSummary> response, int id) {
                        if (response != null && response.getData() != null) {
                            EditPlaceSummary summary = response.getData();
                            if (summary != null) {
                                List<EditPlaceSummary.PlaceBean> types = summary.getFirmtype();
                                if (types != null && !types.isEmpty()) {
                                    firmTypes = types;
                                    activity.showFirmTypePicker(types);
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }
}
