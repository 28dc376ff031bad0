/*
 * Shows a tab bar whose tabs depend on the current user's action codes, and swaps child fragments
 * in the R.id.ll_containt container when a tab is chosen. onViewCreated adds the default child
 * page, builds the tabs with initTabs and registers a broadcast receiver for GPS state.
 * onTabSelected hides every child fragment, then shows or adds the one for the chosen title, sets
 * up the search bar for the two work-list tabs, and opens a browser page for the party-building
 * tab. While the fragment is resumed, a Timer polls network and location-provider state every 5
 * seconds and toggles two warning views. The GPS warning can be dismissed for 30 minutes through
 * the shared "gps_time" preference, which both the timer and the receiver read.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.WriteWorkExpActivity;
import com.elrerel.grid.bean.response.Config;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.MainActivityPresenter;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.NetworkUtil;
import com.elrerel.grid.util.PrefsUtil;
import com.solrozo.map.BaiduMapHelper;
import com.solrozo.webview.BrowserActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Of the three tab callbacks, only onTabSelected does any work; unselect and reselect are left
 * empty.
 */
public class MainTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;

    /**
     * Tabs are matched by their text against these entries, so the titles that initTabs gives new
     * tabs must equal them exactly.
     */
    private final String[] tabTitles = new String[] {
            "统计",
            "常用",
            "通知公告",
            "工作动态",
            "经验交流",
            "智慧党建" };

    /**
     * Cached references to child fragments. onTabSelected re-reads each one from the child
     * FragmentManager by tag, so these never hold a second copy of a page.
     */
    private MainFragment commonFragment;
    private StatisticsFragment statisticsFragment;
    private NoticeFragment noticeFragment;
    /**
     * Both pages use WorkListFragment. The experience page is told apart by the tag suffix "exp"
     * and by its isExp flag.
     */
    private WorkListFragment workExpFragment, workDynamicFragment;

    private EditText searchEdit;
    private Button searchButton;

    /**
     * Non-null only between startGpsTimer and onPause.
     */
    private Timer gpsTimer;
    private View netStatusWarning, gpsStatusWarning;
    private LocationManager locationManager;
    /**
     * Set once location has been started on the helper, so later ticks don't start it again. It is
     * cleared when no provider is enabled, so location restarts once one is.
     */
    private boolean mapStarted;

    /**
     * Position of the last selected tab other than the party-building tab. It defaults to the
     * first tab.
     */
    private int tabPosition = 0;

    /**
     * Latest search text, written by the watcher's onTextChanged and read in afterTextChanged.
     */
    private String searchKeyword = "";

    /**
     * Kept so a later setupSearchBar call can remove it before attaching a new watcher.
     */
    private TextWatcher searchWatcher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before the view exists, because both the timer and GpsStateReceiver query
        // providers through it.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return inflater.inflate(R.layout.fragment_main_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        netStatusWarning = view.findViewById(R.id.layout_net_status_warning);
        gpsStatusWarning = view.findViewById(R.id.layout_gps_status_warning);

        // Dismissing the warning stores the current time. Both the timer and the receiver then
        // keep the warning hidden for 30 minutes (1,800,000 ms) after it.
        gpsStatusWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsStatusWarning.setVisibility(View.GONE);
                PrefsUtil.putLong(context, "gps_time", System.currentTimeMillis());
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        searchEdit = (EditText) view.findViewById(R.id.work_exp_search);
        searchButton = (Button) view.findViewById(R.id.work_exp_searchBtn);
        // The search bar starts hidden; only the work-dynamics and experience tabs show it.
        setupSearchBar("gone");

        // No user yet (a token handed over on a phone with no earlier login): the common page
        // until the user info arrives.
        UserInfo currentUser = UserCache.getCurrentUser();
        // A null user and a null or empty code list both lead to the common page.
        List<String> actionCodes = currentUser == null ? null : currentUser.getActionCodes();
        if (actionCodes != null && !actionCodes.isEmpty()) {
            int statisticsIndex = actionCodes.indexOf("app_statistics");
            if (statisticsIndex != -1) {
                if (statisticsFragment == null) {
                    statisticsFragment = new StatisticsFragment();
                }
                // Looking the tag up first keeps a second instance from being added when the child
                // manager has restored its fragments. commitNow attaches the page before initTabs
                // runs.
                if (getChildFragmentManager().findFragmentByTag(StatisticsFragment.class.getName()) == null) {
                    getChildFragmentManager().beginTransaction().add(
                            R.id.ll_containt,
                            statisticsFragment,
                            statisticsFragment.getClass().getName())
                            .commitNow();
                } else {
                    statisticsFragment = (StatisticsFragment) getChildFragmentManager().findFragmentByTag(StatisticsFragment.class.getName());
                }
            } else {
                if (commonFragment == null) {
                    commonFragment = new MainFragment();
                }
                if (getChildFragmentManager().findFragmentByTag(MainFragment.class.getName()) == null) {
                    getChildFragmentManager().beginTransaction().add(
                            R.id.ll_containt,
                            commonFragment,
                            commonFragment.getClass().getName())
                            .commitNow();
                } else {
                    commonFragment = (MainFragment) getChildFragmentManager().findFragmentByTag(MainFragment.class.getName());
                }
            }
        } else {
            if (commonFragment == null) {
                commonFragment = new MainFragment();
            }
            if (getChildFragmentManager().findFragmentByTag(MainFragment.class.getName()) == null) {
                getChildFragmentManager().beginTransaction().add(
                        R.id.ll_containt,
                        commonFragment,
                        commonFragment.getClass().getName())
                        .commitNow();
            } else {
                commonFragment = (MainFragment) getChildFragmentManager().findFragmentByTag(MainFragment.class.getName());
            }
        }
        // The tab listener is attached inside initTabs, so the first tab added there triggers
        // onTabSelected.
        initTabs();
        registerGpsReceiver();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏全部Fragment
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            if (!fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    transaction.hide(fragment);
                }
            }
        }

        // Selecting the party-building tab never updates tabPosition. onResume then moves the
        // selection back to the last other tab recorded here.
        if(!TextUtils.equals(tab.getText(), tabTitles[5]))
            tabPosition = tab.getPosition();

        // Branches compare tab text, not position, because positions shift with permissions. For
        // example, without the statistics tab, the common tab sits at position 0.
        if (TextUtils.equals(tab.getText(), tabTitles[0])) {
            setupSearchBar("gone");
            statisticsFragment = (StatisticsFragment) fragmentManager.findFragmentByTag(StatisticsFragment.class.getName());
            if (statisticsFragment == null) {
                statisticsFragment = new StatisticsFragment();
            }
            if (!statisticsFragment.isAdded()) {
                transaction.add(R.id.ll_containt, statisticsFragment, statisticsFragment.getClass().getName());
            }
            transaction.show(statisticsFragment);
        } else if (TextUtils.equals(tab.getText(), tabTitles[1])) {
            setupSearchBar("gone");
            commonFragment = (MainFragment) fragmentManager.findFragmentByTag(MainFragment.class.getName());
            if (commonFragment == null) {
                commonFragment = new MainFragment();
            }
            if (!commonFragment.isAdded()) {
                transaction.add(R.id.ll_containt, commonFragment, commonFragment.getClass().getName());
            }
            transaction.show(commonFragment);
        } else if (TextUtils.equals(tab.getText(), tabTitles[2])) {
            setupSearchBar("gone");
            noticeFragment = (NoticeFragment) fragmentManager.findFragmentByTag(NoticeFragment.class.getName());
            if (noticeFragment == null) {
                noticeFragment = new NoticeFragment();
            }
            // 通知公告
            if (!noticeFragment.isAdded()) {
                transaction.add(R.id.ll_containt, noticeFragment, noticeFragment.getClass().getName());
            }
            transaction.show(noticeFragment);
        } else if (TextUtils.equals(tab.getText(), tabTitles[3])) {
            setupSearchBar("gone");
            workDynamicFragment = (WorkListFragment) fragmentManager.findFragmentByTag(WorkListFragment.class.getName());
            if (workDynamicFragment == null) {
                workDynamicFragment = new WorkListFragment();
            }
            // 工作动态
            if (!workDynamicFragment.isAdded()) {
                transaction.add(R.id.ll_containt, workDynamicFragment, workDynamicFragment.getClass().getName());
            }
            transaction.show(workDynamicFragment);
            // The "gone" call above cleared any old text. This call then shows the bar with the
            // "write dynamic" button label.
            setupSearchBar("");
        } else if (TextUtils.equals(tab.getText(), tabTitles[4])) {
            setupSearchBar("gone");
            // The "exp" suffix keeps this page's tag distinct from the work-dynamics page, which
            // uses the bare class name.
            workExpFragment = (WorkListFragment) fragmentManager.findFragmentByTag(WorkListFragment.class.getName() + "exp");
            if (workExpFragment == null) {
                workExpFragment = new WorkListFragment();
                // The flag is set only on a new instance; an instance restored by tag is used as
                // found.
                workExpFragment.isExp = true;
            }
            // 经验交流
            if (!workExpFragment.isAdded()) {
                transaction.add(R.id.ll_containt, workExpFragment, workExpFragment.getClass().getName()+"exp");
            }
            transaction.show(workExpFragment);
            setupSearchBar("isExp");
        } else if (TextUtils.equals(tab.getText(), tabTitles[5])) {
            setupSearchBar("gone");
            // 跳转到智慧党建组件
            if (getActivity() != null) {
                Config config = ((MainActivity) getActivity()).getConfig();
                MainActivityPresenter presenter = (MainActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(getActivity());
                if (config != null) {
                    if (presenter != null) {
                        String url = presenter.findSmartPartyUrl(config);
                        if (!TextUtils.isEmpty(url)) {
                            BrowserActivity.start(getActivity(), "智慧党建", url, 2, true);
                        } else {
                            presenter.fetchConfig();
                        }
                    }
                } else {
                    // 主动请求配置信息
                    if (presenter != null) {
                        presenter.fetchConfig();
                    }
                }

            }
        }
        // State loss is allowed so that a selection made after the state is saved does not throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This only works together with onTabSelected, which never records the party-building
        // tab. Resuming on that tab re-selects the earlier remembered tab.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if(selectedTab != null && TextUtils.equals(selectedTab.getText(), tabTitles[5])){
            // Example: the user was on position 2, then opened the party-building tab. On resume,
            // tab 2 is selected and its page is shown.
            tabLayout.getTabAt(tabPosition).select();
        }
        // The timer is started here and cancelled in onPause, so polling only runs while the
        // fragment is visible.
        startGpsTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field lets startGpsTimer and the timer task tell a stopped timer from a
        // running one.
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer = null;
        }
    }


    public void setupSearchBar(String type) {
        // "gone" hides the bar. Any other value shows it, and "isExp" also switches the button to
        // writing an experience entry.
        if(type.equals("gone")){
            searchEdit.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            // Clearing the text fires any attached watcher. onTextChanged sets searchKeyword to
            // "", and afterTextChanged skips the forward because the text is empty.
            searchEdit.setText("");
        }else{
            searchEdit.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            // Removing the previous watcher keeps a single listener on the field across repeated
            // calls.
            if (searchWatcher != null) {
                searchEdit.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchKeyword = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String searchKey = s.toString();
                    // Only non-empty text is forwarded, and only to the work-dynamics page.
                    if(!searchKey.equals("")){
                        if (workDynamicFragment != null) {
                            workDynamicFragment.setKeyword(searchKeyword);
                        }
                    }
                }
            };
            searchEdit.addTextChangedListener(searchWatcher);
            // The button label and the intent extra both follow the type passed to this call,
            // which the click listener captures.
            if(type.equals("isExp")){
                searchButton.setText("写经验");
            }else{
                searchButton.setText("写动态");
            }
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent writeExp = new Intent(getActivity(),WriteWorkExpActivity.class);
                    // WriteWorkExpActivity gets "isExp" = true only from the experience tab;
                    // otherwise no extra is set.
                    if(type.equals("isExp")){
                        writeExp.putExtra("isExp",true);
                    }
                    startActivity(writeExp);
                }
            });
        }
    }

    /**
     * Rebuilds the tabs from scratch. With no current user it does nothing, leaving the tabs as
     * they were.
     */
    public void initTabs() {
        UserInfo currentUser = UserCache.getCurrentUser();
        if (currentUser != null) {
            List<String> actionCodes = currentUser.getActionCodes();
            // Removing, then re-adding the listener keeps repeated calls from registering it
            // twice. Because it is attached before any addTab, selecting the first new tab fires
            // onTabSelected.
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(this);
            tabLayout.addOnTabSelectedListener(this);
            if (actionCodes != null && !actionCodes.isEmpty()) {
                int statisticsIndex = actionCodes.indexOf("app_statistics");
                int partyIndex      = actionCodes.indexOf("party_building");
                int announcementIndex = actionCodes.indexOf("announcement");
                int dynamicsIndex = actionCodes.indexOf("work_dynamics");
                int expIndex = actionCodes.indexOf("exper_exchange");

                // Example: codes ["work_dynamics", "app_statistics"] give the tabs statistics,
                // common and work dynamics, in that fixed order. The order of the codes in the
                // list does not matter.
                if (statisticsIndex != -1) {
                    // 如果有统计权限，默认显示统计内容
                    tabLayout.addTab(tabLayout.newTab().setText("统计"));
                    tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
                } else {
                    // 默认显示常用
                    tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
                }
                if (announcementIndex != -1) {
                    tabLayout.addTab(tabLayout.newTab().setText("通知公告"));
                }
                if (dynamicsIndex != -1) {
                    tabLayout.addTab(tabLayout.newTab().setText("工作动态"));
                }
                if (expIndex != -1) {
                    tabLayout.addTab(tabLayout.newTab().setText("经验交流"));
                }
                if (partyIndex != -1) {
                    tabLayout.addTab(tabLayout.newTab().setText("智慧党建"));
                }
            } else {
                // Codes that are null or empty give only the common tab.
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
            }
        }
    }

    /**
     * Null until the common page has been created, either in onViewCreated or by selecting its
     * tab.
     */
    public MainFragment getMainFragment() {
        return commonFragment;
    }

    public void startGpsTimer() {
        // Any previous timer is cancelled, so repeated calls leave only one running.
        if (gpsTimer != null) {
            gpsTimer.cancel();
        }
        gpsTimer = new Timer();
        // The task runs at once, then every 5000 ms, on the Timer's own thread. It skips ticks
        // while the fragment is not resumed.
        gpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isResumed()) {
                    if (getActivity() != null) {
                        // Views may only be changed on the main thread, so each check is posted to
                        // it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 每5秒刷新一次GPS和网络状态
                                netStatusWarning.setVisibility(NetworkUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
                                long lastTime = PrefsUtil.getLongOr(context, "gps_time", -1);
                                // Example: dismissed at 10:00. Ticks before 10:30 keep the warning
                                // hidden; later ticks check the providers again.
                                if (lastTime != -1 && System.currentTimeMillis() - lastTime < 30 * 60 * 1000) {
                                    if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                                        gpsStatusWarning.setVisibility(View.GONE);
                                    }
                                } else {
                                    boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//gps定位
                                    boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位
                                    Logger.log("gps:-----------" + isGps + "-----------network:-----------" + isNetwork);
                                    if (isGps || isNetwork) {
                                        // With a provider enabled the warning is never shown here;
                                        // it is only hidden once a location has arrived.
                                        if (!mapStarted) {
                                            BaiduMapHelper.getInstance(context).startLocation();
                                            mapStarted = true;
                                        }
                                        // A location recorded in the last 120,000 ms (2 minutes)
                                        // counts as working and hides the warning.
                                        if ((System.currentTimeMillis() - LocationState.lastLocationTime) <= 120000) {
                                            if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                                                gpsStatusWarning.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // No provider is enabled, so location is marked stopped
                                        // and the warning is shown.
                                        mapStarted = false;
                                        if (gpsStatusWarning.getVisibility() == View.GONE) {
                                            gpsStatusWarning.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            }
                        });
                    } else {
                        // With no activity to post to, the timer stops itself.
                        gpsTimer.cancel();
                    }
                }
            }
        }, 0, 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerGpsReceiver, called from onViewCreated.
        if (gpsReceiver != null) {
            context.unregisterReceiver(gpsReceiver);
        }
    }

    /**
     * Created once and reused by every registerGpsReceiver call.
     */
    GpsStateReceiver gpsReceiver;

    private void registerGpsReceiver() {
        if (gpsReceiver == null) {
            gpsReceiver = new GpsStateReceiver();
        }
        // Only broadcasts with this action reach the receiver.
        IntentFilter gpsFilter = new IntentFilter("com.elrerel.gpsstate");
        context.registerReceiver(gpsReceiver, gpsFilter);
    }

    /**
     * Listens for "com.elrerel.gpsstate". When a provider is enabled, the "gpsstate" extra decides
     * whether the warning is shown. With no provider enabled, the warning is always shown unless
     * it was dismissed in the last 30 minutes.
     */
    public class GpsStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false. Outside the 30-minute dismissal, with a provider
            // enabled, such a broadcast shows the warning.
            boolean gpsContained = intent.getBooleanExtra("gpsstate", false);
            long lastTime = PrefsUtil.getLongOr(context, "gps_time", -1);
            if (lastTime != -1 && System.currentTimeMillis() - lastTime < 30 * 60 * 1000) {
                if (gpsStatusWarning.getVisibility() == View.VISIBLE) {
                    gpsStatusWarning.setVisibility(View.GONE);
                }
            } else {
                boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//gps定位
                boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位
                if (isGps || isNetwork) {
                    if (gpsContained) {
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
