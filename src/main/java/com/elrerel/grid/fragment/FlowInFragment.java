/*
 * Collects one person's inflow record in a form and hands it to a presenter registered for this
 * fragment. The host must be a PeopleFlowActivity, because the form borrows that activity's anchor
 * view for its drop-down popups and puts a save action on its title bar. The save action is
 * installed whenever the fragment resumes or is shown again. Tapping save checks the required
 * fields, builds a key/value map in which some picked labels are turned into codes, and calls
 * submitInFlow. onSubmitSuccess, showToast and showAddFlowDialog are the public entry points for
 * the result; the last one hides this form and opens an add-person fragment prefilled from the
 * same fields.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.presenter.fragment.PeopleFlowInFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.view.DropDownPopup;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlowInFragment extends BaseFragment implements View.OnClickListener {
    private TabPickerView tabPicker;
    private DropDownPopup optionPicker;
    private TextView placeTypeView;
    private TextView flowReasonView;
    private EditText cardNumInput;
    private EditText nameInput;
    private TextView flowInTimeView;
    private TextView flowOriginView;
    private EditText residenceInput;
    private TextView holdTimeView;
    private TextView isStaticView;
    /**
     * Place type labels for the shared popup. setOptions swaps this list by reference; it is not
     * copied.
     */
    private ArrayList<String> placeTypeOptions = new ArrayList<>();
    private ArrayList<String> flowReasonOptions = new ArrayList<>();
    /**
     * Entries are "label,code" strings. Save searches them to turn a displayed label into its
     * code. onViewCreated adds the two fixed pairs, and setOptions appends the stay options after
     * them.
     */
    private ArrayList<String> yesNoOptions = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_flow_in, container, false);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.CardNum)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("公民身份号码:").create());
        ((TextView) view.findViewById(R.id.Name)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("姓名:").create());
        ((TextView) view.findViewById(R.id.FlowInTime)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入时间:").create());
        ((TextView) view.findViewById(R.id.FlowReason)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入事由:").create());
        ((TextView) view.findViewById(R.id.FlowOrigin)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入来源:").create());
        ((TextView) view.findViewById(R.id.PlaceType)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("住所类型:").create());
        ((TextView) view.findViewById(R.id.Residence)).setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("现住门(楼)详址:").create());
        // Each view creation appends these two pairs again. Duplicates give the same code, so the
        // lookup at save still works. For example, a displayed "是" matches "是,1" and sends "1".
        yesNoOptions.add("是,1");
        yesNoOptions.add("否,0");
        // Both casts need a PeopleFlowActivity host. The popup uses that activity's window and
        // anchorView.
        optionPicker = new DropDownPopup(context, getActivity().getWindow(), ((PeopleFlowActivity) getActivity()).anchorView);
        tabPicker = new TabPickerView(context);
        // The tab picker opened for the flow origin field loads its levels from these three URLs,
        // in list order.
        tabPicker.urlData(Arrays.asList(
                "https://api.example/zhzlApp/person/getProvinces",
                "https://api.example/zhzlApp/person/getCities",
                "https://api.example/zhzlApp/person/getAreas"
        ));
        // The card number, name and residence fields are typed directly. The TextViews below get
        // click listeners and are filled by pickers in onClick.
        cardNumInput = (EditText) view.findViewById(R.id.CardNumText);
        nameInput = (EditText) view.findViewById(R.id.NameText);
        flowInTimeView = (TextView) view.findViewById(R.id.FlowInTimeText);
        flowInTimeView.setOnClickListener(this);
        flowReasonView = (TextView) view.findViewById(R.id.FlowReasonText);
        flowReasonView.setOnClickListener(this);
        flowOriginView = (TextView) view.findViewById(R.id.FlowOriginText);
        flowOriginView.setOnClickListener(this);
        placeTypeView = (TextView) view.findViewById(R.id.PlaceTypeText);
        placeTypeView.setOnClickListener(this);
        residenceInput = (EditText) view.findViewById(R.id.ResidenceText);
        holdTimeView = (TextView) view.findViewById(R.id.HoldTimeText);
        // The hold time view has no case of its own in onClick, so the default branch gives it the
        // same date picker as the inflow time.
        holdTimeView.setOnClickListener(this);
        isStaticView = (TextView) view.findViewById(R.id.IsStaticText);
        isStaticView.setOnClickListener(this);
    }

    /**
     * Opens a year-month-day picker that starts on the current date. On confirm it writes the date
     * as yyyy-MM-dd into both the text and the tag. Save reads the text, so an unconfirmed picker
     * leaves the field as it was. The passed view must be a TextView, or the cast fails.
     */
    public void showTimePicker(View view) {
        final TextView textView = (TextView) view;
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(sdf.format(date));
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

        // Calendar.getInstance() holds the current moment, so the picker opens on today.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * The place type and flow reason lists are replaced outright. The stay options are appended to
     * yesNoOptions, so the two fixed pairs remain and each call adds more entries. If this runs
     * before onViewCreated, the stay options come before the fixed pairs.
     */
    public void setOptions(ArrayList<String> placeTypeOptions, ArrayList<String> flowReasonOptions, ArrayList<String> stayOptions) {
        this.placeTypeOptions = placeTypeOptions;
        this.flowReasonOptions = flowReasonOptions;
        yesNoOptions.addAll(stayOptions);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the presenter under its class name for this fragment. Save later looks it up
        // with findFragmentCallback and skips the submit when the lookup gives null.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, PeopleFlowInFragmentPresenter.class.getName());
    }

    public void onSubmitSuccess() {
        // Popping the back stack closes the form after a successful save.
        showToast("提交成功");
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void showToast(String message) {
        ToastUtil2.showToast(context, message);
    }

    /**
     * The dialog's positive button copies the displayed texts, not codes, into a prefill map and
     * marks the new fragment flow-only. This form is hidden rather than replaced, so its input
     * survives. Cancel only dismisses the dialog.
     */
    public void showAddFlowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否新增")
                .setMessage("身份证不存在，是否新增流动人口")
                .setPositiveButton("新增", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PeopleManageFlowAddFragment peopleManageFlowAddFragment = new PeopleManageFlowAddFragment();
                        ArrayMap<String, String> initialValues = new ArrayMap<>();
                        initialValues.put("cardNum", cardNumInput.getText().toString());
                        initialValues.put("name", nameInput.getText().toString());
                        initialValues.put("flowDate", flowInTimeView.getText().toString());
                        initialValues.put("flowReason", flowReasonView.getText().toString());
                        initialValues.put("flowIn", flowOriginView.getText().toString());
                        initialValues.put("placeType", placeTypeView.getText().toString());
                        initialValues.put("ResidenceDetail", residenceInput.getText().toString());
                        initialValues.put("ResidenceDay", holdTimeView.getText().toString());
                        initialValues.put("IsStatic", isStaticView.getText().toString());
                        peopleManageFlowAddFragment.initialValues = initialValues;
                        peopleManageFlowAddFragment.isFlowOnly = true;
                        // hide plus add plus addToBackStack means Back removes the add fragment
                        // and shows this form again. Showing it again triggers
                        // onHiddenChanged(false), not onResume.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
                                .hide(FlowInFragment.this)
                                .add(R.id.fragmentContent, peopleManageFlowAddFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((PeopleFlowActivity) context).setRightAction("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        ArrayMap<String, Object> data = new ArrayMap<>();
                        // The keys and value sources must match the onResume listener's map,
                        // because either copy may be the one tapped.
                        data.put("cardNum", cardNumInput.getText().toString());
                        data.put("name", nameInput.getText().toString());
                        data.put("flowDate", flowInTimeView.getText().toString());
                        if (!TextUtils.isEmpty(flowReasonView.getText().toString()))
                            for (String option : yesNoOptions) {
                                if (option.contains(flowReasonView.getText().toString()))
                                    data.put("flowReason", option.split(",")[1]);
                            }
                        data.put("outflowAddress", flowOriginView.getText().toString());
                        if (!TextUtils.isEmpty(placeTypeView.getText().toString()))
                            for (String option : yesNoOptions) {
                                if (option.contains(placeTypeView.getText().toString()))
                                    data.put("placeType", option.split(",")[1]);
                            }
                        data.put("rAddr", residenceInput.getText().toString());
                        // The static flag is mapped with contains(). Each matching entry
                        // overwrites the last, so the last match wins. For example, a displayed
                        // "否" gives "0". An empty field leaves "resident" out of the map.
                        if (!TextUtils.isEmpty(isStaticView.getText().toString()))
                            for (String option : yesNoOptions) {
                                if (option.contains(isStaticView.getText().toString()))
                                    data.put("resident", option.split(",")[1]);
                            }
                        // The hold time is sent as the raw yyyy-MM-dd text, and as "" when no date
                        // was picked.
                        data.put("ptime", holdTimeView.getText().toString());
                        PeopleFlowInFragmentPresenter presenter = (PeopleFlowInFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(FlowInFragment.this);
                        if (presenter != null) presenter.submitInFlow(data);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PeopleFlowActivity) context).setRightAction("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    ArrayMap<String, Object> data = new ArrayMap<>();
                    data.put("cardNum", cardNumInput.getText().toString());
                    data.put("name", nameInput.getText().toString());
                    data.put("flowDate", flowInTimeView.getText().toString());
                    if (!TextUtils.isEmpty(flowReasonView.getText().toString()))
                        for (String option : yesNoOptions) {
                            if (option.contains(flowReasonView.getText().toString()))
                                data.put("flowReason", option.split(",")[1]);
                        }
                    data.put("outflowAddress", flowOriginView.getText().toString());
                    if (!TextUtils.isEmpty(placeTypeView.getText().toString()))
                        for (String option : yesNoOptions) {
                            if (option.contains(placeTypeView.getText().toString()))
                                data.put("placeType", option.split(",")[1]);
                        }
                    data.put("rAddr", residenceInput.getText().toString());
                    if (!TextUtils.isEmpty(isStaticView.getText().toString()))
                        for (String option : yesNoOptions) {
                            if (option.contains(isStaticView.getText().toString()))
                                data.put("resident", option.split(",")[1]);
                        }
                    data.put("ptime", holdTimeView.getText().toString());
                    PeopleFlowInFragmentPresenter presenter = (PeopleFlowInFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(FlowInFragment.this);
                    if (presenter != null) presenter.submitInFlow(data);}
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PeopleFlowActivity) context).clearRightAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PlaceTypeText:
                optionPicker.setItems(placeTypeOptions).bindTo(placeTypeView).toggle();
                break;
            case R.id.IsStaticText:
                // These literal labels are the ones save looks up in yesNoOptions.
                List<String> types = Arrays.asList("是", "否");
                optionPicker.setItems(types).bindTo(isStaticView).toggle();
                break;
            case R.id.FlowReasonText:
                optionPicker.setItems(flowReasonOptions).bindTo(flowReasonView).toggle();
                break;
            case R.id.FlowOriginText:
                tabPicker.title("流入来源").listener(flowOriginView).simple(false).show();
                break;
            default:
                showTimePicker(v);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first empty field with one toast. For example,
     * with both name and inflow time empty, only the name message shows. The flow origin is
     * checked last, after the residence.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(cardNumInput.getText().toString())) {
            showToast("请输入身份证号");
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            showToast("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(flowInTimeView.getText().toString())) {
            showToast("请选择流入时间");
            return false;
        }
        if (TextUtils.isEmpty(flowReasonView.getText().toString())) {
            showToast("请输入流入事由");
            return false;
        }
        if (TextUtils.isEmpty(placeTypeView.getText().toString())) {
            showToast("请选择住房类型");
            return false;
        }
        if (TextUtils.isEmpty(residenceInput.getText().toString())) {
            showToast("请输入现住地");
            return false;
        }
        if (TextUtils.isEmpty(flowOriginView.getText().toString())) {
            showToast("请输入流入来源");
            return false;
        }
        return true;
    }
}
