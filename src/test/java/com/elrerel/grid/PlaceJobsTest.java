package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.activity.ActualAddressListActivity;
import com.elrerel.grid.activity.ActualAddressMapActivity;
import com.elrerel.grid.activity.AddPlaceActivity;
import com.elrerel.grid.activity.AddedAuditingActivity;
import com.elrerel.grid.activity.AddedPeopleActivity;
import com.elrerel.grid.activity.AddedPlaceActivity;
import com.elrerel.grid.activity.AllowanceApplyActivity;
import com.elrerel.grid.activity.AllowanceApplyFileActivity;
import com.elrerel.grid.activity.AllowanceDetailActivity;
import com.elrerel.grid.activity.ApplyActivity;
import com.elrerel.grid.activity.DataPlaceActivity;
import com.elrerel.grid.activity.DeletedPlaceActivity;
import com.elrerel.grid.activity.DeletedPlaceFliterActivity;
import com.elrerel.grid.activity.DeletedPlaceReasonActivity;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.FireInforActivity;
import com.elrerel.grid.activity.LocaleSearchActivity;
import com.elrerel.grid.activity.MapActivity;
import com.elrerel.grid.activity.ModifyPlaceActivity;
import com.elrerel.grid.activity.PeopleActivity;
import com.elrerel.grid.activity.PeopleAddActivity;
import com.elrerel.grid.activity.PeopleAddChooseActivity;
import com.elrerel.grid.activity.PeopleManageActivity;
import com.elrerel.grid.activity.PlaceDetailActivity;
import com.elrerel.grid.activity.PlaceSummaryClaimActivity;
import com.elrerel.grid.activity.PlaceSummaryListActivity;
import com.elrerel.grid.activity.RestaurantActivity;
import com.elrerel.grid.activity.SocialOrganizationClassifyActivity;
import com.elrerel.grid.activity.SuccessApplyActivity;
import com.elrerel.grid.activity.UnFocusPeopleActivity;
import com.elrerel.grid.activity.UnfocusPeopleFliterActivity;
import com.elrerel.grid.activity.UnfocusReasonActivity;
import com.elrerel.grid.activity.WalkDetailActivity;
import com.elrerel.grid.activity.WalkSearchActivity;
import com.elrerel.grid.bean.response.QueryAddress;
import com.elrerel.grid.bean.response.UnfocusPeople;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.PlaceClaimFragment;
import com.elrerel.grid.presenter.activity.PlaceSummaryClaimActivityPresenter;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.solrozo.map.BaiduMapHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaceJobsTest extends ServerCase {

    private static final String HERE = "32.4350,119.5730,江都区城东街道幸福小区南门";

    @After
    public void clearLocation() {
        System.clearProperty("grid.location");
        // the app's location helper outlives a test; a new start must report again
        BaiduMapHelper.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    @Test
    public void j42PickAndAddStandardAddress() {
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        ActualAddressListActivity list = open(ActualAddressListActivity.class, null);
        waitUntil("the addresses near the fix", () -> addresses(list).size() == 3);
        assertEquals("江都区城东街道幸福小区3栋", addresses(list).get(0));
        assertEquals("32.435", server.lastCall("/zhzlApp/addressBank/addressBank/queryAddress").params.get("latitude"));

        search(list, R.id.searchView, "城东路");
        waitUntil("the search", () -> addresses(list).equals(Arrays.asList("江都区城东街道城东路18号")));
        list.getListView().performItemClick(null, 0, 0);
        Intent edit = nextStarted();
        ActualAddressMapActivity map = open(ActualAddressMapActivity.class, edit);
        type(map, R.id.tv_address, "江都区城东街道城东路18号东门");
        click(map, R.id.btn_save);
        waitUntil("the edit to be saved", map::isFinishing);
        assertEquals("江都区城东街道城东路18号东门", server.store.find("addresses", "id", "addr-2").get("address"));

        // the picked address goes back to the person form
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("addr-2", picked.getStringExtra("id"));
        assertEquals("g-101", picked.getStringExtra("gridId"));
        assertEquals("城东街道第一网格", picked.getStringExtra("gridName"));

        // a new address is placed at the device's fix
        ActualAddressListActivity again = open(ActualAddressListActivity.class, null);
        again.getRightButton1().performClick();
        Intent add = nextStarted();
        ActualAddressMapActivity addMap = open(ActualAddressMapActivity.class, add);
        waitUntil("the fix's address", () -> "江都区城东街道幸福小区南门".equals(text(addMap, R.id.tv_address)));
        click(addMap, R.id.btn_save);
        waitUntil("the new address", addMap::isFinishing);
        Map<String, Object> added = server.store.find("addresses", "address", "江都区城东街道幸福小区南门");
        assertEquals("32.435", added.get("latitude"));
        assertEquals(added.get("id"), shadowOf(addMap).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void j42AddressRules() {
        // a row in another coordinate system is converted before the map opens
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        ActualAddressListActivity list = open(ActualAddressListActivity.class, null);
        waitUntil("the addresses", () -> addresses(list).size() == 3);
        list.getListView().performItemClick(null, 2, 2);
        Intent edit = nextStarted();
        assertEquals("addr-3", edit.getStringExtra("id"));
        assertNotEquals("32.4318", edit.getStringExtra("lat"));
        assertEquals(32.4318, Double.parseDouble(edit.getStringExtra("lat")), 0.01);

        // 确定 hands the address back unchanged without asking the server
        ActualAddressMapActivity map = open(ActualAddressMapActivity.class, edit);
        map.getRightButton1().performClick();
        assertEquals("江都区城东街道建设路6号", shadowOf(map).getResultIntent().getStringExtra("address"));
        assertNull(server.lastCall("/zhzlApp/addressBank/addressBank/updateAddress"));

        // without a fix there is no address to save
        System.clearProperty("grid.location");
        Intent add = new Intent().putExtra("isAdd", true);
        ActualAddressMapActivity addMap = open(ActualAddressMapActivity.class, add);
        click(addMap, R.id.btn_save);
        assertEquals("地名地址不能为空", waitForToast());
        assertNull(server.lastCall("/zhzlApp/addressBank/addressBank/addAddress"));
    }

    @Test
    public void j43RestoreUnfocusedPerson() {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        click(manage, R.id.tv_qxgzrk);
        UnFocusPeopleActivity unfocused = open(UnFocusPeopleActivity.class, nextStarted());
        waitUntil("the unfocused persons", () -> unfocused.getmList().size() == 3);
        View approved = row(unfocused.getListView(), 0);
        assertEquals("钱卫东", text(approved, R.id.tv_name));
        assertEquals("审核通过", text(approved, R.id.tv_check_status));
        approved.findViewById(R.id.revert).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("还原成功", waitForToast());
        waitUntil("the list without him", () -> unfocused.getmList().size() == 2);
        assertNull(server.store.find("persons", "id", "p-5").get("unfocus"));
        assertEquals("p-5", server.lastCall("/zhzlApp/person/getBack").params.get("busId"));
    }

    @Test
    public void j43UnfocusedRulesFilterAndRefusal() {
        logIn("zhangwei", "Grid@2026");
        UnFocusPeopleActivity unfocused = open(UnFocusPeopleActivity.class, null);
        waitUntil("the unfocused persons", () -> unfocused.getmList().size() == 3);
        // only an approved cancellation can be restored; the status opens the reason
        View pending = row(unfocused.getListView(), 1);
        assertEquals("待审核", text(pending, R.id.tv_check_status));
        assertEquals(View.GONE, pending.findViewById(R.id.revert).getVisibility());
        assertEquals(View.GONE, row(unfocused.getListView(), 2).findViewById(R.id.revert).getVisibility());
        pending.findViewById(R.id.tv_check_status).performClick();
        UnfocusReasonActivity reason = open(UnfocusReasonActivity.class, nextStarted());
        assertEquals("矫正期满", text(reason, R.id.tv_5));

        // the filter screen's id card replaces the keyword; a keyword search drops the filter again
        click(unfocused, R.id.filterBtn);
        Intent filter = nextStarted();
        UnfocusPeopleFliterActivity fliter = open(UnfocusPeopleFliterActivity.class, filter);
        type(fliter, R.id.filter_card_num, "321088199002150028");
        click(fliter, R.id.filter_done);
        shadowOf(unfocused).receiveResult(filter, Activity.RESULT_OK, shadowOf(fliter).getResultIntent());
        waitUntil("the filtered list", () -> unfocused.getmList().size() == 1);
        assertEquals("陈小燕", ((UnfocusPeople.RowsBean) unfocused.getmList().get(0)).getName());
        search(unfocused, R.id.searchView, "城东路");
        waitUntil("the keyword search", () -> unfocused.getmList().size() == 1
                && "吴建华".equals(((UnfocusPeople.RowsBean) unfocused.getmList().get(0)).getName()));
        assertNull(server.lastCall("/zhzlApp/person/unfocusList").params.get("cardNum"));

        // a grid pick takes the persons of that grid
        click(unfocused, R.id.filterBtn);
        Intent byGrid = nextStarted();
        UnfocusPeopleFliterActivity grid = open(UnfocusPeopleFliterActivity.class, byGrid);
        waitUntil("the grid tree", () -> grid.findViewById(R.id.filter_grid).getVisibility() == View.VISIBLE);
        click(grid, R.id.filter_grid);
        pickFirstGrid();
        click(grid, R.id.filter_done);
        shadowOf(unfocused).receiveResult(byGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        waitUntil("the persons of the first grid", () -> unfocused.getmList().size() == 2);
        assertEquals("g-101", server.lastCall("/zhzlApp/person/unfocusList").params.get("dwdm"));

        // a person someone else already restored cannot be restored again
        search(unfocused, R.id.searchView, "");
        waitUntil("the whole list", () -> unfocused.getmList().size() == 3);
        server.store.find("persons", "id", "p-5").remove("unfocus");
        row(unfocused.getListView(), 0).findViewById(R.id.revert).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("还原失败", waitForToast());
    }

    @Test
    public void j44ReviewPersonsIAdded() {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        click(manage, R.id.tv_xzrk);
        AddedPeopleActivity added = open(AddedPeopleActivity.class, nextStarted());
        waitUntil("my added persons", () -> added.getmList().size() == 3);
        View refused = row(added.getListView(), 2);
        assertEquals("冯丽", text(refused, R.id.tv_name));
        assertEquals("审核不通过", text(refused, R.id.tv_check_status));
        refused.findViewById(R.id.tv_check_status).performClick();
        AddedAuditingActivity audit = open(AddedAuditingActivity.class, nextStarted());
        assertEquals("审核不通过", text(audit, R.id.tv_audit_result));
        assertEquals("证件号码有误，请核对", text(audit, R.id.tv_audit_msg));
        assertEquals("李明", text(audit, R.id.tv_audit_people));
    }

    @Test
    public void j44AddedPersonRules() {
        logIn("zhangwei", "Grid@2026");
        AddedPeopleActivity added = open(AddedPeopleActivity.class, null);
        waitUntil("my added persons", () -> added.getmList().size() == 3);
        // an approved person opens the live record by busId, others the submitted one
        added.getListView().performItemClick(null, 0, 0);
        Intent live = nextStarted();
        assertEquals("p-8", live.getStringExtra("id"));
        assertEquals(false, live.getBooleanExtra("temp", false));
        added.getListView().performItemClick(null, 1, 1);
        Intent temp = nextStarted();
        assertEquals("p-9", temp.getStringExtra("id"));
        assertEquals(true, temp.getBooleanExtra("temp", false));

        // a pending audit hides the auditor's rows
        row(added.getListView(), 1).findViewById(R.id.tv_check_status).performClick();
        AddedAuditingActivity audit = open(AddedAuditingActivity.class, nextStarted());
        assertEquals(View.GONE, ((View) audit.findViewById(R.id.tv_audit_result).getParent()).getVisibility());
        assertEquals(moved("2026-12-12 16:40:00"), text(audit, R.id.tv_submit_time));
    }

    @Test
    public void j45ApplyForAllowanceAndReviewIt() {
        logIn("zhangwei", "Grid@2026");
        ApplyActivity apply = open(ApplyActivity.class, null);
        waitUntil("the applications", () -> server.lastCall("/zhzlApp/person/flowPerson") != null && apply.getListView().getCount() == 6);
        apply.getRightButton1().performClick();
        AllowanceApplyActivity form = open(AllowanceApplyActivity.class, nextStarted());
        type(form, R.id.NameText, "黄小梅");
        type(form, R.id.IDText, "321088199204180046");
        click(form, R.id.causeText);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        click(form, R.id.applyTypeText);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        type(form, R.id.bankText, "6228480402564890018");
        assertEquals("低收入致贫", text(form, R.id.causeText));
        click(form, R.id.next);
        Intent toFiles = nextStarted();
        AllowanceApplyFileActivity files = open(AllowanceApplyFileActivity.class, toFiles);
        click(files, R.id.next);
        SuccessApplyActivity success = open(SuccessApplyActivity.class, nextStarted());
        click(success, R.id.bt_success);
        Intent back = nextStarted();
        assertEquals(ApplyActivity.class.getName(), back.getComponent().getClassName());

        ApplyActivity list = open(ApplyActivity.class, back);
        waitUntil("the new application", () -> list.getListView().getCount() == 7);
        list.getListView().performItemClick(null, 0, 0);
        AllowanceDetailActivity detail = open(AllowanceDetailActivity.class, nextStarted());
        assertEquals("黄小梅", text(detail, R.id.tv_1));
        assertEquals("321088199204180046", text(detail, R.id.tv_2));
    }

    @Test
    public void j45TheApplicationsSurviveTurningThePhone() {
        logIn("zhangwei", "Grid@2026");
        ActivityController<ApplyActivity> apply = Robolectric.buildActivity(ApplyActivity.class).setup();
        waitUntil("the applications", () -> apply.get().getListView().getCount() == 6);

        // the recreated screen finds its restored list and loads it again
        apply.recreate();
        waitUntil("the applications again", () -> apply.get().getListView().getCount() == 6);
        idle();
    }

    @Test
    public void j46RecordPersonVisit() {
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        PeopleActivity people = open(PeopleActivity.class, null);
        click(people, R.id.add_people);
        PeopleAddActivity add = open(PeopleAddActivity.class, nextStarted());
        waitUntil("the visit place", () -> "江都区城东街道幸福小区南门".equals(text(add, R.id.walk_location)));
        choosePerson(add);
        assertEquals("孙志强", text(add, R.id.people_walk));
        assertEquals("刑满释放人员", text(add, R.id.people_type));
        pickWalkType(add, 0);
        assertEquals("家访", text(add, R.id.walk_type));
        type(add, R.id.walk_content, "到家中了解近况，工作稳定，家庭和睦");
        type(add, R.id.grade, "良好");
        add.getRightButton1().performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the visit to be saved", add::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> visit = server.store.find("visits", "content", "到家中了解近况，工作稳定，家庭和睦");
        assertEquals("p-3", visit.get("pId"));
        assertEquals("201", visit.get("pTypeIds"));
        assertEquals("1", visit.get("vType"));
        assertEquals("1", visit.get("illegal"));
        assertEquals("张伟", visit.get("visitUser"));
        assertEquals("江都区城东街道幸福小区南门", visit.get("vAddress"));
        assertEquals("32.435,119.573", visit.get("lat_long"));

        // 走访查询 shows the person's name, which the save takes from the person
        click(people, R.id.people_search);
        WalkSearchActivity walks = open(WalkSearchActivity.class, nextStarted());
        ListView list = (ListView) walks.findViewById(R.id.listView);
        waitUntil("the visits", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("孙志强", text(row(list, 3), R.id.name));
    }

    @Test
    public void j46VisitFormRules() {
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        // required fields are reported one at a time, in the form's order
        PeopleAddActivity add = open(PeopleAddActivity.class, null);
        add.getRightButton1().performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("走访对象不得为空", ShadowToast.getTextOfLatestToast());
        choosePerson(add);
        add.getRightButton1().performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("走访类型不得为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/visit/create"));

        // opened from a person's file the person is fixed and the title gives the type code;
        // 保存并转事件 hands the saved visit to the event report
        Intent fromFile = new Intent().putExtra("title", "社区矫正人员").putExtra("name", "吴建华").putExtra("id", "p-6");
        PeopleAddActivity fixed = open(PeopleAddActivity.class, fromFile);
        assertEquals(false, fixed.findViewById(R.id.people_walk).isEnabled());
        pickWalkType(fixed, 6);
        type(fixed, R.id.walk_content, "电话询问矫正期间表现");
        fixed.getRightButton1().performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent report = nextStarted();
        assertEquals(FactActivity.class.getName(), report.getComponent().getClassName());
        VisitDetail handed = (VisitDetail) report.getSerializableExtra("visitDetail");
        assertEquals("电话询问矫正期间表现", handed.getContent());
        assertEquals("202", server.lastCall("/zhzlApp/visit/create").params.get("pTypeIds"));
        assertEquals("7", server.lastCall("/zhzlApp/visit/create").params.get("vType"));
    }

    @Test
    public void j47SearchVisitsAndViewOne() {
        logIn("zhangwei", "Grid@2026");
        PeopleActivity people = open(PeopleActivity.class, null);
        click(people, R.id.people_search);
        WalkSearchActivity walks = open(WalkSearchActivity.class, nextStarted());
        ListView list = (ListView) walks.findViewById(R.id.listView);
        waitUntil("the visits", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("共3条走访记录", text(walks, R.id.walk_total));
        search(walks, R.id.walk_keyword, "孙志强");
        waitUntil("his visits", () -> "共2条走访记录".equals(text(walks, R.id.walk_total)) && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("张伟", text(first, R.id.visite_people));
        list.performItemClick(first, 0, 0);

        WalkDetailActivity detail = open(WalkDetailActivity.class, nextStarted());
        waitUntil("the visit", () -> "孙志强".equals(text(detail, R.id.people_walk)));
        assertEquals("家访", text(detail, R.id.walk_type));
        assertEquals("了解近期就业情况，已在物流园上班", text(detail, R.id.walk_content));
        assertEquals(moved("2025-12-01 09:30:00"), text(detail, R.id.visitDate));
        assertEquals(View.GONE, detail.findViewById(R.id.card).getVisibility());
    }

    @Test
    public void j48BrowseViewAndRelocatePlace() {
        logIn("zhangwei", "Grid@2026");
        SocialOrganizationClassifyActivity classify = open(SocialOrganizationClassifyActivity.class, null);
        GridView types = (GridView) classify.findViewById(R.id.gv_important);
        waitUntil("the place types", () -> types.getAdapter() != null);
        assertEquals(Arrays.asList("生活配套", "餐饮场所", "酒店住宿", "删除场所", "我的新增"), gridLabels(types));
        types.performItemClick(null, 1, 1);
        RestaurantActivity restaurants = open(RestaurantActivity.class, nextStarted());
        waitUntil("the restaurants", () -> restaurants.getmList().size() == 2);
        assertEquals("老街面馆", text(row(restaurants.getListView(), 0), R.id.tv_name));
        // 筛选: 酒楼, 重置, then 面馆 alone
        click(restaurants, R.id.filterBtn);
        Intent filter = nextStarted();
        LocaleSearchActivity search = open(LocaleSearchActivity.class, filter);
        GridView kinds = (GridView) search.findViewById(R.id.gv_important);
        waitUntil("the kinds", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        kinds.performItemClick(null, 2, 2);
        click(search, R.id.cancel);
        assertFalse(search.isFinishing());
        kinds.performItemClick(null, 1, 1);
        click(search, R.id.submit);
        shadowOf(restaurants).receiveResult(filter, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil("the noodle shops", () -> restaurants.getmList().size() == 1);
        assertEquals("老街面馆", text(row(restaurants.getListView(), 0), R.id.tv_name));
        restaurants.getListView().performItemClick(null, 0, 0);

        PlaceDetailActivity detail = open(PlaceDetailActivity.class, nextStarted());
        waitUntil("the place", () -> "老街面馆".equals(text(detail, R.id.tv_placeName)));
        assertEquals("城东路22号", text(detail, R.id.tv_placeAddr));
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.custom_layout);
        assertEquals("06:00-14:00", text(rows.getChildAt(0), R.id.tv_content));

        // 操作 → 编辑: move the place on the map into the neighbouring grid and save
        detail.findViewById(R.id.button).performClick();
        clickRow((ListView) popupContent(), 1);
        ModifyPlaceActivity modify = open(ModifyPlaceActivity.class, nextStarted());
        waitUntil("the place's form", () -> "老街面馆".equals(formText(modify, "placeName")));
        formRow(modify, "placeAddr").findViewById(R.id.iv_map).performClick();
        Intent pick = nextStarted();
        assertEquals("32.4358", pick.getStringExtra("lat"));
        MapActivity map = open(MapActivity.class, pick);
        Map<String, Object> second = server.store.find("grids", "gridId", "g-102");
        String lat = (String) second.get("latitude");
        String lng = (String) second.get("longitude");
        ((TextureMapView) map.findViewById(R.id.map)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
        waitUntil("the grid of the new point", () -> ("所属网格：" + second.get("str")).equals(text(map, R.id.tv_hamlet)));
        type(map, R.id.tv_palce, "建设路10号");
        map.getRightButton1().performClick();
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("建设路10号", formText(modify, "placeAddr"));
        modify.getRightButton1().performClick();
        waitUntil("the place to be saved", modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> moved = server.store.find("places", "id", "pl-4");
        assertEquals(Double.parseDouble(lng), Double.parseDouble((String) moved.get("x")), 1e-9);
        assertEquals(Double.parseDouble(lat), Double.parseDouble((String) moved.get("y")), 1e-9);
        assertEquals("g-102", moved.get("departmentId"));
        assertEquals("建设路10号", moved.get("placeAddr"));
    }

    @Test
    public void j48PlaceListRulesAndDelete() throws IOException {
        // the statistics entry needs place_99 (and 场所总况 place_00): without them the statistics grid stays empty
        actionCodes().removeAll(Arrays.asList("place_99", "place_00"));
        logIn("zhangwei", "Grid@2026");
        SocialOrganizationClassifyActivity classify = open(SocialOrganizationClassifyActivity.class, null);
        GridView types = (GridView) classify.findViewById(R.id.gv_important);
        waitUntil("the place types", () -> types.getAdapter() != null);
        assertEquals(0, ((GridView) classify.findViewById(R.id.gv_statistics)).getAdapter().getCount());

        RestaurantActivity restaurants = open(RestaurantActivity.class, new Intent().putExtra("type", "5").putExtra("title", "餐饮场所"));
        waitUntil("the restaurants", () -> restaurants.getmList().size() == 2);
        TextView count = (TextView) ((ViewGroup) restaurants.findViewById(R.id.fl_custom1)).getChildAt(0);
        assertEquals("本网格共有餐饮场所2个", count.getText().toString());
        // swipe a row open and delete it: it waits for the deletion's audit
        SwipeMenuLayout second = (SwipeMenuLayout) row(restaurants.getListView(), 1);
        second.setOffset(Integer.MAX_VALUE);
        second.getMenuView().getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals("删除成功", waitForToast());
        waitUntil("the list without it", () -> restaurants.getmList().size() == 1);
        assertEquals("0", server.store.find("deletedPlaces", "id", "pl-5").get("auditStatus"));
        assertNull(server.store.find("places", "id", "pl-5"));

        // a keyword searches every grid: the department is left out
        search(restaurants, R.id.searchView, "宾馆");
        waitUntil("the search", () -> restaurants.getmList().isEmpty());
        assertEquals("", server.lastCall("/zhzlApp/place/placeCommon/placeCommons").params.get("departmentId"));
        assertEquals("宾馆", server.lastCall("/zhzlApp/place/placeCommon/placeCommons").params.get("keyword"));

        // a hotel shows the hotel rows
        PlaceDetailActivity hotel = open(PlaceDetailActivity.class, new Intent().putExtra("id", "pl-6").putExtra("type", "7"));
        waitUntil("the hotel", () -> "江都宾馆".equals(text(hotel, R.id.tv_placeName)));
        ViewGroup rows = (ViewGroup) hotel.findViewById(R.id.custom_layout);
        assertEquals("酒店联系方式", text(rows.getChildAt(0), R.id.tv_desc));
        assertEquals("0514-86201234", text(rows.getChildAt(0), R.id.tv_content));

        // a fire plan downloaded before opens in another app through the file provider
        server.store.find("places", "id", "pl-1").put("fileName", "消防平面图.pdf");
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "消防平面图.pdf").createNewFile();
        FireInforActivity fire = open(FireInforActivity.class, new Intent().putExtra("id", "pl-1"));
        waitUntil("the fire record", () -> "周海".equals(text(fire, R.id.name)));
        click(fire, R.id.more);
        assertEquals("content", nextStarted().getData().getScheme());
    }

    @Test
    public void j49AddPlace() {
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        DataPlaceActivity data = open(DataPlaceActivity.class, null);
        ((GridView) data.findViewById(R.id.data)).performItemClick(null, 1, 1);
        AddPlaceActivity add = open(AddPlaceActivity.class, nextStarted());
        waitUntil("the form", () -> formRow(add, "placeName") != null);
        assertNull(formRow(add, "businessScope"));
        // each form's grid tree is answered before the next pick rebuilds the form
        waitForAnswers();
        formRow(add, "placeTypeMax").findViewById(R.id.et_last).performClick();
        clickRow((ListView) popupContent().findViewById(R.id.grid_listView), 2);
        waitUntil("the restaurant fields", () -> formRow(add, "businessScope") != null);
        assertEquals("餐饮场所", formText(add, "placeTypeMax"));
        waitForAnswers();
        formRow(add, "placeType").findViewById(R.id.et_last).performClick();
        clickRow((ListView) popupContent().findViewById(R.id.grid_listView), 1);
        waitUntil("the type's form", () -> "502".equals(server.lastCall("/zhzlApp/place/placeCommon/placeAppConfigure").params.get("placeType"))
                && "小吃店".equals(formText(add, "placeType")));
        fill(add, "placeName", "味香园饺子馆");
        fill(add, "businessScope", "水饺、馄饨");
        fill(add, "placeChargeperson", "孔令华");

        Map<String, Object> grid = pickPlaceOnMap(add, "g-101", "城东路60号");
        assertEquals("城东路60号", formText(add, "placeAddr"));
        assertEquals(grid.get("str"), formText(add, "departmentId"));
        add.getRightButton1().performClick();
        waitUntil("the place to be saved", add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> place = server.store.find("places", "placeName", "味香园饺子馆");
        assertEquals("5", place.get("placeTypeMax"));
        assertEquals("502", place.get("placeType"));
        assertEquals("g-101", place.get("departmentId"));
        assertEquals("水饺、馄饨", place.get("businessScope"));
        assertEquals(Double.parseDouble((String) grid.get("latitude")), Double.parseDouble((String) place.get("y")), 1e-9);
        assertEquals("zhangwei", place.get("createUser"));
        assertEquals("0", place.get("addAuditStatus"));
        PlaceDetailActivity detail = open(PlaceDetailActivity.class, new Intent().putExtra("id", (String) place.get("id")).putExtra("type", "5"));
        waitUntil("the new place", () -> "味香园饺子馆".equals(text(detail, R.id.tv_placeName)));
        assertEquals("小吃店详情", ((TextView) detail.findViewById(R.id.toolbar).findViewWithTag("toolBarTv1")).getText().toString());
    }

    @Test
    public void j49AddPlaceRules() {
        logIn("zhangwei", "Grid@2026");
        AddPlaceActivity add = open(AddPlaceActivity.class, null);
        waitUntil("the form", () -> formRow(add, "placeName") != null);
        // nothing is sent while a required field is empty
        add.getRightButton1().performClick();
        assertEquals("请选择场所大类", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/place/placeCommon/add"));
        // without a fix the map does not open
        formRow(add, "placeAddr").findViewById(R.id.iv_map).performClick();
        assertEquals("正在定位，请稍等", ShadowToast.getTextOfLatestToast());

        // a name already in use is refused when the field is left, a new one is accepted
        EditText name = (EditText) formRow(add, "placeName").findViewById(R.id.et_last);
        ShadowToast.reset();
        name.setText("老街面馆");
        leave(name);
        assertEquals("场所名称重复，请重新填写场所名称", waitForToast());
        assertEquals("", name.getText().toString());
        ShadowToast.reset();
        name.setText("味香园饺子馆");
        leave(name);
        assertEquals("场所名称有效", waitForToast());

        // picking a type reloads the form and keeps what was typed
        formRow(add, "placeTypeMax").findViewById(R.id.et_last).performClick();
        clickRow((ListView) popupContent().findViewById(R.id.grid_listView), 2);
        waitUntil("the restaurant fields", () -> formRow(add, "businessScope") != null);
        assertEquals("味香园饺子馆", formText(add, "placeName"));
        assertEquals("5", server.lastCall("/zhzlApp/place/placeCommon/placeAppConfigure").params.get("placeTypeMax"));
    }

    @Test
    public void j50ClaimPlacesIntoMyGrid() {
        // 场所管理 → 场所总况 → 操作 → 认领
        logIn("zhangwei", "Grid@2026");
        SocialOrganizationClassifyActivity classify = open(SocialOrganizationClassifyActivity.class, null);
        GridView statistics = (GridView) classify.findViewById(R.id.gv_statistics);
        waitUntil("the statistics tiles", () -> statistics.getAdapter() != null && gridLabels(statistics).contains("场所总况"));
        int all = gridLabels(statistics).indexOf("场所总况");
        statistics.performItemClick(null, all, all);
        RestaurantActivity places = open(RestaurantActivity.class, nextStarted());
        places.getRightButton1().performClick();
        ListView operations = (ListView) popupContent();
        assertEquals("认领", operations.getAdapter().getItem(1));
        clickRow(operations, 1);
        PlaceSummaryListActivity claim = open(PlaceSummaryListActivity.class, nextStarted());
        List<PlaceClaimFragment> levels = claimLevels(claim);
        waitUntil("the three libraries", () -> levels.get(0).getDataList().size() == 1
                && levels.get(1).getDataList().size() == 2 && levels.get(2).getDataList().size() == 1);
        ((TabLayout) claim.findViewById(R.id.tabLayout)).getTabAt(1).select();
        claim.getRightButton1().performClick();
        chooseItem("全选");
        claim.getRightButton1().performClick();
        chooseItem("流入");
        pickFirstGrid();
        waitUntil("the library to empty", () -> levels.get(1).getDataList().isEmpty());
        for (String id : new String[]{"cp-1", "cp-2"}) {
            Map<String, Object> place = server.store.find("places", "id", id);
            assertEquals("g-101", place.get("gId"));
            assertNull(place.get("claimLevel"));
        }
        assertEquals("2", server.lastCall("/zhzlApp/place/placeCommon/flowInIds").params.get("claimLevel"));

        // a place opened from its row is claimed with the charge person filled in
        ((TabLayout) claim.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ListView community = levels.get(2).getListView();
        community.performItemClick(null, community.getHeaderViewsCount(), 0);
        PlaceSummaryClaimActivity place = open(PlaceSummaryClaimActivity.class, nextStarted());
        waitUntil("the place", () -> "小太阳托管班".equals(text(place, R.id.et_name)));
        assertEquals("文化教育", text(place, R.id.tv_type));
        waitUntil("its status", () -> "停业整顿".equals(text(place, R.id.tv_state)));
        // sub-types that answer before the statuses still give the place its sub-type
        server.store.insert("placeDomains", new HashMap<>(Map.of("text", "文化教育", "subType", "3")));
        PlaceSummaryClaimActivityPresenter presenter = (PlaceSummaryClaimActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(place);
        presenter.placeStatuses = null;
        place.subType = "";
        presenter.loadSubTypes();
        waitUntil("its sub-type", () -> "3".equals(place.subType));
        type(place, R.id.et_people_name, "陈静");
        place.getRightButton1().performClick();
        clickRow((ListView) popupContent(), 1); // 流入
        pickFirstGrid();
        waitUntil("the claim", place::isFinishing);
        Map<String, Object> claimed = server.store.find("places", "id", "cp-3");
        assertEquals("陈静", claimed.get("placeChargeperson"));
        assertEquals("g-101", claimed.get("gId"));
        assertNull(claimed.get("claimLevel"));
    }

    @Test
    public void j50FlowOutRules() {
        logIn("zhangwei", "Grid@2026");
        PlaceSummaryListActivity claim = open(PlaceSummaryListActivity.class, null);
        List<PlaceClaimFragment> levels = claimLevels(claim);
        waitUntil("the libraries", () -> levels.get(2).getDataList().size() == 1);
        // the county library has no higher library to pass places to
        claim.getRightButton1().performClick();
        assertEquals(4, dialogList().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // nothing ticked: nothing to move
        ((TabLayout) claim.findViewById(R.id.tabLayout)).getTabAt(2).select();
        claim.getRightButton1().performClick();
        chooseItem("流出");
        assertEquals("请选择场所", ShadowToast.getTextOfLatestToast());

        // a ticked community place goes up to the township library, the default target
        claim.getRightButton1().performClick();
        chooseItem("选择");
        ListView list = levels.get(2).getListView();
        row(list, list.getHeaderViewsCount()).findViewById(R.id.check_box).performClick();
        claim.getRightButton1().performClick();
        chooseItem("流出");
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the community library to empty", () -> levels.get(2).getDataList().isEmpty());
        assertEquals("2", server.store.find("claimPlaces", "id", "cp-3").get("claimLevel"));
    }

    @Test
    public void j51RestoreDeletedPlaceAndReviewAdded() {
        logIn("zhangwei", "Grid@2026");
        SocialOrganizationClassifyActivity classify = open(SocialOrganizationClassifyActivity.class, null);
        GridView types = (GridView) classify.findViewById(R.id.gv_important);
        waitUntil("the place types", () -> types.getAdapter() != null);
        types.performItemClick(null, 3, 3);
        DeletedPlaceActivity deleted = open(DeletedPlaceActivity.class, nextStarted());
        waitUntil("the deleted places", () -> deleted.getmList().size() == 2);
        View approved = row(deleted.getListView(), 0);
        assertEquals("红星台球室", text(approved, R.id.tv_name));
        approved.findViewById(R.id.revert).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("还原成功", waitForToast());
        waitUntil("the list without it", () -> deleted.getmList().size() == 1);
        assertEquals("红星台球室", server.store.find("places", "id", "pl-21").get("placeName"));

        types.performItemClick(null, 4, 4);
        AddedPlaceActivity added = open(AddedPlaceActivity.class, nextStarted());
        waitUntil("my places", () -> added.getmList().size() == 2);
        assertEquals("本网格共有场所2个", ((TextView) ((ViewGroup) added.findViewById(R.id.fl_custom1)).getChildAt(0)).getText().toString());
        added.getListView().performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals("pl-5", open.getStringExtra("id"));
        PlaceDetailActivity detail = open(PlaceDetailActivity.class, open);
        waitUntil("the place", () -> "聚福楼酒家".equals(text(detail, R.id.tv_placeName)));
        assertEquals(View.GONE, detail.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void j51DeletedPlaceRules() {
        logIn("zhangwei", "Grid@2026");
        DeletedPlaceActivity deleted = open(DeletedPlaceActivity.class, null);
        waitUntil("the deleted places", () -> deleted.getmList().size() == 2);
        // 筛选 by one place type narrows the list; a filter with no pick shows them all again
        filterDeleted(deleted, "餐饮场所");
        waitUntil("the restaurants deleted", () -> deleted.getmList().size() == 1);
        assertEquals("兴旺早餐店", text(row(deleted.getListView(), 0), R.id.tv_name));
        assertEquals(Arrays.asList("5"), server.lastCall("/zhzlApp/place/placeCommon/placeDeleteList").params.get("placeTypeMax"));
        filterDeleted(deleted, null);
        waitUntil("every deleted place", () -> deleted.getmList().size() == 2);
        // a deletion still under audit cannot be undone; its status shows why it was asked for
        View pending = row(deleted.getListView(), 1);
        assertEquals("待审核", text(pending, R.id.tv_check_status));
        assertEquals(View.GONE, pending.findViewById(R.id.revert).getVisibility());
        pending.findViewById(R.id.tv_check_status).performClick();
        DeletedPlaceReasonActivity reason = open(DeletedPlaceReasonActivity.class, nextStarted());
        waitUntil("the reason", () -> "店铺转让".equals(text(reason, R.id.tv_1)));
        assertEquals("待审核", text(reason, R.id.tv_4));

        // a place someone else already restored is refused
        server.store.delete("deletedPlaces", "id", "pl-21");
        row(deleted.getListView(), 0).findViewById(R.id.revert).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("还原失败", waitForToast());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view the list shows for a row. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Chooses the person to visit from the first type of the 重点人员 tab. */
    private void choosePerson(PeopleAddActivity add) {
        click(add, R.id.people_walk);
        Intent choose = nextStarted();
        PeopleAddChooseActivity chooser = open(PeopleAddChooseActivity.class, choose);
        ListView persons = (ListView) chooser.findViewById(R.id.listview2);
        waitUntil("the persons of the type", () -> persons.getAdapter() != null
                && persons.getAdapter().getCount() > persons.getHeaderViewsCount() + persons.getFooterViewsCount());
        clickRow(persons, persons.getHeaderViewsCount());
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    private static void pickWalkType(PeopleAddActivity add, int index) {
        click(add, R.id.walk_type);
        clickRow((ListView) popupContent().findViewById(R.id.grid_listView), index);
    }

    private static List<String> gridLabels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv));
        }
        return labels;
    }

    /** The row of a server-configured form field. */
    private static View formRow(AddPlaceActivity form, String field) {
        return form.getContainer().findViewWithTag(field);
    }

    private static String formText(AddPlaceActivity form, String field) {
        View row = formRow(form, field);
        return row == null ? null : text(row, R.id.et_last);
    }

    private static View popupContent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a list row with the view the list shows for it. */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(AddPlaceActivity form, String field, String value) {
        ((EditText) formRow(form, field).findViewById(R.id.et_last)).setText(value);
    }

    /** Moves focus away from a field, as leaving it does. */
    private static void leave(EditText field) {
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /**
     * Opens the map from the place address, drags it to the centre of a grid, names the address
     * and confirms; answers the grid.
     */
    private Map<String, Object> pickPlaceOnMap(AddPlaceActivity form, String gridId, String address) {
        formRow(form, "placeAddr").findViewById(R.id.iv_map).performClick();
        Intent pick = nextStarted();
        MapActivity map = open(MapActivity.class, pick);
        Map<String, Object> grid = server.store.find("grids", "gridId", gridId);
        ((TextureMapView) map.findViewById(R.id.map)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
                Double.parseDouble((String) grid.get("latitude")), Double.parseDouble((String) grid.get("longitude")))));
        waitUntil("the grid of the point", () -> ("所属网格：" + grid.get("str")).equals(text(map, R.id.tv_hamlet)));
        type(map, R.id.tv_palce, address);
        map.getRightButton1().performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        return grid;
    }

    /** 筛选 on the deleted places: ticks the place type (none for null) and confirms. */
    private static void filterDeleted(DeletedPlaceActivity deleted, String type) {
        deleted.findViewById(R.id.filterBtn).performClick();
        Intent started = nextStarted();
        DeletedPlaceFliterActivity filter = open(DeletedPlaceFliterActivity.class, started);
        if (type != null) {
            waitForAnswers();
            ((ViewGroup) filter.findViewById(R.id.filter_rows)).getChildAt(0).performClick();
            chooseItem(type);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        filter.findViewById(R.id.filter_done).performClick();
        shadowOf(deleted).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    private static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
    }

    /** Picks the item with this label from the list dialog on screen. */
    private static void chooseItem(String label) {
        ListView list = dialogList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Picks the first grid of the first street in the grid picker that opens, and confirms. */
    private static void pickFirstGrid() {
        waitUntil("the grid picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView grids = (ListView) picker.findViewById(R.id.listView);
        clickRow(grids, 0);
        clickRow(grids, 0);
        picker.findViewById(R.id.sure).performClick();
    }

    private static List<PlaceClaimFragment> claimLevels(PlaceSummaryListActivity claim) {
        shadowOf(Looper.getMainLooper()).idle();
        List<PlaceClaimFragment> levels = new ArrayList<>();
        for (Fragment fragment : claim.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaceClaimFragment) {
                levels.add((PlaceClaimFragment) fragment);
            }
        }
        return levels;
    }

    /** Types a keyword into a search field and submits it from the keyboard. */
    private static void search(Activity activity, int id, String keyword) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> addresses(ActualAddressListActivity list) {
        List<String> out = new ArrayList<>();
        for (Object row : list.getmList()) {
            out.add(((QueryAddress.RowsBean) row).getAddress());
        }
        return out;
    }
}
