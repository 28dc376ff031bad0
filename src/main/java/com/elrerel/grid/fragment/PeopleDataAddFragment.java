/*
 * Android form fragment for adding or editing one person's record: identity numbers, parents and
 * spouse, household head, living status, actual address, grid and a head photo. Choice fields open
 * one shared DropDownPopup filled from option lists passed in through the set...Options methods,
 * and each shown label is turned back into a code through one shared optionCodes map when submit
 * builds the request. submit hands a parameter map plus the photos picked in a child
 * PickPhotoFragment to PeopleDataAddFragmentPresenter, which onAttach registers and onViewCreated
 * looks up. showDetail, the option setters and the dialog methods are public and are not called
 * inside this class. Flags such as loadFamily, cardNumLocked and useCurrentGrid are read while the
 * view is built, so they must be set before that.
 */
package com.elrerel.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.util.ToastUtil2;
import com.github.library.pickphoto.PickPhotoFragment;
import com.github.library.pickphoto.PreViewActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.ActualAddressListActivity;
import com.elrerel.grid.activity.DataGetActivity;
import com.elrerel.grid.activity.DataOutDetailActivity;
import com.elrerel.grid.activity.GridChangeApplyActivity;
import com.elrerel.grid.activity.HuzuActivity;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.activity.SelectGridActivity;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.PeopleDataAddFragmentPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.view.DropDownPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so one onClick switch handles every choice field; ChangeWatcher
 * and RelationWatcher are attached to the text fields to track edits and to keep the
 * household-head field in step with the relation.
 */
public class PeopleDataAddFragment extends BaseFragment implements View.OnClickListener {


    private TextView genderText;
    private TextView placeTypeText;
    private TextView politicalText;
    private TextView marryText;
    private TextView educationText;
    private TextView gridText;
    private TextView relationText;
    private TextView huzuText;

    private TextView actualAddressText;
    private TextView livingOnText;


    private EditText nameText;
    private EditText cardNumText;
    private EditText residenceDetailText;
    private EditText contactText;

    private EditText fatherNameText;
    private EditText motherNameText;
    private EditText fatherCardNumText;
    private EditText motherCardNumText;
    private EditText spouseNameText;
    private EditText spouseCardNumText;
    /**
     * Single popup reused for every choice field. onClick rebinds its items and target view on
     * each tap. It is created in onViewCreated only when the host is one of the three known
     * activities.
     */
    private DropDownPopup optionPopup;


    /**
     * Prefill values read once in initImageAndSpinnerFields under the keys "cardNum", "name",
     * "placeType" and "ResidenceDetail". It must be set before the view is created, or it has no
     * effect.
     */
    public ArrayMap<String, String> initialData;
    /**
     * Sent as "gId" only when non-empty. It is set by an address pick (request 1020), restored or
     * cleared by the living-on watcher, and replaced by a grid selection (request 888).
     */
    public String gridId;
    public String personId;

    public boolean isNewRecord;

    private PeopleDataAddFragmentPresenter presenter;

    /**
     * When true, onViewCreated loads the person's family data, and the living-on watcher leaves
     * gridId and gridText unchanged.
     */
    public boolean loadFamily = false;
    /**
     * Set to true by ChangeWatcher on any text change. showDetail resets it to false at its end,
     * because its own setText calls fire the watchers.
     */
    public boolean modified = false;
    /**
     * Passed unchanged to presenter.submitPerson.
     */
    public boolean isBatch = false;

    /**
     * 是否显示当前登陆用户网格
     */
    public boolean useCurrentGrid = false;

    public boolean isDataOut = false;

    /**
     * Read once in initTextFields. When true, the ID number field can be neither focused nor
     * clicked, so it keeps whatever text it is given.
     */
    public boolean cardNumLocked = false;
    private LinearLayout headImageLayout;
    private View imageContainer;
    private ImageView selectedMark;
    private ImageView photoView;
    private PickPhotoFragment photoPicker;
    /**
     * Maps each shown option label to the code sent to the server, for every category at once. All
     * setters merge into this one map, so if two categories share a label, the code merged last is
     * the one looked up. Each put and get is synchronized by the wrapper.
     */
    private Map<String, String> optionCodes = Collections.synchronizedMap(new HashMap<>());
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> placeTypeOptions = new ArrayList<>();
    private ArrayList<String> marryOptions = new ArrayList<>();
    private ArrayList<String> politicalOptions = new ArrayList<>();
    private ArrayList<String> educationOptions = new ArrayList<>();
    private ArrayList<String> relationOptions = new ArrayList<>();
    private ArrayList<String> livingOnOptions = new ArrayList<>();
    /**
     * Household the person belongs to, sent as "familyId". It comes from showDetail or from the
     * household-head picker (request 1111), and RelationWatcher clears it when the relation code
     * is "0".
     */
    private String familyId = "";
    /**
     * Set only by showDetail when the loaded relation maps to code "0". From then on, onClick
     * ignores taps on both the relation field and the household-head field.
     */
    private boolean isHouseholdHead = false;
    /**
     * Path of the photo already stored on the server. submit sends it as "files" only while it is
     * non-empty, and tapping the selected mark in showDetail clears it.
     */
    private String imagePath = "";
    /**
     * Grid carried by the last address picked (request 1020). It is kept separately so the
     * living-on watcher can restore it after a "否" to "是" toggle has cleared gridId.
     */
    private String pickedGridId;
    private String pickedGridName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_add, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter instance was registered by class name in onAttach, which runs before this,
        // so the lookup here finds the registration made for this fragment.
        presenter = (PeopleDataAddFragmentPresenter) ActivityLifecycleDispatcher.findFragmentCallback(this);

        // On first creation a new picker is added to the headImage container. After a restore, the
        // child fragment manager has already recreated it, so it is looked up instead; adding it
        // again would stack a second picker.
        if (null == savedInstanceState) {
            photoPicker = PickPhotoFragment.newInstance(4, 1);
            getChildFragmentManager().beginTransaction().add(R.id.headImage, photoPicker).commit();
        } else {
            photoPicker = (PickPhotoFragment) getChildFragmentManager().findFragmentById(R.id.headImage);
        }
        initTextFields(view);
        initImageAndSpinnerFields(view);
        // Only inside PeopleManageDetailActivity does this fragment install the host's right-hand
        // "提交" (submit) button. It runs validateInput first, then asks for confirmation, then
        // submits with type "2".
        if (context instanceof PeopleManageDetailActivity) {

            ((PeopleManageDetailActivity) context).setRightButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!validateInput()) {
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("是否确定保存？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    submit("2");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });

        }
        // The popup is anchored to the host activity's public contentView, so each supported host
        // needs its own cast.
        if (context instanceof DataOutDetailActivity) {
            optionPopup = new DropDownPopup(context, getActivity().getWindow(), ((DataOutDetailActivity) getActivity()).contentView);
        } else if (context instanceof DataGetActivity) {
            optionPopup = new DropDownPopup(context, getActivity().getWindow(), ((DataGetActivity) getActivity()).contentView);
        } else if (context instanceof PeopleManageDetailActivity) {
            optionPopup = new DropDownPopup(context, getActivity().getWindow(), ((PeopleManageDetailActivity) getActivity()).contentView);
        }


        // Family data is requested with the host's itemId. Both branches cast the activity to
        // DataOutDetailActivity.
        if (loadFamily) {
            if (context instanceof DataOutDetailActivity) {
                presenter.loadPersonDetail("https://app.example/zhzlApp/person/familyPersonDataInfo", ((DataOutDetailActivity) getActivity()).itemId);
            } else if (isDataOut) {
                presenter.loadPersonDetail("https://app.example/zhzlApp/person/familyPersonDataInfo", ((DataOutDetailActivity) getActivity()).itemId);
            }

        }
    }

    /**
     * Binds the identity and residence widgets, attaches click and change listeners, and marks
     * required field titles with a red asterisk. gridText is assigned later in
     * initImageAndSpinnerFields, which is safe only because the living-on watcher reads it lazily
     * when text changes.
     */
    private void initTextFields(View view) {
        TextView nameTitle = view.findViewById(R.id.Name);
        TextView ganderTitle = view.findViewById(R.id.Gander);

        TextView cardNumTitle = view.findViewById(R.id.CardNum);
        TextView residenceDetailTitle = view.findViewById(R.id.ResidenceDetail);
        TextView placeTypeTitle = view.findViewById(R.id.PlaceType);
        TextView huzuTitle = view.findViewById(R.id.huzu_word);
        TextView relationTitle = view.findViewById(R.id.relation_word);
        TextView contactTitle = view.findViewById(R.id.Contact);
        TextView isLivingOnTitle = view.findViewById(R.id.isLivingOn);
        TextView actualAddressTitle = view.findViewById(R.id.actualAddress);


        genderText = view.findViewById(R.id.GanderText);
        placeTypeText = view.findViewById(R.id.PlaceTypeText);
        politicalText = view.findViewById(R.id.PoliticalText);
        relationText = view.findViewById(R.id.relation);
        huzuText = view.findViewById(R.id.huzu);
        livingOnText = view.findViewById(R.id.isLivingOnText);
        actualAddressText = view.findViewById(R.id.actualAddressText);
        actualAddressText.setOnClickListener(this);
        livingOnText.setOnClickListener(this);
        relationText.setOnClickListener(this);
        huzuText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        placeTypeText.setOnClickListener(this);
        politicalText.setOnClickListener(this);

        nameText = view.findViewById(R.id.NameText);
        cardNumText = view.findViewById(R.id.CardNumText);
        residenceDetailText = view.findViewById(R.id.ResidenceDetailText);
        contactText = view.findViewById(R.id.ContactText);

        genderText.addTextChangedListener(new ChangeWatcher());
        placeTypeText.addTextChangedListener(new ChangeWatcher());
        politicalText.addTextChangedListener(new ChangeWatcher());

        nameText.addTextChangedListener(new ChangeWatcher());
        cardNumText.addTextChangedListener(new ChangeWatcher());
        residenceDetailText.addTextChangedListener(new ChangeWatcher());
        contactText.addTextChangedListener(new ChangeWatcher());
        // RelationWatcher, not ChangeWatcher, is attached here, so relation edits enable or
        // disable the household-head field but do not set modified.
        relationText.addTextChangedListener(new RelationWatcher());
        livingOnText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals("是", s)) {
                    ((View) actualAddressTitle.getParent()).setVisibility(View.VISIBLE);
                    if (!loadFamily && !TextUtils.isEmpty(pickedGridId)) {
                        gridId = pickedGridId;
                        gridText.setText(pickedGridName);
                    }
                } else {
                    ((View) actualAddressTitle.getParent()).setVisibility(View.GONE);
                    if (!loadFamily) {
                        gridId = "";
                        UserInfo userInfo = UserCache.getCurrentUser();
                        gridText.setText(userInfo.getDepartName());
                    }

                }
            }
        });


        // Both calls are needed: without setFocusable(false), the EditText could still gain focus
        // and accept typing.
        if (cardNumLocked) {
            cardNumText.setClickable(false);
            cardNumText.setFocusable(false);
        }

        SpanUtils spanUtils = new SpanUtils(context);
        SpanUtils spanUtils2 = new SpanUtils(context);
        SpanUtils spanUtils3 = new SpanUtils(context);
        SpanUtils spanUtils4 = new SpanUtils(context);
        SpanUtils spanUtils5 = new SpanUtils(context);

        nameTitle.setText(spanUtils.append("*").setForegroundColor(Color.RED).append("姓名：").create());
        cardNumTitle.setText(spanUtils2.append("*").setForegroundColor(Color.RED).append("公民身份号码：").create());
        actualAddressTitle.setText(spanUtils5.append("*").setForegroundColor(Color.RED).append("实际(门)楼详址：").create());
        contactTitle.setText(spanUtils4.append("*").setForegroundColor(Color.RED).append("联系方式：").create());
        isLivingOnTitle.setText(spanUtils3.append("*").setForegroundColor(Color.RED).append("是否常住：").create());
        huzuTitle.setText("户主姓名：");
        relationTitle.setText("与户主关系：");

    }


    /**
     * Binds the photo preview, grid, marriage, education and parent or spouse widgets, applies
     * initialData, and registers the fixed yes/no living-on options. The grid field is
     * display-only; it changes through address picks, the living-on watcher or showDetail.
     */
    private void initImageAndSpinnerFields(View view) {
        headImageLayout = view.findViewById(R.id.headImage);
        imageContainer = view.findViewById(R.id.image);
        selectedMark = view.findViewById(R.id.v_selected);
        photoView = view.findViewById(R.id.iv_photo);

        gridText = view.findViewById(R.id.GridText);
        gridText.setClickable(false);
        gridText.setFocusable(false);

        if (useCurrentGrid) {
            UserInfo userInfo = UserCache.getCurrentUser();
            gridText.setText(userInfo.getDepartName());
        }
        marryText = view.findViewById(R.id.MarryText);
        marryText.setOnClickListener(this);
        marryText.addTextChangedListener(new ChangeWatcher());

        educationText = view.findViewById(R.id.EducationText);
        educationText.setOnClickListener(this);
        educationText.addTextChangedListener(new ChangeWatcher());

        fatherNameText = view.findViewById(R.id.FatherNameText);
        motherNameText = view.findViewById(R.id.MotherNameText);
        fatherCardNumText = view.findViewById(R.id.FatherCardNumText);
        motherCardNumText = view.findViewById(R.id.MotherCardNumText);
        spouseNameText = view.findViewById(R.id.LoveNameText);
        spouseCardNumText = view.findViewById(R.id.LoveCardNumText);
        fatherNameText.addTextChangedListener(new ChangeWatcher());
        motherNameText.addTextChangedListener(new ChangeWatcher());
        fatherCardNumText.addTextChangedListener(new ChangeWatcher());
        motherCardNumText.addTextChangedListener(new ChangeWatcher());
        spouseNameText.addTextChangedListener(new ChangeWatcher());
        spouseCardNumText.addTextChangedListener(new ChangeWatcher());


        // Setting these texts fires the ChangeWatchers attached above, so a prefilled form starts
        // with modified set to true.
        if (initialData != null) {
            cardNumText.setText(initialData.get("cardNum"));
            nameText.setText(initialData.get("name"));
            placeTypeText.setText(initialData.get("placeType"));
            residenceDetailText.setText(initialData.get("ResidenceDetail"));
        }
        setLivingOnOptions();
    }

    /**
     * Opens a year-month-day picker that starts on today. The chosen date is written as yyyy-MM-dd
     * (four-digit year, two-digit month and day) to both the text and the tag of the clicked view,
     * which must be a TextView. It is reached through the default branch of onClick.
     */
    public void showDatePicker(View view) {
        final TextView dateView = (TextView) view;
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                dateView.setText(format.format(date));
                dateView.setTag(format.format(date));
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消").setSubmitText("确定")
                .e(20).d(20)
                .b(true)
                .a(true)
                .f(0xFF000000)
                .c(0xFF000000)
                .a(0xFFFF0000)
                .b(0xFF888888).setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Collects the form into one request map and hands it to the presenter with the picker's
     * selected photos and isBatch. Choice fields are sent as codes looked up in optionCodes by
     * their shown label; a label with no mapping gives null. The callers shown pass "2" as type.
     * showLoading runs first, before the map is built.
     */
    public void submit(String type) {
        showLoading();
        ArrayMap params = new ArrayMap<>();
        // personId takes priority for the record id. Without it, only a DataOutDetailActivity host
        // supplies one, from its itemId; otherwise no "id" is sent.
        if (!TextUtils.isEmpty(personId)) {
            params.put("id", personId);
        } else {
            if (context instanceof DataOutDetailActivity) {
                params.put("id", StringUtils.safeString(((DataOutDetailActivity) context).itemId));
            }

        }
        params.put("type", type);
        params.put("name", nameText.getText().toString());
        params.put("phone", contactText.getText().toString());
        params.put("familyId", familyId);
        params.put("cardNum", cardNumText.getText().toString());
        params.put("fName", fatherNameText.getText().toString());
        params.put("fCardNum", fatherCardNumText.getText().toString());
        params.put("mName", motherNameText.getText().toString());
        params.put("mCardNum", motherCardNumText.getText().toString());
        params.put("sName", spouseNameText.getText().toString());
        params.put("sCardNum", spouseCardNumText.getText().toString());
        // "是" maps to "1" and "否" to "0" through the codes added in setLivingOnOptions.
        // validateInput has already rejected an empty value.
        params.put("resident", optionCodes.get(livingOnText.getText().toString()));
        // The tag holds the address id set by showDetail or by an address pick, not the shown
        // text. It may be null if neither has happened.
        params.put("actualAddrId", actualAddressText.getTag());


        // A non-empty imagePath means an already stored photo is kept. Newly picked photos go
        // separately through getSelectedPhotos below.
        if (!imagePath.equals("")) {
            params.put("files", imagePath);
        }

        if (!TextUtils.isEmpty(politicalText.getText().toString())) {
            params.put("politicalStatus", optionCodes.get(politicalText.getText().toString()));
        }
        if (!TextUtils.isEmpty(educationText.getText().toString())) {
            params.put("education", optionCodes.get(educationText.getText().toString()));
        }
        if (!TextUtils.isEmpty(marryText.getText().toString())) {
            params.put("maritalStatus", optionCodes.get(marryText.getText().toString()));
        }
        if (!TextUtils.isEmpty(placeTypeText.getText().toString())) {
            // The label "其他" is sent as the fixed code "99" instead of being looked up.
            if (placeTypeText.getText().toString().equals("其他")) {
                params.put("placeType", "99");
            } else {
                params.put("placeType", optionCodes.get(placeTypeText.getText().toString()));
            }

        }
        if (!TextUtils.isEmpty(genderText.getText().toString())) {
            params.put("gender", optionCodes.get(genderText.getText().toString()));
        }
        if (!TextUtils.isEmpty(relationText.getText().toString())) {
            // As with placeType, "其他" is sent as a fixed code, here "8", instead of going through
            // optionCodes.
            if (relationText.getText().toString().equals("其他")) {
                params.put("relation", "8");
            } else {
                params.put("relation", optionCodes.get(relationText.getText().toString()));
            }
        }
        if (!TextUtils.isEmpty(gridId)) {
            params.put("gId", gridId);
        }
        presenter.submitPerson(params, photoPicker.getSelectedPhotos(), isBatch);
    }

    /**
     * Replaces the gender list and merges its codes. The yes/no codes are added here as well, so
     * they are also present when the map is filled this way.
     */
    public void setGenderOptions(ArrayList<String> list, Map<String, String> codes) {
        this.genderOptions = list;
        optionCodes.putAll(codes);
        optionCodes.put("是","1");
        optionCodes.put("否","0");
    }

    public void setPlaceTypeOptions(ArrayList<String> list, Map<String, String> codes) {
        this.placeTypeOptions = list;
        optionCodes.putAll(codes);
    }

    public void setMarryOptions(ArrayList<String> list, Map<String, String> codes) {
        this.marryOptions = list;
        optionCodes.putAll(codes);
    }

    /**
     * One call sets both the political and education lists, and their codes share a single map
     * argument.
     */
    public void setPoliticalAndEducationOptions(ArrayList<String> plitical, ArrayList<String> education, Map<String, String> codes) {
        this.politicalOptions = plitical;
        this.educationOptions = education;
        optionCodes.putAll(codes);
    }

    public void setRelationOptions(ArrayList<String> list, Map<String, String> codes) {
        this.relationOptions = list;
        optionCodes.putAll(codes);
    }

    /**
     * Builds the fixed yes/no list for the living-on field and merges "是" to "1" and "否" to "0".
     * It runs while the view is built, before any server options arrive.
     */
    public void setLivingOnOptions() {
        this.livingOnOptions = new ArrayList<>();
        livingOnOptions.add("是");
        livingOnOptions.add("否");
        Map<String, String> livingOnCodeMap = new HashMap<String,String>();
        livingOnCodeMap.put("是","1");
        livingOnCodeMap.put("否","0");
        this.optionCodes.putAll(livingOnCodeMap);
    }

    /**
     * Fills the form from a loaded record, then clears modified so that filling does not count as
     * a user edit. It needs the views to exist already, so it can only run after onViewCreated.
     */
    public void showDetail(final PeopleManageDetail detail) {
        // A stored image replaces the photo picker with a preview. The image URL is
        // SharedState.text followed by the stored path. Tapping the preview opens it full size;
        // tapping the selected mark brings the picker back and empties imagePath, so submit no
        // longer sends "files".
        if (detail.getProfile().getImage() != null && !detail.getProfile().getImage().equals("")) {

            imagePath = detail.getProfile().getImage();
            headImageLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            Glide.with(context).load(SharedState.text + detail.getProfile().getImage()).thumbnail(0.2f).placeholder(R.drawable.placeholder).crossFade().error(R.mipmap.error).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreViewActivity.startWithPath(context, SharedState.text + detail.getProfile().getImage());
                }
            });
            selectedMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageContainer.setVisibility(View.GONE);
                    headImageLayout.setVisibility(View.VISIBLE);
                    imagePath = "";
                }
            });
        } else {
            imageContainer.setVisibility(View.GONE);
            headImageLayout.setVisibility(View.VISIBLE);


        }

        familyId = detail.getFamilyId();
        genderText.setText(detail.getProfile().getGender());
        nameText.setText(detail.getProfile().getName());
        actualAddressText.setText(detail.getProfile().getActualAddr());
        actualAddressText.setTag(detail.getProfile().getActualAddrId());
        // Each entry is matched by a word in its label or by its code. The if-else chain means an
        // entry fills at most one field in this pass.
        for (PeopleManageDetail.TextBean textBean : detail.getText()) {
            if (textBean.getText().contains("住所类型")) {
                placeTypeText.setText(textBean.getValue());
            } else if (textBean.getText().contains("政治面貌")) {
                politicalText.setText(textBean.getValue());
            } else if (textBean.getText().contains("所属网格")) {
                gridText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("cardNum")) {
                cardNumText.setText(textBean.getValue());
            } else if (textBean.getText().equals("联系方式：")) {
                contactText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("relation")) {
                relationText.setText(textBean.getValue());
                // A relation whose label maps to code "0" locks both the relation and the
                // household-head fields. This only works if setRelationOptions has already put
                // that label into optionCodes.
                if ("0".equals(optionCodes.get(textBean.getValue()))) {
                    isHouseholdHead = true;
                    relationText.setClickable(false);
                    relationText.setEnabled(false);
                    huzuText.setClickable(false);
                    huzuText.setEnabled(false);
                    huzuText.setBackgroundColor(getResources().getColor(R.color.text_color));

                }
            } else if (textBean.getCode().equals("familyName")) {
                huzuText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("resident")) {
                livingOnText.setText(textBean.getValue());
            }
        }

        // A second pass over the same entries with its own chain, so one entry can fill one field
        // here as well as one field in the first pass.
        for (PeopleManageDetail.TextBean textBean : detail.getText()) {
            if (textBean.getText().contains("婚姻状况")) {
                marryText.setText(textBean.getValue());
            } else if (textBean.getText().contains("学历")) {
                educationText.setText(textBean.getValue());
            } else if (textBean.getText().contains("父亲")) {
                fatherNameText.setText(textBean.getValue());
            } else if (textBean.getText().contains("母亲")) {
                motherNameText.setText(textBean.getValue());
            } else if (textBean.getText().contains("配偶")) {
                spouseNameText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("fCardNum")) {
                fatherCardNumText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("mCardNum")) {
                motherCardNumText.setText(textBean.getValue());
            } else if (textBean.getCode().equals("sCardNum")) {
                spouseCardNumText.setText(textBean.getValue());
            }

        }

        // Must stay last: every setText above fires a ChangeWatcher.
        modified = false;
    }

    @Override
    public void onClick(View v) {
        // Choice fields toggle the shared popup with that field's list. The address and
        // household-head fields open child activities whose results come back to onActivityResult
        // under request codes 1020 and 1111.
        switch (v.getId()) {
            case R.id.GanderText:
                optionPopup.setItems(genderOptions).bindTo(genderText).toggle();
                break;

            case R.id.isLivingOnText:
                optionPopup.setItems(livingOnOptions).bindTo(livingOnText).toggle();
                break;
            case R.id.actualAddressText:
                Intent i = new Intent(getActivity(), ActualAddressListActivity.class);
                startActivityForResult(i, 1020);
                break;
            case R.id.PlaceTypeText:
                optionPopup.setItems(placeTypeOptions).bindTo(placeTypeText).toggle();
                break;
            case R.id.MarryText:
                optionPopup.setItems(marryOptions).bindTo(marryText).toggle();
                break;
            case R.id.PoliticalText:
                optionPopup.setItems(politicalOptions).bindTo(politicalText).toggle();
                break;
            case R.id.EducationText:
                optionPopup.setItems(educationOptions).bindTo(educationText).toggle();
                break;
            case R.id.relation:
                // Once showDetail marks the person as household head, taps here and on the
                // household-head field do nothing.
                if (isHouseholdHead) {
                    return;
                }
                optionPopup.setItems(relationOptions).bindTo(relationText).toggle();
                break;
            case R.id.huzu:
                if (isHouseholdHead) {
                    return;
                }
                Intent intent = new Intent(context, HuzuActivity.class);
                // The household-head picker receives "data" when hosted by DataOutDetailActivity
                // and "get" for any other host.
                if (context instanceof DataOutDetailActivity) {
                    intent.putExtra("flag", "data");
                } else {
                    intent.putExtra("flag", "get");
                }
                startActivityForResult(intent, 1111);
                break;
            default:
                showDatePicker(v);
                break;
        }

    }


    /**
     * Registers the presenter by its class name. onViewCreated depends on this having run first to
     * find the presenter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.PeopleDataAddFragmentPresenter");
    }

    /**
     * Inside PeopleManageDetailActivity the fragment pops itself off the back stack. In any other
     * host it returns RESULT_OK with an empty intent and finishes the activity.
     */
    public void goBack() {
        if (getActivity() != null && getActivity() instanceof PeopleManageDetailActivity) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Pops back to the entry named "flowList". With flags 0 that entry itself stays on the stack.
     */
    public void popToFlowList() {

        getActivity().getSupportFragmentManager().popBackStack("flowList", 0);

    }

    public void showToast(String message) {
        ToastUtil2.showToast(context, message);
    }

    /**
     * Checks the rules in a fixed order and reports only the first failure: a toast, plus a scroll
     * to that row. The root view is cast to ScrollView; the null check covers the case where
     * getView returns null.
     */
    private boolean validateInput() {


        ScrollView sv = (ScrollView) this.getView();
        boolean b = true;
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            b = false;
            showToast("请填写姓名");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) nameText.getParent()).getTop());
            }


        } else if (TextUtils.isEmpty(cardNumText.getText().toString())) {
            b = false;
            showToast("请填写公民身份号码");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) cardNumText.getParent()).getTop());
            }

        } else if (TextUtils.isEmpty(contactText.getText().toString())) {
            b = false;
            showToast("请填写联系方式");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) contactText.getParent()).getTop());
            }

        } else if (((View) actualAddressText.getParent()).getVisibility() == View.VISIBLE && TextUtils.isEmpty(actualAddressText.getText().toString())) {
            b = false;
            showToast("请选择实住（门楼）详址");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) actualAddressText.getParent()).getTop());
            }

        } else if (!(cardNumText.getText().toString().length() == 15) && !(cardNumText.getText().toString().length() == 18)) {
            b = false;
            showToast("请正确输入身份号码");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) cardNumText.getParent()).getTop());
            }

        } else if (!TextUtils.isEmpty(fatherCardNumText.getText().toString()) && !(fatherCardNumText.getText().toString().length() == 15) && !(fatherCardNumText.getText().toString().length() == 18)) {
            b = false;
            showToast("请正确输入父亲身份号码");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) fatherCardNumText.getParent()).getTop());
            }

        } else if (!TextUtils.isEmpty(motherCardNumText.getText().toString()) && !(motherCardNumText.getText().toString().length() == 15) && !(motherCardNumText.getText().toString().length() == 18)) {
            b = false;
            showToast("请正确输入母亲身份号码");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) motherCardNumText.getParent()).getTop());
            }

        } else if (!TextUtils.isEmpty(spouseCardNumText.getText().toString()) && !(spouseCardNumText.getText().toString().length() == 15) && !(spouseCardNumText.getText().toString().length() == 18)) {
            b = false;
            showToast("请正确输入配偶身份号码");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) spouseCardNumText.getParent()).getTop());
            }

        } else if (TextUtils.isEmpty(livingOnText.getText().toString())) {
            b = false;
            showToast("请选择是否常住");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) livingOnText.getParent()).getTop());
            }

        } else if (!TextUtils.isEmpty(contactText.getText().toString()) && !isValidLength(contactText.getText().toString())) {
            b = false;
            showToast("请确认联系方式是否正确");
            if (sv != null) {
                sv.smoothScrollTo(0, ((View) contactText.getParent()).getTop());
            }

        }

        return b;
    }

    /**
     * Shared by most fields. Any character change marks the form as modified.
     */
    private class ChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            modified = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class RelationWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Looks up the current relation label's code each time it changes. For any code other than
         * "0", and also for an empty label or an empty map, the household-head field is white and
         * enabled. For code "0" it is cleared, greyed, disabled, and familyId is emptied.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (optionCodes == null || optionCodes.size() <= 0 || TextUtils.isEmpty(relationText.getText()) || !TextUtils.equals("0", optionCodes.get(relationText.getText().toString()))) {
                huzuText.setBackgroundColor(getResources().getColor(R.color.white));
                huzuText.setClickable(true);
                huzuText.setEnabled(true);
            } else {
                Logger.debug("--------------???2");
                huzuText.setText("");
                huzuText.setBackgroundColor(getResources().getColor(R.color.text_color));
                familyId = "";
                huzuText.setClickable(false);
                huzuText.setEnabled(false);
            }

        }
    }

    /**
     * True for 1 to 20 characters; null and empty give false.
     */
    public boolean isValidLength(String text) {
        return !TextUtils.isEmpty(text) && text.length() > 0 && text.length() <= 20;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Household-head picker result: its "value" extra becomes familyId and its "name" extra is
        // shown.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            familyId = data.getStringExtra("value");
            String name = data.getStringExtra("name");
            huzuText.setText(name);
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            pickedGridId = data.getStringExtra("gridId");
            pickedGridName = data.getStringExtra("gridName");
            String address = data.getStringExtra("address");
            String addressId = data.getStringExtra("id");
            data.getStringExtra("lat");
            data.getStringExtra("lon");

            actualAddressText.setText(address);
            actualAddressText.setTag(addressId);
            gridId = pickedGridId;
            gridText.setText(pickedGridName);

        } else if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null && getActivity() instanceof DataGetActivity) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else if (requestCode==888&&resultCode==Activity.RESULT_OK){
            gridId=StringUtils.safeString(data.getStringExtra("gridId"));
            submit("2");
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

    //提示信息，并可申请变更网格
    public void showChangeGridDialog(String grid, final String currentGrid) {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(grid)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("申请变更", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), GridChangeApplyActivity.class);
                        intent.putExtra("cardNum", cardNumText.getText().toString());
                        intent.putExtra("grid", currentGrid);
                        startActivityForResult(intent, 999);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //对于在认领库的人员提示选择网格
    public void showSelectGridDialog() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该人员在认领库，是否认领？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SelectGridActivity.class);
                        startActivityForResult(intent, 888);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


}
