/*
 * Collects and edits a flow-in person record as a scrolling form, then hands the filled fields to
 * DataFlowAddFragmentPresenter for submission. onAttach registers the presenter by class name and
 * onViewCreated fetches it back, binds every field, attaches change watchers and, when asked,
 * requests the person's detail. The presenter side feeds option lists and one shared label-to-code
 * map through the set*Options methods, and fillPersonDetail writes a loaded record into the views.
 * Clicks open drop-down popups, a region picker, a date picker or child activities whose results
 * return through onActivityResult. submitForm validates, turns picked labels into codes through
 * the shared map and passes everything with the chosen photos to the presenter.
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
import com.elrerel.grid.activity.DataGetActivity;
import com.elrerel.grid.activity.DataOutDetailActivity;
import com.elrerel.grid.activity.GridChangeApplyActivity;
import com.elrerel.grid.activity.HuzuActivity;
import com.elrerel.grid.activity.SelectGridActivity;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.DataFlowAddFragmentPresenter;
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
 * One onClick dispatches every clickable field by view id, so any view registered with this
 * listener but lacking its own case falls through to the date picker.
 */
public class FlowAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The inflated root is later cast to ScrollView in validateForm, so the layout's root element
     * must be a ScrollView for the scroll-to-field behaviour.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flow_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup only finds a presenter because onAttach registered one for this fragment
        // first; onAttach always runs before this method.
        presenter = (DataFlowAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);
        // A fresh start adds a new photo picker child into the headImage container. After
        // recreation the FragmentManager has already restored that child, so it is looked up
        // instead of adding a second copy.
        if (savedInstanceState == null) {
            photoPicker = PickPhotoFragment.newInstance(4, 1);
            getChildFragmentManager().beginTransaction().add(R.id.headImage, photoPicker).commit();
        } else {
            photoPicker = (PickPhotoFragment) getChildFragmentManager().findFragmentById(R.id.headImage);
        }
        // bindPersonViews must run before bindStatusViews, because the prefill at the end of
        // bindStatusViews writes into views such as nameEdit and cardNumEdit that bindPersonViews
        // assigns.
        bindPersonViews(view);
        bindStatusViews(view);
        // Each of the three cascading pickers gets its own tag and the same list of three
        // endpoints, one per region level.
        firstTabPicker = new TabPickerView(context);
        firstTabPicker.tag("1")
                .urlData(Arrays.asList("https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        secondTabPicker = new TabPickerView(context);
        secondTabPicker.tag("2")
                .urlData(Arrays.asList("https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        thirdTabPicker = new TabPickerView(context);
        thirdTabPicker.tag("3")
                .urlData(Arrays.asList("https://app.example/zhzlApp/person/getProvinces",
                        "https://app.example/zhzlApp/person/getCities",
                        "https://app.example/zhzlApp/person/getAreas"));
        // The shared drop-down popup is anchored to the public contentView of whichever of these
        // two host activities holds the fragment.
        if (context instanceof DataOutDetailActivity) {
            optionPopup = new DropDownPopup(context, getActivity().getWindow(), ((DataOutDetailActivity) getActivity()).contentView);
        } else if (context instanceof DataGetActivity) {
            optionPopup = new DropDownPopup(context, getActivity().getWindow(), ((DataGetActivity) getActivity()).contentView);
        }
        // loadDetail and fromDetail are public flags the host sets before the view is created. The
        // request uses the host's itemId, and fillPersonDetail is the method that puts such a
        // detail into the form.
        if (loadDetail) {
            if (context instanceof DataOutDetailActivity) {
                presenter.loadPeopleDetail("https://app.example/zhzlApp/person/flowPersonDataInfo", ((DataOutDetailActivity) getActivity()).itemId);
            } else if (fromDetail) {
                presenter.loadPeopleDetail("https://app.example/zhzlApp/person/flowPersonDataInfo", ((DataOutDetailActivity) getActivity()).itemId);
            }
        }
    }

    /**
     * Free-text inputs whose text is sent as typed.
     */
    private EditText nameEdit, cardNumEdit, censusDetailEdit, residenceDetailEdit, contactEdit;
    /**
     * Display fields filled by pickers or by fillPersonDetail; for most of them submitForm sends a
     * code looked up from their text rather than the text itself.
     */
    private TextView householdHeadView, relationView, staticView, markEndDayView, healthView, marryView,
            educationView, wifeWithView, certificateTypeView, recordDateView, leaveDateView, flowDateView, flowReasonView,
            flowInSourceView, flowInReasonView, flowInTimeView;
    private EditText remarkEdit, emergencyEdit, leadingUnitContactEdit, emergencyContactEdit;
    private EditText oldNameEdit, soliderStatusEdit, certificateNumEdit, householdEdit;
    private TextView genderView, nationView, placeTypeView, politicalView;
    private TextView deadView, actualAddressView;
    private EditText workPlaceEdit;
    private TextView gridView;

    /**
     * Binds the identity and address part of the form: finds labels and value views, registers
     * click listeners, attaches watchers and styles required-field labels. relationView alone gets
     * RelationWatcher instead of DirtyWatcher, so changing the relation updates the household-head
     * field but does not set dirty.
     */
    private void bindPersonViews(View view) {
        TextView nameTV = (TextView) view.findViewById(R.id.Name);
        TextView ganderTV = (TextView) view.findViewById(R.id.Gander);
        TextView flowInTV = (TextView) view.findViewById(R.id.FlowIn);
        TextView flowInTimeTV = (TextView) view.findViewById(R.id.FlowInTime);
        TextView flowInReasonTV = (TextView) view.findViewById(R.id.FlowInReason);
        TextView cardNumTV = (TextView) view.findViewById(R.id.CardNum);
        TextView HuCardNumTV = (TextView) view.findViewById(R.id.HuCardNum);
        TextView residenceDetailTV = (TextView) view.findViewById(R.id.ResidenceDetail);
        TextView deadTV = (TextView) view.findViewById(R.id.Dead);
        TextView contactTV = (TextView) view.findViewById(R.id.Contact);
        TextView placeTypeTV = (TextView) view.findViewById(R.id.PlaceType);
        TextView politicalTV = (TextView) view.findViewById(R.id.Political);

        TextView huzuWord = (TextView) view.findViewById(R.id.huzu_word);
        TextView relationWord = (TextView) view.findViewById(R.id.relation_word);

        genderView = (TextView) view.findViewById(R.id.GanderText);
        nationView = (TextView) view.findViewById(R.id.NationText);
        placeTypeView = (TextView) view.findViewById(R.id.PlaceTypeText);
        politicalView = (TextView) view.findViewById(R.id.PoliticalText);
        relationView = (TextView) view.findViewById(R.id.relation);
        householdHeadView = (TextView) view.findViewById(R.id.huzu);
        flowInSourceView = (TextView) view.findViewById(R.id.FlowInText);
        flowInReasonView = (TextView) view.findViewById(R.id.FlowInReasonText);
        flowInTimeView = (TextView) view.findViewById(R.id.FlowInTimeText);

        deadView = (TextView) view.findViewById(R.id.DeadText);

        TextView lxfs = (TextView) view.findViewById(R.id.Contact);
        TextView actualAddrWord = (TextView) view.findViewById(R.id.actualAddress);
        actualAddressView = (TextView) view.findViewById(R.id.actualAddressText);
        actualAddressView.setOnClickListener(this);
        // The grid field cannot be edited by hand; it changes only through the actual-address
        // result, a loaded detail or the prefill below.
        gridView = (TextView) view.findViewById(R.id.GridText);
        gridView.setClickable(false);
        gridView.setFocusable(false);
        // prefillGrid has to be set before the view is created to take effect; it shows the
        // current user's department name as the grid.
        if (prefillGrid) {
            UserInfo info = UserCache.getCurrentUser();
            gridView.setText(info.getDepartName());
        }

        flowInSourceView.setOnClickListener(this);
        flowInReasonView.setOnClickListener(this);
        flowInTimeView.setOnClickListener(this);
        relationView.setOnClickListener(this);
        householdHeadView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        nationView.setOnClickListener(this);
        placeTypeView.setOnClickListener(this);
        politicalView.setOnClickListener(this);
        deadView.setOnClickListener(this);

        nameEdit = (EditText) view.findViewById(R.id.NameText);
        cardNumEdit = (EditText) view.findViewById(R.id.CardNumText);
        censusDetailEdit = (EditText) view.findViewById(R.id.CensusDetailText);
        residenceDetailEdit = (EditText) view.findViewById(R.id.ResidenceDetailText);
        contactEdit = (EditText) view.findViewById(R.id.ContactText);
        workPlaceEdit = (EditText) view.findViewById(R.id.ed_sPlace);
        householdEdit = (EditText) view.findViewById(R.id.ed_household);

        // Every watcher fires on programmatic setText as well as on typing, which is why
        // fillPersonDetail resets dirty after loading a record.
        genderView.addTextChangedListener(new DirtyWatcher());
        flowInSourceView.addTextChangedListener(new DirtyWatcher());
        nationView.addTextChangedListener(new DirtyWatcher());
        placeTypeView.addTextChangedListener(new DirtyWatcher());
        politicalView.addTextChangedListener(new DirtyWatcher());
        flowInReasonView.addTextChangedListener(new DirtyWatcher());
        nameEdit.addTextChangedListener(new DirtyWatcher());
        cardNumEdit.addTextChangedListener(new DirtyWatcher());
        censusDetailEdit.addTextChangedListener(new DirtyWatcher());
        residenceDetailEdit.addTextChangedListener(new DirtyWatcher());
        contactEdit.addTextChangedListener(new DirtyWatcher());
        relationView.addTextChangedListener(new RelationWatcher());
        flowInTimeView.addTextChangedListener(new DirtyWatcher());
        deadView.addTextChangedListener(new DirtyWatcher());
        workPlaceEdit.addTextChangedListener(new DirtyWatcher());
        householdEdit.addTextChangedListener(new DirtyWatcher());

        // When cardNumLocked is set before view creation, the ID number stays visible but cannot
        // be focused or edited.
        if (cardNumLocked) {
            cardNumEdit.setClickable(false);
            cardNumEdit.setFocusable(false);
        }

        // Required fields get a red asterisk before their label; the checks themselves are done
        // separately in validateForm.
        nameTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("姓名：").create());
        ganderTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("性别：").create());
        flowInTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入来源：").create());
        flowInTimeTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入时间：").create());
        flowInReasonTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("流入事由：").create());
        cardNumTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("公民身份号码：").create());
        residenceDetailTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("现住(门)楼详址：").create());
        deadTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("是否死亡：").create());
        placeTypeTV.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("住所类型：").create());
        huzuWord.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("房主姓名：").create());
        relationWord.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("与房主关系：").create());
        actualAddrWord.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("实际(门)楼详址：").create());
        lxfs.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("联系方式：").create());

    }

    /**
     * Binds the status, date and contact part of the form, then copies any host-supplied
     * personInfo values into fields from both halves. The date-type views registered here have no
     * case of their own in onClick, so tapping them opens the date picker.
     */
    private void bindStatusViews(View view) {
        staticView = (TextView) view.findViewById(R.id.IsStaticText);
        staticView.setOnClickListener(this);
        staticView.addTextChangedListener(new DirtyWatcher());
        markEndDayView = (TextView) view.findViewById(R.id.MarkEndDayText);
        markEndDayView.setOnClickListener(this);
        markEndDayView.addTextChangedListener(new DirtyWatcher());
        healthView = (TextView) view.findViewById(R.id.HealthText);
        healthView.setOnClickListener(this);
        healthView.addTextChangedListener(new DirtyWatcher());
        marryView = (TextView) view.findViewById(R.id.MarryText);
        marryView.setOnClickListener(this);
        marryView.addTextChangedListener(new DirtyWatcher());
        educationView = (TextView) view.findViewById(R.id.EducationText);
        educationView.setOnClickListener(this);
        educationView.addTextChangedListener(new DirtyWatcher());
        wifeWithView = (TextView) view.findViewById(R.id.IsWifeWithText);
        wifeWithView.setOnClickListener(this);
        wifeWithView.addTextChangedListener(new DirtyWatcher());
        certificateTypeView = (TextView) view.findViewById(R.id.CertificatesTypeText);
        certificateTypeView.setOnClickListener(this);
        certificateTypeView.addTextChangedListener(new DirtyWatcher());
        recordDateView = (TextView) view.findViewById(R.id.MarkDayText);
        recordDateView.setOnClickListener(this);
        recordDateView.addTextChangedListener(new DirtyWatcher());
        flowDateView = (TextView) view.findViewById(R.id.FlowDateText);
        flowDateView.setOnClickListener(this);
        flowDateView.addTextChangedListener(new DirtyWatcher());
        flowReasonView = (TextView) view.findViewById(R.id.FlowReasonText);
        flowReasonView.setOnClickListener(this);
        flowReasonView.addTextChangedListener(new DirtyWatcher());

        view.findViewById(R.id.ResidenceBackground).setBackgroundColor(Color.GRAY);

        // leaveDateView is clickable like the other dates and gets its watcher a few lines further
        // down, after the remaining inputs are found.
        leaveDateView = (TextView) view.findViewById(R.id.ResidenceDayText);
        leaveDateView.setOnClickListener(this);

        remarkEdit = (EditText) view.findViewById(R.id.RemarkText);
        emergencyEdit = (EditText) view.findViewById(R.id.EmergencyText);
        leadingUnitContactEdit = (EditText) view.findViewById(R.id.LeadingUnitContactText);
        emergencyContactEdit = (EditText) view.findViewById(R.id.EmergencyContactText);
        oldNameEdit = (EditText) view.findViewById(R.id.OldNameText);
        soliderStatusEdit = (EditText) view.findViewById(R.id.SoliderStatusText);

        certificateNumEdit = (EditText) view.findViewById(R.id.CertificatesNumText);
        leaveDateView.addTextChangedListener(new DirtyWatcher());
        remarkEdit.addTextChangedListener(new DirtyWatcher());
        emergencyEdit.addTextChangedListener(new DirtyWatcher());
        leadingUnitContactEdit.addTextChangedListener(new DirtyWatcher());
        emergencyContactEdit.addTextChangedListener(new DirtyWatcher());
        oldNameEdit.addTextChangedListener(new DirtyWatcher());
        soliderStatusEdit.addTextChangedListener(new DirtyWatcher());
        certificateNumEdit.addTextChangedListener(new DirtyWatcher());
        // personInfo is a public map the host fills before view creation; only the nine keys read
        // here are used, and their spelling must match exactly, including the capitalised ones.
        if (personInfo != null) {
            cardNumEdit.setText(personInfo.get("cardNum"));
            nameEdit.setText(personInfo.get("name"));
            flowDateView.setText(personInfo.get("flowDate"));
            flowReasonView.setText(personInfo.get("flowReason"));
            flowInSourceView.setText(personInfo.get("flowIn"));
            placeTypeView.setText(personInfo.get("placeType"));
            residenceDetailEdit.setText(personInfo.get("ResidenceDetail"));
            leaveDateView.setText(personInfo.get("ResidenceDay"));
            staticView.setText(personInfo.get("IsStatic"));
        }
    }

    /**
     * Region pickers built in onViewCreated; the flow-in source field opens the third one.
     */
    private TabPickerView firstTabPicker, secondTabPicker, thirdTabPicker;
    private DataFlowAddFragmentPresenter presenter;

    /**
     * The clicked view must be a TextView. The picker opens on the current day, and on confirm the
     * chosen day is written as four-digit year, two-digit month and two-digit day joined by
     * hyphens into both the text and the tag; submitForm reads the text.
     */
    public void showDatePicker(final View view) {
        final TextView textView = (TextView) view;
        TimePickerView dialog = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A new formatter is built per selection, so nothing is shared between callbacks.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(format.format(date));
                textView.setTag(format.format(date));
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
        dialog.setDate(Calendar.getInstance());
        dialog.show();
    }

    /**
     * Grid id and name returned with an actual address; gridCode is what is actually submitted.
     */
    private String gridId;
    private String gridName;
    /**
     * Optional prefill map supplied by the host and read once in bindStatusViews.
     */
    public ArrayMap<String, String> personInfo;
    private PickPhotoFragment photoPicker;
    private DropDownPopup optionPopup;

    /**
     * gridCode is sent as gId when non-empty. personId, when set, is sent as the record id and
     * takes precedence over the host's itemId.
     */
    public String gridCode;
    public String personId;

    /**
     * Runs only when validateForm passes; flag becomes the type parameter, and the claim flow
     * resubmits with "2". Text fields go in as typed, picked fields are mapped through
     * optionTextMap, and the loading indicator is shown before the presenter takes over.
     */
    public void submitForm(String flag) {
        if (validateForm()) {
            showLoading();
            ArrayMap params = new ArrayMap<>();
            // Id precedence: personId if non-empty, otherwise the DataOutDetailActivity host's
            // itemId with null turned into an empty string, otherwise no id key.
            if (!TextUtils.isEmpty(personId)) {
                params.put("id", personId);
            } else if (context instanceof DataOutDetailActivity) {
                params.put("id", StringUtils.nullToEmpty(((DataOutDetailActivity) context).itemId));
            }
            params.put("type", flag);
            params.put("cardNum", cardNumEdit.getText().toString());
            params.put("name", nameEdit.getText().toString());
            String day1 = cardNumEdit.getText().length() >= 14 ? cardNumEdit.getText().toString().substring(6, 14) : "";
            params.put("dAddr", censusDetailEdit.getText().toString());
            params.put("outflowAddress", flowInSourceView.getText().toString());
            params.put("usedName", oldNameEdit.getText().toString());
            params.put("phone", contactEdit.getText().toString());
            params.put("emergencyContact", emergencyEdit.getText().toString());
            params.put("emergencyPhone", emergencyContactEdit.getText().toString());
            params.put("dwlxfs", leadingUnitContactEdit.getText().toString());
            params.put("idNum", certificateNumEdit.getText().toString());
            params.put("recordDate", recordDateView.getText().toString());
            params.put("expDate", markEndDayView.getText().toString());
            params.put("military", soliderStatusEdit.getText().toString());
            params.put("remark", remarkEdit.getText().toString());
            params.put("flowDate", flowInTimeView.getText().toString());
            params.put("leaveDate", leaveDateView.getText().toString());
            params.put("sPlace", workPlaceEdit.getText().toString());
            params.put("residencePolice", householdEdit.getText().toString());
            // familyId is empty for a new record, cleared when the person is their own household
            // head, or set from the HuzuActivity result or a loaded detail.
            params.put("familyId", familyId);
            // resident starts as "1" and is replaced below when the standing-resident field has a
            // value, because put on an existing key overwrites it.
            params.put("resident", "1");
            // The tag holds the address id stored by the address-list result or by
            // fillPersonDetail, not the visible address text.
            params.put("actualAddrId", actualAddressView.getTag());
            // Each coded field is sent only when its view has text, and the value is the code from
            // optionTextMap. For example a "是" selection sends "1", from the entries
            // setGenderNationOptions adds; text that is not a key in the map sends a null value.
            if (!TextUtils.isEmpty(flowInReasonView.getText().toString())) {
                params.put("flowReason", optionTextMap.get(flowInReasonView.getText().toString()));
            }
            if (!TextUtils.isEmpty(staticView.getText().toString())) {
                params.put("resident", optionTextMap.get(staticView.getText().toString()));
            }
            if (!TextUtils.isEmpty(wifeWithView.getText().toString())) {
                params.put("fqsftx", optionTextMap.get(wifeWithView.getText().toString()));
            }
            if (!TextUtils.isEmpty(deadView.getText().toString())) {
                params.put("death", optionTextMap.get(deadView.getText().toString()));
            }
            if (!TextUtils.isEmpty(certificateTypeView.getText().toString())) {
                params.put("accreType", optionTextMap.get(certificateTypeView.getText().toString()));
            }
            if (!TextUtils.isEmpty(politicalView.getText().toString())) {
                params.put("politicalStatus", optionTextMap.get(politicalView.getText().toString()));
            }
            if (!TextUtils.isEmpty(educationView.getText().toString())) {
                params.put("education", optionTextMap.get(educationView.getText().toString()));
            }
            if (!TextUtils.isEmpty(healthView.getText().toString())) {
                params.put("healthCondition", optionTextMap.get(healthView.getText().toString()));
            }
            if (!TextUtils.isEmpty(marryView.getText().toString())) {
                params.put("maritalStatus", optionTextMap.get(marryView.getText().toString()));
            }
            if (!TextUtils.isEmpty(placeTypeView.getText().toString())) {
                // The "其他" label is sent as a fixed code here, whatever the map holds for that
                // text.
                if (placeTypeView.getText().toString().equals("其他")) {
                    params.put("placeType", "99");
                } else {
                    params.put("placeType", optionTextMap.get(placeTypeView.getText().toString()));
                }
            }
            if (!TextUtils.isEmpty(genderView.getText().toString())) {
                params.put("gender", optionTextMap.get(genderView.getText().toString()));
            }
            if (!TextUtils.isEmpty(nationView.getText().toString())) {
                params.put("nation", optionTextMap.get(nationView.getText().toString()));
            }
            if (!TextUtils.isEmpty(relationView.getText().toString())) {
                // The relation field follows the same pattern, with its own fixed code for "其他".
                if (relationView.getText().toString().equals("其他")) {
                    params.put("relation", "8");
                } else {
                    params.put("relation", optionTextMap.get(relationView.getText().toString()));
                }
            }
            if (!TextUtils.isEmpty(gridCode)) {
                params.put("gId", gridCode);
            }
            // The selected photos and the forceSubmit flag go along with the parameters; the
            // presenter owns the request from here.
            presenter.submitFlowPerson(params, photoPicker.getSelectedPhotos(), forceSubmit);
        }
    }

    /**
     * Option lists shown by the popups. Each setter stores the caller's list reference, so these
     * start empty and are replaced wholesale.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> nationOptions = new ArrayList<>();
    private ArrayList<String> placeTypeOptions = new ArrayList<>();
    private ArrayList<String> placeTypeOptionsAlt = new ArrayList<>();
    private ArrayList<String> healthOptions = new ArrayList<>();
    private ArrayList<String> marryOptions = new ArrayList<>();
    private ArrayList<String> politicalOptions = new ArrayList<>();
    private ArrayList<String> educationOptions = new ArrayList<>();
    private ArrayList<String> residenceOptions = new ArrayList<>();
    private ArrayList<String> residenceOptionsAlt = new ArrayList<>();
    private ArrayList<String> flowReasonOptions = new ArrayList<>();
    private ArrayList<String> certificateTypeOptions = new ArrayList<>();
    private ArrayList<String> flowInReasonOptions = new ArrayList<>();
    private ArrayList<String> extraOptions = new ArrayList<>();
    /**
     * Fixed yes/no choices used by three fields; their codes come from the two entries
     * setGenderNationOptions puts into optionTextMap.
     */
    private List<String> yesNoOptions = Arrays.asList("是", "否");
    private ArrayList<String> relationOptions = new ArrayList<>();
    /**
     * One label-to-code map shared by all categories. Every setter merges into it with putAll, so
     * if two categories use the same label, the code from the setter called last wins.
     */
    private Map<String, String> optionTextMap = Collections.synchronizedMap(new HashMap<String, String>());

    private String familyId = "";
    /**
     * Public flags the host sets on the instance; prefillGrid, loadDetail, fromDetail and
     * cardNumLocked are read during view creation, forceSubmit at submit time, and dirty is raised
     * by the watchers.
     */
    public boolean prefillGrid = false;
    public boolean fromDetail = false;
    public boolean loadDetail = false;
    public boolean dirty = false;
    public boolean forceSubmit = false;
    public boolean cardNumLocked = false;
    /**
     * Set only by fillPersonDetail when the loaded relation code is "0"; once true, the relation
     * popup and the household-head picker no longer open for this fragment.
     */
    private boolean householdHeadSelf = false;

    /**
     * After merging the caller's entries, "是" and "否" are put as "1" and "0", so these two codes
     * override any incoming mapping for the same labels.
     */
    public void setGenderNationOptions(ArrayList<String> genderList,
                                       ArrayList<String> nationList,
                                       ArrayList<String> extras,
                                       Map<String, String> optionValues) {
        this.genderOptions = genderList;
        this.nationOptions = nationList;
        this.extraOptions = extras;
        this.optionTextMap.putAll(optionValues);
        optionTextMap.put("是", "1");
        optionTextMap.put("否", "0");
    }

    public void setPlaceTypeOptions(ArrayList<String> placeTypeOptions, ArrayList<String> residenceOptions,
                                    Map<String, String> optionValues) {
        this.placeTypeOptions = placeTypeOptions;
        this.placeTypeOptionsAlt = residenceOptions;
        this.optionTextMap.putAll(optionValues);
    }

    public void setHealthMarryOptions(ArrayList<String> healthOptions,
                                      ArrayList<String> marryOptions,
                                      Map<String, String> optionValues) {
        this.healthOptions = healthOptions;
        this.marryOptions = marryOptions;
        this.optionTextMap.putAll(optionValues);
    }

    public void setPoliticalEducationOptions(ArrayList<String> politicalOptions,
                                             ArrayList<String> educationOptions,
                                             Map<String, String> optionValues) {
        this.politicalOptions = politicalOptions;
        this.educationOptions = educationOptions;
        this.optionTextMap.putAll(optionValues);
    }

    public void setResidenceOptions(ArrayList<String> oneOptions, ArrayList<String> twoOptions,
                                    Map<String, String> optionValues) {
        this.residenceOptions = oneOptions;
        this.residenceOptionsAlt = twoOptions;
        this.optionTextMap.putAll(optionValues);
    }

    /**
     * If the flow-in reason view is still empty when its options arrive, a message is posted so
     * the handler can show a reason index that fillPersonDetail stored before the options existed.
     * The options list is assigned before the message is sent, so it is in place when the handler
     * runs.
     */
    public void setFlowOptions(ArrayList<String> flowReasonOptions, ArrayList<String> certificateTypeOptions,
                               ArrayList<String> flowInReasonOptions, ArrayList<String> relationOptions,
                               Map<String, String> optionValues) {
        this.flowReasonOptions = flowReasonOptions;
        this.certificateTypeOptions = certificateTypeOptions;
        this.flowInReasonOptions = flowInReasonOptions;
        if (flowInReasonView.getText().toString().equals("")) {
            Message message = new Message();
            message.what = 1;
            reasonHandler.sendMessage(message);
        }
        this.relationOptions = relationOptions;
        this.optionTextMap.putAll(optionValues);
    }

    /**
     * Reason index kept from a loaded detail, empty until fillPersonDetail stores one.
     */
    private String flowReasonIndex = "";
    // Shows the stored flow-in reason once its options are available.
    private Handler reasonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The stored index is one-based: "3" shows the third option at list position
                    // 2. It must parse as a whole number between 1 and the list size.
                    if (flowReasonIndex != null && !flowReasonIndex.equals("") && flowInReasonOptions != null && flowInReasonOptions.size() > 0) {
                        int i = Integer.parseInt(flowReasonIndex);
                        flowInReasonView.setText(flowInReasonOptions.get(i - 1));
                    }
                    break;
            }
        }
    };

    /**
     * Writes a loaded record into the form in two passes over the detail's label/value beans,
     * matching labels by contains or exact equality. Within a pass each bean fills at most one
     * view, so branch order matters: the exact check for "紧急联系人：" lets the "紧急联系人电话" label reach
     * its own later branch, and "单位联系方式" is not caught by the exact "联系方式：" match.
     */
    public void fillPersonDetail(PeopleManageDetail detail) {
        familyId = detail.getFamilyId();
        genderView.setText((detail.getProfile()).getGender());
        nameEdit.setText((detail.getProfile()).getName());
        residenceDetailEdit.setText((detail.getProfile()).getRAddr());
        if (detail.getFlowDate() != null) {
            flowInTimeView.setText(detail.getFlowDate());
        }
        if (detail.getFlowReason() != null) {
            // The raw reason index is kept so reasonHandler can show it if the options list
            // arrives later; when options are already loaded, the label is shown now. A "流入原因"
            // bean in the second pass can still overwrite it.
            flowReasonIndex = detail.getFlowReason();
            if (flowInReasonOptions != null && flowInReasonOptions.size() > 0) {
                int i = Integer.parseInt(detail.getFlowReason());
                flowInReasonView.setText(flowInReasonOptions.get(i - 1));
            }
        }
        // Death code "1" shows "是" and anything else shows "否"; a later "是否死亡" bean in the second
        // pass can overwrite this with its own text.
        if (detail.getDeath() != null) {
            if (detail.getDeath().equals("1")) {
                deadView.setText("是");
            } else {
                deadView.setText("否");
            }
        }

        // The address id goes into the tag because submitForm reads actualAddrId from there.
        actualAddressView.setText(detail.getProfile().getActualAddr());
        actualAddressView.setTag(detail.getProfile().getActualAddrId());
        this.gridCode = detail.getProfile().getgId();
        for (PeopleManageDetail.TextBean bean : detail.getText()) {
            if ((bean.getText()).contains("民族")) {
                nationView.setText(bean.getValue());
            } else if ((bean.getText()).contains("住所类型")) {
                placeTypeView.setText(bean.getValue());
            } else if ((bean.getText()).contains("政治面貌")) {
                politicalView.setText(bean.getValue());
            } else if ((bean.getText()).equals("公民身份号码：")) {
                cardNumEdit.setText((bean.getValue()));
            } else if ((bean.getText()).contains("户籍门")) {
                censusDetailEdit.setText(bean.getValue());
            } else if ((bean.getText()).equals("联系方式：")) {
                contactEdit.setText(bean.getValue());
            } else if (bean.getCode().equals("relation")) {
                relationView.setText(bean.getValue());
                // Code "0" marks the person as their own household head, which locks both the
                // relation and the head fields. The lookup relies on flow options having been
                // merged into optionTextMap before the detail arrives.
                if ("0".equals(optionTextMap.get(bean.getValue()))) {
                    householdHeadSelf = true;
                    relationView.setClickable(false);
                    relationView.setEnabled(false);

                    householdHeadView.setClickable(false);
                    householdHeadView.setEnabled(false);
                    // The head name is copied from nameEdit, which this method has already filled
                    // from the profile, so that assignment must stay above this loop.
                    householdHeadView.setText(nameEdit.getText().toString());
                    householdHeadView.setBackgroundColor(getResources().getColor(R.color.text_color));
                }
            } else if (bean.getCode().equals("familyName")) {
                householdHeadView.setText(bean.getValue());
            } else if ((bean.getText()).equals("所属网格：")) {
                gridView.setText(bean.getValue());
            }
        }
        // The second pass fills status, date and contact fields; the flow-in time and reason set
        // earlier are overwritten when matching beans are present.
        for (PeopleManageDetail.TextBean bean : detail.getText()) {
            if ((bean.getText()).contains("是否常住")) {
                staticView.setText(bean.getValue());
            } else if ((bean.getText()).contains("证件到期")) {
                markEndDayView.setText(bean.getValue());
            } else if ((bean.getText()).contains("健康状况")) {
                healthView.setText(bean.getValue());
            } else if ((bean.getText()).contains("婚姻状况")) {
                marryView.setText(bean.getValue());
            } else if ((bean.getText()).contains("是否死亡")) {
                deadView.setText(bean.getValue());
            } else if ((bean.getText()).contains("工作单位")) {
                workPlaceEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("户籍派出所")) {
                householdEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("学历")) {
                educationView.setText(bean.getValue());
            } else if ((bean.getText()).contains("夫妻")) {
                wifeWithView.setText(bean.getValue());
            } else if ((bean.getText()).contains("办证类型")) {
                certificateTypeView.setText(bean.getValue());
            } else if ((bean.getText()).contains("登记日期")) {
                recordDateView.setText(bean.getValue());
            } else if ((bean.getText()).contains("流入时间")) {
                flowInTimeView.setText(bean.getValue());
            } else if ((bean.getText()).contains("流入原因")) {
                flowInReasonView.setText(bean.getValue());
            } else if ((bean.getText()).contains("备注")) {
                remarkEdit.setText(bean.getValue());
            } else if ((bean.getText()).equals("紧急联系人：")) {
                emergencyEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("单位联系方式")) {
                leadingUnitContactEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("紧急联系人电话")) {
                emergencyContactEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("流入来源")) {
                flowInSourceView.setText(bean.getValue());
            } else if ((bean.getText()).contains("曾用名")) {
                oldNameEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("兵役")) {
                soliderStatusEdit.setText(bean.getValue());
            } else if ((bean.getText()).equals("证件号码")) {
                certificateNumEdit.setText(bean.getValue());
            } else if ((bean.getText()).contains("预计离开")) {
                leaveDateView.setText(bean.getValue());
            }
        }
        // Every setText above fired DirtyWatcher, so the flag is cleared to make a freshly loaded
        // record count as unchanged.
        dirty = false;
    }

    /**
     * Option fields reuse the single optionPopup, each time giving it the matching list and the
     * view to fill. Relation and household head stay inert once householdHeadSelf is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.GanderText:
                optionPopup.setItems(genderOptions).setTarget(genderView).show();
                break;
            case R.id.actualAddressText:
                // The address list returns address text, id and grid data, handled under request
                // code 1020 in onActivityResult.
                Intent toActualAddress = new Intent(getActivity(), ActualAddressListActivity.class);
                startActivityForResult(toActualAddress, 1020);
                break;
            case R.id.PlaceTypeText:
                optionPopup.setItems(placeTypeOptions).setTarget(placeTypeView).show();
                break;
            case R.id.MarryText:
                optionPopup.setItems(marryOptions).setTarget(marryView).show();
                break;
            case R.id.PoliticalText:
                optionPopup.setItems(politicalOptions).setTarget(politicalView).show();
                break;
            case R.id.EducationText:
                optionPopup.setItems(educationOptions).setTarget(educationView).show();
                break;
            case R.id.relation:
                if (!householdHeadSelf) {
                    optionPopup.setItems(relationOptions).setTarget(relationView).show();
                }
                break;
            case R.id.huzu:
                if (!householdHeadSelf) {
                    Intent intent = new Intent(context, HuzuActivity.class);

                    // The flag extra depends on the host: DataOutDetailActivity titled "流动人口"
                    // sends null, any other DataOutDetailActivity title sends "data", and every
                    // other host sends "get".
                    intent.putExtra("flag", (context instanceof DataOutDetailActivity) ? (TextUtils.equals(((DataOutDetailActivity) context).getCenterTextView().getText().toString(), "流动人口") ? null : "data") : ("get"));
                    startActivityForResult(intent, 1111);
                }
                break;
            case R.id.FlowInText:
                // The flow-in source uses the third region picker in non-simple mode, with
                // flowInSourceView passed as the view it reports to.
                thirdTabPicker.title("流入来源").listener(flowInSourceView).simple(false).show();
                break;
            case R.id.FlowInReasonText:
                optionPopup.setItems(flowInReasonOptions).setTarget(flowInReasonView).show();
                break;
            case R.id.NationText:
                optionPopup.setItems(nationOptions).setTarget(nationView).show();
                break;
            case R.id.HealthText:
                optionPopup.setItems(healthOptions).setTarget(healthView).show();
                break;
            case R.id.CertificatesTypeText:
                optionPopup.setItems(certificateTypeOptions).setTarget(certificateTypeView).show();
                break;
            case R.id.IsStaticText:
                optionPopup.setItems(yesNoOptions).setTarget(staticView).show();
                break;
            case R.id.IsWifeWithText:
                optionPopup.setItems(yesNoOptions).setTarget(wifeWithView).show();
                break;
            case R.id.DeadText:
                optionPopup.setItems(yesNoOptions).setTarget(deadView).show();
                break;
            // Views without their own case, such as the record, expiry, flow-in time and
            // expected-leave fields, open the date picker.
            default:
                showDatePicker(v);
        }
    }

    /**
     * Registration happens here so that the lookup in onViewCreated, which runs later in the
     * lifecycle, finds this presenter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.DataFlowAddFragmentPresenter");
    }

    /**
     * Returns RESULT_OK with an empty intent and closes the host activity.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Pops back to the entry named "flowList"; flags 0 keep that entry itself on the stack.
     */
    public void popToFlowList() {
        getActivity().getSupportFragmentManager().popBackStack("flowList", 0);
    }

    public void showToast(String bean) {
        ToastUtil2.showToast(context, bean);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its message and
     * scrolling the form to that field's row. The order is gender, flow-in source, time, reason,
     * place type, name, ID number, contact, actual address, contact length, emergency contact
     * length, relation, then household-head name.
     */
    private boolean validateForm() {
        // getView is the inflated ScrollView root; it is null-checked because it can be missing
        // when the view is not created.
        ScrollView scroller = (ScrollView) getView();
        boolean result = true;
        if (TextUtils.isEmpty(genderView.getText().toString())) {
            showToast("请选择性别");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) genderView.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(flowInSourceView.getText().toString())) {
            showToast("请选择流入来源");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) flowInSourceView.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(flowInTimeView.getText().toString())) {
            showToast("请选择流入时间");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) flowInTimeView.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(flowInReasonView.getText().toString())) {
            showToast("请选择流入事由");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) flowInReasonView.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(placeTypeView.getText().toString())) {
            showToast("请选择住所类型");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) placeTypeView.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToast("请填写姓名");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) nameEdit.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(cardNumEdit.getText().toString())) {
            showToast("请填写公民身份号码");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) cardNumEdit.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            showToast("请填写联系方式");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) contactEdit.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(actualAddressView.getText().toString())) {
            showToast("请选择实际（门）楼详址");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) actualAddressView.getParent()).getTop());
            }
            result = false;
        } else if (!(TextUtils.isEmpty(contactEdit.getText().toString())) && !(isValidContact(contactEdit.getText().toString()))) {
            showToast("请确认联系方式是否正确");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) contactEdit.getParent()).getTop());
            }
            result = false;
        } else if (!(TextUtils.isEmpty(emergencyContactEdit.getText().toString())) && !(isValidContact(emergencyContactEdit.getText().toString()))) {
            showToast("请确认紧急联系方式是否正确");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) emergencyContactEdit.getParent()).getTop());
            }
            result = false;
        } else if (TextUtils.isEmpty(relationView.getText().toString())) {
            showToast("请选择与房主/户主关系");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) relationView.getParent()).getTop());
            }
            result = false;
        } else if ((!(optionTextMap.get(relationView.getText().toString()).equals("0"))) && (householdHeadView.getText().toString().equals(""))) {
            showToast("请选择房主/户主姓名");
            if (scroller != null) {
                scroller.smoothScrollTo(0, ((View) householdHeadView.getParent()).getTop());
            }
            result = false;
        }
        return result;
    }

    /**
     * Accepts any non-empty string of at most 20 characters with no check on its content; for
     * example an 11-digit number passes and a 21-character string fails.
     */
    public boolean isValidContact(String contact) {
        return !TextUtils.isEmpty(contact)
                && contact.length() > 0
                && contact.length() <= 20;
    }

    /**
     * Request codes match the child activities this fragment starts: 1111 household head, 1020
     * actual address, 999 grid change application, 888 grid selection after a claim. Results other
     * than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // The head picker returns the family id to submit and the name to show.
            familyId = data.getStringExtra("value");
            String name = data.getStringExtra("name");
            householdHeadView.setText(name);

        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            // Choosing an address also moves the person to that address's grid, so both gridCode
            // and the grid label are replaced.
            gridId = data.getStringExtra("gridId");
            gridName = data.getStringExtra("gridName");
            String actualAddress = data.getStringExtra("address");
            String actualStringId = data.getStringExtra("id");
            data.getStringExtra("lat");
            data.getStringExtra("lon");
            actualAddressView.setText(actualAddress);
            actualAddressView.setTag(actualStringId);
            this.gridCode = gridId;
            gridView.setText(gridName);
        } else if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            // After a grid change application succeeds, a DataGetActivity host is closed; any
            // other host pops its back stack instead.
            if (getActivity() != null && getActivity() instanceof DataGetActivity) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // The claimed person's grid becomes the submit grid, with null turned into an empty
            // string, and the form is resubmitted with type "2", going through validateForm again.
            this.gridCode = StringUtils.nullToEmpty(data.getStringExtra("gridId"));
            submitForm("2");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets dirty on any text change, whether typed or set in code; the flag is public so the host
     * can read it.
     */
    private class DirtyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            dirty = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // A relation code of "0" means the person is the household head, so the head field is filled and locked.
    private class RelationWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every relation change, including ones from fillPersonDetail. Code "0" copies
         * the current name into the head field, clears familyId and locks the head field; any
         * other code or empty text makes it clickable again with a white background. The head text
         * is not cleared when leaving code "0".
         */
        @Override
        public void afterTextChanged(Editable s) {

            // The check only runs once options are merged into the map, and needs the current
            // relation label to be one of its keys.
            if (optionTextMap != null && optionTextMap.size() > 0
                    && !TextUtils.isEmpty(relationView.getText()) && optionTextMap.get(relationView.getText().toString()).equals("0")) {


                Logger.log("--------------???2");
                householdHeadView.setText(nameEdit.getText().toString());

                householdHeadView.setBackgroundColor(getResources().getColor(R.color.text_color));

                // Clearing familyId makes submitForm send an empty family id for a person who
                // heads their own household.
                familyId = "";

                householdHeadView.setClickable(false);
                householdHeadView.setEnabled(false);
            } else {
                householdHeadView.setBackgroundColor(getResources().getColor(R.color.white));
                householdHeadView.setClickable(true);
                householdHeadView.setEnabled(true);

            }


        }
    }

    /**
     * Confirm only closes the dialog; "申请变更" opens the grid change form with the current ID number
     * and the given grid, and a successful result under code 999 closes or pops this screen in
     * onActivityResult.
     */
    public void showGridChangeDialog(String text, final String grid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(text).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).setNegativeButton("申请变更", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent(getActivity(), GridChangeApplyActivity.class);
                intent.putExtra("cardNum", cardNumEdit.getText().toString());
                intent.putExtra("grid", grid);
                startActivityForResult(intent, 999);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirm opens grid selection under code 888; its result sets gridCode and resubmits the form
     * with type "2". Cancel only closes the dialog.
     */
    public void showClaimDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("该人员在认领库，是否认领？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent(getActivity(), SelectGridActivity.class);
                startActivityForResult(intent, 888);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
