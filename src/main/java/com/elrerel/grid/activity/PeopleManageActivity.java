/*
 * Builds a people-management menu screen whose visible entries depend on the current user's cached
 * action codes. onCreate sets the layout, then initHead configures a toolbar shortcut, initView
 * wires three text shortcuts and fills three grids from lists built out of action-code lookups,
 * and loadToken reads the token that the statistics link appends to its address. Every grid cell
 * is a circular text view whose taps go to this activity's onClick, which opens a detail screen
 * titled by the cell's text and adds a flag for cells tagged "add". A static bridge object is
 * handed to the in-app browser so page scripts can ask it for a base address.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.view.CircleTextImageView;
import com.elrerel.grid.view.ScrollGridView;
import com.solrozo.webview.BrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人口管理
 */

public class PeopleManageActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Grids for the actual-population, key-control and key-service categories; initView only gives
     * them adapters when a cached user exists and its action-code list is non-empty, otherwise
     * they stay without items.
     */
    private ScrollGridView actualGrid,controlGrid,serviceGrid;
    /**
     * Cards that wrap the three grids; initView shows or hides each one from the action codes, and
     * they keep their layout visibility when there is no user or no codes.
     */
    private CardView haveCard,controlCard,serviceCard;
    /**
     * Starts empty and is filled by loadToken at the end of onCreate, after initView has
     * registered the statistics listener; that works because the listener reads this field when
     * tapped, not when it is registered.
     */
    private String token = "";

    /**
     * Order matters: the layout must be set before initHead and initView look up views, and the
     * token is loaded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoplemanage);
        // initHead and initView each read the cached user on their own; with no user or an empty
        // code list, the toolbar button stays hidden and no grid gets an adapter.
        initHead();
        initView();
        loadToken();
    }

    /**
     * Sets the white title and a right-aligned text button that opens the people-flow screen,
     * shown only when the user holds the "staff_flow" code.
     */
    @Override
    protected void initHead() {
        // Formatting with "%s" returns the title unchanged.
        getCenterTextView().setText(String.format("%s", "人口管理"));
        getCenterTextView().setTextColor(getResources().getColor(R.color.white));
        Button rightBtn = getRightButton1();
        // Wrap-content width and full toolbar height, so the button text is centred vertically in
        // the bar.
        Toolbar.LayoutParams params1 = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.RIGHT;
        // Converts 13 dip to pixels for the current screen density; the cast to int drops any
        // fraction, e.g. 13 × 2.75 = 35.75 becomes 35.
        params1.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setLayoutParams(params1);
        rightBtn.setText("人员流动");
        // Hidden by default, so the entry stays hidden when there is no cached user, the code list
        // is null or empty, or the code is absent.
        rightBtn.setVisibility(View.GONE);
        UserInfo bean = UserCache.getCurrentUser();
        if(bean != null) {
            List<String> actionCodes = bean.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                // 首页-功能菜单-人口管理-人员流动
                int focusIndex = actionCodes.indexOf("staff_flow");
                // indexOf compares with equals, so only an exact "staff_flow" entry counts; its
                // position in the list does not matter, only whether it is -1.
                if(focusIndex == -1){
                    rightBtn.setVisibility(View.GONE);
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        // The listener is attached whatever the visibility; a GONE button receives no taps, so
        // hiding it is what blocks access.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PeopleManageActivity.this, PeopleFlowActivity.class));
            }
        });
    }

    /**
     * Finds the grids, cards and three text shortcuts, then uses the cached action codes to decide
     * which shortcuts and cards are visible and which entries each grid lists.
     */
    @Override
    protected void initView() {
        actualGrid = (ScrollGridView) findViewById(R.id.gv_actual);
        controlGrid = (ScrollGridView) findViewById(R.id.gv_control);
        serviceGrid = (ScrollGridView) findViewById(R.id.gv_service);
        // Final because the anonymous listener below captures it, and its visibility is set later
        // from the statistics code.
        final TextView rktj = (TextView) findViewById(R.id.tv_rktj);
        rktj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app browser on the statistics page, appending the token field's
                // value at tap time, and passes a new WebUrlBridge instance along with the other
                // arguments as given.
                BrowserActivity.start(context, "人口统计", "https://grid-app.example/zhzlApp/index/res/tj/index.html#/rktj?token="+token, 1, new WebUrlBridge(), "rktj");
            }
        });
        // The cancel shortcut is always wired, but is shown only when the user holds
        // "cancel_person".
        findViewById(R.id.tv_qxgzrk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PeopleManageActivity.this, UnFocusPeopleActivity.class));
            }
        });
        // The add shortcut is likewise wired unconditionally and shown only with "my_addperson".
        findViewById(R.id.tv_xzrk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PeopleManageActivity.this, AddedPeopleActivity.class));
            }
        });
        haveCard = (CardView) findViewById(R.id.have);
        controlCard = (CardView) findViewById(R.id.control);
        serviceCard = (CardView) findViewById(R.id.service);
        // Everything below depends on this user's codes; if the user or the list is null or empty,
        // visibility and adapters are left untouched.
        UserInfo bean = UserCache.getCurrentUser();
        if(bean != null) {
            List<String> actionCodes = bean.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                // Each lookup yields -1 when the code is missing; only presence or absence is
                // used, never the index value itself.
                int focusActualIndex = actionCodes.indexOf("exactly_person");//实际人口
                int statisticalAnalysisIndex = actionCodes.indexOf("statistical_analysis");//统计分析
                int focusControlIndex = actionCodes.indexOf("focuscontrol_person");//重点管控人口
                int focusServiceIndex = actionCodes.indexOf("focusservice_person");//重点服务人口

                // 通过actionCodes判断显示哪个卡片
                int cancelPeopleIndex = actionCodes.indexOf("cancel_person");//注销人口,取消关注人口
                int addPeopleIndex = actionCodes.indexOf("my_addperson");//添加人口

                // The actual-population card follows "exactly_person" alone, whatever entries its
                // grid gets.
                if(focusActualIndex == -1){
                    haveCard.setVisibility(View.GONE);
                }else{
                    haveCard.setVisibility(View.VISIBLE);
                }
                if(statisticalAnalysisIndex == -1){
                    rktj.setVisibility(View.GONE);
                }else{
                    rktj.setVisibility(View.VISIBLE);
                }
                if(addPeopleIndex == -1){
                    findViewById(R.id.tv_xzrk).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.tv_xzrk).setVisibility(View.VISIBLE);
                }
                if(cancelPeopleIndex == -1){
                    findViewById(R.id.tv_qxgzrk).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.tv_qxgzrk).setVisibility(View.VISIBLE);
                }
                // The first five entries are always listed; e.g. with "change_person" present the
                // grid shows six cells, without it five.
                final List<String> actualItems = new ArrayList<>();
                actualItems.add("常住人口");
                actualItems.add("流出人口");
                actualItems.add("户籍人口");
                actualItems.add("流动人口");
                actualItems.add("境外人口");
                // 首页-功能菜单人口管理-实际人口
                int changePersonIndex = actionCodes.indexOf("change_person");//待变更人口
                if(changePersonIndex != -1){
                    actualItems.add("待变更人口");
                }
                // The anonymous adapter keeps a reference to the final list, so the count and
                // cells come from whatever the list holds when the grid asks.
                actualGrid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return actualItems.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return actualItems.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Positions double as ids, since the list has no other key.
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each call builds a new circular cell sized 55 dip square through
                        // ScreenUtils, so every cell has the same fixed size.
                        CircleTextImageView item = new CircleTextImageView(context);
                        int w = (int) ScreenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context);
                        AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, w);
                        item.setLayoutParams(param);
                        // Cells are matched to their label by exact string; the displayed text
                        // splits the label with a newline so it wraps inside the circle, and the
                        // chain ends by routing taps to the activity.
                        if (TextUtils.equals(actualItems.get(position), "常住人口")) {
                            // No tag is set on these cells, so their detail screen opens without
                            // the "add" extra.
                            item.setText(String.format("%s", "常住\n人口")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(actualItems.get(position), "流出人口")) {
                            item.setText(String.format("%s", "流出\n人口")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(actualItems.get(position), "户籍人口")) {
                            item.setText(String.format("%s", "户籍\n人口")).setCircleColor(R.color.corner_red).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(actualItems.get(position), "流动人口")) {
                            item.setText(String.format("%s", "流动\n人口")).setCircleColor(R.color.corner_green).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(actualItems.get(position), "境外人口")) {
                            item.setText(String.format("%s", "境外\n人口")).setCircleColor(R.color.corner_yellow).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(actualItems.get(position), "待变更人口")) {
                            item.setText(String.format("%s", "待变更\n人口")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        }
                        return item;
                    }
                });

                // Holds key-control entries; each is added only when its own numbered code is
                // present.
                final List<String> controlItems = new ArrayList<>();
                // 首页-功能菜单人口管理-重点管控
                int focusControl_01 = actionCodes.indexOf("focuscontrol_person_01");//刑满释放
                int focusControl_02 = actionCodes.indexOf("focuscontrol_person_02");//社区矫正
                int focusControl_03 = actionCodes.indexOf("focuscontrol_person_03");//精神病人
                int focusControl_04 = actionCodes.indexOf("focuscontrol_person_04");//吸毒人员
                int focusControl_05 = actionCodes.indexOf("focuscontrol_person_05");//艾滋病人员
                int focusControl_06 = actionCodes.indexOf("focuscontrol_person_06");//信访人员
                int focusControl_07 = actionCodes.indexOf("focuscontrol_person_07");//重点青少年
                int focusControl_08 = actionCodes.indexOf("focuscontrol_person_08");//邪教人员
                int focusControl_09 = actionCodes.indexOf("focuscontrol_person_09");//传销人员
                int focusControl_10 = actionCodes.indexOf("focuscontrol_person_10");//危险品从业人员
                int focusControl_11 = actionCodes.indexOf("focuscontrol_person_11");//其他人员
                // The "focusservice_person_07" code is looked up here so its entry appears in the
                // key-control grid rather than the service grid.
                int focusService_07 = actionCodes.indexOf("focusservice_person_07");//寄递业从业人员

                // Hides the card when none of the eleven control codes or the courier-worker code
                // is present.
                if(focusControl_01 == -1 && focusControl_02 == -1 && focusControl_03 == -1 && focusControl_04 == -1
                        && focusControl_05 == -1 && focusControl_06 == -1 && focusControl_07 == -1 && focusControl_08 == -1
                        && focusControl_09 == -1 && focusControl_10 == -1 && focusControl_11 == -1 && focusService_07 == -1){
                    controlCard.setVisibility(View.GONE);
                }else{
                    controlCard.setVisibility(View.VISIBLE);
                }
                // This runs after the check above and sets the card's visibility again from
                // "focuscontrol_person" alone, so that code is what finally decides.
                if(focusControlIndex == -1){
                    controlCard.setVisibility(View.GONE);
                }else{
                    controlCard.setVisibility(View.VISIBLE);
                }
                // Entries are appended in the fixed order of these checks, not the order of the
                // codes in the user's list; e.g. codes 03 and 01 give 刑满释放 then 精神病人.
                if(focusControl_01 != -1){
                    controlItems.add("刑满释放");
                }
                if(focusControl_02 != -1){
                    controlItems.add("社区矫正");
                }
                if(focusControl_03 != -1){
                    controlItems.add("精神病人");
                }
                if(focusControl_04 != -1){
                    controlItems.add("吸毒人员");
                }
                if(focusControl_05 != -1){
                    controlItems.add("艾滋病人员");
                }
                if(focusControl_06 != -1){
                    controlItems.add("信访人员");
                }
                if(focusControl_07 != -1){
                    controlItems.add("重点青少年");
                }
                if(focusControl_08 != -1){
                    controlItems.add("邪教人员");
                }
                if(focusControl_09 != -1){
                    controlItems.add("传销人员");
                }
                if(focusControl_10 != -1){
                    controlItems.add("危险品从业人员");
                }
                if(focusControl_11 != -1){
                    controlItems.add("其他人员");
                }
                if(focusService_07 != -1){
                    controlItems.add("寄递业从业人员");
                }
                controlGrid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return controlItems.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return controlItems.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        CircleTextImageView item = new CircleTextImageView(context);
                        int w = (int) ScreenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context);
                        AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, w);
                        item.setLayoutParams(param);
                        // Tagged cells make onClick add the "add" extra; every key-control entry
                        // here is tagged except the courier-worker cell below.
                        if (TextUtils.equals(controlItems.get(position), "刑满释放")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "刑满\n释放")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "社区矫正")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "社区\n矫正")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "精神病人")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "精神\n病人")).setCircleColor(R.color.corner_red).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "吸毒人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "吸毒\n人员")).setCircleColor(R.color.corner_green).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "艾滋病人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "艾滋病\n人员")).setCircleColor(R.color.corner_green).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "信访人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "信访\n人员")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "重点青少年")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "重点青\n少年")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "邪教人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "邪教\n人员")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "传销人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "传销\n人员")).setCircleColor(R.color.corner_yellow).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "危险品从业人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "危险品\n从业人员")).setCircleColor(R.color.corner_red).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "其他人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "其他\n人员")).setCircleColor(R.color.corner_green).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(controlItems.get(position), "寄递业从业人员")) {
                            // This cell carries no tag, so its detail screen opens without the
                            // "add" extra.
                            item.setText(String.format("%s", "寄递业从\n业人员")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        }
                        return item;
                    }
                });

                // Holds key-service entries, built the same way from the numbered service codes.
                final List<String> serviceItems = new ArrayList<>();
                // 首页-功能菜单人口管理-重点服务
                int focusService_01 = actionCodes.indexOf("focusservice_person_01");//残疾人员
                int focusService_02 = actionCodes.indexOf("focusservice_person_02");//困境儿童
                int focusService_03 = actionCodes.indexOf("focusservice_person_03");//老年人
                int focusService_04 = actionCodes.indexOf("focusservice_person_04");//临时救助
                int focusService_05 = actionCodes.indexOf("focusservice_person_05");//低保人员
                int focusService_06 = actionCodes.indexOf("focusservice_person_06");//留守人员
                int focusService_07_b = actionCodes.indexOf("focusservice_person_07");//寄递业从业人员，不需要显示
                int focusService_08 = actionCodes.indexOf("focusservice_person_08");//失业人员
                int focusService_09 = actionCodes.indexOf("focusservice_person_09");//育龄妇女
                int focusService_10 = actionCodes.indexOf("focusservice_person_10");//贫困人员
                // Hides the card when none of service codes 01 to 06, 08 or 09 is present.
                if(focusService_01 == -1 && focusService_02 == -1 && focusService_03 == -1 && focusService_04 == -1
                        && focusService_05 == -1 && focusService_06 == -1  && focusService_08 == -1 && focusService_09 == -1){
                    serviceCard.setVisibility(View.GONE);
                }else{
                    serviceCard.setVisibility(View.VISIBLE);
                }
                // As with the control card, this later check resets visibility from
                // "focusservice_person" alone and so has the final word.
                if(focusServiceIndex == -1){
                    serviceCard.setVisibility(View.GONE);
                }else{
                    serviceCard.setVisibility(View.VISIBLE);
                }
                // Entries follow the order of these checks; code 07 adds nothing here, as its
                // entry is placed in the key-control grid.
                if(focusService_01 != -1){
                    serviceItems.add("残疾人员");
                }
                if(focusService_02 != -1){
                    serviceItems.add("困境儿童");
                }
                if(focusService_03 != -1){
                    serviceItems.add("老年人");
                }
                if(focusService_04 != -1){
                    serviceItems.add("临时救助");
                }
                if(focusService_05 != -1){
                    serviceItems.add("低保人员");
                }
                if(focusService_06 != -1){
                    serviceItems.add("留守人员");
                }
                if(focusService_08 != -1){
                    serviceItems.add("失业人员");
                }
                if(focusService_09 != -1){
                    serviceItems.add("育龄妇女");
                }
                if(focusService_10 != -1){
                    serviceItems.add("贫困人员");
                }

                serviceGrid.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return serviceItems.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return serviceItems.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        CircleTextImageView item = new CircleTextImageView(context);
                        int w = (int) ScreenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context);
                        AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, w);
                        item.setLayoutParams(param);
                        // Each matched entry gets its label split across two lines and a colour,
                        // with taps going to the activity.
                        if (TextUtils.equals(serviceItems.get(position), "残疾人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "残疾\n人员")).setCircleColor(R.color.corner_green).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "困境儿童")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "困境\n儿童")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                            item.setTag("add");
                        } else if (TextUtils.equals(serviceItems.get(position), "老年人")) {
                            item.setText(String.format("%s", "老年\n人")).setCircleColor(R.color.corner_red).redraw().setOnClickListener(PeopleManageActivity.this);
                            item.setTag("add");
                        } else if (TextUtils.equals(serviceItems.get(position), "临时救助")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "临时\n救助")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "低保人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "低保\n人员")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "留守人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "留守\n人员")).setCircleColor(R.color.corner_yellow).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "失业人员")) {
                            item.setText(String.format("%s", "失业\n人员")).setCircleColor(R.color.corner_miniBlue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "育龄妇女")) {
                            item.setText(String.format("%s", "育龄\n妇女")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "寄递业从业人员")) {
                            item.setText(String.format("%s", "寄递业从\n业人员")).setCircleColor(R.color.corner_blue).redraw().setOnClickListener(PeopleManageActivity.this);
                        } else if (TextUtils.equals(serviceItems.get(position), "贫困人员")) {
                            item.setTag("add");
                            item.setText(String.format("%s", "贫困\n人员")).setCircleColor(R.color.corner_yellow).redraw().setOnClickListener(PeopleManageActivity.this);
                        }
                        return item;
                    }
                });
            }
        }
    }

    /**
     * Handles taps from every grid cell; only the grid adapters register the activity as a
     * listener, so each view arriving here is a CircleTextImageView.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(PeopleManageActivity.this, PeopleManageDetailActivity.class);
        CircleTextImageView cg = (CircleTextImageView) v;
        // The detail screen's title comes from the cell's displayed text, as returned by
        // getTextString.
        intent.putExtra("title", cg.getTextString());
        // An untagged cell has a null tag, and TextUtils.equals returns false when one side is
        // null, so the flag is simply left out.
        if(TextUtils.equals("add", (CharSequence)v.getTag())){
            intent.putExtra("add", true);
        }
        startActivity(intent);
    }

    /**
     * Copies the second token from the application singleton into the field read by the statistics
     * link; calling it again refreshes the value used on the next tap.
     */
    public void loadToken() {
        token =	BaseApp.getInstance().getToken2();
    }


    /**
     * Static, so it keeps no reference to the activity, and Serializable, as the browser start
     * call carries it.
     */
    public static class WebUrlBridge implements Serializable {

        /**
         * The annotation lets page JavaScript call getUrl once the object is registered as a
         * JavaScript interface on a WebView.
         */
        @JavascriptInterface
        public String getUrl() {
            // Logs each call with an empty argument array.
            Logger.debug("----------------------getUrl", new Object[0]);
            // Always returns the same fixed base address, whatever page asks.
            return "https://grid-app.example/zhzlApp/";
        }
    }


}
