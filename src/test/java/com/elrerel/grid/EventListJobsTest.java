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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.activity.CirulateActivity;
import com.elrerel.grid.activity.DisposeActivity;
import com.elrerel.grid.activity.EvaluateActivity;
import com.elrerel.grid.activity.EvaluateFilterActivity;
import com.elrerel.grid.activity.EventCorrectActivity;
import com.elrerel.grid.activity.EventDoneActivity;
import com.elrerel.grid.activity.EventEvaluateActivity;
import com.elrerel.grid.activity.EventFilterActivity;
import com.elrerel.grid.activity.EventFilterNewActivity;
import com.elrerel.grid.activity.EventHandUpActivity;
import com.elrerel.grid.activity.EventManagerActivity;
import com.elrerel.grid.activity.EventSearchActivity;
import com.elrerel.grid.activity.EventTypesActivity;
import com.elrerel.grid.activity.OverActivity;
import com.elrerel.grid.activity.OverFilterActivity;
import com.elrerel.grid.activity.ReplyActivity;
import com.elrerel.grid.activity.ReplyNewActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.activity.UpEventActivity;
import com.elrerel.grid.bean.response.DataDep;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.solrozo.rtmp.TCVideoPreviewActivity;
import com.solrozo.rtmp.TCVideoRecordActivity;

import gridserver.GridServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventListJobsTest extends ServerCase {

    @Test
    public void j26ViewHandledEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "已办事件");
        assertEquals(EventDoneActivity.class.getName(), started.getComponent().getClassName());
        EventDoneActivity done = Robolectric.buildActivity(EventDoneActivity.class, started).setup().get();

        ListView dealing = list(done, 0);
        waitUntil("the events in progress", () -> rows(dealing).size() == 2);
        assertEquals("SJ202612150001", rows(dealing).get(0).get(0));
        assertEquals("dealing", server.lastCall("/zhzlApp/event/v2/event/done").params.get("status"));

        ((TabLayout) done.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView dealt = list(done, 1);
        waitUntil("the closed events", () -> rows(dealt).size() == 1);
        assertTrue(rows(dealt).get(0).contains("事件描述：建设路与人民路交叉口井盖缺失"));
        assertEquals(View.GONE, visibility(done, 0));

        clickRow(dealt, 0);
        Intent detail = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ev-3", detail.getStringExtra("id"));
    }

    @Test
    public void j27SearchFilterAndDeleteEvents() {
        EventManagerActivity manager = openManager("zhangwei_jd");
        Intent started = openEntry(manager, "事件查询");
        assertEquals(EventSearchActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EventSearchActivity> searching = Robolectric.buildActivity(EventSearchActivity.class, started).setup();
        EventSearchActivity search = searching.get();
        ListView list = list(search, 0);
        settle("/zhzlApp/event/v2/event/query", 2);
        waitUntil("all events", () -> rows(list).size() == 4);
        waitUntil("the counts", () -> text(search, R.id.numHint).equals(
                "共 4 宗事件，其中在办事件： 2 宗，办结事件： 1 宗，挂起事件： 1 宗，作废事件： 0 宗"));

        // 筛选: only the events in progress
        click(search, R.id.filterBtn);
        Intent filterIntent = nextStarted();
        EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, filterIntent).setup().get();
        ((RadioButton) filter.findViewById(R.id.rb_doing)).setChecked(true);
        click(filter, R.id.submit);
        assertTrue(filter.isFinishing());
        shadowOf(search).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitUntil("the events in progress", () -> rows(list(search, 0)).size() == 2);
        assertEquals("dealing", server.lastCall("/zhzlApp/event/v2/event/query").params.get("status"));
        waitUntil("the filtered counts", () -> text(search, R.id.numHint).startsWith("共 2 宗事件，其中在办事件： 2 宗，办结事件： 0 宗"));

        // swipe the first row open, tap 删除 and confirm
        ListView swipeList = list(search, 0);
        swipeDelete(swipeList, 0);
        assertEquals("删除成功", waitForToast());
        assertEquals("ev-1", server.lastCall("/zhzlApp/event/deleteEvent").params.get("id"));
        assertNull(server.store.find("events", "id", "ev-1"));
        assertEquals(1, rows(swipeList).size());
        assertEquals("SJ202612140003", rows(swipeList).get(0).get(1));

        // 筛选 by 上报时间, the street 城东街道 (its grids) and two 处置类型: the closed event alone
        filter(searching, search.findViewById(R.id.filterBtn), EventFilterActivity.class, filter2 -> {
            pickDate(filter2, R.id.start_time, "2026-12-09");
            pickDate(filter2, R.id.end_time, "2026-12-16");
            click(filter2, R.id.choose_grid_tv);
            pickInTree("城东街道");
            choose(filter2, R.id.gv_deal_type, "临期在办");
            choose(filter2, R.id.gv_deal_type, "按期办结");
            assertEquals(3, ((GridView) filter2.findViewById(R.id.gv_deal_hierarchy)).getAdapter().getCount());
        });
        waitUntil("the closed event", () -> rows(list(search, 0)).size() == 1 && rows(list(search, 0)).get(0).contains("SJ202612100002"));
        GridServer.Call sent = server.lastCall("/zhzlApp/event/v2/event/query");
        assertEquals(moved("2026-12-09"), sent.params.get("reportStartDate"));
        assertEquals("d-1", sent.params.get("departmentId"));
        waitUntil("its counts", () -> text(search, R.id.numHint).startsWith("共 1 宗事件，其中在办事件： 0 宗，办结事件： 1 宗"));
    }

    @Test
    public void j28CorrectEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "事件纠错");
        assertEquals(EventCorrectActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EventCorrectActivity> correcting = Robolectric.buildActivity(EventCorrectActivity.class, started).setup();
        EventCorrectActivity correct = correcting.get();
        ListView list = list(correct, 0);
        waitUntil("the events", () -> rows(list).size() == 4);
        assertEquals("1", server.lastCall("/zhzlApp/event/v2/event/query").params.get("isChange"));
        TextView counts = (TextView) list.findViewById(R.id.numHint);
        waitUntil("the counts", () -> counts.getText().toString().equals(
                "共 4 宗事件，其中在办事件： 2 宗，办结事件： 1 宗，作废事件： 0 宗"));

        // 筛选 closed events
        list.findViewById(R.id.filterBtn).performClick();
        Intent filterIntent = nextStarted();
        assertEquals("correct", filterIntent.getStringExtra("flag"));
        EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, filterIntent).setup().get();
        ((RadioButton) filter.findViewById(R.id.rb_done)).setChecked(true);
        click(filter, R.id.submit);
        shadowOf(correct).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitUntil("the closed event", () -> rows(list).size() == 1);
        waitUntil("the filtered counts", () -> counts.getText().toString().startsWith("共 1 宗事件"));

        clickRow(list, 0);
        Intent detail = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ev-3", detail.getStringExtra("id"));
        assertEquals("correct", detail.getStringExtra("flag"));

        // 上报时间 from the 9th to the 14th and 事件分类 城市管理类/市容环境: the heaped corridor alone
        filter(correcting, list.findViewById(R.id.filterBtn), EventFilterActivity.class, filter2 -> {
            pickDate(filter2, R.id.start_time, "2026-12-09");
            pickDate(filter2, R.id.end_time, "2026-12-14");
            pickType(filter2, R.id.event_classification1, "城市管理类");
            pickType(filter2, R.id.event_classification2, "市容环境");
        });
        waitUntil("the heaped corridor", () -> rows(list).size() == 1 && rows(list).get(0).contains("SJ202612140003"));
        assertEquals("1002", server.lastCall("/zhzlApp/event/v2/event/query").params.get("eventType"));
    }

    @Test
    public void j29EvaluateClosedEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "事件评价");
        ActivityController<EventEvaluateActivity> evaluating = Robolectric.buildActivity(EventEvaluateActivity.class, started).setup();
        EventEvaluateActivity evaluate = evaluating.get();
        ListView pending = list(evaluate, 0);
        waitUntil("the events to evaluate", () -> rows(pending).size() == 1);
        assertEquals("0", server.lastCall("/zhzlApp/event/v2/event/evaluatePage").params.get("isPj"));

        // reported from the 11th on: none; then 城西街道: none; 城东街道第一网格 and the day it was reported: the event
        filter(evaluating, pending.findViewById(R.id.filterBtn), EvaluateFilterActivity.class, filter -> pickDate(filter, R.id.start_time, "2026-12-11"));
        waitUntil("no events", () -> rows(pending).isEmpty());
        filter(evaluating, pending.findViewById(R.id.filterBtn), EvaluateFilterActivity.class, filter -> pickGrid(filter, "城西街道"));
        waitUntil("the other street's events", () -> "d-2".equals(server.lastCall("/zhzlApp/event/v2/event/evaluatePage").params.get("deptId")));
        waitForAnswers();
        assertTrue(rows(pending).isEmpty());
        filter(evaluating, pending.findViewById(R.id.filterBtn), EvaluateFilterActivity.class, filter -> {
            pickGrid(filter, "城东街道", "城东街道第一网格");
            pickDate(filter, R.id.start_time, "2026-12-10");
            pickDate(filter, R.id.end_time, "2026-12-10");
        });
        waitUntil("the event again", () -> rows(pending).size() == 1);
        assertEquals("g-101", server.lastCall("/zhzlApp/event/v2/event/evaluatePage").params.get("deptId"));
        clickRow(pending, 0);
        Intent detailIntent = nextStarted();
        assertEquals("noEvaluate", detailIntent.getStringExtra("flag"));

        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, detailIntent).setup().get();
        toolbarButton(detail, "评价").performClick();
        Intent disposeIntent = nextStarted();
        assertEquals(DisposeActivity.class.getName(), disposeIntent.getComponent().getClassName());
        DisposeActivity dispose = Robolectric.buildActivity(DisposeActivity.class, disposeIntent).setup().get();
        assertEquals("事件评价", dispose.title);
        click(dispose, R.id.tv_option);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        type(dispose, R.id.message, "井盖已更换，处理及时");
        click(dispose, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());
        assertTrue(dispose.isFinishing());

        Map<String, Object> event = server.store.find("events", "id", "ev-3");
        assertEquals("1", event.get("isPj"));
        assertEquals("2", event.get("evaluateValue"));
        assertEquals("井盖已更换，处理及时", event.get("evaluateDetail"));
    }

    @Test
    public void j30PreClosureEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "预结案事件");
        OverActivity over = Robolectric.buildActivity(OverActivity.class, started).setup().get();
        ListView list = list(over, 0);
        waitUntil("the events to submit", () -> rows(list).size() == 1);
        assertEquals("0", server.lastCall("/zhzlApp/event/v2/event/yjasj").params.get("isSubmit"));

        clickRow(list, 0);
        Intent detailIntent = nextStarted();
        assertEquals("ev-2", detailIntent.getStringExtra("id"));
        assertEquals("noOver", detailIntent.getStringExtra("flag"));
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, detailIntent).setup().get();
        waitUntil("the event", () -> detail.eventDetail != null);
        toolbarButton(detail, "处置").performClick();
        Intent reply = nextStarted();
        assertEquals(ReplyNewActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("ev-2", reply.getStringExtra("id"));
        assertEquals("办结", ((TodoDetail.AllowAction) reply.getSerializableExtra("action")).getName());
    }

    @Test
    public void j30FilterAppliesWhenTheListComesBack() {
        logIn("zhangwei", "Grid@2026");
        ActivityController<OverActivity> controller = Robolectric.buildActivity(OverActivity.class).setup();
        OverActivity over = controller.get();
        ListView list = list(over, 0);
        waitUntil("the events to submit", () -> rows(list).size() == 1);

        // a reporter with no such events; the result arrives before the list starts again
        list.findViewById(R.id.filterBtn).performClick();
        Intent filterIntent = nextStarted();
        controller.pause().stop();
        OverFilterActivity filter = Robolectric.buildActivity(OverFilterActivity.class, filterIntent).setup().get();
        type(filter, R.id.choose_people_tv, "王芳");
        click(filter, R.id.submit);
        shadowOf(over).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.restart().resume();
        waitUntil("no rows", () -> rows(list).isEmpty()
                && "王芳".equals(server.lastCall("/zhzlApp/event/v2/event/yjasj").params.get("reporter")));

        // 重置 brings the event back
        list.findViewById(R.id.filterBtn).performClick();
        filterIntent = nextStarted();
        controller.pause().stop();
        filter = Robolectric.buildActivity(OverFilterActivity.class, filterIntent).setup().get();
        click(filter, R.id.reset);
        shadowOf(over).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.restart().resume();
        waitUntil("the event again", () -> rows(list).size() == 1);

        // reported from the 15th on: none; 城西街道: none
        filter(controller, list.findViewById(R.id.filterBtn), OverFilterActivity.class, later -> pickDate(later, R.id.start_time, "2026-12-15"));
        waitUntil("no rows", () -> rows(list).isEmpty());
        filter(controller, list.findViewById(R.id.filterBtn), OverFilterActivity.class, later -> pickGrid(later, "城西街道"));
        waitUntil("the other street's events", () -> "d-2".equals(server.lastCall("/zhzlApp/event/v2/event/yjasj").params.get("deptId")));
        waitForAnswers();
        assertTrue(rows(list).isEmpty());

        // once submitted it moves to 已提交, and opens there without 处置
        server.store.find("events", "id", "ev-2").put("isSubmit", "1");
        ((TabLayout) over.findViewById(R.id.tablayout)).getTabAt(1).select();
        ListView submitted = list(over, 1);
        waitUntil("the submitted event", () -> rows(submitted).size() == 1);
        assertEquals("1", server.lastCall("/zhzlApp/event/v2/event/yjasj").params.get("isSubmit"));
        clickRow(submitted, 0);
        assertNull(nextStarted().getStringExtra("flag"));
    }

    @Test
    public void j31ReadCirculatedEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "传阅事件");
        ActivityController<CirulateActivity> reading = Robolectric.buildActivity(CirulateActivity.class, started).setup();
        CirulateActivity cirulate = reading.get();
        ListView list = list(cirulate, 0);
        settle("/zhzlApp/event/v2/event/cysj", 2);
        waitUntil("the circulated events", () -> rows(list).size() == 2);
        // the unread one carries the red dot
        View unread = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_red_dot).getVisibility());
        assertTrue(rows(list).get(0).contains("事件描述：城东路12号路灯损坏，夜间无照明"));

        list.findViewById(R.id.filterBtn).performClick();
        Intent filterIntent = nextStarted();
        assertEquals(EventFilterNewActivity.class.getName(), filterIntent.getComponent().getClassName());
        EventFilterNewActivity filter = Robolectric.buildActivity(EventFilterNewActivity.class, filterIntent).setup().get();
        ((CheckBox) filter.findViewById(R.id.rb_done)).setChecked(true);
        click(filter, R.id.submit);
        shadowOf(cirulate).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitUntil("the closed one", () -> rows(list).size() == 1);
        assertEquals("4", server.lastCall("/zhzlApp/event/v2/event/cysj").params.get("state"));

        clickRow(list, 0);
        Intent detail = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ev-3", detail.getStringExtra("id"));

        // reported from the 14th on: the street light
        filter(reading, list.findViewById(R.id.filterBtn), EventFilterNewActivity.class, filter2 -> pickDate(filter2, R.id.start_time, "2026-12-14"));
        waitUntil("the street light", () -> rows(list).size() == 1 && rows(list).get(0).contains("事件描述：城东路12号路灯损坏，夜间无照明"));
    }

    @Test
    public void j32ProcessSuspendedEvents() {
        EventManagerActivity manager = openManager("zhangwei");
        Intent started = openEntry(manager, "挂起事件");
        ActivityController<EventHandUpActivity> handling = Robolectric.buildActivity(EventHandUpActivity.class, started).setup();
        EventHandUpActivity handUp = handling.get();
        ListView pending = list(handUp, 0);
        waitUntil("the suspended event", () -> rows(pending).size() == 1);
        // 挂起时间 from the 9th on: none; from the 7th to the 9th: the one hung up on the 8th
        filter(handling, pending.findViewById(R.id.filterBtn), EventFilterNewActivity.class, filter -> pickDate(filter, R.id.start_time, "2026-12-09"));
        waitUntil("no suspended events", () -> rows(pending).isEmpty());
        filter(handling, pending.findViewById(R.id.filterBtn), EventFilterNewActivity.class, filter -> {
            pickDate(filter, R.id.start_time, "2026-12-07");
            pickDate(filter, R.id.end_time, "2026-12-09");
        });
        waitUntil("the suspended event again", () -> rows(pending).size() == 1);
        assertTrue(rows(pending).get(0).contains("事件描述：东门菜市场门口流动摊贩占道经营"));
        assertTrue(rows(pending).get(0).contains("上报时间：" + moved("2026-12-08 09:30:00")));
        clickRow(pending, 0);
        Intent detailIntent = nextStarted();
        assertEquals("noHandUp", detailIntent.getStringExtra("flag"));
        assertEquals("gq-1", detailIntent.getStringExtra("hangupId"));

        // coordinates marked for conversion but left empty: the detail still shows
        Map<String, Object> event = server.store.find("events", "id", "ev-4");
        event.put("coorSys", "1");
        event.put("eventLat", "");
        event.put("eventLng", "");
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, detailIntent).setup().get();
        waitUntil("the detail", () -> text(detail, R.id.tv_content).equals("东门菜市场门口流动摊贩占道经营"));
        toolbarButton(detail, "处置").performClick();
        Intent disposeIntent = nextStarted();
        DisposeActivity dispose = Robolectric.buildActivity(DisposeActivity.class, disposeIntent).setup().get();
        assertEquals(View.GONE, dispose.findViewById(R.id.ll_option).getVisibility());
        type(dispose, R.id.message, "已联合城管清理，恢复办理");
        click(dispose, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());

        Map<String, Object> record = server.store.find("hangups", "hangupId", "gq-1");
        assertEquals("2", record.get("hangupState"));
        assertEquals("已联合城管清理，恢复办理", record.get("comments"));
        assertEquals("ev-4", record.get("eId"));
    }

    @Test
    public void j33DispatchAnEventOrder() {
        logIn("zhangwei_jd", "Grid@2026");
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class,
                replyIntent("网格员处理", "ev-1").putExtra("timeLimit", "3")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rl_grid_peolpe).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.ll_unit).getVisibility());
        waitUntil("the default grid worker", () -> "城东街道第一网格/张伟".equals(text(reply, R.id.tv_grid_people)));

        // pick another worker of the grid
        click(reply, R.id.tv_grid_people);
        waitUntil("the grid workers", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView workers = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.grid_listView);
        assertEquals(2, workers.getAdapter().getCount());
        workers.performItemClick(null, 1, 1);
        assertEquals("城东街道第一网格/赵敏", text(reply, R.id.tv_grid_people));

        type(reply, R.id.message, "请赵敏今日到现场更换路灯");
        reply.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());
        assertTrue(reply.isFinishing());
        Map<String, Object> task = server.store.all("tasks").get(0);
        assertEquals("zhaomin", task.get("nextUser"));
        assertEquals("ev-1", task.get("eId"));
        assertEquals("g-101", task.get("gId"));
        assertEquals("网格员处理", task.get("category"));
        assertEquals("3", task.get("timeLimit"));
        assertEquals("天", task.get("timeLimitUnit"));
    }

    @Test
    public void j34ReportThroughTheOldForm() throws IOException {
        logIn("zhangwei", "Grid@2026");
        System.setProperty("grid.location", "32.4290,119.5530,江都区城东路12号");
        UpEventActivity up = Robolectric.buildActivity(UpEventActivity.class).setup().get();
        idle();
        System.clearProperty("grid.location");
        type(up, R.id.title, "城东路窨井盖松动");
        type(up, R.id.content, "城东路18号门前窨井盖松动，车辆经过有响声");
        click(up, R.id.submit);
        assertEquals("请上传图片", waitForToast());

        Fragment form = up.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        pickPhoto(up, form.getChildFragmentManager().getFragments().get(0));
        ShadowToast.reset();
        click(up, R.id.submit);
        assertEquals("上报成功", waitForToast());
        assertTrue(up.isFinishing());

        List<Map<String, Object>> events = server.store.all("events");
        Map<String, Object> event = events.get(events.size() - 1);
        assertEquals("城东路窨井盖松动", event.get("title"));
        assertEquals("城东路18号门前窨井盖松动，车辆经过有响声", event.get("content"));
        assertEquals("zhangwei", event.get("reportUserId"));
        assertEquals(1, ((List<?>) event.get("files")).size());
        assertEquals("江都区城东路12号", event.get("address"));
        assertEquals("32.429", event.get("latitude"));
        assertEquals("119.553", event.get("longitude"));
    }

    @Test
    public void j29ARecordedClipOpensInPreview() {
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        click(evaluate, R.id.iv_add_video);
        Intent record = nextStarted();
        assertEquals(TCVideoRecordActivity.class.getName(), record.getComponent().getClassName());
        shadowOf(evaluate).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("path", "/sdcard/clip.mp4").putExtra("coverpath", "/sdcard/clip.jpg"));
        click(evaluate, R.id.iv_add_video);
        Intent preview = nextStarted();
        assertEquals(TCVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", preview.getStringExtra("path"));
        assertEquals("/sdcard/clip.jpg", preview.getStringExtra("coverpath"));
    }

    @Test
    public void j26PullingUpLoadsTheNextPageByItemsHeld() {
        for (int i = 0; i < 11; i++) {
            Map<String, Object> event = new HashMap<>();
            event.put("id", "ev-p" + i);
            event.put("no", String.format("SJ2026121100%02d", i));
            event.put("description", "城东路沿街店铺门前堆物" + i);
            event.put("status", "dealing");
            event.put("dealUserId", "zhangwei");
            server.store.insert("events", event);
        }
        logIn("zhangwei", "Grid@2026");
        EventDoneActivity done = Robolectric.buildActivity(EventDoneActivity.class).setup().get();
        ListView list = list(done, 0);
        waitUntil("the first page", () -> rows(list).size() == 10);
        assertEquals("0", server.lastCall("/zhzlApp/event/v2/event/done").params.get("offset"));
        assertEquals("10", server.lastCall("/zhzlApp/event/v2/event/done").params.get("limit"));

        pullUp(done, fragment(done, 0).getRefreshLayout());
        waitUntil("the second page", () -> rows(list).size() == 13 && list.getFooterViewsCount() == 0);
        assertEquals("10", server.lastCall("/zhzlApp/event/v2/event/done").params.get("offset"));
        assertEquals("SJ202612110010", rows(list).get(12).get(0));

        // past the end nothing is added twice
        pullUp(done, fragment(done, 0).getRefreshLayout());
        waitUntil("the empty page", () -> "13".equals(server.lastCall("/zhzlApp/event/v2/event/done").params.get("offset"))
                && list.getFooterViewsCount() == 0);
        assertEquals(13, rows(list).size());
    }

    @Test
    public void j27LeaderDrillDownCarriesItsFilters() {
        logIn("liuqiang", "Leader@2026");
        EventSearchActivity plain = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.filterBtn).getVisibility());
        settle("/zhzlApp/event/v2/event/query", 2);

        Intent drill = new Intent(RuntimeEnvironment.getApplication(), EventSearchActivity.class)
                .putExtra("filter", "1").putExtra("status", "dealed").putExtra("passCqState", "3,4");
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, drill).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.filterBtn).getVisibility());
        waitUntil("the closed events", () -> rows(list(search, 0)).size() == 1
                && "dealed".equals(server.lastCall("/zhzlApp/event/v2/event/query").params.get("status")));
        assertEquals(Arrays.asList("3", "4"), server.lastCall("/zhzlApp/event/v2/event/query").params.get("passCqState"));
        assertEquals(Arrays.asList("3", "4"), server.lastCall("/zhzlApp/event/v2/event/queryStatistic").params.get("passCqState"));
        waitUntil("the counts", () -> text(search, R.id.numHint).startsWith("共 1 宗事件，其中在办事件： 0 宗，办结事件： 1 宗"));
    }

    @Test
    public void j27KeywordSearchFromTheKeyboard() {
        logIn("zhangwei", "Grid@2026");
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        settle("/zhzlApp/event/v2/event/query", 2);
        waitUntil("all events", () -> rows(list(search, 0)).size() == 4 && text(search, R.id.numHint).startsWith("共 4 宗事件"));
        EditText keyword = (EditText) search.findViewById(R.id.searchView);
        keyword.setText("井盖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the match", () -> rows(list(search, 0)).size() == 1);
        assertEquals("井盖", server.lastCall("/zhzlApp/event/v2/event/query").params.get("keyword"));
        assertEquals("SJ202612100002", rows(list(search, 0)).get(0).get(0));
        waitUntil("the counts", () -> text(search, R.id.numHint).startsWith("共 1 宗事件"));
    }

    @Test
    public void j27DeletingNeedsThePermissionAndShowsARefusal() {
        // without del_Event the rows cannot be swiped
        logIn("zhangwei", "Grid@2026");
        EventSearchActivity plain = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        assertFalse(list(plain, 0) instanceof SwipeMenuListView);

        logIn("zhangwei_jd", "Grid@2026");
        waitUntil("the street user", () -> "zhangwei_jd".equals(UserCache.getCurrentUser().getUserId()));
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class).setup().get();
        ListView list = list(search, 0);
        settle("/zhzlApp/event/v2/event/query", 4);
        waitUntil("all events", () -> rows(list).size() == 4);
        // 取消 asks nothing
        SwipeMenuLayout row = (SwipeMenuLayout) list.getAdapter().getView(0, null, list);
        row.setOffset(Integer.MAX_VALUE);
        row.getMenuView().getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNull(server.lastCall("/zhzlApp/event/deleteEvent"));

        // an event someone else removed meanwhile: the server's message shows and the row stays
        server.store.delete("events", "id", "ev-1");
        swipeDelete(list, 0);
        assertEquals("记录不存在", waitForToast());
        assertEquals(4, rows(list).size());
    }

    @Test
    public void j28KeywordSearchDropsTheFilter() {
        logIn("zhangwei", "Grid@2026");
        EventCorrectActivity correct = Robolectric.buildActivity(EventCorrectActivity.class).setup().get();
        ListView list = list(correct, 0);
        waitUntil("the events", () -> rows(list).size() == 4);
        list.findViewById(R.id.filterBtn).performClick();
        Intent filterIntent = nextStarted();
        EventFilterActivity filter = Robolectric.buildActivity(EventFilterActivity.class, filterIntent).setup().get();
        ((RadioButton) filter.findViewById(R.id.rb_done)).setChecked(true);
        click(filter, R.id.submit);
        shadowOf(correct).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        TextView counts = (TextView) list.findViewById(R.id.numHint);
        waitUntil("the closed event", () -> rows(list).size() == 1 && counts.getText().toString().startsWith("共 1 宗事件，其中在办事件： 0 宗"));

        ((EditText) list.findViewById(R.id.searchView)).setText("路灯");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil("the keyword match", () -> rows(list).size() == 1 && rows(list).get(0).contains("SJ202612150001"));
        assertEquals("路灯", server.lastCall("/zhzlApp/event/v2/event/query").params.get("keyword"));
        assertEquals("", server.lastCall("/zhzlApp/event/v2/event/query").params.get("status"));
        waitUntil("the keyword counts", () -> counts.getText().toString().startsWith("共 1 宗事件，其中在办事件： 1 宗"));
    }

    @Test
    public void j29EvaluatedEventsLeaveTheListToEvaluate() {
        logIn("zhangwei", "Grid@2026");
        Intent evaluate = new Intent(RuntimeEnvironment.getApplication(), DisposeActivity.class)
                .putExtra("id", "ev-3").putExtra("name", "事件评价");
        DisposeActivity dispose = Robolectric.buildActivity(DisposeActivity.class, evaluate).setup().get();
        click(dispose, R.id.button);
        assertEquals("内容不得为空", waitForToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/evaluate"));
        type(dispose, R.id.message, "处理及时");
        click(dispose, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the evaluation", () -> dispose.isFinishing());

        EventEvaluateActivity tabs = Robolectric.buildActivity(EventEvaluateActivity.class).setup().get();
        ListView evaluated = list(tabs, 1);
        waitUntil("the evaluated event", () -> rows(evaluated).size() == 1);
        assertEquals(0, rows(list(tabs, 0)).size());
        clickRow(evaluated, 0);
        Intent detail = nextStarted();
        assertEquals("ev-3", detail.getStringExtra("id"));
        assertNull(detail.getStringExtra("flag"));
    }

    @Test
    public void j33ReplyFormFollowsTheAction() {
        logIn("zhangwei", "Grid@2026");
        // 结案核查 opens agreeing; the user disagrees, and no deal type goes with it
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, replyIntent("结案核查", "ev-1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((Checkable) reply.findViewById(R.id.cv_agree)).isChecked());
        click(reply, R.id.cv_reject);
        type(reply, R.id.message, "现场核查路灯仍未修复");
        click(reply, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        GridServer.Call sent = server.lastCall("/zhzlApp/event/v2/event/excute");
        assertEquals("结案核查", sent.params.get("action"));
        assertEquals("0", sent.params.get("isAgree"));
        assertNull(sent.params.get("dealType"));
        List<?> replies = (List<?>) server.store.find("events", "id", "ev-1").get("replies");
        assertEquals("现场核查路灯仍未修复", ((Map<?, ?>) replies.get(replies.size() - 1)).get("content"));

        // 处理 opens on 处置中 and sends the deal state picked
        ReplyActivity deal = Robolectric.buildActivity(ReplyActivity.class, replyIntent("处理", "ev-2")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("处置中", text(deal, R.id.cv_dealing));
        assertTrue(((Checkable) deal.findViewById(R.id.cv_dealing)).isChecked());
        click(deal, R.id.cv_dealed);
        type(deal, R.id.message, "杂物已清理完毕");
        click(deal, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the reply", () -> deal.isFinishing());
        assertEquals("1", server.lastCall("/zhzlApp/event/v2/event/excute").params.get("dealType"));
        assertEquals("ev-2", server.lastCall("/zhzlApp/event/v2/event/excute").params.get("id"));
    }

    @Test
    public void j33SendOrderToDepartments() {
        logIn("zhangwei_jd", "Grid@2026");
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class,
                replyIntent("职能部门处理", "ev-1").putExtra("timeLimit", "5")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, reply.findViewById(R.id.rl_grid_peolpe).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_unit).getVisibility());
        type(reply, R.id.message, "请城管部门处理路灯损坏");
        reply.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请选择首接责任单位", waitForToast());

        // 首接责任单位 from the contacts tree
        click(reply, R.id.tv_first_unit);
        pickInTree("江都区", "区城管局", "周明（联络人）");
        assertEquals("周明（联络人）", ((DataDep) ((ListView) reply.findViewById(R.id.lv_first_unit)).getAdapter().getItem(0)).getName());
        // 协办单位 from the departments tree, once 处置人 is picked
        click(reply, R.id.tv_select_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("处置人", text(reply, R.id.tv_select_type));
        click(reply, R.id.tv_second_unit);
        pickInTree("江都区", "区住建局", "市政设施管理所");
        assertEquals("城东街道第一网格", text(reply, R.id.tv_grid));

        ShadowToast.reset();
        reply.saveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());
        Map<String, Object> task = server.store.all("tasks").get(0);
        assertEquals("lp-111", task.get("nextUser"));
        assertEquals("dp-121", task.get("otherUser"));
        assertEquals("职能部门处理", task.get("category"));
    }

    // ---------------------------------------------------------------- helpers

    private EventManagerActivity openManager(String user) {
        logIn(user, "liuqiang".equals(user) ? "Leader@2026" : "Grid@2026");
        return Robolectric.buildActivity(EventManagerActivity.class).setup().get();
    }

    /** Clicks the event-management entry with this label; returns the started intent. */
    private static Intent openEntry(EventManagerActivity manager, String label) {
        GridView grid = (GridView) manager.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                grid.performItemClick(item, i, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private static BaseListFragment<?, ?> fragment(FragmentActivity activity, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> lists = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseListFragment) {
                lists.add(f);
            }
        }
        return (BaseListFragment<?, ?>) lists.get(index);
    }

    private static ListView list(FragmentActivity activity, int index) {
        return fragment(activity, index).getListView();
    }

    private static int visibility(FragmentActivity activity, int index) {
        return fragment(activity, index).isHidden() ? View.GONE : View.VISIBLE;
    }

    /** The texts each data row shows, through the list's own adapter (headers and footers left out). */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return rows;
        }
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(adapter.getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the swipe menu of a row (as a left swipe does), taps its delete button and confirms. */
    private static void swipeDelete(ListView list, int row) {
        SwipeMenuLayout layout = (SwipeMenuLayout) list.getAdapter().getView(row, null, list);
        layout.setOffset(Integer.MAX_VALUE);
        layout.getMenuView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button toolbarButton(Activity activity, String label) {
        Button button = (Button) activity.getWindow().getDecorView().findViewWithTag("toolBarBtn1");
        assertEquals(label, button.getText().toString());
        return button;
    }

    /** What TodoDetailActivity hands a reply screen: the allowed action and the event. */
    private static Intent replyIntent(String action, String eventId) {
        TodoDetail.AllowAction allowed = new Gson().fromJson(
                "{\"name\": \"" + action + "\", \"action\": \"" + action + "\"}", TodoDetail.AllowAction.class);
        return new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("action", allowed).putExtra("id", eventId).putExtra("gId", "g-101")
                .putExtra("gName", "城东街道第一网格").putExtra("eventType", "0101")
                .putExtra("eventTypeText", "城市管理类/市政设施/路灯损坏");
    }

    /** Adds one photo through a picker grid, as the picker screen hands it back. */
    private static void pickPhoto(Activity host, Fragment picker) throws IOException {
        GridView grid = (GridView) picker.getView();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA,
                new ArrayList<BaseMedia>(Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 筛选 from a list screen: its button opens the filter screen, the list screen stops while the
     * picks are made there, and the filter's result arrives before the list screen starts again.
     */
    private static <T extends Activity> void filter(ActivityController<?> host, View button, Class<T> type, Consumer<T> picks) {
        button.performClick();
        Intent started = nextStarted();
        host.pause().stop();
        T filter = Robolectric.buildActivity(type, started).setup().get();
        waitForAnswers();
        picks.accept(filter);
        click(filter, R.id.submit);
        shadowOf(host.get()).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        host.restart().resume();
    }

    /** Taps a date field of a filter screen and sets a seed day (as the stand-in moved it) in the picker it opens. */
    private static void pickDate(Activity filter, int field, String seedDay) {
        click(filter, field);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.parse(moved(seedDay));
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a filter screen's grid picker and walks it down the names. */
    private static void pickGrid(Activity filter, String... names) {
        click(filter, R.id.choose_grid_tv);
        pickInTree(names);
    }

    /** Ticks the choice with this text in one of a filter screen's choice grids. */
    private static void choose(Activity filter, int grid, String text) {
        ServerCase.settle(filter);
        GridView choices = (GridView) filter.findViewById(grid);
        for (int i = 0; i < choices.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(choices.getChildAt(i), texts);
            if (texts.contains(text)) {
                choices.getChildAt(i).findViewById(R.id.ck).performClick();
            }
        }
    }

    /** Taps a filter screen's type level and the type of that name in the list it opens. */
    private static void pickType(Activity filter, int level, String name) {
        click(filter, level);
        Intent started = nextStarted();
        EventTypesActivity types = Robolectric.buildActivity(EventTypesActivity.class, started).setup().get();
        ListView rows = (ListView) types.findViewById(R.id.listview_type);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(text(row, R.id.tv_person_value))) {
                rows.performItemClick(row, i, i);
            }
        }
        shadowOf(filter).receiveResult(started, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** A finger pulling the list up past its last row, on a laid-out screen. */
    private static void pullUp(Activity activity, View refresh) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 8000);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 360, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 360, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Walks the open tree picker down the given names and confirms. */
    private static void pickInTree(String... names) {
        waitUntil("the tree picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tabLayout) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = (ListView) picker.findViewById(R.id.listView);
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < levels.getAdapter().getCount(); i++) {
                if (name.equals(levels.getAdapter().getItem(i))) {
                    position = i;
                }
            }
            assertTrue(name, position >= 0);
            levels.performItemClick(levels.getAdapter().getView(position, null, levels), position, position);
        }
        picker.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen asks twice as it opens: waits until n calls reached the path and their answers are shown. */
    private void settle(String path, int n) {
        waitUntil(n + " calls to " + path, () -> {
            int count = 0;
            synchronized (server.calls) {
                for (GridServer.Call call : server.calls) {
                    count += call.path.equals(path) ? 1 : 0;
                }
            }
            return count >= n;
        });
        long end = System.currentTimeMillis() + 300;
        waitUntil("the answers", () -> System.currentTimeMillis() > end);
    }
}
