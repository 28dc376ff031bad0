/*
 * Collects a business organization's registration details, checks its unified code with the
 * presenter, and then either creates the organization or returns an existing id to the caller.
 * Fields can be typed in, filled from a scanned licence (request 0) or set through pickers. The
 * map screen (request 1) and the grid tab picker write the shared gridId, latitude and longitude
 * state that saving needs. The presenter is registered in attachBaseContext, and each click
 * handler later looks it up through ActivityLifecycleDispatcher. The check reports back through
 * handleCheckResult, whose checked flag gates the save button, and saving validates, runs
 * buildOrganization and hands the result to the presenter.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.AddOrganization;
import com.elrerel.grid.bean.response.CheckOrganization;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.presenter.activity.AddOrganizationPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zbar.lib.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddOrganizationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order matters: getBusiStateCode sends the position plus one as the code, so "营业" becomes "1"
     * and "其他" becomes "5", and reordering changes the codes sent.
     */
    public static final String[] BUSINESS_STATES = new String[]{"营业", "停业", "关闭", "筹建", "其他"};
    /**
     * Form picker choices; the chosen text is sent unchanged as makeForm.
     */
    public static final String[] HOME_FORM_TYPES = new String[]{"家庭形式", "个人形式"};

    /**
     * Only index 2 is used directly here, as the preset in initView with tag "3"; the picker list
     * itself is built from the PlaceBeans given to showFirmTypePicker.
     */
    public static final String[] FIRM_TYPES = new String[]{"内资企业", "外资企业", "个体工商户", "农名专业合作社", "其他企业", "中外合资企业"};

    private TextView codeLabel;
    private EditText codeInput;
    private ImageView scanButton;
    private Button saveButton;

    private TextView firmNameLabel;
    private EditText firmNameInput;
    private TextView firmTypeLabel;
    private TextView firmTypeView;
    private TextView firmAddressLabel;
    private TextView firmAddressView;
    private TextView gridLabel;
    private TextView gridView;
    private TextView firmUserNameLabel;
    private EditText firmUserNameInput;
    private TextView registerMoneyLabel;
    private EditText registerMoneyInput;
    private TextView registerOfficeLabel;
    private EditText registerOfficeInput;
    private TextView createDateLabel;
    private TextView createDateView;
    private TextView tradeTypeLabel;
    private EditText tradeTypeInput;
    private TextView approveDateLabel;
    private TextView approveDateView;
    private TextView businessStartDateLabel;
    private TextView businessStartDateView;
    private TextView businessEndDateLabel;
    private TextView businessEndDateView;
    private TextView businessScopeLabel;
    private EditText businessScopeInput;
    private TextView businessLicenseLabel;
    private EditText businessLicenseInput;
    private TextView fontNameLabel;
    private EditText fontNameInput;
    private TextView businessUserNameLabel;
    private EditText businessUserNameInput;
    private TextView moneyCountLabel;
    private EditText moneyCountInput;
    private TextView businessPlaceLabel;
    private EditText businessPlaceInput;
    private TextView formLabel;
    private TextView formView;
    private TextView currencyLabel;
    private EditText currencyInput;
    private TextView businessStateLabel;
    private TextView businessStateView;

    /**
     * Written only by saveLocation, and only while still empty, so the first non-empty address
     * sticks; it is passed to the map screen.
     */
    private String mapAddress;
    /**
     * Coordinates are kept as strings; saveLocation or the map result fills them, and save refuses
     * to proceed while either one is empty.
     */
    private String longitude;
    private String latitude;
    /**
     * Set by the tab picker's completion callback or by the map result; save requires it to be
     * non-empty.
     */
    private String gridId;

    private ImageView mapButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering the presenter class for this activity before onCreate lets every later
        // findActivityCallback return it, and the casts in the click handlers rely on it being
        // that class.
        ActivityLifecycleDispatcher.registerActivityCallback(this,
                "com.elrerel.grid.presenter.activity.AddOrganizationPresenter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);

        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        saveButton = getRightButton1();
        // -2 is LayoutParams.WRAP_CONTENT, so the button sizes to its text.
        saveButton.getLayoutParams().width = -2;
        saveButton.setText("保存");
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked turns true only in handleCheckResult when no existing organization is
                // found, so saving stays blocked until a successful check.
                if (!checked) {
                    ToastUtil2.showToast(AddOrganizationActivity.this, "请先校验");
                } else {
                    // The branch depends on the button's current text: the save label validates
                    // and creates, and any other text returns checkResult's id through
                    // returnResult.
                    if (TextUtils.equals(saveButton.getText().toString(), "保存")) {
                        // Checks run in a fixed order and only the first failure is toasted; with
                        // both code and name empty, only the code message appears. Address and
                        // grid also fail when their text contains the "找不到" marker.
                        if (TextUtils.isEmpty(codeInput.getText().toString())) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请填写社会组织统一代码");
                        } else if (TextUtils.isEmpty(firmNameInput.getText().toString())) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请填写组织名称");
                        } else if (TextUtils.isEmpty(firmTypeView.getText().toString())) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请选择企业类型");
                        } else if (TextUtils.isEmpty(firmAddressView.getText().toString()) || firmAddressView.getText().toString().contains("找不到")) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请确认企业地址");
                        } else if (TextUtils.isEmpty(gridView.getText().toString()) || gridView.getText().toString().contains("找不到") || TextUtils.isEmpty(gridId)) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请确认所属网格");
                        } else if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "获取定位信息失败");
                        } else if (TextUtils.isEmpty(businessScopeInput.getText().toString())) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请填写经营范围及方式");
                        } else if (TextUtils.isEmpty(registerOfficeInput.getText().toString())) {
                            ToastUtil2.showToast(AddOrganizationActivity.this, "请填写登记机关");
                        } else {

                            // The cast relies on the registration in attachBaseContext.
                            AddOrganizationPresenter presenter = (AddOrganizationPresenter)
                                    ActivityLifecycleDispatcher.findActivityCallback(AddOrganizationActivity.this);
                            presenter.createOrganization(buildOrganization());
                        }

                    } else {
                        // 返回结果
                        returnResult(checkResult.getId());
                    }
                }
            }
        });
    }

    /**
     * Reads the current text of each view without validating it; the save handler validates first.
     * Firm type comes from the view's tag, not its text, and stays unset if there is no tag.
     * Latitude goes into setDimensionality and the coordinate system is fixed at "2".
     */
    public AddOrganization buildOrganization() {
        AddOrganization organization = new AddOrganization();
        organization.setGridding(gridId);
        organization.setFirmAddress(firmAddressView.getText().toString());
        organization.setStartDate(businessStartDateView.getText().toString());
        organization.setExpDate(businessEndDateView.getText().toString());
        organization.setApprovalDate(approveDateView.getText().toString());
        organization.setIndustryType(tradeTypeInput.getText().toString());
        Object tagFirmType = firmTypeView.getTag();
        if (tagFirmType != null) {
            organization.setFirmType((String) tagFirmType);
        }
        organization.setBusinessSite(businessPlaceInput.getText().toString());
        organization.setBusinessRegNum(businessLicenseInput.getText().toString());
        organization.setBusinessScope(businessScopeInput.getText().toString());
        organization.setOperatorName(businessUserNameInput.getText().toString());
        organization.setUscc(codeInput.getText().toString());
        organization.setRegDate(createDateView.getText().toString());
        organization.setRegOffice(registerOfficeInput.getText().toString());
        organization.setRegCapital(registerMoneyInput.getText().toString());
        organization.setLegalName(firmUserNameInput.getText().toString());
        organization.setCurrency(currencyInput.getText().toString());
        organization.setTypeSizeName(fontNameInput.getText().toString());
        organization.setFundAmount(moneyCountInput.getText().toString());
        organization.setFirmName(firmNameInput.getText().toString());
        organization.setMakeForm(formView.getText().toString());
        organization.setLongitude(longitude);
        organization.setDimensionality(latitude);
        organization.setCoorSys("2");
        // A business state that was never picked has empty text, which maps to an empty code.
        organization.setBusiState(getBusiStateCode(businessStateView.getText().toString()));
        return organization;
    }

    /**
     * Linear search that returns the 1-based position as a string, so "停业" gives "2"; a null or
     * unknown text matches nothing and gives "".
     */
    public String getBusiStateCode(String busiState) {
        String temp = "";
        for (int i = 0; i < BUSINESS_STATES.length; i++) {
            if (TextUtils.equals(busiState, BUSINESS_STATES[i])) {
                temp += (i + 1);
                break;
            }
        }
        return temp;
    }

    @Override
    protected void initView() {
        getCenterTextView().setText("工商信息");
        getCenterTextView().setTextColor(Color.WHITE);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picker must exist before setPickerData feeds it data, so it is created here during
        // initView.
        tabPicker = new TabPickerView(context);
        tabPicker.setMustChoiceLast(true);
        tabPicker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String string) {
                // Reads the ids at completion time, so they reflect the data last given through
                // setPickerData.
                List<String> ids = tabPicker.getIds();
                Log.d("devlog", "onComplete loc is" + string);

                // Each id entry is matched as "name,id" text: for a chosen label "Grid A", an
                // entry "Grid A,123" sets gridId to "123". The match uses startsWith, so only the
                // entry whose text begins with the label plus a comma wins. If none matches,
                // gridId is cleared.
                gridId = null;
                for (String id : ids) {
                    if (id.startsWith(string + ",")) {
                        gridId = id.split(",")[1];
                        Log.d("devlog", "gridId is " + gridId);
                        break;
                    }
                }
            }
        });

        codeLabel = (TextView) findViewById(R.id.tv_code);
        codeInput = (EditText) findViewById(R.id.et_code);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        firmNameLabel = (TextView) findViewById(R.id.tv_firm_name);
        firmNameInput = (EditText) findViewById(R.id.et_firm_name);
        firmTypeLabel = (TextView) findViewById(R.id.tv_firm_type);
        firmTypeView = (TextView) findViewById(R.id.et_firm_type);
        firmAddressLabel = (TextView) findViewById(R.id.tv_firm_address);
        firmAddressView = (TextView) findViewById(R.id.et_firm_address);
        gridLabel = (TextView) findViewById(R.id.tv_wangge);
        gridView = (TextView) findViewById(R.id.et_wangge);
        firmUserNameLabel = (TextView) findViewById(R.id.tv_firm_username);
        firmUserNameInput = (EditText) findViewById(R.id.et_firm_username);
        registerMoneyLabel = (TextView) findViewById(R.id.tv_register_money);
        registerMoneyInput = (EditText) findViewById(R.id.et_register_money);
        registerOfficeLabel = (TextView) findViewById(R.id.tv_register_office);
        registerOfficeInput = (EditText) findViewById(R.id.et_register_office);
        createDateLabel = (TextView) findViewById(R.id.tv_create_date);
        createDateView = (TextView) findViewById(R.id.et_create_date);
        tradeTypeLabel = (TextView) findViewById(R.id.tv_trade_type);
        tradeTypeInput = (EditText) findViewById(R.id.et_trade_type);
        approveDateLabel = (TextView) findViewById(R.id.tv_approve_date);
        approveDateView = (TextView) findViewById(R.id.et_approve_date);
        businessStartDateLabel = (TextView) findViewById(R.id.tv_business_start_date);
        businessStartDateView = (TextView) findViewById(R.id.et_business_start_date);
        businessEndDateLabel = (TextView) findViewById(R.id.tv_business_end_date);
        businessEndDateView = (TextView) findViewById(R.id.et_business_end_date);
        businessScopeLabel = (TextView) findViewById(R.id.tv_business_rang);
        businessScopeInput = (EditText) findViewById(R.id.et_business_rang);
        businessLicenseLabel = (TextView) findViewById(R.id.tv_business_license);
        businessLicenseInput = (EditText) findViewById(R.id.et_business_license);
        fontNameLabel = (TextView) findViewById(R.id.tv_font_name);
        fontNameInput = (EditText) findViewById(R.id.et_font_name);
        businessUserNameLabel = (TextView) findViewById(R.id.tv_business_user_name);
        businessUserNameInput = (EditText) findViewById(R.id.et_business_user_name);
        moneyCountLabel = (TextView) findViewById(R.id.tv_money_count);
        moneyCountInput = (EditText) findViewById(R.id.et_money_count);
        businessPlaceLabel = (TextView) findViewById(R.id.tv_business_place);
        businessPlaceInput = (EditText) findViewById(R.id.et_business_place);
        formLabel = (TextView) findViewById(R.id.tv_form);
        formView = (TextView) findViewById(R.id.et_form);
        currencyLabel = (TextView) findViewById(R.id.tv_currency);
        currencyInput = (EditText) findViewById(R.id.et_currency);
        businessStateLabel = (TextView) findViewById(R.id.tv_business_state);
        businessStateView = (TextView) findViewById(R.id.et_business_state);

        mapButton = (ImageView) findViewById(R.id.iv_map);

        // All of these views route through this activity's onClick, which dispatches on the view
        // id.
        firmTypeView.setOnClickListener(this);
        gridView.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        firmAddressView.setOnClickListener(this);
        approveDateView.setOnClickListener(this);
        createDateView.setOnClickListener(this);
        businessEndDateView.setOnClickListener(this);
        businessStartDateView.setOnClickListener(this);
        businessStateView.setOnClickListener(this);
        formView.setOnClickListener(this);

        // The check button has no field; its listener is attached by id only.
        findViewById(R.id.btn_check).setOnClickListener(this);

        // Presets the firm type to index 2 with tag "3", so buildOrganization has a type code by
        // default. Disabling the view stops taps from reaching onClick while it stays disabled.
        firmTypeView.setText("");
        firmTypeView.setText(FIRM_TYPES[2]);
        firmTypeView.setTag("3");
        firmTypeView.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the scan started from iv_scan; a key absent from the scanned text
        // gives "", which clears the matching input.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Stored in a field because parseScanField reads it instead of taking it as an
            // argument.
            scanResult = bundle.getString("result");

            String code = parseScanField("统一社会信用代码");
            String regNo = parseScanField("企业注册号");
            String businessName = parseScanField("企业名称");
            String regTime = parseScanField("登记时间");
            String businessScope = parseScanField("经营范围");
            String regOffice = parseScanField("登记机关");
            codeInput.setText(code);
            firmNameInput.setText(businessName);
            createDateView.setText(regTime);
            businessScopeInput.setText(businessScope);
            businessLicenseInput.setText(regNo);
            registerOfficeInput.setText(regOffice);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            gridView.setText(data.getStringExtra("gridAddress"));
            firmAddressView.setText(data.getStringExtra("address"));
            longitude = data.getStringExtra("lon");
            latitude = data.getStringExtra("lat");
            gridId = data.getStringExtra("gridId");
            Log.d("devlog", "longitude " + longitude + " latitude" + latitude);
        }

    }

    /**
     * First write wins: once mapAddress holds a non-empty address, later fixes are ignored. A call
     * with an empty address leaves mapAddress empty, so the next call overwrites all three values
     * again.
     */
    public void saveLocation(String latitude, String longitude, String address) {
        if (TextUtils.isEmpty(mapAddress)) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.mapAddress = address;
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("devlog", "onclick");
        if (v.getId() == R.id.iv_scan) {
            Intent intent = new Intent();
            intent.setClass(this, CaptureActivity.class);
            // Request code 0 matches the scan branch of onActivityResult.
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.et_approve_date) {
            showDatePicker((TextView) v);
        } else if (v.getId() == R.id.et_create_date) {
            showDatePicker((TextView) v);
        } else if (v.getId() == R.id.et_business_end_date) {
            showDatePicker((TextView) v);
        } else if (v.getId() == R.id.et_business_start_date) {
            showDatePicker((TextView) v);
        } else if (v.getId() == R.id.iv_map) {
            // latitude stays empty until saveLocation or a map result sets it, so the map cannot
            // open before a fix arrives.
            if (TextUtils.isEmpty(latitude)) {
                Toast.makeText(this, "正在定位，请稍等", Toast.LENGTH_SHORT).show();
            } else {
                // Request code 1 matches the map branch of onActivityResult.
                MapActivity.startForResultWithBelongGrid(this, 1, longitude, latitude, mapAddress, true);
            }
        } else if (v.getId() == R.id.btn_check) {
            // Length must be 15 to 18 characters inclusive, so an 18-character code passes and a
            // 14-character one is refused; the name is sent even when empty.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtil2.showToast(AddOrganizationActivity.this, "请填写社会组织统一代码");
            } else if (codeInput.getText().toString().length() > 18 ||
                    codeInput.getText().toString().length() < 15) {
                ToastUtil2.showToast(AddOrganizationActivity.this, "社会组织统一代码长度限制为15-18位");
            } else {
                AddOrganizationPresenter presenter = (AddOrganizationPresenter)
                        ActivityLifecycleDispatcher.findActivityCallback(AddOrganizationActivity.this);
                presenter.checkOrganization(codeInput.getText().toString(), firmNameInput.getText().toString());
            }
        } else if (v.getId() == R.id.et_business_state) {
            showBusiStatePicker();
        } else if (v.getId() == R.id.et_form) {
            showFormPicker();
        } else if (v.getId() == R.id.et_wangge) {
            // The grid chosen here reaches gridId through the completion callback set in initView.
            tabPicker.listener(gridView).show();
        } else if (v.getId() == R.id.et_firm_type) {
            AddOrganizationPresenter presenter = (AddOrganizationPresenter)
                    ActivityLifecycleDispatcher.findActivityCallback(AddOrganizationActivity.this);
            // This only asks the presenter to load firm types; showFirmTypePicker is the method
            // that shows such a list.
            presenter.loadFirmTypes();
        }
    }

    private TabPickerView tabPicker;
    /**
     * Holds the tree last given to setPickerData.
     */
    List<PickerTree> pickerTrees;

    /**
     * The chosen day is written as zero-padded yyyy-MM-dd to both the text and the tag;
     * buildOrganization reads the text.
     */
    public void showDatePicker(final TextView textView) {
        TimePickerView pvTime = new TimePickerView.Builder(AddOrganizationActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(sf.format(date));
                textView.setTag(sf.format(date));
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
        // The picker opens at the current date.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    private CheckOrganization checkResult;
    /**
     * False until a check reports the code as free, and set back to false when a later check finds
     * a match.
     */
    private boolean checked;

    /**
     * A non-null result with a non-empty id means the organization already exists, so checked is
     * cleared. A null result or an empty id means it can be added: codeInput is locked so the
     * checked code can no longer change before save.
     */
    public void handleCheckResult(CheckOrganization checkOrganization) {
        if (checkOrganization != null && !TextUtils.isEmpty(checkOrganization.getId())) {
            checked = false;
            ToastUtil2.showToast(AddOrganizationActivity.this, "该组织已存在,请修改统一社会信用代码后重新验证");
        } else {
            checked = true;

            ToastUtil2.showToast(AddOrganizationActivity.this, "该组织可以新增");
            firmTypeView.setTextColor(getResources().getColor(R.color.text_999));
            codeInput.setEnabled(false);
            codeInput.setTextColor(getResources().getColor(R.color.text_999));
        }
    }

    /**
     * Raw text from the last scan, read by parseScanField.
     */
    private String scanResult;

    // 从扫码结果中取出 "key:" 或 "key：" 之后、下一个分隔符之前的内容
    public String parseScanField(String key) {
        // Tries the ASCII colon first and then the full-width one. The value ends at the first
        // ';', '；', ',', '，' or space character, and otherwise runs to the end of the text. For
        // example "企业名称:Acme Ltd;" yields "Acme". A missing key, empty scan or any exception gives
        // "".
        try {
            if (TextUtils.isEmpty(scanResult)) {
                return "";
            }

            int i = scanResult.indexOf(key + ":");
            if (i >= 0) {
                for (int j = i + (key + ":").length(); j < scanResult.length(); j++) {
                    char charr = scanResult.charAt(j);
                    if (charr == ';' || Character.isSpaceChar(charr) ||
                            charr == '；' || charr == ',' || charr == '，') {
                        return scanResult.substring(i + (key + ":").length(), j);
                    }

                }

                return scanResult.substring(i + (key + ":").length(), scanResult.length());
            }

            // Both colons are one character long, so the offset computed with the ASCII colon also
            // lands just after the full-width one.
            i = scanResult.indexOf(key + "：");
            if (i >= 0) {
                for (int j = i + (key + ":").length(); j < scanResult.length(); j++) {
                    char charr = scanResult.charAt(j);
                    if (charr == ';' || Character.isSpaceChar(charr) ||
                            charr == '；' || charr == ',' || charr == '，') {
                        return scanResult.substring(i + (key + ":").length(), j);
                    }

                }

                return scanResult.substring(i + (key + ":").length(), scanResult.length());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the name, the given id and pType "1" to the caller with RESULT_OK and closes this
     * screen.
     */
    public void returnResult(String id) {
        Intent intent = new Intent();
        intent.putExtra("name", firmNameInput.getText().toString());
        intent.putExtra("id", id);
        intent.putExtra("pType", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stores only the display text; getBusiStateCode turns it into a code at build time.
     */
    public void showBusiStatePicker() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(AddOrganizationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                businessStateView.setText(BUSINESS_STATES[options1]);
            }
        });
        builder.setTitleText("营业状态");
        OptionsPickerView pvOptions = new OptionsPickerView(builder);
        pvOptions.setPicker(Arrays.asList(BUSINESS_STATES));
        pvOptions.show();
    }

    /**
     * A null list shows nothing and an empty list shows an empty picker. names runs parallel to
     * placeBeans, so the selected index picks the matching bean, whose value becomes the tag that
     * buildOrganization sends as the firm type.
     */
    public void showFirmTypePicker(final List<EditPlaceSummary.PlaceBean> placeBeans) {

        if (placeBeans != null) {
            final List<String> names = new ArrayList<>();
            if (!placeBeans.isEmpty()) {
                for (EditPlaceSummary.PlaceBean bean : placeBeans) {
                    names.add(bean.getText());
                }
            }

            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(AddOrganizationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3,View v) {
                    firmTypeView.setText(names.get(options1));
                    firmTypeView.setTag(placeBeans.get(options1).getValue());
                }
            });
            builder.setTitleText("企业类型");
            OptionsPickerView pvOptions = new OptionsPickerView(builder);
            pvOptions.setPicker(names);
            pvOptions.show();
        }
    }

    /**
     * Single-level picker; the chosen index reads straight from HOME_FORM_TYPES.
     */
    public void showFormPicker() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(AddOrganizationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                formView.setText(HOME_FORM_TYPES[options1]);
            }
        });
        builder.setTitleText("组成形式");
        OptionsPickerView pvOptions = new OptionsPickerView(builder);
        pvOptions.setPicker(Arrays.asList(HOME_FORM_TYPES));
        pvOptions.show();
    }

    /**
     * Must come after initView, because tabPicker is created there and receives the data directly.
     */
    public void setPickerData(List<PickerTree> pickerTrees) {
        this.pickerTrees = pickerTrees;
        tabPicker.data(pickerTrees);
    }
}
