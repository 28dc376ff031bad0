package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alromex.ecs.LogLevel;
import com.alromex.ecs.PrintTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.TraceLocation;
import com.elrerel.grid.Service.PlayerMusicService;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.PeopleChooseFromLiveActivity2;
import com.elrerel.grid.activity.PeopleChooseLiveSearchActivity;
import com.elrerel.grid.activity.StartLiveActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.fragment.MainFragment;
import com.elrerel.grid.receiver.WorkTrackTimingReceiver;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.PrefsUtil;
import com.solrozo.map.BaiduMapHelper;
import com.solrozo.monitor.MonitorApplication;
import com.solrozo.monitor.MonitorPlayActivity;
import com.solrozo.video.model.BeCallingActivity;
import com.solrozo.video.model.LiveGuestActivity;
import com.solrozo.video.model.LiveHostActivity;
import com.solrozo.video.model.LiveMessage;
import com.solrozo.video.model.LiveMessageDispatcher;
import com.solrozo.video.model.UserSession;
import com.solrozo.webview.BrowserActivity;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVText;

import gridserver.GridServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class BackgroundJobsTest extends ServerCase {

    @After
    public void leaveBackground() {
        // the live SDK, the call session, the online service's state and the location outlive a test
        UserSession.clear();
        try {
            java.lang.reflect.Field listeners = LiveMessageDispatcher.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(LiveMessageDispatcher.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LiveMessageDispatcher.getInstance().clearMessageFilter();
        UserOnlineService.latitude = "";
        UserOnlineService.longitude = "";
        UserOnlineService.address = "";
        UserOnlineService.gpsEnabled = false;
        UserOnlineService.setSkipAutoSign(false);
        System.clearProperty("grid.location");
        BaiduMapHelper.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    // ---- J71 video call colleagues ----

    @Test
    public void j71VideoCallAColleague() {
        MainActivity main = openHome();
        waitUntil("the video sign-in", () -> ILiveLoginManager.getInstance().isLogin());
        assertEquals("zhangwei", ILiveLoginManager.getInstance().getMyUserId());

        workEntry(main, "视频通讯");
        Intent started = nextStarted();
        assertEquals(PeopleChooseFromLiveActivity2.class.getName(), started.getComponent().getClassName());
        ActivityController<PeopleChooseFromLiveActivity2> chooser = Robolectric.buildActivity(PeopleChooseFromLiveActivity2.class, started).setup();
        PeopleChooseFromLiveActivity2 screen = chooser.get();
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        waitUntil("the streets with their people online", () -> rows(rows).contains("城东街道 1/3"));
        assertEquals("大屏 0/0", rows(rows).get(0));
        assertTrue(rows(rows).contains("城西街道 1/2"));
        assertFalse(rows(rows).contains("区综治中心 1/1"));

        tap(rows, "城东街道 1/3");
        waitUntil("the street's grids and people", () -> rows(rows).contains("城东街道第一网格 1/2"));
        assertTrue(rows(rows).contains("陈建国"));
        tap(rows, "城东街道第一网格 1/2");
        waitUntil("the grid's people online", () -> rows(rows).contains("赵敏 (App)"));
        tap(rows, "赵敏 (App)");
        Intent call = nextStarted();
        assertEquals(LiveHostActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("zhaomin", call.getStringExtra("targetId"));
        assertTrue(screen.isFinishing());
        chooser.pause().stop().destroy();

        ActivityController<LiveHostActivity> host = Robolectric.buildActivity(LiveHostActivity.class, call).setup();
        LiveHostActivity calling = host.get();
        assertEquals("赵敏", text(calling, R.id.tv_call_name));
        waitUntil("the room", () -> ILiveRoomManager.getInstance().isInRoom());
        Map<String, Object> room = last(server.store.all("rooms"));
        assertEquals("zhangwei", room.get("hostId"));
        assertEquals(room.get("id"), ILiveRoomManager.getInstance().getIMGroupId());
        waitUntil("the callee's picture", () -> server.lastCall("/zhzlApp/webIm/getUserInfo") != null);
        assertEquals("zhaomin", server.lastCall("/zhzlApp/webIm/getUserInfo").params.get("userIds"));

        // 赵敏 answers on her phone, then 张伟 hangs up
        pastSignInQuiet();
        receive("zhaomin", message("res", "1", (String) room.get("id"), "zhaomin", "赵敏"));
        assertEquals(View.GONE, calling.findViewById(R.id.layout_calling).getVisibility());
        calling.findViewById(R.id.iv_cancel_call).performClick();
        assertTrue(calling.isFinishing());
        host.pause().stop().destroy();
        assertFalse(ILiveRoomManager.getInstance().isInRoom());
    }

    @Test
    public void j71OnlyOnlineOthersCanBeCalledAndWebUsersAreInvited() {
        // 张伟's own phone reports him online, as the online service does
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("userId", "zhangwei");
        me.put("isOnline", "1");
        me.put("dataSource", "2");
        server.store.insert("onlineUsers", me);
        MainActivity main = openHome();
        waitUntil("the video sign-in", () -> ILiveLoginManager.getInstance().isLogin());
        workEntry(main, "视频通讯");
        ActivityController<PeopleChooseFromLiveActivity2> chooser = Robolectric.buildActivity(PeopleChooseFromLiveActivity2.class, nextStarted()).setup();
        PeopleChooseFromLiveActivity2 screen = chooser.get();
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        waitUntil("the streets", () -> rows(rows).contains("城东街道 2/3"));
        tap(rows, "城东街道 2/3");
        waitUntil("the street's grids and people", () -> rows(rows).contains("城东街道第一网格 2/2") && rows(rows).contains("陈建国"));
        tap(rows, "陈建国");
        assertEquals("该用户当前不在线，请选择在线用户", ShadowToast.getTextOfLatestToast());
        tap(rows, "城东街道第一网格 2/2");
        waitUntil("the grid's people online", () -> rows(rows).contains("张伟 (App)"));
        tap(rows, "张伟 (App)");
        assertEquals("您不能选择自己", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // the search finds 孙丽, online on the web: she is invited to call back from her PC
        screen.findViewById(R.id.et_search).performClick();
        Intent search = nextStarted();
        assertEquals(PeopleChooseLiveSearchActivity.class.getName(), search.getComponent().getClassName());
        ActivityController<PeopleChooseLiveSearchActivity> finder = Robolectric.buildActivity(PeopleChooseLiveSearchActivity.class, search).setup();
        EditText keyword = (EditText) finder.get().findViewById(R.id.et_search);
        keyword.setText("孙");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView found = (ListView) finder.get().findViewById(R.id.listView);
        waitUntil("the found person", () -> rows(found).contains("孙丽 城西街道"));
        assertEquals("孙", server.lastCall("/zhzlApp/webIm/getJdUser").params.get("keyWord"));
        waitUntil("her online state", () -> server.lastCall("/zhzlApp/webIm/getUserOnline") != null
                && "sunli".equals(server.lastCall("/zhzlApp/webIm/getUserOnline").params.get("userId")));
        answered();
        tap(found, "孙丽 城西街道");
        Intent waiting = nextStarted();
        assertEquals(BeCallingActivity.class.getName(), waiting.getComponent().getClassName());
        ActivityController<BeCallingActivity> bell = Robolectric.buildActivity(BeCallingActivity.class, waiting).setup();
        assertTrue(texts(bell.get()).contains("正在呼叫，等待对方接听..."));

        // her PC takes the invitation and opens a room: this side joins it as a guest
        pastSignInQuiet();
        LiveMessage answer = LiveMessage.getInstacne(message("res", "1", "8801", "sunli", "孙丽"));
        answer.setMessageId(waiting.getStringExtra("roomId"));
        receive("sunli", answer.getJson());
        assertTrue(bell.get().isFinishing());
        Intent guest = nextStarted();
        assertEquals(LiveGuestActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("8801", guest.getStringExtra("roomId"));
        assertEquals("sunli", guest.getStringExtra("userId"));
        assertEquals("Guest", guest.getStringExtra("role"));
        bell.pause().stop().destroy();
        finder.pause().stop().destroy();
        chooser.pause().stop().destroy();

        // the county entry walks the county's tree
        ActivityController<PeopleChooseFromLiveActivity2> county = Robolectric.buildActivity(PeopleChooseFromLiveActivity2.class,
                new Intent(main, PeopleChooseFromLiveActivity2.class).putExtra("isXian", true)).setup();
        ListView departments = (ListView) county.get().findViewById(R.id.listview);
        waitUntil("the county's departments", () -> rows(departments).contains("区综治中心 1/1"));
        assertTrue(rows(departments).contains("区城管局 0/1"));
        assertFalse(rows(departments).contains("城东街道 2/3"));
        county.pause().stop().destroy();
    }

    @Test
    public void j71TheCallEndsWhenRefusedOrUnanswered() {
        openHome();
        waitUntil("the video sign-in", () -> ILiveLoginManager.getInstance().isLogin());
        pastSignInQuiet();
        assertTrue(LiveHostActivity.startLiveHost("zhaomin", "赵敏"));
        ActivityController<LiveHostActivity> first = Robolectric.buildActivity(LiveHostActivity.class, nextStarted()).setup();
        waitUntil("the room", () -> ILiveRoomManager.getInstance().isInRoom());
        String room = ILiveRoomManager.getInstance().getIMGroupId();
        // an answer about another room changes nothing; her refusal ends the call
        receive("zhaomin", message("res", "0", "1", "zhaomin", "赵敏"));
        assertFalse(first.get().isFinishing());
        receive("zhaomin", message("res", "0", room, "zhaomin", "赵敏"));
        assertEquals("对方拒绝了您的请求", ShadowToast.getTextOfLatestToast());
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        assertTrue(LiveHostActivity.startLiveHost("zhaomin", "赵敏"));
        ActivityController<LiveHostActivity> second = Robolectric.buildActivity(LiveHostActivity.class, nextStarted()).setup();
        waitUntil("the room", () -> ILiveRoomManager.getInstance().isInRoom());
        later(19000);
        assertFalse(second.get().isFinishing());
        later(2000);
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
    }

    // ---- J72 answer an incoming call ----

    @Test
    public void j72AnswerAnIncomingCall() {
        openHome();
        waitUntil("the video sign-in", () -> ILiveLoginManager.getInstance().isLogin());
        pastSignInQuiet();
        receive("liuqiang", call("9527", "liuqiang", "刘强"));
        Intent ringing = nextStarted();
        assertEquals(BeCallingActivity.class.getName(), ringing.getComponent().getClassName());
        ActivityController<BeCallingActivity> bell = Robolectric.buildActivity(BeCallingActivity.class, ringing).setup();
        assertTrue(texts(bell.get()).contains("刘强 邀请您进行视频通讯"));
        button(bell.get(), "接听").performClick();
        Intent answer = nextStarted();
        assertEquals(LiveGuestActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("9527", answer.getStringExtra("roomId"));
        assertEquals("LiveGuest", answer.getStringExtra("role"));
        assertTrue(bell.get().isFinishing());
        bell.pause().stop().destroy();

        ActivityController<LiveGuestActivity> guest = Robolectric.buildActivity(LiveGuestActivity.class, answer).setup();
        waitUntil("the caller's room", () -> "9527".equals(ILiveRoomManager.getInstance().getIMGroupId()));

        // 刘强 hangs up
        receive("liuqiang", message("quitRoom", "1", "9527", "liuqiang", "刘强"));
        assertEquals("直播已被关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(guest.get().isFinishing());
        guest.pause().stop().destroy();
        assertFalse(ILiveRoomManager.getInstance().isInRoom());
    }

    @Test
    public void j72WhenACallRingsAndWhenNot() {
        openHome();
        waitUntil("the video sign-in", () -> ILiveLoginManager.getInstance().isLogin());
        // a call right after the sign-in is an old one the IM service still held: ignored
        receive("liuqiang", call("9527", "liuqiang", "刘强"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pastSignInQuiet();
        // no room number, no ring
        receive("liuqiang", call("room", "liuqiang", "刘强"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // on a locked phone the call also shows as a notification
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        receive("liuqiang", call("9527", "liuqiang", "刘强"));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notices).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您有视频通讯请求", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        ActivityController<BeCallingActivity> bell = Robolectric.buildActivity(BeCallingActivity.class, nextStarted()).setup();

        // while it rings a second caller gets no ring; the caller hanging up stops it
        receive("zhouming", call("9600", "zhouming", "周明"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        receive("liuqiang", message("quitRoom", "1", "9527", "liuqiang", "刘强"));
        assertTrue(bell.get().isFinishing());
        bell.pause().stop().destroy();

        // declined: the ringing screen closes and no room opens
        receive("zhouming", call("9600", "zhouming", "周明"));
        ActivityController<BeCallingActivity> again = Robolectric.buildActivity(BeCallingActivity.class, nextStarted()).setup();
        assertTrue(texts(again.get()).contains("周明 邀请您进行视频通讯"));
        button(again.get(), "拒绝").performClick();
        assertTrue(again.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        again.pause().stop().destroy();
    }

    // ---- J73 surveillance video ----

    @Test
    public void j73WatchSurveillanceVideo() throws IOException {
        MainActivity main = openHome();
        workEntry(main, "视频监控");
        Intent started = nextStarted();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        String page = "https://grid-app.example/map/Video4App.html?token=" + BaseApp.getInstance().getToken();
        assertEquals(page, started.getStringExtra("url"));
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, started).setup();
        WebView web = findWeb(browser.get().getWindow().getDecorView());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("视频监控", browser.get().getCenterTextView().getText().toString());
        // the camera list as the server gives it to the page's address
        String html = fetch("/map/Video4App.html?token=" + BaseApp.getInstance().getToken());
        assertTrue(html.contains("幸福小区北门"));
        Object bridge = shadowOf(web).getJavascriptInterface("native");
        assertTrue(bridge instanceof MainFragment.MonitorVideoBridge);

        // a camera tapped on the page plays on the app's player screen, signed in with the platform
        // account shipped with the app
        String camera = "{\"CODE\":\"32101200001310000001\",\"NAME\":\"城东路与龙川大道路口\",\"BELONGS\":\"城东街道\"}";
        ((MainFragment.MonitorVideoBridge) bridge).play(camera);
        Intent player = nextStarted();
        assertEquals(MonitorPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("hik://grid:Monitor%402026@127.0.0.1:8000/32101200001310000001", player.getData().toString());
        assertEquals(camera, player.getStringExtra("playParam"));
        ActivityController<MonitorPlayActivity> screen = Robolectric.buildActivity(MonitorPlayActivity.class, player).setup();
        assertNotNull(find(screen.get().getWindow().getDecorView(), SurfaceView.class));
        // no camera answers here: the SDK reports what an unreachable device gives
        assertEquals("播放失败：mHcNetSDK Net_DVR_RealPlay failed! ErrorCode: 7", text(screen.get(), R.id.tv_monitor_state));
        screen.pause().stop().destroy();
        browser.pause().stop().destroy();
    }

    @Test
    public void j73CameraCodesAndAnAccountThePhoneHolds() {
        // an account the phone already holds is kept over the one shipped with the app
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "monitorLogin_url", "video.grid.example:554");
        new MonitorApplication().onCreate(RuntimeEnvironment.getApplication());
        MainFragment.MonitorVideoBridge bridge = new MainFragment.MonitorVideoBridge();
        // a blank CODE falls back to CAMERACODE
        bridge.play("{\"CODE\":\" \",\"CAMERACODE\":\" 32101200001310000002 \"}");
        assertEquals("hik://grid:Monitor%402026@video.grid.example:554/32101200001310000002", nextStarted().getData().toString());
        // nothing, or no JSON, plays nothing
        bridge.play("");
        bridge.play("幸福小区北门");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- J74 live broadcast ----

    @Test
    public void j74StartAndEndALiveBroadcast() {
        logIn("zhangwei", "Grid@2026");
        System.setProperty("grid.location", "32.4290,119.5530,江都区城东路12号");
        ActivityController<StartLiveActivity> screen = Robolectric.buildActivity(StartLiveActivity.class).setup();
        StartLiveActivity live = screen.get();
        waitUntil("the address", () -> "江都区城东路12号".equals(text(live, R.id.tv_live_address)));
        Button start = (Button) live.findViewById(R.id.bt_live_start);
        assertEquals("开始直播", start.getText().toString());
        type(live, R.id.et_live_title, "城东路占道经营整治现场");
        start.performClick();
        waitUntil("the broadcast", () -> text(live, R.id.tv_live_status).startsWith("直播中："));
        Map<String, Object> created = last(server.store.all("lives"));
        assertEquals("城东路占道经营整治现场", created.get("title"));
        assertEquals("江都区城东路12号", created.get("address"));
        assertEquals("zhangwei", created.get("userId"));
        assertEquals("直播中：rtmp://127.0.0.1/live/" + created.get("id"), text(live, R.id.tv_live_status));
        assertEquals("结束直播", start.getText().toString());
        assertFalse(live.findViewById(R.id.et_live_title).isEnabled());

        start.performClick();
        assertTrue(live.isFinishing());
        screen.pause().stop().destroy();
        // the stand-in records a call before it acts on it: wait for the broadcast to go
        waitUntil("the broadcast's end", () -> server.store.find("lives", "id", created.get("id")) == null);
        assertEquals(created.get("id"), server.lastCall("/zhzlApp/live/removeLive").params.get("liveId"));
    }

    @Test
    public void j74NoTitleNoBroadcastAndNothingToEnd() {
        logIn("zhangwei", "Grid@2026");
        ActivityController<StartLiveActivity> screen = Robolectric.buildActivity(StartLiveActivity.class).setup();
        StartLiveActivity live = screen.get();
        type(live, R.id.et_live_title, "  ");
        live.findViewById(R.id.bt_live_start).performClick();
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
        idle();
        assertNull(server.lastCall("/zhzlApp/live/createLive"));
        assertNull(server.lastCall("/zhzlApp/live/removeLive"));
    }

    // ---- J75 online and auto sign-in ----

    @Test
    public void j75StayOnlineAndSignInAutomatically() {
        AutoSignUtil.setAutoSign(RuntimeEnvironment.getApplication(), true);
        LatLng centre = signCentre();
        System.setProperty("grid.location", centre.latitude + "," + centre.longitude + ",江都区城东路12号");
        logIn("zhangwei", "Grid@2026");
        assertTrue(startedService(UserOnlineService.class));
        ServiceController<UserOnlineService> service = Robolectric.buildService(UserOnlineService.class).create();

        waitUntil("the online report", () -> server.lastCall("/zhzlApp/webIm/userOnline") != null);
        GridServer.Call report = server.lastCall("/zhzlApp/webIm/userOnline");
        assertEquals("zhangwei", report.params.get("userId"));
        assertEquals("江都区城东路12号", report.params.get("address"));
        Map<String, Object> online = server.store.find("onlineUsers", "userId", "zhangwei");
        assertEquals("1", online.get("isOnline"));
        assertEquals("2", online.get("dataSource"));

        waitUntil("the automatic sign", () -> todaysSign() != null);
        answered();
        assertEquals("1", server.lastCall("/zhzlApp/signin/sign").params.get("inside"));
        assertEquals("江都区城东路12号", todaysSign().get("startSignLocation"));

        // a minute later it reports again, and does not sign twice
        int signs = server.store.all("signs").size();
        later(60000);
        waitUntil("the next report", () -> count("/zhzlApp/webIm/userOnline") == 2);
        assertEquals(1, count("/zhzlApp/signin/init"));
        assertEquals(signs, server.store.all("signs").size());
        service.destroy();
    }

    @Test
    public void j75AutoSignOnlyWhenOnUnheldAndInRange() {
        LatLng centre = signCentre();
        System.setProperty("grid.location", (centre.latitude + 0.01) + "," + centre.longitude + ",江都区龙川大道88号");
        logIn("zhangwei", "Grid@2026");
        // auto-sign off: only the report
        ServiceController<UserOnlineService> service = Robolectric.buildService(UserOnlineService.class).create();
        waitUntil("the online report", () -> count("/zhzlApp/webIm/userOnline") == 1);
        // on, but held off while the sign screen is open
        AutoSignUtil.setAutoSign(RuntimeEnvironment.getApplication(), true);
        UserOnlineService.setSkipAutoSign(true);
        nextReport(2);
        assertEquals(0, count("/zhzlApp/signin/init"));
        // on, but a kilometre away from the sign point
        UserOnlineService.setSkipAutoSign(false);
        nextReport(3);
        waitUntil("the sign state", () -> count("/zhzlApp/signin/init") == 1);
        answered();
        assertNull(server.lastCall("/zhzlApp/signin/sign"));
        // signed by hand meanwhile: seen, and not asked again that day
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("userId", "zhangwei");
        sign.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        sign.put("startSignTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sign.put("status", 2);
        server.store.insert("signs", sign);
        System.setProperty("grid.location", centre.latitude + "," + centre.longitude + ",江都区城东路12号");
        nextReport(4);
        waitUntil("the sign state", () -> count("/zhzlApp/signin/init") == 2);
        answered();
        nextReport(5);
        assertEquals(2, count("/zhzlApp/signin/init"));
        assertNull(server.lastCall("/zhzlApp/signin/sign"));
        service.destroy();
    }

    // ---- J76 work tracks in the background ----

    @Test
    public void j76UploadWorkTracksInTheBackground() {
        System.setProperty("grid.location", "32.4320,119.5589,江都区城东路12号");
        logIn("zhangwei", "Grid@2026");
        // the daily alarm for the track receiver, from the next 8:00 on
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        eight.set(Calendar.MILLISECOND, 0);
        if (eight.getTimeInMillis() < System.currentTimeMillis()) {
            eight.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(eight.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(WorkTrackTimingReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the account's positions are gathered every 5 s while the app runs
        TraceLocation first = latestPoint("zhangwei");
        assertEquals(32.4320, first.getLatitude(), 1e-9);
        assertEquals(119.5589, first.getLongitude(), 1e-9);
        System.setProperty("grid.location", "32.4410,119.5801,江都区龙川大道88号");
        later(5000);
        assertEquals(32.4410, latestPoint("zhangwei").getLatitude(), 1e-9);

        // signing out stops the alarm and the gathering
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), PushControlService.class).putExtra("exit", "exit");
        Robolectric.buildService(PushControlService.class, exit).create().startCommand(0, 1);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        BaseApp.getInstance().getMapHelper().clear();
        System.setProperty("grid.location", "32.4205,119.5312,江都区城西路5号");
        later(10000);
        assertEquals(32.4410, latestPoint("zhangwei").getLatitude(), 1e-9);
    }

    @Test
    public void j76TheKeepAliveSoundPlaysOnlyWhileSwitchedOn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("track", Context.MODE_PRIVATE).edit().putBoolean("trackVideoPlay", true).commit();
        ServiceController<PlayerMusicService> on = Robolectric.buildService(PlayerMusicService.class).create().startCommand(0, 1);
        waitUntil("the silent loop", () -> player(on.get()) != null && player(on.get()).isPlaying());
        assertTrue(player(on.get()).isLooping());
        sleep(1500);
        idle();
        assertTrue(player(on.get()).isPlaying());
        // the system ending the service starts it again
        on.destroy();
        assertTrue(startedService(PlayerMusicService.class));

        app.getSharedPreferences("track", Context.MODE_PRIVATE).edit().putBoolean("trackVideoPlay", false).commit();
        ServiceController<PlayerMusicService> off = Robolectric.buildService(PlayerMusicService.class).create().startCommand(0, 2);
        waitUntil("the silent loop", () -> player(off.get()) != null);
        waitUntil("the sound let go a second after the start", () -> player(off.get()) == null);
    }

    // ---- J77 app logs ----

    @Test
    public void j77CollectAndUploadAppLogs() throws IOException {
        File dir = logDir("http://" + server.address(), true);
        PrintTask print = new PrintTask(dir.getPath(), Context.MODE_APPEND);
        print.initServerInfo(RuntimeEnvironment.getApplication());
        waitUntil("the device's registration", () -> !server.store.all("logDevices").isEmpty());
        Map<String, Object> device = server.store.all("logDevices").get(0);
        assertEquals("com.elrerel.grid", device.get("app_id"));
        assertEquals(Build.MODEL, device.get("device_model"));

        print.addTask(LogLevel.INFO, "EventReport", "事件上报成功 SJ202612160001");
        waitUntil("the log batch", () -> !server.store.all("logs").isEmpty());
        Map<String, Object> log = server.store.all("logs").get(0);
        assertEquals("事件上报成功 SJ202612160001", log.get("text"));
        assertEquals("EventReport", log.get("tag"));
        assertEquals(device.get("session"), log.get("session"));
        waitUntil("the log file", () -> readLog(dir).contains("[EventReport] [INFO]"));
        assertTrue(readLog(dir).contains("事件上报成功 SJ202612160001"));
    }

    @Test
    public void j77LogsStayOnThePhoneWhileDebugIsOff() throws IOException {
        File dir = logDir("http://" + server.address(), false);
        PrintTask print = new PrintTask(dir.getPath(), Context.MODE_APPEND);
        print.initServerInfo(RuntimeEnvironment.getApplication());
        print.addTask(LogLevel.WARN, "Location", "定位失败");
        waitUntil("the log file", () -> readLog(dir).contains("[Location] [WARN]"));
        sleep(500);
        assertNull(server.lastCall("/ecs/regist"));
        assertNull(server.lastCall("/ecs/upLoadLog"));
    }

    // ---- helpers ----

    /** A call invitation from a phone (linked "phone"). */
    private static String call(String roomId, String userId, String name) {
        LiveMessage message = LiveMessage.getInstacne(message("call", null, roomId, userId, name));
        message.setLinked("phone");
        return message.getJson();
    }

    /** A call message as the other side's phone sends it. */
    private static String message(String type, String sta, String roomId, String userId, String name) {
        LiveMessage message = new LiveMessage();
        message.setType(type);
        message.setSta(sta);
        message.setRoomid(roomId);
        message.setUserid(userId);
        message.setName(name);
        return message.getJson();
    }

    /** The IM service hands the app a message to the signed-in user from another one. */
    private static void receive(String from, String json) {
        LiveMessageDispatcher.getInstance().onNewTextMsg(new ILVText<>(ILVText.ILVTextType.eC2CMsg,
                ILiveLoginManager.getInstance().getMyUserId(), json), from, null);
        idle();
    }

    /** The app drops call messages in the first 5 s after the video sign-in: waits them out. */
    private static void pastSignInQuiet() {
        waitUntil("5 s after the video sign-in", () -> System.currentTimeMillis() - UserSession.lastActivityTime > 5000);
    }

    /** Where sign group sg-1's point lies in map coordinates. */
    private LatLng signCentre() {
        Map<String, Object> group = server.store.find("signGroups", "id", "sg-1");
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(
                ((Number) group.get("y")).doubleValue(), ((Number) group.get("x")).doubleValue())).convert();
    }

    private Map<String, Object> todaysSign() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Map<String, Object> sign : server.store.all("signs")) {
            if ("zhangwei".equals(sign.get("userId")) && today.equals(sign.get("date"))) {
                return sign;
            }
        }
        return null;
    }

    /** Waits until the answers of the requests on their way have reached the app. */
    private static void answered() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the answers", () -> calls.runningCallsCount() == 0);
        idle();
    }

    /** Lets a minute pass, to the online service's next report (the n-th). */
    private void nextReport(int n) {
        later(60000);
        waitUntil("report " + n, () -> count("/zhzlApp/webIm/userOnline") == n);
        answered();
    }

    private int count(String path) {
        int n = 0;
        synchronized (server.calls) {
            for (GridServer.Call c : server.calls) {
                n += c.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    /** The last position the trace service holds for the entity. */
    private static TraceLocation latestPoint(String entity) {
        TraceLocation[] found = new TraceLocation[1];
        new LBSTraceClient(RuntimeEnvironment.getApplication()).queryLatestPoint(entity, new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                found[0] = response.getLatestPoint() == null ? null : response.getLatestPoint().getLocation();
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
            }
        });
        waitUntil("the latest point", () -> found[0] != null);
        return found[0];
    }

    private static android.media.MediaPlayer player(PlayerMusicService service) {
        try {
            java.lang.reflect.Field field = PlayerMusicService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (android.media.MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A log folder whose config names the collector at base. */
    private static File logDir(String base, boolean debug) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log" + System.nanoTime());
        dir.mkdirs();
        Files.write(new File(dir, "log_config.properties").toPath(), ("registServer=" + base + "/ecs/regist\n"
                + "upLoadlogServer=" + base + "/ecs/upLoadLog\ndebug=" + debug + "\n").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static String readLog(File dir) {
        try {
            File log = new File(dir, "log.txt");
            return log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String fetch(String path) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.address() + path).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list as the adapter draws them, each row's visible texts joined by a space. */
    private static List<String> rows(ListView list) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static void tap(ListView list, String row) {
        int position = rows(list).indexOf(row);
        assertTrue("no row " + row + " in " + rows(list), position >= 0);
        list.performItemClick(null, position, position);
        idle();
    }

    private static List<String> texts(Activity activity) {
        idle();
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static Button button(Activity activity, String label) {
        List<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "Grid@2026")).setup().get();
        idle();
        return main;
    }

    /** Taps the entry of the home screen's work grid with this label. */
    private static void workEntry(MainActivity main, String label) {
        GridView work = (GridView) main.findViewById(R.id.gv_work);
        for (int i = 0; i < work.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(work.getAdapter().getView(i, null, work), texts);
            if (texts.contains(label)) {
                work.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no work entry " + label);
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
