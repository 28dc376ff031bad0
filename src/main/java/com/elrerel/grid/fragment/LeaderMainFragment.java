/*
 * Hosts four tabbed statistics child fragments in one container, adding each one when it is first
 * selected and switching by hiding every child and showing the chosen one. While the fragment is
 * resumed, a Timer checks every 5 seconds on the UI thread and toggles a network warning banner
 * and a location warning banner, starting map location once a location provider is enabled.
 * Tapping the location banner stores a timestamp in prefs that hides it for 30 minutes, and both
 * the timer and the broadcast receiver respect that timestamp. Users without the "app_Leader"
 * action code also get a receiver for a location-state broadcast, while for leaders the location
 * banner starts hidden.
 */
package com.elrerel.grid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.NetworkUtil;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.webview.WebViewFragment;
import com.solrozo.map.BaiduMapHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LeaderMainFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private View netStatusWarning;
    private View gpsStatusWarning;
    private TabLayout tabLayout;
    /**
     * onTabSelected compares tab text against these entries by index, so the order and the text
     * must match the tabs added in onViewCreated.
     */
    private final String[] tabTitles = {"事件概况", "人口概况", "场所概况", "经济运行"};
    /**
     * Holds the last selected tab position other than the fourth (web page) tab; this class never
     * reads it back.
     */
    private int selectedTabIndex = 0;
    private Timer locationTimer;
    private LocationManager locationManager;
    /**
     * Set to true after startLocation has been called once, and reset to false when both providers
     * are off, so location starts again when a provider returns.
     */
    private boolean mapInitialized = false;

    /**
     * These public references are filled when their tab is first selected (the event one also in
     * onViewCreated) and stay null until then.
     */
    public PeopleStatisticsFragment populationFragment;
    public LeaderPlaceStatisticsFragment placeFragment;
    public LeaderEventStatisticsFragment eventFragment;
    public WebViewFragment economicFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化定位
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return inflater.inflate(R.layout.fragment_leader_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        netStatusWarning = view.findViewById(R.id.layout_net_status_warning);
        gpsStatusWarning = view.findViewById(R.id.layout_gps_status_warning);
        // Hides the banner at once, and the stored time makes both the poller and the receiver
        // keep it hidden for the next 30 minutes.
        gpsStatusWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsStatusWarning.setVisibility(View.GONE);
                //记住点击时间，点击后三十分钟内不再提醒
                PrefsUtil.putLong(context, "gps_time", System.currentTimeMillis());
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(this);

        // Looking up the child by its class-name tag first lets a fragment that the manager
        // already restored be reused rather than added a second time.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        eventFragment = (LeaderEventStatisticsFragment) fragmentManager.findFragmentByTag(LeaderEventStatisticsFragment.class.getName());
        if (eventFragment == null) {
            eventFragment = new LeaderEventStatisticsFragment();
        }
        if (!eventFragment.isAdded()) {
            ft.add(R.id.ll_containt, eventFragment, eventFragment.getClass().getName());
        }
        // The tabs are added before the listener is attached, so the first tab's initial selection
        // never reaches onTabSelected, and the default event fragment is therefore shown here.
        ft.show(eventFragment);
        // commitAllowingStateLoss commits even after state has been saved; if state is later
        // restored, this change may be lost.
        ft.commitAllowingStateLoss();


        // isLeader stays false when there is no current user, or the action code list is null,
        // empty, or lacks an exact "app_Leader" entry.
        boolean isLeader = false;
        if (UserCache.getCurrentUser() != null) {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();

            if (actionCodes != null && !actionCodes.isEmpty() && actionCodes.indexOf("app_Leader") != -1) {
                isLeader = true;
            }
        }
        // Only non-leaders register the broadcast receiver, which is why onDestroy checks it for
        // null before unregistering.
        if (!isLeader) {
            registerGpsReceiver();
        } else {
            gpsStatusWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every current child is hidden in this same transaction, so after the commit only the
        // chosen fragment is visible; a null list from getFragments is skipped.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> list = fragmentManager.getFragments();
        if (list != null && !list.isEmpty()) {
            for (Fragment f : list) {
                ft.hide(f);
            }
        }
        // Position 3 is the economic web tab, so selectedTabIndex keeps the last statistics tab.
        if (tab.getPosition() != 3) {
            selectedTabIndex = tab.getPosition();
        }
        // The branch is chosen by tab text, not by position, so renaming a tab without changing
        // tabTitles leaves that tab showing nothing.
        if (TextUtils.equals(tab.getText(), tabTitles[0])) {
            eventFragment = (LeaderEventStatisticsFragment) fragmentManager.findFragmentByTag(LeaderEventStatisticsFragment.class.getName());
            if (eventFragment == null) {
                eventFragment = new LeaderEventStatisticsFragment();
            }
            if (!eventFragment.isAdded()) {
                ft.add(R.id.ll_containt, eventFragment, eventFragment.getClass().getName());
            }
            ft.show(eventFragment);
        } else if (TextUtils.equals(tab.getText(), tabTitles[1])) {
            populationFragment = (PeopleStatisticsFragment) fragmentManager.findFragmentByTag(PeopleStatisticsFragment.class.getName());
            if (populationFragment == null) {
                populationFragment = new PeopleStatisticsFragment();
            }
            if (!populationFragment.isAdded()) {
                ft.add(R.id.ll_containt, populationFragment, populationFragment.getClass().getName());
            }
            ft.show(populationFragment);

        } else if (TextUtils.equals(tab.getText(), tabTitles[2])) {
            placeFragment = (LeaderPlaceStatisticsFragment) fragmentManager.findFragmentByTag(LeaderPlaceStatisticsFragment.class.getName());
            if (placeFragment == null) {
                placeFragment = new LeaderPlaceStatisticsFragment();
            }
            if (!placeFragment.isAdded()) {
                ft.add(R.id.ll_containt, placeFragment, placeFragment.getClass().getName());
            }
            ft.show(placeFragment);

        } else if (TextUtils.equals(tab.getText(), tabTitles[3])) {
            // The token is inserted right after "CIGToken=", so for a token t the query becomes
            // CIGToken=t followed by the hash route.
            String address = BaseApp.getInstance().getToken2();
            String url = "https://server.example/gydsjApp/zhzw.html?CIGToken=#/jjyx";
            url = url.replace("CIGToken=", "CIGToken=" + address);
            // The web fragment uses a fixed tag and is only built when none is found, so the URL
            // with the token from the first selection is kept for later selections.
            economicFragment = (WebViewFragment) fragmentManager.findFragmentByTag("economicalWebviewFragment");
            if (economicFragment == null) {
                economicFragment = new WebViewFragment(url);
            }
            if (!economicFragment.isAdded()) {
                ft.add(R.id.ll_containt, economicFragment, "economicalWebviewFragment");
            }
            ft.show(economicFragment);
        }
        // A single commit applies all the hides and the one show together.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts on every resume, and onPause cancels it.
        startLocationPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is cancelled and cleared so that no background thread keeps polling while the
        // fragment is paused.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    public void startLocationPolling() {
        // Any earlier timer is cancelled first so that two pollers never run at once.
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        locationTimer = new Timer();
        // The task runs first with no delay and then every 5000 ms on the timer's own background
        // thread.
        locationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks that fire while the fragment is not resumed do nothing but keep the timer
                // alive.
                if (!LeaderMainFragment.this.isResumed()) {
                    return;
                }
                if (getActivity() != null) {
                    // Views can only be changed on the UI thread, so the checks are posted to the
                    // activity.
                    LeaderMainFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            netStatusWarning.setVisibility(NetworkUtil.isNetworkAvailable() ? View.GONE : View.VISIBLE);

                            // -1 means the banner was never tapped; 1800000 ms is 30 minutes, so a
                            // tap at time T followed by a tick at T+10 min gives 600000 < 1800000
                            // and the banner stays hidden.
                            long gpsTime = PrefsUtil.getLongOr(context, "gps_time", -1);
                            //30分钟之内，不再提示
                            if (gpsTime != -1 && System.currentTimeMillis() - gpsTime < 1800000) {
                                if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                                    gpsStatusWarning.setVisibility(View.GONE);
                                }
                            } else {
                                boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                boolean isNetEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                Logger.log("gps:-----------" + isGpsEnable + "-----------network:-----------" + isNetEnable);
                                // If either provider is on, location is started once, and the
                                // banner is hidden only when LocationState.lastLocationTime is
                                // within the last 120000 ms (2 minutes); otherwise the banner is
                                // left as it is.
                                if (isGpsEnable || isNetEnable) {
                                    if (!mapInitialized) {
                                        BaiduMapHelper.getInstance(context).startLocation();
                                        mapInitialized = true;
                                    }
                                    if (System.currentTimeMillis() - LocationState.lastLocationTime <= 2 * 60 * 1000) {
                                        if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                                            gpsStatusWarning.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // With both providers off, the location flag is reset and the
                                    // banner is shown.
                                    mapInitialized = false;
                                    if (gpsStatusWarning.getVisibility() == View.GONE) {
                                        gpsStatusWarning.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Without an activity nothing can be updated, so the task cancels its own
                    // timer.
                    LeaderMainFragment.this.locationTimer.cancel();
                }
            }
        }, 0, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only when registerGpsReceiver ran, which happens for non-leaders.
        if (gpsReceiver != null) {
            context.unregisterReceiver(gpsReceiver);
        }
    }

    /**
     * Package-private and created lazily by registerGpsReceiver.
     */
    GpsStatusReceiver gpsReceiver;
    private void registerGpsReceiver() {
        if (gpsReceiver == null) {
            gpsReceiver = new GpsStatusReceiver();
        }
        // Listens for the app's own "com.elrerel.gpsstate" broadcast.
        IntentFilter filter = new IntentFilter("com.elrerel.gpsstate");
        context.registerReceiver(gpsReceiver, filter);
    }

    /**
     * An inner class, so it can reach the fragment's banner view and locationManager directly.
     */
    public class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as false, which shows the banner when a
            // provider is enabled.
            boolean isPlugged = intent.getBooleanExtra("gpsstate", false);
            long time = PrefsUtil.getLongOr(context, "gps_time", -1);
            //30分钟之内，不再提示
            if (time != -1 && System.currentTimeMillis() - time < 1800000) {
                if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                    gpsStatusWarning.setVisibility(View.GONE);
                }
            } else {
                boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With a provider enabled, the banner follows the broadcast flag (true hides it,
                // false shows it); with no provider enabled, the banner is always shown.
                if (isGpsEnable || isNetEnable) {
                    if (isPlugged) {
                        if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                            gpsStatusWarning.setVisibility(View.GONE);
                        }
                    } else {
                        if (gpsStatusWarning.getVisibility() == View.GONE) {
                            gpsStatusWarning.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (gpsStatusWarning.getVisibility() == View.GONE) {
                        gpsStatusWarning.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
