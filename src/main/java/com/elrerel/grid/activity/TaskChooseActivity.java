/*
 * Collects filter criteria for check tasks (check level, check type and sub-item, start and end
 * dates, and a grid) and hands them back to the calling screen as a result Intent. Taps on the
 * fields go through onClick, which opens popup lists, a date picker or the grid picker. Each pick
 * writes both the visible text and a backing field such as level, typeId or gridCode. The check
 * types and grid entries arrive through setCheckItems and setPickerData, and the type popup and
 * the grid lookup on submit read what those stored. On submit the backing fields are packed into
 * the extras level, typeId, start, end and dep, and the activity finishes.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.elrerel.jiangdu.LevelFilterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 检查任务筛选
 *
 */
public class TaskChooseActivity extends LevelFilterActivity implements View.OnClickListener {
    private TabPickerView pickerView;
    private TextView mainText;
    private TextView checkLevelText;
    private ImageButton closeButton;
    private Button cancelButton;
    private Button submitButton;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private TextView peopleHintText;
    private ViewGroup rootView;
    private TextView gridNameText;
    private TextView startText;
    private TextView endText;
    private TextView peopleText;
    private TextView secondText;
    private PopupWindow popupWindow;
    private TextView levelText;
    private TextView gridText;
    /**
     * Dates in yyyy-MM-dd form, read from the start and end views' tags on submit. Each stays
     * empty when no date was picked.
     */
    private String startTime ="";
    private String endTime = "";
    private String selectedLevelName = "";
    private String typeName = "";
    /**
     * Sub-items of the chosen main check type. The sub-item click checks this list and opens no
     * popup while it is empty.
     */
    private List<CheckItems.ItemsBean> subItems = new ArrayList<>();
    /**
     * Sent as typeId. It holds the chosen sub-item's code, or the main type's own code when the
     * sub-item row is hidden.
     */
    private String typeId = "";
    /**
     * The chosen level as a 1-based row position in string form, e.g. "2" for the second entry.
     */
    private String level = "";
    private String depCode = "";
    private List<String> tagList = new ArrayList<>();
    private List<String> extraList = new ArrayList<>();
    private List<String> extraList2 = new ArrayList<>();
    private int unusedCount = 0;
    private String tempText = "";
    private String tempText2 = "";
    private String tempText3 = "";
    /**
     * Grid code resolved on submit from the grid text and gridIds. It is sent as dep.
     */
    private String gridCode="";
    private List<GridTree> gridTrees =new ArrayList<>();
    private List<String> levelOptions = new ArrayList<>();
    private List<String> checkTypes = new ArrayList<>();
    /**
     * Main check types stored by setCheckItems. The field stays null until that is called.
     */
    private List<CheckItems> checkItems;
    private List<String> subItemNames = new ArrayList<>();
    private List<String> tempNames = new ArrayList<>();
    /**
     * Caller-supplied mode from the intent. It narrows the level list and picks the result branch
     * on submit, and it is null when the caller adds no flag extra.
     */
    private String flag = "";
    /**
     * Entries of the form name,code copied from the grid picker in setPickerData.
     */
    private List<String> gridIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_choose);
        initHead();
        initView();

    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("筛选");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            flag = getIntent().getStringExtra("flag");
        }

        pickerView = new TabPickerView(context);

        checkLevelText = (TextView) findViewById(R.id.check_level);
        mainText = (TextView) findViewById(R.id.main);
        secondText = (TextView) findViewById(R.id.second);
        startText = (TextView) findViewById(R.id.start);
        endText = (TextView) findViewById(R.id.end);
        peopleText = (TextView) findViewById(R.id.people);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton = (Button) findViewById(R.id.submit);
        peopleHintText = (TextView) findViewById(R.id.people_text);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        gridNameText = (TextView)findViewById(R.id.grid_name);
        levelText = (TextView) findViewById(R.id.level);
        gridText = (TextView)findViewById(R.id.grid);
        // Users whose post is 网格员 get no grid row. They cannot pick a grid, so their dep goes back
        // empty.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost())&&UserCache.getCurrentUser().getPost().equals("网格员"))
        {
            gridNameText.setVisibility(View.GONE);
            gridText.setVisibility(View.GONE);
        }

        // The people row is hidden. Its click and the name set in onActivityResult are therefore
        // not reachable from this layout as configured here.
        peopleHintText.setVisibility(View.GONE);
        peopleText.setVisibility(View.GONE);
        gridText.setOnClickListener(this);
        checkLevelText.setOnClickListener(this);
        mainText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        peopleText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // Level names come from the level string array, and their positions give the numeric level
        // code.
        levelOptions = Arrays.asList(getResources().getStringArray(R.array.level));


    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.check_level:
                // Callers flagged check or checkup are offered only the first two levels. Because
                // subList keeps the start of the list, the row positions still map to the same
                // level codes as the full list.
                if(flag!=null) {
                    if (flag.equals("check") || flag.equals("checkup")) {
                        showPopupList(v, "检查层级", levelOptions.subList(0, 2));
                    } else {
                        showPopupList(v, "检查层级", levelOptions);
                    }
                }else{
                    showPopupList(v, "检查层级", levelOptions);
                }
                break;
            case R.id.main:
                showPopupList(v, "请选择检查类型", checkTypes);
                break;
            case R.id.second:
                // Sub-items depend on the main type. Without one, a toast asks for the main item
                // first and no popup opens.
                if (subItems.isEmpty()){ ToastUtil2.showToast(context,"请先选择主项");return;}
                showPopupList(v, "请选择检查子项", subItemNames);
                break;
            case R.id.end:
                showTimePickerView(endText);
                break;
            case R.id.start:
                showTimePickerView(startText);
                break;
            case R.id.people:
                Intent intent = new Intent(context, PeopleChooseActivity.class);
                startActivityForResult(intent, 1);
                break;
            // Clears the displayed choices and their backing codes. The date tags are reset too
            // because submit reads dates from the tags, not the text. subItems is left as it was,
            // so the sub-item popup can still open.
            case R.id.cancel:
                checkLevelText.setText("");
                mainText.setText("");
                secondText.setText("");
                startText.setText("");
                endText.setText("");
                peopleText.setText("");
                level = "";
                typeId = "";
                startTime = "";
                startText.setTag("");
                endText.setTag("");
                endTime = "";
                depCode = "";
                gridCode = "";
                gridText.setText("");
                break;
            case R.id.submit:
                // gridIds entries hold "name,code". The last entry starting with the shown name
                // plus a comma wins. For example, "East,3201" gives gridCode "3201". With no match,
                // gridCode keeps its previous value.
                if (!TextUtils.isEmpty(gridText.getText().toString())) {
                    for (String name : gridIds) {
                        if (name.startsWith(gridText.getText().toString()+",")) {
                            gridCode = name.split(",")[1];
                        }
                    }
                }
                // Reads the tags the date picker set in yyyy-MM-dd form. A view that was never
                // picked has a null tag and yields an empty string.
                startTime = startText.getTag()==null ?"":startText.getTag().toString();
                endTime = endText.getTag()==null ?"":endText.getTag().toString();


                // The flag is read again and picks the result. The flags tour, org, check and
                // checkup, and a null flag, each set RESULT_OK with the same five extras. Any
                // other flag sets no result, but finish still runs.
                if (getIntent() != null) {
                    flag = getIntent().getStringExtra("flag");

                    if(flag != null) {
                        if (flag.equals("tour")) {
                            Intent intent1 = new Intent(context, TourFieldActivity.class);
                            // dep always carries gridCode, so an empty grid selection sends an
                            // empty dep.
                            depCode = gridCode;
                            intent1.putExtra("level", level);
                            intent1.putExtra("typeId", typeId);
                            intent1.putExtra("start", startTime);
                            intent1.putExtra("end", endTime);
                            intent1.putExtra("dep", depCode);
                            setResult(Activity.RESULT_OK, intent1);

                        } else if (flag.equals("org")) {
                            Intent intent1 = new Intent();
                            depCode = gridCode;
                            intent1.putExtra("level", level);
                            intent1.putExtra("typeId", typeId);
                            intent1.putExtra("start", startTime);
                            intent1.putExtra("end", endTime);
                            intent1.putExtra("dep", depCode);
                            setResult(Activity.RESULT_OK, intent1);

                        } else if (flag.equals("check")) {

                            Intent intent1 = new Intent(context, CheckActivity.class);
                            depCode = gridCode;
                            intent1.putExtra("level", level);
                            intent1.putExtra("typeId", typeId);
                            intent1.putExtra("start", startTime);
                            intent1.putExtra("end", endTime);
                            intent1.putExtra("dep", depCode);
                            setResult(Activity.RESULT_OK, intent1);

                        }else if (flag.equals("checkup")){

                            Intent intent1 = new Intent(context, CheckUpActivity.class);
                            depCode = gridCode;
                            intent1.putExtra("level", level);
                            intent1.putExtra("typeId", typeId);
                            intent1.putExtra("start", startTime);
                            intent1.putExtra("end", endTime);
                            intent1.putExtra("dep", depCode);
                            setResult(Activity.RESULT_OK, intent1);

                        }
                    }else {
                        // With no flag the result Intent names TaskSearchActivity, the screen that
                        // starts this one without a flag and with request 33.
                        Intent intent1 = new Intent(context, TaskSearchActivity.class);
                        depCode = gridCode;
                        intent1.putExtra("level", level);
                        intent1.putExtra("typeId", typeId);
                        intent1.putExtra("start", startTime);
                        intent1.putExtra("end", endTime);
                        intent1.putExtra("dep", depCode);
                        setResult(Activity.RESULT_OK, intent1);

                    }
                }
                // Finishing delivers any set result to the caller's onActivityResult.
                finish();
                break;

            case R.id.grid:
                // The picker is bound to gridText, whose text submit later matches against
                // gridIds.
                pickerView.listener(gridText).show();
                break;
        }

    }

    /**
     * Toggles a centered popup list: if one is already showing, the call only dismisses it.
     * Otherwise it inflates the popup, dims the window, and picks the row source and click handler
     * by title. Only the level branch reads the list argument; the other two build their rows from
     * checkItems and subItems.
     */
    private void showPopupList(View v, final String title, final List<String> list){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            WindowManager manager = getWindowManager();
            Display display = manager.getDefaultDisplay();
            int width = display.getWidth();

            // Width is three quarters of the display width and height equals the full width. On a
            // 1080-pixel-wide display that gives 810 by 1080.
            popupWindow = new PopupWindow(view, width - width / 4, width);
            // The dismiss listener set below restores full alpha, so every way of closing the
            // popup undoes this dimming.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

            closeButton = (ImageButton) view.findViewById(R.id.event_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(title);
            listView = (ListView) view.findViewById(R.id.grid_listView);
            adapter = new ArrayAdapter<String>(this, R.layout.text_view);
            if (title.equals("检查层级")) {
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedLevelName = parent.getItemAtPosition(position).toString();
                        checkLevelText.setText(selectedLevelName);
                        // The level code is the 1-based row position, so tapping the first row
                        // gives "1".
                        level = (position+1)+"";

                        if(popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }else if (title.equals("请选择检查类型")){

                listView.setAdapter(new CommonAdapter<CheckItems>(context, checkItems, R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder holder, CheckItems bean, int position) {

                        TextView mText = (TextView) holder.findView(R.id.text);
                        mText.setText(bean.getText());

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckItems item = (CheckItems) parent.getAdapter().getItem(position);
                        mainText.setText(item.getText());

                        // A new main type makes any earlier sub-item choice stale, so its text and
                        // typeId are cleared. If the sub-item row is hidden, the main type's own
                        // code becomes typeId instead.
                        subItems = item.getItems();
                        secondText.setText("");
                        typeId = "";

                        if(secondText.getVisibility() == View.GONE)
                            typeId = item.getCode();

                        if(popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }else if (title.equals("请选择检查子项")){

                listView.setAdapter(new CommonAdapter<CheckItems.ItemsBean>(context, subItems, R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder holder, CheckItems.ItemsBean bean, int position) {

                        TextView mText = (TextView) holder.findView(R.id.text);
                        mText.setText(bean.getText());

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckItems.ItemsBean bean = (CheckItems.ItemsBean) parent.getAdapter().getItem(position);
                        secondText.setText(bean.getText());
                        // A sub-item's code overrides any type code, and it is what gets sent as
                        // typeId.
                        typeId = bean.getCode();
                        if(popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }

            // Setting a background drawable together with outside-touchable lets taps outside the
            // popup dismiss it, which in turn triggers the alpha restore.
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

    /**
     * Opens a year-month-day picker that starts at the current date. The chosen date is stored
     * twice: the text shows the 年月日 form from formatDate, and the tag holds the yyyy-MM-dd form
     * that submit sends. The view passed in must be a TextView.
     */
    public void showTimePickerView(final View view){
        final TextView target = (TextView) view;
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String dateAfterFormat = formatDate(date);
                target.setText(dateAfterFormat);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = format.format(date);
                target.setTag(dateString);

            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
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
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Formats a date as year, month and day with the Chinese unit characters, for display only.
     */
    public String formatDate(Date date){

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * Stores the list as given. The main-type popup builds its adapter from it each time it opens.
     */
    public void setCheckItems(List<CheckItems> items){
        checkItems = items;
    }

    /**
     * Feeds the grid picker and copies its name,code ids, which submit uses to turn the chosen
     * grid name into gridCode.
     */
    public void setPickerData(List<PickerTree> list){
        pickerView.data(list);
        gridIds =pickerView.getIds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the PeopleChooseActivity opened from the people row. The returned name is
        // shown only as text and is not part of the submit extras.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String name = data.getStringExtra("name");
            peopleText.setText(name);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers this activity with ActivityLifecycleDispatcher under the named presenter class
        // once a base context exists, which is before onCreate runs.
        ActivityLifecycleDispatcher.registerActivityCallback(this,
                "com.elrerel.grid.presenter.activity.TaskChooseActivityPresenter");
    }
}
