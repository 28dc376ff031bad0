package com.elrerel.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.elrerel.grid.activity.AddMainPeopleDataActivity;
import com.elrerel.grid.activity.AddedPeopleActivity;
import com.elrerel.grid.activity.AddOverseasPeopleActivity;
import com.elrerel.grid.activity.DataActivity;
import com.elrerel.grid.activity.DataGetActivity;
import com.elrerel.grid.activity.DataPeopleActivity;
import com.elrerel.grid.activity.DataPeopleOutActivity;
import com.elrerel.grid.activity.ModifyMainPeopleDataActivity;
import com.elrerel.grid.activity.PeopleDetailHuActivity;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.activity.PeopleInfoDetailActivity;
import com.elrerel.grid.activity.PeopleManageActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.activity.UnFocusPeopleActivity;
import com.elrerel.grid.fragment.PeopleOutFragment;
import com.elrerel.grid.view.CircleTextImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

public class PopulationJobsTest extends ServerCase {

    @Test
    public void j35BrowsePopulationListsByCategory() {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        assertEquals(Arrays.asList("常住\n人口", "流出\n人口", "户籍\n人口", "流动\n人口", "境外\n人口", "待变更\n人口"), circles(manage, R.id.gv_actual));
        List<String> control = Arrays.asList("刑满\n释放", "社区\n矫正", "精神\n病人", "吸毒\n人员", "艾滋病\n人员", "信访\n人员", "重点青\n少年",
                "邪教\n人员", "传销\n人员", "危险品\n从业人员", "其他\n人员", "寄递业从\n业人员");
        List<String> service = Arrays.asList("残疾\n人员", "困境\n儿童", "老年\n人", "临时\n救助", "低保\n人员", "留守\n人员", "失业\n人员", "育龄\n妇女", "贫困\n人员");
        assertEquals(control, circles(manage, R.id.gv_control));
        assertEquals(service, circles(manage, R.id.gv_service));

        circle(manage, R.id.gv_actual, "户籍\n人口").performClick();
        Intent started = nextStarted();
        assertEquals("户籍\n人口", started.getStringExtra("title"));
        PeopleManageDetailActivity household = open(PeopleManageDetailActivity.class, started);
        waitUntil("the first page of the household rows", () -> rows(household).size() == 10);
        assertEquals("户籍人口信息", household.getCenterTextView().getText().toString());
        assertTrue(rows(household).get(0).toString(), rows(household).get(0).containsAll(Arrays.asList("姓名:李建国", "男", "常住")));
        waitUntil("the statistic", () -> "本网格户籍人口29人".equals(shownText(household, R.id.numHint)));
        // 出生日期 on the household list's filter narrows it to those born then
        openFilter(household);
        pickMovedDate(household, R.id.start, "1965-01-01");
        pickMovedDate(household, R.id.end, "1965-12-31");
        click(household, R.id.done);
        waitUntil("李建国, born in 1965", () -> rows(household).size() == 1 && rows(household).get(0).contains("姓名:李建国"));

        circle(manage, R.id.gv_control, "刑满\n释放").performClick();
        started = nextStarted();
        assertTrue(started.getBooleanExtra("add", false));
        PeopleManageDetailActivity released = open(PeopleManageDetailActivity.class, started);
        waitUntil("the released row", () -> rows(released).size() == 1);
        assertEquals("刑满释放信息", released.getCenterTextView().getText().toString());
        assertTrue(rows(released).get(0).toString(), rows(released).get(0).containsAll(Arrays.asList("姓名:孙志强", "公民身份号码:321088197905120317", "罪名:盗窃罪")));
        assertEquals("本网格共有刑满释放人员1人", shownText(released, R.id.numHint));

        // every other category lists its person
        List<String> persons = Arrays.asList("孙志强", "吴强", "陈晓梅", "刘军", "赵磊", "钱秀兰", "李浩", "孙红", "周鹏", "冯涛", "郑伟", "褚强",
                "赵秀英", "卫小雨", "蒋桂英", "杨丽", "韩建国", "沈小军", "朱明", "秦芳", "许志国");
        for (int i = 1; i < persons.size(); i++) {
            String label = i < control.size() ? control.get(i) : service.get(i - control.size());
            circle(manage, i < control.size() ? R.id.gv_control : R.id.gv_service, label).performClick();
            PeopleManageDetailActivity list = open(PeopleManageDetailActivity.class, nextStarted());
            String name = "姓名:" + persons.get(i);
            waitUntil(label + " lists " + name, () -> !rows(list).isEmpty() && rows(list).get(0).contains(name));
        }

        // a filter pick narrows a category list: 社区矫正 by a part of the name and its 矫正类别
        circle(manage, R.id.gv_control, "社区\n矫正").performClick();
        PeopleManageDetailActivity corrected = open(PeopleManageDetailActivity.class, nextStarted());
        filter(corrected, "吴", 1, "缓刑");
        waitUntil("吴强 on probation", () -> rows(corrected).size() == 1 && rows(corrected).get(0).contains("矫正类别:缓刑"));
        filter(corrected, "吴", 1, "假释");
        waitUntil("nobody on parole", () -> rows(corrected).isEmpty());
        // 贫困人员 by a street (its grids' persons), 老年人 by the dates of the visit
        circle(manage, R.id.gv_service, "贫困\n人员").performClick();
        PeopleManageDetailActivity poor = open(PeopleManageDetailActivity.class, nextStarted());
        for (String street : new String[]{"城西街道", "城东街道"}) {
            openFilter(poor);
            click(poor, R.id.filter_grid);
            pickInTree(street);
            click(poor, R.id.filter_done);
            waitUntil("the poor of " + street, () -> rows(poor).size() == (street.equals("城东街道") ? 1 : 0));
        }
        assertEquals("d-1", server.lastCall("/zhzlApp/realPerson/focusService/poorPerson/getPoorPersonList").params.get("dwdm"));
        circle(manage, R.id.gv_service, "老年\n人").performClick();
        PeopleManageDetailActivity old = open(PeopleManageDetailActivity.class, nextStarted());
        openFilter(old);
        pickMovedDate(old, R.id.tv_visitStartDate, "2026-12-01");
        pickMovedDate(old, R.id.tv_visitEndDate, "2026-12-07");
        click(old, R.id.done);
        waitUntil("nobody visited then", () -> rows(old).isEmpty());
        openFilter(old);
        pickMovedDate(old, R.id.tv_visitEndDate, "2026-12-10");
        click(old, R.id.done);
        waitUntil("蒋桂英, visited then", () -> rows(old).size() == 1);
    }

    @Test
    public void j36OpenPersonFileAndRecordsByYear() {
        PeopleManageDetailActivity list = openList("残疾\n人员");
        waitUntil("the disabled row", () -> rows(list).size() == 1);
        clickRow(list, 0);
        waitUntil("the file", () -> "赵秀英".equals(shownText(list, R.id.headName)));
        assertEquals("残疾人员详情", list.getCenterTextView().getText().toString());
        assertEquals("（女）", shownText(list, R.id.gender));
        assertEquals("p-2", server.lastCall("/zhzlApp/realPerson/focusService/disabledPerson/getDisabledPersonDetail").params.get("id"));
        List<String> file = texts(list.findViewById(R.id.recyclerContent));
        assertTrue(file.toString(), file.containsAll(Arrays.asList("公民身份号码", "321088194802200023", "残疾类别", "肢体残疾", "年度动态")));

        android.widget.GridView kinds = (android.widget.GridView) list.findViewById(R.id.mGridView);
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        waitUntil("the yearly records", () -> rows(list).size() == 3);
        assertEquals("年度动态", list.getCenterTextView().getText().toString());
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("2025", "申领重度残疾人护理补贴")));

        list.findViewById(R.id.iv_time_choice).performClick();
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(years).clickOnItem(Arrays.asList(shadowOf(years).getItems()).indexOf("2024"));
        waitUntil("the records of the picked year", () -> rows(list).size() == 1);
        assertEquals("2024", server.lastCall("/zhzlApp/realPerson/focusService/disabledPerson/getNddtList").params.get("year"));
        assertTrue(rows(list).get(0).contains("更换轮椅一台"));
        // 年度需求's filter: a date range after its only record leaves none
        list.onBackPressed();
        int needs = texts(kinds).indexOf("年度需求");
        kinds.performItemClick(kinds.getChildAt(needs), needs, needs);
        waitUntil("the yearly needs", () -> rows(list).size() == 1);
        openFilter(list);
        pickMovedDate(list, R.id.start, "2026-04-01");
        pickMovedDate(list, R.id.end, "2026-12-31");
        click(list, R.id.done);
        waitUntil("no need after March", () -> rows(list).isEmpty());

        // a resident's file offers his household: its data and its members
        PeopleManageDetailActivity residents = openList("户籍\n人口");
        waitUntil("the residents", () -> !rows(residents).isEmpty());
        clickRow(residents, 0);
        waitUntil("his file", () -> "李建国".equals(shownText(residents, R.id.headName)));
        GridView entries = (GridView) residents.findViewById(R.id.mGridView);
        int household = texts(entries).indexOf("户籍关系");
        entries.performItemClick(entries.getChildAt(household), household, household);
        Intent started = nextStarted();
        assertEquals("p-1", started.getStringExtra("id"));
        PeopleDetailHuActivity hu = open(PeopleDetailHuActivity.class, started);
        waitUntil("the household", () -> text(hu, R.id.family_info).contains("户号：320102000123"));
        waitUntil("its members", () -> rows(topList(hu)).size() == 3);
        assertTrue(rows(topList(hu)).toString(), rows(topList(hu)).get(1).containsAll(Arrays.asList("孙子", "李浩")));
    }

    @Test
    public void j36HouseholdOfAFileOpenedFromAPlace() {
        // a place screen opens a person's file in PeopleInfoDetailActivity, outside the population lists
        logIn("zhangwei", "Grid@2026");
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), PeopleInfoDetailActivity.class)
                .putExtra("id", "p-1").putExtra("title", "户籍人口");
        PeopleInfoDetailActivity file = open(PeopleInfoDetailActivity.class, opened);
        waitUntil("his file", () -> "李建国".equals(shownText(file, R.id.headName)));
        GridView entries = (GridView) file.findViewById(R.id.mGridView);
        int household = texts(entries).indexOf("户籍关系");
        entries.performItemClick(entries.getChildAt(household), household, household);
        assertEquals("p-1", nextStarted().getStringExtra("id"));
    }

    @Test
    public void j37AddKeyPerson() {
        PeopleManageDetailActivity list = openList("刑满\n释放");
        waitUntil("the released row", () -> rows(list).size() == 1);
        assertEquals("新增", list.getRightButton1().getText().toString());
        list.getRightButton1().performClick();
        Intent started = nextStarted();
        assertEquals("刑满释放", started.getStringExtra("title"));
        AddMainPeopleDataActivity form = open(AddMainPeopleDataActivity.class, started);
        assertEquals("刑满释放新增", form.getCenterTextView().getText().toString());
        waitUntil("the form", () -> form.getContainer().getChildCount() == 10);
        fill(form, "cardNum", "321088198612050334");
        fill(form, "name", "钱明");
        choose(form, "gender", "男");
        fill(form, "actualAddr", "城东路52号");
        choose(form, "charges", "诈骗罪");
        pickDate(form, "releaseDate", 2025, 4, 18);
        waitUntil("the grid tree", () -> server.lastCall("/zhzlApp/user/gridTree") != null);
        pickGrid(form, "gId", "城东街道", "城东街道第一网格");
        form.getRightButton1().performClick();

        assertEquals("保存成功", waitForToast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Map<String, Object> added = server.store.find("persons", "cardNum", "321088198612050334");
        assertEquals("钱明", added.get("name"));
        assertEquals("g-101", added.get("gId"));
        assertEquals("城东街道第一网格", added.get("gridName"));
        assertEquals("2025-05-18", added.get("releaseDate"));
        assertEquals("focusControl", added.get("focusType"));

        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        waitUntil("the list with the new person", () -> rows(list).size() == 2);

        // 新增人口 lists him with his audit state
        AddedPeopleActivity mine = open(AddedPeopleActivity.class, null);
        waitUntil("the persons he added", () -> mine.getmList().size() == 4);
        assertTrue(texts(rowView(mine.getListView(), 3)).containsAll(Arrays.asList("钱明", "刑满释放人员", "城东街道第一网格", "待审核")));
    }

    @Test
    public void j38EditAndUnfocusKeyPerson() {
        PeopleManageDetailActivity list = openList("刑满\n释放");
        waitUntil("the released row", () -> rows(list).size() == 1);
        rowView(list, 0).findViewById(R.id.modify).performClick();
        Intent started = nextStarted();
        ModifyMainPeopleDataActivity form = open(ModifyMainPeopleDataActivity.class, started);
        assertEquals("刑满释放修改", form.getCenterTextView().getText().toString());
        waitUntil("the stored values", () -> form.getContainer().getChildCount() == 10 && "孙志强".equals(field(form, "name").getText().toString()));
        assertEquals("p-3", server.lastCall("/zhzlApp/realPerson/focusControl/basePplRelease/detail").params.get("id"));
        assertEquals("盗窃罪", field(form, "charges").getText().toString());
        fill(form, "actualAddr", "城东路20号");
        form.getRightButton1().performClick();
        assertEquals("修改成功", waitForToast());
        Map<String, Object> person = server.store.find("persons", "id", "p-3");
        assertEquals("城东路20号", person.get("actualAddr"));
        assertEquals("城东街道第一网格", person.get("gridName"));
        assertEquals("盗窃罪", person.get("charges"));
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);

        rowView(list, 0).findViewById(R.id.cancelFocus).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_submit)).setText("已迁出本辖区");
        ShadowToast.reset();
        reason.findViewById(R.id.btn_submit).performClick();
        assertEquals("取消成功", waitForToast());
        waitUntil("the emptied list", () -> rows(list).isEmpty());
        assertEquals("已迁出本辖区", person.get("reason"));

        // 取消关注人口 lists him, and 还原 puts him back in his list
        UnFocusPeopleActivity unfocused = open(UnFocusPeopleActivity.class, null);
        waitUntil("the unfocused persons", () -> unfocused.getmList().size() == 4);
        View him = rowView(unfocused.getListView(), 0);
        assertTrue(texts(him).containsAll(Arrays.asList("孙志强", "刑满释放人员", "审核通过")));
        ShadowToast.reset();
        him.findViewById(R.id.revert).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("还原成功", waitForToast());
        waitUntil("the unfocused persons without him", () -> unfocused.getmList().size() == 3);
        PeopleManageDetailActivity back = openList("刑满\n释放");
        waitUntil("his list with him again", () -> rows(back).size() == 1 && rows(back).get(0).contains("姓名:孙志强"));
    }

    @Test
    public void j38ConfirmPendingChange() {
        PeopleManageDetailActivity list = openList("待变更\n人口");
        waitUntil("the pending row", () -> rows(list).size() == 1);
        clickRow(list, 0);
        waitUntil("the file", () -> "李建国".equals(shownText(list, R.id.headName)));
        assertEquals("户籍人口详情", list.getCenterTextView().getText().toString());
        assertTrue(texts(list.findViewById(R.id.recyclerContent)).contains("现住地变更为幸福小区3栋202"));
        assertEquals("变更审核", list.getRightButton1().getText().toString());
        list.getRightButton1().performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("变更成功", waitForToast());
        assertEquals("1", server.store.find("persons", "id", "p-1").get("changeState"));
        waitUntil("the list without the confirmed change", () -> rows(list).isEmpty());
        assertEquals("待变更人口信息", list.getCenterTextView().getText().toString());
    }

    @Test
    public void j39AddAndEditForeignPerson() throws IOException {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        circle(manage, R.id.gv_actual, "境外\n人口").performClick();
        ActivityController<PeopleManageDetailActivity> controller = Robolectric.buildActivity(PeopleManageDetailActivity.class, nextStarted()).setup();
        PeopleManageDetailActivity list = controller.get();
        waitUntil("the foreign list", () -> server.lastCall("/zhzlApp/person/getForeignList") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("新增", list.getRightButton1().getText().toString());
        list.getRightButton1().performClick();
        AddOverseasPeopleActivity form = open(AddOverseasPeopleActivity.class, nextStarted());
        assertEquals("境外人员新增", form.getCenterTextView().getText().toString());
        form.getRightButton1().performClick();
        assertEquals("请输入中文姓名", waitForToast());

        type(form, R.id.ed_f_surname, "KIM");
        type(form, R.id.ed_f_name, "MINHO");
        type(form, R.id.ed_name, "金敏浩");
        dropDown(form.findViewById(R.id.tv_gander), "男");
        dropDown(form.findViewById(R.id.tv_foreignNationality), "韩国");
        type(form, R.id.ed_certificate_type, "护照");
        type(form, R.id.ed_certificate_card, "M72318845");
        type(form, R.id.ed_service_place, "扬州韩文化交流中心");
        form.findViewById(R.id.tv_address).performClick();
        Intent pick = nextStarted();
        Intent address = new Intent().putExtra("gridId", "g-101").putExtra("gridName", "城东街道第一网格")
                .putExtra("address", "江都区城东街道城东路18号").putExtra("id", "addr-2");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, address);
        assertEquals("城东街道第一网格", ((TextView) form.findViewById(R.id.tv_grid)).getText().toString());
        pickPhoto(form, form.getSupportFragmentManager().findFragmentById(R.id.headImage));
        ShadowToast.reset();
        form.getRightButton1().performClick();
        assertEquals("提交成功", waitForToast());
        assertTrue(form.isFinishing());
        Map<String, Object> added = server.store.find("persons", "cardNum", "M72318845");
        assertEquals("KOR", added.get("nationality"));
        assertEquals("g-101", added.get("gId"));
        assertEquals("3", added.get("personType"));
        assertEquals(server.store.find("files", "id", added.get("files")).get("visitPath"), added.get("image"));

        controller.pause().resume();
        waitUntil("the new foreign row", () -> rows(list).size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickRow(list, 1);
        waitUntil("the file", () -> "金敏浩".equals(shownText(list, R.id.headName)));
        assertTrue(texts(list.findViewById(R.id.recyclerContent)).containsAll(Arrays.asList("性别", "男", "国籍", "韩国")));
        assertEquals("修改", list.getRightButton1().getText().toString());
        list.getRightButton1().performClick();
        AddOverseasPeopleActivity edit = open(AddOverseasPeopleActivity.class, nextStarted());
        assertEquals("境外人员编辑", edit.getCenterTextView().getText().toString());
        assertEquals("扬州韩文化交流中心", ((TextView) edit.findViewById(R.id.ed_service_place)).getText().toString());
        assertEquals("江都区城东街道城东路18号", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image).getVisibility());
        type(edit, R.id.ed_phone, "13951400066");
        ShadowToast.reset();
        edit.getRightButton1().performClick();
        assertEquals("修改成功", waitForToast());
        assertEquals("13951400066", added.get("phone"));
        assertEquals(1, server.store.all("persons").stream().filter(p -> "M72318845".equals(p.get("cardNum"))).count());
    }

    @Test
    public void j40FlowInAndFlowOut() {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        assertEquals("人员流动", manage.getRightButton1().getText().toString());
        manage.getRightButton1().performClick();
        PeopleFlowActivity flow = open(PeopleFlowActivity.class, nextStarted());
        assertEquals("保存", flow.getRightButton1().getText().toString());
        type(flow, R.id.CardNumText, "341221199107090027");
        type(flow, R.id.NameText, "孙丽");
        flow.findViewById(R.id.FlowInTimeText).performClick();
        pickDateInDialog(2026, 0, 6);
        dropDown(flow.findViewById(R.id.FlowReasonText), "务工");
        dropDown(flow.findViewById(R.id.PlaceTypeText), "租赁房屋");
        type(flow, R.id.ResidenceText, "幸福小区9栋203");
        waitUntil("the provinces", () -> server.lastCall("/zhzlApp/person/getProvinces") != null);
        flow.findViewById(R.id.FlowOriginText).performClick();
        pickRegion("安徽省", "/zhzlApp/person/getCities");
        pickRegion("阜阳市", "/zhzlApp/person/getAreas");
        pickRegion("临泉县", null);
        assertEquals("安徽省阜阳市临泉县", ((TextView) flow.findViewById(R.id.FlowOriginText)).getText().toString());
        flow.getRightButton1().performClick();
        assertEquals("流入成功", waitForToast());
        Map<String, Object> back = server.store.find("persons", "cardNum", "341221199107090027");
        assertEquals("1", back.get("state"));
        assertEquals("01", back.get("flowReason"));
        assertEquals("02", back.get("placeType"));
        assertEquals("2026-01-06", back.get("flowDate"));
        assertEquals("安徽省阜阳市临泉县", back.get("outflowAddress"));

        circle(manage, R.id.gv_actual, "流动\n人口").performClick();
        PeopleManageDetailActivity list = open(PeopleManageDetailActivity.class, nextStarted());
        waitUntil("the floating rows", () -> rows(list).size() == 5);
        assertEquals("本网格现已采集5人", shownText(list, R.id.numHint));
        rowView(list, 3).findViewById(R.id.flowOut).performClick();
        Dialog out = ShadowDialog.getLatestDialog();
        assertEquals("姓名:刘勇", ((TextView) out.findViewById(R.id.textView2)).getText().toString());
        ShadowToast.reset();
        out.findViewById(R.id.confirm).performClick();
        assertEquals("流出成功", waitForToast());
        assertEquals("0", server.store.find("persons", "name", "刘勇").get("state"));
        waitUntil("the list without him", () -> rows(list).size() == 4);
    }

    @Test
    public void j41ClaimAndCheckResidents() {
        logIn("zhangwei", "Grid@2026");
        DataActivity data = open(DataActivity.class, null);
        GridView tiles = (GridView) data.findViewById(R.id.data);
        assertEquals(3, tiles.getAdapter().getCount());
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        DataPeopleActivity people = open(DataPeopleActivity.class, nextStarted());
        assertEquals("人口数据采集", people.getCenterTextView().getText().toString());
        GridView household = (GridView) people.findViewById(R.id.data);
        assertEquals(Arrays.asList("核对", "认领", "新增"), texts(household));

        household.performItemClick(household.getChildAt(1), 1, 1);
        DataGetActivity claim = open(DataGetActivity.class, nextStarted());
        assertEquals("户籍人口认领", claim.getCenterTextView().getText().toString());
        PeopleOutFragment county = (PeopleOutFragment) claim.getSupportFragmentManager().getFragments().get(0);
        waitUntil("the claimable row", () -> rows(county.getListView()).size() == 1);
        assertTrue(rows(county.getListView()).get(0).containsAll(Arrays.asList("姓名:", "王海涛")));
        claim.findViewById(R.id.bt_in).performClick();
        settle(claim);
        CheckBox box = (CheckBox) rowView(county.getListView(), 0).findViewById(R.id.check_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        claim.findViewById(R.id.select_sure).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the grid picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        pickInTree("城东街道", "城东街道第一网格");
        waitUntil("the claim", () -> server.lastCall("/zhzlApp/person/claimPersons") != null);
        assertEquals("p-12,", server.lastCall("/zhzlApp/person/claimPersons").params.get("id"));
        waitUntil("the emptied claim list", () -> rows(county.getListView()).isEmpty());
        Map<String, Object> claimed = server.store.find("persons", "id", "p-12");
        assertEquals("1", claimed.get("type"));
        assertEquals("g-101", claimed.get("gId"));

        household.performItemClick(household.getChildAt(0), 0, 0);
        DataPeopleOutActivity check = open(DataPeopleOutActivity.class, nextStarted());
        assertEquals("户籍人口核对", check.getCenterTextView().getText().toString());
        ListView residents = (ListView) check.findViewById(R.id.listView);
        waitUntil("the first page of the residents", () -> rows(residents).size() == 10);
        assertEquals("本网格现已采集30人", shownText(check, R.id.numHint));
        check.getRightButton1().performClick();
        settle(check);
        ((CheckBox) residents.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        check.findViewById(R.id.select_sure).performClick();
        ShadowToast.reset();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("流出成功", waitForToast());
        assertTrue(check.isFinishing());
        assertEquals("2", server.store.find("persons", "id", "p-1").get("type"));
    }

    @Test
    public void j41CheckResidentsSendsEachIdOnceAfterACancel() {
        logIn("zhangwei", "Grid@2026");
        DataActivity data = open(DataActivity.class, null);
        GridView tiles = (GridView) data.findViewById(R.id.data);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        DataPeopleActivity people = open(DataPeopleActivity.class, nextStarted());
        GridView household = (GridView) people.findViewById(R.id.data);
        household.performItemClick(household.getChildAt(0), 0, 0);
        DataPeopleOutActivity check = open(DataPeopleOutActivity.class, nextStarted());
        ListView residents = (ListView) check.findViewById(R.id.listView);
        waitUntil("the first page of the residents", () -> rows(residents).size() == 10);
        check.getRightButton1().performClick();
        settle(check);
        ((CheckBox) residents.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        // 流出 is confirmed, cancelled and confirmed again: the person is sent once
        check.findViewById(R.id.select_sure).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        check.findViewById(R.id.select_sure).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the flow-out", () -> server.lastCall("/zhzlApp/person/outFamilyPerson") != null);
        assertEquals("p-1,", server.lastCall("/zhzlApp/person/outFamilyPerson").params.get("id"));
    }

    @Test
    public void j41AddHouseholdResident() {
        logIn("zhangwei", "Grid@2026");
        DataPeopleActivity people = open(DataPeopleActivity.class, null);
        GridView household = (GridView) people.findViewById(R.id.data);
        household.performItemClick(household.getChildAt(2), 2, 2);
        DataGetActivity add = open(DataGetActivity.class, nextStarted());
        assertEquals("户籍人口新增", add.getCenterTextView().getText().toString());
        type(add, R.id.NameText, "吴晓东");
        type(add, R.id.CardNumText, "321088199903150412");
        type(add, R.id.ContactText, "13905140488");
        dropDown(add.findViewById(R.id.GanderText), "男");
        dropDown(add.findViewById(R.id.isLivingOnText), "是");
        add.findViewById(R.id.actualAddressText).performClick();
        Intent address = new Intent().putExtra("gridId", "g-101").putExtra("gridName", "城东街道第一网格")
                .putExtra("address", "江都区城东街道幸福小区3栋").putExtra("id", "addr-1");
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK, address);
        assertEquals("城东街道第一网格", ((TextView) add.findViewById(R.id.GridText)).getText().toString());
        add.getRightButton1().performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", waitForToast());
        assertTrue(add.isFinishing());
        Map<String, Object> added = server.store.find("persons", "cardNum", "321088199903150412");
        assertEquals("吴晓东", added.get("name"));
        assertEquals("1", added.get("gender"));
        assertEquals("1", added.get("resident"));
        assertEquals("addr-1", added.get("actualAddrId"));
        assertEquals("g-101", added.get("gId"));
        assertEquals("1", added.get("type"));
    }

    @Test
    public void j35AReopenedFilterKeepsItsChoices() {
        PeopleManageDetailActivity corrected = openList("社区\n矫正");
        filter(corrected, "吴", 1, "假释");
        waitUntil("nobody on parole", () -> rows(corrected).isEmpty());
        // reopened and confirmed as it is, the filter still asks for 假释
        openFilter(corrected);
        server.calls.clear();
        click(corrected, R.id.filter_done);
        String list = "/zhzlApp/realPerson/focusControl/basePplRectification/basePplRectificationQuery";
        waitUntil("the list again", () -> server.lastCall(list) != null);
        assertEquals("假释", server.lastCall(list).params.get("caseType"));
        waitUntil("still nobody on parole", () -> rows(corrected).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j35CirclesFollowActionCodesAndFilesNeedPermission() {
        List<Object> codes = (List<Object>) server.store.find("users", "userId", "zhangwei").get("actionCodes");
        codes.removeAll(Arrays.asList("focuscontrol_person", "staff_flow", "statistical_analysis", "person_detail"));
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        assertEquals(View.GONE, manage.findViewById(R.id.control).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.service).getVisibility());
        assertEquals(View.GONE, manage.getRightButton1().getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.tv_rktj).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.tv_xzrk).getVisibility());
        List<String> actual = circles(manage, R.id.gv_actual);
        assertEquals("待变更\n人口", actual.get(actual.size() - 1));

        // without person_detail a key person's file stays closed
        circle(manage, R.id.gv_service, "残疾\n人员").performClick();
        PeopleManageDetailActivity disabled = open(PeopleManageDetailActivity.class, nextStarted());
        waitUntil("the disabled row", () -> rows(disabled).size() == 1);
        clickRow(disabled, 0);
        assertEquals("权限受限制,无法查看详情", waitForToast());
        assertNull(server.lastCall("/zhzlApp/realPerson/focusService/disabledPerson/getDisabledPersonDetail"));
    }

    @Test
    public void j37FormRulesAndCardLookup() {
        logIn("zhangwei", "Grid@2026");
        DataPeopleActivity people = open(DataPeopleActivity.class, null);
        GridView keyPersons = (GridView) people.findViewById(R.id.data1);
        keyPersons.performItemClick(keyPersons.getChildAt(0), 0, 0);
        ListView types = popupList();
        assertEquals(Arrays.asList("刑满释放", "社区矫正", "精神病人", "吸毒人员", "艾滋病人员", "信访人员", "重点青少年", "邪教人员", "传销人员",
                "危险品从业人员", "其他人员"), Arrays.asList(items(types)));
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        AddMainPeopleDataActivity form = open(AddMainPeopleDataActivity.class, nextStarted());
        waitUntil("the form", () -> form.getContainer().getChildCount() == 10);

        form.getRightButton1().performClick();
        assertEquals("公民身份号码为必填项", ShadowToast.getTextOfLatestToast());
        fill(form, "cardNum", "32010219650312041");
        fill(form, "name", "钱明");
        form.getRightButton1().performClick();
        assertEquals("公民身份号码长度为18-18", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/realPerson/focusControl/basePplRelease/create"));

        // leaving a known card number fills the form from the person already on file
        fill(form, "cardNum", "320102196503120415");
        ShadowToast.reset();
        field(form, "cardNum").getOnFocusChangeListener().onFocusChange(field(form, "cardNum"), false);
        assertEquals("已为您获取人员部分信息", waitForToast());
        assertEquals("201", server.lastCall("/zhzlApp/person/detailByCardNum").params.get("personType"));
        assertEquals("李建国", field(form, "name").getText().toString());
        assertEquals("男", field(form, "gender").getText().toString());
        assertEquals("城东街道第一网格", field(form, "gId").getText().toString());
    }

    @Test
    public void j38EditRightsAndUnfocusRules() {
        // without personnel_edit the list offers neither 新增 nor modify and unfocus
        actionCodes().remove("personnel_edit");
        PeopleManageDetailActivity plain = openList("刑满\n释放");
        waitUntil("the released row", () -> rows(plain).size() == 1);
        assertEquals(View.GONE, plain.getRightButton1().getVisibility());
        assertEquals(View.GONE, rowView(plain, 0).findViewById(R.id.modify).getVisibility());

        actionCodes().add("personnel_edit");
        Map<String, Object> pending = new java.util.LinkedHashMap<>(server.store.find("persons", "id", "p-3"));
        pending.put("id", "p-30");
        pending.put("name", "钱卫东");
        pending.put("auditStatus", "0");
        server.store.insert("persons", pending);
        PeopleManageDetailActivity list = openList("刑满\n释放");
        waitUntil("the released rows", () -> rows(list).size() == 2);
        assertTrue(rowView(list, 0).findViewById(R.id.cancelFocus).isEnabled());
        assertFalse(rowView(list, 1).findViewById(R.id.cancelFocus).isEnabled());
        rowView(list, 0).findViewById(R.id.cancelFocus).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btn_submit).performClick();
        assertEquals("取消关注原因不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        assertNull(server.lastCall("/zhzlApp/realPerson/focusControl/basePplRelease/unfocus"));
    }

    @Test
    public void j40FlowInAndOutRules() {
        logIn("zhangwei", "Grid@2026");
        PeopleFlowActivity flow = open(PeopleFlowActivity.class, null);
        flow.getRightButton1().performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        // a card number nobody holds offers to register a new floating person
        type(flow, R.id.CardNumText, "320923199210050318");
        type(flow, R.id.NameText, "顾磊");
        flow.findViewById(R.id.FlowInTimeText).performClick();
        pickDateInDialog(2026, 0, 8);
        dropDown(flow.findViewById(R.id.FlowReasonText), "经商");
        dropDown(flow.findViewById(R.id.PlaceTypeText), "自有住房");
        type(flow, R.id.ResidenceText, "建设路12号");
        type(flow, R.id.FlowOriginText, "江苏省扬州市江都区");
        flow.getRightButton1().performClick();
        waitUntil("the add offer", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(flow);
        assertEquals("320923199210050318", ((TextView) flow.findViewById(R.id.CardNumText)).getText().toString());
        assertTrue(flow.getSupportFragmentManager().getFragments().get(1) instanceof com.elrerel.grid.fragment.PeopleManageFlowAddFragment);

        // a known destination needs its grid before the flow-out goes
        PeopleManageDetailActivity list = openList("流动\n人口");
        waitUntil("the floating rows", () -> rows(list).size() == 4);
        rowView(list, 0).findViewById(R.id.flowOut).performClick();
        Dialog out = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) out.findViewById(R.id.know)).setChecked(true);
        out.findViewById(R.id.confirm).performClick();
        assertEquals("请选择所属网格", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/person/outPerson"));
    }

    @Test
    public void j41CollectionRules() {
        // without personnel_edit the key-person tiles offer no adding
        actionCodes().remove("personnel_edit");
        logIn("zhangwei", "Grid@2026");
        DataPeopleActivity people = open(DataPeopleActivity.class, null);
        assertNull(((GridView) people.findViewById(R.id.data1)).getAdapter());
        GridView floating = (GridView) people.findViewById(R.id.dataP);
        floating.performItemClick(floating.getChildAt(0), 0, 0);
        DataPeopleOutActivity check = open(DataPeopleOutActivity.class, nextStarted());
        assertEquals("流动人口核对", check.getCenterTextView().getText().toString());
        ListView residents = (ListView) check.findViewById(R.id.listView);
        waitUntil("the floating residents", () -> rows(residents).size() == 5);
        assertEquals("2", server.lastCall("/zhzlApp/person/familyPersonDataList").params.get("personType"));
        check.getRightButton1().performClick();
        check.findViewById(R.id.select_sure).performClick();
        assertEquals("流出人员为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/zhzlApp/person/outFamilyPerson"));
    }

    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static View rowView(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** Taps a region in the open tab picker and waits for the next level it asks the server for. */
    private void pickRegion(String name, String next) {
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitUntil("the region " + name, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return levels.getAdapter().getCount() > 0 && levels.getAdapter().getItem(0) != null
                    && Arrays.asList(items(levels)).contains(name);
        });
        int i = Arrays.asList(items(levels)).indexOf(name);
        levels.performItemClick(levels.getAdapter().getView(i, null, levels), i, i);
        if (next != null) {
            waitUntil("the next level", () -> server.lastCall(next) != null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object[] items(ListView list) {
        Object[] out = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.getAdapter().getItem(i);
        }
        return out;
    }

    /** Taps a field that opens a drop-down (once its options have loaded) and picks the option. */
    private static void dropDown(View trigger, String option) {
        waitUntil("the options of " + trigger, () -> {
            trigger.performClick();
            if (popupList().getAdapter().getCount() > 0) {
                return true;
            }
            trigger.performClick();
            return false;
        });
        ListView options = popupList();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static ListView popupList() {
        return findView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
    }

    /** The view of a data row as the list's adapter builds it. */
    private static View rowView(Activity activity, int row) {
        settle(activity);
        ListView list = topList(activity);
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    private static EditText field(AddMainPeopleDataActivity form, String name) {
        return (EditText) form.getContainer().findViewWithTag(name).findViewById(R.id.et_last);
    }

    private static void fill(AddMainPeopleDataActivity form, String name, String value) {
        field(form, name).setText(value);
    }

    /** Taps a drop-down field and the option with that text in the popup it opens. */
    private static void choose(Activity activity, String name, String option) {
        field((AddMainPeopleDataActivity) activity, name).performClick();
        pickInPopup(option);
    }

    private static void pickInPopup(String option) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.grid_listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.text)).getText().toString())) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Adds one photo through a picker grid, as the picker screen hands it back. */
    private static void pickPhoto(Activity host, Fragment picker) throws IOException {
        GridView grid = (GridView) picker.getView();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, new ArrayList<BaseMedia>(Arrays.asList(new ImageMedia("1", photo.getPath()))));
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 筛选 in the list's search header and waits for the filter's choices. */
    private static void openFilter(Activity activity) {
        ListView list = topList(activity);
        waitUntil("the list's search header", () -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.filterBtn).performClick();
        waitForAnswers();
        settle(activity);
    }

    /** Filters a key-person list by a part of the name and an option of its row-th choice. */
    private static void filter(Activity activity, String name, int row, String option) {
        openFilter(activity);
        type(activity, R.id.filter_name, name);
        dropDown(((ViewGroup) activity.findViewById(R.id.filter_rows)).getChildAt(row), option);
        click(activity, R.id.filter_done);
    }

    /** Taps a date field and confirms a seed date, as the stand-in moved it, in the picker dialog. */
    private static void pickMovedDate(Activity activity, int id, String seedDate) {
        java.time.LocalDate day = java.time.LocalDate.parse(moved(seedDate));
        click(activity, id);
        pickDateInDialog(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** Taps a date field and confirms the date (month counted from 0) in the picker dialog. */
    private static void pickDate(AddMainPeopleDataActivity form, String name, int year, int month, int day) {
        field(form, name).performClick();
        pickDateInDialog(year, month, day);
    }

    private static void pickDateInDialog(int year, int month, int day) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = findView(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a street and its grid in the tab picker a grid field opens, and confirms. */
    private static void pickGrid(AddMainPeopleDataActivity form, String name, String... path) {
        field(form, name).performClick();
        pickInTree(path);
    }

    private static void pickInTree(String... path) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = (ListView) picker.findViewById(R.id.listView);
        for (String step : path) {
            for (int i = 0; i < levels.getAdapter().getCount(); i++) {
                if (step.equals(levels.getAdapter().getItem(i))) {
                    levels.performItemClick(levels.getAdapter().getView(i, null, levels), i, i);
                    break;
                }
            }
        }
        picker.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in and opens the population list behind a circle of the 人口管理 screen. */
    private PeopleManageDetailActivity openList(String label) {
        logIn("zhangwei", "Grid@2026");
        PeopleManageActivity manage = open(PeopleManageActivity.class, null);
        for (int grid : new int[]{R.id.gv_actual, R.id.gv_control, R.id.gv_service}) {
            if (circles(manage, grid).contains(label)) {
                circle(manage, grid, label).performClick();
            }
        }
        return open(PeopleManageDetailActivity.class, nextStarted());
    }

    private static void clickRow(Activity activity, int row) {
        ListView list = topList(activity);
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(activity);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static List<String> circles(Activity activity, int grid) {
        List<String> labels = new ArrayList<>();
        ViewGroup group = (ViewGroup) activity.findViewById(grid);
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((CircleTextImageView) group.getChildAt(i)).getTextString());
        }
        return labels;
    }

    private static View circle(Activity activity, int grid, String label) {
        ViewGroup group = (ViewGroup) activity.findViewById(grid);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (label.equals(((CircleTextImageView) group.getChildAt(i)).getTextString())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no circle " + label);
    }

    /** The visible texts of each data row of the list on top (the search header left out). */
    private static List<List<String>> rows(Activity activity) {
        settle(activity);
        List<List<String>> rows = new ArrayList<>();
        ListView list = topList(activity);
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static ListView topList(Activity activity) {
        List<ListView> lists = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), lists);
        return lists.get(lists.size() - 1);
    }

    private static void findLists(View view, List<ListView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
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

    private static String shownText(Activity activity, int id) {
        settle(activity);
        List<ListView> lists = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), lists);
        View view = lists.isEmpty() ? null : lists.get(lists.size() - 1).findViewById(id);
        view = view == null ? activity.findViewById(id) : view;
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
