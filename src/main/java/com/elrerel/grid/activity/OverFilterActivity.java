/*
 * Collects event search filters (event type at three levels, handling status, grid, reporter, date
 * range and, when opened from the event search screen, accepted and handled flags) and hands them
 * back to the caller as extras on result code 111. Event types arrive through setEventTypes and
 * grid data through setPickerData. The three type pickers open EventTypesActivity with request
 * codes 111, 222 and 333, and onActivityResult writes the chosen name and id back into the
 * matching view. Chosen ids and dates are kept in view tags and read only when submit is pressed.
 * The "flag" intent extra picks which set of extras submit returns, while reset returns empty
 * values at once.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.EventType;
import com.elrerel.grid.bean.response.EventTypeItem;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.presenter.activity.OverFilterActivityPresenter;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OverFilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView classification1View, classification2View, classification3View;
    private EditText choosePeopleEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private TabPickerView tabPickerView;
    private TextView submitView, resetView, chooseGridView;
    private RadioGroup handleStatusGroup;
    private RadioButton doingRadio, doneRadio, todoRadio, defaultRadio, abandonRadio ;
    /**
     * Top-level event types with nested children, walked by the three classification pickers;
     * setEventTypes replaces the whole list.
     */
    private List<EventType> eventTypes = new ArrayList<>() ;
    private List<GridTree> gridTrees = new ArrayList<>() ;
    private ConstraintLayout topPanel;
    /**
     * Id of whichever classification level was picked last, since onActivityResult overwrites it
     * for all three request codes; it is the deepest level only if the levels are picked in order.
     */
    private String eventTypeId="";
    /**
     * Status code set by the radio group: dealing, dealed, suspend or abandon, or empty when there
     * is no status filter.
     */
    private String status="";
    /**
     * Filled from the start date view's tag at submit time; empty when no date was picked.
     */
    private String reportStartDate="";
    private String endTime="";
    /**
     * Resolved at submit from the grid chooser's text through gridIdPairs; if no entry matches, it
     * keeps its previous value, which starts empty.
     */
    private String gridId="";
    private String reporter="";
    /**
     * Copied from the "flag" intent extra on submit; only "correct" selects the result that leaves
     * out acceptCs and dealCs.
     */
    private String flag="";
    /**
     * Entries are read as "name,id", so an entry "North,17" resolves chooser text "North" to
     * gridId "17".
     */
    private List<String> gridIdPairs = new ArrayList<>() ;  // 用来存放网格名称与网格ID映射集合

    // 增加是否接受与是否处理查询条件
    private ConstraintLayout classification5Layout, classification6Layout;
    private AppCompatCheckedTextView acceptAllView, acceptYesView, acceptNoView;
    private AppCompatCheckedTextView dealAllView, dealYesView, dealNoView;
    /**
     * Accept filter: "" for all, "1" for yes, "0" for no; it is sent only on the non-correct
     * submit path.
     */
    private String acceptCs ="";
    private String dealCs = "";
    /**
     * Simple class name of the launching screen, or null when the extra is absent; only
     * EventSearchActivity shows the accept and deal filters.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_filter);
        setEventTypes(eventTypes);
        // 获取界面来源
        from = getIntent().getStringExtra("from");
        initHead();
        initView();

        // 设置是否显示是否接受与是否处理
        updateFilterVisibility();

        // The lookup relies on the registration made in attachBaseContext, which runs before
        // onCreate; when no presenter is found, no event types or grid data are requested here.
        OverFilterActivityPresenter presenter = (OverFilterActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter != null) {
            presenter.loadEventTypes();
            presenter.loadGridTree();
        }
    }

    // 设置是否显示是否接受与是否处理
    private void updateFilterVisibility() {
        // TextUtils.equals accepts a null from; any other origin leaves both layouts at the
        // visibility the layout file gives them.
        if (TextUtils.equals(from, EventSearchActivity.class.getSimpleName())) {
            // 显示“是否接待”与“是否处理”
            classification5Layout.setVisibility(View.VISIBLE);
            classification6Layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registration has to happen here, before onCreate, so that the lookup in onCreate can
        // find the presenter.
        ActivityLifecycleDispatcher.registerActivityCallback(this, OverFilterActivityPresenter.class.getName());
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("筛选");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // Created once and reused; it gets grid data later through setPickerData and writes the
        // chosen grid name into chooseGridView.
        tabPickerView = new TabPickerView(context);
        classification1View = findViewById(R.id.event_classification1);
        classification1View.setOnClickListener(this) ;
        classification2View = findViewById(R.id.event_classification2);
        classification2View.setOnClickListener(this);
        classification3View = findViewById(R.id.event_classification3);
        classification3View.setOnClickListener(this);
        choosePeopleEdit = findViewById(R.id.choose_people_tv);
        startTimeView = findViewById(R.id.start_time);
        startTimeView.setOnClickListener(this);
        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        resetView = findViewById(R.id.reset);
        resetView.setOnClickListener(this);
        endTimeView = findViewById(R.id.end_time);
        endTimeView.setOnClickListener(this);


        topPanel = findViewById(R.id.top_panel);
        chooseGridView = findViewById(R.id.choose_grid_tv);
        chooseGridView.setOnClickListener(this);


        handleStatusGroup = (RadioGroup)findViewById(R.id.handle_status_group) ;
        doingRadio = (RadioButton)findViewById(R.id.rb_doing) ;
        doneRadio= (RadioButton)findViewById(R.id.rb_done) ;
        todoRadio= (RadioButton)findViewById(R.id.rb_todo) ;
        defaultRadio = (RadioButton)findViewById(R.id.rb_default) ;
        abandonRadio = (RadioButton)findViewById(R.id.rb_abandon) ;
        // Each change first paints four status buttons black and then paints the checked one red;
        // the default button is never recolored and clears the status.
        handleStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                doingRadio.setTextColor(getResources().getColor(R.color.black));
                doneRadio.setTextColor(getResources().getColor(R.color.black));
                todoRadio.setTextColor(getResources().getColor(R.color.black));
                abandonRadio.setTextColor(getResources().getColor(R.color.black));
                switch (checkedId){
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
                        status = "" ;
                        break;
                }
            }
        });

        // 绑定是否接受与是否处理
        classification5Layout = findViewById(R.id.event_classification5);
        classification6Layout = findViewById(R.id.event_classification6);

        acceptAllView = findViewById(R.id.cv_accept_all);
        acceptYesView = findViewById(R.id.cv_accept_yes);
        acceptNoView = findViewById(R.id.cv_accept_no);

        dealAllView = findViewById(R.id.cv_deal_all);
        dealYesView = findViewById(R.id.cv_deal_yes);
        dealNoView = findViewById(R.id.cv_deal_no);

        // The three accept views work as one exclusive choice: each click checks its own view,
        // unchecks the other two and stores the matching code.
        acceptAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllView.setChecked(true);
                acceptYesView.setChecked(false);
                acceptNoView.setChecked(false);
                acceptCs = "";
            }
        });
        acceptYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllView.setChecked(false);
                acceptYesView.setChecked(true);
                acceptNoView.setChecked(false);
                acceptCs = "1";
            }
        });
        acceptNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAllView.setChecked(false);
                acceptYesView.setChecked(false);
                acceptNoView.setChecked(true);
                acceptCs = "0";
            }
        });
        // Same exclusive pattern for the deal filter, storing "", "1" or "0" in dealCs.
        dealAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllView.setChecked(true);
                dealYesView.setChecked(false);
                dealNoView.setChecked(false);
                dealCs = "";
            }
        });
        dealYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllView.setChecked(false);
                dealYesView.setChecked(true);
                dealNoView.setChecked(false);
                dealCs = "1";
            }
        });
        dealNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAllView.setChecked(false);
                dealYesView.setChecked(false);
                dealNoView.setChecked(true);
                dealCs = "0";
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit:
                if (getIntent()!=null){
                    flag = getIntent().getStringExtra("flag");
                    // Only the exact flag "correct" takes the reduced path; a missing flag falls
                    // through to the full result with the accept and deal filters.
                    if (flag!=null && flag.equals("correct")){
                        // A result intent's component class starts nothing; only its extras reach
                        // the caller's onActivityResult.
                        Intent intent = new Intent(this,EventCorrectActivity.class) ;
                        // 传递参数
                        intent.putExtra("eventType",eventTypeId) ;
                        intent.putExtra("status",status) ;
                        if(!TextUtils.isEmpty(chooseGridView.getText().toString())){
                            // Linear scan matching the chooser text followed by a comma as a
                            // prefix; when several entries match, the last one wins.
                            for (String gridIdPair: gridIdPairs) {
                                //利用","区分映射键值
                                if (gridIdPair.startsWith(chooseGridView.getText().toString()+",")){
                                    gridId = gridIdPair.split(",")[1] ;
                                }
                            }
                        }

                        intent.putExtra("gridId",gridId) ;
                        // Dates come from the tag, which holds yyyy-MM-dd, and not from the
                        // displayed text; a view that was never picked has a null tag and gives an
                        // empty string.
                        reportStartDate = startTimeView.getTag()==null?"":startTimeView.getTag().toString();
                        intent.putExtra("reportStartDate",reportStartDate) ;
                        endTime = endTimeView.getTag()==null?"":endTimeView.getTag().toString() ;
                        intent.putExtra("endTime",endTime) ;
                        reporter = choosePeopleEdit.getText().toString() ;
                        intent.putExtra("reporter",reporter) ;
                        // Both paths use result code 111, so the caller can tell them apart only
                        // by which extras are present.
                        setResult(111,intent);
                        finish();
                    }else {
                        Intent intent = new Intent(this,EventSearchActivity.class) ;
                        // 传递参数
                        intent.putExtra("eventType",eventTypeId) ;
                        intent.putExtra("status",status) ;
                        if(!TextUtils.isEmpty(chooseGridView.getText().toString())){
                            for (String gridIdPair: gridIdPairs) {
                                //利用","区分映射键值
                                if (gridIdPair.startsWith(chooseGridView.getText().toString()+",")){
                                    gridId = gridIdPair.split(",")[1] ;
                                }
                            }
                        }

                        intent.putExtra("gridId",gridId) ;
                        reportStartDate = startTimeView.getTag()==null?"":startTimeView.getTag().toString();
                        intent.putExtra("reportStartDate",reportStartDate) ;
                        endTime = endTimeView.getTag()==null?"":endTimeView.getTag().toString() ;
                        intent.putExtra("endTime",endTime) ;
                        reporter = choosePeopleEdit.getText().toString() ;
                        intent.putExtra("reporter",reporter) ;
                        // 将是否接待与是否处理添加
                        intent.putExtra("acceptCs",acceptCs);
                        intent.putExtra("dealCs",dealCs);

                        setResult(111,intent);
                        finish();
                    }

                }
                break ;
            case R.id.start_time:
                showTimePickerView(startTimeView);
                break ;
            case R.id.choose_grid_tv:
                // listener binds the chooser text view as the target, then show opens the grid
                // picker.
                tabPickerView.listener(chooseGridView).show();
                break;
            case R.id.end_time:
                showTimePickerView(endTimeView);
                break ;
            case R.id.event_classification1:
                // Level one lists every top-level type, flattened into serializable items for the
                // picker; an empty list still opens the picker.
                List<EventTypeItem> typeItems1 = new ArrayList<>() ;
                if (eventTypes!=null && eventTypes.size()>0){
                    for (EventType type:eventTypes) {
                        EventTypeItem typeItem = new EventTypeItem() ;
                        typeItem.setValue(type.getValue());
                        typeItem.setText(type.getText());
                        typeItems1.add(typeItem) ;
                    }
                }
                Intent it1 = new Intent(this,EventTypesActivity.class) ;
                it1.putExtra("typeItems", (Serializable) typeItems1);
                // Request code 111 marks level one, so the reply is written into
                // classification1View.
                startActivityForResult(it1,111);

                break;
            case R.id.event_classification2:
                List<EventTypeItem> typeItems2 = new ArrayList<>() ;
                // The level-one id comes from the tag set in onActivityResult; with no level one
                // chosen, nothing is launched.
                String eventType1Value = classification1View.getTag() ==null? "": classification1View.getTag().toString(); //当前选中一级事件类型
                if(!"".equals(eventType1Value)){
                    if (eventTypes!=null && eventTypes.size()>0){
                        for (EventType type:eventTypes) {
                            // Only the first top-level type whose value matches contributes its
                            // children, and break ends the scan there.
                            if (type.getValue().equals(eventType1Value) && type.getChildren()!=null){
                                for (EventType.Children children1:type.getChildren()) {
                                    EventTypeItem typeItem = new EventTypeItem() ;
                                    typeItem.setValue(children1.getValue());
                                    typeItem.setText(children1.getText());
                                    typeItems2.add(typeItem) ;
                                }
                                break ;
                            }
                        }
                    }
                    Intent it2 = new Intent(this,EventTypesActivity.class) ;
                    it2.putExtra("typeItems", (Serializable) typeItems2);
                    startActivityForResult(it2,222);
                }

                break;
            case R.id.event_classification3:
                // Unlike level two, level three opens the picker even when nothing above it is
                // chosen; the list is then empty.
                List<EventTypeItem> typeItems3 = new ArrayList<>() ;
                String eventType1Value3 = classification1View.getTag() ==null? "": classification1View.getTag().toString(); //当前选中一级事件类型
                String eventType2Value3 = classification2View.getTag() ==null? "": classification2View.getTag().toString(); //当前选中二级事件类型
                if (eventTypes!=null && eventTypes.size()>0){
                    for (EventType type:eventTypes) {
                        // Both loops stop at the first match, so only the children of the first
                        // matching level-two node are listed.
                        if (type.getValue().equals(eventType1Value3) && type.getChildren()!=null){
                            for (EventType.Children children2:type.getChildren()) {
                                if (children2.getValue().equals(eventType2Value3)){
                                    if (children2.getChildren()!=null ){
                                        for (EventType.Children children3:children2.getChildren()) {
                                            EventTypeItem typeItem = new EventTypeItem() ;
                                            typeItem.setValue(children3.getValue());
                                            typeItem.setText(children3.getText());
                                            typeItems3.add(typeItem) ;
                                        }
                                    }
                                    break;
                                }
                            }
                            break ;
                        }
                    }
                }
                Intent it3 = new Intent(this,EventTypesActivity.class) ;
                it3.putExtra("typeItems", (Serializable) typeItems3);
                startActivityForResult(it3,333);
                break;
            case R.id.reset:
               // 清空所有筛选条件
                defaultRadio.setChecked(true);
                eventTypeId = "";
                status = "";
                gridId = "";
                reportStartDate = "";
                endTime = "";
                reporter = "";
                choosePeopleEdit.setText("");
                chooseGridView.setText("请选择所属网格");
                startTimeView.setText("开始时间");
                endTimeView.setText("结束时间");
                classification1View.setText("第一类");
                classification2View.setText("第二类");
                classification3View.setText("第三类");
                // The cleared values go back at once and the screen closes, so reset also ends
                // filtering; the accept and deal extras are absent from this result.
                Intent intent = new Intent(this,EventSearchActivity.class) ;
                intent.putExtra("eventType",eventTypeId) ;
                intent.putExtra("status",status) ;
                intent.putExtra("gridId",gridId) ;
                intent.putExtra("reportStartDate",reportStartDate) ;
                intent.putExtra("endTime",endTime) ;
                intent.putExtra("reporter",reporter) ;

                setResult(111,intent);
                finish();
                break ;
        }
    }


    public void showTimePickerView(View view){
        // The picker writes into whichever TextView was passed in, so this one method serves both
        // the start and end dates.
        final TextView textView = (TextView) view;
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The visible text uses formatDate's Chinese year, month and day markers, while
                // the tag keeps the dash-separated form that submit sends.
                String dateStr = formatDate(date);
                textView.setText(dateStr);
                //格式化'yyyy-MM-dd'型的字符串时间，存在textView的tag中
                SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd") ;
                textView.setTag(Format.format(date));

            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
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
        // Each opening starts at the current day, not at a date chosen earlier.
        pickerView.setDate(Calendar.getInstance());//设置选中的时间
        pickerView.show();
    }
    //格式化日期
    public String formatDate(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }
    public void setPickerData(List<PickerTree> pickerTree){
        // Feeds the tree to the grid picker, then takes its name-to-id pairs, replacing the
        // previous list.
        tabPickerView.data(pickerTree) ;
        gridIdPairs = tabPickerView.getIds() ;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, which means the picker was dismissed, and
        // nothing changes. A selection arrives with result code 222.
        if (resultCode == RESULT_CANCELED) {
        } else if (resultCode == 222) {
            String name = data.getExtras().getString("name");
            String id = data.getExtras().getString("id");
            // Overwritten for every level, so the submitted type is the most recent pick, whatever
            // its level.
            eventTypeId = id;
            // The request code, not the result code, picks which classification view gets the name
            // as text and the id as tag; that tag feeds the lookups for the next level.
            if (requestCode == 111) {
                classification1View.setText(name) ;
                classification1View.setTag(id);
            } else if (requestCode == 222) {

                    classification2View.setText(name) ;
                    classification2View.setTag(id);

            } else if (requestCode == 333) {

                    classification3View.setText(name) ;
                    classification3View.setTag(id);

            }
        }
    }

    public void setEventTypes(List<EventType> typeList){
        // Keeps the given list reference; the pickers read it on each click, so data set later is
        // used without refreshing any view.
        this.eventTypes = typeList ;
    }
}
