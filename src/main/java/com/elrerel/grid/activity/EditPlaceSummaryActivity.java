/*
 * Presents a form for adding or editing a place, checks it, and hands a PlaceSummaryParam to
 * EditPlaceSummaryActivityPresenter to create or update the place. When the intent extra "type"
 * equals "edit", an existing PlaceBean is read and fillForm copies its fields into the views;
 * otherwise the form starts empty. Text views show display names, while their tags hold the codes
 * sent on save. The presenter's results are shown through showOptionPopup, showPlacePopup,
 * setPickerData and the small setters. One shared popupWindow field holds the selection popup, and
 * onActivityResult takes in scanner text and map picks.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.PlaceSummaryParam;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.presenter.activity.EditPlaceSummaryActivityPresenter;
import com.elrerel.grid.util.IdCardUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zbar.lib.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class EditPlaceSummaryActivity extends BaseActivity {

    private TextView stateView, typeView, attributeView, gridView, detailView, equipmentView, addressView;

    private ImageView scanButton;

    private EditText nameEdit, chargePersonEdit, phoneEdit, cardEdit, competentUnitEdit;

    /**
     * Raw text returned by the scanner for getResultValue to search; it stays "" until a scan
     * returns RESULT_OK.
     */
    private String result = "";

    /**
     * Set only by a map pick (request 333); when these are empty, save either falls back to the
     * presenter's coordinates or sends none, depending on mode.
     */
    private String latitude, longitude, address;

    /**
     * Code values, not display names, of the chosen tags; a confirmed multi-select popup replaces
     * the whole list, and it is sent as-is on save.
     */
    private List<String> keyAttributes = new ArrayList<>();

    private List<String> equipments = new ArrayList<>();

    /**
     * Grid id sent on save; set by setGrid, by a map pick, or at save time from the picker ids,
     * and it keeps its last value when none of these apply.
     */
    private String departmentId = "";

    /**
     * Domain key of the chosen place type, set by showPlacePopup; the detail view will not open
     * while it is empty and queries domains with it once set.
     */
    public String subType = "";

    /**
     * Non-null only in edit mode; its id is copied onto the save param.
     */
    public PlaceDetail.PlaceBean place;

    /**
     * Shared by showOptionPopup and showPlacePopup, so calling either while a popup is showing
     * closes that popup instead of opening another.
     */
    private PopupWindow popupWindow;

    /**
     * Root content view, used as the anchor that centres every popup on screen.
     */
    private ViewGroup contentView;

    private TabPickerView gridPicker;

    /**
     * initHead must run before fillForm because it reads the place from the intent, and initView
     * must run before it because fillForm writes into the views looked up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_place_summary);
        initHead();
        initView();
        fillForm();
    }

    @Override
    protected void initHead() {
        // The title set here is compared again in the save handler to choose between create and
        // update, so these strings and that comparison must stay in step.
        if (TextUtils.equals(getIntent().getStringExtra("type"), "edit")) {
            place = (PlaceDetail.PlaceBean) getIntent().getSerializableExtra("place");
            getCenterTextView().setText("编辑场所");
        } else {
            getCenterTextView().setText("新增场所");
        }
        getCenterTextView().setTextColor(Color.WHITE);
        Button rightButton = getRightButton1();
        rightButton.setText("保存");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        // Checks run in order and only the first failure is shown as a toast; phone and ID number
        // are optional, but each must be well-formed when filled in.
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(stateView.getText())) {
                    ToastUtil2.showToast(context, "当前状态不能为空");
                } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil2.showToast(context, "场所名称不能为空");
                } else if (TextUtils.isEmpty(typeView.getText().toString())) {
                    ToastUtil2.showToast(context, "场所类型不能为空");
                } else if (TextUtils.isEmpty(detailView.getText().toString())) {
                    ToastUtil2.showToast(context, "分类细项不能为空");
                } else if (TextUtils.isEmpty(chargePersonEdit.getText().toString())) {
                    ToastUtil2.showToast(context, "负责人姓名不能为空");
                } else if (TextUtils.isEmpty(addressView.getText().toString())) {
                    ToastUtil2.showToast(context, "场所住址不能为空");
                } else if (TextUtils.isEmpty(gridView.getText())) {
                    ToastUtil2.showToast(context, "所属网格不能为空");
                } else if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastUtil2.showToast(context, "手机号格式不对");
                } else if (!TextUtils.isEmpty(cardEdit.getText().toString()) && !IdCardUtils.isIdCard(cardEdit.getText().toString())) {
                    ToastUtil2.showToast(context, "身份证格式不对");
                } else {
                    PlaceSummaryParam param = new PlaceSummaryParam();
                    param.setPlaceName(nameEdit.getText().toString());
                    param.setPlaceAddr(addressView.getText().toString());
                    param.setPlaceChargeperson(chargePersonEdit.getText().toString());
                    // Picker ids are "name,id" strings, and the entry whose prefix is the grid
                    // text plus a comma supplies the id: grid "A" with entry "A,42" gives "42".
                    // The last match wins, and with no match departmentId keeps its earlier value.
                    List<String> ids = gridPicker.getIds();
                    if (!TextUtils.isEmpty(gridView.getText().toString())) {
                        for (String string : ids) {
                            if (string.startsWith(gridView.getText().toString() + ",")) {
                                departmentId = string.split(",")[1];
                            }
                        }
                    }
                    param.setDepartmentId(departmentId);
                    param.setPlaceCompetentUnits(competentUnitEdit.getText().toString());
                    param.setPlaceIcard(cardEdit.getText().toString());
                    param.setPlaceKeyAttribute(keyAttributes);
                    param.setEquipment(equipments);
                    // Tags hold the codes set by the popups or by fillForm; a missing tag is sent
                    // as an empty string.
                    Object type = typeView.getTag();
                    param.setPlaceTypeMax(type != null ? (String) type : "");
                    Object subType = detailView.getTag();
                    param.setPlaceType(subType != null ? (String) subType : "");
                    param.setPlacePhone(phoneEdit.getText().toString());
                    Object status = stateView.getTag();
                    param.setStatus(status != null ? (String) status : "");
                    // Only edit mode sets place, so only an update carries an id.
                    if (place != null) {
                        param.setId(place.getId());
                    }
                    // Creating always sends coordinates, taking the map pick first and otherwise
                    // the presenter's latitude and longitude; updating sends them only after a map
                    // pick.
                    if (TextUtils.equals(getCenterTextView().getText().toString(), "新增场所")) {
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            param.setY(latitude);
                            param.setX(longitude);
                        } else {
                            param.setY(getPresenter3().latitude);
                            param.setX(getPresenter3().longitude);
                        }
                        // createPlace and updatePlace take no arguments, so the param is set on
                        // the presenter before either is called.
                        getPresenter3().setPlaceSummaryParam(param);
                        getPresenter3().createPlace();
                    } else {
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            param.setY(latitude);
                            param.setX(longitude);
                        }
                        getPresenter3().setPlaceSummaryParam(param);
                        getPresenter3().updatePlace();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        contentView = (ViewGroup) findViewById(android.R.id.content);
        // The picker is created empty here and gets its tree later through setPickerData.
        gridPicker = new TabPickerView(context);
        stateView = (TextView) findViewById(R.id.tv_state);
        typeView = (TextView) findViewById(R.id.tv_type);
        attributeView = (TextView) findViewById(R.id.tv_attribute);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        nameEdit = (EditText) findViewById(R.id.et_name);
        chargePersonEdit = (EditText) findViewById(R.id.et_people_name);
        phoneEdit = (EditText) findViewById(R.id.et_people_phone);
        competentUnitEdit = (EditText) findViewById(R.id.et_unit_name);
        addressView = (TextView) findViewById(R.id.tv_place);
        cardEdit = (EditText) findViewById(R.id.et_people_card);
        gridView = (TextView) findViewById(R.id.tv_grid);
        detailView = (TextView) findViewById(R.id.tv_detail);
        equipmentView = (TextView) findViewById(R.id.tv_dev);
        // The status, tag and equipment clicks each pass a fixed domain key to queryDomains, while
        // the type click loads the place type list instead.
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter3().queryDomains("placestatus");
            }
        });
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter3().loadPlaceDomains();
            }
        });
        attributeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter3().queryDomains("placeKeyAttribute");
            }
        });
        // Request code 0 is the one onActivityResult reads as a scan result.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save later maps the grid text shown in gridView back to an id through
                // gridPicker.getIds().
                gridPicker.listener(gridView).show();
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subType is set only when a type is chosen in showPlacePopup, so the detail list
                // cannot open before a type is picked.
                if (TextUtils.isEmpty(subType)) {
                    ToastUtil2.showToast(context, "请先选择场所类型");
                } else {
                    getPresenter3().queryDomains(subType);
                }
            }
        });
        addressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address is read as location still pending; request code 333 is the one
                // onActivityResult reads as a map pick.
                if (TextUtils.isEmpty(addressView.getText().toString())) {
                    ToastUtil2.showToast(context, "等待定位完成");
                } else {
                    MapActivity.startForResult(EditPlaceSummaryActivity.this, 333, getPresenter3().longitude,
                            getPresenter3().latitude, addressView.getText().toString());
                }
            }
        });
        equipmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter3().queryDomains("equipment");
            }
        });
    }

    /**
     * Copies an existing place into the form and does nothing in add mode, where place is null;
     * each field is written only when its value is non-empty, so blank fields keep their layout
     * defaults.
     */
    private void fillForm() {
        if (place != null) {
            if (!TextUtils.isEmpty(place.getDepartmentId())) {
                // setGrid also stores the id, so an edit saved without touching the grid still
                // sends it unless the save-time lookup finds a matching picker entry.
                setGrid(place.getAreaName(), place.getDepartmentId());
            }
            if (!TextUtils.isEmpty(place.getPlaceChargeperson())) {
                setChargePerson(place.getPlaceChargeperson());
            }
            if (!TextUtils.isEmpty(place.getPlaceAddr())) {
                setAddress(place.getPlaceAddr());
            }
            if (!TextUtils.isEmpty(place.getPlaceIcard())) {
                setCardNumber(place.getPlaceIcard());
            }
            if (!TextUtils.isEmpty(place.getPlaceName())) {
                nameEdit.setText(place.getPlaceName());
            }
            // Once a stored type is shown, the type view is made unclickable, so an edited place
            // keeps its type.
            if (!TextUtils.isEmpty(place.getPlaceTypeMaxName())) {
                typeView.setText(place.getPlaceTypeMaxName());
                typeView.setTag(place.getPlaceTypeMax());
                typeView.setClickable(false);
                typeView.setFocusable(false);
            }
            if (!TextUtils.isEmpty(place.getPlaceTypeName())) {
                detailView.setText(place.getPlaceTypeName());
                detailView.setTag(place.getPlaceType());
            }
            if (!TextUtils.isEmpty(place.getPlaceKeyAttributeName())) {
                attributeView.setText(place.getPlaceKeyAttributeName());
                // The view shows the joined names as one string, while the list keeps the codes
                // that save sends.
                keyAttributes.addAll(place.getPlaceKeyAttribute());
            }
            if (!TextUtils.isEmpty(place.getEquipmentName())) {
                equipmentView.setText(place.getEquipmentName());
                equipments.addAll(place.getEquipment());
            }
            if (!TextUtils.isEmpty(place.getPlacePhone())) {
                phoneEdit.setText(place.getPlacePhone());
            }
            if (!TextUtils.isEmpty(place.getPlaceCompetentUnits())) {
                competentUnitEdit.setText(place.getPlaceCompetentUnits());
            }
            // Status is restored only if the presenter already holds its status list; the stored
            // code is matched against each entry's value to find the text to show.
            if (getPresenter3().placeStatusList != null) {
                for (EditPlaceSummary.PlaceBean placeBean : getPresenter3().placeStatusList) {
                    if (TextUtils.equals(place.getStatus(), placeBean.getValue())) {
                        setStatus(placeBean.getValue(), placeBean.getText());
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        getPresenter3();
    }

    /**
     * Looks up the lifecycle callback for this activity and registers the presenter class by name
     * the first time none is found; it returns null if the callback found is of another type.
     */
    private EditPlaceSummaryActivityPresenter getPresenter3() {
        ActivityCallbacksBase callback = ActivityLifecycleDispatcher.findActivityCallback(this);
        if (callback == null) {
            ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.EditPlaceSummaryActivityPresenter");
            callback = ActivityLifecycleDispatcher.findActivityCallback(this);
        }
        return callback instanceof EditPlaceSummaryActivityPresenter ? (EditPlaceSummaryActivityPresenter) callback : null;
    }

    /**
     * Works as a toggle: a call while a popup is showing only closes it. Otherwise the title picks
     * the list and its behaviour. The status and detail titles give single-pick lists that write
     * text and code into their views. The tag and equipment titles give checkbox lists confirmed
     * with the sure button. Any other title leaves the list without an adapter.
     */
    public void showOptionPopup(final String title, final EditPlaceSummary summary) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // Width is three quarters of the screen width and height equals the full width: a
            // width of 1080 gives 1080 - 270 = 810 by 1080.
            popupWindow = new PopupWindow(view, width - width / 4, width);
            // The window is dimmed while the popup shows and brought back to full alpha by the
            // dismiss listener set below.
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            ImageButton cancelButton = (ImageButton) view.findViewById(R.id.event_close);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            // Choices made in this popup only; they start empty on every call, so no box starts
            // checked, and confirming replaces the stored list with exactly these choices.
            final List<String> names = new ArrayList<>();
            final List<String> values = new ArrayList<>();
            TextView sureView = (TextView) view.findViewById(R.id.sure);
            if (TextUtils.equals(title, "场所标签") || TextUtils.equals(title, "特种设备")) {
                sureView.setVisibility(View.VISIBLE);
                sureView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(title, "场所标签")) {
                            keyAttributes.clear();
                            keyAttributes.addAll(values);
                            // Names are joined with commas and the trailing comma is removed, so A
                            // and B give "A,B"; with nothing checked the view is set to an empty
                            // string.
                            StringBuilder builder = new StringBuilder();
                            for (String name : names) {
                                builder.append(name).append(",");
                            }
                            String value = builder.toString();
                            if (value.endsWith(",")) {
                                value = value.substring(0, value.length() - 1);
                            }
                            attributeView.setText(value);
                        } else if (TextUtils.equals(title, "特种设备")) {
                            equipments.clear();
                            equipments.addAll(values);
                            StringBuilder builder = new StringBuilder();
                            for (String name : names) {
                                builder.append(name).append(",");
                            }
                            String value = builder.toString();
                            if (value.endsWith(",")) {
                                value = value.substring(0, value.length() - 1);
                            }
                            equipmentView.setText(value);
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            } else {
                sureView.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.title)).setText(title);
            ListView listView = (ListView) view.findViewById(R.id.grid_listView);
            if (TextUtils.equals("当前状态", title)) {
                listView.setAdapter(new CommonAdapter<EditPlaceSummary.PlaceBean>(context, summary.getPlacestatus(), R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder holder, EditPlaceSummary.PlaceBean item, int position) {
                        TextView tv = (TextView) holder.findView(R.id.text);
                        tv.setText(item.getText());
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The text and code are written only for an entry with non-empty text; the
                        // popup closes either way.
                        if (summary.getPlacestatus() != null && summary.getPlacestatus().get(position) != null) {
                            if (!TextUtils.isEmpty(summary.getPlacestatus().get(position).getText())) {
                                stateView.setText(summary.getPlacestatus().get(position).getText());
                                stateView.setTag(summary.getPlacestatus().get(position).getValue());
                            }
                        }
                        // The field still holds the dismissed window here, and the next call
                        // builds a new popup because isShowing is then false.
                        popupWindow.dismiss();
                    }
                });
            } else if (TextUtils.equals("分类细则", title)) {
                listView.setAdapter(new CommonAdapter<EditPlaceSummary.PlaceBean>(context, summary.getSubType(), R.layout.text_view) {
                    @Override
                    public void convert(ViewHolder holder, EditPlaceSummary.PlaceBean item, int position) {
                        TextView tv = (TextView) holder.findView(R.id.text);
                        tv.setText(item.getText());
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (summary.getSubType() != null && summary.getSubType().get(position) != null) {
                            if (!TextUtils.isEmpty(summary.getSubType().get(position).getText())) {
                                detailView.setText(summary.getSubType().get(position).getText());
                                detailView.setTag(summary.getSubType().get(position).getValue());
                            }
                        }
                        popupWindow.dismiss();
                    }
                });
            } else if (TextUtils.equals("场所标签", title)) {
                listView.setAdapter(new CommonAdapter<EditPlaceSummary.PlaceBean>(context, summary.getPlaceKeyAttribute(), R.layout.multichoice_text_view) {
                    @Override
                    public void convert(ViewHolder holder, final EditPlaceSummary.PlaceBean item, int position) {
                        TextView tv = (TextView) holder.findView(R.id.text);
                        CheckBox cb = (CheckBox) holder.findView(R.id.cb);
                        // Because this listener is attached before the setChecked call below,
                        // restoring the box state also runs it; the contains check keeps an
                        // already chosen item from being added twice.
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (!values.contains(item.getValue())) {
                                        names.add(item.getText());
                                        values.add(item.getValue());
                                    }
                                } else {
                                    names.remove(item.getText());
                                    values.remove(item.getValue());
                                }
                            }
                        });
                        // List rows are reused, so each bind sets the box state again from names
                        // instead of trusting the reused view.
                        if (names.contains(item.getText())) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                        tv.setText(item.getText());
                    }
                });
            } else if (TextUtils.equals("特种设备", title)) {
                listView.setAdapter(new CommonAdapter<EditPlaceSummary.PlaceBean>(context, summary.getEquipment(), R.layout.multichoice_text_view) {
                    @Override
                    public void convert(ViewHolder holder, final EditPlaceSummary.PlaceBean item, int position) {
                        TextView tv = (TextView) holder.findView(R.id.text);
                        CheckBox cb = (CheckBox) holder.findView(R.id.cb);
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (!values.contains(item.getValue())) {
                                        names.add(item.getText());
                                        values.add(item.getValue());
                                    }
                                } else {
                                    names.remove(item.getText());
                                    values.remove(item.getValue());
                                }
                            }
                        });
                        // Same binding as the tag list, applied to the equipment entries.
                        if (names.contains(item.getText())) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                        tv.setText(item.getText());
                    }
                });
            }
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Uses the same toggle, size and dimming as showOptionPopup but lists place types; picking one
     * sets the type text and code and stores its subType key for the detail list.
     */
    public void showPlacePopup(final String title, final List<EditPlaceSummary.Place> places) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            popupWindow = new PopupWindow(view, width - width / 4, width);
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            ImageButton cancelButton = (ImageButton) view.findViewById(R.id.event_close);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            ((TextView) view.findViewById(R.id.title)).setText(title);
            ListView listView = (ListView) view.findViewById(R.id.grid_listView);
            listView.setAdapter(new CommonAdapter<EditPlaceSummary.Place>(context, places, R.layout.text_view) {
                @Override
                public void convert(ViewHolder holder, EditPlaceSummary.Place item, int position) {
                    TextView tv = (TextView) holder.findView(R.id.text);
                    tv.setText(item.getText());
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (places != null && !places.isEmpty()) {
                        EditPlaceSummary.Place summary = places.get(position);
                        // Choosing a different type clears the detail text and code, because the
                        // detail list depends on subType; choosing the same type keeps them.
                        if (!TextUtils.equals(typeView.getText().toString(), summary.getText())) {
                            detailView.setText("");
                            detailView.setTag("");
                        }
                        typeView.setText(summary.getText());
                        typeView.setTag(summary.getValue());
                        subType = summary.getSubType();
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
                }
            });
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Request 0 brings scanner text in the "result" extra and request 333 brings a map pick; any
     * other code, or a result other than RESULT_OK, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            result = bundle.getString("result");
            getResultValue("统一社会信用代码");
            getResultValue("企业注册号");
            // The company name fills the name field and is passed to the presenter to check
            // whether the place exists; if the field is absent, the name is an empty string.
            String companyName = getResultValue("企业名称");
            getResultValue("登记时间");
            getResultValue("经营范围");
            getResultValue("登记机关");
            nameEdit.setText(companyName);
            getPresenter3().checkPlaceExist(companyName);
        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            // A map pick overwrites the address, coordinates, grid text and grid id together; save
            // may still replace the id if the grid text matches a picker entry.
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("lat");
            longitude = data.getStringExtra("lon");
            String grid = data.getStringExtra("gridAddress");
            String departmentId = data.getStringExtra("gridId");
            addressView.setText(address);
            gridView.setText(grid);
            this.departmentId = departmentId;
        }
    }

    /**
     * Returns the text after "match:" (ASCII or full-width colon) in the scanned result,
     * up to the next separator or the end of the result.
     */
    public String getResultValue(String match) {
        // The ASCII-colon key is tried first and the full-width one only when the ASCII key is
        // absent; any exception is printed and "" is returned.
        try {
            if (!TextUtils.isEmpty(result)) {
                int indexOf = result.indexOf(match + ":");
                if (indexOf >= 0) {
                    // Scans from just after the key to the first semicolon, space or comma in
                    // either width. For example, result "name:ABC;code:123" with match "code"
                    // finds the key at 9, starts at 14, meets no separator and returns "123".
                    for (int i = indexOf + (match + ":").length(); i < result.length(); i++) {
                        char c = result.charAt(i);
                        if (c == ';' || Character.isSpaceChar(c) || c == '；' || c == ',' || c == '，') {
                            return result.substring(indexOf + (match + ":").length(), i);
                        }
                    }
                    return result.substring(indexOf + (match + ":").length(), result.length());
                }
                indexOf = result.indexOf(match + "：");
                if (indexOf >= 0) {
                    // The ASCII-colon length is reused here; both colons are one char, so the
                    // start offset comes out the same.
                    for (int i = indexOf + (match + ":").length(); i < result.length(); i++) {
                        char c = result.charAt(i);
                        if (c == ';' || Character.isSpaceChar(c) || c == '；' || c == ',' || c == '，') {
                            return result.substring(indexOf + (match + ":").length(), i);
                        }
                    }
                    return result.substring(indexOf + (match + ":").length(), result.length());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void setPickerData(List<PickerTree> trees) {
        gridPicker.data(trees);
    }

    /**
     * Sets the shown grid name and its id together so the two stay in step.
     */
    public void setGrid(String grid, String departmentId) {
        gridView.setText(grid);
        this.departmentId = departmentId;
    }

    public void setAddress(String address) {
        this.addressView.setText(address);
    }

    public void setChargePerson(String chargePerson) {
        this.chargePersonEdit.setText(chargePerson);
    }

    public void setCardNumber(String cardNumber) {
        this.cardEdit.setText(cardNumber);
    }

    /**
     * The text is shown to the user, and the code kept in the tag is what save sends.
     */
    public void setStatus(String status, String text) {
        stateView.setText(text);
        stateView.setTag(status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so its window is not left attached after the activity
        // is destroyed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
