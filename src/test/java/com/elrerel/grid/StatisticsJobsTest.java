package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrerel.grid.activity.EventManagerActivity;
import com.elrerel.grid.activity.EventSearchActivity;
import com.elrerel.grid.activity.LeaderEventLettersActivity;
import com.elrerel.grid.activity.LeaderEventStatisticsDetailActivity;
import com.elrerel.grid.activity.LeaderMainActivity;
import com.elrerel.grid.activity.LeaderPlaceStatisticsDetailActivity;
import com.elrerel.grid.activity.LeaderPushMessageDetailActivity;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.OrganizationManageActivity;
import com.elrerel.grid.activity.PeopleManageActivity;
import com.elrerel.grid.activity.RestaurantActivity;
import com.elrerel.grid.activity.SocialOrganizationClassifyActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.fragment.EventStatisticsFragment;
import com.elrerel.grid.fragment.LeaderEventStatisticsFragment;
import com.elrerel.grid.fragment.LeaderPlaceStatisticsFragment;
import com.elrerel.grid.fragment.PeopleStatisticsFragment;
import com.elrerel.grid.fragment.PlaceStatisticsFragment;
import com.elrerel.grid.fragment.RankingFragment;
import com.elrerel.grid.fragment.StatisticsFragment;
import com.solrozo.webview.BrowserActivity;
import com.zhy.http.okhttp.ChangeIpInterceptor;

import gridserver.GridServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = StatisticsJobsTest.LoadsShadow.class)
public class StatisticsJobsTest extends ServerCase {

    /** Keeps every address a WebView is told to load (the plain shadow keeps only the last). */
    @Implements(WebView.class)
    public static class LoadsShadow extends ShadowWebView {
        static final List<String> URLS = new ArrayList<>();
        static final List<Map<String, String>> HEADERS = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            URLS.add(url);
            HEADERS.add(headers);
            super.loadUrl(url, headers);
        }
    }

    @Before
    public void forgetLoads() {
        LoadsShadow.URLS.clear();
        LoadsShadow.HEADERS.clear();
    }

    @Test
    public void j67WorkRankingPageComesThroughTheAppsClient() throws IOException {
        MainActivity main = open(MainActivity.class, logIn("zhangwei", "Grid@2026"));
        bottomTab(main, 3).performClick();
        settle(main);
        String page = "https://app.example/zhzlApp/index/res/gzqktj/index.html?CIGToken=" + token("zhangwei");
        assertEquals(Arrays.asList(page), LoadsShadow.URLS);
        assertEquals(new TreeSet<>(Arrays.asList("macaddress", "phonenum", "phonetype", "system")), LoadsShadow.HEADERS.get(0).keySet());
        // the page's onactive hook runs once the page has loaded
        WebView web = (WebView) fragment(main, RankingFragment.class).getView().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals("javascript:onactive()", LoadsShadow.URLS.get(1));

        // the page (and every sub-request) is fetched by the app's OkHttp client, not the WebView
        WebResourceResponse answer = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(page));
        assertEquals("text/html", answer.getMimeType());
        assertTrue(read(answer.getData()).contains("工作情况统计"));
        GridServer.Call call = server.lastCall("/zhzlApp/index/res/gzqktj/index.html");
        assertEquals(token("zhangwei"), call.params.get("CIGToken"));
        assertNotNull(call.headers.get("macaddress"));
        assertNotNull(call.headers.get("phonetype"));
    }

    @Test
    public void j67InterceptionLeavesOtherLoadsToTheWebView() {
        MainActivity main = open(MainActivity.class, logIn("zhangwei", "Grid@2026"));
        bottomTab(main, 3).performClick();
        settle(main);
        WebView web = (WebView) fragment(main, RankingFragment.class).getView().findViewById(R.id.webview);
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("file:///android_asset/pic/placeLife.png")));
        // an unreachable server leaves the load to the WebView as well
        int calls = server.calls.size();
        ChangeIpInterceptor.ip = "127.0.0.1:1";
        try {
            assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(LoadsShadow.URLS.get(0))));
        } finally {
            ChangeIpInterceptor.ip = server.address();
        }
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void j68HomeStatistics() {
        eventsReportedToday();
        // and the market's failed check, made today
        server.store.find("checks", "id", "ck-6").put("createDate", java.time.LocalDate.now() + " 10:20:00");
        Map<String, Object> visit = new LinkedHashMap<>();
        visit.put("pId", "p-3");
        visit.put("visitUserId", "zhangwei");
        visit.put("visitDate", java.time.LocalDate.now() + " 09:00:00");
        server.store.insert("visits", visit);
        MainActivity main = open(MainActivity.class, logIn("zhangwei_jd", "Grid@2026"));
        EventStatisticsFragment events = fragment(main, EventStatisticsFragment.class);
        waitUntil("the event statistics", () -> drawn(events.getView().findViewById(R.id.cv_bjl)).equals("25%"));
        settle(main);
        assertEquals("4", drawn(events.getView().findViewById(R.id.cv_sjzs)));
        assertEquals("1", drawn(events.getView().findViewById(R.id.cv_bjzs)));
        assertEquals("2件 市政 设施 2件 市容 环境", drawn(events.getView().findViewById(R.id.sort_chart)));
        ((ViewGroup) events.getView().findViewById(R.id.segment)).getChildAt(1).performClick();
        settle(main);
        assertEquals(View.GONE, events.getView().findViewById(R.id.sort_chart).getVisibility());
        StringBuilder months = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            months.append(i == 0 ? " 4件 " : " 0件 ").append(java.time.YearMonth.now().minusMonths(i));
        }
        assertEquals(months.toString().trim(), drawn(events.getView().findViewById(R.id.bar_chart)));

        StatisticsFragment statistics = fragment(main, StatisticsFragment.class);
        ((ViewGroup) statistics.getView().findViewById(R.id.segment_title)).getChildAt(1).performClick();
        PeopleStatisticsFragment people = fragment(main, PeopleStatisticsFragment.class);
        settle(main);
        waitUntil("the visit summary", () -> text(people.getView(), R.id.tv_msg).startsWith("本月共计走访1人"));
        settle(main);
        assertEquals("本月共计走访1人，走访率4%", text(people.getView(), R.id.tv_msg));
        assertEquals("35\n人口总数（人）", text(people.getView(), R.id.tv_count));
        waitUntil("the charts", () -> !drawn(people.getView().findViewById(R.id.service_chart)).isEmpty()
                && !drawn(people.getView().findViewById(R.id.control_chart)).isEmpty());
        assertEquals("1人 刑满 释放 1人 社区 矫正 1人 精神 病人 1人 吸毒 人员 1人 艾滋 病人员 1人 信访 人员 1人 重点 青少年 1人 邪教 人员"
                + " 1人 传销 人员 1人 危险 品从业人员 1人 其他 人员", drawn(people.getView().findViewById(R.id.control_chart)));
        assertEquals("1人 残疾 人员 1人 困境 儿童 2人 老年人 1人 临时 救助 1人 低保 人员 1人 留守 人员 1人 失业 人员 1人 育龄 妇女 1人 贫困 人员",
                drawn(people.getView().findViewById(R.id.service_chart)));

        ((ViewGroup) statistics.getView().findViewById(R.id.segment_title)).getChildAt(2).performClick();
        PlaceStatisticsFragment places = fragment(main, PlaceStatisticsFragment.class);
        settle(main);
        waitUntil("the key places and errors", () -> !drawn(places.getView().findViewById(R.id.important_chart)).isEmpty()
                && !drawn(places.getView().findViewById(R.id.error_chart)).isEmpty());
        settle(main);
        assertEquals("1次 城东 农贸市场", drawn(places.getView().findViewById(R.id.error_chart)));
        assertEquals("1个 生活 配套 1个 娱乐 场所", drawn(places.getView().findViewById(R.id.important_chart)));
        assertEquals(java.time.YearMonth.now().toString().replace("-", ""),
                server.lastCall("/zhzlApp/place/placeCommon/monthlyStatistics").params.get("month"));
    }

    @Test
    public void j68PickedAreaNarrowsTheCounts() {
        eventsReportedToday();
        MainActivity main = open(MainActivity.class, logIn("zhangwei_jd", "Grid@2026"));
        EventStatisticsFragment events = fragment(main, EventStatisticsFragment.class);
        waitUntil("the event statistics", () -> drawn(events.getView().findViewById(R.id.cv_bjl)).equals("25%"));
        pickArea(main, events.getView().findViewById(R.id.efficacy_area), "城西街道");
        waitUntil("the other area's counts", () -> drawn(events.getView().findViewById(R.id.cv_sjzs)).equals("0"));
        assertEquals("d-2", server.lastCall("/zhzlApp/event/getXntj4appLd").params.get("deptId"));
        assertEquals("0%", drawn(events.getView().findViewById(R.id.cv_bjl)));
        assertEquals("城西街道", text(events.getView(), R.id.efficacy_area));
        // the event charts keep their own area
        assertEquals("城东街道", text(events.getView(), R.id.event_area));

        // an area with nobody draws one empty slice and a total of 0
        StatisticsFragment statistics = fragment(main, StatisticsFragment.class);
        ((ViewGroup) statistics.getView().findViewById(R.id.segment_title)).getChildAt(1).performClick();
        PeopleStatisticsFragment people = fragment(main, PeopleStatisticsFragment.class);
        waitUntil("the population", () -> text(people.getView(), R.id.tv_count).startsWith("35"));
        pickArea(main, people.getView().findViewById(R.id.people_area), "城西街道");
        waitUntil("the other area's population", () -> text(people.getView(), R.id.tv_count).startsWith("0"));
        assertEquals("d-2", server.lastCall("/zhzlApp/person/syrktjLd").params.get("deptId"));
        settle(main);
        assertEquals("100人 0% 0人 0% 户籍人口 0% 0人 0% 流动人口 0% 0人 0% 境外人员 0%", drawn(people.getView().findViewById(R.id.pie_chart)));
    }

    @Test
    public void j69H5StatisticsEntries() {
        logIn("zhangwei", "Grid@2026");
        String token = token("zhangwei");

        EventManagerActivity events = open(EventManagerActivity.class, null);
        AdapterView<?> grid = (AdapterView<?>) events.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertBrowser("事件统计", "https://service.example/zhzlApp/index/res/tj/index.html#/chart?token=" + token, "event");

        PeopleManageActivity people = open(PeopleManageActivity.class, null);
        people.findViewById(R.id.tv_rktj).performClick();
        assertBrowser("人口统计", "https://grid-app.example/zhzlApp/index/res/tj/index.html#/rktj?token=" + token, "rktj");

        SocialOrganizationClassifyActivity places = open(SocialOrganizationClassifyActivity.class, null);
        AdapterView<?> statis = (AdapterView<?>) places.findViewById(R.id.gv_statistics);
        waitUntil("the statistics tiles", () -> statis.getAdapter() != null && statis.getAdapter().getCount() > 0);
        settle(places);
        statis.performItemClick(statis.getChildAt(0), 0, 0);
        assertBrowser("场所统计", "https://portal.example/zhzlApp/index/res/tj/index.html#/cstj?token=" + token, "event");

        OrganizationManageActivity organizations = open(OrganizationManageActivity.class, null);
        organizations.findViewById(R.id.OrganizationCount).performClick();
        assertBrowser("组织统计", "https://api.example/zhzlApp/index/res/tj/index.html#/org?token=" + token, "org");
    }

    @Test
    public void j69StatisticsEntriesFollowActionCodes() {
        actionCodes().removeAll(Arrays.asList("organization_analysis", "place_99", "place_00"));
        logIn("zhangwei", "Grid@2026");
        OrganizationManageActivity organizations = open(OrganizationManageActivity.class, null);
        assertEquals(View.GONE, organizations.findViewById(R.id.OrganizationCount).getVisibility());
        assertEquals(View.VISIBLE, organizations.findViewById(R.id.sp3).getVisibility());
        actionCodes().remove("statistical_analysis");
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity people = open(PeopleManageActivity.class, null);
        assertEquals(View.GONE, people.findViewById(R.id.tv_rktj).getVisibility());
        // 场所统计 needs place_99 (and 场所总况 place_00)
        SocialOrganizationClassifyActivity places = open(SocialOrganizationClassifyActivity.class, null);
        AdapterView<?> statis = (AdapterView<?>) places.findViewById(R.id.gv_statistics);
        waitUntil("the place tiles", () -> statis.getAdapter() != null);
        assertEquals(0, statis.getAdapter().getCount());
    }

    @Test
    public void j70LeaderDashboard() {
        overdueSinceMidnight();
        Intent home = logIn("liuqiang", "Leader@2026");
        assertEquals(LeaderMainActivity.class.getName(), home.getComponent().getClassName());
        LeaderMainActivity leader = open(LeaderMainActivity.class, home);
        LeaderEventStatisticsFragment events = fragment(leader, LeaderEventStatisticsFragment.class);
        View view = events.getView();
        waitUntil("the event overview", () -> text(view, R.id.tv_czz).equals("3") && text(view, R.id.tv_title).length() > 0
                && text(view, R.id.tv_event_letters).length() > 0 && ((AdapterView<?>) view.findViewById(R.id.lv)).getAdapter() != null);
        settle(leader);
        assertEquals("领导你好，您所分管的单位目前有1个事项已经超期3天以上未处置，其中城东街道第一网格1件。", text(view, R.id.tv_title));
        assertEquals(Arrays.asList("3", "1", "1", "0"), Arrays.asList(text(view, R.id.tv_czz), text(view, R.id.tv_cqwbj),
                text(view, R.id.tv_ybj), text(view, R.id.tv_cqbj)));
        assertEquals("今日新增 0 件；办结 0 件", text(view, R.id.tv_event_letters));
        assertEquals(Arrays.asList("合计 3 1 1 0", "市政设施 1 0 1 0", "市容环境 2 1 0 0"), rows((AbsListView) view.findViewById(R.id.lv)));

        // 人口概况 reuses the population statistics
        TabLayout tabs = (TabLayout) leader.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        PeopleStatisticsFragment people = fragment(leader, PeopleStatisticsFragment.class);
        waitUntil("the population", () -> text(people.getView(), R.id.tv_count).startsWith("35"));

        // 场所概况: the grids of place types, then one type by department
        tabs.getTabAt(2).select();
        LeaderPlaceStatisticsFragment places = fragment(leader, LeaderPlaceStatisticsFragment.class);
        waitUntil("the place overview", () -> text(places.getView(), R.id.tv_type).equals("6家")
                && text(places.getView(), R.id.tv_msg).length() > 0);
        settle(leader);
        assertEquals("2家", text(places.getView(), R.id.tv_focus));
        // this month's market checks as the seeds moved: ck-6 at the farmers' market, ck-7 and tk-3 at the corner shop
        String month = java.time.YearMonth.now().toString();
        int checked = (moved("2026-12-15").startsWith(month) ? 1 : 0)
                + (moved("2026-12-18").startsWith(month) || moved("2026-12-20").startsWith(month) ? 1 : 0);
        assertEquals("本月场所检查" + checked + "个，巡查率" + Math.round(checked * 100.0 / 6) + "%", text(places.getView(), R.id.tv_msg));
        AbsListView types = (AbsListView) places.getView().findViewById(R.id.gv_type);
        assertEquals(Arrays.asList("2 生活配套", "1 娱乐场所", "2 餐饮场所", "1 酒店住宿"), rows(types));
        types.performItemClick(types.getChildAt(2), 2, 2);
        Intent detail = nextStarted();
        assertEquals("5", detail.getStringExtra("key"));
        LeaderPlaceStatisticsDetailActivity byDept = open(LeaderPlaceStatisticsDetailActivity.class, detail);
        waitUntil("the departments", () -> text(byDept.getWindow().getDecorView(), R.id.tv_statistics).equals("2家"));
        settle(byDept);
        assertEquals("全区", text(byDept.getWindow().getDecorView(), R.id.tv_topname));
        AbsListView depts = (AbsListView) byDept.findViewById(R.id.gv_statistics);
        assertEquals(Arrays.asList("城东街道第一网格"), rows(depts));
        assertEquals(Arrays.asList("1 面馆", "1 酒楼"), rows((AbsListView) byDept.findViewById(R.id.gv_type)));
        depts.performItemClick(depts.getChildAt(0), 0, 0);
        Intent restaurants = nextStarted();
        assertEquals(RestaurantActivity.class.getName(), restaurants.getComponent().getClassName());
        assertEquals("g-101", restaurants.getStringExtra("departmentId"));
        assertEquals("5", restaurants.getStringExtra("type"));
        // a key type drills down to its key places alone, by their 重点属性
        AbsListView focus = (AbsListView) places.getView().findViewById(R.id.gv_focus);
        focus.performItemClick(focus.getChildAt(0), 0, 0);
        LeaderPlaceStatisticsDetailActivity keyByDept = open(LeaderPlaceStatisticsDetailActivity.class, nextStarted());
        waitUntil("the key departments", () -> text(keyByDept.getWindow().getDecorView(), R.id.tv_statistics).equals("1家"));
        settle(keyByDept);
        AbsListView keyDepts = (AbsListView) keyByDept.findViewById(R.id.gv_statistics);
        keyDepts.performItemClick(keyDepts.getChildAt(0), 0, 0);
        RestaurantActivity keyPlaces = open(RestaurantActivity.class, nextStarted());
        waitUntil("the key places", () -> keyPlaces.getmList().size() == 1);
        assertEquals("城东农贸市场", ((com.elrerel.grid.bean.response.Locale.RowsBean) keyPlaces.getmList().get(0)).getPlaceName());

        // 经济运行 is a web page that carries the session
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://server.example/gydsjApp/zhzw.html?CIGToken=" + token("liuqiang") + "#/jjyx", LoadsShadow.URLS.get(0));
        assertEquals("CIGToken=" + token("liuqiang"), CookieManager.getInstance().getCookie("https://webapp.example/"));
    }

    @Test
    public void j70EventDrillDowns() {
        eventsReportedToday();
        overdueSinceMidnight();
        LeaderMainActivity leader = open(LeaderMainActivity.class, logIn("liuqiang", "Leader@2026"));
        View view = fragment(leader, LeaderEventStatisticsFragment.class).getView();
        waitUntil("the event overview", () -> text(view, R.id.tv_start_date).length() > 0 && text(view, R.id.tv_title).length() > 0
                && ((AdapterView<?>) view.findViewById(R.id.lv)).getAdapter() != null);
        settle(leader);

        // overdue and unhandled, month by month, down to the event search
        view.findViewById(R.id.ll_cqwbj).performClick();
        Intent overdue = nextStarted();
        assertEquals("2", overdue.getStringExtra("number"));
        assertEquals("g-101", overdue.getStringExtra("dealDeptId"));
        String thisMonth = java.time.YearMonth.now().toString();
        assertEquals(java.time.YearMonth.now().minusMonths(11).toString().replace("-", "年") + "月至"
                + thisMonth.replace("-", "年") + "月", overdue.getStringExtra("time"));
        LeaderEventStatisticsDetailActivity months = open(LeaderEventStatisticsDetailActivity.class, overdue);
        AbsListView monthList = (AbsListView) months.findViewById(R.id.lv);
        waitUntil("the months", () -> monthList.getAdapter() != null);
        settle(months);
        assertEquals("超期未处置", ((TextView) months.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(thisMonth + " 1", rows(monthList).get(11));
        monthList.performItemClick(monthList.getChildAt(11), 11, 11);
        Intent search = nextStarted();
        assertEquals(EventSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("2", search.getStringExtra("passCqState"));
        assertEquals(thisMonth + "-01", search.getStringExtra("startTime"));
        assertEquals(java.time.YearMonth.now().atEndOfMonth().toString(), search.getStringExtra("endTime"));

        // the reminder lists the departments, each down to its overdue events
        view.findViewById(R.id.tv_title).performClick();
        LeaderEventStatisticsDetailActivity reminder = open(LeaderEventStatisticsDetailActivity.class, nextStarted());
        AbsListView deptList = (AbsListView) reminder.findViewById(R.id.lv);
        assertEquals(Arrays.asList("城东街道第一网格 1"), rows(deptList));
        deptList.performItemClick(deptList.getChildAt(0), 0, 0);
        LeaderPushMessageDetailActivity late = open(LeaderPushMessageDetailActivity.class, nextStarted());
        waitUntil("the overdue events", () -> text(late.getWindow().getDecorView(), R.id.numHint).endsWith("1条"));
        assertEquals("共有城东街道第一网格信息1条", text(late.getWindow().getDecorView(), R.id.numHint));
        assertEquals("g-101", server.lastCall("/zhzlApp/event/v2/eventJd/sjcxByLeaderDept").params.get("deptId"));
        settle(late);
        AbsListView lateList = late.getListView();
        lateList.performItemClick(lateList.getChildAt(1), 1, 1);
        Intent todo = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("ev-4", todo.getStringExtra("id"));

        // the type table by department, and the total row's months
        ((ViewGroup) view.findViewById(R.id.segment)).getChildAt(1).performClick();
        waitUntil("the departments", () -> "2".equals(server.lastCall("/zhzlApp/event/v2/eventJd/tjByType").params.get("number"))
                && rows((AbsListView) view.findViewById(R.id.lv)).contains("城东街道第一网格 3 1 1 0"));
        AbsListView types = (AbsListView) view.findViewById(R.id.lv);
        settle(leader);
        types.performItemClick(types.getChildAt(1), 1, 1);
        Intent grid = nextStarted();
        assertEquals("g-101", grid.getStringExtra("keyWord"));
        LeaderEventStatisticsDetailActivity gridMonths = open(LeaderEventStatisticsDetailActivity.class, grid);
        AbsListView gridList = (AbsListView) gridMonths.findViewById(R.id.lv);
        waitUntil("the grid's months", () -> gridList.getAdapter() != null);
        settle(gridMonths);
        assertEquals(thisMonth + " 3 1 1 0", rows(gridList).get(11));

        // 事件日报: new and handled events of the week and the months
        view.findViewById(R.id.ll_event_letters).performClick();
        LeaderEventLettersActivity letters = open(LeaderEventLettersActivity.class, nextStarted());
        AbsListView typeList = (AbsListView) letters.findViewById(R.id.lv_type);
        waitUntil("the trend", () -> typeList.getAdapter() != null);
        settle(letters);
        assertEquals("合计", rows(typeList).get(0).split(" ")[0]);
        typeList.getChildAt(1).findViewById(R.id.tv_czz).performClick();
        Intent todayOfType = nextStarted();
        assertEquals("1001", todayOfType.getStringExtra("eventType"));
        assertEquals(java.time.LocalDate.now().toString(), todayOfType.getStringExtra("startTime"));
        assertEquals("g-101", todayOfType.getStringExtra("dealDeptId"));
        // ev-3 was handled on its last reply's day, as the seeds moved
        String handled = moved("2026-12-11").startsWith(thisMonth) ? " 1" : " 0";
        assertEquals(thisMonth + " 4" + handled, rows((AbsListView) letters.findViewById(R.id.lv_month)).get(1));
    }

    // ---- helpers ----

    /** ev-4's limit at the start of its day (not 09:30), so that it is three days late at any hour of today. */
    @SuppressWarnings("unchecked")
    private void overdueSinceMidnight() {
        ((Map<String, Object>) server.store.find("events", "id", "ev-4").get("czsxObj")).put("cqDate", moved("2026-12-13 00:00:00"));
    }

    /** The seed events (reported over the last days before today) reported today, so that this month's counts hold all of them on any date. */
    private void eventsReportedToday() {
        for (Map<String, Object> event : server.store.all("events")) {
            event.put("startDate", java.time.LocalDate.now() + String.valueOf(event.get("startDate")).substring(10));
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private String token(String userId) {
        return String.valueOf(server.store.find("sessions", "userId", userId).get("token"));
    }

    /** The texts a view draws, joined by spaces. */
    private static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return String.join(" ", texts).trim().replaceAll("\\s+", " ");
    }

    /** The texts of each row of a list or grid, joined by spaces. */
    private static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the area picker of the label and picks a top-level area. */
    private static void pickArea(Activity activity, View label, String area) {
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.listView);
        waitUntil("the areas", () -> {
            picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 720, 2000);
            return rows((AbsListView) list).contains(area);
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (area.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        picker.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBrowser(String title, String url, String bridge) {
        Intent started = nextStarted();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(title, started.getStringExtra("title"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(url, LoadsShadow.URLS.get(LoadsShadow.URLS.size() - 1));
        WebView web = webView(browser.getWindow().getDecorView());
        assertNotNull(shadowOf(web).getJavascriptInterface(bridge));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static WebResourceRequest request(String url) {
        Map<String, String> headers = new HashMap<>();
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
