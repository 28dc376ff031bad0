package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.grid.activity.ApplyActivity;
import com.elrerel.grid.activity.ChangeRoleActivity;
import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.ManageGridActivity;
import com.elrerel.grid.activity.TodoActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.ApkDownloader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class HomeJobsTest extends ServerCase {

    @Test
    public void j09SwitchRole() {
        ActivityController<MainActivity> home = openHome("zhangwei");
        MainActivity main = home.get();
        bottomTab(main, 4).performClick();
        waitUntil("我的 filled in", () -> "网格员".equals(text(main, R.id.post)));
        assertEquals("张伟", text(main, R.id.name));
        assertEquals("城东街道第一网格:", text(main, R.id.department));
        // 管辖网格, which nothing starts, lists the account's users by name
        ManageGridActivity grids = Robolectric.buildActivity(ManageGridActivity.class).setup().get();
        settle(grids);
        ListView users = (ListView) grids.findViewById(R.id.listView);
        assertEquals("城东街道第一网格 网格员", ((TextView) users.getChildAt(0)).getText().toString());
        assertEquals("城东街道 街道管理员", ((TextView) users.getChildAt(1)).getText().toString());
        settle(main);
        View changeRole = main.findViewById(R.id.change_role);
        assertEquals(View.VISIBLE, changeRole.getVisibility());
        changeRole.performClick();

        Intent started = nextStarted();
        assertEquals(ChangeRoleActivity.class.getName(), started.getComponent().getClassName());
        ChangeRoleActivity roles = Robolectric.buildActivity(ChangeRoleActivity.class, started).setup().get();
        confirmRole(roles, 1);
        assertEquals("切换为城东街道 街道管理员", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        Intent back = nextStarted();
        assertTrue(back.getBooleanExtra("changeRole", false));
        // the running home screen takes the intent (onNewIntent) rather than a new one starting
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activityInfo(back).launchMode);
        assertEquals("zhangwei_jd", server.lastCall("/zhzlApp/accountUsers/changeAccountUser").params.get("userId"));
        home.newIntent(back);
        waitUntil("the other role's user", () -> "zhangwei_jd".equals(UserCache.getCurrentUser().getUserId()));
        settle(main);
        assertEquals("街道管理员", ((TextView) main.findViewById(R.id.post)).getText().toString());
        assertEquals("统计", ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).getText());
    }

    @Test
    public void j09RoleRulesAndRefusal() {
        // picking the role already in use asks the server nothing
        openHome("zhangwei");
        ChangeRoleActivity roles = Robolectric.buildActivity(ChangeRoleActivity.class).setup().get();
        confirmRole(roles, 0);
        assertNull(server.lastCall("/zhzlApp/accountUsers/changeAccountUser"));

        // the server refuses a role the account no longer holds: its message is shown, nothing starts
        server.store.find("users", "userId", "zhangwei").put("accountUsers", new ArrayList<>());
        confirmRole(roles, 1);
        assertEquals("无此角色", waitForToast());
        assertNull(shadowOf(BaseApp.getInstance()).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j09OneRoleOffersNoSwitch() {
        List<Object> accounts = (List<Object>) server.store.find("users", "userId", "zhangwei").get("accountUsers");
        accounts.remove(1);
        MainActivity main = openHome("zhangwei").get();
        bottomTab(main, 4).performClick();
        settle(main);
        assertEquals(View.GONE, main.findViewById(R.id.change_role).getVisibility());
    }

    @Test
    public void j11ConfigVersionAndUnreadCount() {
        server.store.all("version").get(0).put("latestVersion", "1.1");
        server.store.all("version").get(0).put("nextVersion", "1.1");
        server.store.all("version").get(0).put("description", "修复事件上报附件丢失的问题");
        MainActivity main = openHome("zhangwei").get();
        waitUntil("the file server", () -> SharedState.text.equals("http://" + server.address() + "/"));
        assertEquals("1.0", server.lastCall("/zhzlApp/index/versionCheck").params.get("clientVersion"));
        waitUntil("the unread badge", () -> "2".equals(bottomBadge(main, 1).getText().toString()));
        assertEquals(View.VISIBLE, bottomBadge(main, 1).getVisibility());

        View dialog = waitForUpdateDialog(main);
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复事件上报附件丢失的问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void j11VersionRulesAndBadge() throws IOException {
        // an older version shows no dialog
        server.store.all("version").get(0).put("latestVersion", "0.9");
        ActivityController<MainActivity> home = openHome("zhangwei");
        MainActivity main = home.get();
        waitUntil("the version check", () -> server.lastCall("/zhzlApp/index/versionCheck") != null);
        long answered = System.currentTimeMillis() + 500;
        waitUntil("the answer to arrive", () -> System.currentTimeMillis() > answered);
        assertNull(updateDialog(main));

        // a forced update is checked again on resume: it blocks touches, and 立即更新 opens the address
        server.store.all("version").get(0).put("latestVersion", "1.2");
        server.store.all("version").get(0).put("needUpdate", true);
        server.store.all("version").get(0).put("address", "https://download.example/grid-1.2.apk");
        home.pause().resume();
        View dialog = waitForUpdateDialog(main);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_hint).getVisibility());
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(main.dispatchTouchEvent(touch));
        dialog.findViewById(R.id.bt_update).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://download.example/grid-1.2.apk", open.getDataString());
        // an update downloaded before goes to the installer through the file provider
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "grid.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        ApkDownloader.apkPath = apk.getPath();
        server.store.all("version").get(0).put("address", "https://download.example/grid-1.2.apk#apk");
        home.pause().resume();
        waitUntil("the new update dialog", () -> updateDialog(main) != null && updateDialog(main) != dialog);
        updateDialog(main).findViewById(R.id.bt_update).performClick();
        ApkDownloader.apkPath = null;
        assertEquals("content", nextStarted().getData().getScheme());

        // no unread message hides the badge, more than 99 shows 99+
        for (Map<String, Object> message : server.store.all("messages")) {
            message.put("read", 1);
        }
        main.refreshData();
        waitUntil("the badge to hide", () -> bottomBadge(main, 1).getVisibility() == View.GONE);
        for (int i = 0; i < 100; i++) {
            Map<String, Object> message = new HashMap<>();
            message.put("userId", "zhangwei");
            message.put("read", 0);
            message.put("title", "事件提醒");
            server.store.insert("messages", message);
        }
        main.refreshData();
        waitUntil("99+", () -> "99+".equals(bottomBadge(main, 1).getText().toString()) && bottomBadge(main, 1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j12HomeDashboard() {
        ActivityController<MainActivity> home = openHome("zhangwei");
        MainActivity main = home.get();
        waitUntil("the management counts", () -> texts(main, R.id.gv_manager).contains("在办2件"));
        assertEquals(Arrays.asList("常用", "通知公告", "工作动态", "经验交流", "智慧党建"), tabs(main));
        assertEquals(Arrays.asList("待办事件", "项目上报", "项目审核", "数据采集", "人员走访", "日常检查", "工作日志"), texts(main, R.id.recycler));
        assertEquals(Arrays.asList("视频监控", "工作轨迹", "视频通讯", "党建活动"), texts(main, R.id.gv_work));
        // the counts are of the user's own grid (城东街道第一网格)
        List<String> counts = texts(main, R.id.gv_manager);
        assertTrue(counts.toString(), counts.containsAll(Arrays.asList("事件管理", "在办2件", "办结1件", "人口管理", "实有人口30人",
                "重点管控13人", "重点服务10人", "场所管理", "重点场所1个", "组织管理", "非公有制经济组织1家", "社会组织1家")));
        waitUntil("the permission grid", () -> texts(main, R.id.gv_permission).equals(Arrays.asList("平安建设", "矛盾调解")));

        ((ViewGroup) main.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.linear).performClick();
        assertEquals(TodoActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.tv_up).performClick();
        assertEquals(ApplyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the session ends on the server: back on the home screen the first answer logs out, the later ones are dropped
        server.store.all("sessions").clear();
        home.newIntent(new Intent(main, MainActivity.class));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the answers on their way", () -> calls.runningCallsCount() == 0);
        idle();
        assertNull(UserCache.getCurrentUser());
    }

    @Test
    public void j12StreetRoleSeesOnlyItsEntries() {
        // statistics first, no quick row, no work grid, no 组织管理, its own permission entry
        MainActivity main = openHome("zhangwei_jd").get();
        assertEquals(Arrays.asList("统计", "常用", "通知公告"), tabs(main));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil("the street permission entry", () -> texts(main, R.id.gv_permission).equals(Arrays.asList("街道考核")));
        assertEquals(View.GONE, main.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gv_work).getVisibility());
        // its counts take in both grids of its street
        waitUntil("the street's counts", () -> texts(main, R.id.gv_manager).contains("重点场所2个"));
        List<String> cards = texts(main, R.id.gv_manager);
        assertTrue(cards.toString(), cards.containsAll(Arrays.asList("事件管理", "人口管理", "场所管理")));
        assertFalse(cards.contains("组织管理"));
    }

    @Test
    public void j12NoCodesShowsBareHome() {
        server.store.find("users", "userId", "zhangwei").put("actionCodes", new ArrayList<>());
        server.store.all("permissions").clear();
        MainActivity plain = openHome("zhangwei").get();
        assertEquals(Arrays.asList("常用"), tabs(plain));
        waitUntil("the empty permission grid to hide", () -> plain.findViewById(R.id.gv_permission).getVisibility() == View.GONE);
        assertEquals(View.GONE, plain.findViewById(R.id.recycler).getVisibility());
        assertNull(((GridView) plain.findViewById(R.id.gv_manager)).getAdapter());
    }

    private ActivityController<MainActivity> openHome(String user) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, logIn(user, "Grid@2026")).setup();
        settle(home.get());
        return home;
    }

    private static ActivityInfo activityInfo(Intent intent) {
        try {
            return BaseApp.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the role at position and confirms it in the dialog. */
    private static void confirmRole(ChangeRoleActivity roles, int position) {
        settle(roles);
        ListView list = (ListView) roles.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(position), position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> tabs(MainActivity main) {
        TabLayout tabLayout = (TabLayout) main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The non-empty lines of the texts shown under a view, after a fresh layout. */
    private static List<String> texts(Activity activity, int id) {
        settle(activity);
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(id), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            for (String line : ((TextView) view).getText().toString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    out.add(line.trim());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View updateDialog(MainActivity main) {
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.bt_update) != null) {
                return view;
            }
        }
        return null;
    }

    private static View waitForUpdateDialog(MainActivity main) {
        waitUntil("the update dialog", () -> updateDialog(main) != null);
        return updateDialog(main);
    }
}
