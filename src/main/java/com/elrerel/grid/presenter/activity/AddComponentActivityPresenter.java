/*
 * Drives the add-component screen by filling in a location and then submitting the component with
 * its files. On creation, the location comes from the launching intent. If the intent carries
 * none, the presenter asks for the two location permissions instead. Once they are granted,
 * onSucceed registers this presenter with the map helper and starts it, and each accepted fix in
 * onReceiveLocation updates the fields and the activity. saveComponent shows a dialog, uploads the
 * files and puts the returned media ids into the request body. On success it hands the object name
 * back to the caller and finishes. The activity field is set only in onActivityCreated, so every
 * other method relies on that having run first.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.AddComponentActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SaveComponent;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;

public class AddComponentActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {
    private BaiduMapHelper locationManager;
    private AddComponentActivity activity;

    /**
     * These start empty but are overwritten by the intent extras on creation, which are null when
     * an extra is absent.
     */
    private String latitude = "";
    private String longitude = "";
    private String address = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        latitude = activity.getIntent().getStringExtra("latitude");
        longitude = activity.getIntent().getStringExtra("longitude");
        address = activity.getIntent().getStringExtra("address");

        this.activity = (AddComponentActivity) activity;

        // Permissions are requested only when all three extras are null or empty. If any one is
        // present, the intent values are shown as they are, even if the others are null.
        if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude) && TextUtils.isEmpty(address)) {
            AndPermission.with(activity).requestCode(100).permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").callback(this).start();
        } else {
            this.activity.setLocation(latitude, longitude, address);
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
        // Null until permission is granted, so there is nothing to unregister if onSucceed never
        // ran.
        if (locationManager != null) {
            locationManager.unregisterListener(this);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Accept the location if it has usable coordinates or an address
        if (bdLocation != null && bdLocation.getLocType() != 167 && (bdLocation.getLongitude() != 0.0 && !("" + bdLocation.getLongitude()).contains("-") && !("" + bdLocation.getLongitude()).contains("4.9E") || bdLocation.getAddress() != null && !TextUtils.isEmpty(bdLocation.getAddress().address))) {
            // Numbers become strings by concatenation, so a latitude of 30.5 is stored as "30.5".
            latitude = bdLocation.getLatitude() + "";
            longitude = bdLocation.getLongitude() + "";
            address = bdLocation.getAddress().address;
            activity.setLocation(latitude, longitude, address);
        }
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Registration happens only here, after a grant. Each grant registers this presenter again
        // with the shared helper instance.
        locationManager = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationManager.registerListener(this);
        locationManager.start();
    }

    /**
     * On denial no fix arrives, so the location stays as read from the intent.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    public void saveComponent(SaveComponent saveComponent, List<String> files) {
        activity.showMyDialog();
        // The body builder receives the media ids produced by the upload. It writes them into
        // saveComponent before serializing, so the JSON sent always includes the uploaded file
        // ids.
        new FileUploader.Builder("https://api.example/zhzlApp/event/v2/csbjapp/saveApp", new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> mediaIds) {
                saveComponent.setFile(mediaIds);
                return JsonSerializer.getInstance().toJson(saveComponent);
            }
        }, new ResponseCallBack<String>(String.class) {
            @Override
            public void onResponse(Response<String> response, int id) {
                // Success needs both the flag "1" and non-null data. On failure, the server's
                // message is shown only if data is also non-null; otherwise a generic message
                // appears.
                if (TextUtils.equals(response.getSuccess(), "1") && response.getData() != null) {
                    ToastUtil2.showToast(activity, "保存成功");
                    Intent intent = new Intent();
                    // The caller gets RESULT_OK with the object name under "name".
                    intent.putExtra("name", saveComponent.getObjName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    if (response.getData() != null && !TextUtils.isEmpty(response.getErrMsg()))
                        ToastUtil2.showToast(activity, response.getErrMsg());
                    else
                        ToastUtil2.showToast(activity, "保存失败，请重新尝试");
                }
                // The dialog closes on both branches here. onError closes it as well before
                // showing its own message.
                activity.closeMyDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                activity.closeMyDialog();
                ToastUtil2.showToast(activity, "保存失败");
            }
        }).setFiles(files).build().upload();
    }


}
