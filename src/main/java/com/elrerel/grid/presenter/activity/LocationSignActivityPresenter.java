/*
 * Drives the location sign-in screen. On creation it asks for fine and coarse location permission
 * and, at the same time, posts to the sign-in init endpoint using the cached user's token. Once
 * permission is granted, the location helper starts and each usable fix is pushed to the activity.
 * The init response has its sign point and start point converted from GPS to map coordinates
 * before the activity binds it. sendSignRequest later reports the user's point with an inside
 * flag, computed against the sign point's radius, and on success updates that same SignInit for
 * the end dialog.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.LocationSignActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SignInit;
import com.elrerel.grid.bean.response.SignResult;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.LocationState;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * One instance serves as the lifecycle callbacks, the location listener and the permission
 * listener, so every callback works on the activity captured in onActivityCreated.
 */
public class LocationSignActivityPresenter extends ActivityCallbacksBase implements BDLocationListener,PermissionListener {


    /**
     * Assigned by an unchecked cast in onActivityCreated, so this presenter only works when it is
     * attached to a LocationSignActivity; every later callback dereferences it.
     */
    private LocationSignActivity mLocationSignActivity;

    /**
     * Stays null until location permission is granted, which is why onActivityDestroyed and the
     * init response both check it before unregistering.
     */
    private BaiduMapHelper mLocationClient;
    private int retryCount = 0;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLocationSignActivity = (LocationSignActivity) activity;
        // Request code 100 is not inspected by onSucceed or onFailed. The result arrives
        // asynchronously, so the init request below is sent before the location client exists.
        com.yanzhenjie.permission.AndPermission.with(activity)
                .requestCode(100)
                .permission(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(this)
                .start();

        // Runs whatever the permission outcome is, so the sign point is still fetched and bound
        // when location is denied.
        requestSignInit();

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
        if (mLocationClient != null){
            // Only this listener is detached; the client itself is not stopped here.
            mLocationClient.unregisterListener(this);
        }

    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Drops null fixes and fixes typed as server, criteria or network failures; any other
        // location type is accepted.
        if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
                && bdLocation.getLocType() != BDLocation.TypeCriteriaException
                && bdLocation.getLocType() != BDLocation.TypeNetWorkException) {
            // Records the wall-clock time of the last accepted fix in the shared LocationState.
            LocationState.setLastLocationTime(System.currentTimeMillis());
            Log.d("yeying","bdLocation.getLatitude() "+bdLocation.getLatitude());
            Log.d("yeying","bdLocation.getLongitude()"+bdLocation.getLongitude());
            LatLng latLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
            // Passes the position as the SDK reports it, without conversion, together with the
            // fix's address text.
            mLocationSignActivity.updateLocation(latLng, bdLocation.getAddress().address);

        }
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
         // This is the only place the client is obtained and this presenter registered on it, so
         // no fixes arrive before permission is granted.
         mLocationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        mLocationClient.registerListener(this);

        mLocationClient.start();
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }



    private void requestSignInit() {
        // The progress dialog shown here is closed in both onResponse and onError. The request
        // posts an empty JSON body with the current user's token as the CIGToken cookie.
        mLocationSignActivity.showMyDialog();
        String url = "https://api.example/zhzlApp/signin/init";
        OkHttpUtils.postString()
                .addHeader("Cookie","CIGToken="+ UserCache.getCurrentUser().getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .url(url)
                .build()
                .execute(new ResponseCallBack<SignInit>(SignInit.class) {
                    @Override
                    public void onResponse(Response<SignInit> response, int id) {
                        Log.d("yeying","onResponse " + JsonSerializer.getInstance().toJson(response));
                        // Only success "1" with non-null data is bound; any other outcome just
                        // closes the dialog.
                        if (TextUtils.equals(response.getSuccess(),"1")){
                            SignInit signInit = response.getData();
                            if (signInit !=null){
                                // When a start time is present and status is not 2, live fixes are
                                // no longer needed, so this listener is detached; the client keeps
                                // running.
                                if(!TextUtils.isEmpty(signInit.getStartSignTime())&&signInit.getStatus()!=2){
                                    if (mLocationClient!=null){
                                        mLocationClient.unregisterListener(LocationSignActivityPresenter.this);

                                    }
                                }
                                // The server gives x as longitude and y as latitude, and LatLng
                                // takes latitude first, hence (y, x). The converted values are
                                // written back into the same object, so the activity and
                                // sendSignRequest only see converted coordinates.
                                LatLng latLng = convertCoordinate(new LatLng(signInit.getY(),signInit.getX()));
                                signInit.setX(latLng.longitude);
                                signInit.setY(latLng.latitude);

                                // The start point is converted whether or not a sign-in has
                                // started; whatever values the object holds are passed through.
                                LatLng startLatLng =convertCoordinate(new LatLng(signInit.getStartSignY(),signInit.getStartSignX()));
                                signInit.setStartSignX(startLatLng.longitude);
                                signInit.setStartSignY(startLatLng.latitude);
                                mLocationSignActivity.bindSignInit(signInit);

                            }

                        }
                        mLocationSignActivity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLocationSignActivity.closeMyDialog();
                        Log.d("yeying","onError ");

                    }
                });
    }
    // Converts GPS coordinates into Baidu map coordinates
    public LatLng convertCoordinate(LatLng latLng) {

        // A fresh converter is used for each call; from() and coord() must both be set before
        // convert() produces the result.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        LatLng convertLatLng = converter.convert();
        return convertLatLng;
    }

    /**
     * signInit must be the object bound earlier, because it supplies the centre and radius and is
     * changed in place on success. The progress dialog is closed in both callbacks.
     */
    public void sendSignRequest(LatLng signLatLng, String signLocation, String memo, final SignInit signInit) {
        mLocationSignActivity.showMyDialog();
        double signX = signLatLng.longitude;
        double signY = signLatLng.latitude;
        String startSignLocation = signLocation;
        String startMemo = memo;
        // inside when the sign position lies within radius R of the sign point
        double distance = DistanceUtil.getDistance(signLatLng, new LatLng(signInit.getY(), signInit.getX()));
        // The centre uses the converted x/y written back at bind time, and DistanceUtil returns
        // metres; the boundary counts as inside. Example: with R 200, a distance of 150.4 gives
        // "1" and 200.1 gives "0".
        boolean inside= distance<= signInit.getR();
        String inSideString = inside?"1":"0";
        String url = "https://api.example/zhzlApp/signin/sign";
        // Sent as a GET, so all fields travel as query parameters: x is longitude, y is latitude,
        // and coorSys and coordinate are fixed at "2".
        OkHttpUtils.get()
                .addHeader("Cookie","CIGToken="+UserCache.getCurrentUser().getToken())
                .addParams("x",""+signX)
                .addParams("y",""+signY)
                .addParams("startLocation",startSignLocation)
                .addParams("startMemo",startMemo)
                .addParams("coorSys","2")
                .addParams("coordinate","2")
                .addParams("inside",inSideString)
                .url(url)
                .build()
                .execute(new ResponseCallBack<SignResult>(SignResult.class) {
                    @Override
                    public void onResponse(Response<SignResult> response, int id) {
                        // Closed for every parsed reply; only success "1" goes on to update the
                        // object.
                        mLocationSignActivity.closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")){
                            // The local object is made to mirror the accepted sign-in, using the
                            // device's current time as the start time, so the end dialog shows it
                            // without another init request.
                            signInit.setStartSignX(signLatLng.longitude);
                            signInit.setStartSignY(signLatLng.latitude);
                            signInit.setStartSignLocation(startSignLocation);
                            signInit.setStartMemo(startMemo);
                            signInit.setStartSignTime(DateUtils.getCurrentTime());
                            // Status is replaced only when the reply carries a hasSign block;
                            // otherwise the earlier status stays.
                            if (response.getData()!=null&&response.getData().getHasSign()!=null){
                                signInit.setStatus(response.getData().getHasSign().getStatus());
                            }
                            mLocationSignActivity.showSignEndDialog(signInit);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLocationSignActivity.closeMyDialog();
                    }
                });
    }
}
