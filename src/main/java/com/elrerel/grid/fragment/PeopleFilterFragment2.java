/*
 * Advanced-search form for the people list hosted by PeopleManageDetailActivity. It reads its
 * public flags while the view is built to decide which sections to show, and collects input
 * through date pickers, a grid tree picker, a drop-down and a person-type popup. "Done" copies
 * every entered value into public fields of the host activity and pops the back stack. "Reset"
 * clears those fields and the form. The flags must be set before onViewCreated, and setGridTree
 * only works after it, because the grid picker is created there.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.DropDownPopup;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each handler casts getActivity() or context to PeopleManageDetailActivity, so this fragment can
 * only be hosted by that activity.
 */
public class PeopleFilterFragment2 extends BaseFragment implements View.OnClickListener {
    private View                        rootView;

    private TextView gridFilterText;
    private TextView idCardText;
    private TextView choose4Text;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView personNameFilterText;
    private TextView personFilterText;

    private DropDownPopup filterPicker;
    private static final String[] visitStatusOptions = {"全部", "已走访", "未走访"};
    /**
     * Set by the host before the view is created; initViews reads it once. The start/end views are
     * only bound when it is true, so every later use of them checks it again.
     */
    public boolean timeFilterEnabled = false;
    public boolean birthTimeMode = false;
    public boolean personFilterEnabled = false;
    /**
     * Chooses the option list for the person popup and how "done" turns the chosen text into a
     * code. Only "常住" and "户籍" are handled; any other value yields an empty list and leaves
     * personTypeCode untouched.
     */
    public String personType = "";
    private TabPickerView gridPicker;
    /**
     * Grid code sent to the host on "done". It is not recomputed when the grid text matches no
     * entry, so it keeps its last value until reset clears it.
     */
    private String selectedGridCode = "";
    private ArrayMap<String, String> gridCodeMap = new ArrayMap<>();
    /**
     * Entries are split on "," in onClick, where the text before the first comma is compared with
     * the shown grid name and the second piece is taken as the code.
     */
    private List<String> gridIds = new ArrayList<>();
    private SparseArrayCompat<List<String>> typeItemsMap = new SparseArrayCompat<>();
    private PopupWindow personTypePopup;

    private LinearLayout elderlyLayout;
    private TextView visitStartDateText,visitEndDateText,visitSitText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_manage_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity)getActivity()).setCenterTitle(String.format("%s","高级搜索"));
        }
    }

    /**
     * The grid picker is created here rather than in a field initializer, which is why setGridTree
     * must wait until after onViewCreated.
     */
    private void initViews(View view) {
        gridPicker = new TabPickerView(context);
        gridFilterText = (TextView) view.findViewById(R.id.gridFilter);
        filterPicker = new DropDownPopup(context, getActivity().getWindow(), ((PeopleManageDetailActivity)context).popupAnchor);
        // Users whose post contains "网格" never see the grid row. Their grid text stays empty, so
        // "done" sends whatever selectedGridCode holds, normally "".
        if(!TextUtils.isEmpty(UserCache.getCurrentUser().getPost())&&UserCache.getCurrentUser().getPost().contains("网格")){
            view.findViewById(R.id.gridNameFilter).setVisibility(View.GONE);
            view.findViewById(R.id.gridFilter).setVisibility(View.GONE);
        }
        TextView chooseName2 = (TextView) view.findViewById(R.id.chooseName2);chooseName2.setText(String.format("%s","公民身份号码"));
        idCardText = (TextView) view.findViewById(R.id.choose2);
        TextView chooseName3 = (TextView) view.findViewById(R.id.chooseName3);chooseName3.setText(String.format("%s","姓名"));
        choose4Text = (TextView) view.findViewById(R.id.choose4);
        TextView timeLabel = (TextView) view.findViewById(R.id.chooseTime);
        // The start/end fields are looked up and bound only in this branch and stay null
        // otherwise.
        if (timeFilterEnabled) {
            timeLabel.setVisibility(View.VISIBLE);
            if (birthTimeMode) {
                timeLabel.setText("出生日期");
            }
            view.findViewById(R.id.chooseTimeLayout).setVisibility(View.VISIBLE);
            startTimeText = (TextView) view.findViewById(R.id.start);
            endTimeText = (TextView) view.findViewById(R.id.end);
            startTimeText.setOnClickListener(this);
            endTimeText.setOnClickListener(this);
        }



        Button resetBtn = (Button) view.findViewById(R.id.reset);
        Button doneBtn = (Button) view.findViewById(R.id.done);

        resetBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        gridFilterText.setOnClickListener(this);


        elderlyLayout = (LinearLayout) view.findViewById(R.id.ll_choose);
        visitStartDateText = (TextView) view.findViewById(R.id.tv_visitStartDate);
        visitEndDateText = (TextView) view.findViewById(R.id.tv_visitEndDate);
        visitSitText = (TextView) view.findViewById(R.id.tv_visitSit);
        visitStartDateText.setOnClickListener(this);
        visitEndDateText.setOnClickListener(this);
        visitSitText.setOnClickListener(this);
        // The elderly visit section depends on the host's current title. That title is read here,
        // before onResume replaces it with "高级搜索", so it still holds the list's own title.
        if(((PeopleManageDetailActivity)getActivity()).getCenterTextView().getText().toString().contains("老年人")){
            elderlyLayout.setVisibility(View.VISIBLE);
        }else{
            elderlyLayout.setVisibility(View.GONE);
        }

        personNameFilterText = (TextView) view.findViewById(R.id.personNameFilter);
        personFilterText = (TextView) view.findViewById(R.id.personFilter);
        if (personFilterEnabled) {
            personFilterText.setVisibility(View.VISIBLE);
            personFilterText.setOnClickListener(this);
            personNameFilterText.setVisibility(View.VISIBLE);
        } else {
            personFilterText.setVisibility(View.GONE);
            personNameFilterText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the host's filter fields and the form. The visit fields go back to their
            // placeholder text, which "done" treats as unset, while the host's visitStatus becomes
            // "" rather than the "0" that "done" sends for "全部".
            case R.id.reset:
                ((PeopleManageDetailActivity)getActivity()).dwdm=((PeopleManageDetailActivity)getActivity()).gridId="";
                ((PeopleManageDetailActivity)getActivity()).name=((PeopleManageDetailActivity)getActivity()).filterName="";
                ((PeopleManageDetailActivity)getActivity()).cardNum=((PeopleManageDetailActivity)getActivity()).filterCardNum="";
                gridFilterText.setText("");
                selectedGridCode = "";
                idCardText.setText("");
                choose4Text.setText("");
                // Same guard as in initViews; without it the unbound start/end fields would be
                // null here.
                if (timeFilterEnabled) {
                    startTimeText.setText("");
                    endTimeText.setText("");
                }
                ((PeopleManageDetailActivity)getActivity()).visitStartDate="";
                ((PeopleManageDetailActivity)getActivity()).visitEndDate="";
                ((PeopleManageDetailActivity)getActivity()).visitStatus="";
                visitStartDateText.setText("开始时间");
                visitEndDateText.setText("结束时间");
                visitSitText.setText("全部");


                if (personFilterEnabled) {
                    personFilterText.setText("");
                    ((PeopleManageDetailActivity)getActivity()).personTypeCode = "";
                }

                break;
            case R.id.done://id_card  id_name  start  end  grid_code  person_type
                // Turns the grid name into its code by scanning gridIds for an entry that starts
                // with the name plus a comma. For example, text "一网格" and entry "一网格,1001" give
                // "1001". If several entries match, the last one wins. The trailing comma stops
                // "一网格" from matching "一网格二,…".
                if (gridFilterText!=null&&!gridFilterText.getText().toString().equals("")){
                    for(String str:gridIds){
                        if (str.startsWith(gridFilterText.getText().toString()+",")){
                            String grids[] = str.split(",");
                            selectedGridCode = grids[1];
                        }
                    }
                }
                ((PeopleManageDetailActivity)getActivity()).dwdm=((PeopleManageDetailActivity)getActivity()).gridId=selectedGridCode;
                ((PeopleManageDetailActivity)getActivity()).name = ((PeopleManageDetailActivity)getActivity()).filterName = choose4Text.getText().toString();
                ((PeopleManageDetailActivity)getActivity()).cardNum = ((PeopleManageDetailActivity)getActivity()).filterCardNum = idCardText.getText().toString();
                // Birthday bounds are copied as plain text, so a field the user never picked sends
                // "".
                if (timeFilterEnabled) {
                    ((PeopleManageDetailActivity)getActivity()).startBirthdayDate = startTimeText.getText().toString();
                    ((PeopleManageDetailActivity)getActivity()).endBirthdayDate = endTimeText.getText().toString();
                }

                //开始时间
                if(!TextUtils.equals(visitStartDateText.getText().toString(),"开始时间")){
                    ((PeopleManageDetailActivity)getActivity()).visitStartDate=(String) visitStartDateText.getTag();
                }
                //结束时间
                if(!TextUtils.equals(this.visitEndDateText.getText().toString(),"结束时间")){
                    ((PeopleManageDetailActivity)getActivity()).visitEndDate=(String) visitEndDateText.getTag();
                }
                //走访情况
                if(TextUtils.equals(this.visitSitText.getText().toString(),"全部")||TextUtils.isEmpty(visitSitText.getText().toString())){
                    ((PeopleManageDetailActivity)getActivity()).visitStatus="0";
                }else if(TextUtils.equals(this.visitSitText.getText().toString(),"已走访")){
                    ((PeopleManageDetailActivity)getActivity()).visitStatus="1";
                }else if(TextUtils.equals(this.visitSitText.getText().toString(),"未走访")){
                    ((PeopleManageDetailActivity)getActivity()).visitStatus="2";
                }
                // The code depends on both personType and the chosen label. For "常住": 户籍→1, 流动→2,
                // 境外→3. For "户籍": 常住→1, 流出→0. Unmatched or empty text leaves personTypeCode as it
                // was.
                if (personFilterEnabled) {
                    if (TextUtils.equals(personType, "常住")) {
                        if (TextUtils.equals(personFilterText.getText().toString(), "户籍")) {
                            ((PeopleManageDetailActivity)getActivity()).personTypeCode = "1";
                        } else if (TextUtils.equals(personFilterText.getText().toString(), "流动")) {
                            ((PeopleManageDetailActivity)getActivity()).personTypeCode = "2";
                        } else if (TextUtils.equals(personFilterText.getText().toString(), "境外")) {
                            ((PeopleManageDetailActivity)getActivity()).personTypeCode = "3";
                        }
                    } else if (TextUtils.equals(personType, "户籍")) {
                        if (TextUtils.equals(personFilterText.getText().toString(), "常住")) {
                            ((PeopleManageDetailActivity)getActivity()).personTypeCode = "1";
                        } else if (TextUtils.equals(personFilterText.getText().toString(), "流出")) {
                            ((PeopleManageDetailActivity)getActivity()).personTypeCode = "0";
                        }
                    }
                }
                // Leaving the back stack returns to the list, which is expected to read the fields
                // just written on the host.
                getActivity().getSupportFragmentManager().popBackStack();

                break;

            case R.id.start:
            case R.id.end:
                // Birthday fields get the same picker as the visit fields and end up with the same
                // yyyy-MM-dd text.
                TextView editText=(TextView)v;
                showDatePicker(editText);
                break;
            case R.id.gridFilter:
                gridPicker.listener(gridFilterText).show();
                break;

            //走访日期
            case R.id.tv_visitStartDate:
            case R.id.tv_visitEndDate:
                showDatePicker(v);
                break;
            case R.id.tv_visitSit:
                // Reuses the one DropDownPopup for the status options, bound each time to the
                // tapped text view.
                filterPicker.bindTo((TextView) v).setItems(Arrays.asList(visitStatusOptions)).toggle();
                break;



            case R.id.personFilter:
                // Options depend on personType. Any type other than the two handled here gives an
                // empty list, so the popup opens with no choices.
                List<String> list = new ArrayList<>();
                if (TextUtils.equals(personType, "常住")) {
                    list.add("户籍");
                    list.add("流动");
                    list.add("境外");
                } else if (TextUtils.equals(personType, "户籍")) {
                    list.add("常住");
                    list.add("流出");
                }

                showPersonTypePopup("请选择人员类型", list);
                break;
        }

    }
    /**
     * Acts as a toggle. If the popup is showing, the call only dismisses it. Otherwise it builds a
     * new popup, dims the activity window to half alpha and shows it centred on the fragment's
     * root view. A chosen item is written into personFilterText, and "done" maps it to a code. The
     * field is set back to null on every dismiss path in this method, so the next call rebuilds
     * the popup.
     */
    private void showPersonTypePopup(String centerStr, List<String> lstData) {
        if (personTypePopup != null && personTypePopup.isShowing()) {
            personTypePopup.dismiss();
            personTypePopup = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // The width is three quarters of the screen and the height equals the screen width.
            // For example, a 1080 px wide display gives 1080 − 270 = 810 px by 1080 px.
            personTypePopup = new PopupWindow(view, screenWidth - screenWidth / 4, screenWidth);
            WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 0.5f);
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            ImageButton eventClose = (ImageButton) view.findViewById(R.id.event_close);
            eventClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personTypePopup != null && personTypePopup.isShowing()) {
                        personTypePopup.dismiss();
                        personTypePopup = null;
                    }
                }
            });
            titleTv.setText(centerStr);
            ListView listView = (ListView) view.findViewById(R.id.grid_listView);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.text_view);
            listView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(lstData);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = parent.getItemAtPosition(position).toString();
                    personFilterText.setText(item);
                    if (personTypePopup != null && personTypePopup.isShowing()) {
                        personTypePopup.dismiss();
                        personTypePopup = null;
                    }
                }
            });

            // The background drawable, together with outside-touchable, lets a tap outside close
            // the popup. That close goes through the dismiss listener below, so the dimmed window
            // is restored on every close path.
            personTypePopup.setOutsideTouchable(true);
            personTypePopup.setBackgroundDrawable(new BitmapDrawable());
            personTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This is the only place the window alpha is set back to 1. Any dismissal,
                    // whether by item, close button or outside tap, lands here.
                    WindowAlphaUtil.setWindowAlpha(getActivity().getWindow(), 1f);
                }
            });
            personTypePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 弹出日期选择框
     */
    public void showDatePicker(final View view) {

        // The caller must pass a TextView; the cast fails for any other view.
        final TextView dateText=(TextView)view;
        TimePickerView pvTime = new TimePickerView.Builder(
                getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The visible text and the tag are both yyyy-MM-dd, so they hold the same string.
                // "Done" reads the tag for visit dates and the text for birthday dates.
                String tt=formatDate(date);
                dateText.setText(tt);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(date);
                dateText.setTag(time);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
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
        // Each time it opens, the picker starts at today's date rather than at the value already
        // shown in the field.
        Calendar second = Calendar
                .getInstance();
        pvTime.setDate(second);
        pvTime.show();

    }

    /**
     * Formats in the default locale and time zone, for example a date in March 2020 on the 5th
     * becomes "2020-03-05".
     */
    public String formatDate(Date date) {
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        String time=format.format(date);
        return time;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment with the lifecycle dispatcher under the fully qualified
        // presenter class name. The string is not checked by the compiler, so renaming that class
        // requires editing it here.
        ActivityLifecycleDispatcher.registerFragmentCallback(this,
                "com.elrerel.grid.presenter.fragment.PeopleManageListFilterFragmentPresenter");
    }


    /**
     * Feeds the grid tree into the picker and caches the picker's id strings used by "done". It
     * calls gridPicker, which is created in initViews, so it must come after onViewCreated.
     */
    public void setGridTree(List<PickerTree> list) {
        gridPicker.data(list);
        gridIds = gridPicker.getIds();
    }
}
