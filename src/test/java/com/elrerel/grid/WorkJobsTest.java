package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elrerel.grid.activity.CalendarSignActivity;
import com.elrerel.grid.activity.CheckSignActivity;
import com.elrerel.grid.activity.ContactChooseAppointActivity;
import com.elrerel.grid.activity.CreatePartyActivitiesActivity;
import com.elrerel.grid.activity.LocationSignActivity;
import com.elrerel.grid.Service.PlayerMusicService;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MyBaoActivity;
import com.elrerel.grid.activity.PartyActivitiesActivity;
import com.elrerel.grid.activity.PartyActivitiesDetailActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.activity.WorkLogActivity;
import com.elrerel.grid.activity.WorkLogDetailActivity;
import com.elrerel.grid.activity.WorkStatisticsActivity;
import com.elrerel.grid.activity.WorkTrackActivity;
import com.elrerel.grid.activity.WriteWorkLogActivity;
import com.elrerel.grid.fragment.MonthStatisticsFragment;
import com.elrerel.grid.fragment.MyBaoFragment;
import com.elrerel.grid.fragment.PartyActivitiesFragment;
import com.elrerel.grid.fragment.PartyActivitiesFragment2;
import com.elrerel.grid.fragment.WeekStatisticsFragment;
import com.elrerel.grid.fragment.WorkLogListFragment;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.github.library.pickphoto.PickPhotoFragment;
import com.solrozo.webview.BrowserActivity;

import gridserver.GridServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkJobsTest extends ServerCase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void forgetLocationAndZone() {
        System.clearProperty("grid.location");
        TimeZone.setDefault(zone);
    }

    @Test
    public void j60WriteAWorkLog() throws IOException {
        MainActivity main = openHome();
        quickEntry(main, "工作日志").performClick();
        Intent started = nextStarted();
        assertEquals(WorkLogActivity.class.getName(), started.getComponent().getClassName());
        WorkLogActivity logs = Robolectric.buildActivity(WorkLogActivity.class, started).setup().get();
        WorkLogListFragment list = logList(logs);
        waitUntil("the logs", () -> list.getDataList().size() == 3);

        logs.getRightButton1().performClick();
        Intent write = nextStarted();
        WriteWorkLogActivity writer = Robolectric.buildActivity(WriteWorkLogActivity.class, write).setup().get();
        pickPhoto(writer);
        type(writer, R.id.work_log_content, "入户走访幸福小区5栋，登记新搬入住户2户");
        writer.getRightButton1().performClick();
        assertEquals("提交成功", waitForToast());

        Map<String, Object> log = last(server.store.all("workRecords"));
        assertEquals("入户走访幸福小区5栋，登记新搬入住户2户", log.get("content"));
        assertEquals("1", log.get("category"));
        assertEquals("张伟", log.get("name"));
        assertEquals("城东街道第一网格", log.get("departmentName"));
        assertEquals(1, ((List<?>) log.get("files")).size());
        assertTrue(writer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

        // back on the list, the new log is there
        shadowOf(logs).receiveResult(write, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        waitUntil("the new log in the list", () -> list.getDataList().size() == 4);
        assertEquals("入户走访幸福小区5栋，登记新搬入住户2户", list.getDataList().get(3).getContent());
    }

    @Test
    public void j62SignInByLocationAndSeeTheCalendar() {
        // work starts at midnight: any sign today is late; the fix lies at the group's centre
        server.store.find("signGroups", "id", "sg-1").put("startworkTime", "00:00");
        LatLng centre = groupCentre();
        System.setProperty("grid.location", centre.latitude + "," + centre.longitude + ",江都区城东路12号");
        MainActivity main = openHome();
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.mysign).performClick();
        Intent started = nextStarted();
        assertEquals(LocationSignActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LocationSignActivity> screen = Robolectric.buildActivity(LocationSignActivity.class, started).setup();
        LocationSignActivity sign = screen.get();
        waitUntil("the sign group", () -> "签到组：城东街道第一网格签到组".equals(text(sign, R.id.tv_sign_group)));
        assertEquals("上班时间：00:00-17:30", text(sign, R.id.tv_workTime));
        assertEquals("张伟", text(sign, R.id.tv_name));
        later(5500);
        waitUntil("a fix", () -> sign.currentLocation != null);
        waitUntil("the sign state", () -> text(sign, R.id.btn_submit).endsWith("迟到签到"));
        assertEquals("已进入考勤范围", text(sign, R.id.tv_sign_introduce));

        sign.findViewById(R.id.btn_submit).performClick();
        View confirm = dialogView();
        assertEquals("迟到", text(confirm, R.id.tv_sign_status));
        assertEquals("江都区城东路12号", text(confirm, R.id.tv_sign_location));
        ((EditText) confirm.findViewById(R.id.et_submit)).setText("上午在社区开会");
        confirm.findViewById(R.id.btn_submit).performClick();
        assertEquals("上午在社区开会", text(signedDialog("迟到签到"), R.id.tv_remarks));
        GridServer.Call call = server.lastCall("/zhzlApp/signin/sign");
        assertEquals("1", call.params.get("inside"));
        assertEquals("江都区城东路12号", call.params.get("startLocation"));
        Map<String, Object> today = last(server.store.all("signs"));
        assertEquals(3, ((Number) today.get("status")).intValue());
        assertEquals("上午在社区开会", today.get("startMemo"));
        assertTrue(text(sign, R.id.btn_submit).endsWith("异常签到"));
        assertFalse(sign.findViewById(R.id.btn_submit).isEnabled());

        // the calendar of the month counts today's sign with the earlier ones
        sign.findViewById(R.id.iv_time_choice).performClick();
        Intent calendar = nextStarted();
        assertEquals(CalendarSignActivity.class.getName(), calendar.getComponent().getClassName());
        CalendarSignActivity month = Robolectric.buildActivity(CalendarSignActivity.class, calendar).setup().get();
        // this month's signs of his: today's and the seeds' that fall in it as moved
        int signs = 0, late = 0, away = 0, normal = 0, weekend = 0;
        for (Map<String, Object> record : server.store.all("signs")) {
            String day = String.valueOf(record.get("startSignTime"));
            if ("zhangwei".equals(record.get("userId")) && day.startsWith(YearMonth.now().toString())) {
                int status = ((Number) record.get("status")).intValue();
                signs++;
                normal += status == 1 ? 1 : 0;
                late += status == 3 ? 1 : 0;
                away += status == 2 ? 1 : 0;
                weekend += LocalDate.parse(day.substring(0, 10)).getDayOfWeek().getValue() > 5 ? 1 : 0;
            }
        }
        String signed = signs + "次";
        waitUntil("the month's counts", () -> signed.equals(text(month, R.id.tv_sign_count)));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), server.lastCall("/zhzlApp/signin/calendar").params.get("month"));
        assertEquals(late + "次", text(month, R.id.tv_late_count));
        assertEquals(away + "次", text(month, R.id.tv_remote_sign_count));
        assertEquals(normal * 100 / signs + "%", text(month, R.id.tv_normal_sign_rate));
        assertEquals(weekend + "次", text(month, R.id.tv_other_sign_count));

        // a later day is refused; an earlier one opens that day's sign (the calendar keeps China's time, as the phone does)
        LocalDate yesterday = LocalDate.parse(moved("2026-12-15"));
        String signTime = "签到时间：" + moved("2026-12-15 08:19:50");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        settle(month);
        tapDay(month, yesterday.plusDays(3));
        assertEquals("还未到签到日期", ShadowToast.getTextOfLatestToast());
        tapDay(month, yesterday);
        Intent day = nextStarted();
        assertEquals(CheckSignActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(yesterday.toString(), day.getStringExtra("dateStr"));
        CheckSignActivity check = Robolectric.buildActivity(CheckSignActivity.class, day).setup().get();
        waitUntil("that day's sign", () -> signTime.equals(text(check, R.id.tv_sign_time)));
        assertEquals("签到地点：江都区城东路12号", text(check, R.id.tv_sign_location));
        screen.destroy();
    }

    @Test
    public void j62SignRules() {
        // before work starts, at the group's centre: switching auto-sign on signs at once
        server.store.find("signGroups", "id", "sg-1").put("startworkTime", "23:59");
        LatLng centre = groupCentre();
        String inside = centre.latitude + "," + centre.longitude + ",江都区城东路12号";
        System.setProperty("grid.location", inside);
        MainActivity main = openHome();
        ActivityController<LocationSignActivity> first = openSign(main);
        LocationSignActivity sign = first.get();
        ((CompoundButton) sign.findViewById(R.id.btn_switch)).setChecked(true);
        assertEquals("您已开启自动签到！", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.getSharedPreferences("sign", Context.MODE_PRIVATE).getBoolean("autoSign", false));
        waitUntil("the automatic sign", () -> server.lastCall("/zhzlApp/signin/sign") != null);
        signedDialog("正常签到");
        assertEquals(1, ((Number) last(server.store.all("signs")).get("status")).intValue());
        ((CompoundButton) sign.findViewById(R.id.btn_switch)).setChecked(false);
        assertEquals("您已关闭自动签到!", ShadowToast.getTextOfLatestToast());
        first.destroy();

        // a sign outside the range before work time may be made again, and the new one replaces it
        server.store.all("signs").remove(last(server.store.all("signs")));
        System.setProperty("grid.location", (centre.latitude + 0.01) + "," + centre.longitude + ",江都区龙川大道88号");
        ActivityController<LocationSignActivity> second = openSign(main);
        LocationSignActivity again = second.get();
        waitUntil("the sign state", () -> text(again, R.id.btn_submit).endsWith("异地签到"));
        assertEquals("未进入考勤范围", text(again, R.id.tv_sign_introduce));
        again.findViewById(R.id.btn_submit).performClick();
        View away = dialogView();
        assertEquals("异地", text(away, R.id.tv_sign_status));
        away.findViewById(R.id.btn_submit).performClick();
        signedDialog("异地签到");
        assertEquals("0", server.lastCall("/zhzlApp/signin/sign").params.get("inside"));
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());

        System.setProperty("grid.location", inside);
        later(5500);
        again.findViewById(R.id.btn_submit).performClick();
        View back = dialogView();
        assertEquals("正常", text(back, R.id.tv_sign_status));
        assertEquals("江都区城东路12号", text(back, R.id.tv_sign_location));
        back.findViewById(R.id.btn_submit).performClick();
        signedDialog("正常签到");
        List<Map<String, Object>> today = new ArrayList<>();
        for (Map<String, Object> record : server.store.all("signs")) {
            if (String.valueOf(record.get("startSignTime")).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    && "zhangwei".equals(record.get("userId"))) {
                today.add(record);
            }
        }
        assertEquals(1, today.size());
        assertEquals(1, ((Number) today.get(0).get("status")).intValue());
        assertEquals("江都区城东路12号", today.get(0).get("startSignLocation"));
        second.destroy();
    }

    @Test
    public void j63SeeMyWorkTrackOnlineTimeAndMileage() {
        MainActivity main = openHome();
        workEntry(main, "工作轨迹");
        Intent started = nextStarted();
        assertEquals(WorkTrackActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WorkTrackActivity> screen = Robolectric.buildActivity(WorkTrackActivity.class, started).setup();
        WorkTrackActivity track = screen.get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(track, R.id.tv_time));
        waitUntil("today's online time", () -> "在线时长5小时15分  巡查里程6.8公里".equals(text(track, R.id.tv_MileageTime)));
        GridServer.Call online = server.lastCall("/zhzlApp/gzqktj/userOnlineInfo");
        assertEquals("zhangwei", online.params.get("userId"));
        assertTrue(String.valueOf(online.params.get("dateTime")).startsWith(today));

        // another day from the date picker, and its login details page
        track.findViewById(R.id.iv_time_choice).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.parse(moved("2026-12-15"));
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("that day's online time", () -> "在线时长9小时10分  巡查里程12.3公里".equals(text(track, R.id.tv_MileageTime)));
        assertEquals(yesterday.toString(), text(track, R.id.tv_time));
        assertEquals(yesterday.toString(), server.lastCall("/zhzlApp/gzqktj/mileageAndTime").params.get("day"));
        track.getRightButton1().performClick();
        Intent page = nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("登陆详情", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/zhzlApp/index/res/gzqktj/index.html#/DlqkDetailExt/" + yesterday));

        // a day without a record: no online time and no mileage
        track.findViewById(R.id.iv_time_choice).performClick();
        picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate quiet = LocalDate.parse(moved("2026-12-10"));
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(quiet.getYear(), quiet.getMonthValue() - 1, quiet.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("no time and no mileage", () -> "在线时长0小时00分  巡查里程0.0公里".equals(text(track, R.id.tv_MileageTime)));

        // the keep-alive service: on after the notice, off at once
        Button keep = (Button) track.findViewById(R.id.btn);
        assertEquals("开启常驻进程", keep.getText().toString());
        keep.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("关闭常驻进程", keep.getText().toString());
        assertTrue(startedService(PlayerMusicService.class));
        keep.performClick();
        assertEquals("开启常驻进程", keep.getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void j64SeeTheEventsIReported() {
        Map<String, Object> other = new HashMap<>();
        other.put("id", "ev-9");
        other.put("no", "SJ202612160009");
        other.put("reportUserId", "zhaomin");
        other.put("description", "幸福小区北门垃圾桶满溢");
        other.put("startDate", "2026-12-16 08:10:00");
        other.put("gridName", "城东街道第一网格");
        other.put("status", "dealing");
        server.store.insert("events", other);

        MainActivity main = openHome();
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.mybao).performClick();
        Intent started = nextStarted();
        assertEquals(MyBaoActivity.class.getName(), started.getComponent().getClassName());
        MyBaoActivity mine = Robolectric.buildActivity(MyBaoActivity.class, started).setup().get();
        MyBaoFragment list = (MyBaoFragment) mine.getSupportFragmentManager().findFragmentByTag("MyBaoFragment");
        waitUntil("my reports", () -> list.getDataList().size() == 4);
        settle(mine);
        List<String> shown = texts(mine, list.getListView());
        assertTrue(shown.contains("SJ202612150001"));
        assertTrue(shown.contains("事件描述：城东路12号路灯损坏，夜间无照明"));
        assertTrue(shown.contains("所属网格：城东街道第一网格"));
        assertFalse(shown.contains("SJ202612160009"));

        ListView rows = list.getListView();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ev-2", detail.getStringExtra("id"));
    }

    @Test
    public void j60SendAfterRotation() throws IOException {
        // the restored photo picker is found again with its photo, so sending after a rotation
        // still works
        logIn("zhangwei", "Grid@2026");
        ActivityController<WriteWorkLogActivity> screen = Robolectric.buildActivity(WriteWorkLogActivity.class).setup();
        pickPhoto(screen.get());
        screen.recreate();
        WriteWorkLogActivity writer = screen.get();
        type(writer, R.id.work_log_content, "入户走访幸福小区5栋，登记新搬入住户2户");
        writer.getRightButton1().performClick();
        assertEquals("提交成功", waitForToast());
        Map<String, Object> log = last(server.store.all("workRecords"));
        assertEquals("入户走访幸福小区5栋，登记新搬入住户2户", log.get("content"));
        assertEquals(1, ((List<?>) log.get("files")).size());
    }

    @Test
    public void j60LogKindsLengthAndRefusal() {
        // a user with the activity-log code chooses the kind; the text stops at 1000 characters
        actionCodes().add("wgyhdrz");
        logIn("zhangwei", "Grid@2026");
        WriteWorkLogActivity writer = Robolectric.buildActivity(WriteWorkLogActivity.class).setup().get();
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 1001; i++) {
            longText.append('访');
        }
        type(writer, R.id.work_log_content, longText.toString());
        assertEquals(1000, text(writer, R.id.work_log_content).length());
        assertEquals("当前共1000个字,允许输入1000字以内", text(writer, R.id.work_log_contentNum));

        // an empty log is refused with the server's message; the screen stays and may send again
        type(writer, R.id.work_log_content, "");
        Button send = writer.getRightButton1();
        send.performClick();
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        kinds.getListView().performItemClick(null, 0, 0);
        kinds.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("请填写日志内容", waitForToast());
        assertEquals("1", server.lastCall("/zhzlApp/workRecord/create").params.get("category"));
        assertFalse(writer.isFinishing());
        assertTrue(send.isEnabled());
        assertEquals(4, server.store.all("workRecords").size());

        // confirming the preselected kind sends an activity log
        ShadowToast.reset();
        type(writer, R.id.work_log_content, "组织辖区居民开展“五个一”主题宣讲");
        send.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("提交成功", waitForToast());
        assertEquals("2", last(server.store.all("workRecords")).get("category"));
        assertTrue(writer.isFinishing());
    }

    @Test
    public void j61BrowseReadAndDeleteWorkLogs() {
        String justNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30000));
        server.store.insert("workRecords", workRecord("wr-9", "走访城东路沿街商户，宣传冬季防火知识", justNow));
        logIn("zhangwei", "Grid@2026");
        WorkLogActivity logs = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
        WorkLogListFragment list = logList(logs);
        waitUntil("the logs", () -> list.getDataList().size() == 4);
        List<String> shown = texts(logs, list.getListView());
        assertTrue(shown.contains("“五个一”主题活动日志"));
        assertFalse(shown.contains("排查建设路沿街商铺消防隐患"));

        // a keyword narrows the list, emptying the box brings all back
        EditText search = (EditText) logs.findViewById(R.id.et_search);
        search.setText("走访");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the logs with the keyword", () -> list.getDataList().size() == 2);
        assertEquals("走访", server.lastCall("/zhzlApp/workRecord/list").params.get("keyword"));
        search.setText("");
        waitUntil("all logs", () -> list.getDataList().size() == 4);

        // an older log: its department, kind, pictures and attachments; no deleting it any more
        Intent older = openLog(logs, list, "wr-1");
        WorkLogDetailActivity detail = Robolectric.buildActivity(WorkLogDetailActivity.class, older).setup().get();
        waitUntil("the log", () -> "张伟".equals(text(detail, R.id.name)));
        assertEquals("城东街道第一网格　网格日志", text(detail, R.id.department));
        assertEquals(moved("2026-12-15 17:30:00"), text(detail, R.id.time));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_img)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.attr).getVisibility());
        ListView attachments = (ListView) detail.findViewById(R.id.listView);
        assertEquals("zoufangjilu.docx", text(attachments.getAdapter().getView(0, null, attachments), R.id.text_view));
        assertNull(detail.getWindow().getDecorView().findViewWithTag("toolBarBtn1"));

        // the log written just now can still be deleted: it leaves the list and the server's lists
        Intent recent = openLog(logs, list, "wr-9");
        WorkLogDetailActivity fresh = Robolectric.buildActivity(WorkLogDetailActivity.class, recent).setup().get();
        waitUntil("the log", () -> !text(fresh, R.id.time).isEmpty());
        Button delete = (Button) fresh.getWindow().getDecorView().findViewWithTag("toolBarBtn1");
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertEquals("删除成功", waitForToast());
        assertEquals("1", String.valueOf(server.store.find("workRecords", "id", "wr-9").get("delFlag")));
        assertTrue(fresh.isFinishing());
        shadowOf(logs).receiveResult(recent, shadowOf(fresh).getResultCode(), shadowOf(fresh).getResultIntent());
        assertEquals(3, list.getDataList().size());
        search.setText("防火");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the search", () -> "防火".equals(server.lastCall("/zhzlApp/workRecord/list").params.get("keyword")));
        waitUntil("no log left", () -> list.getDataList().isEmpty());
    }

    @Test
    public void j61WorkLogStatistics() {
        // without a statistics code the entry stays hidden
        actionCodes().remove("viewwgyhdrz");
        logIn("zhangwei", "Grid@2026");
        WorkLogActivity plain = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.tv_statistics).getVisibility());

        actionCodes().add("viewwgyhdrz");
        logIn("zhangwei", "Grid@2026");
        WorkLogActivity logs = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
        logs.findViewById(R.id.tv_statistics).performClick();
        Intent started = nextStarted();
        assertEquals(WorkStatisticsActivity.class.getName(), started.getComponent().getClassName());
        WorkStatisticsActivity stats = Robolectric.buildActivity(WorkStatisticsActivity.class, started).setup().get();
        WeekStatisticsFragment week = (WeekStatisticsFragment) page(stats, WeekStatisticsFragment.class);
        waitUntil("the week", () -> week.getItems().size() == 3);
        // this week's days with a log (wr-1, wr-3; wr-4 is deleted) as the seeds moved
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        List<String> mine = marks("张伟", monday, monday.plusDays(7), 1, "", "2026-12-15", "2026-12-10");
        assertEquals(monday + "至" + monday.plusDays(6), stats.getCenterTextView().getText().toString());
        assertEquals(mine, week.getItems().get(0));
        assertEquals(marks("赵敏", monday, monday.plusDays(7), 1, "", "2026-12-14"), week.getItems().get(2));
        settle(stats);
        assertEquals("周二", text(week.getView(), R.id.tv_4));
        View zhang = week.getListView2().getChildAt(0);
        int[] cells = {R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        for (int day = 0; day < 7; day++) {
            assertEquals(mine.get(2 + day).equals("√"), ((ImageView) zhang.findViewById(cells[day])).getDrawable() != null);
        }

        // a name search, then another week picked from the title (a deleted log counts for nothing)
        EditText search = (EditText) week.getView().findViewById(R.id.et_search);
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the search", () -> week.getItems().size() == 1);
        stats.getCenterTextView().performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil("the week before", () -> monday.minusWeeks(1).toString().equals(server.lastCall("/zhzlApp/workRecord/workLogStatistics").params.get("time")));
        List<String> before = marks("张伟", monday.minusWeeks(1), monday, 1, "", "2026-12-15", "2026-12-10");
        waitUntil("its marks", () -> week.getItems().size() == 1 && before.equals(week.getItems().get(0)));
        assertEquals("张", server.lastCall("/zhzlApp/workRecord/workLogStatistics").params.get("name"));

        // the month: one column per week, X for a week without a log
        ((TabLayout) stats.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle(stats);
        MonthStatisticsFragment month = (MonthStatisticsFragment) page(stats, MonthStatisticsFragment.class);
        waitUntil("the month", () -> month.getItems().size() == 3);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        waitUntil("the month's title", () -> (first.getYear() + "年" + first.getMonthValue() + "月").equals(stats.getCenterTextView().getText().toString()));
        assertEquals(marks("张伟", first, first.plusMonths(1), 7, "X", "2026-12-15", "2026-12-10"), month.getItems().get(0));
        int weeks = (first.lengthOfMonth() + 6) / 7;
        assertEquals("第" + weeks + "周", text(month.getView(), cells[weeks - 1]));
    }

    @Test
    public void j65FindAColleagueInTheContacts() {
        MainActivity main = openHome();
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.address).performClick();
        Intent started = nextStarted();
        assertEquals(ContactChooseAppointActivity.class.getName(), started.getComponent().getClassName());
        ContactChooseAppointActivity book = Robolectric.buildActivity(ContactChooseAppointActivity.class, started).setup().get();
        RecyclerView depts = (RecyclerView) book.findViewById(R.id.list);
        RecyclerView people = (RecyclerView) book.findViewById(R.id.name);
        waitUntil("the departments", () -> depts.getAdapter() != null);
        assertEquals(Arrays.asList("城东街道", "城西街道"), texts(book, depts));
        assertEquals(View.GONE, people.getVisibility());

        // into a street: its grid and its own people; into the grid: its people, and a call
        row(book, depts, "城东街道").findViewById(R.id.text).performClick();
        waitUntil("the street", () -> "d-1".equals(server.lastCall("/zhzlApp/addressBook/txlSearch").params.get("deptId"))
                && texts(book, depts).contains("城东街道第一网格"));
        assertEquals(View.GONE, book.findViewById(R.id.ll_contact_search).getVisibility());
        assertEquals(Arrays.asList("陈建国", "13800000011", "街道综治办主任"), texts(book, people).subList(0, 3));
        row(book, depts, "城东街道第一网格").findViewById(R.id.text).performClick();
        waitUntil("the grid's people", () -> people.getAdapter().getItemCount() == 2 && depts.getVisibility() == View.GONE);
        row(book, people, "赵敏").findViewById(R.id.linear).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());

        // back at the top, a keyword finds people in every department
        book.onBackPressed();
        waitUntil("the top again", () -> depts.getVisibility() == View.VISIBLE && texts(book, depts).contains("城西街道"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_contact_search).getVisibility());
        EditText search = (EditText) book.findViewById(R.id.et_contact_search);
        search.setText("网格员");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the people found", () -> depts.getVisibility() == View.GONE && people.getAdapter().getItemCount() == 3);
        assertEquals("网格员", server.lastCall("/zhzlApp/addressBook/txlSearch").params.get("keyword"));
        assertTrue(texts(book, people).contains("王芳"));
    }

    @Test
    public void j66RunPartyActivities() throws IOException {
        MainActivity main = openHome();
        workEntry(main, "党建活动");
        Intent started = nextStarted();
        assertEquals(PartyActivitiesActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PartyActivitiesActivity> screen = Robolectric.buildActivity(PartyActivitiesActivity.class, started).setup();
        PartyActivitiesActivity party = screen.get();
        PartyActivitiesFragment2 all = (PartyActivitiesFragment2) party.getSupportFragmentManager().findFragmentByTag(PartyActivitiesFragment2.class.getName());
        waitUntil("the released activities", () -> all.getDataList().size() == 3);
        List<String> shown = texts(party, all.getListView());
        assertTrue(shown.contains("活动总数 3 个"));
        assertTrue(shown.contains("标题：开展“不忘初心”主题党日活动"));
        assertTrue(shown.contains("活动时间：" + LocalDate.parse(moved("2026-12-01")).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
        assertTrue(shown.contains("发布党组织：城东街道第一网格党支部"));
        assertTrue(shown.contains("合格"));
        assertFalse(shown.contains("标题：冬季走访慰问困难党员"));
        assertEquals(View.GONE, party.getRightButton1().getVisibility());

        // my activities, and a new one with a photo, published
        ((TabLayout) party.findViewById(R.id.tablayout)).getTabAt(1).select();
        settle(party);
        PartyActivitiesFragment mine = (PartyActivitiesFragment) party.getSupportFragmentManager().findFragmentByTag("myActivity");
        waitUntil("my activities", () -> mine.getDataList().size() == 2);
        assertEquals(View.VISIBLE, party.getRightButton1().getVisibility());
        party.getRightButton1().performClick();
        Intent create = nextStarted();
        assertEquals(CreatePartyActivitiesActivity.class.getName(), create.getComponent().getClassName());
        CreatePartyActivitiesActivity form = Robolectric.buildActivity(CreatePartyActivitiesActivity.class, create).setup().get();
        type(form, R.id.ed_title, "组织党员学习《信访工作条例》");
        form.findViewById(R.id.tv_time).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2026, Calendar.DECEMBER, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-12-22", text(form, R.id.tv_time));
        form.findViewById(R.id.tv_dept).performClick();
        waitUntil("the organisations", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        ListView orgs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        orgs.performItemClick(orgs.getAdapter().getView(0, null, orgs), 0, 0);
        orgs.performItemClick(orgs.getAdapter().getView(0, null, orgs), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("城东街道第一网格党支部", text(form, R.id.tv_dept));
        form.findViewById(R.id.tv_type).performClick();
        waitUntil("the activity types", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_listView);
        assertEquals(8, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        assertEquals("三会一课", text(form, R.id.tv_type));
        type(form, R.id.ed_content, "支部全体党员集中学习《信访工作条例》，交流学习体会");
        pickPhoto(form);
        operate(form, "发布");
        assertEquals("操作成功", waitForToast());
        assertTrue(form.isFinishing());
        Map<String, Object> created = last(server.store.all("partyActivities"));
        assertEquals("组织党员学习《信访工作条例》", created.get("title"));
        assertEquals("2026-12-22", created.get("activeDate"));
        assertEquals("1", created.get("activeType"));
        assertEquals("po-11", created.get("orgNum"));
        assertEquals("1", created.get("releaseStatus"));
        assertEquals("张伟", created.get("releaseBy"));
        assertEquals("zhangwei", created.get("createUser"));
        assertEquals(1, ((List<?>) created.get("files")).size());

        // back on the list it is there; its detail shows what was published
        screen.pause().resume();
        waitUntil("the new activity in my list", () -> mine.getDataList().size() == 3);
        mine.getListView().performItemClick(null, 3, 3);
        Intent detail = nextStarted();
        assertEquals("我的活动", detail.getStringExtra("title"));
        assertEquals(created.get("id"), detail.getStringExtra("id"));
        PartyActivitiesDetailActivity shownDetail = Robolectric.buildActivity(PartyActivitiesDetailActivity.class, detail).setup().get();
        waitUntil("the detail", () -> "组织党员学习《信访工作条例》".equals(text(shownDetail, R.id.ed_title)));
        assertEquals("三会一课", text(shownDetail, R.id.tv_type));
        assertEquals("城东街道第一网格党支部", text(shownDetail, R.id.tv_dept));
        assertEquals(View.VISIBLE, shownDetail.findViewById(R.id.ll_release_info).getVisibility());
        assertEquals("张伟", text(shownDetail, R.id.tv_release_person));
        assertEquals(1, ((GridView) shownDetail.findViewById(R.id.gv_file)).getAdapter().getCount());
        // 编辑 fetches the uploaded photo from the file server into the form
        shownDetail.getRightButton1().performClick();
        CreatePartyActivitiesActivity edit = Robolectric.buildActivity(CreatePartyActivitiesActivity.class, nextStarted()).setup().get();
        PickPhotoFragment photos = (PickPhotoFragment) edit.getSupportFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        waitUntil("its photo", () -> photos.getImagePaths().size() == 1);
    }

    @Test
    public void j66EditCheckAndDeleteActivities() throws IOException {
        // pa-2 (not released) carries a photo the file server holds
        File png = File.createTempFile("weiwen", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, Object> file = new HashMap<>();
        file.put("id", "f-pa-2");
        file.put("fileName", "weiwen.png");
        file.put("category", "图片");
        file.put("visitPath", "files/f-pa-2/weiwen.png");
        file.put("bytes", Files.readAllBytes(png.toPath()));
        server.store.insert("files", file);
        Map<String, Object> photo = new HashMap<>(file);
        photo.remove("bytes");
        photo.put("thumbnail", Collections.singletonMap("visitPath", "files/f-pa-2/weiwen.png"));
        server.store.find("partyActivities", "id", "pa-2").put("files", new ArrayList<Object>(Arrays.asList(photo)));

        MainActivity main = openHome();
        workEntry(main, "党建活动");
        ActivityController<PartyActivitiesActivity> screen = Robolectric.buildActivity(PartyActivitiesActivity.class, nextStarted()).setup();
        PartyActivitiesActivity party = screen.get();
        ((TabLayout) party.findViewById(R.id.tablayout)).getTabAt(1).select();
        settle(party);
        PartyActivitiesFragment mine = (PartyActivitiesFragment) party.getSupportFragmentManager().findFragmentByTag("myActivity");
        waitUntil("my activities", () -> mine.getDataList().size() == 2);

        // the unreleased one shows no release details; editing keeps its photo and releases it
        mine.getListView().performItemClick(null, 2, 2);
        PartyActivitiesDetailActivity detail = Robolectric.buildActivity(PartyActivitiesDetailActivity.class, nextStarted()).setup().get();
        waitUntil("the detail", () -> "冬季走访慰问困难党员".equals(text(detail, R.id.ed_title)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_release_info).getVisibility());
        assertEquals("走访慰问活动", text(detail, R.id.tv_type));
        detail.getRightButton1().performClick();
        Intent edit = nextStarted();
        assertEquals(1, edit.getIntExtra("type", 0));
        CreatePartyActivitiesActivity form = Robolectric.buildActivity(CreatePartyActivitiesActivity.class, edit).setup().get();
        PickPhotoFragment picker = (PickPhotoFragment) form.getSupportFragmentManager().findFragmentByTag("pickPhotoVideoFragment");
        waitUntil("the activity in the form", () -> "冬季走访慰问困难党员".equals(text(form, R.id.ed_title)));
        waitUntil("its photo", () -> picker.getImagePaths().size() == 1);
        assertEquals("po-11", form.findViewById(R.id.tv_dept).getTag());
        type(form, R.id.ed_title, "冬季走访慰问困难党员和老党员");
        operate(form, "发布");
        assertEquals("编辑成功", waitForToast());
        assertTrue(form.isFinishing());
        assertEquals(PartyActivitiesActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Object> edited = server.store.find("partyActivities", "id", "pa-2");
        assertEquals("冬季走访慰问困难党员和老党员", edited.get("title"));
        assertEquals("1", edited.get("releaseStatus"));
        assertEquals("张伟", edited.get("releaseBy"));
        assertEquals(Arrays.asList("f-pa-2"), ids(edited.get("files")));

        // a new activity is checked field by field, in the form's order, before anything is sent
        party.getRightButton1().performClick();
        CreatePartyActivitiesActivity empty = Robolectric.buildActivity(CreatePartyActivitiesActivity.class, nextStarted()).setup().get();
        int calls = server.calls.size();
        operate(empty, "保存");
        assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
        type(empty, R.id.ed_title, "学习交流会");
        operate(empty, "保存");
        assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());

        // my activity's swipe menu deletes it after confirming
        screen.pause().resume();
        waitUntil("my activities again", () -> mine.getDataList().size() == 2);
        // the reload's answer replaces the rows; the swipe menu must hold the row that stays shown
        waitForAnswers();
        settle(party);
        ListView rows = mine.getListView();
        ShadowToast.reset();
        swipeOpen(rows, 1);
        ((SwipeMenuLayout) rows.getChildAt(1)).getMenuView().getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        assertNull(server.store.find("partyActivities", "id", "pa-1"));
        assertEquals(1, mine.getDataList().size());
        assertTrue(texts(party, rows).contains("活动总数 1 个"));
    }

    // ---- helpers ----

    /** Opens the sign screen from 我的 and waits for its group and a fix. */
    private static ActivityController<LocationSignActivity> openSign(MainActivity main) {
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.mysign).performClick();
        ActivityController<LocationSignActivity> screen = Robolectric.buildActivity(LocationSignActivity.class, nextStarted()).setup();
        LocationSignActivity sign = screen.get();
        waitUntil("the sign group", () -> text(sign, R.id.tv_sign_group).startsWith("签到组："));
        later(5500);
        waitUntil("a fix", () -> sign.currentLocation != null);
        return screen;
    }

    /** Where the app draws sign group sg-1: its GPS centre in map coordinates. */
    private LatLng groupCentre() {
        Map<String, Object> group = server.store.find("signGroups", "id", "sg-1");
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(
                ((Number) group.get("y")).doubleValue(), ((Number) group.get("x")).doubleValue())).convert();
    }

    /** The content of the dialog shown last. */
    private static View dialogView() {
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        View button = latest == null ? null : latest.findViewById(R.id.btn_submit);
        return button == null ? null : button.getRootView();
    }

    /** Waits for the dialog that shows the sign made, with this status. */
    private static View signedDialog(String status) {
        waitUntil("the signed dialog", () -> dialogView() != null && dialogView().findViewById(R.id.tv_remarks) != null
                && status.equals(text(dialogView(), R.id.tv_sign_status)));
        return dialogView();
    }

    private static Map<String, Object> workRecord(String id, String content, String createDate) {
        Map<String, Object> record = new HashMap<>();
        record.put("id", id);
        record.put("userId", "zhangwei");
        record.put("name", "张伟");
        record.put("departmentName", "城东街道第一网格");
        record.put("category", "1");
        record.put("content", content);
        record.put("createDate", createDate);
        record.put("delFlag", 0);
        record.put("filesCount", 0);
        record.put("files", new ArrayList<Object>());
        return record;
    }

    /** Taps the list row of this log; returns the detail screen's intent. */
    private static Intent openLog(WorkLogActivity logs, WorkLogListFragment list, String id) {
        settle(logs);
        ListView rows = list.getListView();
        for (int i = 0; i < list.getDataList().size(); i++) {
            if (id.equals(list.getDataList().get(i).getId())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                Intent started = nextStarted();
                assertEquals(WorkLogDetailActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(id, started.getStringExtra("id"));
                return started;
            }
        }
        throw new AssertionError("no log " + id);
    }

    private static Fragment page(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A work-log statistics row: a name, the grid, then per column of that many days from start
     * (up to end) √ when one of these seed days, as moved, falls in it, else the blank.
     */
    private static List<String> marks(String name, LocalDate start, LocalDate end, int days, String blank, String... logDays) {
        List<String> row = new ArrayList<>(Arrays.asList(name, "城东街道第一网格"));
        long span = ChronoUnit.DAYS.between(start, end);
        for (int i = 0; i * days < span; i++) {
            row.add(blank);
        }
        for (String day : logDays) {
            long at = ChronoUnit.DAYS.between(start, LocalDate.parse(moved(day)));
            if (at >= 0 && at < span) {
                row.set(2 + (int) (at / days), "√");
            }
        }
        return row;
    }

    private static List<Object> ids(Object files) {
        List<Object> ids = new ArrayList<>();
        for (Object f : (List<?>) files) {
            ids.add(((Map<?, ?>) f).get("id"));
        }
        return ids;
    }

    /** Taps a day on the sign calendar (weeks start on Monday), turning to its month and back. */
    private static void tapDay(CalendarSignActivity calendar, LocalDate day) {
        int months = (int) ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(day));
        for (int i = 0; i < Math.abs(months); i++) {
            click(calendar, months < 0 ? R.id.tv_left : R.id.tv_right);
        }
        View days = calendar.findViewById(R.id.compactcalendar_view);
        float cell = days.getWidth() / 7f;
        int at = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
        tap(days, cell * (at % 7 + 0.5f), cell * (at / 7 + 1.5f));
        for (int i = 0; i < Math.abs(months); i++) {
            click(calendar, months < 0 ? R.id.tv_right : R.id.tv_left);
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Drags a row to the left until its menu shows (tapped before the list lays out again). */
    private static void swipeOpen(ListView list, int row) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps the entry of the home screen's work grid with this label. */
    private static void workEntry(MainActivity main, String label) {
        GridView work = (GridView) main.findViewById(R.id.gv_work);
        for (int i = 0; i < work.getAdapter().getCount(); i++) {
            if (label.equals(text(work.getAdapter().getView(i, null, work), R.id.tv_name))) {
                work.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no work entry " + label);
    }

    /** Taps 操作 on the activity form and the entry of the menu it drops down. */
    private static void operate(CreatePartyActivitiesActivity form, String entry) {
        ShadowToast.reset();
        form.getRightButton1().performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** The row of a list that shows this text. */
    private static View row(Activity activity, RecyclerView list, String label) {
        settle(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(activity, list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "Grid@2026")).setup().get();
        settle(main);
        return main;
    }

    private static WorkLogListFragment logList(FragmentActivity activity) {
        return (WorkLogListFragment) activity.getSupportFragmentManager().findFragmentByTag("workLogListFragment");
    }

    /** Adds one photo through the screen's picker (in ll_pick_photo), as the picker screen hands it back. */
    private static void pickPhoto(FragmentActivity activity) throws IOException {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo);
        GridView grid = (GridView) picker.getView();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        Intent started = nextStarted();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, new ArrayList<BaseMedia>(Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    private static View quickEntry(MainActivity main, String label) {
        ViewGroup row = (ViewGroup) main.findViewById(R.id.recycler);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (texts(main, item).contains(label)) {
                return item.findViewById(R.id.linear);
            }
        }
        throw new AssertionError("no quick entry " + label);
    }

    /** Lets the app's delayed work run (location fixes come every 5 s). */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The non-empty lines of the visible texts under a view, after a fresh layout. */
    private static List<String> texts(Activity activity, View view) {
        settle(activity);
        List<String> out = new ArrayList<>();
        collect(view, out);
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
}
