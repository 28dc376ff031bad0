package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.grid.activity.ChangePSWActivity;
import com.elrerel.grid.activity.EquipmentActivity;
import com.elrerel.grid.activity.ForgetSensitiveDataActivity;
import com.elrerel.grid.activity.HuzuActivity;
import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.SensitiveDataActivity;
import com.elrerel.grid.activity.SettingActivity;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends ServerCase {

    @Test
    public void j06ChangeMyPassword() {
        ChangePSWActivity change = openFrom(openSettings(), R.id.tv_setting_password, ChangePSWActivity.class);
        assertEquals("13800000001", text(change, R.id.et_phone));
        type(change, R.id.et_code, requestCode(change));
        type(change, R.id.et_new_password, "Wei#2027x");
        type(change, R.id.et_confirm_password, "Wei#2027x");
        click(change, R.id.bt_submit);

        started(LoginActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), logIn("zhangwei", "Wei#2027x").getComponent().getClassName());
    }

    @Test
    public void j06BadInputOrWrongCodeKeepsThePassword() {
        ChangePSWActivity change = openFrom(openSettings(), R.id.tv_setting_password, ChangePSWActivity.class);
        String code = requestCode(change);
        type(change, R.id.et_new_password, "Wei#2027x");
        type(change, R.id.et_confirm_password, "Wei#2027x");
        click(change, R.id.bt_submit);
        assertEquals("短信校验码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code, code);
        type(change, R.id.et_confirm_password, "Wei#2027y");
        click(change, R.id.bt_submit);
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_password, "  abc  ");
        type(change, R.id.et_confirm_password, "  abc  ");
        click(change, R.id.bt_submit);
        assertEquals("密码长度6到20位", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/iam/validate/setUserPwd"));

        type(change, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(change, R.id.et_new_password, "Wei#2027x");
        type(change, R.id.et_confirm_password, "Wei#2027x");
        ShadowToast.reset();
        click(change, R.id.bt_submit);
        assertEquals("验证码错误", waitForToast());
        assertEquals("Grid@2026", server.store.find("users", "userId", "zhangwei").get("password"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void j07RemoveATrustedDevice() {
        EquipmentActivity devices = openFrom(openSettings(), R.id.tv_setting_equipment, EquipmentActivity.class);
        ListView list = devices.findViewById(R.id.listview);
        waitUntil("the device list", () -> list.getCount() == 2);
        assertEquals("华为 Mate 40", rowText(list, 0, R.id.textView2));
        assertEquals("平板", rowText(list, 1, R.id.textView4));

        deleteRow(list, 0);
        waitUntil("the list to shrink", () -> list.getCount() == 1);
        assertEquals("小米 Pad 5", rowText(list, 0, R.id.textView2));
        assertNull(server.store.find("devices", "id", "d-101"));
        assertEquals(2, server.store.all("devices").size());
    }

    @Test
    public void j07RefusedDeleteKeepsTheRow() {
        EquipmentActivity devices = openFrom(openSettings(), R.id.tv_setting_equipment, EquipmentActivity.class);
        ListView list = devices.findViewById(R.id.listview);
        waitUntil("the device list", () -> list.getCount() == 2);
        // unbound meanwhile elsewhere: the server answers "success":0
        server.store.delete("devices", "id", "d-101");
        ShadowToast.reset();
        deleteRow(list, 0);
        waitForToast();
        assertEquals(2, list.getCount());
    }

    @Test
    public void j08SensitiveDataAsksForThePassword() {
        logIn("zhangwei", "Grid@2026");
        HuzuActivity households = openHouseholds();
        SensitiveDataActivity check = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        type(check, R.id.et_password, "246810");
        click(check, R.id.bt_login_submit);

        waitUntil("the held request to go on", () -> rows(households) == 3);
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertEquals("户主姓名：李建国", rowText(households.getListView(), 0, R.id.hz_name));
    }

    @Test
    public void j08WrongPasswordKeepsTheRequestHeld() {
        logIn("zhangwei", "Grid@2026");
        HuzuActivity households = openHouseholds();
        SensitiveDataActivity check = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        type(check, R.id.et_password, "12345");
        click(check, R.id.bt_login_submit);
        assertEquals("密码长度6到20位", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/iam/validate/checkPwd"));
        type(check, R.id.et_password, "135790");
        ShadowToast.reset();
        click(check, R.id.bt_login_submit);
        assertEquals("密码输入错误", waitForToast());
        assertFalse(check.isFinishing());
        assertEquals(1, calls("/zhzlApp/person/familys"));

        // leaving hands the held request its first answer: nothing is shown, nothing asked again
        back(check);
        idleFor(500);
        assertTrue(check.isFinishing());
        assertEquals(0, rows(households));
        assertEquals(1, calls("/zhzlApp/person/familys"));
    }

    @Test
    public void j08DeviceBackAlsoLetsTheHeldRequestGo() {
        logIn("zhangwei", "Grid@2026");
        HuzuActivity households = openHouseholds();
        SensitiveDataActivity check = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        // the device back button, like the toolbar arrow, hands the held request its first answer
        check.onBackPressed();
        waitForAnswers();
        assertTrue(check.isFinishing());
        assertEquals(0, rows(households));
        assertEquals(1, calls("/zhzlApp/person/familys"));
    }

    @Test
    public void j08ForgottenPasswordIsResetBySms() {
        logIn("zhangwei", "Grid@2026");
        HuzuActivity households = openHouseholds();
        SensitiveDataActivity check = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        ForgetSensitiveDataActivity reset = openFrom(check, R.id.tv_forget, ForgetSensitiveDataActivity.class);
        assertEquals("重置敏感数据密码", reset.getCenterTextView().getText().toString());
        assertEquals("13800000001", text(reset, R.id.et_phone));
        type(reset, R.id.et_code, requestCode(reset));
        type(reset, R.id.et_new_password, "135791");
        type(reset, R.id.et_confirm_password, "135791");
        click(reset, R.id.bt_submit);

        // the held request goes again and the new password lets it through
        SensitiveDataActivity again = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        assertEquals("135791", server.store.find("users", "userId", "zhangwei").get("sensitivePwd"));
        type(again, R.id.et_password, "135791");
        click(again, R.id.bt_login_submit);
        waitUntil("the held request to go on", () -> rows(households) == 3);
    }

    @Test
    public void j08NoPasswordYetAsksToSetOne() {
        logIn("zhangwei", "Grid@2026");
        server.store.find("users", "userId", "zhangwei").remove("sensitivePwd");
        openHouseholds();
        ForgetSensitiveDataActivity set = open(ForgetSensitiveDataActivity.class, started(ForgetSensitiveDataActivity.class));
        assertEquals("设置敏感数据密码", set.getCenterTextView().getText().toString());
        assertEquals("请输入密码", text(set, R.id.tv1));
        type(set, R.id.et_code, requestCode(set));
        type(set, R.id.et_new_password, "864200");
        type(set, R.id.et_confirm_password, "864200");
        click(set, R.id.bt_submit);
        // set, the held request goes again and now asks for the password
        SensitiveDataActivity check = open(SensitiveDataActivity.class, started(SensitiveDataActivity.class));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("864200", server.store.find("users", "userId", "zhangwei").get("sensitivePwd"));
        assertEquals(2, calls("/zhzlApp/person/familys"));
        back(check);
    }

    @Test
    public void j10LogOut() {
        SettingActivity settings = openSettings();
        AutoSignUtil.setAutoSign(settings, true);
        click(settings, R.id.bt_setting_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(started(LoginActivity.class).hasExtra("exit"));
        assertTrue(server.store.all("sessions").isEmpty());
        assertFalse(AutoSignUtil.isAutoSign(settings));
        // the next start of the app fills in the account but does not log in by itself
        LoginActivity login = open(LoginActivity.class, new Intent(settings, LoginActivity.class));
        assertEquals("zhangwei", text(login, R.id.ed_username));
        assertEquals("", text(login, R.id.ed_passwordd));
        idleFor(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the activity of class c that a click on the view id starts. */
    private <T extends Activity> T openFrom(Activity from, int id, Class<T> c) {
        click(from, id);
        return open(c, started(c));
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Main → 我的 → 设置, logged in as zhangwei. */
    private SettingActivity openSettings() {
        MainActivity main = open(MainActivity.class, logIn("zhangwei", "Grid@2026"));
        main.onTabSelected(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.mineFragment.getView().findViewById(R.id.setting).performClick();
        return open(SettingActivity.class, started(SettingActivity.class));
    }

    /** The household picker a person form opens (its list carries personal data). */
    private HuzuActivity openHouseholds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuzuActivity.class).putExtra("flag", "data");
        return open(HuzuActivity.class, intent);
    }

    /** The next started activity of class c (the app may start others on the way). */
    private static Intent started(Class<? extends Activity> c) {
        while (true) {
            Intent intent = nextStarted();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(c.getName())) {
                return intent;
            }
        }
    }

    /** Taps 获取验证码 and reads the code the server sent, once the screen has its answer (the ticket). */
    private String requestCode(Activity screen) {
        int before = server.store.all("codes").size();
        click(screen, R.id.bt_setting_sms);
        waitUntil("an SMS code", () -> server.store.all("codes").size() > before
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCalls().stream()
                        .noneMatch(c -> c.request().url().encodedPath().endsWith("/sendCode")));
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> codes = server.store.all("codes");
        return (String) codes.get(codes.size() - 1).get("code");
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private long calls(String path) {
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }

    /** Taps the toolbar's back arrow. */
    private static void back(Activity activity) {
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int rows(HuzuActivity households) {
        ListView list = households.getListView();
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Swipes the row open, taps its delete item and confirms. */
    private static void deleteRow(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuLayout layout = (SwipeMenuLayout) list.getChildAt(row);
        int y = layout.getTop() + layout.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, y, 0));
        assertTrue(layout.isOpen());
        layout.getMenuView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
