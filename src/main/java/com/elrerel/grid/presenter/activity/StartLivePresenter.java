/*
 * Presenter for the screen that starts a live video stream, attached to the activity as lifecycle
 * callbacks. On creation it asks for location and camera permissions, and only once they are
 * granted does it start the shared location client, whose fixes are shown on screen as an address.
 * createLive posts a title and address as JSON; on success it hands the returned push address to
 * the activity and keeps the live id. When the activity is destroyed, that stored id is sent to
 * removeLive and the location listener is detached.
 */
package com.elrerel.grid.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.StartLiveActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.Live;
import com.elrerel.grid.util.LocationState;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class StartLivePresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener{

    /**
     * Set in onActivityCreated, and every later UI call goes through it, so the other methods must
     * only run after creation.
     */
    private StartLiveActivity activity;

    /**
     * Stays null until the permission request succeeds, which is why onActivityDestroyed checks it
     * before unregistering.
     */
    private BaiduMapHelper locationClient;

    /**
     * Written only by a successful createLive response, so a null or empty value means there is no
     * stream to remove on destroy.
     */
    private String liveId;   //当前进行视频直播的id

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The cast assumes this presenter is only registered for a StartLiveActivity; any other
        // activity throws ClassCastException here.
        this.activity = (StartLiveActivity) activity;

        // The request is asynchronous and reports back to this object through onSucceed or
        // onFailed with request code 100, so location work starts there and not here.
        AndPermission.with(activity).requestCode(100)
        .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        .callback(this).start();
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
        // Only a stream that createLive actually started leaves liveId set, so a screen closed
        // before a successful create sends no remove request.
        if(!TextUtils.isEmpty(liveId)){
            removeLive(liveId);
        }

        if(null != locationClient){
            // Detaching this listener from the shared helper stops fixes from being delivered to a
            // presenter whose activity is gone.
            locationClient.unregisterListener(this);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 167: 定位失败; 62, 63: no signal, no network
        if(null == location || 167 == location.getLocType()
                || 62 == location.getLocType() || 63 == location.getLocType())return;

        // The time of every fix that passed the filter above is recorded through LocationState
        // before the address is shown.
        LocationState.saveLocationTime(System.currentTimeMillis());

        // getAddress() is dereferenced directly, so a location that passes the filter is expected
        // to carry an address object.
        String addr = location.getAddress().address;

        // An empty address shows the placeholder text rather than a blank label, so the screen
        // keeps signalling that locating is still in progress.
        if(TextUtils.isEmpty(addr)){
            activity.showAddress("定位中...");
        }else{
            activity.showAddress(addr);
        }

    }

    // 参数中的requestCode和permissions将等同于requestPermissions()方法中传递过来的值。
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> permissions) {
        // The helper is obtained from the application object, and the listener is registered
        // before start so this presenter receives the first fix.
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.registerListener(this);// 注册监听函数
        locationClient.start();
    }

    // 参数中的requestCode和permissions将等同于requestPermissions()方法中传递过来的值。
    @Override
    public void onFailed(int requestCode, @NonNull List<String> permissions) {
    }

    /**
     * A JSON error from put is only printed, and the possibly partial body is still sent. The
     * dialog opened here is closed by both the success handler and onError.
     */
    public void createLive(String title, String address){
        JSONObject o = new JSONObject();
        try{
            o.put("title", title);
            o.put("address", address);
        }catch(Exception e){
            e.printStackTrace();
        }

        activity.showMyDialog();
        OkHttpUtils.postString()
                .content(o.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.grid.example/zhzlApp/live/createLive")
                .build()
                .execute(new ResponseCallBack<Live>(Live.class){
                    @Override
                    public void onResponse(Object response, int id) {
                        handleLiveCreated((Response<Live>)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.closeMyDialog();
                    }

                    public void handleLiveCreated(Response<Live> response, int id){
                        activity.closeMyDialog();

                        // Only a success flag of "1" with non-null data starts the push; any other
                        // reply just closes the dialog and leaves liveId unchanged.
                        if(TextUtils.equals(response.getSuccess(), "1")){
                            Live live = response.getData();
                            if(null != live){
                                activity.startPush(live.getLiveRtmp());

                                // Stored after pushing starts so that onActivityDestroyed can ask
                                // the server to remove this stream.
                                liveId = live.getLiveId();
                            }
                        }
                    }
                });
    }


    /**
     * Sends only the live id, and neither callback touches the UI, so the call can be made while
     * the activity is being destroyed.
     */
    public void removeLive(String liveId){
        JSONObject o = new JSONObject();
        try{
            o.put("liveId", liveId);
        }catch(Exception e){
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .content(o.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.grid.example/zhzlApp/live/removeLive")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void handleResponse(String response, int id){
                    }
                });
    }
}
