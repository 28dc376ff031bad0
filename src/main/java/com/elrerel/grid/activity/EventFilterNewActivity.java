/*
 * Collects filter choices for an event search and hands them back to the calling screen as Intent
 * extras with result code 111. The choices cover three category levels, a date range, status and
 * deal-type codes, a grid, a reporter, a processing step, report types and closure flags. After
 * the views are bound, the "from", "transact" and "handup" extras decide which panels are shown. A
 * presenter is registered by class name in attachBaseContext, looked up through
 * ActivityLifecycleDispatcher, and asked to load remote lists; public methods such as setGridData,
 * setDealTypes, showCurCodePopup and showReportTypePopup take lists of that kind and fill the grid
 * picker, the deal-type grid and the popups. Listeners write each choice into shared fields and
 * sets, and submit joins them into comma-separated strings, choosing between two sets of extras
 * based on the "flag" extra.
 */
package com.elrerel.grid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventCurCode;
import com.elrerel.grid.bean.response.EventDealType;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.bean.response.ReportorType;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.EventFilterActivityNewPresenter;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 事件筛选
 */

public class EventFilterNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three classification labels show the chosen category name as text and keep its id in the
     * view tag, which later lookups and submit read back; the start and end labels likewise keep a
     * yyyy-MM-dd date in their tag.
     */
    private TextView classification1Text, classification2Text, classification3Text,
    startTimeText, endTimeText, submitText, resetText, gridText, reportTypeText;

    /**
     * Panels shown or hidden by updateVisibility, except topPanel, whose visibility initView sets
     * from the current user's post.
     */
    private ConstraintLayout topLayout,choosePeoplePanel,reportTypePanel,chooseGridReportTypePanel,
            handleStatusPanel,topPanel,eventOverPanel;

    private EditText peopleEdit;

    /**
     * Shows the name of the chosen processing step; the matching value is kept separately in
     * curNode.
     */
    TextView curCodeText;

    /**
     * Grid tree picker created in initView and filled by setGridData; when opened it is bound to
     * gridText, and submit reads that label back to find the grid id.
     */
    TabPickerView picker;

    /**
     * Category tree used to build the item lists for all three levels; it starts as an empty list
     * and is replaced by reference in setEventTypes.
     */
    private List<EventType> eventTypes = new ArrayList<>();

    private List<GridTree> grids  = new ArrayList<>();

    /**
     * Id of the category picked most recently at any of the three levels, sent as the "eventType"
     * extra.
     */
    private String eventType = "";
    /**
     * statusSet holds the codes of the checked status boxes, and submit joins it into status;
     * "1,2,3" is one element, so checking that box and the "4" box gives "1,2,3,4" or "4,1,2,3"
     * depending on HashSet order.
     */
    private String status = "";
    private Set<String> statusSet = new HashSet<>();

    /**
     * Both are refreshed from the time labels' tags on submit, and are empty when no date was
     * picked.
     */
    private String reportStartDate = "";
    private String endTimeValue = "";

    /**
     * Resolved on submit by matching the grid label against gridIds; it keeps its earlier value
     * when no entry matches.
     */
    private String gridId = "";
    private String reporter = "";

    /**
     * Read from the launching Intent on each submit; the value "correct" selects the shorter set
     * of extras.
     */
    private String flag = "";

    /**
     * Entries of the form "<grid name>,<id>" taken from the picker in setGridData; empty until
     * then, so submit finds no grid id before the tree loads.
     */
    private List<String> gridIds = new ArrayList<>();

    /**
     * Each holds "" for all, "1" for yes or "0" for no from its single-choice toggle group, and
     * both are sent only in the search branch of submit.
     */
    private String acceptState = "";
    private String dealState = "";

    private ConstraintLayout classificationPanel5,classificationPanel6,handleStatus;
    private AppCompatCheckedTextView acceptAll,acceptYes,acceptNo;
    private AppCompatCheckedTextView dealAll,dealYes,dealNo;

    /**
     * Name of the calling screen; the value "EventSearchActivity" reveals the accept and deal
     * panels.
     */
    private String from = "";

    private ConstraintLayout transactStatusPanel,transactStatus;
    private LinearLayout transactStatusGroup;
    private ScrollGridView dealTypeGrid;
    private ConstraintLayout eventOverStatePanel;
    private AppCompatCheckedTextView overAll,overYes,overNo;
    private AppCompatCheckedTextView overStateAll,overStateYes,overStateNo;

    /**
     * overState is "" (all), "1" or "0" and is sent as "yjaTag"; overStateValue is "", "1" or "2"
     * and is sent as "yjaState", and it is cleared whenever overState is not "1".
     */
    private String overState = "";
    private String overStateValue = "";

    /**
     * Deal-type codes from dealTypeSet joined with commas on submit and sent as "passCqState".
     */
    private String passCqStateValue = "";

    private Set<String> dealTypeSet = new HashSet<>();

    /**
     * Report-type codes joined with commas when the report-type popup is confirmed;
     * reportTypeNames runs in parallel with reportTypeSet so the label can show the chosen names.
     */
    private String reportTypeState = "";

    private Set<String> reportTypeSet = new HashSet<>();
    private Set<String> reportTypeNames =  new HashSet<>();
    /**
     * Content root of the activity, used as the anchor for both popups.
     */
    private View rootView;
    /**
     * One PopupWindow shared by both popups; while it is non-null and showing, the next call to
     * either show method dismisses it instead of opening a new one.
     */
    PopupWindow popupWindow;
    ListView popupListView;

    /**
     * Value of the processing step picked in the step popup, sent as "curnode".
     */
    private String curNode = "";

    //状态
    LinearLayout handleStatusGroup;
    /**
     * Four status boxes, each adding or removing its own code in statusSet.
     */
    CheckBox doingBox,doneBox,todoBox,abandonBox;

    /**
     * The steps must run in this order: setContentView before initView so findViewById finds the
     * views, and initView before updateVisibility because updateVisibility reads panels that
     * initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter_new);
        setEventTypes(eventTypes);
        from = getIntent().getStringExtra("from");
        initHead();
        initView();
        updateVisibility();
        // The presenter exists only if attachBaseContext registered it; when the lookup returns
        // null, neither the category tree nor the grid tree is requested.
        EventFilterActivityNewPresenter presetner = (EventFilterActivityNewPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presetner!=null){
            presetner.loadEventTypes();
            presetner.loadGridTree();
        }
    }

    /**
     * The three checks run in sequence, so "handup" wins over "transact": with both extras set,
     * eventOverPanel and the transact panels end up GONE. Panels not named keep their layout
     * visibility.
     */
    private void updateVisibility(){
        if (TextUtils.equals(from,"EventSearchActivity")){
            classificationPanel5.setVisibility(View.VISIBLE);
            classificationPanel6.setVisibility(View.VISIBLE);
        }

        // Shows the processing-step and closure sections when the caller passes "transact".
        if (TextUtils.equals(getIntent().getStringExtra("transact"),"transact")){
            transactStatusPanel.setVisibility(View.VISIBLE);
            transactStatus.setVisibility(View.VISIBLE);
            eventOverPanel.setVisibility(View.VISIBLE);
        }

        // "handup" mode swaps the people, status, processing-step and closure sections for the
        // report-type sections.
        if (TextUtils.equals(getIntent().getStringExtra("handup"),"handup")){
            transactStatusPanel.setVisibility(View.GONE);
            transactStatus.setVisibility(View.GONE);
            handleStatusPanel.setVisibility(View.GONE);
            handleStatus.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            choosePeoplePanel.setVisibility(View.GONE);
            reportTypePanel.setVisibility(View.VISIBLE);
            chooseGridReportTypePanel.setVisibility(View.VISIBLE);
            eventOverPanel.setVisibility(View.GONE);
            eventOverStatePanel.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the header title text and turns it white, using the header view provided by
     * BaseActivity.
     */
    @Override
    protected void initHead() {
        this.getCenterTextView().setText("筛选");
        this.getCenterTextView().setTextColor(Color.WHITE);
    }

    /**
     * Binds every view, sets the default look of the controls and attaches the listeners that
     * write choices into the filter fields. The handlers run only later on user input, which is
     * why some fields they touch can be assigned after the handler is created.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {

        // Kept as the anchor view for showAtLocation in both popups.
        rootView = (ViewGroup) this.findViewById(android.R.id.content);

        reportTypeText = findViewById(R.id.choose_report_type);

        reportTypeText.setOnClickListener(this);

        handleStatusPanel = findViewById(R.id.handle_status_panel);
        handleStatus = findViewById(R.id.handle_status);
        topLayout = findViewById(R.id.top);
        choosePeoplePanel = findViewById(R.id.choose_people);
        reportTypePanel = findViewById(R.id.report_type);
        chooseGridReportTypePanel = findViewById(R.id.choose_grid_report_type);
        // Built before any grid data exists; setGridData fills it once the tree has loaded.
        picker = new TabPickerView(context);
        classification1Text = (TextView) findViewById(R.id.event_classification1);
        classification1Text.setOnClickListener(this);
        classification2Text = (TextView) findViewById(R.id.event_classification2);
        classification2Text.setOnClickListener(this);
        classification3Text = (TextView) findViewById(R.id.event_classification3);
        classification3Text.setOnClickListener(this);

        peopleEdit = findViewById(R.id.choose_people_tv);
        curCodeText = findViewById(R.id.choose_eventCurCode_tv);

        startTimeText = (TextView) findViewById(R.id.start_time);
        startTimeText.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.submit);
        submitText.setOnClickListener(this);
        resetText = (TextView) findViewById(R.id.reset);
        resetText.setOnClickListener(this);

        endTimeText = (TextView) findViewById(R.id.end_time);
        endTimeText.setOnClickListener(this);
        topPanel = (ConstraintLayout) findViewById(R.id.top_panel);
        gridText = (TextView) findViewById(R.id.choose_grid_tv);
        // The isEmpty check comes first so equals is never called on a null post; when the post
        // equals the checked value, the grid chooser and its top panel are hidden.
        if(!TextUtils.isEmpty(UserCache.getCurrentUser().getPost())
                && UserCache.getCurrentUser().getPost().equals("网格员")) {
            topPanel.setVisibility(View.GONE);
            gridText.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.VISIBLE);
            gridText.setVisibility(View.VISIBLE);
        }
        // Attached even when gridText is hidden, so the picker can still be opened
        // programmatically by a click on the view.
        gridText.setOnClickListener(this);
        curCodeText.setOnClickListener(this);

        //状态
        handleStatusGroup = (LinearLayout)findViewById(R.id.handle_status_group);
        doingBox = (CheckBox)findViewById(R.id.rb_doing);
        doneBox = (CheckBox)findViewById(R.id.rb_done);
        todoBox = (CheckBox)findViewById(R.id.rb_todo);
        abandonBox = (CheckBox)findViewById(R.id.rb_abandon);

        // All status boxes start black and unchecked, and each listener turns its box red while
        // checked.
        doingBox.setTextColor(getResources().getColor(R.color.black));
        doneBox.setTextColor(getResources().getColor(R.color.black));
        todoBox.setTextColor(getResources().getColor(R.color.black));
        abandonBox.setTextColor(getResources().getColor(R.color.black));

        doingBox.setChecked(false);
        doneBox.setChecked(false);
        todoBox.setChecked(false);
        abandonBox.setChecked(false);

        // The listener reads doingBox.isChecked() instead of the parameter; both carry the same
        // state. Removing from the set when unchecked keeps statusSet equal to the boxes that are
        // ticked now.
        doingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (doingBox.isChecked()){
                    doingBox.setTextColor(getResources().getColor(R.color.red));
                    statusSet.add("1,2,3");
                }else{
                    doingBox.setTextColor(getResources().getColor(R.color.black));
                    statusSet.remove("1,2,3");
                }
            }
        });

        doneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (doneBox.isChecked()){
                    doneBox.setTextColor(getResources().getColor(R.color.red));
                    statusSet.add("4");
                }else{
                    doneBox.setTextColor(getResources().getColor(R.color.black));
                    statusSet.remove("4");
                }
            }
        });

        todoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (todoBox.isChecked()){
                    todoBox.setTextColor(getResources().getColor(R.color.red));
                    statusSet.add("5");
                }else{
                    todoBox.setTextColor(getResources().getColor(R.color.black));
                    statusSet.remove("5");
                }
            }
        });

        abandonBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (abandonBox.isChecked()){
                    abandonBox.setTextColor(getResources().getColor(R.color.red));
                    statusSet.add("6");
                }else{
                    abandonBox.setTextColor(getResources().getColor(R.color.black));
                    statusSet.remove("6");
                }
            }
        });

        // Accept and deal panels; updateVisibility shows them only when the caller is the search
        // screen.
        classificationPanel5 = findViewById(R.id.event_classification5);
        classificationPanel6 = findViewById(R.id.event_classification6);
        acceptAll = findViewById(R.id.cv_accept_all);
        acceptYes = findViewById(R.id.cv_accept_yes);
        acceptNo = findViewById(R.id.cv_accept_no);
        dealAll = findViewById(R.id.cv_deal_all);
        dealYes = findViewById(R.id.cv_deal_yes);
        dealNo = findViewById(R.id.cv_deal_no);
        // The three accept views act as one single-choice group: each click checks its own view,
        // clears the other two and stores "", "1" or "0".
        acceptAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAll.setChecked(true);
                acceptYes.setChecked(false);
                acceptNo.setChecked(false);
                acceptState = "";
            }
        });
        acceptYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAll.setChecked(false);
                acceptYes.setChecked(true);
                acceptNo.setChecked(false);
                acceptState = "1";
            }
        });
        acceptNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAll.setChecked(false);
                acceptYes.setChecked(false);
                acceptNo.setChecked(true);
                acceptState = "0";
            }
        });
        // Same single-choice pattern as the accept group, stored in dealState.
        dealAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAll.setChecked(true);
                dealYes.setChecked(false);
                dealNo.setChecked(false);
                dealState = "";
            }
        });
        dealYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAll.setChecked(false);
                dealYes.setChecked(true);
                dealNo.setChecked(false);
                dealState = "1";
            }
        });
        dealNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAll.setChecked(false);
                dealYes.setChecked(false);
                dealNo.setChecked(true);
                dealState = "0";
            }
        });

        //添加配置处理环节
        transactStatusPanel = findViewById(R.id.transact_status_panel);
        // Processing-step section: the panel and grid shown when the "transact" extra is set, plus
        // the deal-type grid that setDealTypes fills.
        transactStatus = findViewById(R.id.transact_status);
        transactStatusGroup = findViewById(R.id.transact_status_group);
        dealTypeGrid = findViewById(R.id.gv_deal_type);
        eventOverPanel = findViewById(R.id.event_over_panel);
        overAll = findViewById(R.id.over_all);
        overYes = findViewById(R.id.over_yes);
        overNo = findViewById(R.id.over_no);
        // Picking "all" or "no" hides the sub-panel and clears overStateValue, so an earlier
        // sub-choice is not sent with a closure state that no longer allows it.
        overAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventOverStatePanel.setVisibility(View.GONE);
                overAll.setChecked(true);
                overYes.setChecked(false);
                overNo.setChecked(false);
                overState = "";
                overStateValue = "";
            }
        });
        // Only "yes" shows the closure sub-panel; overStateValue keeps whatever was picked there
        // before.
        overYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventOverStatePanel.setVisibility(View.VISIBLE);
                overAll.setChecked(false);
                overYes.setChecked(true);
                overNo.setChecked(false);
                overState = "1";
            }
        });
        overNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventOverStatePanel.setVisibility(View.GONE);
                overAll.setChecked(false);
                overYes.setChecked(false);
                overNo.setChecked(true);
                overState = "0";
                overStateValue = "";
            }
        });
        // Assigned after the closure listeners above are created; they read this field only when
        // clicked, and by then it is set.
        eventOverStatePanel = findViewById(R.id.event_over_state_panel);
        overStateAll = findViewById(R.id.over_state_all);
        overStateYes = findViewById(R.id.over_state_yes);
        overStateNo = findViewById(R.id.over_state_no);
        // Sub-choice group for closed events, stored as "", "1" or "2" in overStateValue.
        overStateAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAll.setChecked(true);
                overStateYes.setChecked(false);
                overStateNo.setChecked(false);
                overStateValue = "";
            }
        });
        overStateYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAll.setChecked(false);
                overStateYes.setChecked(true);
                overStateNo.setChecked(false);
                overStateValue = "1";
            }
        });
        overStateNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAll.setChecked(false);
                overStateYes.setChecked(false);
                overStateNo.setChecked(true);
                overStateValue = "2";
            }
        });
    }

    /**
     * Handles the clicks that open pickers, submit or reset, and the clicks that load popup data.
     * Category pickers use request codes 111, 222 and 333, which onActivityResult uses to tell the
     * levels apart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Level one copies every top-level category into a serializable item list; an empty
            // tree still opens the picker, with an empty list.
            case R.id.event_classification1:
                List<EventTypeItem> types = new ArrayList<EventTypeItem>();
                if (eventTypes != null && eventTypes.size() > 0) {
                    for (EventType eventType : eventTypes) {
                        EventTypeItem item = new EventTypeItem();
                        item.setValue(eventType.getValue());
                        item.setText(eventType.getText());
                        types.add(item);
                    }
                }
                Intent intent = new Intent(this, EventTypesActivity.class);
                intent.putExtra("typeItems", (Serializable) types);
                startActivityForResult(intent, 111);
                break;
            case R.id.event_classification2:
                types = new ArrayList<EventTypeItem>();
                // The parent id comes from the level-one label's tag, set in onActivityResult;
                // with no level-one choice the click does nothing.
                String classificationValue = classification1Text.getTag() == null ?
                        "" : classification1Text.getTag().toString();
                if(!"".equals(classificationValue)) {
                    if (eventTypes != null && eventTypes.size() > 0) {
                        for (EventType eventType : eventTypes) {
                            // Stops at the first parent whose value matches; if no parent matches
                            // or it has no children, the picker still opens, with an empty list.
                            if (eventType.getValue().equals(classificationValue) && eventType.getChildren() != null) {
                                for (EventType.Children child : eventType.getChildren()) {
                                    EventTypeItem typeItem = new EventTypeItem();
                                    typeItem.setValue(child.getValue());
                                    typeItem.setText(child.getText());
                                    types.add(typeItem);
                                }
                                break;
                            }
                        }
                    }
                    intent = new Intent(this, EventTypesActivity.class);
                    intent.putExtra("typeItems", (Serializable) types);
                    startActivityForResult(intent, 222);
                }
                break;
            // Unlike level two, this case opens the picker even with no parent chosen; the empty
            // tag values then match nothing, and the list is empty.
            case R.id.event_classification3:
                types = new ArrayList<EventTypeItem>();
                String classification1Value = classification1Text.getTag() == null ?
                        "" : classification1Text.getTag().toString();
                String classification2Value = classification2Text.getTag() == null ?
                        "" : classification2Text.getTag().toString();
                if (eventTypes != null && eventTypes.size() > 0) {
                    for (EventType eventType : eventTypes) {
                        if (eventType.getValue().equals(classification1Value) && eventType.getChildren() != null) {
                            for (EventType.Children child : eventType.getChildren()) {
                                // The inner break ends the search at the matching level-two child,
                                // and the outer break ends it at the matching parent even when no
                                // child matched.
                                if (child.getValue().equals(classification2Value)) {
                                    List<EventType.Children> subChildren = child.getChildren();
                                    if (subChildren != null) {
                                        for (EventType.Children subChild : subChildren) {
                                            EventTypeItem item = new EventTypeItem();
                                            item.setValue(subChild.getValue());
                                            item.setText(subChild.getText());
                                            types.add(item);
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                intent = new Intent(this, EventTypesActivity.class);
                intent.putExtra("typeItems", (Serializable) types);
                startActivityForResult(intent, 333);
                break;
            // Both time labels share one picker routine that writes display text and a tag date
            // into the label it is given.
            case R.id.start_time:
                showTimePickerView(startTimeText);
                break;
            case R.id.end_time:
                showTimePickerView(endTimeText);
                break;
            case R.id.submit:

                // getIntent() is non-null for a started activity; the check guards the whole
                // submit path, including both result branches.
                if(getIntent()!=null){
                    flag = getIntent().getStringExtra("flag");
                    // The "correct" branch sends eleven extras and leaves out the accept and deal
                    // flags that the search branch adds.
                    if(flag!=null && flag.equals("correct")){
                        Intent correctIntent = new Intent(this, EventCorrectActivity.class);
                        correctIntent.putExtra("yjaState",overStateValue);
                        correctIntent.putExtra("yjaTag",overState);
                        correctIntent.putExtra("eventType", eventType);
                        // The codes are joined with a trailing comma that is then cut off; for
                        // example, {"1,2,3","5"} gives "1,2,3,5," and then "1,2,3,5", in HashSet
                        // order.
                        if (statusSet != null && !statusSet.isEmpty()){
                            StringBuilder statusSetBuilder = new StringBuilder();
                            for (String s:statusSet){
                                statusSetBuilder.append(s);
                                statusSetBuilder.append(",");
                            }
                            status = statusSetBuilder.toString();
                            if (status.endsWith(",")){
                                status = status.substring(0,status.length() - 1);
                            }
                        }
                        correctIntent.putExtra("status", status);

                        // Same join-and-trim for deal-type codes; an empty set leaves
                        // passCqStateValue as it was.
                        if (dealTypeSet != null && !dealTypeSet.isEmpty()){
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String s:dealTypeSet){
                                stringBuilder.append(s);
                                stringBuilder.append(",");
                            }
                            passCqStateValue = stringBuilder.toString();
                            if (passCqStateValue.endsWith(",")){
                                passCqStateValue = passCqStateValue.substring(0,passCqStateValue.length() - 1);
                            }
                        }
                        correctIntent.putExtra("passCqState",passCqStateValue);
                        correctIntent.putExtra("curnode",curNode);

                        correctIntent.putExtra("reportTypeState",reportTypeState);

                        // Each gridIds entry is read as "<grid name>,<id>", and the id is taken
                        // from index 1 after splitting. For example, with "东区,1001" and the label
                        // "东区", gridId becomes "1001". Matching uses startsWith, so only an entry
                        // beginning with the label followed by a comma matches. With no break, the last
                        // match wins. With no match, gridId keeps its earlier value.
                        if(!TextUtils.isEmpty(gridText.getText().toString())) {
                            for (String id : gridIds) {
                                if (id.startsWith(gridText.getText().toString() + ",")) {
                                    gridId = id.split(",")[1];
                                }
                            }
                        }
                        correctIntent.putExtra("gridId",gridId);
                        // The tag holds the yyyy-MM-dd form set by the time picker; a null tag
                        // means no date was chosen and becomes "".
                        reportStartDate = startTimeText.getTag() == null ? "" :
                                startTimeText.getTag().toString();
                        correctIntent.putExtra("reportStartDate",reportStartDate);
                        endTimeValue = endTimeText.getTag() == null ? "" :
                                endTimeText.getTag().toString();
                        correctIntent.putExtra("endTime", endTimeValue);
                        reporter = peopleEdit.getText().toString();
                        if (TextUtils.isEmpty(reporter)) {
                            reporter = "";
                        }
                        correctIntent.putExtra("reporter", reporter);
                        // Returns the filters to the caller with code 111 and closes; the break
                        // skips the search-branch code below.
                        setResult(111, correctIntent);
                        finish();
                        break;
                    }

                    // The default branch builds the same extras as the correct branch, plus the
                    // accept and deal flags at the end.
                    Intent searchIntent = new Intent(this, EventSearchActivity.class);
                    searchIntent.putExtra("yjaState",overStateValue);
                    searchIntent.putExtra("yjaTag",overState);
                    searchIntent.putExtra("eventType", eventType);
                    // Same join as in the correct branch; statusSet order is the HashSet iteration
                    // order, not the order the boxes were checked.
                    if (statusSet != null && !statusSet.isEmpty()){
                        StringBuilder statusSetBuilder = new StringBuilder();
                        for (String s:statusSet){
                            statusSetBuilder.append(s);
                            statusSetBuilder.append(",");
                        }
                        status = statusSetBuilder.toString();
                        if (status.endsWith(",")){
                            status = status.substring(0,status.length() - 1);
                        }
                    }
                    searchIntent.putExtra("status", status);

                    if (dealTypeSet != null && !dealTypeSet.isEmpty()){
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String s:dealTypeSet){
                            stringBuilder.append(s);
                            stringBuilder.append(",");
                        }
                        passCqStateValue = stringBuilder.toString();
                        if (passCqStateValue.endsWith(",")){
                            passCqStateValue = passCqStateValue.substring(0,passCqStateValue.length() - 1);
                        }
                    }
                    searchIntent.putExtra("passCqState",passCqStateValue);
                    searchIntent.putExtra("curnode",curNode);

                    searchIntent.putExtra("reportTypeState",reportTypeState);

                    // Same name-to-id lookup as in the correct branch: prefix match on
                    // "<label>,", and the last matching entry wins.
                    if(!TextUtils.isEmpty(gridText.getText().toString())) {
                        for (String id : gridIds) {
                            if (id.startsWith(gridText.getText().toString() + ",")) {
                                gridId = id.split(",")[1];
                            }
                        }
                    }
                    searchIntent.putExtra("gridId",gridId);

                    reportStartDate = startTimeText.getTag() == null ? "" :
                            startTimeText.getTag().toString();
                    searchIntent.putExtra("reportStartDate",reportStartDate);

                    endTimeValue = endTimeText.getTag() == null ? "" :
                            endTimeText.getTag().toString();
                    searchIntent.putExtra("endTime", endTimeValue);
                    // The reporter is taken as typed, with no trimming.
                    reporter = peopleEdit.getText().toString();
                    if (TextUtils.isEmpty(reporter)) {
                        reporter = "";
                    }
                    searchIntent.putExtra("reporter", reporter);
                    // Accept and deal flags exist only in this branch, because their panels are
                    // shown only for the search screen.
                    searchIntent.putExtra("acceptCs", acceptState);
                    searchIntent.putExtra("dealCs", dealState);

                    // Uses the same result code 111 as the correct branch, so the caller tells
                    // them apart by the extras it finds.
                    setResult(111, searchIntent);
                    finish();
                }
                break;
            // Reset clears the string fields and restores the placeholder labels, then returns
            // right away instead of waiting for submit.
            case R.id.reset:
                curNode = "";
                eventType = "";
                status = "";
                passCqStateValue = "";
                reportTypeState = "";
                gridId = "";
                reportStartDate = "";
                endTimeValue = "";
                reporter = "";
                peopleEdit.setText("");
                gridText.setText("请选择所属网格");
                startTimeText.setText("开始时间");
                endTimeText.setText("结束时间");
                classification1Text.setText("第一类");
                classification2Text.setText("第二类");
                classification3Text.setText("第三类");
                // Only eight extras are sent, each an empty string because of the clearing above;
                // yjaState, yjaTag, reportTypeState, acceptCs and dealCs are not included in this
                // result.
                Intent intent2 = new Intent(this, EventSearchActivity.class);
                intent2.putExtra("eventType", eventType);
                intent2.putExtra("status", status);
                intent2.putExtra("gridId",gridId);
                intent2.putExtra("reportStartDate",reportStartDate);
                intent2.putExtra("endTime", endTimeValue);
                intent2.putExtra("reporter", reporter);
                intent2.putExtra("passCqState",passCqStateValue);
                intent2.putExtra("curnode",curNode);
                setResult(111, intent2);
                finish();
                break;
            // Opens the grid tree with gridText as its target, the label that submit later matches
            // against gridIds.
            case R.id.choose_grid_tv:
                picker.listener(gridText).show();
                break;

            // Asks the presenter for the processing-step list; if no presenter is registered, the
            // click has no effect.
            case R.id.choose_eventCurCode_tv:
                EventFilterActivityNewPresenter presetner=(EventFilterActivityNewPresenter)ActivityLifecycleDispatcher.findActivityCallback(this);
                if(presetner!=null)
                    presetner.loadEventCurCodes();
                break;

            // Asks the presenter for the report-type list; nothing happens without a registered
            // presenter.
            case R.id.choose_report_type:
                presetner=(EventFilterActivityNewPresenter)ActivityLifecycleDispatcher.findActivityCallback(this);
                if(presetner!=null)
                    presetner.loadReportorTypes();
                break;

        }
    }

    /**
     * Opens a date-only picker for the given label. On selection, the label shows the date in
     * yyyy年MM月dd日 form and its tag stores yyyy-MM-dd, which submit reads. The local
     * reportStartDate inside the callback is separate from the field, which changes only on
     * submit.
     */
    public void showTimePickerView(View view) {
        final TextView textView = (TextView) view;
        TimePickerView dialogAll = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                String time = formatDate(date);
                textView.setText(time);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String reportStartDate = format.format(date);
                textView.setTag(reportStartDate);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消")
                .setSubmitText("确定")

                .e(20).d(20).b(true).a(true)
                .f(0xFF000000)
                .c(0xFF000000)
                .a(0xFFFF0000)
                .b(0XFF888888)
                .setLabel("年", "月", "日", "时", "分", "秒").c(false).build();
        // The picker opens on today's date each time, not on the date stored in the label's tag.
        dialogAll.setDate(Calendar.getInstance());
        dialogAll.show();
    }

    /**
     * Builds a new formatter on each call with the default locale and returns the display form
     * used for the time labels.
     */
    public String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String time = format.format(date);
        return time;
    }

    /**
     * Replaces gridIds with the picker's id list right after loading the trees, so submit matches
     * the label against entries from this tree.
     */
    public void setGridData(List<PickerTree> trees){
        picker.data(trees);
        gridIds = picker.getIds();
    }

    /**
     * Only result code 222 sets a category, and the request code picks the level: a level-two pick
     * arrives with request 222 and result 222, stores the name as the label text, the id as its
     * tag, and the same id in eventType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 is RESULT_CANCELED: the picker closed without a choice, and
        // data may be null.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // With result 222 the code reads extras straight from data, so a result Intent with no
        // extras would throw here.
        if (resultCode == 222) {
            String eventTypeName = data.getExtras().getString("name");
            String eventTypeId = data.getExtras().getString("id");
            eventType = eventTypeId;
            if (requestCode == 111) {
                classification1Text.setText(eventTypeName);
                classification1Text.setTag(eventTypeId);
            } else if (requestCode == 222) {
                classification2Text.setText(eventTypeName);
                classification2Text.setTag(eventTypeId);
            } else if (requestCode == 333) {
                classification3Text.setText(eventTypeName);
                classification3Text.setTag(eventTypeId);
            }
        }
    }

    /**
     * Stores the caller's list by reference; later changes to that list show up in the next
     * category lookup.
     */
    public void setEventTypes(List<EventType> eventTypes) {
        this.eventTypes = eventTypes;
    }
    /**
     * attachBaseContext runs before onCreate, so registering the presenter by class name here lets
     * the findActivityCallback calls in onCreate and onClick find it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.EventFilterActivityNewPresenter");
    }

    /**
     * 初始化Popup
     */
    public void showReportTypePopup(List<ReportorType.ReportorTypeRow> items) {
        // Acts as a toggle: if a popup is already showing, this call only dismisses it and ignores
        // the new items.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // 初始化PopupWindow的布局
            View popupView = View.inflate(context, R.layout.pop_people, null);
            // The popup is three quarters of the screen width wide and as tall as the full width;
            // a 1080-pixel-wide display gives 810 by 1080.
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            // 新建PopupWindow对象
            popupWindow = new PopupWindow(popupView, width - width / 4, width);
            // Dims the activity window while the popup is open; the dismiss listener below
            // restores full opacity.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);// 设置屏幕透明度
            TextView titleText = (TextView) popupView.findViewById(R.id.title);
            TextView sureText = (TextView) popupView.findViewById(R.id.sure);
            sureText.setVisibility(View.VISIBLE);
            // Confirm turns the current selections into reportTypeState and the label text; until
            // it is tapped, reportTypeState keeps its earlier value.
            sureText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The chosen report-type codes are joined with commas into reportTypeState. An
                    // empty selection clears it.
                    reportTypeState = "";
                    if(reportTypeSet!=null && !reportTypeSet.isEmpty()){
                        StringBuilder stringBuilder = new StringBuilder();
                        for(String string:reportTypeSet){
                            stringBuilder.append(string);
                            stringBuilder.append(",");
                        }
                        reportTypeState = stringBuilder.toString();

                        if(reportTypeState.endsWith(",")){
                            reportTypeState = reportTypeState.substring(0,reportTypeState.length() - 1);
                        }
                    }


                    // The label is cleared, then set when at least one name is chosen. Names are
                    // joined in HashSet order.
                    reportTypeText.setText("");
                    if(reportTypeNames!=null && !reportTypeNames.isEmpty()){
                        StringBuilder stringBuilder = new StringBuilder();
                        for(String string:reportTypeNames){
                            stringBuilder.append(string);
                            stringBuilder.append(",");
                        }
                        String names = stringBuilder.toString();
                        if(names.endsWith(",")){
                            names = names.substring(0,names.length() - 1);
                            reportTypeText.setText(names);
                        }
                    }

                    // Clearing the field after dismissing means the next call to either show
                    // method opens a fresh popup instead of just closing one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }


                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            // Closing without confirming keeps the ticked rows in the sets, because the checkbox
            // listener updates them at once, but leaves reportTypeState and the label unchanged.
            ImageButton backBtn = (ImageButton) popupView.findViewById(R.id.event_close);// 关闭按钮
            backBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            titleText.setText("请选择上报类型");
            popupListView = (ListView) popupView.findViewById(R.id.grid_listView);
            // Rows take their checked state from reportTypeSet, so rows rebuilt while scrolling
            // keep their selection.
            popupListView.setAdapter(new CommonAdapter<ReportorType.ReportorTypeRow>(context,
                    items, R.layout.item_pop_multi_select) {
                @Override
                public void convert(ViewHolder helper, final ReportorType.ReportorTypeRow row, int position) {
                    TextView text = (TextView) helper.findView(R.id.text);
                    text.setText(row.getText());
                    final CheckBox checkBox = (CheckBox) helper.findView(R.id.check_box);
                    checkBox.setFocusable(true);
                    checkBox.setClickable(true);

                    // Because the listener is attached before setChecked, setChecked calls it with
                    // this row's own value; the sets stay the same because the state being set
                    // already matches their contents.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                reportTypeSet.add(row.getValue());
                                reportTypeNames.add(row.getText());
                            }else{
                                reportTypeSet.remove(row.getValue());
                                reportTypeNames.remove(row.getText());
                            }
                        }
                    });

                    if(reportTypeSet.contains(row.getValue())){
                        checkBox.setChecked(true);
                    }else{
                        checkBox.setChecked(false);
                    }
                }
            });

            // 设置好参数之后再show
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Runs on every dismissal path, whether close, confirm, an outside tap or the toggle,
            // so the window dimming is always undone.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(),1.0f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Fills the deal-type grid. Each row's box adds or removes its value in dealTypeSet and turns
     * red while checked; submit joins the set into passCqState. Here the check state is not
     * restored from the set when a row is rebuilt.
     */
    public void setDealTypes(final List<EventDealType.EventDealTypeRow> types){
        dealTypeGrid.setAdapter(new CommonAdapter<EventDealType.EventDealTypeRow>(this, types, R.layout.item_event_deal_type) {
            @Override
            public void convert(ViewHolder viewHolder, final EventDealType.EventDealTypeRow item, int position) {
                final CheckBox checkBox = (CheckBox) viewHolder.findView(R.id.ck);
                checkBox.setText(item.getText());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkBox.isChecked()){
                            checkBox.setTextColor(getResources().getColor(R.color.red));
                            dealTypeSet.add(item.getValue());
                        }else{
                            checkBox.setTextColor(getResources().getColor(R.color.black));
                            dealTypeSet.remove(item.getValue());
                        }
                    }
                });
            }
        });
    }

    /**
     * Single-choice popup for the processing step, using the same toggle behaviour and sizing as
     * the report-type popup: a second call while it is open only closes it. Tapping a row sets the
     * label and curNode and closes the popup.
     */
    public void showCurCodePopup(final List<EventCurCode.EventCurCodeRow> items){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // 初始化PopupWindow的布局
            View popupView = View.inflate(context, R.layout.pop_people, null);
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            // 新建PopupWindow对象
            popupWindow = new PopupWindow(popupView, width - width / 4, width);
            View backBtn = popupView.findViewById(R.id.event_close);// 关闭按钮
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);// 设置屏幕透明度
            TextView titleText = (TextView) popupView.findViewById(R.id.title);
            backBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            titleText.setText("请选择办理环节");
            ListView listView = (ListView) popupView.findViewById(R.id.grid_listView);
            listView.setAdapter(new CommonAdapter<EventCurCode.EventCurCodeRow>(this,
                    items, R.layout.text_view) {
                @Override
                public void convert(ViewHolder helper, EventCurCode.EventCurCodeRow item, int position) {
                    TextView text = (TextView) helper.findView(R.id.text);
                    text.setText(item.getText());
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adp, View view, int pos, long arg3) {
                    // Reads from the list passed in, which is final so the listener can use it;
                    // pos indexes it directly because the adapter shows the same list in the same
                    // order.
                    EventCurCode.EventCurCodeRow row = items.get(pos);
                    curCodeText.setText(row.getText());
                    curNode = row.getValue();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            // 设置好参数之后再show
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Restores full window opacity however the step popup is closed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(),1.0f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

}
