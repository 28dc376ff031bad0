/*
 * Collects the fields of a foreign resident's record in a form and hands them to
 * AddOverseasPeopleActivityPresenter, either as a new record or as an update. The intent's
 * operationType picks the mode once in onCreate: 1 marks the required fields and prefills the grid
 * name from the cached user, while 2 fills every view from the passed PeopleManageDetail. Choice
 * fields show display labels; the presenter supplies each option list with a label-to-code map
 * through the set...Options methods, and submission turns the labels back into codes through the
 * shared labelToCode map. The address comes from ActualAddressListActivity under request code 1020
 * and sets both gridId and actualAddrId, which are sent with the record.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.github.library.pickphoto.PreViewActivity;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.OverSeasPeople;
import com.elrerel.grid.bean.response.PeopleManageDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.AddOverseasPeopleActivityPresenter;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.DropDownPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Form screen shared by the add and edit flows; which flow runs depends only on operationType.
 */
public class AddOverseasPeopleActivity extends BaseActivity {

    /**
     * Photo picker whose selected photos go with both the add and the update request; reused from
     * the fragment manager when one is already attached.
     */
    private PickPhotoFragment photoFragment;
    /**
     * photoLayout and photoContainer are shown in turn: the picker layout when no stored photo is
     * displayed, the container holding photoView and removePhotoIcon when one is.
     */
    private LinearLayout photoLayout;
    private View photoContainer;
    private ImageView removePhotoIcon;
    private ImageView photoView;

    /**
     * Label views for the six required fields, which receive a red asterisk in add mode.
     */
    private TextView nameHintView;
    private TextView genderHintView;
    private TextView nationalityHintView;
    private TextView certificateTypeHintView;
    private TextView certificateNumberHintView;
    private TextView addressHintView;
    private EditText surnameEdit;
    private EditText givenNameEdit;
    private EditText nameEdit;
    private TextView genderView;
    private TextView birthView;
    private TextView nationalityView;
    private TextView relBeliefView;
    private EditText certificateTypeEdit;
    private EditText certificateNumberEdit;
    private EditText certificateTimeEdit;
    private EditText phoneEdit;
    private EditText purposeEdit;
    private TextView occCategoryView;
    private EditText professionEdit;
    private EditText servicePlaceEdit;
    private TextView addressView;
    private TextView gridView;
    private TextView arrivalView;
    private TextView leaveView;

    /**
     * One popup is shared by all four choice fields; each tap rebinds its items and target view
     * before toggling it.
     */
    private DropDownPopup optionPopup;
    // 选项显示文字到提交编码的映射
    private Map<String, String> labelToCode = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Option label lists are replaced wholesale by the setters and stay empty until the presenter
     * supplies them, so a popup opened before then has no items.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> nationalityOptions = new ArrayList<>();
    private ArrayList<String> relBeliefOptions = new ArrayList<>();
    private ArrayList<String> occCategoryOptions = new ArrayList<>();

    /**
     * Stored photo path in edit mode, empty otherwise; tapping the remove icon resets it to empty
     * so the update sends no files path.
     */
    private String imagePath = "";

    // 保存所选实体地址的网格id
    private String gridId = "";

    /**
     * Written only by the address picker result and shown in gridView; it is not put on the
     * submitted record.
     */
    private String gridName = "";

    // 保存所选实体地址的id
    private String actualAddrId = "";

    /**
     * 1 means add, and every other value is handled as edit by the title, hints and save button;
     * only 2 loads manageDetail, so any other value reaches fillForm with null and leaves the form
     * empty.
     */
    private int operationType = 1;
    /**
     * Set only when operationType is 2.
     */
    private PeopleManageDetail manageDetail;
    /**
     * Copied from the record being edited and sent as the id on update; stays empty in add mode.
     */
    private String peopleId = "";

    /**
     * Order matters: operationType and manageDetail must be read before initHead picks the title
     * and save action, and initView must bind the views before initHints writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_overseas_people);
        // A missing extra falls back to 1, so the screen opens in add mode by default.
        operationType = getIntent().getIntExtra("operationType", 1);
        if (operationType == 2){
            manageDetail = (PeopleManageDetail) getIntent().getSerializableExtra("data");
        }
        initHead();
        initView();
        initHints();
    }

    /**
     * The save listener reads operationType at click time, routing to submitNew for 1 and to
     * submitEdit for any other value.
     */
    @Override
    protected void initHead() {
        getCenterTextView().setTextColor(Color.WHITE);
        if (operationType == 1){
            getCenterTextView().setText("境外人员新增");
        }else {
            getCenterTextView().setText("境外人员编辑");
        }

        Button save = getRightButton1();
        save.setText("保存");
        save.setTextColor(Color.WHITE);
        save.setBackgroundColor(Color.TRANSPARENT);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationType == 1){
                    submitNew();
                }else {
                    submitEdit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        // The popup is attached to the window's content frame so it can show over the whole form.
        optionPopup = new DropDownPopup(context, getWindow(), contentFrameLayout);
        photoFragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.headImage);
        // After the activity is recreated, the fragment manager can already hold the picker under
        // R.id.headImage; creating one only when none is found avoids stacking a second picker in
        // the same container.
        if (photoFragment == null) {
            photoFragment = PickPhotoFragment.newInstance(4, 1);
            getSupportFragmentManager().beginTransaction().add(R.id.headImage, photoFragment).commit();
        }

        photoLayout = (LinearLayout) findViewById(R.id.headImage);
        photoContainer = findViewById(R.id.image);
        removePhotoIcon = (ImageView) findViewById(R.id.v_selected);
        photoView = (ImageView) findViewById(R.id.iv_photo);

        surnameEdit = (EditText) findViewById(R.id.ed_f_surname);
        givenNameEdit = (EditText) findViewById(R.id.ed_f_name);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        certificateTypeEdit = (EditText) findViewById(R.id.ed_certificate_type);
        certificateNumberEdit = (EditText) findViewById(R.id.ed_certificate_card);
        certificateTimeEdit = (EditText) findViewById(R.id.ed_certificate_time);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        purposeEdit = (EditText) findViewById(R.id.ed_purpose);
        professionEdit = (EditText) findViewById(R.id.ed_professional);
        servicePlaceEdit = (EditText) findViewById(R.id.ed_service_place);

        genderView = (TextView) findViewById(R.id.tv_gander);
        birthView = (TextView) findViewById(R.id.tv_birth);
        gridView = (TextView) findViewById(R.id.tv_grid);
        nationalityView = (TextView) findViewById(R.id.tv_foreignNationality);
        relBeliefView = (TextView) findViewById(R.id.tv_relBelief);
        occCategoryView = (TextView) findViewById(R.id.tv_occCategory);
        arrivalView = (TextView) findViewById(R.id.tv_reach);
        leaveView = (TextView) findViewById(R.id.tv_left);
        addressView = (TextView) findViewById(R.id.tv_address);

        nameHintView = (TextView) findViewById(R.id.tv_name_hint);
        genderHintView = (TextView) findViewById(R.id.tv_gander_hint);
        nationalityHintView = (TextView) findViewById(R.id.tv_foreignNationality_hint);
        certificateTypeHintView = (TextView) findViewById(R.id.tv_certificate_type_hint);
        certificateNumberHintView = (TextView) findViewById(R.id.tv_certificate_card_hint);
        addressHintView = (TextView) findViewById(R.id.tv_address_hint);
    }

    /**
     * In add mode each required label gets a red asterisk and two spaces in front of its own text;
     * the six marked labels are the six fields that submitNew and submitEdit refuse to send empty.
     */
    private void initHints() {
        if (operationType == 1){
            nameHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + nameHintView.getText().toString()).create());
            genderHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + genderHintView.getText().toString()).create());
            nationalityHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + nationalityHintView.getText().toString()).create());
            certificateTypeHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + certificateTypeHintView.getText().toString()).create());
            certificateNumberHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + certificateNumberHintView.getText().toString()).create());
            addressHintView.setText(new SpanUtils(context).append("*").setForegroundColor(0xFFD5403B).append("  " + addressHintView.getText().toString()).create());

            // The grid view starts with the current user's department name when a user is cached;
            // a later address pick overwrites it.
            UserInfo userInfo = UserCache.getCurrentUser();
            if (userInfo != null){
                gridView.setText(userInfo.getDepartName());
            }
        }else {
            // Edit mode shows no asterisks and fills the form from the record instead.
            fillForm(manageDetail);
        }
    }

    /**
     * Does nothing for a null detail. Otherwise copies the id, shows the stored photo if there is
     * one, restores the grid and address ids, then fills each view from the text entry whose code
     * contains its key.
     */
    public void fillForm(final PeopleManageDetail detail){
        if (detail != null){
            peopleId = detail.getId();
            // A non-null, non-empty stored image switches to the preview container; a null or
            // empty one leaves the picker visible.
            if (detail.getProfile() != null && detail.getProfile().getImage() != null && !detail.getProfile().getImage().equals("")){
                imagePath = detail.getProfile().getImage();
                photoLayout.setVisibility(View.GONE);
                photoContainer.setVisibility(View.VISIBLE);
                // The stored path is prefixed with SharedState.text here and again in the preview
                // click, so the thumbnail and the preview load the same location.
                ImageLoader.with(context).load(SharedState.text+detail.getProfile().getImage())
                        .thumbnail(0.2f).placeholder(R.drawable.placeholder).crossFade().error(R.mipmap.error)
                        .into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreViewActivity.startWithPath(context, SharedState.text+detail.getProfile().getImage());
                    }
                });
                // Removing only hides the preview and clears imagePath; nothing on the server
                // changes here, and submitEdit then leaves files unset.
                removePhotoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoContainer.setVisibility(View.GONE);
                        photoLayout.setVisibility(View.VISIBLE);
                        imagePath = "";
                    }
                });
            }else {
                photoContainer.setVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
            }
            // Without a profile, gridId and actualAddrId keep their empty defaults until an
            // address is picked.
            if (detail.getProfile() != null){
                gridId = detail.getProfile().getgId();
                actualAddrId = detail.getProfile().getActualAddrId();
            }

            // The chain stops at the first key the code contains, so a code matching several keys
            // fills only the earliest view, and codes matching none are skipped. Matching is
            // case-sensitive: "deptName" does not contain "name" and reaches its own branch.
            // Choice fields receive the label text, which submission later looks up in
            // labelToCode.
            for (PeopleManageDetail.TextBean t : detail.getText()){
                if (t.getCode().contains("esurName")){
                    surnameEdit.setText(t.getValue());
                }else if (t.getCode().contains("eName")){
                    givenNameEdit.setText(t.getValue());
                }else if (t.getCode().contains("name")){
                    nameEdit.setText(t.getValue());
                }else if (t.getCode().contains("gender")){
                    genderView.setText(t.getValue());
                }else if (t.getCode().contains("birthDate")){
                    birthView.setText(t.getValue());
                }else if (t.getCode().contains("nationality")){
                    nationalityView.setText(t.getValue());
                }else if (t.getCode().contains("relBelief")){
                    relBeliefView.setText(t.getValue());
                }else if (t.getCode().contains("cardType")){
                    certificateTypeEdit.setText(t.getValue());
                }else if (t.getCode().contains("cardNum")){
                    certificateNumberEdit.setText(t.getValue());
                }else if (t.getCode().contains("validity")){
                    certificateTimeEdit.setText(t.getValue());
                }else if (t.getCode().contains("phone")){
                    phoneEdit.setText(t.getValue());
                }else if (t.getCode().contains("goalToChina")){
                    purposeEdit.setText(t.getValue());
                }else if (t.getCode().contains("occCategory")){
                    occCategoryView.setText(t.getValue());
                }else if (t.getCode().contains("occupation")){
                    professionEdit.setText(t.getValue());
                }else if (t.getCode().contains("sPlace")){
                    servicePlaceEdit.setText(t.getValue());
                }else if (t.getCode().contains("deptName")){
                    gridView.setText(t.getValue());
                }else if (t.getCode().contains("actualAddr")){
                    addressView.setText(t.getValue());
                }else if (t.getCode().contains("arrivalDate")){
                    arrivalView.setText(t.getValue());
                }else if (t.getCode().contains("leaveDate")){
                    leaveView.setText(t.getValue());
                }
            }

        }

    }

    /**
     * Gives BaseActivity the presenter class name; both submit methods cast getPresenter() to this
     * type.
     */
    @Override
    public String bindPresenterClass() {
        return AddOverseasPeopleActivityPresenter.class.getName();
    }

    /**
     * Each setter replaces its label list and merges its pairs into the single shared map; a label
     * present in two option sets keeps the code from whichever setter ran last.
     */
    public void setGenderOptions(ArrayList<String> options, Map<String, String> l2c) {
        genderOptions = options;
        labelToCode.putAll(l2c);
    }

    public void setNationalityOptions(ArrayList<String> options, Map<String, String> l2c) {
        nationalityOptions = options;
        labelToCode.putAll(l2c);
    }

    public void setRelBeliefOptions(ArrayList<String> options,Map<String, String> l2c) {
        this.relBeliefOptions = options;
        labelToCode.putAll(l2c);
    }

    public void setOccCategoryOptions(ArrayList<String> options,Map<String, String> l2c) {
        this.occCategoryOptions = options;
        labelToCode.putAll(l2c);
    }


    /**
     * The view must be a TextView or the cast throws. On confirm the date is written as yyyy-MM-dd
     * to both the text and the tag, and the submit methods read only the text. The picker opens at
     * the current time, not at the field's existing value.
     */
    public void showTimePickerView(View view) {
        final TextView target = (TextView) view;

        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                target.setText(formatter.format(date));
                target.setTag(formatter.format(date));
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
                .a(0xffff0000)
                .b(Color.GRAY)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();

        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }


    /**
     * Dispatches taps by view id; ids not listed do nothing. Dropdown fields toggle the shared
     * popup, date fields open the picker, and the address field opens the address list.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gander:
                optionPopup.setItems(genderOptions).bindTo(genderView).toggle();
                break;
            case R.id.tv_birth:
                showTimePickerView(birthView);
                break;
            case R.id.tv_foreignNationality:
                optionPopup.setItems(nationalityOptions).bindTo(nationalityView).toggle();
                break;
            case R.id.tv_relBelief:
                optionPopup.setItems(relBeliefOptions).bindTo(relBeliefView).toggle();
                break;
            case R.id.tv_occCategory:
                optionPopup.setItems(occCategoryOptions).bindTo(occCategoryView).toggle();
                break;
            case R.id.tv_reach:
                showTimePickerView(arrivalView);
                break;
            case R.id.tv_left:
                showTimePickerView(leaveView);
                break;
            case R.id.tv_address:
                // The request code 1020 must match the check in onActivityResult, or the picked
                // address is ignored.
                startActivityForResult(new Intent(this, ActualAddressListActivity.class), 1020);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request leaves the address, both ids and the grid view
        // unchanged.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            // One pick sets the grid id and the address id together, so the submitted pair comes
            // from the same list entry.
            gridId = data.getStringExtra("gridId");
            gridName = data.getStringExtra("gridName");
            String address = data.getStringExtra("address");
            actualAddrId = data.getStringExtra("id");
            addressView.setText(address);
            gridView.setText(gridName);
        }
    }

    /**
     * Validation stops at the first empty required field and shows that field's hint as a toast,
     * checking name, gender, nationality, certificate type, certificate number, then address.
     * Optional text fields are sent as typed, empty when blank.
     */
    private void submitNew(){
        if (TextUtils.isEmpty(nameEdit.getText().toString())){
            ToastUtil2.showToast(this, nameEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(genderView.getText().toString())){
            ToastUtil2.showToast(this, genderView.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(nationalityView.getText().toString())){
            ToastUtil2.showToast(this, nationalityView.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(certificateTypeEdit.getText().toString())){
            ToastUtil2.showToast(this, certificateTypeEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(certificateNumberEdit.getText().toString())){
            ToastUtil2.showToast(this,certificateNumberEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(addressView.getText().toString())){
            ToastUtil2.showToast(this, addressView.getHint().toString());
            return;
        }

        OverSeasPeople people = new OverSeasPeople();
        people.setEsurName(surnameEdit.getText().toString());
        people.seteName(givenNameEdit.getText().toString());
        people.setName(nameEdit.getText().toString());
        // Choice fields send the code for the label on screen; a label that is not a key in
        // labelToCode, such as a blank optional field, yields null.
        people.setGender(labelToCode.get(genderView.getText().toString()));
        people.setBirthDate(birthView.getText().toString());
        people.setNationality(labelToCode.get(nationalityView.getText().toString()));
        people.setRelBelief(labelToCode.get(relBeliefView.getText().toString()));
        people.setCardType(certificateTypeEdit.getText().toString());
        people.setCardNum(certificateNumberEdit.getText().toString());
        people.setValidity(certificateTimeEdit.getText().toString());
        people.setPhone(phoneEdit.getText().toString());
        people.setGoalToChina(purposeEdit.getText().toString());
        people.setOccCategory(labelToCode.get(occCategoryView.getText().toString()));
        people.setOccupation(professionEdit.getText().toString());
        people.setsPlace(servicePlaceEdit.getText().toString());
        // These ids come from the address pick, or from the record's profile in edit mode, and are
        // empty if neither set them.
        people.setActualAddrId(actualAddrId);
        people.setgId(gridId);
        people.setArrivalDate(arrivalView.getText().toString());
        people.setLeaveDate(leaveView.getText().toString());
        ((AddOverseasPeopleActivityPresenter) getPresenter()).addOverseasPeople(people,photoFragment.getSelectedPhotos());

    }
    /**
     * Runs the same checks and label-to-code mapping as submitNew, and adds the record id and,
     * when present, the stored photo path.
     */
    private void submitEdit(){
        if (TextUtils.isEmpty(nameEdit.getText().toString())){
            ToastUtil2.showToast(this, nameEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(genderView.getText().toString())){
            ToastUtil2.showToast(this, genderView.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(nationalityView.getText().toString())){
            ToastUtil2.showToast(this, nationalityView.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(certificateTypeEdit.getText().toString())){
            ToastUtil2.showToast(this, certificateTypeEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(certificateNumberEdit.getText().toString())){
            ToastUtil2.showToast(this,certificateNumberEdit.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(addressView.getText().toString())){
            ToastUtil2.showToast(this, addressView.getHint().toString());
            return;
        }

        OverSeasPeople people = new OverSeasPeople();
        people.setId(peopleId);
        people.setEsurName(surnameEdit.getText().toString());
        people.seteName(givenNameEdit.getText().toString());
        people.setName(nameEdit.getText().toString());
        // In edit mode the labels come from the server record via fillForm, so they resolve to
        // codes only when they match a label the presenter has supplied; otherwise null is set.
        people.setGender(labelToCode.get(genderView.getText().toString()));
        people.setBirthDate(birthView.getText().toString());
        people.setNationality(labelToCode.get(nationalityView.getText().toString()));
        people.setRelBelief(labelToCode.get(relBeliefView.getText().toString()));
        people.setCardType(certificateTypeEdit.getText().toString());
        people.setCardNum(certificateNumberEdit.getText().toString());
        people.setValidity(certificateTimeEdit.getText().toString());
        people.setPhone(phoneEdit.getText().toString());
        people.setGoalToChina(purposeEdit.getText().toString());
        people.setOccCategory(labelToCode.get(occCategoryView.getText().toString()));
        people.setOccupation(professionEdit.getText().toString());
        people.setsPlace(servicePlaceEdit.getText().toString());
        people.setActualAddrId(actualAddrId);
        people.setgId(gridId);
        people.setArrivalDate(arrivalView.getText().toString());
        people.setLeaveDate(leaveView.getText().toString());
        // An empty imagePath, after removal or when no photo was stored, leaves files unset, while
        // newly picked photos still go through getSelectedPhotos.
        if (!TextUtils.isEmpty(imagePath)){
            people.setFiles(imagePath);
        }
        ((AddOverseasPeopleActivityPresenter) getPresenter()).updateOverseasPeople(people,photoFragment.getSelectedPhotos());
    }
}
