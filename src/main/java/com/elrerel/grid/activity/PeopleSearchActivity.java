/*
 * Collects visit-search filters (grid, person, person type, visit type, start and end dates)
 * through popups, date pickers, a grid picker and a person-choosing screen, then hands them back
 * to the calling screen as intent extras on submit. Each choice sets both the visible text and a
 * backing field or tag, and submit reads those backing values; only the grid is resolved from its
 * visible text, by matching it against gridIds. Lists come from outside: setFocusControls supplies
 * the person-type entries and setPickerData the grid tree and its comma-separated id strings, so
 * both must be set before the matching popup or submit uses them. Cancel resets every field and
 * tag to empty.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.FocusControl;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeopleSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView gridView, peopleTypeView, walkTypeView, peopleView, startView, endView,personView,gridNameView;
    private Button cancelButton, submitButton;
    private List<String> wTypes = new ArrayList<>();
    /**
     * Backing values for the result; an empty string means that filter was not chosen, and cancel
     * puts them back to that state.
     */
    private String vType ="", walkTypeName = "",peopleTypeValue="",peopleId = "";
    private ViewGroup rootView;
    private List<FocusControl> focusControls;
    private PopupWindow popupWindow;
    private ImageButton closeButton;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * gridId is resolved only at submit; startTime and endTime are copied from the date fields'
     * tags at submit.
     */
    private String gridId = "",startTime="",endTime="";
    private TabPickerView pickerView;
    private List<String> items = new ArrayList<>();
    /**
     * Copied from the picker in setPickerData; at submit each entry is matched by the grid name
     * followed by a comma.
     */
    private List<String> gridIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_search);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("高级搜索");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        pickerView = new TabPickerView(context);
        gridView = (TextView) findViewById(R.id.grid);
        peopleTypeView = (TextView) findViewById(R.id.people_type);
        walkTypeView = (TextView) findViewById(R.id.walk_type);
        peopleView = (TextView) findViewById(R.id.people);
        startView = (TextView) findViewById(R.id.start);
        endView = (TextView) findViewById(R.id.end);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton = (Button) findViewById(R.id.submit);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        personView = (TextView) findViewById(R.id.person);
        gridNameView = (TextView) findViewById(R.id.grid_name);
        // Users whose post is exactly 网格员 get no grid or person filter, because those fields are
        // hidden and can't be tapped, so gridId and visitBy go back empty for them.
        if (!TextUtils.isEmpty(UserCache.getCurrentUser().getPost()) &&UserCache.getCurrentUser().getPost().equals("网格员")){
            gridNameView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            personView.setVisibility(View.GONE);
            peopleView.setVisibility(View.GONE);
        }
        peopleView.setOnClickListener(this);
        gridView.setOnClickListener(this);
        peopleTypeView.setOnClickListener(this);
        walkTypeView.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Visit-type labels for the 走访类型 popup; the tapped index plus one becomes vType.
        wTypes = Arrays.asList(getResources().getStringArray(R.array.wType));
    }


    /**
     * Acts as a toggle: a call while a popup is showing only closes it. Otherwise it builds a
     * popup three quarters of the screen width wide and one full width high (a 1080-pixel width
     * gives 810 by 1080), dims the window to half alpha until dismissal, and fills the list
     * according to the title.
     */
    private void showPopup(View view, final String title) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        int win_width = this.getWindowManager().getDefaultDisplay().getWidth();
        //设置PopupWindow的长宽
        popupWindow = new PopupWindow(popView, win_width - win_width / 4, win_width);
        WindowAlphaUtil.setWindowAlpha(getWindow(),0.5f);
        TextView titleView = (TextView) popView.findViewById(R.id.title);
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
        titleView.setText(title);

        listView = (ListView) popView.findViewById(R.id.grid_listView);
        adapter = new ArrayAdapter<String>(this, R.layout.text_view);
        if (title.equals("走访类型")) {
            listView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(wTypes);
            adapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    walkTypeName = parent.getItemAtPosition(position).toString();
                    walkTypeView.setText(walkTypeName);
                    // vType is 1-based: tapping the first row gives "1", the third gives "3".
                    vType = (position += 1) + "";
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
        } else if (title.equals("人员类型")) {
            // 通用适配器
            listView
                    .setAdapter(new CommonAdapter<FocusControl>(context, focusControls, R.layout.text_view) {
                        @Override
                        public void convert(ViewHolder holder, FocusControl value, int position) {
                            TextView textView = (TextView) holder.findView(R.id.text);
                            textView.setText(value.getText());
                        }
                    });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Rows come from the focusControls list handed to the adapter when this popup
                    // was built; the shown text goes into the field and the value into
                    // peopleTypeValue.
                    FocusControl focusControl = (FocusControl) parent
                            .getAdapter().getItem(position);
                    peopleTypeValue = "";
                    peopleTypeView.setText(focusControl.getText());
                    peopleTypeValue = focusControl.getValue();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        return;
                    }
                }
            });
        }

        // An outside-touchable popup with a background set closes on outside taps, and the dismiss
        // listener restores full alpha however the popup is closed.
        popupWindow.setOutsideTouchable(true); // 点击外部popupwindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(),1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示时间选择器
     */
    public void showTimePickerView(View view) {
        // The caller passes the field to fill; its display text uses the 年月日 pattern while its tag
        // keeps yyyy-MM-dd, and only the tag reaches the result at submit.
        final TextView textView = (TextView) view;
        //动态设置时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(PeopleSearchActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = formatDate(date);
                textView.setText(time);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                textView.setTag(format.format(date));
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
        // The picker opens on the current date each time, not on the previous selection.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    public String formatDate(Date date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日");
        return simpleDate.format(date);
    }


    /**
     * gridIds is read after data() so it reflects the tree just set.
     */
    public void setPickerData(List<PickerTree> data) {
        pickerView.data(data);
        gridIds = pickerView.getIds();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PeopleSearchActivityPresenter");
    }

    /**
     * The list is read when the 人员类型 popup is built, so it must be set before that tap; a later
     * call only affects popups opened afterwards.
     */
    public void setFocusControls(List<FocusControl> focusControls) {
        this.focusControls = focusControls;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_type:
                showPopup(v, "人员类型");
                break;
            case R.id.walk_type:
                showPopup(v, "走访类型");
                break;
            case R.id.start:
                showTimePickerView(startView);
                break;

            case R.id.end:
                showTimePickerView(endView);
                break;
            // Clears texts, tags and backing values together, because submit reads the tags and
            // fields, not the texts, for every filter except the grid.
            case R.id.cancel:
                walkTypeView.setText("");
                startView.setText("");
                endView.setText("");
                startView.setTag(null);
                endView.setTag(null);
                peopleView.setText("");
                peopleTypeView.setText("");
                gridView.setText("");
                vType = "";
                peopleId = "";
                peopleTypeValue = "";
                startTime = "";
                endTime = "";
                gridId = "";
                break;
            case R.id.submit:

                // The grid name shown in gridView is looked up in gridIds, and the part after the
                // first comma becomes gridId, so for name "A" an entry "A,17" gives "17". With no
                // match gridId keeps its prior value.
                if (!TextUtils.isEmpty(gridView.getText().toString())) {
                    // There is no break, so when several entries start with the name, the last one in
                    // the list wins.
                    for (String s : gridIds) {
                        if (s.startsWith(gridView.getText().toString() + ",")) {
                            gridId =  s.split(",")[1];
                        }
                    }
                }

                String user = peopleView.getText().toString();
                // A missing tag, as after cancel or when no date was picked, yields an empty
                // string.
                startTime = startView.getTag() == null ? "":startView.getTag().toString();
                endTime = endView.getTag() == null ? "":endView.getTag().toString();

                // This intent goes back through setResult and finish, not startActivity; each
                // extra is empty when its filter was not chosen.
                Intent intent = new Intent(this, WalkSearchActivity.class);
                intent.putExtra("gId", gridId);
                intent.putExtra("visitBy", peopleId);
                intent.putExtra("vType", vType);
                intent.putExtra("pType", peopleTypeValue);
                intent.putExtra("start", startTime);
                intent.putExtra("end", endTime);
                setResult(RESULT_OK, intent);
                finish();
                break;

            // Request code 2 pairs with the check in onActivityResult.
            case R.id.people:
                Intent intent2 = new Intent(context, PeopleAddChooseActivity.class);
                intent2.putExtra("flag", "people");
                startActivityForResult(intent2, 2);
                break;
            case R.id.grid:
                // The picker is bound to gridView; submit later maps whatever text it shows to an
                // id through gridIds.
                pickerView.listener(gridView).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the person chooser updates the name text and peopleId; any
        // other return leaves the previous person in place.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            peopleView.setText(data.getStringExtra("name"));
            peopleId = data.getStringExtra("pId");
        }
    }
}
