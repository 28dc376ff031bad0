package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.calrorio.view.LoadingDialog;
import com.elrerel.grid.activity.AddComponentActivity;
import com.elrerel.grid.activity.ComponentMapSearchActivity;
import com.elrerel.grid.activity.ComponentTypeActivity;
import com.elrerel.grid.activity.DealDetailsActivity;
import com.elrerel.grid.activity.DealEventActivity;
import com.elrerel.grid.activity.EventDraftsActivity;
import com.elrerel.grid.activity.EventManagerActivity;
import com.elrerel.grid.activity.EventSearchActivity;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MapActivity;
import com.elrerel.grid.activity.OrganizationPageActivity;
import com.elrerel.grid.activity.ReplyNewActivity;
import com.elrerel.grid.activity.ReportSearchActivity;
import com.elrerel.grid.activity.TodoActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.activity.ZhuanBanActivity;
import com.elrerel.grid.activity.ZhuanBanWordActivity;
import com.elrerel.grid.bean.request.EventAdd;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.data.EventAddCache;
import com.elrerel.grid.db.DbManager;
import com.elrerel.grid.fragment.EventSearchFragment;
import com.elrerel.grid.fragment.OrgSearchFragment;
import com.elrerel.grid.fragment.TodoFragment;
import com.elrerel.grid.fragment.TransferFragment;
import com.google.gson.Gson;

import gridserver.GridServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventJobsTest extends ServerCase {

    private static final String HERE = "32.4281,119.5523,江都区城东路12号";

    @After
    public void forgetLocation() {
        System.clearProperty("grid.location");
    }

    @Test
    public void j19ReportAnEvent() throws IOException {
        FactActivity fact = openReportForm();
        assertEquals("城东街道第一网格", text(fact, R.id.tv_grid_address));
        assertEquals("江都区城东路12号", text(fact, R.id.tv_location));

        chooseType(fact, "路灯损坏");
        assertEquals("路灯损坏", text(fact, R.id.event_type));
        type(fact, R.id.ed_event_content, "城东路12号路灯不亮，夜间行人通行不便");
        pickPhoto(fact);
        pickPhoto(fact);
        involve(fact, R.id.add_involve_per, R.id.listView_involved_per, "王建国");
        involve(fact, R.id.add_involve_place, R.id.listView_involvedPlace, "城东路夜市");
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        waitUntil("the form to close", fact::isFinishing);

        Map<String, Object> event = last(server.store.all("events"));
        assertEquals("城东路12号路灯不亮，夜间行人通行不便", event.get("description"));
        assertEquals("100101", event.get("eventType"));
        assertEquals("上报受理员", event.get("dealType"));
        assertEquals("江都区城东路12号", event.get("eventAddress"));
        assertEquals("32.4281", event.get("eventLat"));
        assertEquals("zhangwei", event.get("reportUserId"));
        assertEquals("dealing", event.get("status"));
        assertEquals("城市管理类/市政设施/路灯损坏", event.get("eventTypeText"));
        assertEquals("图片", ((Map<?, ?>) ((List<?>) event.get("reportFiles")).get(0)).get("category"));

        // 事件管理 → 事件查询 lists it, and its detail shows the number and grid the server gave it
        EventManagerActivity manager = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, openEntry(manager, "事件查询")).setup().get();
        EventSearchFragment found = (EventSearchFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EventSearchFragment).findFirst().get();
        waitUntil("the new event", () -> found.getDataList().size() == 5);
        TodoDetailActivity detail = openRow(search, found.getListView(), (String) event.get("no"));
        assertTrue(text(detail, R.id.tv_no).startsWith("SJ"));
        assertEquals("城东街道第一网格", text(detail, R.id.tv_grid));
        assertEquals("0条办理", text(detail, R.id.button3));
        // its type, both photos, the person and the place it involves
        assertEquals("城市管理类/市政设施/路灯损坏", text(detail, R.id.tv_type));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridView)).getAdapter().getCount());
        ListView persons = (ListView) detail.findViewById(R.id.listview_person);
        assertEquals("王建国", text(persons.getAdapter().getView(0, null, persons), R.id.tv_person_value));
        ListView places = (ListView) detail.findViewById(R.id.listview_place);
        assertEquals("城东路夜市", text(places.getAdapter().getView(0, null, places), R.id.tv_person_value));
    }

    @Test
    public void j19FormChecksBeforeReporting() throws IOException {
        FactActivity fact = openReportForm();
        // no type yet: the menu only offers the draft, and even that asks for a type
        fact.operateButton.performClick();
        assertEquals(Arrays.asList("保存草稿箱"), menuEntries());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        menu(fact, "保存草稿箱");
        assertEquals("请选择事件类型", ShadowToast.getTextOfLatestToast());

        chooseType(fact, "路灯损坏");
        fact.operateButton.performClick();
        assertEquals(Arrays.asList("上报", "自处理", "保存草稿箱"), menuEntries());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        menu(fact, "上报");
        confirm();
        assertEquals("请填写事件描述", ShadowToast.getTextOfLatestToast());
        type(fact, R.id.ed_event_content, "城东路12号路灯不亮");
        menu(fact, "上报");
        confirm();
        assertEquals("请添加附件", ShadowToast.getTextOfLatestToast());
        pickPhoto(fact);
        type(fact, R.id.tv_happen_time, "2099-01-01 08:00:00");
        menu(fact, "上报");
        confirm();
        assertEquals("事件发生不能超过了当前时间", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/report"));
        assertFalse(fact.isFinishing());
    }

    @Test
    public void j19PetitionAndDisputeTypes() throws IOException {
        // a petition type (16...) asks where the petition goes and reports it
        FactActivity fact = openReportForm();
        chooseType(fact, "群众来访");
        assertEquals(View.VISIBLE, fact.findViewById(R.id.ll_petition).getVisibility());
        type(fact, R.id.ed_event_content, "群众反映小区停车难问题");
        pickPhoto(fact);
        menu(fact, "上报");
        confirm();
        assertEquals("请选择信访走向", ShadowToast.getTextOfLatestToast());
        click(fact, R.id.tv_petition);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        assertEquals("赴市", last(server.store.all("events")).get("petitionType"));

        // a dispute (政法类/矛盾纠纷) needs no attachment
        FactActivity dispute = openReportForm();
        chooseType(dispute, "邻里纠纷");
        assertEquals(View.GONE, dispute.findViewById(R.id.ll_scope).getVisibility());
        type(dispute, R.id.ed_event_content, "幸福小区3栋邻里因噪音发生争执");
        menu(dispute, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<String, Object> event = last(server.store.all("events"));
        assertEquals("120101", event.get("eventType"));
        assertTrue(((List<?>) event.get("reportFiles")).isEmpty());
    }

    @Test
    public void j19SelfHandlingClosesAtOnce() throws IOException {
        FactActivity fact = openReportForm();
        chooseType(fact, "路灯损坏");
        type(fact, R.id.ed_event_content, "路灯开关箱跳闸，已现场复位");
        pickPhoto(fact);
        menu(fact, "自处理");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<String, Object> event = last(server.store.all("events"));
        assertEquals("处理", event.get("dealType"));
        waitUntil("the closing choice", () -> server.lastCall("/zhzlApp/event/v2/event/getZclOptions") != null
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = nextStarted();
        assertEquals(ReplyNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(event.get("id"), started.getStringExtra("id"));
        assertEquals("自处理结案", ((TodoDetail.AllowAction) started.getSerializableExtra("action")).getAction());
        assertTrue(fact.isFinishing());
    }

    @Test
    public void j19MapPickedPlaceIsReported() throws IOException {
        FactActivity fact = openReportForm();
        chooseType(fact, "路灯损坏");
        type(fact, R.id.ed_event_content, "城东路12号北侧路灯不亮");
        pickPhoto(fact);
        click(fact, R.id.tv_location);
        Intent started = nextStarted();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        waitUntil("the grid of the point", () -> server.lastCall("/zhzlApp/event/getGrid") != null && !loading(map));
        type(map, R.id.tv_palce, "江都区城东路12号北侧");
        map.getRightButton1().performClick();
        shadowOf(fact).receiveResult(started, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("江都区城东路12号北侧", text(fact, R.id.tv_location));
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<String, Object> event = last(server.store.all("events"));
        assertEquals("江都区城东路12号北侧", event.get("eventAddress"));
        assertEquals("江都区城东路12号", event.get("reportAddress"));
        assertEquals("32.4281", event.get("eventLat"));
    }

    @Test
    public void j19ReportsFromAVisitAndAnInspection() throws IOException {
        // PeopleAddActivity hands its visit over; the report keeps the visit's text, place and person
        logIn("zhangwei", "Grid@2026");
        VisitDetail visit = new Gson().fromJson("{\"id\": \"v-9\", \"name\": \"李桂英\", \"cardNum\": \"321088195003120023\","
                + " \"phone\": \"13905270011\", \"content\": \"老人反映楼道照明损坏\", \"vAddress\": \"江都区幸福小区2栋\","
                + " \"lat_long\": \"32.4305,119.5541\", \"coorSys\": \"2\"}", VisitDetail.class);
        Intent fromVisit = new Intent(RuntimeEnvironment.getApplication(), FactActivity.class).putExtra("visitDetail", visit);
        FactActivity fact = Robolectric.buildActivity(FactActivity.class, fromVisit).setup().get();
        later(300);
        assertEquals("老人反映楼道照明损坏", text(fact, R.id.ed_event_content));
        assertEquals("江都区幸福小区2栋", text(fact, R.id.tv_location));
        chooseType(fact, "路灯损坏");
        pickPhoto(fact);
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<String, Object> event = last(server.store.all("events"));
        assertEquals("visit", event.get("source"));
        assertEquals("v-9", event.get("sourceid"));
        assertEquals("老人反映楼道照明损坏", event.get("description"));
        assertEquals("江都区幸福小区2栋", event.get("eventAddress"));
        assertEquals("32.4305", event.get("eventLat"));
        assertEquals("李桂英", ((Map<?, ?>) ((List<?>) event.get("involvedUsers")).get(0)).get("name"));

        // an inspection of a place (type 3) names the place it found the problem at
        CheckDetail check = new Gson().fromJson("{\"id\": \"xc-3\", \"placeType\": \"3\", \"checkPlace\": \"东门菜市场\","
                + " \"securityName\": \"周强\", \"securityPhone\": \"13905270022\", \"description\": \"市场消防通道堵塞\","
                + " \"address\": \"江都区东门菜市场\", \"createDate\": \"2026-12-15 14:30:00\","
                + " \"lat_long\": \"32.4312,119.5580\", \"coorSys\": \"2\"}", CheckDetail.class);
        FactActivity inspected = Robolectric.buildActivity(FactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FactActivity.class).putExtra("checkDetail", check)).setup().get();
        later(300);
        assertEquals(View.GONE, inspected.findViewById(R.id.ll_involve_org).getVisibility());
        chooseType(inspected, "占道经营");
        type(inspected, R.id.ed_event_content, "市场消防通道堵塞");
        pickPhoto(inspected);
        menu(inspected, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        event = last(server.store.all("events"));
        assertEquals("check", event.get("source"));
        assertEquals("xc-3", event.get("sourceid"));
        assertEquals("2026-12-15 14:30:00", event.get("happenTime"));
        assertEquals("东门菜市场", event.get("eventAddress"));
        Map<?, ?> place = (Map<?, ?>) ((List<?>) event.get("involvedPlaces")).get(0);
        assertEquals("东门菜市场", place.get("name"));
        assertEquals("周强", place.get("contactPerson"));
    }

    @Test
    public void j19InvolvedCompanyFromTheGridDirectory() throws IOException {
        FactActivity fact = openReportForm();
        chooseType(fact, "占道经营");
        type(fact, R.id.ed_event_content, "建材公司门前堆放沙石占用人行道");
        pickPhoto(fact);
        click(fact, R.id.add_involve);
        settle(fact);
        ListView orgs = (ListView) fact.findViewById(R.id.listView_involvedOrg);
        orgs.getChildAt(0).findViewById(R.id.bt_add_org_item).performClick();
        Intent started = nextStarted();
        assertEquals("g-101", started.getStringExtra("gId"));
        OrganizationPageActivity page = Robolectric.buildActivity(OrganizationPageActivity.class, started).setup().get();
        OrgSearchFragment list = (OrgSearchFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        waitUntil("the grid's companies", () -> !list.getDataList().isEmpty());
        assertTrue(list.getDataList().stream().allMatch(row -> !"老街五金店".equals(row.getOrgName())));
        list.getListView().performItemClick(null, 1, 1);
        shadowOf(fact).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        settle(fact);
        assertEquals("城东建材有限公司", text(orgs.getChildAt(0), R.id.ed_company));
        type(fact, R.id.ed_contact, "周建国");
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<?, ?> org = (Map<?, ?>) ((List<?>) last(server.store.all("events")).get("involvedOrgs")).get(0);
        assertEquals("o-1", org.get("id"));
        assertEquals("91321012MA1XK3B27Q", org.get("uscc"));
        assertEquals("周建国", org.get("contactPerson"));
    }

    @Test
    public void j19TappingTheCompanySearchRowPicksNoCompany() {
        logIn("zhangwei", "Grid@2026");
        Intent started = new Intent(RuntimeEnvironment.getApplication(), OrganizationPageActivity.class).putExtra("gId", "g-101");
        OrganizationPageActivity page = Robolectric.buildActivity(OrganizationPageActivity.class, started).setup().get();
        OrgSearchFragment list = (OrgSearchFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        waitUntil("the grid's companies", () -> !list.getDataList().isEmpty());
        // row 0 is the search box: a tap on it leaves the directory open
        list.getListView().performItemClick(null, 0, 0);
        assertFalse(page.isFinishing());
    }

    @Test
    public void j20SaveADraftAndResumeIt() throws IOException {
        for (EventAdd draft : EventAddCache.getAllEvents()) {
            DbManager.getInstance().delete(draft);
        }
        FactActivity fact = openReportForm();
        chooseType(fact, "路灯损坏");
        type(fact, R.id.ed_event_content, "路灯灯杆倾斜，待核实后上报");
        menu(fact, "保存草稿箱");
        assertEquals("保存草稿成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(fact.isFinishing());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/report"));

        EventManagerActivity manager = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
        Intent started = openEntry(manager, "草稿箱");
        EventDraftsActivity drafts = Robolectric.buildActivity(EventDraftsActivity.class, started).setup().get();
        ListView list = find(drafts.getWindow().getDecorView(), ListView.class);
        settle(drafts);
        assertEquals("路灯损坏", text(list.getChildAt(0), R.id.tv_no));
        assertEquals("事件描述：路灯灯杆倾斜，待核实后上报", text(list.getChildAt(0), R.id.tv_detail));
        assertEquals("事件地址：江都区城东路12号", text(list.getChildAt(0), R.id.tv_grid));
        list.performItemClick(list.getChildAt(0), 0, 0);

        FactActivity resumed = Robolectric.buildActivity(FactActivity.class, nextStarted()).setup().get();
        later(500);
        assertEquals("路灯损坏", text(resumed, R.id.event_type));
        assertEquals("路灯灯杆倾斜，待核实后上报", text(resumed, R.id.ed_event_content));
        assertEquals("江都区城东路12号", text(resumed, R.id.tv_location));
        waitUntil("the grid of the draft", () -> "城东街道第一网格".equals(text(resumed, R.id.tv_grid_address)));
        pickPhoto(resumed);
        menu(resumed, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        assertEquals("路灯灯杆倾斜，待核实后上报", last(server.store.all("events")).get("description"));
        assertEquals("江都区城东路12号", last(server.store.all("events")).get("eventAddress"));
        assertTrue(EventAddCache.getAllEvents().isEmpty());
    }

    @Test
    public void j20DraftNeedsADescriptionAndIsReplacedOnResave() {
        for (EventAdd draft : EventAddCache.getAllEvents()) {
            DbManager.getInstance().delete(draft);
        }
        FactActivity fact = openReportForm();
        chooseType(fact, "楼道堆物");
        menu(fact, "保存草稿箱");
        assertEquals("请填写事件描述", ShadowToast.getTextOfLatestToast());
        assertTrue(EventAddCache.getAllEvents().isEmpty());
        type(fact, R.id.ed_event_content, "幸福小区5栋楼道堆放纸箱");
        menu(fact, "保存草稿箱");
        assertEquals(1, EventAddCache.getAllEvents().size());

        Intent resume = new Intent(RuntimeEnvironment.getApplication(), FactActivity.class);
        resume.putExtra("pos", "" + EventAddCache.getAllEvents().get(0).getId());
        FactActivity resumed = Robolectric.buildActivity(FactActivity.class, resume).setup().get();
        later(500);
        type(resumed, R.id.ed_event_content, "幸福小区5栋楼道堆放纸箱和旧家具");
        menu(resumed, "保存草稿箱");
        assertEquals(1, EventAddCache.getAllEvents().size());
        assertEquals("幸福小区5栋楼道堆放纸箱和旧家具", EventAddCache.getAllEvents().get(0).getDescription());
        assertEquals("楼道堆物,100202", EventAddCache.getAllEvents().get(0).getEventType());
    }

    @Test
    public void j21AddACityComponent() throws IOException {
        FactActivity fact = openReportForm();
        chooseType(fact, "井盖缺失");
        assertEquals(View.VISIBLE, fact.findViewById(R.id.ll_component).getVisibility());
        click(fact, R.id.bt_add_component);
        Intent searchIntent = nextStarted();
        assertEquals("32.4281", searchIntent.getStringExtra("latitude"));
        ComponentMapSearchActivity search = Robolectric.buildActivity(ComponentMapSearchActivity.class, searchIntent).setup().get();
        later(5500);
        waitUntil("the parts around", () -> server.lastCall("/zhzlApp/event/v2/citypart/search") != null);

        search.getRightButton1().performClick();
        Intent addIntent = nextStarted();
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, addIntent).setup().get();
        assertEquals("江都区城东路12号", text(add, R.id.tv_location));
        type(add, R.id.tv_name, "城东路12号东侧窨井盖");
        click(add, R.id.tv_type);
        Intent typeIntent = nextStarted();
        ComponentTypeActivity types = Robolectric.buildActivity(ComponentTypeActivity.class, typeIntent).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listView);
        waitUntil("the part types", () -> typeList.getAdapter().getCount() == 3);
        typeList.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("江都区住建局", text(add, R.id.tv_department));
        pickPhoto(add, null, null);
        ShadowToast.reset();
        add.getRightButton1().performClick();
        assertEquals("保存成功", waitForToast());
        shadowOf(search).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(fact).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("城东路12号东侧窨井盖", text(fact, R.id.tv_component));

        Map<String, Object> part = last(server.store.all("componentApplications"));
        assertEquals("窨井盖", part.get("objType"));
        assertEquals("ZJ01", part.get("ownDepCode"));
        assertEquals("江都区城东路12号", part.get("objAddress"));
        assertEquals(1, ((List<?>) part.get("file")).size());

        type(fact, R.id.ed_event_content, "城东路12号东侧窨井盖破损");
        pickPhoto(fact);
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<?, ?> citypart = (Map<?, ?>) last(server.store.all("events")).get("citypart");
        assertEquals("城东路12号东侧窨井盖", citypart.get("name"));
    }

    @Test
    public void j21AttachAComponentFoundOnTheMap() throws IOException {
        FactActivity fact = openReportForm();
        chooseType(fact, "井盖缺失");
        click(fact, R.id.bt_add_component);
        Intent started = nextStarted();
        ComponentMapSearchActivity search = Robolectric.buildActivity(ComponentMapSearchActivity.class, started).setup().get();
        later(5500);
        waitUntil("the parts around", () -> server.lastCall("/zhzlApp/event/v2/citypart/search") != null && !loading(search));
        type(search, R.id.et_search, "消防栓");
        ShadowToast.reset();
        click(search, R.id.btn_search);
        assertEquals("未查询到对应名字的部件", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "城东路");
        click(search, R.id.btn_search);
        ListView found = (ListView) search.findViewById(R.id.listview);
        assertEquals(2, found.getAdapter().getCount());
        found.performItemClick(null, 1, 1);
        assertEquals("JG-0108", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_code), R.id.tv_code));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(fact).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("城东路窨井盖", text(fact, R.id.tv_component));

        type(fact, R.id.ed_event_content, "城东路窨井盖松动");
        pickPhoto(fact);
        menu(fact, "上报");
        confirm();
        assertEquals("上报成功", waitForToast());
        Map<?, ?> citypart = (Map<?, ?>) last(server.store.all("events")).get("citypart");
        assertEquals("JG-0108", citypart.get("code"));
        assertEquals("csbj_jg", citypart.get("table"));
        assertEquals("ZJ01", citypart.get("cdepcode"));
    }

    @Test
    public void j21NewComponentChecks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddComponentActivity.class);
        intent.putExtra("latitude", "32.4281");
        intent.putExtra("longitude", "119.5523");
        intent.putExtra("address", "江都区城东路12号");
        logIn("zhangwei", "Grid@2026");
        AddComponentActivity add = Robolectric.buildActivity(AddComponentActivity.class, intent).setup().get();
        add.getRightButton1().performClick();
        assertEquals("请填写部件名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_name, "城东路12号东侧窨井盖");
        add.getRightButton1().performClick();
        assertEquals("请选择部件类型", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_type);
        Intent typeIntent = nextStarted();
        ComponentTypeActivity types = Robolectric.buildActivity(ComponentTypeActivity.class, typeIntent).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listView);
        waitUntil("the part types", () -> typeList.getAdapter().getCount() == 3);
        type(types, R.id.et_search, "井");
        click(types, R.id.btn_search);
        waitUntil("the matching types", () -> typeList.getAdapter().getCount() == 1);
        assertEquals("井", server.lastCall("/zhzlApp/event/v2/csbjapp/queryCsbjType").params.get("name"));
        typeList.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        add.getRightButton1().performClick();
        assertEquals("请添加附件", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/csbjapp/saveApp"));
    }

    @Test
    public void j22HandleATodoEvent() throws IOException {
        TodoDetailActivity detail = openTodo("SJ202612150001");
        assertEquals("城市管理类/市政设施/路灯损坏", text(detail, R.id.tv_type));
        assertEquals("城东路12号路灯损坏，夜间无照明", text(detail, R.id.tv_content));
        assertEquals("1条办理", text(detail, R.id.button3));
        assertEquals(Arrays.asList("办结", "转办", "申请延期", "退回"), actions(detail));

        action(detail, "办结");
        Intent started = nextStarted();
        assertEquals(ReplyNewActivity.class.getName(), started.getComponent().getClassName());
        ReplyNewActivity reply = Robolectric.buildActivity(ReplyNewActivity.class, started).setup().get();
        later(200);
        settle(reply);
        GridView options = (GridView) reply.findViewById(R.id.gridView);
        options.getChildAt(0).findViewById(R.id.checkBox).performClick();
        type(reply, R.id.message, "已联系城管更换灯泡，路灯恢复照明");
        pickPhoto(reply, reply.getSupportFragmentManager().findFragmentByTag("replyFragment"), "pickPhotoVideoFragment");
        reply.findViewById(R.id.button).performClick();
        confirm();
        assertEquals("提交成功", waitForToast());
        waitUntil("the reply to close", reply::isFinishing);
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        assertTrue(detail.isFinishing());

        Map<String, Object> event = server.store.find("events", "id", "ev-1");
        Map<?, ?> step = lastStep(event);
        assertEquals("处理", step.get("node"));
        assertEquals("已联系城管更换灯泡，路灯恢复照明", step.get("content"));
        assertEquals("张伟", step.get("userName"));
        assertEquals("1", event.get("dealResult"));
        assertEquals("图片", ((Map<?, ?>) ((List<?>) event.get("handleFiles")).get(0)).get("category"));
        assertNull(event.get("handlerId"));
    }

    @Test
    public void j22ReplyChecksAndHandlingHistory() {
        TodoDetailActivity detail = openTodo("SJ202612150001");
        click(detail, R.id.button3);
        Intent history = nextStarted();
        assertEquals(DealDetailsActivity.class.getName(), history.getComponent().getClassName());
        DealDetailsActivity deal = Robolectric.buildActivity(DealDetailsActivity.class, history).setup().get();
        waitUntil("the handling steps", () -> !loading(deal) && server.calls.stream().filter(c -> c.path.endsWith("/event/detail")).count() == 2);
        settle(deal);
        View step = ((RecyclerView) deal.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("城东街道", text(step, R.id.name));
        assertEquals("派遣", text(step, R.id.position));
        assertEquals("请网格员现场核实并处置", text(step, R.id.message));

        action(detail, "办结");
        ReplyNewActivity reply = Robolectric.buildActivity(ReplyNewActivity.class, nextStarted()).setup().get();
        later(200);
        assertEquals("办结", reply.getCenterTextView().getText().toString());
        click(reply, R.id.button);
        assertEquals("内容不得为空", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.message, "已处理");
        click(reply, R.id.button);
        confirm();
        assertEquals("必须选择照片", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/excute"));
    }

    @Test
    public void j22TodoListSearch() {
        logIn("zhangwei", "Grid@2026");
        EventManagerActivity manager = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, openEntry(manager, "待办事件")).setup().get();
        TodoFragment list = (TodoFragment) todo.getSupportFragmentManager().findFragmentByTag("TodoFragment");
        waitUntil("the to-do events", () -> list.getDataList().size() == 2);
        // the list loads twice as it opens (view made, then resumed): both answers land before the search
        waitForAnswers();
        type(todo, R.id.searchView, "楼道");
        later(1600);
        waitUntil("the matching event", () -> list.getDataList().size() == 1);
        assertEquals("SJ202612140003", list.getDataList().get(0).getNo());
        assertEquals("楼道", server.lastCall("/zhzlApp/event/v2/event/todo").params.get("keyword"));
    }

    @Test
    public void j23TransferAnEvent() {
        // 申请转办 picks the receiver in the transfer chooser: a street, its grid, then a worker
        TodoDetailActivity detail = openTodo("SJ202612140003");
        action(detail, "转办");
        Intent started = nextStarted();
        assertEquals(ZhuanBanWordActivity.class.getName(), started.getComponent().getClassName());
        ZhuanBanWordActivity transfer = Robolectric.buildActivity(ZhuanBanWordActivity.class, started).setup().get();
        click(transfer, R.id.person);
        Intent choosing = nextStarted();
        assertEquals(ZhuanBanActivity.class.getName(), choosing.getComponent().getClassName());
        ZhuanBanActivity chooser = Robolectric.buildActivity(ZhuanBanActivity.class, choosing).setup().get();
        tapRow(chooser, R.id.list, "城东街道");
        tapRow(chooser, R.id.list, "城东街道第一网格");
        tapRow(chooser, R.id.name, "赵敏");
        assertEquals("g-101", server.lastCall("/zhzlApp/event/v2/event/queryForZb").params.get("deptId"));
        assertEquals("ev-2", server.lastCall("/zhzlApp/event/v2/event/queryForZb").params.get("eId"));
        assertTrue(chooser.isFinishing());
        shadowOf(transfer).receiveResult(choosing, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("赵敏", text(transfer, R.id.person));
        type(transfer, R.id.message, "物业归第一网格东片管理，请赵敏跟进");
        ShadowToast.reset();
        click(transfer, R.id.submit);
        assertEquals("提交成功", waitForToast());
        assertTrue(transfer.isFinishing());
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        assertTrue(detail.isFinishing());

        Map<String, Object> event = server.store.find("events", "id", "ev-2");
        assertEquals("zhaomin", event.get("handlerId"));
        Map<?, ?> step = lastStep(event);
        assertEquals("申请转办", step.get("node"));
        assertEquals("物业归第一网格东片管理，请赵敏跟进", step.get("content"));
    }

    @Test
    public void j23GridLeaderTransferNeedsAWorkerOfTheGrid() {
        // 网格长转办 picks from the event's grid workers in a popup; a receiver is required
        TodoDetailActivity detail = openTodo("SJ202612150001");
        action(detail, "转办");
        ZhuanBanWordActivity transfer = Robolectric.buildActivity(ZhuanBanWordActivity.class, nextStarted()).setup().get();
        type(transfer, R.id.message, "请转交");
        click(transfer, R.id.submit);
        assertEquals("接收人不得为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/excute"));
        assertFalse(transfer.isFinishing());

        click(transfer, R.id.person);
        waitUntil("the grid's workers", () -> server.lastCall("/zhzlApp/event/v2/event/getWgyList") != null && !loading(transfer));
        ListView workers = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_listView);
        assertEquals("g-101", server.lastCall("/zhzlApp/event/v2/event/getWgyList").params.get("gId"));
        assertEquals(2, workers.getAdapter().getCount());
        workers.performItemClick(null, 1, 1);
        assertEquals("赵敏", text(transfer, R.id.person));
        ShadowToast.reset();
        click(transfer, R.id.submit);
        assertEquals("提交成功", waitForToast());
        Map<String, Object> event = server.store.find("events", "id", "ev-1");
        assertEquals("zhaomin", event.get("handlerId"));
        assertEquals("网格长转办", lastStep(event).get("node"));
    }

    @Test
    public void j24ApplyForExtensionAndReturn() {
        TodoDetailActivity detail = openTodo("SJ202612150001");
        action(detail, "申请延期");
        Intent started = nextStarted();
        assertEquals("ev-1", server.lastCall("/zhzlApp/event/v2/event/vilidateDealy").params.get("eId"));
        DealEventActivity deal = Robolectric.buildActivity(DealEventActivity.class, started).setup().get();
        assertEquals("申请延期", deal.getCenterTextView().getText().toString());
        type(deal, R.id.tv_message, "灯杆需整体更换，配件需三天到货");
        type(deal, R.id.ed_time, "3");
        click(deal, R.id.tv_time_unit);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_listView))
                .performItemClick(null, 0, 0);
        ShadowToast.reset();
        click(deal, R.id.submit);
        assertEquals("提交成功", waitForToast());
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(deal).getResultIntent());
        assertTrue(detail.isFinishing());
        Map<String, Object> event = server.store.find("events", "id", "ev-1");
        assertEquals("3", event.get("delayLimit"));
        assertEquals("天", event.get("delayLimitUnit"));
        assertEquals("zhangwei", event.get("handlerId"));

        // the extension stays on the to-do list; 退回 hands it back with a reason
        TodoDetailActivity again = openTodo("SJ202612150001");
        action(again, "退回");
        started = nextStarted();
        assertEquals("申请重新委派", started.getStringExtra("action"));
        DealEventActivity back = Robolectric.buildActivity(DealEventActivity.class, started).setup().get();
        assertEquals("退回事件", back.getCenterTextView().getText().toString());
        assertEquals(View.GONE, back.findViewById(R.id.ll_option).getVisibility());
        type(back, R.id.tv_message, "该路灯属开发区管辖，非本网格");
        ShadowToast.reset();
        click(back, R.id.submit);
        assertEquals("提交成功", waitForToast());
        Map<?, ?> step = lastStep(event);
        assertEquals("申请重新委派", step.get("node"));
        assertNull(event.get("handlerId"));
    }

    @Test
    public void j24ExtensionChecks() {
        // a second application is refused before the form opens
        server.store.find("events", "id", "ev-1").put("delayLimit", "2");
        TodoDetailActivity detail = openTodo("SJ202612150001");
        ShadowToast.reset();
        action(detail, "申请延期");
        assertEquals("提示：该事件已经申请过延期，不能再申请！", waitForToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TodoDetailActivity other = openTodo("SJ202612140003");
        action(other, "申请延期");
        DealEventActivity deal = Robolectric.buildActivity(DealEventActivity.class, nextStarted()).setup().get();
        assertEquals(View.VISIBLE, deal.findViewById(R.id.ll_option).getVisibility());
        click(deal, R.id.submit);
        assertEquals("请填写申请原因", ShadowToast.getTextOfLatestToast());
        type(deal, R.id.tv_message, "物业人手不足，需延期两天");
        click(deal, R.id.submit);
        assertEquals("请填写延期", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/v2/event/excute"));
    }

    @Test
    public void j25EditAnEvent() throws IOException {
        TodoDetailActivity detail = openTodo("SJ202612150001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view).getVisibility());
        ShadowToast.reset();
        click(detail, R.id.view);
        assertEquals("事件编辑", detail.getCenterTextView().getText().toString());
        assertEquals("附件长按删除", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.tv_content, "城东路12号路灯损坏，灯杆倾斜");
        GridView images = (GridView) detail.findViewById(R.id.gridView);
        images.getOnItemLongClickListener().onItemLongClick(images, images.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        pickPhoto(detail, null, null);
        click(detail, R.id.view);
        confirm();
        assertEquals("保存成功", waitForToast());
        assertTrue(detail.isFinishing());

        GridServer.Call call = server.lastCall("/zhzlApp/event/editEvent");
        assertEquals(Arrays.asList("f-11"), call.params.get("delFiles"));
        Map<String, Object> event = server.store.find("events", "id", "ev-1");
        assertEquals("城东路12号路灯损坏，灯杆倾斜", event.get("description"));
        List<?> files = (List<?>) event.get("reportFiles");
        assertEquals(1, files.size());
        assertEquals(((List<?>) call.params.get("addFiles")).get(0), ((Map<?, ?>) files.get(0)).get("id"));
    }

    @Test
    public void j25EditChecks() throws IOException {
        // an event the server does not let change shows no edit button
        TodoDetailActivity fixed = openTodo("SJ202612140003");
        assertEquals(View.GONE, fixed.findViewById(R.id.view).getVisibility());

        TodoDetailActivity detail = openTodo("SJ202612150001");
        click(detail, R.id.view);
        type(detail, R.id.tv_content, "");
        click(detail, R.id.view);
        assertEquals("修改内容不得为空", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.tv_content, "城东路12号路灯损坏");
        for (int i = 0; i < 3; i++) {
            pickPhoto(detail, null, null);
        }
        click(detail, R.id.view);
        confirm();
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
        GridView images = (GridView) detail.findViewById(R.id.gridView);
        images.getOnItemLongClickListener().onItemLongClick(images, images.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Fragment picker = detail.getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo);
        ((com.github.library.pickphoto.PickPhotoFragment) picker).clear();
        click(detail, R.id.view);
        confirm();
        assertEquals("请上传附件", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/event/editEvent"));

        // a dispute may lose all its attachments
        server.store.find("events", "id", "ev-1").put("eventTypeText", "政法类/矛盾纠纷/邻里纠纷");
        TodoDetailActivity dispute = openTodo("SJ202612150001");
        click(dispute, R.id.view);
        images = (GridView) dispute.findViewById(R.id.gridView);
        images.getOnItemLongClickListener().onItemLongClick(images, images.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(dispute, R.id.view);
        confirm();
        assertEquals("保存成功", waitForToast());
        assertTrue(((List<?>) server.store.find("events", "id", "ev-1").get("reportFiles")).isEmpty());
    }

    /** Logs in, taps the centre tab 事件 and opens the report form it starts, once the first fix has come. */
    private FactActivity openReportForm() {
        System.setProperty("grid.location", HERE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "Grid@2026")).setup().get();
        settle(main);
        bottomTab(main, 2).performClick();
        Intent started = nextStarted();
        assertEquals(FactActivity.class.getName(), started.getComponent().getClassName());
        FactActivity fact = Robolectric.buildActivity(FactActivity.class, started).setup().get();
        later(5500);
        waitUntil("the grid of the fix", () -> !text(fact, R.id.tv_grid_address).isEmpty());
        settle(fact);
        return fact;
    }

    /** Logs in, opens 事件管理 → 待办事件 and the detail of the row with this number. */
    private TodoDetailActivity openTodo(String no) {
        logIn("zhangwei", "Grid@2026");
        EventManagerActivity manager = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, openEntry(manager, "待办事件")).setup().get();
        TodoFragment list = (TodoFragment) todo.getSupportFragmentManager().findFragmentByTag("TodoFragment");
        waitUntil("the to-do events", () -> list.getDataList().size() == 2);
        return openRow(todo, list.getListView(), no);
    }

    /** Taps the list's row with this number and opens the detail it starts. */
    private static TodoDetailActivity openRow(Activity screen, ListView rows, String no) {
        settle(screen);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.tv_no) != null && no.equals(text(row, R.id.tv_no))) {
                rows.performItemClick(row, i, i);
            }
        }
        Intent started = nextStarted();
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, started).setup().get();
        waitUntil("the event's detail", () -> no.equals(text(detail, R.id.tv_no)));
        settle(detail);
        return detail;
    }

    /** The names in the detail's 操作 menu (the view2 button drops it down). */
    private static List<String> actions(TodoDetailActivity detail) {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view2).getVisibility());
        detail.findViewById(R.id.view2).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TodoDetail.AllowAction) list.getAdapter().getItem(i)).getName());
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return names;
    }

    private static void action(TodoDetailActivity detail, String name) {
        detail.findViewById(R.id.view2).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TodoDetail.AllowAction) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void j19ATypeSearchLeavesTheOtherTypesForTheNext() {
        FactActivity fact = openReportForm();
        fact.findViewById(R.id.report_event_type).performClick();
        ReportSearchActivity search = Robolectric.buildActivity(ReportSearchActivity.class, nextStarted()).setup().get();
        waitUntil("all types", () -> server.lastCall("/zhzlApp/event/v2/event/eventTypes") != null && !loading(search));
        settle(search);
        // 井盖 keeps one of 市政设施's two types; 路灯 then still finds the other
        EditText box = (EditText) search.findViewById(R.id.searchView);
        box.setText("井盖");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        box.setText("路灯");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(View.GONE, search.findViewById(R.id.empty).getVisibility());
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.report_list3)).getAdapter().getItemCount());
    }

    /** Clicks the event-management entry with this label; returns the started intent. */
    private static Intent openEntry(EventManagerActivity manager, String label) {
        GridView grid = (GridView) manager.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(text(item, R.id.text))) {
                grid.performItemClick(item, i, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Opens the type search from the form, taps a commonly used type and hands the choice back. */
    private void chooseType(FactActivity fact, String name) {
        fact.findViewById(R.id.report_event_type).performClick();
        Intent started = nextStarted();
        ReportSearchActivity search = Robolectric.buildActivity(ReportSearchActivity.class, started).setup().get();
        GridView common = (GridView) search.findViewById(R.id.normal);
        GridView used = (GridView) search.findViewById(R.id.history);
        waitUntil("the common types", () -> common.getAdapter() != null && used.getAdapter() != null);
        waitUntil("all types", () -> server.lastCall("/zhzlApp/event/v2/event/eventTypes") != null && !loading(search));
        settle(search);
        for (GridView grid : Arrays.asList(common, used)) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView item = (TextView) grid.getChildAt(i).findViewById(R.id.text);
                if (item.getText().toString().equals(name)) {
                    item.performClick();
                }
            }
        }
        shadowOf(fact).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
    }

    /** Adds one photo through the form's picker, as the picker screen hands it back. */
    private void pickPhoto(FactActivity fact) throws IOException {
        pickPhoto(fact, fact.fragment, "pickPhotoVideoFragment");
    }

    private void pickPhoto(Activity activity, Fragment form, String tag) throws IOException {
        Fragment picker = form == null ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.ll_pick_photo)
                : form.getChildFragmentManager().findFragmentByTag(tag);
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
        result.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, new ArrayList<BaseMedia>(Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /** Adds a row to the form's involved persons or places and types its name. */
    private static void involve(FactActivity fact, int add, int list, String name) {
        click(fact, add);
        settle(fact);
        ((TextView) ((ListView) fact.findViewById(list)).getChildAt(0).findViewById(R.id.ed_company)).setText(name);
    }

    /** Taps 操作 and the entry of the menu it drops down. */
    private void menu(FactActivity fact, String entry) {
        ShadowToast.reset();
        fact.operateButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void confirm() {
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> menuEntries() {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** The last step of an event's handling record. */
    private static Map<?, ?> lastStep(Map<String, Object> event) {
        List<?> replies = (List<?>) event.get("replies");
        return (Map<?, ?>) replies.get(replies.size() - 1);
    }

    /** Waits for the chooser's list (the fragment's view with this id) to show the text, and taps that row. */
    private static void tapRow(ZhuanBanActivity chooser, int list, String label) {
        View fragment = chooser.getSupportFragmentManager().findFragmentByTag(TransferFragment.class.getName()).getView();
        View[] row = new View[1];
        waitUntil(label, () -> {
            settle(chooser);
            RecyclerView rows = (RecyclerView) fragment.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = (TextView) rows.getChildAt(i).findViewById(list == R.id.list ? R.id.text : R.id.name);
                if (name != null && label.equals(name.getText().toString())) {
                    row[0] = list == R.id.list ? name : rows.getChildAt(i).findViewById(R.id.linear);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        idle();
    }

    /** Whether the screen's loading dialog is up. */
    private static boolean loading(Activity activity) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && context != activity) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof LoadingDialog && dialog.isShowing() && context == activity) {
                return true;
            }
        }
        return false;
    }

    /** Lets the app's delayed work run (the form reads its bindings 200 ms late, fixes come every 5 s). */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
