/*
 * Reports an event with images and the last known location for an UpEventActivity. When the
 * activity is created it requests location and camera permissions. Once they are granted, it
 * registers itself with BaiduMapHelper and keeps the last accepted address and coordinates in
 * fields. uploadImages stores the title and content, then compresses each image and passes it to
 * one LegacyFileUploader, whose body builder packs those fields and the file ids into an ExpAdd.
 * The result toasts, finishes the activity on success and closes the dialog.
 */
package com.elrerel.grid.presenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.github.library.compress.ImageCompressor;
import com.elrerel.grid.activity.UpEventActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.ExpAdd;
import com.elrerel.grid.bean.response.FactResult;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.util.LegacyFileUploader;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class UpEventFragmentPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {
    private UpEventActivity upEventActivity;

    private BaiduMapHelper locationClient;
    /**
     * Coordinates and address from the last accepted fix, stored as strings. They stay null until
     * a fix arrives and are read only when the upload body is built.
     */
    private String latitude;
    private String address;
    private String longitude;

    /**
     * Saved by uploadImages for the body builder, which reads them when it builds the JSON.
     */
    private String title;
    private String content;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast has no type check, so callbacks must only come for an UpEventActivity.
        upEventActivity = (UpEventActivity) activity;
        // Permissions are requested through the fragment. If no fragment is found, no request is
        // made and location never starts.
        Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
        if (fragment != null)
            AndPermission.with(fragment).requestCode(100).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA).callback(this).start();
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
        // Detaches this listener from the helper. The null check covers the case where permissions
        // were never granted, so the helper was never fetched.
        if (locationClient != null)
            locationClient.removeListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes and failed fixes (server error, no signal, no network) are ignored, so the
        // previous address and coordinates stay.
        if (location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeCriteriaException
                || location.getLocType() == BDLocation.TypeNetWorkException) {
            return;
        }
        // Coordinates become strings by concatenation; for example, 30.5 gives "30.5". The time of
        // the accepted fix is recorded in LocationState.
        address = location.getAddress().address;
        latitude = (location.getLatitude() + "");
        longitude = (location.getLongitude() + "");
        LocationState.setTime(System.currentTimeMillis());
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> perms) {
        // Location starts only after the permissions are granted. onFailed does nothing, so in
        // that case the fields stay null and the report is sent without a location.
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.addListener(this);
        locationClient.start();
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> perms) {

    }

    public void uploadImages(String title, String content, List<String> localImages, int albumRequestCode) {
        this.title = title;
        this.content = content;
        // A null or empty list returns without showing the dialog or sending anything; title and
        // content are still stored.
        if (localImages != null && !localImages.isEmpty()) {
            // One uploader, given the image count, is shared by every image in this call.
            final LegacyFileUploader uploader = createImageUploader(localImages.size());
            for (String localMedia : localImages) {
                ImageCompressor.compress(upEventActivity, albumRequestCode, albumRequestCode, new File(localMedia), new ImageCompressor.CompressListener() {
                    @Override
                    public void onCompressed(File compressFile) {
                        // Each compressed file is uploaded under the same label. The per-file
                        // listener does nothing.
                        uploader.uploadFile("图片", compressFile, new LegacyFileUploader.UploadListener() {
                            @Override
                            public void onUploaded(UploadFile uploadFile) {

                            }
                        });
                    }
                });
            }
        }
    }


    private LegacyFileUploader createImageUploader(int count) {
        // The dialog is shown when the uploader is created and is closed in onError or
        // handleResult.
        if (upEventActivity != null) {
            upEventActivity.showMyDialog();
        }
        return new LegacyFileUploader(count, "https://grid-app.example/zhzlApp/",
                new LegacyFileUploader.BodyBuilder() {
                    @Override
                    public String buildJson(List<String> fileIds) {
                        // The fields are read when buildJson runs, so a fix received after
                        // uploadImages was called is included.
                        ExpAdd add = new ExpAdd();
                        add.setContent(content);
                        add.setTitle(title);
                        add.setFiles(fileIds);
                        add.setAddress(address);
                        add.setLatitude(latitude);
                        add.setLongitude(longitude);
                        return JsonSerializer.getInstance().toJson(add);
                    }
                }, new ResponseCallBack(FactResult.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleResult((Response<FactResult>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (upEventActivity != null) {
                    upEventActivity.closeMyDialog();
                }
            }

            // Success "1" with data finishes the activity, and the success toast appears only when
            // isIsValid is true. Any other result leaves the screen open with no message. The
            // dialog closes last in every case.
            public void handleResult(Response<FactResult> response, int id) {
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    FactResult data = response.getData();
                    if (data != null) {
                        if (data.isIsValid()) {
                            ToastUtil2.showToast(upEventActivity, "上报成功");
                        }
                        if (upEventActivity != null) {
                            upEventActivity.finish();
                        }
                    }
                }
                if (upEventActivity != null) {
                    upEventActivity.closeMyDialog();
                }
            }
        });
    }
}
