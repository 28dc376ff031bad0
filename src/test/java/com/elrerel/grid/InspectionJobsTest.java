package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.elrerel.grid.activity.AppointedTaskActivity;
import com.elrerel.grid.activity.AssignJobDetailActivity;
import com.elrerel.grid.activity.AssignJobQueryFliterActivity;
import com.elrerel.grid.activity.AssignJobQueryActivity;
import com.elrerel.grid.activity.BeginScreenTrackActivity;
import com.elrerel.grid.activity.CustomIndexActivity;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.IndexDetailActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MapTrackActivity;
import com.elrerel.grid.activity.PatrolPlaceListActivity;
import com.elrerel.grid.activity.PeopleChooseAppointActivity;
import com.elrerel.grid.activity.RecordingProblemsActivity;
import com.elrerel.grid.activity.RestaurantActivity;
import com.elrerel.grid.activity.ScreenAddActivity;
import com.elrerel.grid.activity.ScreenDetailActivity;
import com.elrerel.grid.activity.ScreenIndexActivity;
import com.elrerel.grid.activity.ScreenNoFinishActivity;
import com.elrerel.grid.activity.ScreenTypeActivity;
import com.elrerel.grid.activity.ScreeningObjectActivity;
import com.elrerel.grid.activity.ScreeningObjectFilterActivity;
import com.elrerel.grid.activity.TaskChooseActivity;
import com.elrerel.grid.activity.TaskSearchActivity;
import com.elrerel.grid.activity.TaskStateActivity;
import com.elrerel.grid.activity.TourScreenActivity;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.CheckList;
import com.elrerel.grid.bean.response.ViewXcOrbit;
import com.elrerel.grid.fragment.TaskFragment;
import com.elrerel.grid.fragment.TaskListFragment;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.elrerel.grid.webview.ExportActivity;
import com.elrerel.grid.webview.WebJsBridge;
import com.solrozo.map.BaiduMapHelper;

import gridserver.GridServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@SuppressWarnings("unchecked")
public class InspectionJobsTest extends ServerCase {

    private static final String HERE = "32.4362,119.5741,江都区建设路12号";

    @After
    public void forgetLocation() {
        System.clearProperty("grid.location");
        BaiduMapHelper.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    @Test
    public void j55CarryOutAnOnSiteInspection() throws IOException {
        System.setProperty("grid.location", HERE);
        TourScreenActivity tour = openTour();
        ScreenAddActivity add = open(ScreenAddActivity.class, tile(tour, R.id.gridView1, "日常检查"));
        assertEquals(View.GONE, add.findViewById(R.id.layout_risk_level).getVisibility());
        assertEquals(View.GONE, ((View) add.findViewById(R.id.check).getParent()).getVisibility());

        chooseType(add, "安全生产检查", "用电安全");
        assertEquals("安全生产检查/用电安全", text(add, R.id.main));
        waitUntil("the indicators of the type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        chooseObject(add, "阳光网吧");
        assertEquals("**时间在**地点和**人一起对 阳光网吧 进行了 安全生产检查/用电安全 检查！", text(add, R.id.description));
        pickPhoto(add, R.id.attr);

        // the indicators: one found wrong, one fine
        click(add, R.id.submit_btn);
        ScreenIndexActivity index = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the indicator rows", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 4);
        settle(index);
        assertEquals("无私拉乱接电线", text(indexRows(index).getChildAt(1), R.id.content));
        // an opinion written and then cleared again is gone
        for (String said : new String[] {"线路老化", ""}) {
            indexRows(index).getChildAt(1).findViewById(R.id.status).performClick();
            View opinion = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((TextView) opinion.findViewById(R.id.content)).setText(said);
            opinion.findViewById(R.id.sure).performClick();
        }
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.yes)).setChecked(true);
        ((RadioButton) indexRows(index).getChildAt(2).findViewById(R.id.no)).setChecked(true);
        click(index, R.id.btn_submit);
        assertTrue(index.isFinishing());
        idle();
        assertEquals("经对 阳光网吧 的检查，存在 1 项无异常情况, 1 项异常情况！详情", text(add, R.id.more));
        assertEquals(View.VISIBLE, add.findViewById(R.id.gone_3).getVisibility());
        popupPick(add, R.id.type, "限期整改");
        type(add, R.id.content, "责令三日内拆除私拉电线");

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        waitUntil("the location", () -> !text(add, R.id.location).isEmpty());
        add.getRightButton1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("检查成功", waitForToast());
        waitUntil("the form to close", add::isFinishing);

        Map<String, Object> check = last(server.store.all("checks"));
        assertEquals("pl-2", check.get("checkPlaceId"));
        assertEquals("阳光网吧", check.get("checkPlace"));
        assertEquals("", check.get("level"));
        assertEquals("c-1-2", check.get("typeId"));
        assertEquals("用电安全", check.get("type2"));
        assertEquals("2", check.get("zglx"));
        assertEquals("江都区建设路12号", check.get("address"));
        assertEquals("32.4362,119.5741", check.get("lat_long"));
        assertEquals("zhangwei", check.get("checkUserId"));
        List<?> pages = (List<?>) check.get("items");
        assertEquals(1, pages.size());
        List<?> answers = (List<?>) ((Map<?, ?>) pages.get(0)).get("items");
        assertEquals(true, ((Map<?, ?>) answers.get(0)).get("illegal"));
        assertEquals("", ((Map<?, ?>) answers.get(0)).get("opinion"));
        assertEquals(false, ((Map<?, ?>) answers.get(1)).get("illegal"));
        Map<?, ?> photo = (Map<?, ?>) ((List<?>) check.get("files")).get(0);
        assertEquals("图片", photo.get("category"));
        assertEquals("image", photo.get("fileType"));
    }

    @Test
    public void j56WorkThroughMyInspectionTasks() throws IOException {
        System.setProperty("grid.location", HERE);
        TourScreenActivity tour = openTour();
        Intent todoStarted = tile(tour, R.id.gridView, "待办任务");
        TaskStateActivity todo = open(TaskStateActivity.class, todoStarted);
        TaskListFragment todoList = (TaskListFragment) todo.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitUntil("my to-do tasks", () -> todoList.getDataList().size() == 2);
        settle(todo);
        assertEquals("待办任务(2)", todo.getCenterTextView().getText().toString());
        Intent detailStarted = tapRow(todoList.getListView3(), R.id.tv_number, "RW202701060002");
        ScreenNoFinishActivity detail = open(ScreenNoFinishActivity.class, detailStarted);
        waitUntil("the task", () -> "阳光网吧用电安全检查".equals(text(detail, R.id.title)));
        assertEquals("刘强", text(detail, R.id.name));
        assertEquals("阳光网吧", text(detail, R.id.location));

        // 检查 opens the check form on the task: type and place come with it
        detail.getRightButton1().performClick();
        ScreenAddActivity add = open(ScreenAddActivity.class, nextStarted());
        waitUntil("the task's type and place", () -> "阳光网吧".equals(text(add, R.id.people)));
        assertEquals("安全生产检查", text(add, R.id.main));
        assertEquals("用电安全", text(add, R.id.second));
        waitUntil("the indicators of the type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_risk_level).getVisibility());
        popupPick(add, R.id.riskLevel, "一般隐患");
        type(add, R.id.description, "网吧线路规整，配电箱完好");
        pickPhoto(add, R.id.attr);
        click(add, R.id.submit_btn);
        ScreenIndexActivity index = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the indicator rows", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 4);
        settle(index);
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.no)).setChecked(true);
        ((RadioButton) indexRows(index).getChildAt(2).findViewById(R.id.no)).setChecked(true);
        click(index, R.id.btn_submit);
        idle();
        assertEquals("经对 阳光网吧 的检查，无异常情况", text(add, R.id.more));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        waitUntil("the location", () -> !text(add, R.id.location).isEmpty());
        add.getRightButton1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("检查成功", waitForToast());
        waitUntil("the task screen to close", detail::isFinishing);
        assertTrue(add.isFinishing());

        Map<String, Object> task = server.store.find("checks", "id", "tk-2");
        assertEquals("finished", task.get("state"));
        assertEquals("1", task.get("riskLevel"));
        assertEquals("网吧线路规整，配电箱完好", task.get("description"));
        assertEquals("用电管理", ((Map<?, ?>) ((List<?>) task.get("items")).get(0)).get("text"));
        shadowOf(todo).receiveResult(detailStarted, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitUntil("the to-do list without it", () -> todoList.getDataList().size() == 1);

        // 已办任务 lists it with its submit time and opens its result
        TaskStateActivity done = open(TaskStateActivity.class, tile(tour, R.id.gridView, "已办任务"));
        TaskListFragment doneList = (TaskListFragment) done.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitUntil("my finished tasks", () -> doneList.getDataList().size() == 2);
        settle(done);
        ScreenDetailActivity result = open(ScreenDetailActivity.class, tapRow(doneList.getListView3(), R.id.tv_number, "RW202701060002"));
        waitUntil("the result", () -> "阳光网吧".equals(text(result, R.id.people)));
        assertEquals("没有不合格条目", text(result, R.id.log));
    }

    @Test
    public void j57AssignAnInspectionTaskAndFollowIt() {
        TourScreenActivity tour = openTour();
        AppointedTaskActivity assign = open(AppointedTaskActivity.class, tile(tour, R.id.gridView, "指派任务"));
        waitUntil("the check types", () -> server.lastCall("/zhzlApp/check/getCheckItems") != null);
        idle();
        type(assign, R.id.et_title, "老街面馆食品安全检查");
        assertEquals(View.GONE, ((View) assign.findViewById(R.id.second).getParent()).getVisibility());
        popupPick(assign, R.id.main, "食品安全检查");
        chooseObject(assign, "老街面馆");
        type(assign, R.id.description, "检查后厨线路及配电箱");

        // the handler: 城东街道 → 城东街道第一网格 → 赵敏
        click(assign, R.id.tv_handler_people);
        Intent pick = nextStarted();
        PeopleChooseAppointActivity people = open(PeopleChooseAppointActivity.class, pick);
        RecyclerView rows = (RecyclerView) people.findViewById(R.id.list);
        waitUntil("the departments", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        settle(people);
        openDept(people, "城东街道");
        openDept(people, "城东街道第一网格");
        tapPerson(userList(people), R.id.name, "赵敏").findViewById(R.id.linear).performClick();
        shadowOf(assign).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        idle();
        assertEquals("赵敏", text(assign, R.id.tv_handler_people));

        click(assign, R.id.tv_handler_time);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        java.util.Calendar limit = java.util.Calendar.getInstance();
        limit.add(java.util.Calendar.DAY_OF_MONTH, 10);
        date.updateDate(limit.get(java.util.Calendar.YEAR), limit.get(java.util.Calendar.MONTH), limit.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String limitDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(limit.getTime());

        assign.getRightButton1().performClick();
        assertEquals("指派成功", waitForToast());
        waitUntil("the form to close", assign::isFinishing);
        Map<String, Object> task = last(server.store.all("checks"));
        assertEquals("zhaomin", task.get("checkUserId"));
        assertEquals("赵敏", task.get("userName"));
        assertEquals("zhangwei", task.get("assignerId"));
        assertEquals("c-3", task.get("typeId"));
        assertEquals("食品安全检查", task.get("type1"));
        assertEquals(null, task.get("type2"));
        assertEquals("pl-4", task.get("checkPlaceId"));
        assertEquals("3", task.get("placeType"));
        assertEquals("5", task.get("placeSubType"));
        assertEquals("检查后厨线路及配电箱", task.get("taskDescription"));
        assertTrue(((String) task.get("limitTime")).startsWith(limitDay));

        // 指派查询 lists it beside the earlier one and opens it
        AssignJobQueryActivity query = open(AssignJobQueryActivity.class, tile(tour, R.id.gridView, "指派查询"));
        waitUntil("my assignments", () -> query.getListView().getAdapter() != null && query.getListView().getAdapter().getCount() == 2);
        settle(query);
        String num = (String) task.get("num");
        View row = rowOf(query.getListView(), R.id.number, num);
        assertEquals("老街面馆", text(row, R.id.people));
        assertEquals("赵敏", text(row, R.id.assign_people));
        AssignJobDetailActivity detail = open(AssignJobDetailActivity.class, tapRow(query.getListView(), R.id.number, num));
        waitUntil("the assignment", () -> "老街面馆食品安全检查".equals(text(detail, R.id.title)));
        assertEquals("检查后厨线路及配电箱", text(detail, R.id.content));
        assertEquals("食品安全检查", text(detail, R.id.type));
        assertEquals("赵敏", text(detail, R.id.name));

        // 筛选 by type: none of mine is a 安全生产检查
        query.getRightButton1().performClick();
        Intent filter = nextStarted();
        AssignJobQueryFliterActivity choose = open(AssignJobQueryFliterActivity.class, filter);
        waitUntil("the check types", () -> server.calls.stream().filter(c -> c.path.equals("/zhzlApp/check/getCheckItems")).count() == 2);
        idle();
        popupPick(choose, R.id.main, "安全生产检查");
        click(choose, R.id.submit);
        shadowOf(query).receiveResult(filter, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitUntil("no assignment of that type", () -> "c-1".equals(server.lastCall("/zhzlApp/check/myAssign").params.get("typeId"))
                && query.getListView().getAdapter().getCount() == 0);

        // 筛选 by the time limit: from 20 January on (as the seeds moved), the earlier task alone
        query.getRightButton1().performClick();
        filter = nextStarted();
        AssignJobQueryFliterActivity byLimit = open(AssignJobQueryFliterActivity.class, filter);
        waitForAnswers();
        pickDate(byLimit, R.id.start, LocalDate.parse(moved("2027-01-20")));
        click(byLimit, R.id.submit);
        shadowOf(query).receiveResult(filter, Activity.RESULT_OK, shadowOf(byLimit).getResultIntent());
        waitUntil("the later limit", () -> moved("2027-01-20").equals(server.lastCall("/zhzlApp/check/myAssign").params.get("limitStartTime"))
                && query.getListView().getAdapter().getCount() == 1);
        settle(query);
        assertEquals("老街面馆", text(rowOf(query.getListView(), R.id.number, "RW202701080004"), R.id.people));
    }

    @Test
    public void j57AnAssignmentSurvivesTurningThePhone() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssignJobDetailActivity.class).putExtra("id", "tk-4");
        logIn("zhangwei", "Grid@2026");
        ActivityController<AssignJobDetailActivity> detail = Robolectric.buildActivity(AssignJobDetailActivity.class, open).setup();
        waitUntil("the assignment", () -> "老街面馆食品安全检查".equals(text(detail.get(), R.id.title)));

        // the recreated screen finds its restored recorder and shows the assignment again
        detail.recreate();
        waitUntil("the assignment again", () -> "老街面馆食品安全检查".equals(text(detail.get(), R.id.title)));
        idle();
    }

    @Test
    public void j58BrowseInspectionRecordsAndViewAResult() {
        TourScreenActivity tour = openTour();
        TaskSearchActivity search = open(TaskSearchActivity.class, tile(tour, R.id.gridView1, "检查记录"));
        TaskFragment records = (TaskFragment) search.getSupportFragmentManager().findFragmentByTag("taskFragment");
        waitUntil("the records", () -> records.getDataList().size() == 9);
        assertEquals("共搜索数据9条", text(search, R.id.search_count));
        type(search, R.id.mClearEditText, "农贸市场");
        ((TextView) search.findViewById(R.id.mClearEditText)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the search", () -> records.getDataList().size() == 1);
        assertEquals("共搜索数据1条", text(search, R.id.search_count));

        // the filter drops the keyword: 安全生产检查 (all its kinds) in December (as the seeds moved)
        search.getRightButton1().performClick();
        Intent filter = nextStarted();
        TaskChooseActivity choose = open(TaskChooseActivity.class, filter);
        assertEquals(View.GONE, choose.findViewById(R.id.check_level).getVisibility());
        waitUntil("the check types", () -> server.lastCall("/zhzlApp/check/getCheckItems") != null);
        idle();
        popupPick(choose, R.id.main, "安全生产检查");
        pickDate(choose, R.id.start, LocalDate.parse(moved("2026-12-01")));
        pickDate(choose, R.id.end, LocalDate.parse(moved("2026-12-31")));
        click(choose, R.id.submit);
        shadowOf(search).receiveResult(filter, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitUntil("the filtered records", () -> "c-1".equals(server.lastCall("/zhzlApp/check/list").params.get("typeId"))
                && records.getDataList().size() == 2);
        GridServer.Call call = server.lastCall("/zhzlApp/check/list");
        assertEquals("", call.params.get("keyword"));
        assertEquals(moved("2026-12-01"), call.params.get("startTime"));
        settle(search);

        ScreenDetailActivity result = open(ScreenDetailActivity.class, tapRow(records.getListView3(), R.id.number, "JC202612150006"));
        waitUntil("the result", () -> "城东农贸市场".equals(text(result, R.id.people)));
        assertEquals("网格员检查", text(result, R.id.check));
        assertEquals("张伟", text(result, R.id.tv_screen_people));
        assertEquals("经对 城东农贸市场 的检查，存在 2 项无异常情况, 1 项异常情况！详情", text(result, R.id.log));
        assertEquals("限期整改", text(result, R.id.type));
        assertEquals("责令三日内更换过期灭火器", text(result, R.id.content));

        click(result, R.id.tv_track);
        Intent track = nextStarted();
        assertEquals(2, track.getBundleExtra("bundle").getParcelableArrayList("list").size());
        open(MapTrackActivity.class, track);

        // the items: the wrong one under 异常项
        click(result, R.id.item);
        IndexDetailActivity items = open(IndexDetailActivity.class, nextStarted());
        List<String> shown = texts(items.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("灭火器配置齐全且在有效期内"));
        assertTrue(shown.toString(), !shown.contains("建立消防安全责任制度"));
    }

    @Test
    public void j59RecordAnInspectionWalkFromAnH5Page() throws Exception {
        System.setProperty("grid.location", HERE);
        ExportActivity page = open(ExportActivity.class, homeEntry("项目上报"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("android");
        String record = "{\"lat\":\"32.4362\",\"lng\":\"119.5741\",\"addr\":\"江都区建设路12号\",\"desc\":\"建设路沿街商铺巡查\","
                + "\"uploadPath\":\"https://app.example/zhzlApp/common/uploadFile\",\"fileServer\":\"https://app.example\","
                + "\"zbGroups\":[{\"text\":\"消防安全\",\"items\":[{\"code\":\"xf1\",\"text\":\"灭火器过期\"},{\"code\":\"xf2\",\"text\":\"通道堵塞\"}]}]}";
        bridge.websiteReq("startNewXc", record);
        Intent walkStarted = nextStarted();
        BeginScreenTrackActivity walk = open(BeginScreenTrackActivity.class, walkStarted);

        // a problem on the way: 通道堵塞, with a photo
        click(walk, R.id.btn_record_problem);
        Intent problemStarted = nextStarted();
        RecordingProblemsActivity problem = open(RecordingProblemsActivity.class, problemStarted);
        ListView rows = (ListView) problem.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.content) != null && "通道堵塞".equals(text(row, R.id.content))) {
                row.findViewById(R.id.yes).performClick();
            }
        }
        click(problem, R.id.camera_lin);
        Intent pick = nextStarted();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent picked = new Intent();
        picked.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, new java.util.ArrayList<BaseMedia>(java.util.Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(problem).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();
        problem.getRightButton1().performClick();
        waitUntil("the photo to be uploaded", problem::isFinishing);
        shadowOf(walk).receiveResult(problemStarted, Activity.RESULT_OK, shadowOf(problem).getResultIntent());
        idle();

        // ending the walk hands its track and problems back to the page
        click(walk, R.id.btn_end_screen_tack);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(walk.isFinishing());
        shadowOf(page).receiveResult(walkStarted, Activity.RESULT_OK, shadowOf(walk).getResultIntent());
        idle();
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:clientReturn(\"startNewXc\","));
        org.json.JSONObject result = new org.json.JSONObject(new org.json.JSONArray("[" + call.substring(call.indexOf(',') + 1, call.length() - 1) + "]").getString(0));
        assertEquals("ok", result.getString("result"));
        org.json.JSONObject orbit = result.getJSONObject("data");
        assertEquals("建设路沿街商铺巡查", orbit.getString("desc"));
        assertEquals("江都区建设路12号", orbit.getJSONObject("startp").getString("address"));
        org.json.JSONArray problems = orbit.getJSONArray("exceptions");
        org.json.JSONObject found = problems.getJSONObject(problems.length() - 1);
        assertEquals("xf2", found.getJSONArray("item").getJSONObject(0).getString("code"));
        String photoId = found.getJSONArray("images").getJSONObject(0).getString("id");
        assertEquals("图片", server.store.find("files", "id", photoId).get("category"));
    }

    @Test
    public void j55FormChecksAndIndicatorPages() throws IOException {
        TourScreenActivity tour = openTour();
        ScreenAddActivity add = open(ScreenAddActivity.class, tile(tour, R.id.gridView1, "日常检查"));
        assertEquals("检查类型不得为空", submitAndToast(add));
        chooseType(add, "安全生产检查", "消防安全");
        waitUntil("the indicators of the type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        assertEquals("检查对象不得为空", submitAndToast(add));
        click(add, R.id.submit_btn);
        assertEquals("请选择检查对象", ShadowToast.getTextOfLatestToast());
        chooseObject(add, "城东农贸市场");
        assertEquals("附件不得为空", submitAndToast(add));
        pickPhoto(add, R.id.attr);
        assertEquals("指标检查不得为空", submitAndToast(add));

        // two pages of indicators: every answer is needed before the results go back
        click(add, R.id.submit_btn);
        ScreenIndexActivity index = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the first page", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 4);
        settle(index);
        assertEquals("第1项", text(indexRows(index).getChildAt(0), R.id.title));
        ShadowToast.reset();
        click(index, R.id.btn_submit);
        assertEquals("请完成全部选项", ShadowToast.getTextOfLatestToast());
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.yes)).setChecked(true);
        indexRows(index).getChildAt(3).findViewById(R.id.next).performClick();
        assertEquals("选项不得为空", ShadowToast.getTextOfLatestToast());
        ((RadioButton) indexRows(index).getChildAt(2).findViewById(R.id.no)).setChecked(true);
        indexRows(index).getChildAt(3).findViewById(R.id.next).performClick();
        settle(index);
        assertEquals("第2项", text(indexRows(index).getChildAt(0), R.id.title));
        assertEquals("建立消防安全责任制度", text(indexRows(index).getChildAt(1), R.id.content));
        assertEquals("保存", ((TextView) indexRows(index).getChildAt(2).findViewById(R.id.next)).getText().toString());
        ShadowToast.reset();
        click(index, R.id.btn_submit);
        assertEquals("请完成全部选项", ShadowToast.getTextOfLatestToast());
        assertTrue(!index.isFinishing());
        indexRows(index).getChildAt(2).findViewById(R.id.next).performClick();
        click(index, R.id.btn_submit);
        assertTrue(index.isFinishing());
        idle();

        // a wrong item asks for the rectification; answered indicators lock object and type
        assertEquals("经对 城东农贸市场 的检查，存在 2 项无异常情况, 1 项异常情况！详情", text(add, R.id.more));
        // opened again, it keeps the answers of both pages
        click(add, R.id.submit_btn);
        ScreenIndexActivity again = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the first page", () -> indexRows(again).getAdapter() != null && indexRows(again).getAdapter().getItemCount() == 4);
        click(again, R.id.btn_submit);
        assertTrue(again.isFinishing());
        idle();
        assertEquals("整改类型不得为空", submitAndToast(add));
        popupPick(add, R.id.type, "立即整改");
        assertEquals("处理措施不得为空", submitAndToast(add));
        type(add, R.id.content, "当场更换灭火器");
        click(add, R.id.people);
        assertEquals("检查指标已完成，检查对象不可更改", ShadowToast.getTextOfLatestToast());
        click(add, R.id.main);
        assertEquals("检查指标已完成，检查类型不可更改", ShadowToast.getTextOfLatestToast());
        assertEquals("当前未获取到您的位置信息，请确保打开定位开关并等待定位信息获取成功", submitAndToast(add));
        assertEquals(null, server.lastCall("/zhzlApp/check/create"));

        // 保存并转事件 saves it and opens the event form on the saved check
        System.setProperty("grid.location", HERE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        waitUntil("the location", () -> !text(add, R.id.location).isEmpty());
        ShadowToast.reset();
        add.getRightButton1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("检查成功", waitForToast());
        Intent event = nextStarted();
        assertEquals(FactActivity.class.getName(), event.getComponent().getClassName());
        CheckDetail saved = (CheckDetail) event.getSerializableExtra("checkDetail");
        assertEquals("城东农贸市场", saved.getCheckPlace());
        assertEquals(last(server.store.all("checks")).get("id"), saved.getId());
    }

    @Test
    public void j56TaskFormAndEmptyToDoList() throws IOException {
        System.setProperty("grid.location", HERE);
        TourScreenActivity tour = openTour();
        TaskStateActivity todo = open(TaskStateActivity.class, tile(tour, R.id.gridView, "待办任务"));
        TaskListFragment todoList = (TaskListFragment) todo.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitUntil("my to-do tasks", () -> todoList.getDataList().size() == 2);
        settle(todo);
        ScreenNoFinishActivity detail = open(ScreenNoFinishActivity.class, tapRow(todoList.getListView3(), R.id.tv_number, "RW202701050001"));
        waitUntil("the task", () -> "城东农贸市场节前消防检查".equals(text(detail, R.id.title)));
        assertEquals("春节前对市场内消防设施进行全面检查", text(detail, R.id.content));

        // the task's form asks for the risk level too
        detail.getRightButton1().performClick();
        ScreenAddActivity add = open(ScreenAddActivity.class, nextStarted());
        waitUntil("the indicators of the task's type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        assertEquals("c-1-1", server.lastCall("/zhzlApp/check/getCheckItemsByTypeId").params.get("id"));
        type(add, R.id.description, "市场消防设施齐全");
        pickPhoto(add, R.id.attr);
        click(add, R.id.submit_btn);
        ScreenIndexActivity index = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the first page", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 4);
        settle(index);
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.no)).setChecked(true);
        ((RadioButton) indexRows(index).getChildAt(2).findViewById(R.id.no)).setChecked(true);
        indexRows(index).getChildAt(3).findViewById(R.id.next).performClick();
        settle(index);
        indexRows(index).getChildAt(2).findViewById(R.id.next).performClick();
        click(index, R.id.btn_submit);
        idle();
        assertEquals("隐患等级不得为空", submitAndToast(add));

        // another screen's broadcast does not close the task; only "close" does
        Intent other = new Intent("add.broadcast.action");
        other.putExtra("data", "open");
        RuntimeEnvironment.getApplication().sendBroadcast(other);
        idle();
        assertTrue(!detail.isFinishing());

        // with nothing left to do the title shows no count
        for (Map<String, Object> check : server.store.all("checks")) {
            check.put("state", "finished");
        }
        TaskStateActivity empty = open(TaskStateActivity.class, tile(tour, R.id.gridView, "待办任务"));
        waitUntil("the empty list", () -> server.calls.stream().filter(c -> c.path.equals("/zhzlApp/check/myTodo")).count() == 2);
        idle();
        assertEquals("待办任务", empty.getCenterTextView().getText().toString());
    }

    @Test
    public void j57AssignFormChecksAndHandlerSearch() throws Exception {
        TourScreenActivity tour = openTour();
        AppointedTaskActivity assign = open(AppointedTaskActivity.class, tile(tour, R.id.gridView, "指派任务"));
        waitUntil("the check types", () -> server.lastCall("/zhzlApp/check/getCheckItems") != null);
        idle();
        assertEquals("任务标题不得为空", submitAndToast(assign));
        type(assign, R.id.et_title, "网吧消防检查");
        assertEquals("检查类型主项不得为空", submitAndToast(assign));
        popupPick(assign, R.id.main, "安全生产检查");
        assertEquals("检查对象不得为空", submitAndToast(assign));
        chooseObject(assign, "阳光网吧");
        assertEquals("任务描述不得为空", submitAndToast(assign));
        type(assign, R.id.description, "检查灭火器");
        assertEquals("处理人不得为空", submitAndToast(assign));

        // the handler by name, across departments
        click(assign, R.id.tv_handler_people);
        Intent pick = nextStarted();
        PeopleChooseAppointActivity people = open(PeopleChooseAppointActivity.class, pick);
        waitUntil("the departments", () -> server.lastCall("/zhzlApp/check/queryForZb") != null);
        type(people, R.id.appoint_keyword, "孙");
        ((TextView) people.findViewById(R.id.appoint_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the people named so", () -> userList(people).getVisibility() == View.VISIBLE);
        settle(people);
        tapPerson(userList(people), R.id.name, "孙丽").findViewById(R.id.linear).performClick();
        shadowOf(assign).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        idle();
        assertEquals("孙丽", text(assign, R.id.tv_handler_people));
        assertEquals("处理期限不得为空", submitAndToast(assign));
        assertEquals(null, server.lastCall("/zhzlApp/check/assignTask"));
    }

    @Test
    public void j57HandlerListLoadsItsNextPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> user = new java.util.LinkedHashMap<>();
            user.put("id", "wgy-" + i);
            user.put("userId", "wgy-" + i);
            user.put("userName", "网格员" + i + "号");
            user.put("userPosition", "专职网格员");
            user.put("deptId", "g-102");
            server.store.insert("checkUsers", user);
        }
        logIn("zhangwei", "Grid@2026");
        AppointedTaskActivity assign = open(AppointedTaskActivity.class, new Intent());
        click(assign, R.id.tv_handler_people);
        PeopleChooseAppointActivity people = open(PeopleChooseAppointActivity.class, nextStarted());
        waitUntil("the departments", () -> ((RecyclerView) people.findViewById(R.id.list)).getAdapter() != null);
        settle(people);
        openDept(people, "城东街道");
        openDept(people, "城东街道第二网格");
        RecyclerView users = userList(people);
        waitUntil("its first ten people", () -> users.getVisibility() == View.VISIBLE && users.getAdapter().getItemCount() == 10);
        settle(people);

        // an upward swipe to the end of the list asks for the rest of the same department
        long t = android.os.SystemClock.uptimeMillis();
        people.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 900, 0));
        people.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        java.lang.reflect.Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
        field.setAccessible(true);
        for (RecyclerView.OnScrollListener listener : new java.util.ArrayList<RecyclerView.OnScrollListener>((List<RecyclerView.OnScrollListener>) field.get(users))) {
            listener.onScrolled(users, 0, 600);
            listener.onScrollStateChanged(users, RecyclerView.SCROLL_STATE_IDLE);
        }
        waitUntil("the next page", () -> users.getAdapter().getItemCount() == 12);
        GridServer.Call next = server.lastCall("/zhzlApp/check/queryForZb");
        assertEquals("g-102", next.params.get("deptId"));
        assertEquals("10", next.params.get("offset"));
    }

    @Test
    public void j58DeleteARecordAndSwitchResultTabs() {
        TaskFragment records = openRecords();
        ListView list = records.getListView3();
        swipeDelete(rowOf(list, R.id.number, "JC202612180007"));
        assertEquals("删除成功", waitForToast());
        waitUntil("the row to go", () -> records.getDataList().size() == 8);
        assertEquals(null, server.store.find("checks", "id", "ck-7"));

        // the result's item tabs: each tab keeps its one list
        ScreenDetailActivity result = open(ScreenDetailActivity.class, tapRow(list, R.id.number, "JC202612150006"));
        waitUntil("the result", () -> "城东农贸市场".equals(text(result, R.id.people)));
        click(result, R.id.item);
        IndexDetailActivity items = open(IndexDetailActivity.class, nextStarted());
        TabLayout tabs = (TabLayout) items.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        settle(items);
        assertTrue(texts(items.getWindow().getDecorView()).contains("疏散通道、安全出口畅通"));
        tabs.getTabAt(0).select();
        settle(items);
        assertEquals(2, items.getSupportFragmentManager().getFragments().size());
        List<String> shown = texts(items.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("灭火器配置齐全且在有效期内") && !shown.contains("疏散通道、安全出口畅通"));
    }

    @Test
    public void j58TwoRecordsDeletedBeforeTheFirstAnswerBothGo() {
        TaskFragment records = openRecords();
        ListView list = records.getListView3();
        // a slow network: the second delete is confirmed before the first one is answered
        synchronized (server.store) {
            swipeDelete(rowOf(list, R.id.number, "JC202612180007"));
            swipeDelete(rowOf(list, R.id.number, "JC202612150006"));
        }
        waitForAnswers();
        assertEquals(null, server.store.find("checks", "id", "ck-7"));
        assertEquals(null, server.store.find("checks", "id", "ck-6"));
        List<String> left = new ArrayList<>();
        for (CheckList.RowsBean bean : records.getDataList()) {
            left.add(bean.getNum());
        }
        assertEquals(left.toString(), 7, left.size());
        assertTrue(left.toString(), !left.contains("JC202612180007") && !left.contains("JC202612150006"));
    }

    @Test
    public void j59EditAProblemAndLeaveAWalk() throws Exception {
        System.setProperty("grid.location", HERE);
        ExportActivity page = open(ExportActivity.class, homeEntry("项目上报"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        String record = "{\"lat\":\"32.4362\",\"lng\":\"119.5741\",\"addr\":\"江都区建设路12号\",\"uploadPath\":\"https://app.example/zhzlApp/common/uploadFile\","
                + "\"zbGroups\":[{\"text\":\"消防安全\",\"items\":[{\"code\":\"xf1\",\"text\":\"灭火器过期\"},{\"code\":\"xf2\",\"text\":\"通道堵塞\"}]}]}";

        // a recorded problem opened again: its answer changes, its photo and voice stay as they were
        ViewXcOrbit.ExceptionsBean recorded = new com.google.gson.Gson().fromJson("{\"id\":\"p-1\",\"item\":[{\"code\":\"xf1\",\"text\":\"灭火器过期\"}],"
                + "\"images\":[{\"id\":\"f-11\",\"category\":\"图片\",\"fileName\":\"a.png\",\"visitPath\":\"files/f-11/a.png\"}],"
                + "\"audios\":[{\"id\":\"f-12\",\"category\":\"语音\",\"fileName\":\"b.amr\",\"visitPath\":\"files/f-12/b.amr\"}]}", ViewXcOrbit.ExceptionsBean.class);
        RecordingProblemsActivity problem = open(RecordingProblemsActivity.class,
                new Intent().putExtra("record", record).putExtra("exceptionsBean", recorded));
        ListView rows = (ListView) problem.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.content) != null && "灭火器过期".equals(text(row, R.id.content))) {
                assertTrue(((RadioButton) row.findViewById(R.id.yes)).isChecked());
                row.findViewById(R.id.no).performClick();
            } else if (row.findViewById(R.id.content) != null) {
                row.findViewById(R.id.yes).performClick();
            }
        }
        problem.getRightButton1().performClick();
        waitUntil("the problem to be saved", problem::isFinishing);
        ViewXcOrbit.ExceptionsBean saved = (ViewXcOrbit.ExceptionsBean) shadowOf(problem).getResultIntent().getSerializableExtra("exceptionsBean");
        assertEquals("xf2", saved.getItem().get(0).getCode());
        assertEquals(1, saved.getItem().size());
        assertEquals("f-11", saved.getImages().get(0).getId());
        assertEquals("f-12", saved.getAudios().get(0).getId());
        assertTrue(saved.getVideos().isEmpty());
        assertEquals(null, server.lastCall("/zhzlApp/common/uploadFile"));

        // leaving a walk by the back arrow hands nothing to the page
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("android");
        bridge.websiteReq("startNewXc", record);
        Intent walkStarted = nextStarted();
        BeginScreenTrackActivity walk = open(BeginScreenTrackActivity.class, walkStarted);
        find(find(walk.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class), android.widget.ImageButton.class).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(walk.isFinishing());
        shadowOf(page).receiveResult(walkStarted, shadowOf(walk).getResultCode(), shadowOf(walk).getResultIntent());
        idle();
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j55OwnIndicatorsJoinTheCheck() {
        TourScreenActivity tour = openTour();
        ScreenAddActivity add = open(ScreenAddActivity.class, tile(tour, R.id.gridView1, "日常检查"));
        chooseType(add, "环境卫生检查", "垃圾分类");
        waitUntil("the indicators of the type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        chooseObject(add, "东方便利店");
        click(add, R.id.submit_btn);
        ScreenIndexActivity index = open(ScreenIndexActivity.class, nextStarted());
        waitUntil("the first page", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 3);

        // 自定义指标检查: my own items of this type, one added, one deleted
        index.getRightButton1().performClick();
        Intent ownStarted = nextStarted();
        assertEquals("c-2-1", ownStarted.getStringExtra("typeId"));
        CustomIndexActivity own = open(CustomIndexActivity.class, ownStarted);
        ListView mine = (ListView) own.findViewById(R.id.lv_custom_index);
        waitUntil("my items", () -> mine.getAdapter().getCount() == 1);
        click(own, R.id.bt_custom_index_add);
        assertEquals("请输入检查项内容", ShadowToast.getTextOfLatestToast());
        type(own, R.id.et_custom_index, "店外无乱堆乱放");
        ShadowToast.reset();
        click(own, R.id.bt_custom_index_add);
        assertEquals("添加成功", waitForToast());
        waitUntil("the new item", () -> mine.getAdapter().getCount() == 2);
        assertEquals("", text(own, R.id.et_custom_index));
        mine.performItemClick(null, 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("the item to go", () -> mine.getAdapter().getCount() == 1);
        assertEquals(null, server.store.find("customItems", "id", "cu-1"));
        assertEquals("zhangwei", last(server.store.all("customItems")).get("userId"));

        // back on the indicators they make a page of their own
        RecyclerView before = indexRows(index);
        shadowOf(index).receiveResult(ownStarted, shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
        waitUntil("the indicators again", () -> indexRows(index) != before);
        settle(index);
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.no)).setChecked(true);
        indexRows(index).getChildAt(2).findViewById(R.id.next).performClick();
        settle(index);
        assertEquals("第2项", text(indexRows(index).getChildAt(0), R.id.title));
        assertEquals("店外无乱堆乱放", text(indexRows(index).getChildAt(1), R.id.content));
    }

    @Test
    public void j55PickTheObjectByTypeOrName() {
        TourScreenActivity tour = openTour();
        ScreenAddActivity add = open(ScreenAddActivity.class, tile(tour, R.id.gridView1, "日常检查"));
        click(add, R.id.people);
        Intent started = nextStarted();
        ScreeningObjectActivity objects = open(ScreeningObjectActivity.class, started);
        waitUntil("the places", () -> objects.getListView().getAdapter() != null && objects.getListView().getAdapter().getCount() == 6);
        assertTrue(texts(objects.getWindow().getDecorView()).contains("本网格共有-6个"));

        // 筛选: 餐饮场所 → 面馆
        click(objects, R.id.filterBtn);
        Intent filterStarted = nextStarted();
        ScreeningObjectFilterActivity filter = open(ScreeningObjectFilterActivity.class, filterStarted);
        click(filter, R.id.tv_type);
        waitUntil("the place categories", () -> server.lastCall("/zhzlApp/place/placeCommon/getPlaceDomain") != null);
        pickInPopup("餐饮场所");
        click(filter, R.id.tv_sub_type);
        waitUntil("its kinds", () -> server.lastCall("/zhzlApp/system/queryDomains") != null
                && "5".equals(server.lastCall("/zhzlApp/system/queryDomains").params.get("domainNames")));
        pickInPopup("面馆");
        click(filter, R.id.tv_submit);
        shadowOf(objects).receiveResult(filterStarted, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the noodle shops", () -> objects.getListView().getAdapter().getCount() == 1);
        assertTrue(texts(objects.getWindow().getDecorView()).contains("本网格共有餐饮场所-面馆1个"));
        assertEquals("501", server.lastCall("/zhzlApp/place/placeCommon/placeCommons").params.get("placeType"));

        // 重点属性 消防安全重点单位 alone: the key place that holds it
        click(objects, R.id.filterBtn);
        filterStarted = nextStarted();
        ScreeningObjectFilterActivity keyed = open(ScreeningObjectFilterActivity.class, filterStarted);
        GridView attributes = (GridView) keyed.findViewById(R.id.gv_main);
        waitUntil("the key attributes", () -> attributes.getAdapter() != null && attributes.getAdapter().getCount() == 3);
        assertEquals("消防安全重点单位", text(attributes.getAdapter().getView(1, null, attributes), R.id.text));
        attributes.performItemClick(null, 1, 1);
        click(keyed, R.id.tv_submit);
        shadowOf(objects).receiveResult(filterStarted, Activity.RESULT_OK, shadowOf(keyed).getResultIntent());
        waitUntil("the key place", () -> objects.getListView().getAdapter().getCount() == 1
                && "阳光网吧".equals(text(objects.getListView().getAdapter().getView(0, null, objects.getListView()), R.id.tv_plce_name)));
        assertEquals(java.util.Arrays.asList("1"), server.lastCall("/zhzlApp/place/placeCommon/placeCommons").params.get("placeKeyAttribute"));

        // 取消 in the filter drops the type and the key attribute; a name narrows the list instead
        click(objects, R.id.filterBtn);
        filterStarted = nextStarted();
        ScreeningObjectFilterActivity again = open(ScreeningObjectFilterActivity.class, filterStarted);
        click(again, R.id.tv_cancel);
        shadowOf(objects).receiveResult(filterStarted, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        waitUntil("all places", () -> objects.getListView().getAdapter().getCount() == 6);
        assertTrue(texts(objects.getWindow().getDecorView()).contains("本网格共有场所6个"));
        type(objects, R.id.searchView, "酒");
        ((TextView) objects.findViewById(R.id.searchView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the places named so", () -> objects.getListView().getAdapter().getCount() == 1);
        settle(objects);
        ListView list = objects.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(objects).getResultIntent());
        idle();
        assertEquals("聚福楼酒家", text(add, R.id.people));
    }

    @Test
    public void j58PlaceChecksOpenAndDelete() {
        logIn("zhangwei", "Grid@2026");
        RestaurantActivity places = open(RestaurantActivity.class, new Intent().putExtra("type", "1").putExtra("title", "生活配套"));
        waitUntil("the places", () -> places.getmList().size() == 2);
        settle(places);
        rowOf(places.getListView(), R.id.tv_name, "城东农贸市场").findViewById(R.id.tv_screen_soultion).performClick();
        PatrolPlaceListActivity checks = open(PatrolPlaceListActivity.class, nextStarted());
        waitUntil("the market's checks", () -> checks.getListView().getAdapter() != null && checks.getListView().getAdapter().getCount() == 1);
        assertEquals("pl-1", server.lastCall("/zhzlApp/check/list").params.get("placeId"));
        View row = checks.getListView().getAdapter().getView(0, null, checks.getListView());
        assertEquals("JC202612150006", text(row, R.id.number));
        assertEquals("张伟", text(row, R.id.people));

        swipeDelete(row);
        assertEquals("删除成功", waitForToast());
        waitUntil("the row to go", () -> checks.getListView().getAdapter().getCount() == 0);
        assertEquals(null, server.store.find("checks", "id", "ck-6"));
    }

    /** Taps the form's submit button and returns the toast it shows. */
    private static String submitAndToast(com.calrorio.base.BaseActivity form) {
        ShadowToast.reset();
        form.getRightButton1().performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in, opens the home screen and its quick entry 日常检查. */
    private TourScreenActivity openTour() {
        TourScreenActivity tour = open(TourScreenActivity.class, homeEntry("日常检查"));
        settle(tour);
        return tour;
    }

    /** Logs in, opens the home screen, taps the quick entry with this label; returns the started intent. */
    private Intent homeEntry(String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "Grid@2026")).setup().get();
        settle(main);
        ViewGroup row = (ViewGroup) main.findViewById(R.id.recycler);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (label.equals(text(item, R.id.text))) {
                item.findViewById(R.id.linear).performClick();
                return nextStarted();
            }
        }
        throw new AssertionError("no quick entry " + label);
    }

    /** Taps the tile with this label in one of the tour screen's grids; returns the started intent. */
    private static Intent tile(Activity activity, int grid, String label) {
        GridView view = (GridView) activity.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View item = view.getAdapter().getView(i, null, view);
            if (label.equals(text(item, R.id.text))) {
                view.performItemClick(item, i, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps the field that opens a choice popup and picks the entry with this text. */
    /** Opens the field's popup until the entry is in it (its list may still be on its way), and picks it. */
    private static void popupPick(Activity activity, int field, String entry) {
        waitUntil("the entry " + entry, () -> {
            click(activity, field);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.grid_listView);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                String shown = item instanceof TextView ? ((TextView) item).getText().toString() : text(item, R.id.text);
                if (entry.equals(shown)) {
                    list.performItemClick(item, i, i);
                    idle();
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
    }

    /** Picks the entry with this text in the choice popup shown last (once it shows). */
    private static void pickInPopup(String entry) {
        waitUntil("the popup with " + entry, () -> {
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            ListView list = (ListView) popup.getContentView().findViewById(R.id.grid_listView);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (entry.equals(text(item, R.id.text))) {
                    list.performItemClick(item, i, i);
                    return true;
                }
            }
            return false;
        });
        idle();
    }

    @Test
    public void j55ASecondSubmitSendsEachFileOnce() throws IOException {
        System.setProperty("grid.location", HERE);
        TourScreenActivity tour = openTour();
        ScreenAddActivity add = open(ScreenAddActivity.class, tile(tour, R.id.gridView1, "日常检查"));
        chooseType(add, "安全生产检查", "用电安全");
        waitUntil("the indicators of the type", () -> add.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        chooseObject(add, "阳光网吧");
        pickPhoto(add, R.id.attr);
        click(add, R.id.submit_btn);
        Intent indexStarted = nextStarted();
        ScreenIndexActivity index = open(ScreenIndexActivity.class, indexStarted);
        waitUntil("the indicator rows", () -> indexRows(index).getAdapter() != null && indexRows(index).getAdapter().getItemCount() == 4);
        settle(index);
        ((RadioButton) indexRows(index).getChildAt(1).findViewById(R.id.no)).setChecked(true);
        ((RadioButton) indexRows(index).getChildAt(2).findViewById(R.id.no)).setChecked(true);
        click(index, R.id.btn_submit);
        idle();
        // the indicator page comes back with a photo of its own
        File pagePhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", pagePhoto);
        ScreenAdd.FilesBean pageFile = new ScreenAdd.FilesBean();
        pageFile.setId(pagePhoto.getPath());
        pageFile.setCode("c-1-2d1");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent pages = new Intent(sent.get(sent.size() - 1));
        assertEquals("ScreenIndex", pages.getAction());
        pages.putExtra("files", new ArrayList<>(Collections.singletonList(pageFile)));
        add.onActivityResult(2, Activity.RESULT_OK, pages);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5500));
        waitUntil("the location", () -> !text(add, R.id.location).isEmpty());

        // the first submit fails while the server is away, and the user gives up the uploads
        Map<String, Object> session = last(server.store.all("sessions"));
        int port = server.port();
        server.stop();
        // submitted before its items could load, the indicator screen stays
        ScreenIndexActivity unloaded = Robolectric.buildActivity(ScreenIndexActivity.class, indexStarted).setup().get();
        click(unloaded, R.id.btn_submit);
        assertTrue(!unloaded.isFinishing());
        add.getRightButton1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<android.app.AlertDialog> retries = new ArrayList<>();
        waitUntil("both uploads to fail", () -> {
            retries.clear();
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof android.app.AlertDialog && shown.isShowing()) {
                    retries.add((android.app.AlertDialog) shown);
                }
            }
            return retries.size() == 2;
        });
        for (android.app.AlertDialog retry : retries) {
            retry.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        }
        idle();

        // the second submit sends the form's photo and the page's photo once each
        server = GridServer.start(port);
        server.store.insert("sessions", session);
        ShadowToast.reset();
        add.getRightButton1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("检查成功", waitForToast());
        List<String> kinds = new ArrayList<>();
        for (Object file : (List<?>) last(server.store.all("checks")).get("files")) {
            kinds.add((String) ((Map<?, ?>) file).get("fileType"));
        }
        Collections.sort(kinds);
        assertEquals(Arrays.asList("image", "imagec-1-2d1"), kinds);
    }

    /** Opens 检查类型, taps the main type and its sub type and hands the choice back. */
    private void chooseType(ScreenAddActivity add, String main, String sub) {
        click(add, R.id.main);
        Intent started = nextStarted();
        ScreenTypeActivity types = open(ScreenTypeActivity.class, started);
        RecyclerView first = (RecyclerView) types.findViewById(R.id.report_list1);
        waitUntil("the check types", () -> first.getAdapter() != null && first.getAdapter().getItemCount() > 0);
        settle(types);
        rowWithText(first, main).performClick();
        settle(types);
        View second = rowWithText((RecyclerView) types.findViewById(R.id.report_list2), sub);
        if (second != null) {
            second.performClick();
        }
        types.getRightButton1().performClick();
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        idle();
    }

    /** Opens 检查对象 and picks the place with this name. */
    private void chooseObject(Activity form, String place) {
        click(form, R.id.people);
        Intent started = nextStarted();
        ScreeningObjectActivity objects = open(ScreeningObjectActivity.class, started);
        waitUntil("the places", () -> objects.getListView() != null && objects.getListView().getAdapter() != null
                && objects.getListView().getAdapter().getCount() > 0);
        settle(objects);
        ListView list = objects.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (place.equals(text(item, R.id.tv_plce_name))) {
                list.performItemClick(item, i, i);
            }
        }
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(objects).getResultIntent());
        idle();
    }

    /** Taps a department in the person picker and waits for what lies under it. */
    private static void openDept(PeopleChooseAppointActivity people, String name) {
        RecyclerView list = (RecyclerView) people.findViewById(R.id.list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        tapPerson(list, R.id.text, name);
        waitUntil("what lies under " + name, () -> list.getAdapter() != before || list.getVisibility() == View.GONE);
        settle(people);
    }

    /** The person picker's list of users (beside its list of departments). */
    private static RecyclerView userList(PeopleChooseAppointActivity people) {
        ViewGroup root = (ViewGroup) people.findViewById(R.id.list).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.name) {
                return (RecyclerView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no user list");
    }

    /** The row of a person-picker list whose text view shows this value; a department row is tapped. */
    private static View tapPerson(RecyclerView list, int id, String value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null && value.equals(text(row, id))) {
                if (id == R.id.text) {
                    row.findViewById(id).performClick();
                    idle();
                }
                return row;
            }
        }
        throw new AssertionError("no row " + value);
    }

    private static View rowOf(ListView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (item.findViewById(id) != null && value.equals(text(item, id))) {
                return item;
            }
        }
        throw new AssertionError("no row " + value);
    }

    /** Opens 检查记录 from the tour screen and waits until its 9 records are laid out. */
    private TaskFragment openRecords() {
        TourScreenActivity tour = openTour();
        TaskSearchActivity search = open(TaskSearchActivity.class, tile(tour, R.id.gridView1, "检查记录"));
        TaskFragment records = (TaskFragment) search.getSupportFragmentManager().findFragmentByTag("taskFragment");
        waitUntil("the records", () -> records.getDataList().size() == 9);
        settle(search);
        return records;
    }

    /** Swipes a list row open, taps its delete button and confirms the dialog. */
    private static void swipeDelete(View row) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row;
        layout.setOffset(Integer.MAX_VALUE);
        layout.getMenuView().getChildAt(0).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a date field and sets the day in the picker dialog it opens (month from 0). */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        click(activity, field);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of the visible text views under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the list row whose text view shows this value; returns the started intent. */
    private static Intent tapRow(ListView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (item.findViewById(id) != null && value.equals(text(item, id))) {
                list.performItemClick(item, i, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no row " + value);
    }

    private static View rowWithText(RecyclerView list, String value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (value.equals(text(list.getChildAt(i), R.id.tv_value))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView indexRows(ScreenIndexActivity index) {
        ViewGroup container = (ViewGroup) index.findViewById(R.id.recycle_container);
        return container.getChildCount() == 0 ? new RecyclerView(index) : (RecyclerView) container.getChildAt(0);
    }

    /** Adds one photo through the picker in that container, as the picker screen hands it back. */
    private void pickPhoto(FragmentActivity activity, int container) throws IOException {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(container);
        GridView grid = (GridView) picker.getView();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        idle();
        Intent started = nextStarted();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, new java.util.ArrayList<BaseMedia>(java.util.Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }
}
