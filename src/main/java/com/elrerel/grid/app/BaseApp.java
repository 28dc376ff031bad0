/*
 * Application class that, in the app's main process only, registers request interceptors, starts
 * the modules named by class, requests the overlay permission and runs a 20-second online-status
 * timer. It also owns session teardown: clearAllData wipes user, cookie and cache state, and
 * logout, relaunchActivity and exitApp build on it to return to the login screen or end the
 * process. The login token is kept as a "CIGToken" cookie, read and written by scanning the
 * CookiePrefsFile preferences, whose cookies are stored as hex-encoded serialized objects. A
 * forced-offline callback from the live SDK goes to showMessage, which logs the user out unless a
 * login or check-message screen is on top.
 */
package com.elrerel.grid.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityTracker;
import com.calrorio.app.IApplication;
import com.calrorio.app.ModuleApplicaiton;
import com.calrorio.base.BaseActivity;
import com.calrorio.util.ProcessUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.activity.CheckMessageActivity;
import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.data.ShortCache;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.RequestInterceptors;
import com.elrerel.grid.util.SessionManager;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.MapApplication;
import com.solrozo.map.helper.MapHelper;
import com.solrozo.video.model.LoginStatusDispatcher;
import com.solrozo.video.model.UserSession;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.LogInterceptor;
import com.zhy.http.okhttp.OkHttpApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.cookie.store.SerializableHttpCookie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

/**
 * 应用入口相关
 */
public class BaseApp extends Application implements ILiveLoginManager.TILVBStatusListener, PermissionListener {

    /**
     * Assigned at the start of onCreate in every process, before the main-process check, so it is
     * null only until onCreate runs.
     */
    public static BaseApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the module init that follows, so classes in secondary dex
        // files can be loaded by it.
        MultiDex.install(this);
        ModuleApplicaiton.getInstance().attachBaseContextsInit(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BaseApp.instance = this;
        Logger.setEnabled(true);

        // A secondary process, whose name differs from the package name, skips all of the setup
        // below and gets only instance and logging.
        String processName = ProcessUtils.getCurrentProcessName();
        boolean isSame = TextUtils.equals(processName, getPackageName());
        if (isSame) {
            startOnlineHeartbeat();

            registerActivityCallbacks();
            LoginStatusDispatcher.getInstance().addListener(this);
            registerActivityLifecycleCallbacks(new ActivityLifecycleDispatcher());
            RequestInterceptors.registerInterceptors();
            OkHttpApplication.getInterceptors().add(new LogInterceptor());
            // Request code 100 for the overlay permission; the result arrives in onSucceed or
            // onFailed, and only onSucceed starts SessionManager.
            com.yanzhenjie.permission.AndPermission.with(this).requestCode(100).permission(new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}).callback(this).start();

            PrefsUtil.putString(this, "host", "https://app.example/");
            ModuleApplicaiton.getInstance().onCreatesInit(this);
            // Each module is named by its class name and started in the order listed.
            ModuleApplicaiton.getInstance().onCreate("com.solrozo.rtmp.RtmpApplication", this);
            ModuleApplicaiton.getInstance().onCreate("com.solrozo.video.VideoApplication", this);
            ModuleApplicaiton.getInstance().onCreate("com.solrozo.push.PushApplication", this);
            ModuleApplicaiton.getInstance().onCreate("com.solrozo.umeng.UmengApplication", this);
            ModuleApplicaiton.getInstance().onCreate("com.solrozo.monitor.MonitorApplication", this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The VM policy is built with no detections; the thread policy logs disk reads,
                // disk writes and network use on the calling thread. Both apply only from Android
                // N up.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog()
                        .build());
            }

        }
    }

    public static BaseApp getInstance() {
        return instance;
    }


    /**
     * 清除应用的数据
     */
    public void clearAllData() {
        //清除地图定位
        if (getInstance().getMapHelper() != null) {
            // getMapHelper builds a MapHelper when the map module has none, so this check can
            // create one only to stop it; it returns null when the map module is not found.
            getInstance().getMapHelper().stopLocation();
        }

        // logout reaches this twice, once directly and once through relaunchActivity, so every
        // step here has to tolerate running on already cleared state.
        UserCache.clearCurrentUser();
        clearCookies();
        ShortCache.setCachedShort(null);
        RequestInterceptors.init();
        ActivityLifecycleDispatcher.clearAll();
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Stops the session and clears state before finishing activities; the analytics agent is
        // told about the kill before killProcess, since nothing after killProcess runs.
        SessionManager.stop();
        UserSession.clear();
        clearAllData();
        ActivityTracker.finishAll();
        MobclickAgent.onKillProcess(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重新启动一个Activity
     * @param clazz
     */
    public void relaunchActivity(Class<? extends Activity> clazz) {
        SessionManager.stop();
        Intent intent =  new Intent(this,clazz);
        // NEW_TASK is required because the intent starts from the application context rather than
        // an activity; CLEAR_TOP drops activities above an existing instance of clazz.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "exit" extra carries an empty string; only its presence is set here.
        intent.putExtra("exit","");
        startActivity(intent);
        clearAllData();
    }

    /**
     * 清空cookie
     */
    public void clearCookies() {
        // Empties both the "cookies" and the "CookiePrefsFile" files; commit writes synchronously,
        // so both are empty when this returns.
        SharedPreferences preferences1 = getSharedPreferences("cookies", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences1.edit();
        editor1.clear();
        editor1.commit();

        SharedPreferences preferences = getSharedPreferences("CookiePrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * @return 地图定位辅助对象
     */
    public MapHelper getMapHelper() {
        try {
            // Finds the map module by class name and creates its MapHelper lazily on the first
            // call; a missing module or a failed cast yields null.
            IApplication app = ModuleApplicaiton.getInstance().findIApplication("com.solrozo.map.MapApplication");
            if (app != null) {
                MapApplication mapApplication = (MapApplication) app;
                if (mapApplication.mapHelper == null)
                    mapApplication.mapHelper = new MapHelper(BaseApp.getInstance());
                return mapApplication.mapHelper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onForceOffline(int error, String message) {
        // Called by the live SDK login manager when the account is forced offline; the SDK's error
        // and message are ignored in favour of a fixed text.
        showMessage("该账号已在其他地方登录");
    }


    public void showMessage(final String message) {
        // On the login or check-message screens no logout happens and only the toast is shown;
        // elsewhere logout runs first and the toast goes to whatever activity is on top
        // afterwards.
        if (ActivityTracker.getTopActivity() instanceof LoginActivity || ActivityTracker.getTopActivity() instanceof CheckMessageActivity) {
            if (TextUtils.isEmpty(message) || ActivityTracker.getTopActivity() == null) {
                return;
            }
            // runOnUiThread lets this be called from a background thread; the toast itself uses
            // the application context.
            ActivityTracker.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast(BaseApp.getInstance(), message);
                }
            });
        } else {
            logout();
            Activity topActivity = ActivityTracker.getTopActivity();
            if (topActivity == null) {
                return;
            }
            topActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast(BaseApp.getInstance(), message);
                }

            });
        }

    }

    /**
     * 登出
     */
    public void logout() {
        // Same screen check as showMessage, so logging out while a login or check-message screen
        // is on top does nothing.
        if (ActivityTracker.getTopActivity() instanceof LoginActivity || ActivityTracker.getTopActivity() instanceof CheckMessageActivity) {
            return;
        }
        // The "zz2zx" preference is reset to an empty string before clearing; relaunchActivity
        // then clears data a second time after starting LoginActivity.
        PrefsUtil.putString(this, "zz2zx", "");
        clearAllData();
        relaunchActivity(LoginActivity.class);
    }

    /**
     * Treats each CookiePrefsFile value that does not start with "cookie_" as a comma-separated
     * list of cookie names and reads each under "cookie_" plus the name; a value "a,b" leads to
     * lookups of "cookie_a" and then "cookie_b". The first decoded cookie named CIGToken wins;
     * otherwise the current user's token is used, or an empty string when there is no user. Every
     * value is cast to String, so a non-string value throws ClassCastException.
     */
    public String getToken2() {
        SharedPreferences preferences1 = getSharedPreferences("CookiePrefsFile", MODE_PRIVATE);
        Map<String, ?> allEntries = preferences1.getAll();
        String token = "";
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getValue() != null && !((String) entry.getValue()).startsWith("cookie_")) {
                String[] strings = TextUtils.split((String) entry.getValue(), ",");
                for (String str : strings) {
                    String encodedCookie = preferences1.getString("cookie_" + str, null);
                    if (encodedCookie != null) {
                        Cookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null && TextUtils.equals("CIGToken", decodedCookie.name())) {
                            token = decodedCookie.value();
                            return token;
                        }
                    }
                }
            }
        }
        if (UserCache.getCurrentUser() != null) {
            token = UserCache.getCurrentUser().getToken();
        }
        return token;
    }

    public String getToken() {
        return getToken2();
    }

    /**
     * Uses the same scan as getToken2. Each CIGToken cookie found is rebuilt with the new value
     * and its old domain, name and path, then added under the base URL's host. break leaves only
     * the inner loop, so matches in later entries are updated too. When none is found, a new
     * cookie for the host with path "/" is added.
     */
    public void setToken(String token) {
        SharedPreferences preferences1 = getSharedPreferences("CookiePrefsFile", MODE_PRIVATE);
        Map<String, ?> allEntries = preferences1.getAll();
        boolean isExist = false;
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getValue() != null && !((String) entry.getValue()).startsWith("cookie_")) {
                String[] strings = TextUtils.split((String) entry.getValue(), ",");
                for (String str : strings) {
                    String encodedCookie = preferences1.getString("cookie_" + str, null);
                    if (encodedCookie != null) {
                        Cookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null && TextUtils.equals("CIGToken", decodedCookie.name())) {
                            isExist = true;
                            Cookie cookie_org = new Cookie.Builder()
                                    .domain(decodedCookie.domain())
                                    .name(decodedCookie.name())
                                    .value(token)
                                    .path(decodedCookie.path()).build();
                            try {
                                // Expects the OkHttp client's cookie jar to be a CookieJarImpl
                                // backed by a PersistentCookieStore; if not, the cast throws, the
                                // exception is only printed and the stored cookie stays unchanged.
                                PersistentCookieStore cookieStore = (PersistentCookieStore)
                                        ((CookieJarImpl) OkHttpUtils.getInstance()
                                                .getOkHttpClient().cookieJar()).getCookieStore();
                                cookieStore.add(Uri.parse("https://app.example/").getHost(), cookie_org);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (!isExist) {
            try {
                Uri uri = Uri.parse("https://app.example/");
                Cookie cookie_org = new Cookie.Builder()
                        .domain(uri.getHost())
                        .name("CIGToken")
                        .value(token)
                        .path("/").build();
                PersistentCookieStore cookieStore = (PersistentCookieStore) ((CookieJarImpl) OkHttpUtils.getInstance().getOkHttpClient().cookieJar()).getCookieStore();
                cookieStore.add(uri.getHost(), cookie_org);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns hex text into bytes, then deserializes a SerializableHttpCookie from them; IO and
     * class-lookup errors are printed and give null, which both callers skip.
     */
    private Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexToBytes(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableHttpCookie) objectInputStream.readObject()).getCookie();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * Two hex digits make one byte, high digit first: "4a" gives (4 << 4) + 10 = 74. The input
     * must have even length, or charAt(i + 1) runs past the end on the last pair.
     */
    private byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        // The session starts only once the overlay permission has been granted.
        SessionManager.start();
    }

    /**
     * Denial does nothing, so this path never starts SessionManager.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    // 20秒后启动在线状态服务
    private void startOnlineHeartbeat() {
        // interval emits first after 20 seconds and then every 20 seconds, so the service start
        // repeats on the main thread for as long as the process lives; the subscription is never
        // disposed.
        Observable.interval(20, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                UserOnlineService.startUserOnlineService(BaseApp.getInstance());
            }
        });
    }

    /**
     * app activity onStart回调时修正toolbar背景色
     */
    private void registerActivityCallbacks() {
        // The R.id.barBackgroundColor tag marks BaseActivity windows; onActivityCreated always
        // sets it to true and nothing here sets it to false, so onActivityStarted reapplies the
        // toolbar colour on every start.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof BaseActivity) {
                    activity.getWindow().getDecorView().setTag(R.id.barBackgroundColor, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof BaseActivity) {
                    // The cast unboxes the tag, which onActivityCreated sets for every
                    // BaseActivity, so it is not null here.
                    boolean hasChange = (boolean) activity.getWindow().getDecorView().getTag(R.id.barBackgroundColor);
                    if (hasChange) {
                        ((BaseActivity) activity).setToolBarBackgroundColor(getResources().getColor(R.color.blue_no_click));
                        activity.getWindow().getDecorView().setTag(R.id.barBackgroundColor, true);
                    }
                }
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
        });
    }

}
