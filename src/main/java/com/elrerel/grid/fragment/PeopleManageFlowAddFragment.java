/*
 * Drives a form for adding or editing a flowing-population person record inside a host activity,
 * either PeopleManageDetailActivity or PeopleFlowActivity, whose toolbar button calls submit.
 * onViewCreated binds the views, builds the pickers and, in edit mode, asks the presenter to load
 * the person; option lists with their label-to-code maps come in through the public set*Options
 * methods, and fillDetail copies a loaded record into the views. Each chooser writes a display
 * label into a TextView, and submit turns those labels back into codes through the shared
 * yesNoCodes map before passing the parameters and picked photos to the presenter. Child
 * activities for the address, householder, grid change and grid selection report back through
 * onActivityResult, and the two dialog methods launch the last two of them.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.util.ToastUtil2;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ActualAddressListActivity;
import com.elrerel.grid.activity.GridChangeApplyActivity;
import com.elrerel.grid.activity.HuzuActivity;
import com.elrerel.grid.activity.PeopleFlowActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.activity.SelectGridActivity;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.PeopleManageFlowAddFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.DropDownPopup;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every chooser field and dispatches on the view id in onClick.
 */
public class PeopleManageFlowAddFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Optional prefill keyed by "cardNum", "name", "flowDate", "flowReason", "flowIn",
     * "placeType", "ResidenceDetail", "ResidenceDay" and "IsStatic". It is read only in
     * bindResidenceViews, so it must be assigned before the view is created to have any effect.
     */
    public ArrayMap<String, String> initialValues;
    /**
     * When true, onViewCreated asks the presenter for the person's detail, using the personId of
     * the host activity.
     */
    public boolean isEditMode = false;
    /**
     * Set to true by each DirtyTextWatcher on any text change, programmatic setText calls
     * included, which is why fillDetail clears it after filling the form.
     */
    public boolean dirty = false;
    /**
     * When non-empty, submit sends this as "id" together with "type" "2"; otherwise the id comes
     * from the host activity's personId field.
     */
    public String personId;
    /**
     * Passed unchanged as the last argument of the presenter's submitPerson call.
     */
    public boolean isFlowOnly = false;
    public boolean saved;
    /**
     * Becomes true when a loaded record's relation is "房主"; it then disables the relation and
     * householder fields and makes taps on them do nothing in onClick.
     */
    private boolean isHouseholder = false;
    /**
     * Numeric flow reason code from the loaded record. It is kept so the handler can show the
     * matching label if the reason options had not arrived yet when fillDetail ran.
     */
    private String flowReasonId = "";
    /**
     * Grid id sent as "gId" when non-empty. It is set from the loaded record, from the grid that
     * comes with a picked actual address, or from the grid chosen after a claim.
     */
    public String pendingGridId;
    /**
     * Despite its name, maps the display label of every chooser to its code. It starts with the
     * yes/no pair, and each set*Options call merges its codes in, so a label present in two option
     * sets keeps the code that was merged last.
     */
    private Map<String, String> yesNoCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private TabPickerView tabPicker1, tabPicker2, tabPicker3;
    private EditText nameText, cardNumText, remarkText, censusDetailText, contactText, emergencyText,
            emergencyContactText, oldNameText, leadingUnitContactText, soldierStatusText, certificatesNumText, residenceDetailText;

    private TextView
            healthText, deadText, flowDateText, flowReasonText, actualAddressText, markDayText, markEndDayText,
            certificatesTypeText, isWifeWithText, educationText, marryText, isStaticText, residenceDayText;
    private TextView nationText, genderText, flowInReasonText, flowInText, flowInTimeText, placeTypeText, politicalText;
    private TextView gridText;
    private TextView relationText;
    private TextView huzuText;
    private DropDownPopup optionPicker;
    /**
     * Option lists shown by the drop-down picker. Each starts empty and is replaced as a whole by
     * the matching set*Options call, so a chooser opened before its options arrive is given an
     * empty list.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> nationOptions = new ArrayList<>();
    private ArrayList<String> relationOptions = new ArrayList<>();
    private ArrayList<String> placeTypeOptions = new ArrayList<>();
    private ArrayList<String> placeTypeLabels = new ArrayList<>();
    private ArrayList<String> healthOptions = new ArrayList<>();
    private ArrayList<String> marryOptions = new ArrayList<>();
    private ArrayList<String> politicalOptions = new ArrayList<>();
    private ArrayList<String> educationOptions = new ArrayList<>();
    private ArrayList<String> residenceOptions = new ArrayList<>();
    private ArrayList<String> residenceLabels = new ArrayList<>();
    private ArrayList<String> optionsAd = new ArrayList<>();
    private ArrayList<String> certificatesOptions = new ArrayList<>();
    private ArrayList<String> flowReasonOptions = new ArrayList<>();
    private ArrayList<String> relationOptionsBase = new ArrayList<>();
    /**
     * Fixed yes/no choices for the resident, spouse and death choosers; these labels match the two
     * keys seeded into yesNoCodes in onViewCreated.
     */
    private List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Looked up through ActivityLifecycleDispatcher in onViewCreated, after onAttach has
     * registered this fragment under the presenter's class name.
     */
    private PeopleManageFlowAddFragmentPresenter presenter;
    private String selectedGridId, selectedGridName;
    /**
     * Photo picker hosted in the headImage container; the photos it holds are sent with each
     * submit.
     */
    private PickPhotoFragment photoFragment;
    /**
     * Household id sent as "familyId". It comes from the loaded record or the householder picker
     * result, and RelationTextWatcher clears it when the relation becomes "房主".
     */
    private String familyId = "";
    /**
     * Runs deferred UI updates on the looper of the thread that created the fragment; message 1 is
     * queued by setFlowOptions.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the loaded flow reason once its option list is available (codes start at 1)
                    if (flowReasonId != null && !flowReasonId.equals("") && flowReasonOptions != null && flowReasonOptions.size() > 0) {
                        // Example: flowReasonId "3" shows flowReasonOptions.get(2). A non-numeric
                        // id makes parseInt throw NumberFormatException.
                        int newPosition = Integer.parseInt(flowReasonId);
                        flowInReasonText.setText(flowReasonOptions.get(newPosition-1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole form is one inflated layout; validateInput later casts this root, returned by
        // getView, to ScrollView so it can scroll to the field that failed.
        View root = inflater.inflate(R.layout.fragment_flow_add, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs the submit button on whichever of the two host activities holds this fragment;
        // onResume repeats this and onDestroyView hides the button.
        if (context instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) context).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) context).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        // Seeds the yes/no codes before any option set arrives; a later set*Options map holding
        // these labels overwrites them.
        yesNoCodes.put("是", "1");
        yesNoCodes.put("否", "0");
        // Depends on the registration in onAttach, which the fragment lifecycle runs before
        // onViewCreated.
        presenter = (PeopleManageFlowAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        // Only a fresh start creates and adds the photo picker. After recreation the framework
        // restores the child fragment, so it is found by container id instead, and no second copy
        // is added.
        if (savedInstanceState == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 1);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.headImage, photoFragment)
                    .commit();
        } else {
            photoFragment = (PickPhotoFragment) getChildFragmentManager().findFragmentById(R.id.headImage);
        }
        // bindBasicViews must run first, because bindResidenceViews applies initialValues to
        // cardNumText, nameText, flowInText, placeTypeText and residenceDetailText, which only
        // bindBasicViews assigns.
        bindBasicViews(view);
        bindResidenceViews(view);
        // Each region picker is given the province, city and area endpoints as an ordered list of
        // levels; onClick opens tabPicker3 for the flow-in source.
        tabPicker1 = new TabPickerView(context);
        tabPicker1
                .tag("1")
                .urlData(Arrays.asList(
                        "https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        tabPicker2 = new TabPickerView(context);
        tabPicker2
                .tag("2")
                .urlData(Arrays.asList(
                        "https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        tabPicker3 = new TabPickerView(context);
        tabPicker3
                .tag("3")
                .urlData(Arrays.asList(
                        "https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        // The option popup is anchored to the host's anchorView and is created only for these two
        // host types; with any other host optionPicker stays null.
        if (context instanceof PeopleManageDetailActivity) {
            optionPicker = new DropDownPopup(context, getActivity().getWindow(), ((PeopleManageDetailActivity) getActivity()).anchorView);
        }
        if (context instanceof PeopleFlowActivity) {
            optionPicker = new DropDownPopup(context, getActivity().getWindow(), ((PeopleFlowActivity) getActivity()).anchorView);
        }

        // Edit mode requests the record for the host's personId; fillDetail is the method that
        // copies such a record into the form.
        if (isEditMode) {
            if (context instanceof PeopleManageDetailActivity) {
                presenter.loadDetail("https://app.example/zhzlApp/person/flowPersonBaseInfo", ((PeopleManageDetailActivity) getActivity()).personId);
            }
            if (context instanceof PeopleFlowActivity) {
                presenter.loadDetail("https://app.example/zhzlApp/person/flowPersonBaseInfo", ((PeopleFlowActivity) getActivity()).personId);
            }
        }
    }

    /**
     * Wires the upper section: finds the chooser and input views, routes chooser taps to onClick,
     * attaches dirty tracking and gives the required fields their labels.
     */
    private void bindBasicViews(View view) {
        TextView nameLabel = (TextView) view.findViewById(R.id.Name);
        TextView GanderLabel = (TextView) view.findViewById(R.id.Gander);
        TextView FlowInLabel = (TextView) view.findViewById(R.id.FlowIn);
        TextView FlowInTimeLabel = (TextView) view.findViewById(R.id.FlowInTime);
        TextView FlowInReasonLabel = (TextView) view.findViewById(R.id.FlowInReason);
        TextView CardNumLabel = (TextView) view.findViewById(R.id.CardNum);
        TextView HuCardNumLabel = (TextView) view.findViewById(R.id.HuCardNum);
        TextView ResidenceDetailLabel = (TextView) view.findViewById(R.id.ResidenceDetail);
        TextView DeadLabel = (TextView) view.findViewById(R.id.Dead);
        TextView ContactLabel = (TextView) view.findViewById(R.id.Contact);
        TextView PlaceTypeLabel = (TextView) view.findViewById(R.id.PlaceType);
        TextView PoliticalLabel = (TextView) view.findViewById(R.id.Political);
        TextView HuzuLabel = (TextView) view.findViewById(R.id.huzu_word);
        TextView relationlabel = (TextView) view.findViewById(R.id.relation_word);
        genderText = (TextView) view.findViewById(R.id.GanderText);
        nationText = (TextView) view.findViewById(R.id.NationText);
        placeTypeText = (TextView) view.findViewById(R.id.PlaceTypeText);
        politicalText = (TextView) view.findViewById(R.id.PoliticalText);
        relationText = (TextView) view.findViewById(R.id.relation);
        huzuText = (TextView) view.findViewById(R.id.huzu);
        flowInText = (TextView) view.findViewById(R.id.FlowInText);
        flowInReasonText = (TextView) view.findViewById(R.id.FlowInReasonText);
        flowInTimeText = (TextView) view.findViewById(R.id.FlowInTimeText);
        deadText = (TextView) view.findViewById(R.id.DeadText);
        flowInText.setOnClickListener(this);
        flowInReasonText.setOnClickListener(this);
        flowInTimeText.setOnClickListener(this);
        relationText.setOnClickListener(this);
        huzuText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        nationText.setOnClickListener(this);
        placeTypeText.setOnClickListener(this);
        politicalText.setOnClickListener(this);
        deadText.setOnClickListener(this);
        // Resolves the same R.id.Contact view as ContactLabel, so the required-field label set
        // below is shown on that one view.
        TextView PhoneLabel = (TextView) view.findViewById(R.id.Contact);

        TextView actualAddressLabel = (TextView) view.findViewById(R.id.actualAddress);
        actualAddressText = (TextView) view.findViewById(R.id.actualAddressText);
        actualAddressText.setOnClickListener(this);

        gridText = (TextView) view.findViewById(R.id.GridText);
        // The grid field is display only. It starts with the current user's department name and
        // changes only through fillDetail or an actual-address result.
        gridText.setClickable(false);
        gridText.setFocusable(false);
        UserInfo currentUser = UserCache.getCurrentUser();
        gridText.setText(currentUser.getDepartName());
        nameText = (EditText) view.findViewById(R.id.NameText);
        cardNumText = (EditText) view.findViewById(R.id.CardNumText);
        censusDetailText = (EditText) view.findViewById(R.id.CensusDetailText);
        residenceDetailText = (EditText) view.findViewById(R.id.ResidenceDetailText);
        contactText = (EditText) view.findViewById(R.id.ContactText);

        genderText.addTextChangedListener(new DirtyTextWatcher());
        flowInText.addTextChangedListener(new DirtyTextWatcher());
        nationText.addTextChangedListener(new DirtyTextWatcher());
        placeTypeText.addTextChangedListener(new DirtyTextWatcher());
        politicalText.addTextChangedListener(new DirtyTextWatcher());
        flowInReasonText.addTextChangedListener(new DirtyTextWatcher());
        nameText.addTextChangedListener(new DirtyTextWatcher());
        cardNumText.addTextChangedListener(new DirtyTextWatcher());
        censusDetailText.addTextChangedListener(new DirtyTextWatcher());
        residenceDetailText.addTextChangedListener(new DirtyTextWatcher());
        contactText.addTextChangedListener(new DirtyTextWatcher());
        // The relation field gets RelationTextWatcher instead of dirty tracking, so changing only
        // the relation leaves dirty as it was.
        relationText.addTextChangedListener(new RelationTextWatcher());
        flowInTimeText.addTextChangedListener(new DirtyTextWatcher());
        deadText.addTextChangedListener(new DirtyTextWatcher());
        // Applies the householder rule of RelationTextWatcher to the relation text the layout
        // starts with, since the watcher reacts only to later changes; unlike the watcher, this
        // does not clear familyId.
        if (relationText.getText().toString().equals("房主")) {
            Logger.log("--------------???2");
            huzuText.setText(nameText.getText().toString());
            huzuText.setBackgroundColor(getResources().getColor(R.color.text_color));
            huzuText.setClickable(false);
            huzuText.setEnabled(false);
        } else {
            huzuText.setBackgroundColor(getResources().getColor(R.color.white));
            huzuText.setClickable(true);
            huzuText.setEnabled(true);
        }
        // Each required label is built as a red asterisk (0xFFFF0000) followed by its caption.
        nameLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("姓名：").create());
        GanderLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("性别：").create());
        FlowInLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("流入来源：").create());
        FlowInTimeLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("流入时间：").create());
        FlowInReasonLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("流入事由：").create());
        CardNumLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("公民身份号码：").create());
        ResidenceDetailLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("现住(门)楼详址：").create());
        DeadLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("是否死亡：").create());
        PlaceTypeLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("住所类型：").create());
        HuzuLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("房主姓名：").create());
        relationlabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("与房主关系：").create());
        actualAddressLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("实际(门)楼详址：").create());
        PhoneLabel.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFFF0000).append("联系方式：").create());
    }

    /**
     * Wires the lower section the same way as bindBasicViews: each chooser routes taps to onClick
     * and reports edits to dirty tracking; afterwards any initialValues prefill is applied.
     */
    private void bindResidenceViews(View view) {
        isStaticText = (TextView) view.findViewById(R.id.IsStaticText);
        isStaticText.setOnClickListener(this);
        isStaticText.addTextChangedListener(new DirtyTextWatcher());
        markEndDayText = (TextView) view.findViewById(R.id.MarkEndDayText);
        markEndDayText.setOnClickListener(this);
        markEndDayText.addTextChangedListener(new DirtyTextWatcher());
        healthText = (TextView) view.findViewById(R.id.HealthText);
        healthText.setOnClickListener(this);
        healthText.addTextChangedListener(new DirtyTextWatcher());
        marryText = (TextView) view.findViewById(R.id.MarryText);
        marryText.setOnClickListener(this);
        marryText.addTextChangedListener(new DirtyTextWatcher());
        educationText = (TextView) view.findViewById(R.id.EducationText);
        educationText.setOnClickListener(this);
        educationText.addTextChangedListener(new DirtyTextWatcher());
        isWifeWithText = (TextView) view.findViewById(R.id.IsWifeWithText);
        isWifeWithText.setOnClickListener(this);
        isWifeWithText.addTextChangedListener(new DirtyTextWatcher());
        certificatesTypeText = (TextView) view.findViewById(R.id.CertificatesTypeText);
        certificatesTypeText.setOnClickListener(this);
        certificatesTypeText.addTextChangedListener(new DirtyTextWatcher());
        markDayText = (TextView) view.findViewById(R.id.MarkDayText);
        markDayText.setOnClickListener(this);
        markDayText.addTextChangedListener(new DirtyTextWatcher());
        flowDateText = (TextView) view.findViewById(R.id.FlowDateText);
        flowDateText.setOnClickListener(this);
        flowDateText.addTextChangedListener(new DirtyTextWatcher());
        flowReasonText = (TextView) view.findViewById(R.id.FlowReasonText);
        flowReasonText.setOnClickListener(this);
        flowReasonText.addTextChangedListener(new DirtyTextWatcher());
        // Paints the residence block's background gray.
        view.findViewById(R.id.ResidenceBackground).setBackgroundColor(Color.GRAY);
        residenceDayText = (TextView) view.findViewById(R.id.ResidenceDayText);
        residenceDayText.setOnClickListener(this);
        remarkText = (EditText) view.findViewById(R.id.RemarkText);
        emergencyText = (EditText) view.findViewById(R.id.EmergencyText);
        leadingUnitContactText = (EditText) view.findViewById(R.id.LeadingUnitContactText);
        emergencyContactText = (EditText) view.findViewById(R.id.EmergencyContactText);
        oldNameText = (EditText) view.findViewById(R.id.OldNameText);
        soldierStatusText = (EditText) view.findViewById(R.id.SoliderStatusText);
        certificatesNumText = (EditText) view.findViewById(R.id.CertificatesNumText);

        residenceDayText.addTextChangedListener(new DirtyTextWatcher());
        remarkText.addTextChangedListener(new DirtyTextWatcher());
        emergencyText.addTextChangedListener(new DirtyTextWatcher());
        leadingUnitContactText.addTextChangedListener(new DirtyTextWatcher());
        emergencyContactText.addTextChangedListener(new DirtyTextWatcher());
        oldNameText.addTextChangedListener(new DirtyTextWatcher());
        soldierStatusText.addTextChangedListener(new DirtyTextWatcher());
        certificatesNumText.addTextChangedListener(new DirtyTextWatcher());

        // Prefill goes through setText, so the dirty watchers fire and dirty becomes true. A key
        // missing from the map yields null, which setText shows as empty text.
        if (initialValues != null) {
            cardNumText.setText(initialValues.get("cardNum"));
            nameText.setText(initialValues.get("name"));
            flowDateText.setText(initialValues.get("flowDate"));
            flowReasonText.setText(initialValues.get("flowReason"));
            flowInText.setText(initialValues.get("flowIn"));
            placeTypeText.setText(initialValues.get("placeType"));
            residenceDetailText.setText(initialValues.get("ResidenceDetail"));
            residenceDayText.setText(initialValues.get("ResidenceDay"));
            isStaticText.setText(initialValues.get("IsStatic"));
        }


    }

    /**
     * Opens a year-month-day picker that starts at the current date. The chosen date is written to
     * the tapped TextView as both its text and its tag, in yyyy-MM-dd form: four-digit year, then
     * two-digit month and day.
     */
    public void showDatePicker(View view) {
        final TextView dateView = (TextView) view;
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                dateView.setText(formatter.format(date));
                dateView.setTag(formatter.format(date));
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
                .a(Color.RED)
                .b(Color.GRAY)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();
        // A fresh Calendar holds the current moment, so the picker opens on today rather than on
        // the field's current value.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Builds the request only after validateInput passes, so every required field is non-empty at
     * this point; the loading indicator is shown before the parameters are assembled.
     */
    private void submit() {
        if (validateInput()) {
            showLoading();
            ArrayMap params = new ArrayMap<>();
            // An id set on the fragment marks the request with "type" "2"; without it, only the
            // host activity's personId is sent and no "type" key is added.
            if (!TextUtils.isEmpty(personId)) {
                params.put("id", personId);
                params.put("type", "2");
            } else {
                if (context instanceof PeopleManageDetailActivity) {
                    params.put("id", ((PeopleManageDetailActivity) context).personId);
                }
                if (context instanceof PeopleFlowActivity) {
                    params.put("id", ((PeopleFlowActivity) context).personId);
                }
            }

            // Free-text fields are sent exactly as typed, empty strings included.
            params.put("cardNum", cardNumText.getText().toString());
            params.put("name", nameText.getText().toString());
            cardNumText.getText().toString().substring(6, 14);
            params.put("dAddr", censusDetailText.getText().toString());
            params.put("outflowAddress", flowInText.getText().toString());
            params.put("usedName", oldNameText.getText().toString());
            params.put("phone", contactText.getText().toString());
            params.put("emergencyContact", emergencyText.getText().toString());
            params.put("emergencyPhone", emergencyContactText.getText().toString());
            params.put("dwlxfs", leadingUnitContactText.getText().toString());
            params.put("idNum", certificatesNumText.getText().toString());
            params.put("recordDate", markDayText.getText().toString());
            params.put("expDate", markEndDayText.getText().toString());
            params.put("military", soldierStatusText.getText().toString());
            params.put("remark", remarkText.getText().toString());
            params.put("flowDate", flowInTimeText.getText().toString());
            params.put("leaveDate", residenceDayText.getText().toString());
            // familyId is empty when no householder was picked or the relation was set to "房主".
            params.put("familyId", familyId);
            // Default resident flag, replaced below when the resident chooser has a value; for
            // example "否" maps through yesNoCodes to "0".
            params.put("resident", "1");
            // The tag holds the address id set together with the text by fillDetail or by the
            // address picker result; if neither ran, getTag returns null.
            params.put("actualAddrId", actualAddressText.getTag());

            // Each chooser label is turned into its code through yesNoCodes; a label missing from
            // the map puts null under that key.
            if (!TextUtils.isEmpty(flowInReasonText.getText().toString())) {
                params.put("flowReason", yesNoCodes.get(flowInReasonText.getText().toString()));
            }
            if (!TextUtils.isEmpty(isStaticText.getText().toString())) {
                params.put("resident", yesNoCodes.get(isStaticText.getText().toString()));
            }
            if (!TextUtils.isEmpty(isWifeWithText.getText().toString())) {
                params.put("fqsftx", yesNoCodes.get(isWifeWithText.getText().toString()));
            }
            if (!TextUtils.isEmpty(deadText.getText().toString())) {
                params.put("death", yesNoCodes.get(deadText.getText().toString()));
            }
            if (!TextUtils.isEmpty(certificatesTypeText.getText().toString())) {
                params.put("accreType", yesNoCodes.get(certificatesTypeText.getText().toString()));
            }

            if (!TextUtils.isEmpty(politicalText.getText().toString())) {
                params.put("politicalStatus", yesNoCodes.get(politicalText.getText().toString()));
            }

            if (!TextUtils.isEmpty(educationText.getText().toString())) {
                params.put("education", yesNoCodes.get(educationText.getText().toString()));
            }
            if (!TextUtils.isEmpty(healthText.getText().toString())) {
                params.put("healthCondition", yesNoCodes.get(healthText.getText().toString()));
            }
            if (!TextUtils.isEmpty(marryText.getText().toString())) {
                params.put("maritalStatus", yesNoCodes.get(marryText.getText().toString()));
            }
            // The label "其他" is sent as the fixed code "99" instead of being looked up, so it does
            // not depend on the place codes containing that label.
            if (!TextUtils.isEmpty(placeTypeText.getText().toString())) {
                if (placeTypeText.getText().toString().equals("其他")) {
                    params.put("placeType", "99");
                } else {
                    params.put("placeType", yesNoCodes.get(placeTypeText.getText().toString()));
                }
            }

            if (!TextUtils.isEmpty(genderText.getText().toString())) {
                params.put("gender", yesNoCodes.get(genderText.getText().toString()));
            }
            if (!TextUtils.isEmpty(nationText.getText().toString())) {
                params.put("nation", yesNoCodes.get(nationText.getText().toString()));
            }
            // Likewise the relation "其他" is sent as the fixed code "8".
            if (!TextUtils.isEmpty(relationText.getText().toString())) {
                if (relationText.getText().toString().equals("其他")) {
                    params.put("relation", "8");
                } else {
                    params.put("relation", yesNoCodes.get(relationText.getText().toString()));
                }
            }
            // gId is left out when no grid is pending, for example on a new record whose address
            // has not been picked from the list.
            if (!TextUtils.isEmpty(pendingGridId)) {
                params.put("gId", pendingGridId);
            }
            // Photos come from the child picker, and isFlowOnly is passed through unchanged.
            presenter.submitPerson(params, photoFragment.getPhotos(), isFlowOnly);
        }
    }

    /**
     * Stores the flow-related option lists and merges their codes. If no flow reason is shown yet,
     * it queues message 1 so the handler can show the label for the stored flowReasonId.
     * sendMessage only queues the message, so the handler runs after this method has finished
     * storing the lists and codes.
     */
    public void setFlowOptions(ArrayList<String> optionsad, ArrayList<String> certificates, ArrayList<String> flowInReason, ArrayList<String> relationOptions, Map<String, String> codes) {
        this.optionsAd = optionsad;
        this.certificatesOptions = certificates;
        this.flowReasonOptions = flowInReason;
        if (flowInReasonText.getText().toString().equals("")) {
            Message message = new Message();
            message.what = 1;
            messageHandler.sendMessage(message);
        }
        this.relationOptions = relationOptions;
        yesNoCodes.putAll(codes);
    }

    /**
     * relationOptionsBase is stored here, while the relation chooser in onClick opens
     * relationOptions, which comes from setFlowOptions.
     */
    public void setBasicOptions(ArrayList<String> genderList, ArrayList<String> nationList, ArrayList<String> relationOptions, Map<String, String> codes) {
        this.genderOptions = genderList;
        this.nationOptions = nationList;
        this.relationOptionsBase = relationOptions;
        yesNoCodes.putAll(codes);
    }

    /**
     * Place-type labels are stored next to the options that the drop-down shows.
     */
    public void setPlaceOptions(ArrayList<String> optionsPla, ArrayList<String> labelsPla, Map<String, String> codes) {
        this.placeTypeOptions = optionsPla;
        this.placeTypeLabels = labelsPla;
        yesNoCodes.putAll(codes);
    }

    /**
     * Health and marital lists share one call, and both sets of codes arrive in a single map.
     */
    public void setMarryOptions(ArrayList<String> optionshe, ArrayList<String> optionsma, Map<String, String> codes) {
        this.healthOptions = optionshe;
        this.marryOptions = optionsma;
        yesNoCodes.putAll(codes);
    }

    /**
     * Political status and education lists share one call and one code map.
     */
    public void setPoliticalOptions(ArrayList<String> optionspo, ArrayList<String> optionsed, Map<String, String> codes) {
        this.politicalOptions = optionspo;
        this.educationOptions = optionsed;
        yesNoCodes.putAll(codes);
    }

    /**
     * Residence options and labels are stored, and their codes are merged like the rest.
     */
    public void setResidenceOptions(ArrayList<String> optionsRe, ArrayList<String> labelsRe, Map<String, String> codes) {
        this.residenceOptions = optionsRe;
        this.residenceLabels = labelsRe;
        yesNoCodes.putAll(codes);
    }

    /**
     * Copies a loaded record into the form: first fixed fields from the profile, then two loops
     * over the record's label/value pairs, matched by label text. A pair can hit one branch in
     * each loop, and the later write wins. For example, getDeath "1" first shows "是", and a "是否死亡"
     * entry with value "否" then leaves "否".
     */
    public void fillDetail(PeopleManageDetail data) {
        familyId = data.getFamilyId();
        genderText.setText(data.getProfile().getGender());//gender
        nameText.setText(data.getProfile().getName());  //name
        residenceDetailText.setText(data.getProfile().getRAddr());    //rAddr
        // Address text and id are taken together and only when the id is non-empty; otherwise both
        // keep their previous values.
        if (!TextUtils.isEmpty(data.getProfile().getActualAddrId())) {
            actualAddressText.setText(data.getProfile().getActualAddr());  //actualAddr
            actualAddressText.setTag(data.getProfile().getActualAddrId());
        }
        // May be null; submit then leaves gId out.
        pendingGridId = data.getProfile().getgId();
        if (data.getFlowDate() != null) {
            flowInTimeText.setText(data.getFlowDate());  //flowDate
        }
        if (data.getFlowReason() != null) {
            flowReasonId = data.getFlowReason();
            if (flowReasonOptions != null && flowReasonOptions.size() > 0) {
                // Example: code "2" shows flowReasonOptions.get(1). When the options are still
                // empty, the label is left to the handler, which uses flowReasonId.
                int newPosition = Integer.parseInt(data.getFlowReason());
                flowInReasonText.setText(flowReasonOptions.get(newPosition-1));
            }
        }
        if (data.getDeath() != null) {
            if (data.getDeath().equals("1")) {   //是否死亡  ：1是
                deadText.setText("是");
            } else {
                deadText.setText("否");
            }
        }
        // Within each chain the first matching branch wins. The exact matches with the trailing
        // colon keep other labels out: "单位联系方式：" would otherwise fill contactText, and "紧急联系人电话："
        // would otherwise fill emergencyText.
        for (PeopleManageDetail.TextBean result : data.getText()) {
            if (result.getText().contains("民族")) {
                nationText.setText(result.getValue());
            } else if (result.getText().contains("住所类型")) {
                placeTypeText.setText(result.getValue());
            } else if (result.getText().contains("政治面貌")) {
                politicalText.setText(result.getValue());
            } else if (result.getText().equals("公民身份号码：")) {
                cardNumText.setText(result.getValue());
            } else if (result.getText().contains("户籍门")) {
                censusDetailText.setText(result.getValue());
            } else if (result.getText().equals("联系方式：")) {
                contactText.setText(result.getValue());
            } else if (result.getText().equals("与房主关系：")) {
                relationText.setText(result.getValue());
                // Setting "房主" also fires RelationTextWatcher, which copies the name already
                // filled above into the householder field and clears the familyId read at the top
                // of this method; a later "房主姓名：" entry can still overwrite that householder text.
                if (relationText.getText().toString().equals("房主")) {
                    isHouseholder = true;
                }
            } else if (result.getText().equals("房主姓名：")) {
                huzuText.setText(result.getValue());
            } else if (result.getText().equals("所属网格：")) {
                gridText.setText(result.getValue());
            }
        }
        // Second pass for the remaining fields; it runs after the first, so its writes to shared
        // fields such as deadText and flowInTimeText win.
        for (PeopleManageDetail.TextBean result : data.getText()) {
            if (result.getText().contains("是否常住")) {
                isStaticText.setText(result.getValue());
            } else if (result.getText().contains("证件到期")) {
                markEndDayText.setText(result.getValue());
            } else if (result.getText().contains("健康状况")) {
                healthText.setText(result.getValue());
            } else if (result.getText().contains("婚姻状况")) {
                marryText.setText(result.getValue());
            } else if (result.getText().contains("是否死亡")) {
                deadText.setText(result.getValue());
            } else if (result.getText().contains("学历")) {
                educationText.setText(result.getValue());
            } else if (result.getText().contains("夫妻")) {
                isWifeWithText.setText(result.getValue());
            } else if (result.getText().contains("办证类型")) {
                certificatesTypeText.setText(result.getValue());
            } else if (result.getText().contains("登记日期")) {
                markDayText.setText(result.getValue());
            } else if (result.getText().contains("流入时间")) {
                flowInTimeText.setText(result.getValue());
            } else if (result.getText().contains("流入原因")) {
                // This label text replaces any flow reason label that was set from the numeric
                // code above.
                flowInReasonText.setText(result.getValue());
            } else if (result.getText().contains("备注")) {
                remarkText.setText(result.getValue());
            } else if (result.getText().equals("紧急联系人：")) {
                emergencyText.setText(result.getValue());
            } else if (result.getText().contains("单位联系方式")) {
                leadingUnitContactText.setText(result.getValue());
            } else if (result.getText().contains("紧急联系人电话")) {
                emergencyContactText.setText(result.getValue());
            } else if (result.getText().contains("流入来源")) {
                flowInText.setText(result.getValue());
            } else if (result.getText().contains("曾用名")) {
                oldNameText.setText(result.getValue());
            } else if (result.getText().contains("兵役")) {
                soldierStatusText.setText(result.getValue());
            } else if (result.getText().equals("证件号码：")) {
                certificatesNumText.setText(result.getValue());
            } else if (result.getText().contains("预计离开")) {
                residenceDayText.setText(result.getValue());
            }
        }
        // Every setText above fired a DirtyTextWatcher, so the flag is cleared and the loaded
        // record counts as unchanged.
        dirty = false;
        // For a householder both fields stay filled from the record but are disabled, and onClick
        // also ignores taps on them through isHouseholder.
        if (isHouseholder) {
            relationText.setClickable(false);
            relationText.setEnabled(false);
            huzuText.setClickable(false);
            huzuText.setEnabled(false);
        }
    }

    /**
     * Option fields toggle the shared drop-down bound to the tapped field. The address and
     * householder fields open child activities for a result, under 1020 and 1111, and the flow-in
     * source opens the region picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.GanderText:
                optionPicker.setItems(genderOptions).bindTo(genderText).toggle();
                break;
            case R.id.actualAddressText:
                // The address list returns the address text, its id and its grid, which
                // onActivityResult applies together.
                startActivityForResult(new Intent(getActivity(), ActualAddressListActivity.class), 1020);
                break;
            case R.id.PlaceTypeText:
                optionPicker.setItems(placeTypeOptions).bindTo(placeTypeText).toggle();
                break;
            case R.id.MarryText:
                optionPicker.setItems(marryOptions).bindTo(marryText).toggle();
                break;
            case R.id.PoliticalText:
                optionPicker.setItems(politicalOptions).bindTo(politicalText).toggle();
                break;
            case R.id.EducationText:
                optionPicker.setItems(educationOptions).bindTo(educationText).toggle();
                break;
            case R.id.relation:
                // The relation of a householder record cannot be changed from here.
                if (!isHouseholder) {
                    optionPicker.setItems(relationOptions).bindTo(relationText).toggle();
                }
                break;
            case R.id.huzu:
                if (!isHouseholder) {
                    Intent intent = new Intent(context, HuzuActivity.class);
                    // Tells HuzuActivity which host launched it: "detail" for
                    // PeopleManageDetailActivity, "flow" for any other host.
                    intent.putExtra("flag", context instanceof PeopleManageDetailActivity ? "detail" : "flow");
                    startActivityForResult(intent, 1111);
                }
                break;
            case R.id.FlowInText:
                // Opens the region picker titled "流入来源", with flowInText passed as its listener.
                tabPicker3.title("流入来源").listener(flowInText).simple(false).show();
                break;
            case R.id.FlowInReasonText:
                // Shows the flow reason labels; the label picked here is turned back into its code
                // through yesNoCodes in submit.
                optionPicker.setItems(flowReasonOptions).bindTo(flowInReasonText).toggle();
                break;
            case R.id.NationText:
                optionPicker.setItems(nationOptions).bindTo(nationText).toggle();
                break;
            case R.id.HealthText:
                optionPicker.setItems(healthOptions).bindTo(healthText).toggle();
                break;
            case R.id.CertificatesTypeText:
                optionPicker.setItems(certificatesOptions).bindTo(certificatesTypeText).toggle();
                break;
            case R.id.IsStaticText:
                // The three yes/no choosers share the fixed two-item list, whose labels are always
                // present in yesNoCodes.
                optionPicker.setItems(yesNoOptions).bindTo(isStaticText).toggle();
                break;
            case R.id.IsWifeWithText:
                optionPicker.setItems(yesNoOptions).bindTo(isWifeWithText).toggle();
                break;
            case R.id.DeadText:
                optionPicker.setItems(yesNoOptions).bindTo(deadText).toggle();
                break;
            default:
                // Remaining clickable fields are date fields
                showDatePicker(view);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment under the presenter's fully qualified class name; the presenter
        // lookup in onViewCreated depends on this entry.
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleManageFlowAddFragmentPresenter");
    }

    /**
     * Pops the top entry of the host activity's back stack.
     */
    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * With flags 0 this pops every entry above the one named "flowList" and leaves that entry
     * itself on the stack.
     */
    public void popToFlowList() {
        getActivity().getSupportFragmentManager().popBackStack("flowList", 0);
    }

    /**
     * Shows a toast through ToastUtil2, using the host context.
     */
    public void showToast(String message) {
        ToastUtil2.showToast(context, message);
    }

    /**
     * Marks the form as changed on any edit of the watched fields.
     */
    private class DirtyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText calls count as edits too, which fillDetail relies on when it clears the flag
            // afterwards.
            dirty = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Checks the fields one at a time and stops at the first failure, showing a toast and
     * scrolling to the row that holds the field; returns true only when every check passes.
     */
    private boolean validateInput() {
        // getView can return null, so every scroll below is guarded; the root is the inflated form
        // layout.
        ScrollView scrollView = (ScrollView) getView();

        if (TextUtils.isEmpty(genderText.getText().toString())) {
            showToast("请选择性别");
            if (scrollView != null) {
                // Scrolls to the top of the field's parent row so that its label is visible along
                // with the input.
                scrollView.smoothScrollTo(0, ((View) genderText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(flowInText.getText().toString())) {
            showToast("请选择流入来源");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) flowInText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(flowInTimeText.getText().toString())) {
            showToast("请选择流入时间");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) flowInTimeText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(flowInReasonText.getText().toString())) {
            showToast("请选择流入事由");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) flowInReasonText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(placeTypeText.getText().toString())) {
            showToast("请选择住所类型");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) placeTypeText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(nameText.getText().toString())) {
            showToast("请填写姓名");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) nameText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(cardNumText.getText().toString())) {
            showToast("请填写公民身份号码");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) cardNumText.getParent()).getTop());
            }
            return false;
        }

        // Only the length is checked: 15 or 18 characters pass, and 17 characters fail whatever
        // they contain.
        if (cardNumText.getText().toString().length() != 15 && cardNumText.getText().toString().length() != 18) {
            showToast("请正确输入身份号码");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) cardNumText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(contactText.getText().toString())) {
            showToast("请填写联系方式");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) contactText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(actualAddressText.getText().toString())) {
            showToast("请选择实际（门）楼详址");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) actualAddressText.getParent()).getTop());
            }
            return false;
        }

        // Contact is already known to be non-empty here, so this enforces at most 20 characters;
        // 21 characters fail.
        if (!TextUtils.isEmpty(contactText.getText().toString()) && !isValidLength(contactText.getText().toString())) {
            showToast("请确认联系方式是否正确");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) contactText.getParent()).getTop());
            }
            return false;
        }

        // The emergency phone is optional and is checked only when filled in.
        if (!TextUtils.isEmpty(emergencyContactText.getText().toString()) && !isValidLength(emergencyContactText.getText().toString())) {
            showToast("请确认紧急联系方式是否正确");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) emergencyContactText.getParent()).getTop());
            }
            return false;
        }

        if (TextUtils.isEmpty(relationText.getText().toString())) {
            showToast("请选择与房主/户主关系");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) relationText.getParent()).getTop());
            }
            return false;
        }

        // A householder name is required only when the relation is not "房主"; for "房主" the watcher
        // fills it in with the person's own name.
        if (!relationText.getText().toString().equals("房主") && huzuText.getText().toString().equals("")) {
            showToast("请选择房主/户主姓名");
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, ((View) huzuText.getParent()).getTop());
            }
            return false;
        }

        // All checks passed, so submit can assume the required fields hold text.
        return true;
    }

    /**
     * True for 1 to 20 characters; null and empty strings give false.
     */
    public boolean isValidLength(String message) {
        return !TextUtils.isEmpty(message) && message.length() > 0 && message.length() <= 20;
    }

    /**
     * Dispatches on the request code: 1111 householder picker, 1020 address list, 999 grid change
     * application, 888 grid selection after a claim.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The householder picker returns the household id as "value" and the display name as
        // "name".
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            familyId = data.getStringExtra("value");
            String huName = data.getStringExtra("name");
            huzuText.setText(huName);
        } else if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked address carries its grid, which replaces pendingGridId and the grid
                // label, so the next submit sends that address's grid.
                selectedGridId = data.getStringExtra("gridId");
                selectedGridName = data.getStringExtra("gridName");
                String address = data.getStringExtra("address");
                String id = data.getStringExtra("id");
                String lat = data.getStringExtra("lat");
                String lon = data.getStringExtra("lon");
                actualAddressText.setText(address);
                actualAddressText.setTag(id);
                pendingGridId = selectedGridId;
                gridText.setText(selectedGridName);
            }
        } else if (requestCode == 999) {
            // A successful grid change application closes this form by popping the back stack.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                // Resubmits with the chosen grid; submit runs validation again and sends it as gId
                // when it is non-empty.
                pendingGridId = StringUtils.normalize(data.getStringExtra("gridId"));
                submit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the submit button that onViewCreated and onResume installed on the host.
        if (context instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) context).hideRightButton();
        }
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) context).hideRightButton();
        }
    }

    @Override
    public void onResume() {
        // Reinstalls the submit button on every resume, since onDestroyView hides it.
        super.onResume();
        if (context instanceof PeopleManageDetailActivity) {
            ((PeopleManageDetailActivity) context).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        if (context instanceof PeopleFlowActivity) {
            ((PeopleFlowActivity) context).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    /**
     * Shows orignGrid as the dialog message. "申请变更" opens GridChangeApplyActivity with the card
     * number and newGrid under request 999, and a successful result there pops this form.
     */
    public void showChangeGridDialog(String orignGrid, final String newGrid) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(orignGrid)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .setNegativeButton("申请变更", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), GridChangeApplyActivity.class);
                        intent.putExtra("cardNum", cardNumText.getText().toString());
                        intent.putExtra("grid", newGrid);
                        startActivityForResult(intent, 999);
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Confirming opens SelectGridActivity under request 888; the grid chosen there comes back
     * through onActivityResult and triggers another submit.
     */
    public void showClaimDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该人员在认领库，是否认领？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SelectGridActivity.class);
                        startActivityForResult(intent, 888);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Keeps the householder field in step with the relation: "房主" means the person is their own
     * householder.
     */
    private class RelationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The name is copied only at the moment the relation changes; later edits to nameText
            // do not update huzuText.
            if (relationText.getText().toString().equals("房主")) {
                Logger.log("--------------???2");
                huzuText.setText(nameText.getText().toString());
                huzuText.setBackgroundColor(getResources().getColor(R.color.text_color));
                // Cleared so that a householder is submitted with an empty household id.
                familyId = "";
                huzuText.setClickable(false);
                huzuText.setEnabled(false);
            } else {
                // Any other relation re-enables the field but keeps whatever householder text it
                // already holds.
                huzuText.setBackgroundColor(getResources().getColor(R.color.white));
                huzuText.setClickable(true);
                huzuText.setEnabled(true);
            }
        }
    }
}
