/*
 * A filter screen for either a visit list or a help list, chosen through isVisitMode before the
 * view is created. It asks its registered presenter for the options that fit the mode;
 * setOptionData and setOrgTypes then take the loaded values. Fields are shown or hidden by mode
 * and by whether the user's post may choose everyone. Done copies the entered values into filter
 * fields of the host PeopleManageDetailActivity, asks the fragment tagged
 * "peopleGetHelpTabFragment" to refresh, and pops this screen. Reset clears those activity fields
 * and the inputs.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.GridTree;
import com.elrerel.grid.bean.response.Org;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.PeopleGetHelpFilterFragmentPresenter;
import com.elrerel.grid.view.DropDownPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 走访搜索过滤Fragment
 */
public class GetHelpFilterFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView typeLabel;
    private TextView selectedGridView;
    private EditText keywordInput;
    /**
     * This field is public, and onViewCreated only ever switches it on. It decides whether reset
     * clears the date views.
     */
    public boolean showTimeRange = false;

    private TextView personLabel;
    private TextView departmentView;
    private TextView startTimeView;
    private TextView endTimeView;

    private TextView timeView;

    private DropDownPopup optionPicker;
    /**
     * Must be set before the view is created. initViews reads it once to choose what to load and
     * which fields to show.
     */
    public boolean isVisitMode = true;
    /**
     * Becomes false only when the current user's post equals one specific string. That hides the
     * person and time filters in visit mode.
     */
    private boolean canChooseAll = true;

    private List<String> rowOptions = new ArrayList<>();
    private List<String> villageOptions = new ArrayList<>();
    private List<String> gridOptions = new ArrayList<>();
    private DropDownPopup gridPicker;
    /**
     * "label,code" strings. Done turns a label back into a code with them, and setOptionData turns
     * a stored code into a label.
     */
    private List<String> optionPairs = new ArrayList<>();
    /**
     * The items shown by the choose2 popup. They are filled from the option labels in visit mode
     * or from the org type names.
     */
    private List<String> selectedItems = new ArrayList<>();
    private List<String> currentOptions = new ArrayList<>();
    private List<Org.OrgtypeBean> orgTypes = new ArrayList<>();
    private List<String> orgTypeNames = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_gethelp_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // TextUtils.equals gives false for a null post, so canChooseAll stays true in that case.
        if (TextUtils.equals(UserCache.getCurrentUser().getPost(), "网格员")){
            canChooseAll = false;
        }
        // A grid member in visit mode gets false here. A grid member in help mode gets true.
        if (canChooseAll || !isVisitMode) showTimeRange = true;
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) getActivity()).setTitleText(String.format("%s", "高级搜索"));
        }
    }

    private void initViews(View view) {
        // Visit mode loads filter options and help mode loads help types. With no registered
        // presenter nothing is loaded, and the choose2 popup never opens.
        PeopleGetHelpFilterFragmentPresenter presenter = (PeopleGetHelpFilterFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (presenter != null) {
            if (isVisitMode)
                presenter.loadFilters();
            else
                presenter.loadHelpType();
        }
        typeLabel = (TextView) view.findViewById(R.id.chooseName2);
        typeLabel.setText(String.format("%s", isVisitMode ? "走访类型" : "救助类型"));
        selectedGridView = (TextView) view.findViewById(R.id.choose2);
        keywordInput = (EditText) view.findViewById(R.id.choose4);
        selectedGridView.setOnClickListener(this);
        personLabel = (TextView) view.findViewById(R.id.chooseName3);
        departmentView = (TextView) view.findViewById(R.id.choose3);
        timeView = (TextView) view.findViewById(R.id.chooseTime);
        // In help mode the grid selector gives way to a free-text keyword field. Done stores that
        // text as helpType.
        if (!isVisitMode) {
            selectedGridView.setVisibility(View.GONE);
            keywordInput.setVisibility(View.VISIBLE);
            keywordInput.setHint("");
            departmentView.setHint("");
        }
        // A limited user in visit mode sees no visitor or time filter. Otherwise the label names
        // the visitor or the helping department.
        if (isVisitMode && !canChooseAll) {
            personLabel.setVisibility(View.GONE);
            departmentView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else personLabel.setText(String.format("%s", isVisitMode ? "走访人" : "救助部门"));
        // The date views are looked up and wired only here. For example, a grid member in visit
        // mode skips this block, so startTimeView and endTimeView stay null. Done checks them for
        // null for that reason.
        if ((showTimeRange && canChooseAll) || !isVisitMode) {
            timeView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.chooseTimeLayout).setVisibility(View.VISIBLE);
            startTimeView = (TextView) view.findViewById(R.id.start);
            endTimeView = (TextView) view.findViewById(R.id.end);
            startTimeView.setOnClickListener(this);
            endTimeView.setOnClickListener(this);
        }
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        /** gridroom picker*/
        View head = LayoutInflater.from(context).inflate(R.layout.z_grid_picker_head, null, false);
        ((RadioGroup) head.findViewById(R.id.grid_group)).setOnCheckedChangeListener(GetHelpFilterFragment.this);
        // The cast requires the host to be a PeopleManageDetailActivity, like the other casts of
        // getActivity() in this class.
        optionPicker = new DropDownPopup(context, getActivity().getWindow(), ((PeopleManageDetailActivity) getActivity()).anchorView);
        optionPicker.bindToLegacy(selectedGridView);
    }

    @Override public void onClick(View v) {
        // The tab fragment is looked up before the switch. It may be null, and done only logs in
        // that case.
        PeopleGetHelpTabFragment tabFragment = (PeopleGetHelpTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag("peopleGetHelpTabFragment");
        switch (v.getId()) {
            case R.id.end:
                showDatePicker(endTimeView);
                break;
            case R.id.start:
                showDatePicker(startTimeView);
                break;
            case R.id.reset:
                ((PeopleManageDetailActivity) getActivity()).visitType = "";
                ((PeopleManageDetailActivity) getActivity()).visitScope = "";
                ((PeopleManageDetailActivity) getActivity()).visitor = "";
                ((PeopleManageDetailActivity) getActivity()).visitStartTime = "";
                ((PeopleManageDetailActivity) getActivity()).visitEndTime = "";
                ((PeopleManageDetailActivity) getActivity()).helpType = "";
                ((PeopleManageDetailActivity) getActivity()).helpDepartment = "";
                ((PeopleManageDetailActivity) getActivity()).helpStartTime = "";
                ((PeopleManageDetailActivity) getActivity()).helpEndTime = "";
                selectedGridView.setText("");
                departmentView.setText("");
                keywordInput.setText("");
                // The date views are cleared only when showTimeRange is set.
                if (showTimeRange) {
                    startTimeView.setText("");
                    endTimeView.setText("");
                }
                break;
            case R.id.done:
                // The shown visit type label is mapped back to its code through the "label,code"
                // pairs. The entry whose label equals it wins. With no label or no match,
                // visitType keeps its earlier value.
                if (isVisitMode) {
                    if (!TextUtils.equals(selectedGridView.getText().toString(), ""))
                        for (String helper : optionPairs) {
                            if (helper.startsWith(selectedGridView.getText().toString() + ",")) {
                                ((PeopleManageDetailActivity) getActivity()).visitType = helper.split(",")[1];
                                break;
                            }
                        }
                    ((PeopleManageDetailActivity) getActivity()).visitor = departmentView.getText().toString();
                    // When the date views were never wired, the activity keeps its earlier start
                    // and end values.
                    if (startTimeView != null) ((PeopleManageDetailActivity) getActivity()).visitStartTime = startTimeView.getText().toString();
                    if (endTimeView != null) ((PeopleManageDetailActivity) getActivity()).visitEndTime = endTimeView.getText().toString();

                } else {
                    // In help mode the type is the typed keyword, not a code from a picker.
                    if (keywordInput != null) ((PeopleManageDetailActivity) getActivity()).helpType = keywordInput.getText().toString();
                    if (departmentView != null) ((PeopleManageDetailActivity) getActivity()).helpDepartment = departmentView.getText().toString();
                    if (startTimeView != null) ((PeopleManageDetailActivity) getActivity()).helpStartTime = startTimeView.getText().toString();
                    if (endTimeView != null) ((PeopleManageDetailActivity) getActivity()).helpEndTime = endTimeView.getText().toString();
                }
                Logger.debug("------------------->" + ((PeopleManageDetailActivity) getActivity()).helpType, new Object[0]);
                // The list is refreshed before this screen is popped, so it shows the new filters
                // on return.
                if (tabFragment != null) tabFragment.refresh();
                else Logger.debug("------>Null", new Object[0]);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.choose2:
                // The popup opens only after options have arrived. Until then the tap does
                // nothing.
                if (selectedItems.size()!=0)
                    optionPicker.setItemsLegacy(selectedItems).toggle();
                break;

        }
    }

    @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.row_button:
                currentOptions = rowOptions;
                gridPicker.setItemsLegacy(rowOptions);
                break;
            case R.id.village_button:
                currentOptions = villageOptions;
                gridPicker.setItemsLegacy(villageOptions);
                break;
            case R.id.grid_button:
                currentOptions = gridOptions;
                gridPicker.setItemsLegacy(gridOptions);
                break;
        }
    }

    /**
     * Works like a plain date picker that starts on today. The text and the tag both hold
     * yyyy-MM-dd, via formatDate and a second formatter with the same pattern.
     */
    public void showDatePicker(View view) {
        final TextView textView = (TextView) view;
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                String dateStr = formatDate(date);
                textView.setText(dateStr);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setTag(sdf.format(date));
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
                .c(false).build();

        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * A new formatter is made on each call, in the default locale and time zone, with the pattern
     * year-month-day.
     */
    public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter under its class name. initViews finds it through
        // findFragmentCallback.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, PeopleGetHelpFilterFragmentPresenter.class.getName());
    }

    public void setGridTrees(List<GridTree> gridTrees) {
    }

    /**
     * Options and pairs are appended, so repeated calls duplicate entries. A stored visitType code
     * is turned back into its label for display. For example, stored "3" and pair "A,3" show "A".
     * The code must match exactly, so "1" does not match "A,11". After this the activity field
     * holds the label until "done" maps it back to a code.
     */
    public void setOptionData(List<String> options, List<String> optionData) {
        // In help mode the labels do not go to the popup; setOrgTypes fills it instead.
        if (isVisitMode) selectedItems.addAll(options);
        optionPairs.addAll(optionData);
        if(!TextUtils.equals(((PeopleManageDetailActivity)getActivity()).visitType, ""))
            for (String helper : optionData) {
                if (helper.endsWith("," + ((PeopleManageDetailActivity)getActivity()).visitType)) {
                    ((PeopleManageDetailActivity)getActivity()).visitType = helper.split(",")[0];
                    break;
                }
            }
        // When no pair ends with the stored code, the raw code is displayed. The view must already
        // exist, so this must run after onViewCreated.
        selectedGridView.setText(((PeopleManageDetailActivity)getActivity()).visitType);
    }

    /**
     * Keeps a reference to the given list and appends each type's text to both name lists. Two
     * calls with two types each leave four names in the popup.
     */
    public void setOrgTypes(List<Org.OrgtypeBean> types) {
        orgTypes = types;
        for (int i = 0; i < orgTypes.size(); i++) {
            orgTypeNames.add(orgTypes.get(i).getText());
        }
        selectedItems.addAll(orgTypeNames);
    }
}
