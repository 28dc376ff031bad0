package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.base.BaseListFragment;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.activity.MainActivity;
import com.elrerel.grid.activity.MessageNoticeActivity;
import com.elrerel.grid.activity.MessageSearchActivity;
import com.elrerel.grid.activity.MyExpActivity;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.activity.MyWorkActivity;
import com.elrerel.grid.activity.MyWorkDetailActivity;
import com.elrerel.grid.activity.MyWorkWriteActivity;
import com.elrerel.grid.activity.NoticeDetailActivity;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.activity.WorkExpDetailActivity;
import com.elrerel.grid.activity.WriteWorkExpActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.fragment.ExpDetailFragment;
import com.elrerel.grid.fragment.HtmlEditorFragment;
import com.elrerel.grid.fragment.MainTabFragment;
import com.elrerel.grid.fragment.MessageFragment;
import com.elrerel.grid.fragment.NoticeFragment;
import com.elrerel.grid.fragment.RankingFragment;
import com.elrerel.grid.fragment.WorkListFragment;
import com.elrerel.grid.presenter.activity.MyExpDetailActivityPresenter;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuLayout;
import com.elrerel.grid.webview.ExportActivity;
import com.solrozo.webview.BrowserActivity;
import com.zhy.http.okhttp.ChangeIpInterceptor;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeContentJobsTest extends ServerCase {

    @Test
    public void j13ProjectEntriesAndSmartPartyOpenTheirPages() {
        MainActivity main = openHome().get();
        assertEquals(Arrays.asList("待办事件", "项目上报", "项目审核", "数据采集", "人员走访", "日常检查", "工作日志"), texts(main, R.id.recycler));
        String token = BaseApp.getInstance().getToken();

        quickEntry(main, "项目上报").performClick();
        Intent report = nextStarted();
        assertEquals(ExportActivity.class.getName(), report.getComponent().getClassName());
        String reportUrl = "https://grid-app.example/portal/zhzw.html?type=1&CIGToken=" + token + "#/xmgl";
        assertEquals(reportUrl, report.getStringExtra("url"));
        ExportActivity page = Robolectric.buildActivity(ExportActivity.class, report).setup().get();
        assertEquals("项目上报", page.getCenterTextView().getText().toString());
        assertEquals(reportUrl, shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        quickEntry(main, "项目审核").performClick();
        assertEquals("https://grid-app.example/portal/zhzw.html?type=2&CIGToken=" + token + "#/xmgl", nextStarted().getStringExtra("url"));

        waitUntil("the config", () -> main.getConfig() != null);
        selectTab(main, "智慧党建");
        Intent party = nextStarted();
        assertEquals(BrowserActivity.class.getName(), party.getComponent().getClassName());
        assertEquals("智慧党建", party.getStringExtra("title"));
        assertEquals("https://portal.example/portal/zhzw.html#/dj", party.getStringExtra("url"));
    }

    @Test
    public void j13SmartPartyWithoutConfiguredPageAsksForConfigAndComesBack() {
        server.store.all("config").get(0).put("moduleData", new HashMap<String, Object>());
        ActivityController<MainActivity> home = openHome();
        MainActivity main = home.get();
        waitUntil("the config", () -> main.getConfig() != null);
        int configCalls = calls("/zhzlApp/index/config");
        selectTab(main, "工作动态");
        selectTab(main, "智慧党建");
        waitUntil("the config asked again", () -> calls("/zhzlApp/index/config") == configCalls + 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // back on the home screen the tab before 智慧党建 is selected again
        home.pause().resume();
        TabLayout tabLayout = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals("工作动态", tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
    }

    @Test
    public void j14ReadNotice() {
        server.store.find("portals", "id", "n-2").remove("infoSource");
        MainActivity main = openHome().get();
        selectTab(main, "通知公告");
        NoticeFragment notices = (NoticeFragment) homeChild(main, NoticeFragment.class.getName());
        ListView list = notices.getListView3();
        waitUntil("the notices", () -> texts(main, list).containsAll(Arrays.asList(
                "关于开展冬季消防安全大排查的通知", "城东街道综治办", moved("2026-12-10"), "关于做好元旦期间矛盾纠纷排查化解工作的通知")));
        assertEquals("10", server.lastCall("/zhzlApp/portal/portal/queryList").params.get("infoType"));
        // the notice without a source, shown in the row that held one, hides it
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.GONE, reused.findViewById(R.id.tv_name).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        waitUntil("the notice", () -> "关于开展冬季消防安全大排查的通知".equals(text(detail, R.id.title)));
        assertEquals("GET", server.lastCall("/zhzlApp/portal/portal/getMsgDetails").method);
        assertEquals("城东街道综治办", text(detail, R.id.name));
        assertEquals(moved("2026-12-10 09:00:00"), text(detail, R.id.time));
        assertTrue(text(detail, R.id.content).contains("请于12月20日前完成辖区沿街商铺"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.attr).getVisibility());
        assertEquals(Arrays.asList("消防安全排查表.docx"), texts(detail, detail.findViewById(R.id.listView)));
    }

    @Test
    public void j14NoticeDateFallbackAndMissingNotice() {
        logIn("zhangwei", "Grid@2026");
        // the county date is shown when there is one; no attachments hide their block
        NoticeDetailActivity county = openNotice("n-2");
        waitUntil("the notice", () -> "关于做好元旦期间矛盾纠纷排查化解工作的通知".equals(text(county, R.id.title)));
        assertEquals(moved("2026-12-05 15:30:00"), text(county, R.id.time));
        assertEquals(View.GONE, county.findViewById(R.id.attr).getVisibility());
        assertEquals(View.GONE, county.findViewById(R.id.listView).getVisibility());

        // a notice the server no longer has leaves the screen empty
        NoticeDetailActivity gone = openNotice("n-9");
        waitUntil("the answer", () -> server.lastCall("/zhzlApp/portal/portal/getMsgDetails").params.get("id").equals("n-9"));
        settle(gone);
        assertEquals("", text(gone, R.id.title));
    }

    @Test
    public void j15BrowseSearchAndPostWorkDynamics() {
        MainActivity main = openHome().get();
        selectTab(main, "工作动态");
        WorkListFragment dynamics = (WorkListFragment) homeChild(main, WorkListFragment.class.getName());
        ListView list = dynamics.getListView();
        waitUntil("the dynamics", () -> texts(main, list).containsAll(Arrays.asList(
                "城东第一网格开展独居老人走访", "城西第二网格组织防汛应急演练", "王芳", "城西街道第二网格")));
        assertFalse(texts(main, list).contains("走访中化解邻里纠纷的三点体会"));

        type(main, R.id.work_exp_search, "防汛");
        waitUntil("the search", () -> texts(main, list).contains("城西第二网格组织防汛应急演练")
                && !texts(main, list).contains("城东第一网格开展独居老人走访"));
        assertEquals("2", server.lastCall("/zhzlApp/portal/portal/queryList").params.get("infoType"));
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent open = nextStarted();
        assertEquals("w-3", open.getStringExtra("id"));
        WorkExpDetailActivity detail = Robolectric.buildActivity(WorkExpDetailActivity.class, open).setup().get();
        waitUntil("the post", () -> "城西第二网格组织防汛应急演练".equals(text(detail, R.id.title)));
        assertEquals("工作动态详情", detail.getCenterTextView().getText().toString());
        assertEquals("城西街道第二网格", text(detail, R.id.GridName));
        assertEquals("王芳", text(detail, R.id.UserName));
        assertEquals(moved("2026-12-08 14:00:00"), text(detail, R.id.senderTime));

        assertEquals("写动态", text(main, R.id.work_exp_searchBtn));
        click(main, R.id.work_exp_searchBtn);
        Intent write = nextStarted();
        assertFalse(write.getBooleanExtra("isExp", false));
        WriteWorkExpActivity writer = Robolectric.buildActivity(WriteWorkExpActivity.class, write).setup().get();
        assertEquals("新增工作动态", writer.getCenterTextView().getText().toString());
        type(writer, R.id.work_exp_title, "城东第一网格开展反诈宣传");
        type(writer, R.id.work_exo_content, "在幸福小区发放反诈宣传单200份");
        submitWith(writer, 1);
        assertEquals("提交成功", waitForToast());
        assertTrue(writer.isFinishing());
        Map<String, Object> post = server.store.find("portals", "title", "城东第一网格开展反诈宣传");
        assertEquals("2", post.get("infoType"));
        assertEquals("1", post.get("isXj"));
        assertNull(post.get("isXz"));
        assertEquals("0", post.get("isDraft"));
        assertEquals("张伟", post.get("infoSource"));
        assertEquals("zhangwei", post.get("userId"));
    }

    @Test
    public void j15ExperienceTabAndWritingRules() {
        MainActivity main = openHome().get();
        selectTab(main, "经验交流");
        WorkListFragment exps = (WorkListFragment) homeChild(main, WorkListFragment.class.getName() + "exp");
        waitUntil("the experiences", () -> texts(main, exps.getListView()).containsAll(Arrays.asList(
                "走访中化解邻里纠纷的三点体会", "发布人：", "张伟", "出租房屋信息采集的几点做法")));
        assertEquals("9", server.lastCall("/zhzlApp/portal/portal/queryList").params.get("infoType"));

        assertEquals("写经验", text(main, R.id.work_exp_searchBtn));
        click(main, R.id.work_exp_searchBtn);
        Intent write = nextStarted();
        assertTrue(write.getBooleanExtra("isExp", false));
        WriteWorkExpActivity writer = Robolectric.buildActivity(WriteWorkExpActivity.class, write).setup().get();
        assertEquals("新增经验交流", writer.getCenterTextView().getText().toString());

        // a title is cut at 40 characters, the content at 500
        char[] longTitle = new char[45];
        Arrays.fill(longTitle, '题');
        type(writer, R.id.work_exp_title, new String(longTitle));
        assertEquals(40, text(writer, R.id.work_exp_title).length());
        assertEquals("标题最多可输入40个字", ShadowToast.getTextOfLatestToast());
        char[] longContent = new char[510];
        Arrays.fill(longContent, '文');
        type(writer, R.id.work_exo_content, new String(longContent));
        assertEquals(500, text(writer, R.id.work_exo_content).length());

        // the preselected choice reports to the town
        type(writer, R.id.work_exp_title, "网格议事会的组织方法");
        type(writer, R.id.work_exo_content, "每月召开一次，居民代表轮流参加");
        submitWith(writer, -1);
        waitUntil("the post", () -> server.store.find("portals", "title", "网格议事会的组织方法") != null);
        Map<String, Object> post = server.store.find("portals", "title", "网格议事会的组织方法");
        assertEquals("9", post.get("infoType"));
        assertEquals("1", post.get("isXz"));
        assertNull(post.get("isXj"));

        // with the server out of reach the screen stays open with what was typed
        WriteWorkExpActivity offline = Robolectric.buildActivity(WriteWorkExpActivity.class, write).setup().get();
        type(offline, R.id.work_exp_title, "冬季供暖走访记录");
        ChangeIpInterceptor.ip = "127.0.0.1:1";
        submitWith(offline, -1);
        waitUntil("the error", () -> "上传错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
        assertEquals("冬季供暖走访记录", text(offline, R.id.work_exp_title));
    }

    @Test
    public void j16ViewAndEditMyRejectedWork() {
        MainActivity main = openHome().get();
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.myjob).performClick();
        Intent open = nextStarted();
        assertEquals(MyWorkActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MyWorkActivity> myWork = Robolectric.buildActivity(MyWorkActivity.class, open).setup();
        BaseListFragment<?, ?> mine = (BaseListFragment<?, ?>) myWork.get().getSupportFragmentManager().findFragmentByTag("MyWorkFragment");
        ListView list = mine.getListView3();
        waitUntil("my posts", () -> texts(myWork.get(), list).containsAll(Arrays.asList(
                "城东第一网格开展独居老人走访", "城东第一网格清理楼道堆积物", moved("2026-12-14 16:05:00"))));
        assertFalse(texts(myWork.get(), list).contains("城西第二网格组织防汛应急演练"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detailIntent = nextStarted();
        assertEquals("2", detailIntent.getStringExtra("status"));
        assertEquals("请补充整改后照片", detailIntent.getStringExtra("word"));
        MyWorkDetailActivity detail = Robolectric.buildActivity(MyWorkDetailActivity.class, detailIntent).setup().get();
        waitUntil("the post", () -> "城东第一网格清理楼道堆积物".equals(text(detail, R.id.title)));
        assertEquals("张伟", text(detail, R.id.text));
        assertEquals(moved("2026-12-14 16:05:00"), text(detail, R.id.senderTime));
        assertEquals(View.VISIBLE, detail.getRightButton1().getVisibility());

        detail.getRightButton1().performClick();
        Intent editIntent = nextStarted();
        assertEquals(MyWorkWriteActivity.class.getName(), editIntent.getComponent().getClassName());
        MyWorkWriteActivity editor = Robolectric.buildActivity(MyWorkWriteActivity.class, editIntent).setup().get();
        assertEquals("城东第一网格清理楼道堆积物", text(editor, R.id.titleInput));
        type(editor, R.id.titleInput, "城东第一网格清理楼道堆积物（已整改）");
        operate(editor.getRightButton1(), "上报乡镇");
        assertEquals("上报成功", waitForToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        Map<String, Object> update = server.lastCall("/zhzlApp/portal/portal/updateSubmit").params;
        assertEquals("w-2", update.get("id"));
        assertEquals("1", update.get("isXz"));
        assertEquals("{\"add\":[],\"del\":[]}", update.get("submitFiles"));
        Map<String, Object> post = server.store.find("portals", "id", "w-2");
        assertEquals("城东第一网格清理楼道堆积物（已整改）", post.get("title"));
        assertNull(post.get("xzCheckState"));

        // the detail screen closes with the editor; the list shows the post waiting for review
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        assertTrue(detail.isFinishing());
        myWork.pause().resume();
        waitUntil("the edited post", () -> texts(myWork.get(), list).contains("城东第一网格清理楼道堆积物（已整改）"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("0", nextStarted().getStringExtra("status"));
    }

    @Test
    public void j16EditNeedsOneToThreePicturesAndApprovedPostsStayLocked() {
        openHome();
        // an approved post opens without 编辑
        MyWorkDetailActivity approved = openMyWork("w-1", "0", "内容详实");
        waitUntil("the post", () -> "城东第一网格开展独居老人走访".equals(text(approved, R.id.title)));
        assertEquals(View.GONE, approved.getRightButton1().getVisibility());

        // a post without pictures cannot be sent again until one is added
        server.store.find("portals", "id", "w-2").put("files", new ArrayList<Object>());
        MyWorkWriteActivity bare = openEditor();
        operate(bare.getRightButton1(), "上报县级");
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/portal/portal/updateSubmit"));

        // nor with more than three
        List<Object> pictures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> picture = new HashMap<>();
            picture.put("id", "f-3" + i);
            picture.put("category", "图片");
            picture.put("fileName", "zhenggai" + i + ".jpg");
            picture.put("visitPath", "files/f-3" + i + "/zhenggai" + i + ".jpg");
            picture.put("thumbnail", new HashMap<>(picture));
            pictures.add(picture);
        }
        server.store.find("portals", "id", "w-2").put("files", pictures);
        MyWorkWriteActivity crowded = openEditor();
        operate(crowded.getRightButton1(), "上报县级");
        assertEquals("最多上传3张图片", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/portal/portal/updateSubmit"));
    }

    @Test
    public void j16ReadEditAndDeleteMyExperience() throws IOException {
        // the township sent e-1 back: it can be edited again, its picture kept
        Map<String, Object> post = server.store.find("portals", "id", "e-1");
        post.put("xzCheckState", "2");
        post.put("xzCheckIdea", "请补充调解经过");
        post.put("files", server.store.find("portals", "id", "w-2").get("files"));
        MainActivity main = openHome().get();
        bottomTab(main, 4).performClick();
        settle(main);
        main.findViewById(R.id.myexp).performClick();
        Intent open = nextStarted();
        assertEquals(MyExpActivity.class.getName(), open.getComponent().getClassName());
        MyExpActivity myExp = Robolectric.buildActivity(MyExpActivity.class, open).setup().get();
        BaseListFragment<?, ?> mine = (BaseListFragment<?, ?>) findFragment(myExp, BaseListFragment.class);
        ListView list = mine.getListView();
        waitUntil("my experience", () -> texts(myExp, list).contains("走访中化解邻里纠纷的三点体会"));
        assertFalse(texts(myExp, list).contains("出租房屋信息采集的几点做法"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detailIntent = nextStarted();
        assertEquals("e-1", detailIntent.getStringExtra("id"));
        assertEquals("2", detailIntent.getStringExtra("status"));
        MyExpDetailActivity detail = Robolectric.buildActivity(MyExpDetailActivity.class, detailIntent).setup().get();

        // the detail page, once loaded, is given the post and its attachments
        WebView page = loadedPage(detail, ExpDetailFragment.class, "indexed.html");
        waitUntil("the post", () -> "走访中化解邻里纠纷的三点体会".equals(text(detail, R.id.title)));
        assertEquals("javascript:innerAll('<p>一是先听后说，二是找准症结，三是借助调解员力量。</p>','loudao.jpg,')",
                shadowOf(page).getLastLoadedUrl());

        // 编辑 opens the editor page with its add-picture button, then the post
        detail.getRightButton1().performClick();
        idle();
        WebView editor = loadedPage(detail, HtmlEditorFragment.class, "updated.html");
        assertEquals("javascript:innerImg('file:///android_asset/editor_add.png')", shadowOf(editor).getLastLoadedUrl());
        detail.getAssets().open("editor_add.png").close();
        waitUntil("the post in the editor", () -> shadowOf(editor).getLastLoadedUrl().startsWith("javascript:innerAll("));
        assertTrue(shadowOf(editor).getLastLoadedUrl().endsWith("','loudao.jpg,')"));

        // a link in the post opens in the browser, and the editor stays on its page
        String shown = shadowOf(editor).getLastLoadedUrl();
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "https://news.example/a.html");
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/a.html", link.getDataString());
        assertEquals(shown, shadowOf(editor).getLastLoadedUrl());

        // an attachment downloaded before opens from the download folder, with no second download
        File saved = new File(Environment.getExternalStorageDirectory(), "zhichengDownload/loudao.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        ((HtmlEditorFragment.JsBridge) shadowOf(editor).getJavascriptInterface("jsBridge")).openFile("loudao.jpg");
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.elrerel.grid.fileprovider", saved), nextStarted().getData());

        // 发送 → 上报县级 asks the page for its text, which it hands back to the editor's bridge
        operate(detail.getRightButton2(), "上报县级");
        assertEquals("javascript:submitData()", shadowOf(editor).getLastLoadedUrl());
        String content = "<p>一是先听后说，二是找准症结，三是借助调解员力量。</p><p>附调解经过。</p>";
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "js://editor?action=submitData&title="
                + Uri.encode("走访中化解邻里纠纷的三点体会（补充）") + "&content=" + Uri.encode(content));
        assertEquals("上报成功", waitForToast());
        assertTrue(detail.isFinishing());
        assertEquals("1", server.lastCall("/zhzlApp/portal/portal/updateSubmit").params.get("isXj"));
        assertEquals("走访中化解邻里纠纷的三点体会（补充）", post.get("title"));
        assertEquals(content, post.get("content"));

        // no header button says 删除 in this snapshot: the presenter's delete is what it would call
        MyExpDetailActivity reopened = Robolectric.buildActivity(MyExpDetailActivity.class, detailIntent).setup().get();
        ((MyExpDetailActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(reopened)).deleteExperience();
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reopened.isFinishing());
        assertNull(server.store.find("portals", "id", "e-1"));

        // deleting it again is refused with the server's message and the screen stays
        MyExpDetailActivity again = Robolectric.buildActivity(MyExpDetailActivity.class, detailIntent).setup().get();
        ((MyExpDetailActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(again)).deleteExperience();
        waitUntil("the refusal", () -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void j17ReadSearchMarkAndDeleteMessages() {
        MainActivity main = openHome().get();
        bottomTab(main, 1).performClick();
        settle(main);
        MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
        ListView groups = (ListView) messages.getView().findViewById(R.id.listView);
        waitUntil("the groups", () -> texts(main, groups).size() > 0);
        assertEquals(Arrays.asList(
                "巡场检查", "东方便利店垃圾分类复查已指派给您", moved("2026-12-20 08:30:00"), "0",
                "事件提醒", "城东路12号路灯损坏，请及时处理", moved("2026-12-15 09:12:00"), "1",
                "通知公告", "关于开展冬季消防安全大排查的通知", moved("2026-12-10 09:05:00"), "1",
                "部门动态", "城西第二网格组织防汛应急演练", moved("2026-12-08 14:05:00"), "0",
                "工作消息", "11月工作日志已汇总", moved("2026-12-01 10:00:00"), "0"), texts(main, groups));

        groups.performItemClick(groups.getChildAt(2), 2, 2);
        Intent open = nextStarted();
        assertEquals(MessageNoticeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("announcement", open.getStringExtra("bType"));
        MessageNoticeActivity notices = Robolectric.buildActivity(MessageNoticeActivity.class, open).setup().get();
        ListView list = notices.getListView();
        waitUntil("the notice messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        settle(notices);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_red_dot).getVisibility());

        // reading one marks it read and opens the notice
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent notice = nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n-1", notice.getStringExtra("id"));
        assertTrue(notice.getBooleanExtra("isMessage", false));
        waitUntil("m-2 read", () -> read("m-2"));
        settle(notices);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility());

        // a keyword narrows the list
        TextView search = (TextView) notices.findViewById(R.id.mClearEditText);
        search.setText("元旦");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the search", () -> list.getAdapter().getCount() == 1);
        assertEquals("元旦", server.lastCall("/zhzlApp/message/listByKeyword").params.get("keyword"));
        // (meanwhile another notice message arrives unread)
        server.store.find("messages", "id", "m-4").put("read", 0);
        server.store.find("messages", "id", "m-4").put("readTime", "");
        search.setText("");
        waitUntil("the whole list", () -> list.getAdapter().getCount() == 2 && redDot(notices, list, 1) == View.VISIBLE);

        // 全部已读 marks this type only
        notices.getRightButton1().performClick();
        waitUntil("all read", () -> read("m-4") && redDot(notices, list, 1) == View.GONE);
        assertEquals("announcement", server.lastCall("/zhzlApp/message/allMarkAsRead").params.get("bType"));
        assertFalse(read("m-1"));

        // the row's swipe menu deletes it after confirming
        settle(notices);
        swipeOpen(list, 1);
        ((SwipeMenuLayout) list.getChildAt(1)).getMenuView().getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(server.store.find("messages", "id", "m-4"));
    }

    @Test
    public void j17GroupRulesSearchBoxAndReadAll() {
        for (int i = 0; i < 100; i++) {
            server.store.insert("messages", message("check", "幸福小区消防通道检查待整改", moved("2026-12-21 08:00:00")));
        }
        server.store.insert("messages", message("vote", "网格员评议投票", moved("2026-12-17 08:00:00")));
        server.store.insert("messages", message("workCountWarn", "本周走访量低于计划", moved("2026-12-13 08:00:00")));
        MainActivity main = openHome().get();
        bottomTab(main, 1).performClick();
        settle(main);
        MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
        ListView groups = (ListView) messages.getView().findViewById(R.id.listView);
        waitUntil("the groups", () -> groups.getAdapter().getCount() == 6);
        List<String> shown = texts(main, groups);
        assertEquals(Arrays.asList("巡场检查", "幸福小区消防通道检查待整改", moved("2026-12-21 08:00:00"), "99+"), shown.subList(0, 4));
        assertFalse(shown.contains("网格员评议投票"));

        // 智能提醒 switches to the statistics tab
        assertEquals("智能提醒", shown.get(8));
        groups.performItemClick(groups.getChildAt(2), 2, 2);
        assertEquals(3, ((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bottomTab(main, 1).performClick();
        settle(main);

        // the search box wants a keyword
        TextView search = (TextView) messages.getView().findViewById(R.id.mClearEditText);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        search.setText("路灯");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent found = nextStarted();
        assertEquals(MessageSearchActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("路灯", found.getStringExtra("keyWords"));
        assertEquals("", search.getText().toString());

        // the toolbar's 全部已读 marks every message read, empties the badges and hides the unread count
        View badge = bottomBadge(main, 1);
        waitUntil("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        main.getRightButton1().performClick();
        waitUntil("all read", () -> server.store.all("messages").stream().allMatch(m -> ((Number) m.get("read")).intValue() == 1));
        assertFalse(server.lastCall("/zhzlApp/message/allMarkAsRead").params.containsKey("bType"));
        waitUntil("the empty badges", () -> texts(main, groups).containsAll(Arrays.asList("巡场检查", "0")) && !texts(main, groups).contains("99+"));
        waitUntil("the badge to hide", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void j18PushOpensItsTargetAndAliasIsRegistered() {
        Intent start = logIn("zhangwei", "Grid@2026");
        Intent alias = nextService(PushControlService.class);
        assertEquals("zhangwei", alias.getStringExtra("userId"));
        Robolectric.buildService(PushControlService.class, alias).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zhangwei", JPushInterface.alias);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, start).setup();
        // the user opens the notification: the push service's broadcast reaches the app's receiver
        home.get().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_FIELDS, "{\"type\":\"announcement\",\"bId\":\"n-1\",\"id\":\"m-2\"}"));
        Intent pushed = nextStarted();
        assertEquals(MainActivity.class.getName(), pushed.getComponent().getClassName());
        home.newIntent(pushed);
        Intent open = nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n-1", open.getStringExtra("id"));
        assertTrue(open.getBooleanExtra("isMessage", false));
        assertEquals(1, ((BottomNavigationBar) home.get().findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition());
        waitUntil("m-2 read", () -> read("m-2"));
    }

    @Test
    public void j18PushTypesAndUpdateBroadcast() {
        ActivityController<MainActivity> home = openHome();
        MainActivity main = home.get();
        home.newIntent(push("event-todo", "ev-1", "m-1"));
        Intent todo = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("ev-1", todo.getStringExtra("id"));

        home.newIntent(push("workexperience", "e-2", ""));
        Intent exp = nextStarted();
        assertEquals(WorkExpDetailActivity.class.getName(), exp.getComponent().getClassName());
        assertTrue(exp.getBooleanExtra("isExp", false));

        home.newIntent(push("workCountWarn", "", ""));
        settle(main);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Fragment ranking = main.getSupportFragmentManager().findFragmentByTag(RankingFragment.class.getName());
        assertTrue(ranking != null && !ranking.isHidden());

        // without the push flag nothing opens and nothing is marked
        int marks = calls("/zhzlApp/message/markAsRead");
        home.newIntent(new Intent(main, MainActivity.class).putExtra("type", "announcement").putExtra("bId", "n-1").putExtra("id", "m-2"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(marks, calls("/zhzlApp/message/markAsRead"));

        // a message that arrives refreshes the unread count (through com.elrerel.grid.push.update)
        server.store.insert("messages", message("announcement", "关于开展垃圾分类入户宣传的通知", "2026-12-16 09:00:00"));
        int counts = calls("/zhzlApp/message/unReadCount");
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the unread count", () -> calls("/zhzlApp/message/unReadCount") == counts + 1);
    }

    // ---- helpers ----

    private ActivityController<MainActivity> openHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "Grid@2026")).setup();
        settle(home.get());
        return home;
    }

    private static Map<String, Object> message(String type, String content, String time) {
        Map<String, Object> message = new HashMap<>();
        message.put("userId", "zhangwei");
        message.put("read", 0);
        message.put("readTime", "");
        message.put("bType", type);
        message.put("bId", "");
        message.put("title", content);
        message.put("content", content);
        message.put("sendTime", time);
        return message;
    }

    private static Intent push(String type, String bId, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push", true).putExtra("type", type).putExtra("bId", bId).putExtra("id", id);
    }

    private static int redDot(Activity activity, ListView list, int row) {
        settle(activity);
        return list.getChildAt(row).findViewById(R.id.iv_red_dot).getVisibility();
    }

    private boolean read(String message) {
        return ((Number) server.store.find("messages", "id", message).get("read")).intValue() == 1;
    }

    private int calls(String path) {
        int n = 0;
        synchronized (server.calls) {
            for (gridserver.GridServer.Call call : server.calls) {
                n += call.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    private static Intent nextService(Class<?> service) {
        Intent found;
        while ((found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (found.getComponent() != null && found.getComponent().getClassName().equals(service.getName())) {
                return found;
            }
        }
        throw new AssertionError("no " + service.getSimpleName() + " started");
    }

    private static NoticeDetailActivity openNotice(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
    }

    /** The detail screen as MyWorkFragment starts it for a row. */
    private static MyWorkDetailActivity openMyWork(String id, String status, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWorkDetailActivity.class)
                .putExtra("id", id).putExtra("status", status).putExtra("word", word);
        return Robolectric.buildActivity(MyWorkDetailActivity.class, intent).setup().get();
    }

    /** Opens w-2 (rejected) and its editor through 编辑. */
    private MyWorkWriteActivity openEditor() {
        MyWorkDetailActivity detail = openMyWork("w-2", "2", "请补充整改后照片");
        waitUntil("the post", () -> "城东第一网格清理楼道堆积物".equals(text(detail, R.id.title)));
        detail.getRightButton1().performClick();
        return Robolectric.buildActivity(MyWorkWriteActivity.class, nextStarted()).setup().get();
    }

    /** Picks an entry of the report-level menu the editor's header button opens. */
    private static void operate(Button menuButton, String entry) {
        menuButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        int position = entry.equals("上报县级") ? 0 : 1;
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 提交, then the report type (index, or -1 to keep the preselected one), then 确定. */
    private static void submitWith(WriteWorkExpActivity writer, int choice) {
        writer.getRightButton1().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (choice >= 0) {
            dialog.getListView().performItemClick(null, choice, choice);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    private static void selectTab(MainActivity main, String title) {
        TabLayout tabLayout = (TabLayout) main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (title.contentEquals(tabLayout.getTabAt(i).getText())) {
                tabLayout.getTabAt(i).select();
                settle(main);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The page of the screen's fragment of that type, shipped with the app and loaded; Robolectric's
     *  WebView runs no page, so the test tells the fragment it has finished loading. */
    private static WebView loadedPage(BaseActivity activity, Class<?> type, String asset) throws IOException {
        WebView page = find(findFragment(activity, type).getView(), WebView.class);
        assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function innerAll("));
        }
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    private static Fragment homeChild(MainActivity main, String tag) {
        MainTabFragment home = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.class.getName());
        return home.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment findFragment(BaseActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> texts(Activity activity, int id) {
        return texts(activity, activity.findViewById(id));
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
