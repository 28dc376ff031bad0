package com.elrerel.grid.Service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ScreenIndexActivity;

import java.util.List;

/**
 * Service that puts a floating view over other apps. A short tap on it opens ScreenIndexActivity
 * and hides the view. The window itself is removed only in onDestroy.
 */
public class FxService extends Service {

    LinearLayout floatView;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    Button floatButton;
    long downTime = 0;
    long upTime = 0;
    float downX = 0.f;
    float downY = 0.f;
    private boolean started = false;

    public FxService() {
    }

    @Override
    public void onCreate() {
        Log.e("---------------------->4", "333");
        super.onCreate();

        //动态注册一个广播接收器
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("---------------------->3", "333");
        if (floatView == null) {
            addFloatView();
        } else {
            floatView.setVisibility(View.VISIBLE);
        }
        // The result is only logged and does not change what the service does.
        if (isAppInBackground(getBaseContext())) {
            Log.e("------------->backGraound", "");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void addFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // From API 26 the window uses TYPE_APPLICATION_OVERLAY and from API 24 TYPE_SYSTEM_ALERT,
        // both of which need the overlay permission. Below 24 the window is TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            String packageName = getBaseContext().getPackageName();
            int granted = getBaseContext().getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName);
            if (PackageManager.PERMISSION_GRANTED == granted) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // The window starts at x = screen width and y = three quarters of the height. For example,
        // 1080x1920 gives x = 1080 and y = 1920 - 480 = 1440.
        int y = metrics.widthPixels;
        int z = metrics.heightPixels;

        layoutParams.x = y;
        layoutParams.y = z - z / 4;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.z_view,
                null);
        windowManager.addView(floatView, layoutParams);
        floatButton = (Button) floatView.findViewById(R.id.view);
        // Measures the view at its natural size, with no limit from the screen.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View
                        .MeasureSpec.UNSPECIFIED));
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        // A press of 100 ms or less counts as a tap. Longer presses do nothing.
                        if (upTime - downTime > 100.) {
                            //Do nothing
                        } else {
                            Intent intent = new Intent(FxService.this.getBaseContext(),
                                    ScreenIndexActivity.class);
                            intent.putExtra("flag", "local");
                            intent.putExtra("id", "");
                            // A Service is not an Activity context, so starting an activity from
                            // it needs FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            FxService.this.startActivity(intent);
                            // The view is only hidden and stays attached, so onDestroy can still
                            // remove it.
                            floatView.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the view without removing it from the window manager.
                floatView.setVisibility(View.GONE);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatView stays null if onStartCommand never ran, and removeView must not get a null
        // view.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and uses the "reason" extra to tell Home from
     * Recents. The extra can be missing, hence the null check. Only Home is logged.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) { // home键处理逻辑
                        Logger.log("------------------->home4");
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) { // 多任务键处理逻辑
                        //Do nothing
                    }
                }
            }
        }
    };

    /**
     * 当前应用是否处于后台
     *
     * @param context the context
     */
    public static boolean isAppInBackground(Context context) {
        // Only the process whose name equals the package name is checked. Only
        // IMPORTANCE_BACKGROUND counts as background. Any other importance, or no matching
        // process, gives false.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningProcesses) {
            if (appProcessInfo.processName.equals(context.getPackageName())) {
                //后台
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_BACKGROUND) {
                    isInBackground = true;
                    Logger.log("------------->后台", appProcessInfo.processName);
                } else {
                    isInBackground = false;
                    Logger.log("------------->前台", appProcessInfo.processName);
                }
                break;
            }
        }
        return isInBackground;
    }
}
