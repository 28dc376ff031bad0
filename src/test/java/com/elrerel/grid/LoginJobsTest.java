package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrerel.grid.activity.CheckMessageActivity;
import com.elrerel.grid.activity.EquipmentActivity;
import com.elrerel.grid.activity.ForgetActivity;
import com.elrerel.grid.activity.LoginActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.SetPSWActivity;
import com.elrerel.grid.activity.SuccessActivity;
import com.elrerel.grid.data.UserCache;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends ServerCase {

    private int codesSent;

    @Before
    public void simCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // android-all's SmsManager asks a telephony service Robolectric lacks for the default SIM
        Field subId = SmsManager.class.getDeclaredField("mSubId");
        subId.setAccessible(true);
        subId.setInt(SmsManager.getDefault(), 1);
    }

    @Test
    public void j02LogInWithPhoneAndSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_flag_phone);
        type(login, R.id.ed_username, "13800000001");
        click(login, R.id.tv_send_sms);
        type(login, R.id.ed_passwordd, smsCode());
        click(login, R.id.bt_login);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("张伟", UserCache.getCurrentUser().getUserName());
        assertEquals(lastCode().get("ticket"), server.lastCall("/zhzlApp/user/loginByCode").params.get("ticket"));
    }

    @Test
    public void j02SmsLoginRefusesBadPhoneAndWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_flag_phone);
        type(login, R.id.ed_username, "1380000");
        click(login, R.id.tv_send_sms);
        assertEquals("请输入正确的手机号格式", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/iam/admin/sendCode"));

        type(login, R.id.ed_username, "13800000001");
        click(login, R.id.tv_send_sms);
        String code = smsCode();
        type(login, R.id.ed_passwordd, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        click(login, R.id.bt_login);
        assertEquals("验证码错误", waitForToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j03UntrustedDeviceVerifiedBySms() {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setModel("P40 Pro");
        Intent started = logIn("wangfang", "Grid@2026");
        assertEquals(CheckMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000003", started.getStringExtra("phone"));

        CheckMessageActivity check = Robolectric.buildActivity(CheckMessageActivity.class, started).setup().get();
        click(check, R.id.bt_find_sms);
        type(check, R.id.ed_find_sms, smsCode());
        click(check, R.id.bt_find_sms_submit);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the device is trusted now: the next password login goes straight home
        String device = server.lastCall("/zhzlApp/user/checkDeviceCode").headers.get("macaddress");
        assertNotNull(server.store.find("devices", "deviceId", device));
        assertEquals(MainActivity.class.getName(), logIn("wangfang", "Grid@2026").getComponent().getClassName());
        // 设置 → 设备管理 lists it by the maker and model the app sent, as a phone
        EquipmentActivity devices = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.listview);
        waitUntil("the device list", () -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HUAWEI P40Pro", text(row, R.id.textView2));
        assertEquals("手机", text(row, R.id.textView4));
    }

    @Test
    public void j03VerifyDialogAfterPhoneLoginFromUntrustedDevice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_flag_phone);
        type(login, R.id.ed_username, "13800000003");
        click(login, R.id.tv_send_sms);
        type(login, R.id.ed_passwordd, smsCode());
        click(login, R.id.bt_login);
        waitUntil("the verify dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_find_phone) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800000003", ((EditText) dialog.findViewById(R.id.ed_find_phone)).getText().toString());
        dialog.findViewById(R.id.bt_find_sms).performClick();
        String code = smsCode();
        ((EditText) dialog.findViewById(R.id.ed_find_sms)).setText(code);
        dialog.findViewById(R.id.bt_find_sms_submit).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(code, server.lastCall("/zhzlApp/user/checkDeviceCode").params.get("code"));
    }

    @Test
    public void j03DeviceLimitReachedIsRefused() {
        Map<String, Object> tablet = new LinkedHashMap<>();
        tablet.put("id", "d-302");
        tablet.put("userId", "wangfang");
        tablet.put("deviceId", "b9e1d4a0-0002");
        tablet.put("name", "华为 MatePad");
        server.store.insert("devices", tablet);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_username, "wangfang");
        type(login, R.id.ed_passwordd, "Grid@2026");
        click(login, R.id.bt_login);
        assertEquals("非信任设备，达到绑定上限，解绑后再登录", waitForToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j03HandedCredentialsDoNotSkipTheNextLogin() {
        // the device check hands the typed account to the login screen; the user leaves unverified
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("username", "wangfang").putExtra("password", "Grid@2026").putExtra("phone", "13800000003");
        Robolectric.buildActivity(LoginActivity.class, handed).setup();
        // the next start shows the login screen again, not the home screen
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j04LogInWithTicket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("ticket", "ST-20261216-ZW01");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("张伟", UserCache.getCurrentUser().getUserName());
    }

    @Test
    public void j04TicketWorksOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("ticket", "ST-20261216-ZW01");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        nextStarted();
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("票据无效", waitForToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j04MainActivityTakesTokenFromAnotherApp() throws Exception {
        // a phone with no earlier login; the other app starts the home screen, which is open to it
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", "sso0a1b2c3d4e5f60718293a4b5c6d7e8f");
        session.put("userId", "zhangwei_jd");
        server.store.insert("sessions", session);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("token", "sso0a1b2c3d4e5f60718293a4b5c6d7e8f");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil("the user info", () -> UserCache.getCurrentUser() != null && "zhangwei_jd".equals(UserCache.getCurrentUser().getUserId()));
        assertEquals("街道管理员", UserCache.getCurrentUser().getPost());
        assertEquals("sso0a1b2c3d4e5f60718293a4b5c6d7e8f", UserCache.getCurrentUser().getToken());
    }

    @Test
    public void j05ResetForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget);
        Intent started = nextStarted();
        assertEquals(ForgetActivity.class.getName(), started.getComponent().getClassName());

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, started).setup().get();
        type(forget, R.id.num, "13800000001");
        click(forget, R.id.send);
        type(forget, R.id.yanzheng, phoneSmsCode("13800000001"));
        click(forget, R.id.next);
        started = nextStarted();
        assertEquals(SetPSWActivity.class.getName(), started.getComponent().getClassName());

        SetPSWActivity set = Robolectric.buildActivity(SetPSWActivity.class, started).setup().get();
        type(set, R.id.password, "Zhang@2027");
        type(set, R.id.psw, "Zhang@2027");
        click(set, R.id.btn);
        started = nextStarted();
        assertEquals(SuccessActivity.class.getName(), started.getComponent().getClassName());
        settle();
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, started).setup().get();
        click(success, R.id.bt_success);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), logIn("zhangwei", "Zhang@2027").getComponent().getClassName());
    }

    @Test
    public void j05ForgetRules() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.num, "12345");
        click(forget, R.id.send);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.num, "13800000001");
        click(forget, R.id.send);
        click(forget, R.id.send);
        String code = phoneSmsCode("13800000001");
        assertEquals("a resent code is a fresh one of 5 digits", 5, code.length());
        type(forget, R.id.yanzheng, code.equals("00000") ? "11111" : "00000");
        click(forget, R.id.next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SetPSWActivity set = Robolectric.buildActivity(SetPSWActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        type(set, R.id.password, "Zhang@2027");
        type(set, R.id.psw, "Zhang@2028");
        click(set, R.id.btn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        assertNull(server.lastCall("/iam/validate/setUserPwd"));
        assertEquals("Grid@2026", server.store.find("users", "userId", "zhangwei").get("password"));
    }

    /** Waits until no call is in flight and its answer has been handed to the app. */
    private static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the calls to finish", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> lastCode() {
        List<Map<String, Object>> codes = server.store.all("codes");
        return codes.get(codes.size() - 1);
    }

    /** The code the server stand-in sent by SMS, once the app holds its ticket. */
    private String smsCode() {
        waitUntil("an SMS code", () -> server.store.all("codes").size() > codesSent);
        codesSent++;
        settle();
        return (String) lastCode().get("code");
    }

    /** The code the phone itself sent by SMS to the number. */
    private static String phoneSmsCode(String phone) {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(phone, sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith("你的激活码是："));
        return sms.getText().substring("你的激活码是：".length());
    }
}
