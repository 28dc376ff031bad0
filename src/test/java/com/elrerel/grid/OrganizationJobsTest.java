package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrerel.grid.activity.AddOrganizationActivity;
import com.elrerel.grid.activity.BranchInfoActivity;
import com.elrerel.grid.activity.MainPeopleActivity;
import com.elrerel.grid.activity.MapActivity;
import com.elrerel.grid.activity.OrgTourActivity;
import com.elrerel.grid.activity.OrganizationFliterActivity;
import com.elrerel.grid.activity.OrganizationManageActivity;
import com.elrerel.grid.activity.OrganizationNoPublicActivity;
import com.elrerel.grid.activity.OrganizationNoPublicDetailActivity;
import com.elrerel.grid.activity.ShareHolderDetailActivity;
import com.elrerel.grid.activity.ShareholderInfoActivity;
import com.elrerel.grid.activity.SocialSecurityActivity;
import com.elrerel.grid.activity.TaskChooseActivity;
import com.elrerel.grid.activity.TourFieldActivity;
import com.elrerel.grid.fragment.FirmListFragment;
import com.elrerel.grid.fragment.SocialOrganizationActivity;
import com.elrerel.grid.view.ListRefreshActivity;
import com.solrozo.map.BaiduMapHelper;

import gridserver.GridServer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrganizationJobsTest extends ServerCase {

    private static final String HERE = "32.4310,119.5610,江都区城东街道老街18号";

    @After
    public void clearLocation() {
        System.clearProperty("grid.location");
        // the app's location helper outlives a test; a new start must report again
        BaiduMapHelper.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    @Test
    public void j52BrowseFirmsAndSocialOrganizations() {
        logIn("zhangwei", "Grid@2026");
        OrganizationManageActivity manage = open(OrganizationManageActivity.class, null);
        click(manage, R.id.NoPublicOrganization);
        OrganizationNoPublicActivity firms = open(OrganizationNoPublicActivity.class, nextStarted());
        ListView firmList = firmList(firms).getListView3();
        waitUntil("the firms", () -> rows(firmList).size() == 6);
        assertEquals(Arrays.asList("城东建材有限公司", "老街五金店", "江都科迈电子有限公司", "城东新禾农业专业合作社", "江都恒信化工有限公司", "城西物业服务中心"), rows(firmList));
        assertEquals("500万人民币", text(row(firmList, 0), R.id.tv_registeredCapital));

        // 企业详情 → 股东信息 → a shareholder's details
        tap(firmList, 0);
        OrganizationNoPublicDetailActivity firm = open(OrganizationNoPublicDetailActivity.class, nextStarted());
        waitUntil("the firm", () -> "城东建材有限公司".equals(text(firm, R.id.tv_firmName)));
        assertEquals("500万元", text(firm, R.id.tv_regCapital));
        GridView base = (GridView) firm.findViewById(R.id.gv_baseInfo);
        assertEquals(Arrays.asList("工商信息", "股东信息", "主要人员", "变更信息", "行政许可", "资质等级", "员工信息", "分支机构"), labels(base));
        base.performItemClick(null, 1, 1);
        ShareholderInfoActivity holders = open(ShareholderInfoActivity.class, nextStarted());
        waitUntil("the shareholders", () -> rows(holders.getListView()).size() == 2);
        assertEquals(Arrays.asList("周建国", "扬州城东投资有限公司"), rows(holders.getListView()));
        assertEquals("本企业共有股东2人", header(holders.getListView(), R.id.numHint));
        holders.getListView().performItemClick(null, 2, 1);
        ShareHolderDetailActivity holder = open(ShareHolderDetailActivity.class, nextStarted());
        assertEquals("扬州城东投资有限公司", text(holder, R.id.tv_name));
        assertEquals("40%", text(holder, R.id.tv_contriRatio));

        // 运营状况 → 社保信息
        ((GridView) firm.findViewById(R.id.gv_operationSituation)).performItemClick(null, 0, 0);
        SocialSecurityActivity security = open(SocialSecurityActivity.class, nextStarted());
        waitUntil("the social security", () -> "28".equals(text(security, R.id.code)));
        assertEquals("26", text(security, R.id.location));

        // 社会组织 → 组织详情 → 主要人员
        click(manage, R.id.SocietyOrganization);
        SocialOrganizationActivity orgs = open(SocialOrganizationActivity.class, nextStarted());
        waitUntil("the social organizations", () -> rows(orgs.getListView()).equals(
                Arrays.asList("城东街道志愿者协会", "江都区阳光幼儿园", "江都健康关爱基金会", "中韩友好交流协会江都代表处")));
        assertEquals("社会团体", text(row(orgs.getListView(), 0), R.id.tv_registeredCapital));
        orgs.getListView().performItemClick(null, orgs.getListView().getHeaderViewsCount(), 0);
        OrganizationNoPublicDetailActivity org = open(OrganizationNoPublicDetailActivity.class, nextStarted());
        waitUntil("the organization", () -> "城东街道志愿者协会".equals(text(org, R.id.tv_firmName)));
        assertEquals("13852761043", text(org, R.id.tv_phone));
        ((GridView) org.findViewById(R.id.gv_baseInfo)).performItemClick(null, 5, 5);
        MainPeopleActivity people = open(MainPeopleActivity.class, nextStarted());
        waitUntil("the key persons", () -> people.getmList().size() == 2);
        assertEquals("o-3", server.lastCall("/zhzlApp/organization/keyPersonList").params.get("oId"));

        // 筛选 by 组织类型 社会团体 (its dictionary's value) and 境外组织: the representative office alone
        orgs.findViewById(R.id.filterBtn).performClick();
        Intent filter = nextStarted();
        OrganizationFliterActivity fliter = open(OrganizationFliterActivity.class, filter);
        waitForAnswers();
        click(fliter, R.id.tv_firmType);
        popupList().performItemClick(null, 0, 0);
        click(fliter, R.id.tv_otherType);
        popupList().performItemClick(null, 4, 4);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        click(fliter, R.id.btn_confirm);
        shadowOf(orgs).receiveResult(filter, Activity.RESULT_OK, shadowOf(fliter).getResultIntent());
        waitUntil("the office abroad", () -> rows(orgs.getListView()).equals(Arrays.asList("中韩友好交流协会江都代表处")));
        assertEquals("社会团体", server.lastCall("/zhzlApp/organization/list").params.get("orgType"));
    }

    @Test
    public void j52TappingTheFirmSearchHeaderOpensNothing() {
        logIn("zhangwei", "Grid@2026");
        OrganizationNoPublicActivity firms = open(OrganizationNoPublicActivity.class, null);
        ListView list = firmList(firms).getListView3();
        waitUntil("the firms", () -> rows(list).size() == 6);
        // the search header is row 0 of the list and has no firm behind it
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j52FirmListRulesAndDetailMenus() {
        logIn("zhangwei", "Grid@2026");
        OrganizationNoPublicActivity firms = open(OrganizationNoPublicActivity.class, null);
        FirmListFragment fragment = firmList(firms);
        ListView list = fragment.getListView3();
        waitUntil("the firms", () -> rows(list).size() == 6);
        search((TextView) header(list).findViewById(R.id.searchView), "建材");
        waitUntil("the search", () -> rows(list).equals(Arrays.asList("城东建材有限公司")));

        // 筛选 by 企业类型 个体工商户 (sent as its position) clears the keyword
        header(list).findViewById(R.id.filterBtn).performClick();
        Intent filter = nextStarted();
        OrganizationFliterActivity fliter = open(OrganizationFliterActivity.class, filter);
        click(fliter, R.id.tv_firmType);
        popupList().performItemClick(null, 2, 2);
        assertEquals("个体工商户", text(fliter, R.id.tv_firmType));
        click(fliter, R.id.btn_confirm);
        shadowOf(firms).receiveResult(filter, Activity.RESULT_OK, shadowOf(fliter).getResultIntent());
        waitUntil("the filtered firms", () -> rows(list).equals(Arrays.asList("老街五金店")));
        assertEquals("3", server.lastCall("/zhzlApp/firm/list").params.get("firmType"));
        assertNull(server.lastCall("/zhzlApp/firm/list").params.get("name"));

        // an individual business has no 分支机构
        tap(list, 0);
        OrganizationNoPublicDetailActivity shop = open(OrganizationNoPublicDetailActivity.class, nextStarted());
        waitUntil("the shop", () -> "老街五金店".equals(text(shop, R.id.tv_firmName)));
        assertEquals(Arrays.asList("工商信息", "股东信息", "主要人员", "变更信息", "行政许可", "资质等级", "员工信息"),
                labels((GridView) shop.findViewById(R.id.gv_baseInfo)));

        // a foundation: no 实体备案表 and only four 运营状况 items; 民办非企业单位 keeps the assets
        server.store.find("organizations", "id", "o-3").put("orgType", "基金会");
        OrganizationNoPublicDetailActivity foundation = openDetail("o-3", "social");
        waitUntil("the foundation", () -> "基金会".equals(text(foundation, R.id.tv_regCapital)));
        assertEquals(Arrays.asList("组织信息", "分支机构", "成立公示", "变更公示", "注销公示", "主要人员", "员工信息"),
                labels((GridView) foundation.findViewById(R.id.gv_baseInfo)));
        assertEquals(Arrays.asList("资质等级", "网站信息", "对外投资", "社保信息"),
                labels((GridView) foundation.findViewById(R.id.gv_operationSituation)));
        server.store.find("organizations", "id", "o-3").put("orgType", "民办非企业单位");
        OrganizationNoPublicDetailActivity school = openDetail("o-3", "social");
        waitUntil("the school", () -> "民办非企业单位".equals(text(school, R.id.tv_regCapital)));
        assertEquals(7, ((GridView) school.findViewById(R.id.gv_baseInfo)).getAdapter().getCount());
        assertEquals(12, ((GridView) school.findViewById(R.id.gv_operationSituation)).getAdapter().getCount());
    }

    @Test
    public void j52StreetUserSeesNoStaffOrOperations() {
        logIn("zhangwei_jd", "Grid@2026");
        OrganizationNoPublicDetailActivity firm = openDetail("o-1", "NoPublic");
        waitUntil("the firm", () -> "城东建材有限公司".equals(text(firm, R.id.tv_firmName)));
        GridView base = (GridView) firm.findViewById(R.id.gv_baseInfo);
        assertEquals(Arrays.asList("工商信息", "股东信息", "主要人员", "变更信息", "行政许可", "资质等级", "分支机构"), labels(base));
        assertEquals(View.GONE, firm.findViewById(R.id.gv_operationSituation).getVisibility());
        // 分支机构 moves up to the seventh place and still opens the branches
        base.performItemClick(null, 6, 6);
        BranchInfoActivity branches = open(BranchInfoActivity.class, nextStarted());
        waitUntil("the branches", () -> branches.getmList().size() == 1);
        assertEquals("o-1", server.lastCall("/zhzlApp/firm/branchList").params.get("fId"));

        // 筛选 the firms by the street 城西街道 (its grids) registered from 2009 to 2016 (as the seeds moved)
        OrganizationNoPublicActivity firms = open(OrganizationNoPublicActivity.class, null);
        ListView list = firmList(firms).getListView3();
        waitUntil("the firms", () -> rows(list).size() == 6);
        header(list).findViewById(R.id.filterBtn).performClick();
        Intent filter = nextStarted();
        OrganizationFliterActivity fliter = open(OrganizationFliterActivity.class, filter);
        waitForAnswers();
        click(fliter, R.id.tv_grid);
        pickInTree("城西街道");
        assertEquals("城西街道", text(fliter, R.id.tv_grid));
        LocalDate from = LocalDate.parse(moved("2009-01-01"));
        LocalDate to = LocalDate.parse(moved("2016-12-31"));
        click(fliter, R.id.start);
        pickDate(from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        click(fliter, R.id.end);
        pickDate(to.getYear(), to.getMonthValue(), to.getDayOfMonth());
        click(fliter, R.id.btn_confirm);
        shadowOf(firms).receiveResult(filter, Activity.RESULT_OK, shadowOf(fliter).getResultIntent());
        waitUntil("the street's firms of those years", () -> rows(list).equals(Arrays.asList("江都科迈电子有限公司", "城西物业服务中心")));
        assertEquals("d-2", server.lastCall("/zhzlApp/firm/list").params.get("gId"));
    }

    @Test
    public void j53AddIndividualBusiness() {
        System.setProperty("grid.location", HERE);
        logIn("zhangwei", "Grid@2026");
        OrganizationNoPublicActivity firms = open(OrganizationNoPublicActivity.class, null);
        ListView list = firmList(firms).getListView3();
        waitUntil("the firms", () -> rows(list).size() == 6);
        assertEquals("新增", firms.getRightButton1().getText().toString());
        firms.getRightButton1().performClick();
        Intent adding = nextStarted();
        AddOrganizationActivity add = open(AddOrganizationActivity.class, adding);
        assertEquals("个体工商户", text(add, R.id.et_firm_type));
        type(add, R.id.et_code, "92321012MA2C8H5K3X");
        type(add, R.id.et_firm_name, "城东便民超市");
        click(add, R.id.btn_check);
        assertEquals("该组织可以新增", waitForToast());
        assertEquals("城东便民超市", server.lastCall("/zhzlApp/firm/checkGtgsh").params.get("firmName"));
        type(add, R.id.et_firm_username, "陈晓东");
        type(add, R.id.et_register_money, "5");
        type(add, R.id.et_business_rang, "日用百货零售");
        type(add, R.id.et_register_office, "扬州市江都区市场监督管理局");
        click(add, R.id.et_business_state);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("营业", text(add, R.id.et_business_state));

        // the place: the map opens at the device's fix and answers its grid
        waitUntil("the fix", () -> {
            click(add, R.id.iv_map);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent pick = nextStarted();
        MapActivity map = open(MapActivity.class, pick);
        waitUntil("the grid", () -> "所属网格：城东街道第一网格".equals(text(map, R.id.tv_hamlet)));
        type(map, R.id.tv_palce, "老街18号");
        map.getRightButton1().performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("城东街道第一网格", text(add, R.id.et_wangge));

        ShadowToast.reset();
        add.getRightButton1().performClick();
        assertEquals("新增成功", waitForToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(add.isFinishing());
        Map<String, Object> shop = server.store.find("organizations", "uscc", "92321012MA2C8H5K3X");
        assertEquals(Arrays.asList("nonPublic", "城东便民超市", "3", "g-101", "老街18号", "32.431", "陈晓东", "1"),
                Arrays.asList(shop.get("kind"), shop.get("firmName"), shop.get("firmType"), shop.get("gridding"),
                        shop.get("firmAddress"), shop.get("dimensionality"), shop.get("legalName"), shop.get("busiState")));
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(shop.get("id"), result.getStringExtra("id"));

        // back on the list, the new business is there
        shadowOf(firms).receiveResult(adding, Activity.RESULT_OK, result);
        waitUntil("the new firm", () -> rows(list).contains("城东便民超市"));
    }

    @Test
    public void j53AddFormChecksBeforeSaving() {
        logIn("zhangwei", "Grid@2026");
        AddOrganizationActivity add = open(AddOrganizationActivity.class, null);
        add.getRightButton1().performClick();
        assertEquals("请先校验", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_code, "9232101");
        click(add, R.id.btn_check);
        assertEquals("社会组织统一代码长度限制为15-18位", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/firm/checkGtgsh"));

        // a registered code is refused and saving stays locked
        type(add, R.id.et_code, "91321012MA1XK3B27Q");
        ShadowToast.reset();
        click(add, R.id.btn_check);
        assertEquals("该组织已存在,请修改统一社会信用代码后重新验证", waitForToast());
        add.getRightButton1().performClick();
        assertEquals("请先校验", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.et_code).isEnabled());

        // a free code unlocks saving, which then asks for the fields in order
        type(add, R.id.et_code, "92321012MA2C8H5K3X");
        click(add, R.id.btn_check);
        waitUntil("the check", () -> !add.findViewById(R.id.et_code).isEnabled());
        add.getRightButton1().performClick();
        assertEquals("请填写组织名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_firm_name, "城东便民超市");
        add.getRightButton1().performClick();
        assertEquals("请确认企业地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/firm/createGtgsh"));
    }

    @Test
    public void j54InspectionHistoryOfFirmAndOrganization() {
        logIn("zhangwei", "Grid@2026");
        OrganizationNoPublicDetailActivity firm = openDetail("o-1", "NoPublic");
        waitUntil("the firm", () -> "城东建材有限公司".equals(text(firm, R.id.tv_firmName)));
        ((GridView) firm.findViewById(R.id.gv_riskInfo)).performItemClick(null, 4, 4);
        TourFieldActivity failed = open(TourFieldActivity.class, nextStarted());
        ListView list = failed.getListView();
        waitUntil("the failed checks", () -> failed.getmList().size() == 2);
        assertEquals("抽查不合格项", failed.getCenterTextView().getText().toString());
        assertEquals("共有抽查不合格项2条", header(list, R.id.numHint));
        assertEquals("安全生产检查-用电安全", text(row(list, 1), R.id.tv_gridding));
        assertEquals("王芳", text(row(list, 1), R.id.tv_recPerson));

        // 筛选 from 2026-11-20 (as the seeds moved) on
        TaskChooseActivity choose = filter(failed);
        click(choose, R.id.start);
        LocalDate from = LocalDate.parse(moved("2026-11-20"));
        pickDate(from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        assertEquals(from.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(choose, R.id.start));
        submit(failed, choose);
        waitUntil("the later checks", () -> "共有抽查不合格项1条".equals(header(list, R.id.numHint)));
        assertEquals(moved("2026-12-01 14:10:00"), text(row(list, 0), R.id.tv_servDate));

        // 筛选 by check type 安全生产检查 / 消防安全 (its sub-item's code) and level 社区级
        choose = filter(failed);
        click(choose, R.id.main);
        popupList().performItemClick(null, 0, 0);
        click(choose, R.id.second);
        popupList().performItemClick(null, 0, 0);
        click(choose, R.id.check_level);
        popupList().performItemClick(null, 0, 0);
        submit(failed, choose);
        waitUntil("the fire checks", () -> failed.getmList().size() == 1
                && moved("2026-11-05 09:30:00").equals(text(row(list, 0), R.id.tv_servDate)));
        GridServer.Call call = server.lastCall("/zhzlApp/firm/firmJcxxCcjcList");
        assertEquals(Arrays.asList("c-1-1", "1", "", "1"),
                Arrays.asList(call.params.get("typeId"), call.params.get("level"), call.params.get("startTime"), call.params.get("illegal")));
        tap(list, 0);
        assertEquals("ck-1", nextStarted().getStringExtra("id"));

        // a social organization's 巡场检查, searched by inspector
        OrganizationNoPublicDetailActivity org = openDetail("o-3", "social");
        waitUntil("the organization", () -> "城东街道志愿者协会".equals(text(org, R.id.tv_firmName)));
        ((GridView) org.findViewById(R.id.gv_monitorInfo)).performItemClick(null, 1, 1);
        OrgTourActivity tours = open(OrgTourActivity.class, nextStarted());
        waitUntil("the tours", () -> tours.getmList().size() == 2);
        assertEquals("城东街道志愿者协会", text(row(tours.getListView(), 0), R.id.tv_gridding));
        // the field sets no keyboard action: the keyboard's Enter key submits it
        EditText field = (EditText) header(tours.getListView()).findViewById(R.id.searchView);
        field.setText("王芳");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the search", () -> tours.getmList().size() == 1);
        assertEquals("共有巡场信息1条", header(tours.getListView(), R.id.numHint));

        // 筛选 by the main check type 安全生产检查 alone: the checks of its sub-types
        TaskChooseActivity byMain = filter(tours);
        click(byMain, R.id.main);
        popupList().performItemClick(null, 0, 0);
        submit(tours, byMain);
        waitUntil("the safety checks", () -> tours.getmList().size() == 1 && "张伟".equals(text(row(tours.getListView(), 0), R.id.tv_recPerson)));
        assertEquals("c-1", server.lastCall("/zhzlApp/organization/orgJcxxXcqkList").params.get("typeId"));
    }

    @Test
    public void j54TappingTheTourListHeaderOpensNothing() {
        logIn("zhangwei", "Grid@2026");
        OrganizationNoPublicDetailActivity org = openDetail("o-3", "social");
        waitUntil("the organization", () -> "城东街道志愿者协会".equals(text(org, R.id.tv_firmName)));
        ((GridView) org.findViewById(R.id.gv_monitorInfo)).performItemClick(null, 1, 1);
        OrgTourActivity tours = open(OrgTourActivity.class, nextStarted());
        waitUntil("the tours", () -> tours.getmList().size() == 2);
        // the header with the search box and the count line is row 0 of the list
        tours.getListView().performItemClick(header(tours.getListView()), 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The detail screen as the lists open it. */
    private static OrganizationNoPublicDetailActivity openDetail(String id, String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationNoPublicDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", flag);
        return open(OrganizationNoPublicDetailActivity.class, intent);
    }

    /** Opens the inspection filter from the list's header, its check types loaded. */
    private static TaskChooseActivity filter(ListRefreshActivity<?, ?> list) {
        header(list.getListView()).findViewById(R.id.filterBtn).performClick();
        TaskChooseActivity choose = open(TaskChooseActivity.class, nextStarted());
        waitForAnswers();
        return choose;
    }

    /** Confirms the filter and hands its result back to the list. */
    private static void submit(ListRefreshActivity<?, ?> list, TaskChooseActivity choose) {
        click(choose, R.id.submit);
        shadowOf(list).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.grid_listView);
    }

    /** Picks a street (and a grid under it) in the grid tree on screen and confirms it. */
    private static void pickInTree(String... path) {
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (String step : path) {
            for (int i = 0; i < levels.getAdapter().getCount(); i++) {
                if (step.equals(levels.getAdapter().getItem(i))) {
                    levels.performItemClick(levels.getAdapter().getView(i, null, levels), i, i);
                }
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date on the date picker dialog on screen and confirms it. */
    private static void pickDate(int year, int month, int day) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        datePicker(dialog.getWindow().getDecorView()).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types a keyword into a search field and submits it from the keyboard. */
    private static void search(TextView field, String keyword) {
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View header(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static FirmListFragment firmList(OrganizationNoPublicActivity firms) {
        return (FirmListFragment) firms.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
    }

    /** The view the list shows for a data row (headers skipped). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** Taps a data row as the list does (headers counted in the position, not in the id). */
    private static void tap(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** A text of the list's first header. */
    private static String header(ListView list, int id) {
        return text(header(list), id);
    }

    /** The first text of each data row: the name a row shows. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) {
            return out;
        }
        int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            out.add((name != null ? name : (TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static List<String> labels(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv));
        }
        return out;
    }
}
