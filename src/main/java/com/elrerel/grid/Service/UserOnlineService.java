package com.elrerel.grid.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.SignInit;
import com.elrerel.grid.bean.response.SignResult;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.CoordinateUtil;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.LocationState;
import com.solrozo.map.BaiduMapHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import okhttp3.MediaType;

/**
 * Keeps the logged-in user online: it follows the location, keeps the last fix in the static
 * fields and reports the user with that position to the server every minute. With auto-sign on
 * (gpsEnabled) and not held off by the sign screen, it also signs the user in once a day as soon
 * as the position lies within the sign-in radius.
 */
public class UserOnlineService extends Service implements BDLocationListener {

    private static final long REPORT_INTERVAL = 60 * 1000;

    /**
     * The last fix in the Baidu map's coordinates, as text; "" before the first fix.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String address = "";
    /**
     * Whether auto-sign is on; AutoSignUtil keeps it in step with the stored setting.
     */
    public static boolean gpsEnabled;
    private static boolean skipAutoSign;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaiduMapHelper locationClient;
    private String signedDay = "";

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportOnline();
            if (gpsEnabled && !skipAutoSign && !TextUtils.equals(signedDay, DateUtils.formatDay(new Date()))) {
                autoSign();
            }
            handler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    public static void startUserOnlineService(Context context) {
        gpsEnabled = AutoSignUtil.isAutoSign(context);
        context.startService(new Intent(context, UserOnlineService.class));
    }

    public static void start(Context context) {
        startUserOnlineService(context);
    }

    /**
     * True holds auto-sign off, e.g. while the user signs in by hand.
     */
    public static void setSkipAutoSign(boolean skip) {
        skipAutoSign = skip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.registerListener(this);
        locationClient.start();
        handler.post(reportTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reportTask);
        locationClient.unregisterListener(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && location.getLocType() != BDLocation.TypeServerError
                && location.getLocType() != BDLocation.TypeCriteriaException
                && location.getLocType() != BDLocation.TypeNetWorkException) {
            LocationState.setLastLocationTime(System.currentTimeMillis());
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            address = location.getAddress() != null && location.getAddress().address != null ? location.getAddress().address : "";
        }
    }

    /**
     * Sends the user id and the last position. Nothing is sent while nobody is logged in.
     */
    private void reportOnline() {
        if (UserCache.getCurrentUser() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("userId", UserCache.getCurrentUser().getUserId());
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .addHeader("Cookie", "CIGToken=" + UserCache.getCurrentUser().getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .url("https://grid.example/zhzlApp/webIm/userOnline")
                .build()
                .execute(new ResponseCallBack<Object>(Object.class) {
                });
    }

    /**
     * Reads today's sign-in state. When the user has not signed yet and the last fix lies within
     * radius R of the sign point (sent as GPS), the user is signed in there.
     */
    private void autoSign() {
        if (UserCache.getCurrentUser() == null || TextUtils.isEmpty(latitude)) {
            return;
        }
        OkHttpUtils.postString()
                .addHeader("Cookie", "CIGToken=" + UserCache.getCurrentUser().getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .url("https://grid.example/zhzlApp/signin/init")
                .build()
                .execute(new ResponseCallBack<SignInit>(SignInit.class) {
                    @Override
                    public void onResponse(Response<SignInit> response, int id) {
                        SignInit signInit = response.getData();
                        if (!TextUtils.equals(response.getSuccess(), "1") || signInit == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(signInit.getStartSignTime())) {
                            signedDay = DateUtils.formatDay(new Date());
                            return;
                        }
                        LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        LatLng signPoint = CoordinateUtil.toLatLng(signInit.getY(), signInit.getX());
                        if (DistanceUtil.getDistance(position, signPoint) <= signInit.getR()) {
                            sign(position);
                        }
                    }
                });
    }

    private void sign(LatLng position) {
        OkHttpUtils.get()
                .addHeader("Cookie", "CIGToken=" + UserCache.getCurrentUser().getToken())
                .addParams("x", "" + position.longitude)
                .addParams("y", "" + position.latitude)
                .addParams("startLocation", address)
                .addParams("startMemo", "")
                .addParams("coorSys", "2")
                .addParams("coordinate", "2")
                .addParams("inside", "1")
                .url("https://grid.example/zhzlApp/signin/sign")
                .build()
                .execute(new ResponseCallBack<SignResult>(SignResult.class) {
                    @Override
                    public void onResponse(Response<SignResult> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            signedDay = DateUtils.formatDay(new Date());
                        }
                    }
                });
    }
}
