/*
 * Runs the home screen as five bottom tabs. Positions 0, 1, 3 and 4 swap fragments inside
 * R.id.ll_fragment by hiding every added fragment and showing the chosen one. Position 2 instead
 * opens FactActivity for a result and returns to the previous tab when it comes back. A
 * full-window overlay view, drawn with a MaskDrawable built from the current user's name, sits on
 * the decor view on every tab except the first. Token handling, unread counts, user info and read
 * marks go through a MainActivityPresenter, which is registered in attachBaseContext and looked up
 * by getMainPresenter. Push broadcasts, push intents arriving in onNewIntent and the version check
 * all feed the same tab, badge and popup state.
 */
package com.elrerel.grid.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.Config;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.bean.response.Version;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.MainFragment;
import com.elrerel.grid.fragment.MainTabFragment;
import com.elrerel.grid.fragment.MessageFragment;
import com.elrerel.grid.fragment.MyFragment;
import com.elrerel.grid.fragment.RankingFragment;
import com.elrerel.grid.presenter.activity.MainActivityPresenter;
import com.elrerel.grid.receiver.ActionReceiver;
import com.elrerel.grid.receiver.WorkTrackTimingReceiver;
import com.elrerel.grid.util.ApkDownloader;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.MaskDrawable;
import com.solrozo.map.track.manager.TrackingManager;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Tab positions are fixed by the order of addItem calls in initView: 0 home, 1 messages, 2
     * event action, 3 statistics, 4 mine.
     */
    private BottomNavigationBar bottomBar;
    private MainTabFragment homeFragment;
    private MessageFragment messageFragment;
    public MyFragment mineFragment;
    private RankingFragment statisticsFragment;
    /**
     * When true, onResume asks mineFragment to reload its data.
     */
    public boolean needRefresh = false;
    /**
     * Right toolbar button; onTabSelected makes it visible only on the messages tab.
     */
    private Button readAllButton;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    private Config config;
    /**
     * Last fragment tab shown; it is never 2, because the event tab returns early. It is saved
     * under "index" and reselected when FactActivity returns.
     */
    private int currentTab;
    private ViewGroup contentRoot;
    /**
     * Only one popup is kept; an earlier one is dismissed before being replaced, and the current
     * one is dismissed in onDestroy.
     */
    private PopupWindow updatePopup;
    /**
     * Set by checkVersion; while its isNeedUpdate is true, dispatchTouchEvent swallows every touch
     * on this window.
     */
    private Version version;
    /**
     * Time of the last back press that showed the exit hint, used for the 2000 ms double-press
     * exit.
     */
    private long lastBackTime = 0;
    /**
     * Full-screen view attached to the decor view for every tab but 0; refreshMain swaps in a new
     * instance when the user changes.
     */
    private View overlayView;

    /**
     * 消息未读数
     */
    private TextBadgeItem messageBadge;

    //推送更新监听
    private ActionReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any onTabSelected call, since that method dereferences overlayView and
        // restoreTabState may call it.
        initOverlay();
        setContentView(R.layout.activity_main);

        initHead();
        initView();

        // Runs after initView because the restore branch uses bottomBar.
        restoreTabState(savedInstanceState);
        //初始化token问题处理
        getMainPresenter().handleLoginToken();

        //未读消息数监听
        updateReceiver = ActionReceiver.register(this, "com.elrerel.grid.push.update", new ActionReceiver.ReceiverCallback() {
            // On a push update broadcast, the message list is refreshed only while the messages
            // tab is selected, but the unread count is refetched every time.
            @Override
            public void onReceive2(Context context, Intent intent) {
                if (bottomBar.getCurrentSelectedPosition() == 1 &&
                        messageFragment != null) {
                    messageFragment.refresh();
                }
                refreshData();
            }
        });

        //绑定用户id到推送平台
        if (BaseApp.getInstance().getMapHelper() != null && UserCache.getCurrentUser() != null) {
            // Binding the account and starting the track timing happen only when both the map
            // helper and a current user exist.
            BaseApp.getInstance().getMapHelper().bindAccount(UserCache.getCurrentUser().getAccount());
            // 启动上报工作轨迹服务
           TrackingManager.startTiming(this, WorkTrackTimingReceiver.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released here, and a visible update popup is
        // closed so it does not outlive the activity.
        ActionReceiver.unregister(this, updateReceiver);
        if (updatePopup != null) {
            updatePopup.dismiss();
        }
    }

    @Override
    public void initHead() {
        setLeftNavigationGone();
        getCenterTextView().setText(getResources().getText(R.string.AppName));
        getCenterTextView().setTextColor(Color.WHITE);

        // The button starts GONE. onTabSelected later switches it between VISIBLE and INVISIBLE,
        // and never back to GONE.
        readAllButton = getRightButton1();
        readAllButton.setText("全部已读");
        readAllButton.setTextSize(12);
        readAllButton.setVisibility(View.GONE);
        readAllButton.setTextColor(Color.WHITE);
        readAllButton.setBackgroundColor(Color.TRANSPARENT);
        readAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message fragment exists only after tab 1 has been shown once; before that
                // the click does nothing.
                if (messageFragment != null) {
                    messageFragment.reloadData();
                }
            }
        });
    }

    /**
     * On a fresh start, only the home fragment is added, tagged with its class name. On
     * recreation, the saved index (default 0) is applied to the bar with its callback suppressed
     * (false), then onTabSelected is called directly so the restored fragments are found by tag
     * and shown.
     */
    private void restoreTabState(Bundle savedInstanceState) {
        //处理后台进程被杀掉,fragment重缓存的问题
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (homeFragment == null) {
                homeFragment = new MainTabFragment();
            }
            transaction.add(R.id.ll_fragment, homeFragment, homeFragment.getClass().getName());
            transaction.commit();
        } else {
            int index = savedInstanceState.getInt("index", 0);
            bottomBar.selectTab(index, false);
            //获取已经保存的fragment
            onTabSelected(index);
        }
    }

    @Override
    public void initView() {
        // The window's root view later anchors the update popup.
        contentRoot = (ViewGroup) findViewById(android.R.id.content).getRootView();

        bottomBar = (BottomNavigationBar) findViewById(R.id.bottomNavigationBar);
        bottomBar.setMode(1);
        bottomBar.setTabSelectedListener(this);
        bottomBar.setActiveColor(R.color.blue_click);
        bottomBar.setBackgroundStyle(1);
        // Any existing items are removed first, so the items below are the bar's only items.
        bottomBar.clearAll();

        // The unread badge stays hidden until updateMessageBadge gets a nonzero count, and it
        // stays visible while its tab is selected.
        messageBadge = new TextBadgeItem()
                .setBorderWidth(1).setBackgroundColorResource(R.color.colorAccent)
                .setBorderColorResource(R.color.colorAccent)
                .setHideOnSelect(false);
        messageBadge.hide();
        ShapeBadgeItem bottomStyle = new ShapeBadgeItem()
                .setShapeColorResource(R.color.colorAccent)
                .setSizeInDp(this, 8, 8)
                .setShape(0)
                .setHideOnSelect(true);

        // Position 2 gets only a transparent icon and no inactive icon.
        bottomBar.addItem(new BottomNavigationItem(R.mipmap.home_d, "首页").setInactiveIconResource(R.mipmap.home))
                .addItem(new BottomNavigationItem(R.mipmap.message_d, "消息").setInactiveIconResource(R.mipmap.message).setBadgeItem(messageBadge))
                .addItem(new BottomNavigationItem(R.drawable.transparent, "事件"))
                .addItem(new BottomNavigationItem(R.mipmap.rank_d, "统计").setInactiveIconResource(R.mipmap.rank))
                .addItem(new BottomNavigationItem(R.mipmap.my_d, "我的").setInactiveIconResource(R.mipmap.my))
                .setFirstSelectedPosition(0)
                .initialise();

        //bottomBar悬浮按钮
        final ImageView iv_fact = (ImageView) findViewById(R.id.iv_fact);
        // Raising translationZ to 120 pixels makes this view draw above sibling views with lower
        // z.
        ViewCompat.setTranslationZ(iv_fact, 120);
    }

    @Override
    public void onTabSelected(int position) {
        // INVISIBLE rather than GONE keeps the button's space in the toolbar on the other tabs.
        if (position == 1) {
            readAllButton.setVisibility(View.VISIBLE);
        } else {
            readAllButton.setVisibility(View.INVISIBLE);
        }

        // The overlay is appended as the topmost child of the decor view on tabs 1 to 4 and
        // removed on tab 0. The getParent checks keep it from being added twice or removed when
        // absent.
        ViewGroup vp = (ViewGroup) getWindow().getDecorView();
        if (position == 0) {
            if (overlayView.getParent() != null) {
                vp.removeView(overlayView);
            }
        } else {
            if (overlayView.getParent() == null) {
                vp.addView(overlayView, vp.getChildCount());
            }
        }

        // currentTab is deliberately left unchanged, so onActivityResult can return to the tab
        // that was showing before.
        if (position == 2) {
            startActivityForResult(new Intent(MainActivity.this, FactActivity.class), 222);
        } else {
            currentTab = position;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Every fragment the support manager holds is hidden first, so only the fragment shown
            // below stays visible.
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    ft.hide(fragment);
                }
            }

            switch (position) {
                case 0:
                    setToolbarVisibility(View.VISIBLE);
                    if (homeFragment == null) {
                        //先读。
                        homeFragment = (MainTabFragment) fm.findFragmentByTag(MainTabFragment.class.getName());

                        if (homeFragment == null) {
                            homeFragment = new MainTabFragment();
                        }

                        if (!homeFragment.isAdded()) {
                            ft.add(R.id.ll_fragment, homeFragment, homeFragment.getClass().getName());
                        }

                    }
                    ft.show(homeFragment);
                    getCenterTextView().setText(getResources().getText(R.string.AppName));
                    break;
                case 1:
                    setToolbarVisibility(View.VISIBLE);
                    if (messageFragment == null) {
                        messageFragment = (MessageFragment) fm.findFragmentByTag(MessageFragment.class.getName());
                        if (messageFragment == null) {
                            messageFragment = new MessageFragment();
                        }

                        if (!messageFragment.isAdded()) {
                            ft.add(R.id.ll_fragment, messageFragment, messageFragment.getClass().getName());
                        }
                    }
                    ft.show(messageFragment);
                    getCenterTextView().setText("消息");
                    break;
                case 3:
                    // The statistics tab hides the toolbar and calls loadPage every time it is
                    // selected, not only on creation.
                    setToolbarVisibility(View.GONE);
                    if (statisticsFragment == null) {
                        statisticsFragment = (RankingFragment) fm.findFragmentByTag(RankingFragment.class.getName());
                        if (statisticsFragment == null) {
                            statisticsFragment = new RankingFragment();
                        }
                        if (!statisticsFragment.isAdded()) {
                            ft.add(R.id.ll_fragment, statisticsFragment, statisticsFragment.getClass().getName());
                        }
                    }
                    ft.show(statisticsFragment);
                    getCenterTextView().setText("统计");
                    statisticsFragment.loadPage();
                    break;

                case 4:
                    setToolbarVisibility(View.VISIBLE);
                    if (mineFragment == null) {
                        mineFragment = (MyFragment) fm.findFragmentByTag(MyFragment.class.getName());
                        if (mineFragment == null) {
                            mineFragment = new MyFragment();
                        }
                        if (!mineFragment.isAdded()) {
                            ft.add(R.id.ll_fragment, mineFragment, mineFragment.getClass().getName());
                        }
                    }
                    ft.show(mineFragment);
                    getCenterTextView().setText("我的");
                    break;
            }
            // This may run after the instance state is saved, for example from restoreTabState or
            // onActivityResult, where a plain commit would throw. Such a transaction can be lost
            // if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers the presenter before onCreate, so the getMainPresenter calls there find it.
        ActivityLifecycleDispatcher.registerActivityCallback(this, MainActivityPresenter.class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads store currentTab under "index", the key restoreTabState reads.
        outState.putInt("index", currentTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", currentTab);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the hint and records t; a second press at t+1500 exits,
        // while one at t+2500 shows the hint again and records the new time.
        if ((System.currentTimeMillis() - lastBackTime) < 2000) {
            super.onBackPressed();
            // The app-wide exit runs after the default back handling has finished this activity.
            BaseApp.getInstance().exitApp();
        } else {
            ToastUtil2.showToast(this, "再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 222 is handled whatever the result code, even after a cancel; other requests
        // fall through the switch and do nothing.
        if (resultCode == RESULT_OK || requestCode == 222) {
            switch (requestCode) {
                case 222:
                    // onTabSelected is rerun for the previous tab to re-show its fragment and
                    // overlay, and the bar highlight is moved back off position 2.
                    onTabSelected(currentTab);
                    bottomBar.selectTab(currentTab);
                    break;
            }

        }
    }

    /**
     * 更新消息数
     */
    public void updateMessageBadge(int count) {
        // Example: 150 shows "99+", 7 shows "7", and 0 hides the badge.
        if (count != 0) {
            messageBadge.show();
            messageBadge.show();
            messageBadge.setHideOnSelect(false);
            if (count > 99) {
                messageBadge.setText("99+");
            } else {
                messageBadge.setText(count + "");
            }
        } else {
            messageBadge.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, including right after onCreate. The mine
        // tab reloads only when needRefresh is set, but the home feed, unread count and live-login
        // check refresh every time.
        if (mineFragment != null && needRefresh) {
            mineFragment.loadData();
        }

        if(homeFragment != null){
            MainFragment mainFragment = homeFragment.getMainFragment();
            if(mainFragment != null) {
                mainFragment.refreshData();
            }
        }

        refreshData();
        getMainPresenter().ensureLiveLogin();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);

        //转角色设置
        boolean change_sales = intent.getBooleanExtra("changeRole", false);
        // A role change only refetches user info and returns, skipping push routing and token
        // handling.
        if (change_sales) {
            //刷新用户信息
            getMainPresenter().fetchUserInfo();
            return;
        }

        //推送设置
        handlePushIntent(intent);

        String token2 = intent.getStringExtra("token");
        // A non-empty token extra goes through login token handling; otherwise the home content is
        // refreshed in place.
        if (!TextUtils.isEmpty(token2)) {
            getMainPresenter().handleLoginToken();
        } else {
            refreshMain();
        }
        Logger.log("--------------mainActivity onNewIntent--------------" + token2 +
                "--------------" + BaseApp.getInstance().getToken2());
    }

    /**
     * Rebuilds the home tabs and reloads the main feed. If the overlay is attached, it is replaced
     * by a fresh view whose mask uses the current user's name, so here a current user must exist.
     */
    public void refreshMain() {
        if (homeFragment != null) {

            homeFragment.initTabs();
            MainFragment mainFragment = homeFragment.getMainFragment();
            if(mainFragment != null) {
                mainFragment.refreshActions();
                mainFragment.setRefreshing(true);
                mainFragment.refreshData();
            }

            if (overlayView.getParent() != null) {
                ViewGroup vp = (ViewGroup) getWindow().getDecorView();
                vp.removeView(overlayView);
                overlayView = new View(this);
                overlayView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                overlayView.setBackground(new MaskDrawable(UserCache.getCurrentUser().getUserName()));
                vp.addView(overlayView, vp.getChildCount());
            }
        }
    }

    /**
     * The view is created only once, but its background is reset on each call. With no user or
     * user name, the view keeps any previous background or has none.
     */
    public void initOverlay() {
        if (overlayView == null) {
            overlayView = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            overlayView.setLayoutParams(params);
        }

        UserInfo currentUser = UserCache.getCurrentUser();
        if (currentUser != null && currentUser.getUserName() != null) {
            //设置遮罩层
            overlayView.setBackground(new MaskDrawable(currentUser.getUserName()));
        }
    }

    /**
     * Only intents with push=true are handled. The bar switches to messages with its callback,
     * then a detail screen chosen by "type" opens with "bId" as its id extra; types not listed
     * open nothing.
     */
    private void handlePushIntent(Intent intent) {
        //推送设置
        if (intent != null && intent.getBooleanExtra("push", false)) {
            //选择消息栏
            String type = intent.getStringExtra("type");
            String bId = intent.getStringExtra("bId");
            String id = intent.getStringExtra("id");
            bottomBar.selectTab(1, true);

            if ((TextUtils.equals(type, "event-todo") || TextUtils.equals(type, "event-qzreport") ||
                    TextUtils.equals(type, "event-pass") || (TextUtils.equals(type, "event-yanqi")))) {
                //事件处理流程
                Intent intent1 = new Intent(this, TodoDetailActivity.class);
                intent1.putExtra("id", bId);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "workdynamic")) {
                Intent intent1 = new Intent(this, WorkExpDetailActivity.class);
                intent1.putExtra("id", bId);
                intent1.putExtra("isExp", false);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "announcement")) {
                Intent intent1 = new Intent(this, NoticeDetailActivity.class);
                intent1.putExtra("id", bId);
                intent1.putExtra("isMessage", true);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "workexperience")) {
                Intent intent1 = new Intent(this, WorkExpDetailActivity.class);
                intent1.putExtra("id", bId);
                intent1.putExtra("isExp", true);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "worklog")) {
                Intent intent1 = new Intent(this, WorkLogDetailActivity.class);
                intent1.putExtra("id", bId);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "check-todo")) {
                //待整改
                Intent intent1 = new Intent(context, ScreenNoFinishActivity.class);
                intent1.putExtra("id", bId);
                startActivity(intent1);
            } else if (TextUtils.equals(type, "check-done")) {
                Intent intent1 = new Intent(context, ScreenDetailActivity.class);
                intent1.putExtra("id", bId);
                startActivity(intent1);
            }else if(TextUtils.equals(type, "workCountWarn")){
                //工作量统计页
                onTabSelected(3);
            }

            //标记消息已读
            getMainPresenter().markAsRead(id);
        }
    }

    public void refreshData() {
        getMainPresenter().fetchUnreadCount();
    }

    /**
     * Looks up the presenter registered for this activity. If there is none, it registers a
     * MainActivityPresenter and looks it up again.
     */
    public MainActivityPresenter getMainPresenter() {
        MainActivityPresenter presenter6 = (MainActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter6 == null) {
            ActivityLifecycleDispatcher.registerActivityCallback(this, MainActivityPresenter.class.getName());
            presenter6 = (MainActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        }
        return presenter6;
    }

    /**
     * 获取版本号
     */
    public String getVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "未知版本号";
        }
        return versionName;
    }

    public void checkVersion(Version version) {
        // The version is stored before comparing, so dispatchTouchEvent and openUpdateLink use it
        // whether or not the popup appears.
        this.version = version;
        try {
            String nextVersionName = version.getLatestVersion();
            String currentVersionName = getVersionName();

            if (compareVersionNames(nextVersionName, currentVersionName) > 0) {
                showUpdateDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric segments, counting a missing segment as 0. For example,
     * "1.10" against "1.9" gives 10 > 9, so 1, and "2.0" against "2" gives 0. A segment that is
     * not a number throws NumberFormatException.
     */
    private int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The popup is 90% of the display width and 70% of its height, and the window is dimmed to 0.4
     * in every case. Under a forced update, the popup cannot be dismissed by tapping and keeps its
     * hint. Otherwise, a tap on the content or outside dismisses it, and its dismiss listener
     * restores alpha 1.0.
     */
    private void showUpdateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.check_version, null, false);

        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        Button bt_update = (Button) view.findViewById(R.id.bt_update);

        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdateLink(MainActivity.this.context, "com.example.grid");
            }
        });

        tv_version.setText(version.getNextVersion());
        tv_content.setText(version.getDescription());

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // Any popup still on screen is closed first, so two update dialogs never stack.
        if (updatePopup != null) {
            if (updatePopup.isShowing()) {
                updatePopup.dismiss();
            }
        }

        updatePopup = new PopupWindow(view, (int) (width * 0.90), (int) (height * 0.70), true);
        if (version.isNeedUpdate()) {
            updatePopup.setFocusable(false);
            updatePopup.setBackgroundDrawable(new BitmapDrawable());
            updatePopup.setOutsideTouchable(false);
        } else {
            tv_hint.setVisibility(View.GONE);

            updatePopup.setFocusable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePopup.dismiss();
                }
            });

            updatePopup.setOutsideTouchable(true);
            updatePopup.setBackgroundDrawable(new BitmapDrawable());
            updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1.0f);
                }
            });
        }

        if (contentRoot != null) {
            Logger.log("-----------------------showAtLocation-----------------------");
            if (!isFinishing()) {
                // Posting defers showAtLocation until contentRoot is attached and has a window
                // token. If the activity is finishing or contentRoot is null, nothing is shown,
                // but the dim below still applies.
                contentRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
                    }
                });
            }
        }
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.4f);
    }

    /**
     * For an address ending in "#apk", those four characters are cut off, so "a/b#apk" becomes
     * "a/b". An existing file at ApkDownloader.apkPath is installed; otherwise the apk is
     * downloaded, with the flag true only when apkPath is set. Any other address opens through
     * ACTION_VIEW, and an ActivityNotFoundException is only logged.
     */
    public void openUpdateLink(Context context, String packageName) {
        if (version != null && !TextUtils.isEmpty(version.getAddress())) {
            // 特殊下载
            if (version.getAddress().contains("#") && version.getAddress().endsWith("#apk")) {
                //apk下载
                String filePath = ApkDownloader.apkPath;
                String downloadurl = version.getAddress();
                downloadurl = downloadurl.substring(0, downloadurl.length() - 4);//truim #apk

                if (filePath != null) {
                    if (new File(filePath).exists()) {
                        ApkDownloader.install(filePath);
                    } else {
                        ApkDownloader.download(downloadurl, "grid.apk", true);
                    }
                } else {
                    ApkDownloader.download(downloadurl, "grid.apk", false);
                }
            } else {
                Uri uri = Uri.parse(version.getAddress());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch on this activity's window while an update is forced.
        // The PopupWindow is a separate window, so its update button still receives taps.
        if (version != null && version.isNeedUpdate()) {
            return false;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
    /**
     * Moves the bar selection to the statistics tab at position 3.
     */
    public void showStatisticsTab(int position){
        bottomBar.selectTab(3);
    }
}
