/*
 * Collects filter criteria for a job assignment query and hands them back to the calling screen as
 * result extras. Tapping a field opens the matching input. The check type and its sub-items use a
 * centered popup list, the two date ranges use a date picker, and the person and the check place
 * open other activities whose results come back through onActivityResult. Each chosen value is
 * kept on its view: display text in the view, and the value to send in the view's tag or in
 * selectedTypeId. Cancel clears all of these, while submit packs them into an Intent, sets
 * RESULT_OK and finishes.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.jiangdu.TypeInputActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @title 分配查询筛选对象1
 */
public class AssignJobQueryFliterActivity extends TypeInputActivity implements View.OnClickListener {
    private TextView typeText;
    private TextView subItemText;
    /**
     * Date fields (this one, endText and the two assign views) show the date as yyyy年MM月dd日 text,
     * but keep the yyyy-MM-dd form in their tag, which is what submit sends.
     */
    private TextView startText;
    private TextView endText;
    private TextView assignStartView;   // 分配的开始时间
    private TextView assignEndView;     // 分配的结束时间
    private TextView peopleText;
    /**
     * Shows the chosen person's name; its tag holds the id returned under pId, which submit sends
     * as checkUserId.
     */
    private TextView peopleView;
    private EditText taskNumEdit;       // 任务编号
    private EditText taskTitleEdit;     // 任务标题
    /**
     * Its tag holds the id returned by ScreeningObjectActivity, which submit sends as
     * checkPlaceId.
     */
    private TextView checkPlaceView;    // 检查地点
    private String flag = "";

    private Button cancelButton;
    private Button submitButton;
    /**
     * Current selection popup; showSelectPopup checks isShowing on it, so a tap while it is open
     * closes it instead of opening a second one.
     */
    private PopupWindow popupWindow;
    private ViewGroup rootView;
    private ListView gridListView;
    private ArrayAdapter<String> popupAdapter;
    private ImageButton closeButton;

    /**
     * Source list for the type popup, filled only through setCheckItems.
     */
    private List<CheckItems> checkItems;
    /**
     * Sub-items of the chosen type; it starts empty, so the sub-item field refuses to open until a
     * type has been picked.
     */
    private List<CheckItems.ItemsBean> subItems = new ArrayList<>();
    /**
     * Code sent as typeId. It holds the chosen sub-item's code, or the type's own code when the
     * sub-item row is hidden, and is empty otherwise.
     */
    private String selectedTypeId = "";

    private List<String> typeOptions = new ArrayList<>();
    private List<String> subItemOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_job_query_fliter);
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
        typeText = (TextView) findViewById(R.id.main);
        subItemText = (TextView) findViewById(R.id.second);
        startText = (TextView) findViewById(R.id.start);
        endText = (TextView) findViewById(R.id.end);
        peopleView = (TextView) findViewById(R.id.people);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton = (Button) findViewById(R.id.submit);
        peopleText = (TextView) findViewById(R.id.people_text);
        // The window's content view, used as the anchor that centers the selection popup.
        rootView = (ViewGroup) findViewById(android.R.id.content);
        taskNumEdit = (EditText) findViewById(R.id.tv_task_num); // 编号
        taskTitleEdit = (EditText) findViewById(R.id.tv_task_title); // 标题
        checkPlaceView = (TextView) findViewById(R.id.tv_task_people_for); // 检查对象
        assignStartView = (TextView) findViewById(R.id.assign_start);
        assignEndView = (TextView) findViewById(R.id.assign_end);

        typeText.setOnClickListener(this);
        subItemText.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        peopleView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        checkPlaceView.setOnClickListener(this);
        assignStartView.setOnClickListener(this);
        assignEndView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each tapped view to its input; the ids here match the views given this listener
        // in initView.
        switch (v.getId()) {
            case R.id.main:
                    showSelectPopup(v, "请选择检查类型", AssignJobQueryFliterActivity.this.typeOptions);
                break;
            case R.id.second:
                // subItems stays empty until a type is chosen in the type popup, so the user is
                // told to pick the main item first.
                if (subItems.isEmpty()) {
                    ToastUtil2.showToast(context, "请先选择主项");
                } else {
                    showSelectPopup(v, "请选择检查子项", AssignJobQueryFliterActivity.this.subItemOptions);
                }
                break;
            case R.id.end:
                    showTimePickerView(endText);
                break;
            case R.id.start:
                    showTimePickerView(startText);
                break;
            case R.id.people:
                // Request code 1000 is matched in onActivityResult, which reads pId and peopleName
                // from the result.
                startActivityForResult(new Intent(AssignJobQueryFliterActivity.this, PeopleChooseAppointActivity.class), 1000);
                break;
            case R.id.tv_task_people_for://检查对象
                // Request code 1 is matched in onActivityResult, which reads name and id for the
                // check place.
                startActivityForResult(new Intent(context, ScreeningObjectActivity.class), 1);
                break;
            case R.id.assign_start:
                showTimePickerView(assignStartView);
                break;
            case R.id.assign_end:
                showTimePickerView(assignEndView);
                break;
            // Cancel resets every field in place and keeps the screen open. Tags are cleared as
            // well, because submit reads the dates and ids from them rather than from the text.
            case R.id.cancel:
                typeText.setText("");
                subItemText.setText("");
                startText.setText("");
                endText.setText("");
                assignStartView.setText("");
                assignEndView.setText("");
                peopleView.setText("");
                peopleView.setTag("");
                selectedTypeId = "";
                startText.setTag("");
                endText.setTag("");
                assignStartView.setTag("");
                assignEndView.setTag("");
                taskNumEdit.setText("");
                checkPlaceView.setText("");
                taskTitleEdit.setText("");
                checkPlaceView.setTag("");
                break;
            case R.id.submit:
                // A date field never picked has a null tag and is sent as an empty string; after
                // cancel its tag is "" and gives the same result.
                String startTime = startText.getTag() == null ? "" : startText.getTag().toString();
                String endTime = endText.getTag() == null ? "" : endText.getTag().toString();
                String assignStartTime = assignStartView.getTag() == null ? "" : assignStartView.getTag().toString();
                String assignEndTime = assignEndView.getTag() == null ? "" : assignEndView.getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("typeId", selectedTypeId);
                intent.putExtra("start", startTime);
                intent.putExtra("end", endTime);
                intent.putExtra("assignStart", assignStartTime);
                intent.putExtra("assignEnd", assignEndTime);
                intent.putExtra("num", taskNumEdit.getText().toString());
                intent.putExtra("title", taskTitleEdit.getText().toString());
                // checkUserId is null if no person was ever chosen, and "" after cancel, since
                // cancel sets the tag to an empty string.
                intent.putExtra("checkUserId", (String) peopleView.getTag());
                intent.putExtra("checkPlaceId", (String) checkPlaceView.getTag());  // 检查对象id
                // The caller receives all these extras with RESULT_OK, and the screen closes
                // straight after.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default: break;
        }
    }

    /**
     * 时间选择器
     * @param mTextView  时间
     */
    public void showTimePickerView(View mTextView) {
        // Every caller in this class passes a TextView, so this cast holds for them.
        final TextView target = (TextView) mTextView;

        TimePickerView timePickerDialog = new TimePickerView.Builder(AssignJobQueryFliterActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) { //选中事件回调

                // The text and the tag use different patterns: the text uses yyyy年MM月dd日 for
                // display, and the tag uses yyyy-MM-dd, which is the value submit sends.
                String result = formatDate(date);
                target.setText(result);
                SimpleDateFormat ts = new SimpleDateFormat("yyyy-MM-dd");
                target.setTag(ts.format(date));

            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .e(20)
                .d(20)
                .b(true)
                .a(true)
                .f(0xFF000000)
                .c(0xFF000000)
                .a(0xFFFF0000)
                .b(0xFF888888)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();
        // The picker opens on the current date each time, not on the date already shown in the
        // field.
        timePickerDialog.setDate(Calendar.getInstance());
        timePickerDialog.show();
    }

    /**
     * Display-only format; the value sent on submit comes from the tag set in showTimePickerView.
     */
    public String formatDate(Date ts) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        return simpleDateFormat.format(ts);
    }

    /**
     * Only way checkItems gets filled; the type popup lists whatever was set here.
     */
    public void setCheckItems(List<CheckItems> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * Shared by the type and sub-item popups; the title argument decides which list is shown and
     * what a tap stores.
     */
    private void showSelectPopup(View parent, final String title, List<String> list) {
        // Acts as a toggle: if a popup is already showing, this call only closes it and opens
        // nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }

        View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        // The popup is three quarters of the screen width wide and as tall as the screen is wide;
        // for example, a 1080 px wide display gives 1080 - 270 = 810 by 1080.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = width;
        int popWidth = width - width / 4;
        popupWindow = new PopupWindow(popView, popWidth, height);

        // The window is dimmed to half alpha here and restored to 1 by the dismiss listener set
        // below, so every way of closing the popup undoes the dimming.
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
        closeButton = (ImageButton) popView.findViewById(R.id.event_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        ((TextView) popView.findViewById(R.id.title)).setText(title);
        gridListView = (ListView) popView.findViewById(R.id.grid_listView);
        popupAdapter = new ArrayAdapter<>(this, R.layout.text_view);
        // The title string doubles as the mode switch, so the titles passed from onClick must
        // match these literals exactly or no adapter is set.
        if (title.equals("请选择检查类型")) {
            gridListView.setAdapter(new CommonAdapter<CheckItems>(context, checkItems, R.layout.text_view) {
                @Override
                public void convert(ViewHolder holder, CheckItems item, int position) {
                    ((TextView) holder.findView(R.id.text)).setText(item.getText());
                }
            });
            gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    CheckItems item = (CheckItems) adapterView.getAdapter().getItem(position);

                    typeText.setText(item.getText());

                    // This replaces the source for the sub-item popup. The sub-item text shown
                    // earlier is cleared.
                    subItems = item.getItems();
                    // Any earlier sub-item text belonged to the previous type, so it is blanked.
                    subItemText.setText("");
                    // The main type's code is stored only when the sub-item row is hidden.
                    // Otherwise the id is cleared until a sub-item is chosen.
                    if (subItemText.getVisibility() == View.GONE) {
                        selectedTypeId = item.getCode();
                    } else {
                        selectedTypeId = "";
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
        } else if (title.equals("请选择检查子项")) {
            gridListView.setAdapter(new CommonAdapter<CheckItems.ItemsBean>(context, subItems, R.layout.text_view) {
                @Override
                public void convert(ViewHolder holder, CheckItems.ItemsBean item, int position) {
                    ((TextView) holder.findView(R.id.text)).setText(item.getText());
                }
            });
            gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A sub-item's code replaces the type code in selectedTypeId, so the submitted
                    // typeId is the finer choice.
                    CheckItems.ItemsBean item = (CheckItems.ItemsBean) adapterView.getAdapter().getItem(position);

                    subItemText.setText(item.getText());

                    selectedTypeId = item.getCode();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
        }


        // Together with the background drawable, this lets a tap outside close the popup. That
        // path does not null popupWindow, but isShowing then reports false, so the next call opens
        // a new popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
            }
        });
        // Centered over the content view found in initView.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Results are applied only on RESULT_OK. Request 1 fills the check place and request 1000
     * fills the person, each storing the name as text and the id as tag for submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            checkPlaceView.setText(name);   // 检查 对象
            checkPlaceView.setTag(id);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("pId");
            String name = data.getStringExtra("peopleName");
            peopleView.setText(name);
            peopleView.setTag(id);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this,"com.elrerel.grid.presenter.activity.AssignJobQueryFliterActivityPresenter");
    }

}
