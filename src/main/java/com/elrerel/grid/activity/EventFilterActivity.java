/*
 * Collects event search filters on one screen and returns them to the caller as string extras on a
 * result intent. Three category levels, handling status, several three-way choices, a multi-select
 * grid, a single-select grid, date ranges, grid, department and handling stage each write into a
 * string or set field as the user picks. On submit, onClick reads those fields and the date tags
 * on the views, joins the sets with commas, calls setResult with code 111 and finishes. The
 * presenter is looked up through ActivityLifecycleDispatcher, where attachBaseContext registers it
 * by class name, and each load request goes through it. The public show, bind and set methods take
 * lists passed in from outside and put them on screen.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventCurCode;
import com.elrerel.grid.bean.response.EventDealType;
import com.elrerel.grid.bean.response.EventSlType;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.EventFilterActivityPresenter;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件页筛选界面
 */
public class EventFilterActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    /**
     * Category tree that the three category pickers walk: top-level EventType values, their
     * Children, and those children's Children. setEventTypes replaces the whole reference.
     */
    private List<EventType> eventTypes = new ArrayList<>();

    private TextView classification1View;
    private TextView classification2View;
    private TextView classification3View;
    private TextView startTimeView, endTimeView;
    private EditText reporterEdit;
    private TextView submitView, resetView;
    private TextView endStartTimeView;
    private TextView endEndTimeView;
    private List<GridTree> gridTrees = new ArrayList<GridTree>();
    private TextView gridTextView;
    private TextView eventCurCodeView;//事件办理环节
    private RadioGroup handleStatusGroup;
    private TextView deptView;//处置部门
    private RadioButton doingRadio, doneRadio, todoRadio, defaultRadio, abandonRadio;
    private String eventType = "";
    /**
     * Set only by the handling-status radio group; an empty string stands for no status filter and
     * is also what the default radio gives.
     */
    private String status = "";
    private TabPickerView tabPickerView;
    /**
     * These four date strings are filled only at submit, from the tags that showTimePickerView
     * stores on the date views, and are "" when no date was picked.
     */
    private String reportStartDate = "";
    private String endTime = "";
    private String endStartDate = "";
    private String endEndDate = "";
    private String gridId = "";
    private String dealDeptId = "";
    private String reporter = "";
    private String flag = "";
    /**
     * Entries in the form "name,id" taken from TabPickerView.getIds after the grid picker is
     * shown; submit matches the grid label against them to find gridId.
     */
    private List<String> gridIds = new ArrayList<String>();
    /**
     * Same "name,id" form as gridIds, filled by showDeptPicker and matched against the department
     * label at submit.
     */
    private List<String> deptIds = new ArrayList<String>();
    private AppCompatCheckedTextView acceptAllCheck, acceptYesCheck, acceptNoCheck;
    private AppCompatCheckedTextView dealAllCheck, dealYesCheck, dealNoCheck;
    /**
     * acceptCs and dealCs each take "", "1" or "0" from their three checked text views, where ""
     * is the "all" choice.
     */
    private String acceptCs = "";
    private String dealCs = "";
    private String fromActivity = "";
    private ConstraintLayout topPanel;//网格员layout

    private ConstraintLayout classification5Panel, classification6Panel;
    private ConstraintLayout transactStatusPanel, transactStatusLayout;
    private AppCompatCheckedTextView overAllCheck, overYesCheck, overNoCheck;
    private AppCompatCheckedTextView overStateAllCheck, overStateYesCheck, overStateNoCheck;
    private ConstraintLayout overStatePanel;

    private String yjaTag = "";//是否超期
    private String yjaState = "";//超期类型
    private ScrollGridView dealTypeGrid;
    /**
     * Values of the ticked deal-type checkboxes; as a Set it ignores duplicates, and submit joins
     * it into passCqState.
     */
    private Set<String> dealTypeCodes = new HashSet<>();
    private String passCqState = "";
    private ScrollGridView dealHierarchyGrid;//处置层级
    private String isZcl = "";//是否自处理
    private AppCompatCheckedTextView dealSelfAllCheck, dealSelfYesCheck, dealSelfNoCheck;
    private String curNode = "";//事件办理环节
    /**
     * Non-null only while the handling-stage popup exists; showEventCurCodePopup checks it to
     * decide between closing and opening.
     */
    private PopupWindow popupWindow;
    /**
     * Holds at most one value, because each click in the hierarchy grid clears it before adding;
     * submit joins it into hierarchyState.
     */
    private Set<String> hierarchyStates = new HashSet<>();
    private String hierarchyState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView because initView looks up every view, and
        // initView must come before updateVisibility because the panels it shows are assigned
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);
        setEventTypes(eventTypes);
        fromActivity = getIntent().getStringExtra("from");
        initHead();
        initView();
        updateVisibility();
        // The presenter is found by lookup instead of being held in a field, so a null result just
        // skips loading the category tree.
        EventFilterActivityPresenter presenter = (EventFilterActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (null != presenter) {
            presenter.loadEventTypes();
        }
    }

    /**
     * Only ever turns panels visible and never hides them, so their starting visibility comes from
     * the layout. The "from" extra equal to "EventSearchActivity" shows all four panels, while a
     * "transact" extra shows only the two transact-status panels.
     */
    private void updateVisibility() {
        if (TextUtils.equals(fromActivity, "EventSearchActivity")) {
            classification5Panel.setVisibility(View.VISIBLE);
            classification6Panel.setVisibility(View.VISIBLE);
            transactStatusPanel.setVisibility(View.VISIBLE);
            transactStatusLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(getIntent().getStringExtra("transact"), "transact")) {
            transactStatusPanel.setVisibility(View.VISIBLE);
            transactStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initHead() {
        // Sets the shared title bar's center text and colour; the title bar itself comes from
        // BaseActivity.
        getCenterTextView().setText("筛选");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // The content root is kept as the anchor for showAtLocation in the handling-stage popup.
        rootView = findViewById(android.R.id.content);
        dealHierarchyGrid = (ScrollGridView) findViewById(R.id.gv_deal_hierarchy);
        dealTypeGrid = (ScrollGridView) findViewById(R.id.gv_deal_type);
        classification1View = (TextView) findViewById(R.id.event_classification1);
        classification1View.setOnClickListener(this);
        classification2View = (TextView) findViewById(R.id.event_classification2);
        classification2View.setOnClickListener(this);
        classification3View = (TextView) findViewById(R.id.event_classification3);
        classification3View.setOnClickListener(this);
        reporterEdit = (EditText) findViewById(R.id.choose_people_tv);
        startTimeView = (TextView) findViewById(R.id.start_time);
        startTimeView.setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        resetView = (TextView) findViewById(R.id.reset);
        resetView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.end_time);
        endTimeView.setOnClickListener(this);
        endStartTimeView = (TextView) findViewById(R.id.end_start_time);
        endStartTimeView.setOnClickListener(this);
        endEndTimeView = (TextView) findViewById(R.id.end_end_time);
        endEndTimeView.setOnClickListener(this);
        topPanel = (ConstraintLayout) findViewById(R.id.top_panel);
        gridTextView = (TextView) findViewById(R.id.choose_grid_tv);
        eventCurCodeView = (TextView) findViewById(R.id.choose_eventCurCode_tv);
        // The isEmpty check comes first so equals is never called on a null post; users whose post
        // is exactly "网格员" get no grid panel and no grid label, so gridId stays "" for them.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost()) && UserCache.getCurrentUser().getPost().equals("网格员")) {
            topPanel.setVisibility(View.GONE);
            gridTextView.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.VISIBLE);
            gridTextView.setVisibility(View.VISIBLE);
        }
        gridTextView.setOnClickListener(this);
        eventCurCodeView.setOnClickListener(this);
        handleStatusGroup = (RadioGroup) findViewById(R.id.handle_status_group);
        doingRadio = (RadioButton) findViewById(R.id.rb_doing);
        doneRadio = (RadioButton) findViewById(R.id.rb_done);
        todoRadio = (RadioButton) findViewById(R.id.rb_todo);
        defaultRadio = (RadioButton) findViewById(R.id.rb_default);
        abandonRadio = (RadioButton) findViewById(R.id.rb_abandon);
        // Every change first resets the four labelled buttons to black and then paints only the
        // chosen one red, so exactly one is highlighted. The default button gets no colour and
        // maps status back to "".
        handleStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                doingRadio.setTextColor(getResources().getColor(R.color.black));
                doneRadio.setTextColor(getResources().getColor(R.color.black));
                todoRadio.setTextColor(getResources().getColor(R.color.black));
                abandonRadio.setTextColor(getResources().getColor(R.color.black));
                switch (checkedId) {
                    case R.id.rb_doing:
                        doingRadio.setTextColor(getResources().getColor(R.color.red));
                        status = "dealing";
                        break;
                    case R.id.rb_done:
                        doneRadio.setTextColor(getResources().getColor(R.color.red));
                        status = "dealed";
                        break;
                    case R.id.rb_todo:
                        todoRadio.setTextColor(getResources().getColor(R.color.red));
                        status = "suspend";
                        break;
                    case R.id.rb_abandon:
                        abandonRadio.setTextColor(getResources().getColor(R.color.red));
                        status = "abandon";
                        break;
                    case R.id.rb_default:
                        status = "";
                        break;
                    default:
                        break;
                }
            }
        });
        classification5Panel = (ConstraintLayout) findViewById(R.id.event_classification5);
        classification6Panel = (ConstraintLayout) findViewById(R.id.event_classification6);
        acceptAllCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_accept_all);
        acceptYesCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_accept_yes);
        acceptNoCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_accept_no);
        dealAllCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_deal_all);
        dealYesCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_deal_yes);
        dealNoCheck = (AppCompatCheckedTextView) findViewById(R.id.cv_deal_no);
        // Each group of three checked text views acts like a radio group by hand: a click checks
        // the clicked view, unchecks the other two and writes "", "1" or "0". Nothing listens to
        // the checked state itself, so only clicks change the field.
        acceptAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllCheck.setChecked(true);
                acceptYesCheck.setChecked(false);
                acceptNoCheck.setChecked(false);
                acceptCs = "";
            }
        });
        acceptYesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllCheck.setChecked(false);
                acceptYesCheck.setChecked(true);
                acceptNoCheck.setChecked(false);
                acceptCs = "1";
            }
        });
        acceptNoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllCheck.setChecked(false);
                acceptYesCheck.setChecked(false);
                acceptNoCheck.setChecked(true);
                acceptCs = "0";
            }
        });
        dealAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllCheck.setChecked(true);
                dealYesCheck.setChecked(false);
                dealNoCheck.setChecked(false);
                dealCs = "";
            }
        });
        dealYesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllCheck.setChecked(false);
                dealYesCheck.setChecked(true);
                dealNoCheck.setChecked(false);
                dealCs = "1";
            }
        });
        dealNoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllCheck.setChecked(false);
                dealYesCheck.setChecked(false);
                dealNoCheck.setChecked(true);
                dealCs = "0";
            }
        });

        transactStatusPanel = (ConstraintLayout) findViewById(R.id.transact_status_panel);
        transactStatusLayout = (ConstraintLayout) findViewById(R.id.transact_status);
        overAllCheck = (AppCompatCheckedTextView) findViewById(R.id.over_all);
        overYesCheck = (AppCompatCheckedTextView) findViewById(R.id.over_yes);
        overNoCheck = (AppCompatCheckedTextView) findViewById(R.id.over_no);
        // Choosing "all" or "no" hides the follow-up panel and also clears yjaState, so a value
        // picked in the hidden panel is never sent. Choosing "yes" shows the panel and keeps any
        // yjaState already chosen.
        overAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStatePanel.setVisibility(View.GONE);
                overAllCheck.setChecked(true);
                overYesCheck.setChecked(false);
                overNoCheck.setChecked(false);
                yjaTag = "";
                yjaState = "";
            }
        });
        overYesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStatePanel.setVisibility(View.VISIBLE);
                overAllCheck.setChecked(false);
                overYesCheck.setChecked(true);
                overNoCheck.setChecked(false);
                yjaTag = "1";
            }
        });
        overNoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStatePanel.setVisibility(View.GONE);
                overAllCheck.setChecked(false);
                overYesCheck.setChecked(false);
                overNoCheck.setChecked(true);
                yjaTag = "0";
                yjaState = "";
            }
        });

        // overStatePanel is assigned after the listeners above that use it are created, which
        // works because those listeners only run on a click, long after initView returns.
        overStatePanel = (ConstraintLayout) findViewById(R.id.event_over_state_panel);
        overStateAllCheck = (AppCompatCheckedTextView) findViewById(R.id.over_state_all);
        overStateYesCheck = (AppCompatCheckedTextView) findViewById(R.id.over_state_yes);
        overStateNoCheck = (AppCompatCheckedTextView) findViewById(R.id.over_state_no);
        // Follow-up choices map to "", "1" and "2", and are only reachable while the panel is
        // visible after "yes" was chosen above.
        overStateAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAllCheck.setChecked(true);
                overStateYesCheck.setChecked(false);
                overStateNoCheck.setChecked(false);
                yjaState = "";
            }
        });
        overStateYesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAllCheck.setChecked(false);
                overStateYesCheck.setChecked(true);
                overStateNoCheck.setChecked(false);
                yjaState = "1";
            }
        });
        overStateNoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overStateAllCheck.setChecked(false);
                overStateYesCheck.setChecked(false);
                overStateNoCheck.setChecked(true);
                yjaState = "2";
            }
        });

        // Same three-way pattern for isZcl: "" for all, "1" for yes, "0" for no.
        dealSelfAllCheck = (AppCompatCheckedTextView) findViewById(R.id.deal_self_all);
        dealSelfYesCheck = (AppCompatCheckedTextView) findViewById(R.id.deal_self_yes);
        dealSelfNoCheck = (AppCompatCheckedTextView) findViewById(R.id.deal_self_no);
        dealSelfAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSelfAllCheck.setChecked(true);
                dealSelfYesCheck.setChecked(false);
                dealSelfNoCheck.setChecked(false);
                isZcl = "";
            }
        });
        dealSelfYesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSelfAllCheck.setChecked(false);
                dealSelfYesCheck.setChecked(true);
                dealSelfNoCheck.setChecked(false);
                isZcl = "1";
            }
        });
        dealSelfNoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSelfAllCheck.setChecked(false);
                dealSelfYesCheck.setChecked(false);
                dealSelfNoCheck.setChecked(true);
                isZcl = "0";
            }
        });

        deptView = (TextView) findViewById(R.id.tv_choose_event_dept);
        deptView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Button clicks land here for the views registered with this activity as listener; the
        // check groups and radios use their own listeners from initView.
        switch (v.getId()) {
            case R.id.submit:
                // The "flag" extra only decides which activity class the result intent names; the
                // result itself is returned through setResult to whoever started this screen.
                if (getIntent() != null) {
                    flag = getIntent().getStringExtra("flag");//来自哪里
                    if (flag != null && flag.equals("correct")) {//如果是事件纠错那找到新的intent
                        intent = new Intent(EventFilterActivity.this, EventCorrectActivity.class);
                    } else {
                        intent = new Intent(EventFilterActivity.this, EventSearchActivity.class);
                    }
                    intent.putExtra("yjaState", yjaState);
                    intent.putExtra("yjaTag", yjaTag);
                    intent.putExtra("eventType", eventType);
                    intent.putExtra("status", status);
                    // Joins the set with commas and trims the last one; for example {"a","b"}
                    // builds "a,b," and becomes "a,b". HashSet order is not fixed, so the order of
                    // codes can vary. With an empty set, passCqState keeps whatever value it
                    // already had.
                    if (dealTypeCodes != null && !dealTypeCodes.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (String s : dealTypeCodes) {
                            sb.append(s).append(",");
                        }
                        passCqState = sb.toString();
                        if (passCqState.endsWith(",")) {
                            passCqState = passCqState.substring(0, passCqState.length() - 1);
                        }
                    }
                    intent.putExtra("passCqState", passCqState);


                    // Same join as above; because the hierarchy grid keeps at most one value, the
                    // result is a single code without a comma.
                    if (hierarchyStates != null && !hierarchyStates.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (String s : hierarchyStates) {
                            sb.append(s).append(",");
                        }
                        hierarchyState = sb.toString();
                        if (hierarchyState.endsWith(",")) {
                            hierarchyState = hierarchyState.substring(0, hierarchyState.length() - 1);
                        }
                    }
                    intent.putExtra("hierarchyState", hierarchyState);

                    intent.putExtra("isZcl", isZcl);
                    intent.putExtra("curnode", curNode);


                    // An empty label skips the search and leaves gridId unchanged; a label with no
                    // matching entry also leaves it unchanged.
                    if (!TextUtils.isEmpty(gridTextView.getText().toString())) {
                        for (String s : gridIds) {
                            // Entries have the form "name,id" and are matched on the label plus a
                            // comma. For example, "Grid A,42" matches the label "Grid A" and gives
                            // "42". Only an entry that starts with that text matches, and the last
                            // match in the list wins.
                            if (s.startsWith(gridTextView.getText().toString() + ",")) {
                                gridId = s.split(",")[1];
                            }
                        }
                    }
                    intent.putExtra("gridId", gridId);

                    // Same "name,id" matching as the grid search, applied to the department label
                    // and deptIds.
                    if (!TextUtils.isEmpty(deptView.getText().toString())) {
                        for (String s : deptIds) {
                            if (s.startsWith(deptView.getText().toString() + ",")) {
                                dealDeptId = s.split(",")[1];
                            }
                        }
                    }
                    intent.putExtra("dealDeptId", dealDeptId);

                    // Dates come from the view tags in yyyy-MM-dd form, not from the displayed
                    // text, which uses a different pattern; an unset tag gives "".
                    reportStartDate = startTimeView.getTag() == null ? "" : startTimeView.getTag().toString();
                    intent.putExtra("reportStartDate", reportStartDate);

                    endTime = endTimeView.getTag() == null ? "" : endTimeView.getTag().toString();
                    intent.putExtra("endTime", endTime);

                    // The reporter is taken straight from the edit box, so it may hold an empty
                    // string or untrimmed text.
                    reporter = reporterEdit.getText().toString();
                    intent.putExtra("reporter", reporter);

                    endStartDate = endStartTimeView.getTag() == null ? "" : endStartTimeView.getTag().toString();
                    intent.putExtra("endStartDate", endStartDate);

                    endEndDate = endEndTimeView.getTag() == null ? "" : endEndTimeView.getTag().toString();
                    intent.putExtra("endEndDate", endEndDate);

                    // The "correct" path leaves out acceptCs and dealCs; both paths return result
                    // code 111 and close the screen.
                    if (flag != null && flag.equals("correct")) {//如果是事件纠错那就不需要处置类型
                        setResult(111, intent);
                        finish();
                    } else {
                        intent.putExtra("acceptCs", acceptCs);
                        intent.putExtra("dealCs", dealCs);
                        setResult(111, intent);
                        finish();
                    }
                }
                break;
            case R.id.start_time:
                showTimePickerView(startTimeView);
                break;
            case R.id.choose_grid_tv:
                // Asks the presenter to load the grid tree; nothing is shown here, and gridIds
                // only changes once showGridPicker runs.
                EventFilterActivityPresenter gridTreePresenter = (EventFilterActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
                if (null != gridTreePresenter) {
                    gridTreePresenter.loadGridTree();
                }
                break;
            case R.id.end_time:
                showTimePickerView(endTimeView);
                break;
            case R.id.event_classification1:
                // Flattens the top level of eventTypes into value and text items; with no
                // categories loaded, the picker opens with an empty list. Request code 111 tells
                // onActivityResult to fill the first-level view.
                List<EventTypeItem> items = new ArrayList<>();
                if (null != eventTypes && eventTypes.size() > 0) {
                    for (EventType eventType : eventTypes) {
                        EventTypeItem item = new EventTypeItem();
                        item.setValue(eventType.getValue());
                        item.setText(eventType.getText());
                        items.add(item);
                    }
                }
                intent = new Intent(EventFilterActivity.this, EventTypesActivity.class);
                intent.putExtra("typeItems", (Serializable) items);
                startActivityForResult(intent, 111);
                break;
            case R.id.event_classification2:
                List<EventTypeItem> items2 = new ArrayList<>();
                String valueTag1 = classification1View.getTag() == null ? "" : classification1View.getTag().toString();
                // The second level opens only after a first-level value is tagged; the first
                // parent with a matching value and non-null children supplies the list, and
                // request code 222 marks the second-level view.
                if (!"".equals(valueTag1)) {
                    if (null != eventTypes && eventTypes.size() > 0) {
                        for (EventType tempEventType : eventTypes) {
                            if (tempEventType.getValue().equals(valueTag1) && tempEventType.getChildren() != null) {
                                for (EventType.Children children : tempEventType.getChildren()) {
                                    EventTypeItem item = new EventTypeItem();
                                    item.setValue(children.getValue());
                                    item.setText(children.getText());
                                    items2.add(item);
                                }
                                break;
                            }
                        }
                    }
                    intent = new Intent(EventFilterActivity.this, EventTypesActivity.class);
                    intent.putExtra("typeItems", (Serializable) items2);
                    startActivityForResult(intent, 222);
                }
                break;
            case R.id.event_classification3:
                List<EventTypeItem> items3 = new ArrayList<>();
                // Unlike the second level, this always opens the picker: with either tag empty or
                // unmatched, items3 stays empty.
                String valueTag4 = classification1View.getTag() == null ? "" : classification1View.getTag().toString();
                String valueTag5 = classification2View.getTag() == null ? "" : classification2View.getTag().toString();
                if (null != eventTypes && eventTypes.size() > 0) {
                    for (EventType tempEventType : eventTypes) {
                        if (tempEventType.getValue().equals(valueTag4) && tempEventType.getChildren() != null) {
                            for (EventType.Children children : tempEventType.getChildren()) {
                                if (children.getValue().equals(valueTag5)) {
                                    if (children.getChildren() != null) {
                                        for (EventType.Children children1 : children.getChildren()) {
                                            EventTypeItem item = new EventTypeItem();
                                            item.setValue(children1.getValue());
                                            item.setText(children1.getText());
                                            items3.add(item);
                                        }
                                    }
                                    // The inner break stops after the matching child, and the
                                    // outer break stops after the first matching parent even if
                                    // none of its children matched.
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                intent = new Intent(EventFilterActivity.this, EventTypesActivity.class);
                intent.putExtra("typeItems", (Serializable) items3);
                startActivityForResult(intent, 333);
                break;
            case R.id.reset://重置
                // Checking the default radio fires the group listener, which also sets status to
                // ""; the fields are then cleared directly as well.
                defaultRadio.setChecked(true);
                passCqState = "";
                hierarchyState = "";
                curNode = "";
                isZcl = "";
                yjaState = "";
                yjaTag = "";

                eventType = "";
                status = "";
                gridId = "";
                reportStartDate = "";
                endTime = "";
                endStartDate = "";
                endEndDate = "";
                reporter = "";
                dealDeptId = "";

                // The labels go back to their placeholder texts; the tags on the date and category
                // views are not touched here.
                reporterEdit.setText("");
                gridTextView.setText("请选择所属网格");
                startTimeView.setText("开始时间");
                endTimeView.setText("结束时间");
                classification1View.setText("第一类");
                classification2View.setText("第二类");
                classification3View.setText("第三类");
                deptView.setText("请选择处置部门");
                // The reset result carries only these nine keys, all empty, under the same result
                // code 111 as submit, and the screen closes straight away.
                Intent it = new Intent(EventFilterActivity.this, EventSearchActivity.class);
                it.putExtra("eventType", eventType);
                it.putExtra("status", status);
                it.putExtra("gridId", gridId);
                it.putExtra("dealDeptId", dealDeptId);
                it.putExtra("reportStartDate", reportStartDate);
                it.putExtra("endTime", endTime);
                it.putExtra("reporter", reporter);
                it.putExtra("passCqState", passCqState);
                it.putExtra("hierarchyState", hierarchyState);
                setResult(111, it);
                finish();
                break;
            case R.id.choose_eventCurCode_tv:
                // The handling-stage list is loaded through the presenter; showEventCurCodePopup
                // is what displays it.
                EventFilterActivityPresenter curCodePresenter = (EventFilterActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
                if (null != curCodePresenter) {
                    curCodePresenter.loadEventCurCodes();
                }
                break;
            case R.id.tv_choose_event_dept:// 事件选择处置部门
                // Loads the department tree through the presenter; showDeptPicker displays it and
                // refreshes deptIds.
                EventFilterActivityPresenter searchDeptPresenter = (EventFilterActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
                if (null != searchDeptPresenter) {
                    searchDeptPresenter.loadAllDeptTree();
                }
                break;
            case R.id.end_start_time:
                showTimePickerView(endStartTimeView);
                break;
            case R.id.end_end_time:
                showTimePickerView(endEndTimeView);
                break;
        }
    }

    /**
     * The cast means the passed view must be a TextView. The picker opens on the current date, and
     * each confirmed choice replaces both the text and the tag of that view.
     */
    public void showTimePickerView(View view) {
        final TextView textView = (TextView) view;
        TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text uses formatDate's Chinese pattern for display, while the tag uses
                // yyyy-MM-dd, which is the form submit reads and sends.
                String time = formatDate(date);
                textView.setText(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String tag = sdf.format(date);
                textView.setTag(tag);
            }
        }).setType(type).setCancelText("取消").setSubmitText("确定")
                .e(20)
                .d(20)
                .b(true)
                .a(true)
                .f(Color.BLACK)
                .c(Color.BLACK)
                .a(Color.RED)
                .b(Color.GRAY)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();
        Calendar calendar = Calendar.getInstance();
        pickerView.setDate(calendar);
        pickerView.show();
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, giving
     * year, month and day joined by 年, 月 and 日.
     */
    public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    /**
     * A new TabPickerView replaces the shared field on each call. gridIds is read right after
     * show, so it reflects whatever getIds returns at that point, and submit matches the grid
     * label against these entries.
     */
    public void showGridPicker(List<PickerTree> pickerTrees) {
        tabPickerView = new TabPickerView(context);
        tabPickerView.listener(gridTextView);
        tabPickerView.data(pickerTrees);
        tabPickerView.show();
        gridIds = tabPickerView.getIds();
    }

    /**
     * Same flow as showGridPicker but bound to deptView, and it refreshes deptIds instead of
     * gridIds; both methods share the tabPickerView field.
     */
    public void showDeptPicker(List<PickerTree> pickerTrees) {
        tabPickerView = new TabPickerView(context);
        tabPickerView.listener(deptView);
        tabPickerView.data(pickerTrees);
        tabPickerView.show();
        deptIds = tabPickerView.getIds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 222 is acted on; the request code, 111, 222 or 333, picks which
        // category view gets the returned name and id.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == 222) {
                String name = data.getExtras().getString("name");
                String code = data.getExtras().getString("id");
                // eventType always takes the most recently returned code at any level, so picking
                // the first level after the third leaves the first-level code in eventType.
                eventType = code;
                if (requestCode == 111) {
                    classification1View.setText(name);
                    classification1View.setTag(code);
                } else if (requestCode == 222) {
                    classification2View.setText(name);
                    classification2View.setTag(code);
                } else if (requestCode == 333) {
                    classification3View.setText(name);
                    classification3View.setTag(code);
                }
            }
        }
    }

    /**
     * Replaces the list reference that the three category click handlers read; onCreate passes the
     * field's own empty list.
     */
    public void setEventTypes(List<EventType> eventTypes) {
        this.eventTypes = eventTypes;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.EventFilterActivityPresenter");
    }

    /**
     * Single-select grid: checkedStates maps a row position to true, and each click clears both
     * the map and hierarchyStates before adding one entry, then notifyDataSetChanged redraws every
     * row. The map is new on each call, so binding again starts with no row checked.
     */
    public void bindDealHierarchyGrid(final List<EventSlType.EventDealTypeRow> rows) {
        final Map<Integer, Boolean> checkedStates = new HashMap<>();
        dealHierarchyGrid.setAdapter(new CommonAdapter<EventSlType.EventDealTypeRow>(EventFilterActivity.this, rows, R.layout.item_event_deal_sl_type) {
            @Override
            public void convert(ViewHolder holder, final EventSlType.EventDealTypeRow row, final int position) {
                final AppCompatCheckedTextView textView = (AppCompatCheckedTextView) holder.findView(R.id.ck);
                TextView view = (TextView) holder.findView(R.id.tv_text);
                view.setText(row.getText());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hierarchyStates.clear();
                        hierarchyStates.add(row.getValue());
                        checkedStates.clear();
                        checkedStates.put(position, true);
                        notifyDataSetChanged();
                    }
                });
                // A missing entry or false both show unchecked, so only the one clicked position
                // is drawn checked after a redraw.
                Boolean checked = checkedStates.get(position);
                if (null == checked) {
                    textView.setChecked(false);
                } else if (checked) {
                    textView.setChecked(true);
                } else {
                    textView.setChecked(false);
                }
            }
        });
    }

    /**
     * Multi-select grid: each checkbox adds its row value to dealTypeCodes when ticked and removes
     * it when unticked, and the text turns red or black to match. No checked state is restored
     * from dealTypeCodes when a row is bound.
     */
    public void bindDealTypeGrid(final List<EventDealType.EventDealTypeRow> rows) {
        dealTypeGrid.setAdapter(new CommonAdapter<EventDealType.EventDealTypeRow>(EventFilterActivity.this, rows, R.layout.item_event_deal_type) {
            @Override
            public void convert(ViewHolder holder, final EventDealType.EventDealTypeRow row, int position) {
                final CheckBox checkBox = (CheckBox) holder.findView(R.id.ck);
                checkBox.setText(row.getText());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (checkBox.isChecked()) {
                            checkBox.setTextColor(getResources().getColor(R.color.red));
                            dealTypeCodes.add(row.getValue());
                        } else {
                            checkBox.setTextColor(getResources().getColor(R.color.black));
                            dealTypeCodes.remove(row.getValue());
                        }
                    }
                });
            }
        });
    }

    /**
     * Works as a toggle: while the popup is showing, a call dismisses it and drops the reference;
     * otherwise it builds a new one. An outside-touch dismiss leaves the field set but not
     * showing, so the next call builds a fresh popup.
     */
    public void showEventCurCodePopup(final List<EventCurCode.EventCurCodeRow> rows) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            // Width is three quarters of the screen width and height equals the full width; for
            // example, a 1080-pixel-wide display gives 1080 - 270 = 810 by 1080.
            popupWindow = new PopupWindow(view, width - width / 4, width);

            View event_close = view.findViewById(R.id.event_close);
            // The window is dimmed to half alpha while the popup is open; the dismiss listener
            // below puts it back to 1.0 whichever way the popup closes.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

            TextView title = (TextView) view.findViewById(R.id.title);
            event_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });

            title.setText("请选择办理环节");
            ListView listView = (ListView) view.findViewById(R.id.grid_listView);
            listView.setAdapter(new CommonAdapter<EventCurCode.EventCurCodeRow>(EventFilterActivity.this, rows, R.layout.text_view) {
                @Override
                public void convert(ViewHolder holder, EventCurCode.EventCurCodeRow row, int position) {
                    TextView view = (TextView) holder.findView(R.id.text);
                    view.setText(row.getText());
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The clicked row comes from the same list given to the adapter, so position
                    // indexes it directly; its text becomes the label and its value becomes
                    // curNode for submit.
                    EventCurCode.EventCurCodeRow row = rows.get(position);
                    eventCurCodeView.setText(row.getText());
                    curNode = row.getValue();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            // A background drawable is set together with outside touch; on older Android versions
            // a PopupWindow without a background does not close on touches outside it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1.0f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }
}
