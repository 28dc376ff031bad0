/*
 * Shows a place record that is being claimed, lets the user edit it, and sends it on as a flow-out
 * ("流出") or flow-in ("流入") through PlaceSummaryClaimActivityPresenter. The record id comes from
 * the "bean" extra and the level from the "claimLevel" extra, and fillPlaceDetail copies a loaded
 * record into the form. Type, sub-category and attribute are chosen in popups that put display
 * text in each TextView and the chosen value in its tag. The scan and map screens return through
 * onActivityResult. The operate menu validates the form, builds a PlaceSummaryClaim from texts and
 * tags, and stores it on the presenter. It then either asks for a target level before flowOut, or
 * loads a grid tree whose picker sets the grid id before flowIn.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.PlaceSummaryClaim;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.PlaceClaim;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.presenter.activity.PlaceSummaryClaimActivityPresenter;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.IdCardUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;
import com.zbar.lib.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceSummaryClaimActivity extends BaseActivity {

    /**
     * Built in initView and filled through setPickerData. submitClaim reads its ids to turn the
     * grid label into a grid id.
     */
    private TabPickerView picker;
    /**
     * Created anew on each showTabPicker call. Its completion handler is where the flow-in grid id
     * is chosen.
     */
    private TabPickerView secondPicker;
    private TextView stateText;
    private TextView typeText;
    private TextView attributeText;
    private EditText nameEdit;
    private EditText peopleNameEdit;
    private EditText peoplePhoneEdit;
    private EditText unitNameEdit;
    private TextView placeText;
    private TextView gridText;
    private EditText peopleCardEdit;
    private TextView detailText;
    private Button operateButton;
    private ImageView scanView;
    private PopupWindow popupWindow;
    private ListView listView;
    private ViewGroup rootView;
    /**
     * Grid id sent with a flow-in. It is set by fillPlaceDetail, the map result or a picker match
     * in submitClaim, and stays "" if none of these runs.
     */
    private String gridId = "";
    /**
     * Raw text from the last scan. parseScanField searches it, so it must be set before any parse
     * call.
     */
    private String scanResult = "";
    public PlaceDetail.PlaceBean placeDetail;
    /**
     * Level taken from the intent. It decides which operate menu items appear and which target
     * levels a flow-out dialog offers.
     */
    public String claimLevel;
    /**
     * Domain key of the chosen place type, set only by picking a type in showPlacePopup. While
     * empty, tapping the sub-category field only shows a toast.
     */
    public String subType = "";
    private PlaceClaim.RowsBean claimRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound by initHead and initView before the extras are read. That way any later
        // fill has widgets to write into.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_summary_claim);
        initHead();
        initView();
        claimRow = (PlaceClaim.RowsBean) getIntent().getSerializableExtra("bean");
        claimLevel = getIntent().getStringExtra("claimLevel");
        // Without a "bean" extra nothing is loaded and the form starts empty. placeDetail then
        // stays null and the claim is built without an id.
        if (claimRow != null) {
            getPresenter7().loadPlaceById(claimRow.getId());
        }
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("场所详情认领");
        // Reuses the base class's right header button as the anchor for the operate menu.
        // showOperateMenu drops its popup below this button.
        operateButton = getRightButton1();
        operateButton.setText("操作");
        operateButton.setTextColor(Color.WHITE);
        operateButton.setBackgroundColor(Color.TRANSPARENT);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateMenu();
            }
        });
    }

    @Override
    protected void initView() {
        // The content root is the parent the centred option popups are shown against.
        rootView = (ViewGroup) findViewById(android.R.id.content);
        picker = new TabPickerView(context);
        stateText = (TextView) findViewById(R.id.tv_state);
        typeText = (TextView) findViewById(R.id.tv_type);
        attributeText = (TextView) findViewById(R.id.tv_attribute);
        scanView = (ImageView) findViewById(R.id.iv_scan);
        nameEdit = (EditText) findViewById(R.id.et_name);
        peopleNameEdit = (EditText) findViewById(R.id.et_people_name);
        peoplePhoneEdit = (EditText) findViewById(R.id.et_people_phone);
        unitNameEdit = (EditText) findViewById(R.id.et_unit_name);
        placeText = (TextView) findViewById(R.id.tv_place);
        peopleCardEdit = (EditText) findViewById(R.id.et_people_card);
        gridText = (TextView) findViewById(R.id.tv_grid);
        detailText = (TextView) findViewById(R.id.tv_detail);
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil2.showToast(context, "当前状态不能修改");
            }
        });
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the presenter for place types. The list is expected back through
                // showPlacePopup, which also sets subType.
                getPresenter7().loadPlaceDomains();
            }
        });
        attributeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter7().loadDomain("placeKeyAttribute");
            }
        });
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 routes the scanner result to the scan branch of onActivityResult.
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        gridText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil2.showToast(context, "所属网格不能修改");
            }
        });
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sub-category options depend on the chosen type's domain key, so they cannot be
                // loaded until a type has been picked in the popup.
                if (TextUtils.isEmpty(subType)) {
                    ToastUtil2.showToast(context, "请先选择场所类型");
                } else {
                    getPresenter7().loadDomain(subType);
                }
            }
        });
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty address is treated as a location still pending. Otherwise the map opens
                // with request code 333 and the presenter's coordinates, and onActivityResult
                // handles the answer.
                if (TextUtils.isEmpty(placeText.getText().toString())) {
                    ToastUtil2.showToast(context, "等待定位完成");
                } else {
                    MapActivity.startForResult(PlaceSummaryClaimActivity.this, 333, getPresenter7().longitude, getPresenter7().latitude,
                            placeText.getText().toString());
                }
            }
        });
    }

    /**
     * Copies a loaded record into the form. Each field is written only when its source value is
     * non-empty, so blank record fields keep whatever the form already shows. Type, sub-category
     * and attribute get both text and a value tag, since submitClaim reads the tags. subType is
     * not set here.
     */
    public void fillPlaceDetail(PlaceDetail.PlaceBean bean) {
        placeDetail = bean;
        if (placeDetail != null) {
            if (!TextUtils.isEmpty(bean.getDepartmentId())) {
                setGridInfo(bean.getAreaName(), bean.getDepartmentId());
            }
            if (!TextUtils.isEmpty(bean.getPlaceChargeperson())) {
                setPeopleName(bean.getPlaceChargeperson());
            }
            if (!TextUtils.isEmpty(bean.getPlaceAddr())) {
                setPlaceAddress(bean.getPlaceAddr());
            }
            if (!TextUtils.isEmpty(bean.getPlaceIcard())) {
                setPeopleCard(bean.getPlaceIcard());
            }
            if (!TextUtils.isEmpty(bean.getPlaceName())) {
                nameEdit.setText(bean.getPlaceName());
            }
            if (!TextUtils.isEmpty(bean.getPlaceTypeMaxName())) {
                typeText.setText(bean.getPlaceTypeMaxName());
                typeText.setTag(bean.getPlaceTypeMax());
            }
            if (!TextUtils.isEmpty(bean.getPlaceTypeName())) {
                detailText.setText(bean.getPlaceTypeName());
                detailText.setTag(bean.getPlaceType());
            }
            if (!TextUtils.isEmpty(bean.getPlaceKeyAttributeName())) {
                attributeText.setText(bean.getPlaceKeyAttributeName());
                attributeText.setTag(bean.getPlaceKeyAttribute());
            }
            if (!TextUtils.isEmpty(bean.getPlacePhone())) {
                peoplePhoneEdit.setText(bean.getPlacePhone());
            }
            if (!TextUtils.isEmpty(bean.getPlaceCompetentUnits())) {
                unitNameEdit.setText(bean.getPlaceCompetentUnits());
            }
            // The status is shown only if the presenter already holds the status list and one
            // entry's value equals the record's status. If several match, the last one wins. If
            // the list is null, the status field is left untouched.
            if (getPresenter7().placeStatuses != null) {
                for (EditPlaceSummary.PlaceBean status : getPresenter7().placeStatuses) {
                    if (TextUtils.equals(bean.getStatus(), status.getValue())) {
                        setStatus(status.getValue(), status.getText());
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Called this early so the presenter is registered before onCreate and view setup first
        // ask for it.
        getPresenter7();
    }

    /**
     * Looks up the callback registered for this activity. On the first call it registers the
     * presenter by class name and looks it up again. Later calls return the same registered
     * instance, which is why the presenter's fields, such as the stored claim and coordinates,
     * survive between calls.
     */
    private PlaceSummaryClaimActivityPresenter getPresenter7() {

        ActivityCallbacksBase activityCallbacksBase = ActivityLifecycleDispatcher.findActivityCallback(this);
        if (activityCallbacksBase == null) {
            ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PlaceSummaryClaimActivityPresenter");
            activityCallbacksBase = ActivityLifecycleDispatcher.findActivityCallback(this);
        }
        return (PlaceSummaryClaimActivityPresenter) activityCallbacksBase;
    }

    /**
     * Shows one list popup for the status, sub-category or attribute options. The title picks both
     * the list taken from info and the field a tap writes into. Any other title leaves the list
     * without an adapter. Tapping an entry with empty text changes nothing but still closes the
     * popup.
     */
    public void showOptionPopup(String title, final EditPlaceSummary info) {
        // Only one popup is kept in the shared field. A showing one is closed before it is
        // replaced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The size comes from the screen width. On a 1080-pixel-wide screen the popup is 1080 -
        // 270 = 810 wide and 1080 tall.
        popupWindow = new PopupWindow(view, width - width / 4, width);
        // Dims the activity while the popup is open. The dismiss listener below restores full
        // opacity however the popup is closed.
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
        ((ImageButton) view.findViewById(R.id.event_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        TextView menuName = (TextView) view.findViewById(R.id.title);
        menuName.setText(title);
        listView = (ListView) view.findViewById(R.id.grid_listView);
        if (TextUtils.equals("当前状态", title)) {
            CommonAdapter<EditPlaceSummary.PlaceBean> adapter = new CommonAdapter<EditPlaceSummary.PlaceBean>(
                    context, info.getPlacestatus(), R.layout.text_view) {

                @Override
                public void convert(ViewHolder holder, EditPlaceSummary.PlaceBean data, int position) {
                    ((TextView) holder.getView(R.id.text)).setText(data.getText());
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (info.getPlacestatus() != null && info.getPlacestatus().get(i) != null && !TextUtils.isEmpty(info.getPlacestatus().get(i).getText())) {
                        stateText.setText(info.getPlacestatus().get(i).getText());
                        // A single value String is stored as the tag. For attributeText this is
                        // why submitClaim wraps a String tag in a list.
                        stateText.setTag(info.getPlacestatus().get(i).getValue());
                    }
                    popupWindow.dismiss();
                }
            });
        } else if (TextUtils.equals("分类细则", title)) {
            CommonAdapter<EditPlaceSummary.PlaceBean> adapter = new CommonAdapter<EditPlaceSummary.PlaceBean>(
                    context, info.getSubType(), R.layout.text_view) {

                @Override
                public void convert(ViewHolder holder, EditPlaceSummary.PlaceBean data, int position) {
                    ((TextView) holder.getView(R.id.text)).setText(data.getText());
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (info.getSubType() != null && info.getSubType().get(i) != null && !TextUtils.isEmpty(info.getSubType().get(i).getText())) {
                        detailText.setText(info.getSubType().get(i).getText());
                        detailText.setTag(info.getSubType().get(i).getValue());
                    }
                    popupWindow.dismiss();
                }
            });
        } else if (TextUtils.equals("场所标签", title)) {
            CommonAdapter<EditPlaceSummary.PlaceBean> adapter = new CommonAdapter<EditPlaceSummary.PlaceBean>(
                    context, info.getPlaceKeyAttribute(), R.layout.text_view) {

                @Override
                public void convert(ViewHolder holder, EditPlaceSummary.PlaceBean data, int position) {
                    ((TextView) holder.getView(R.id.text)).setText(data.getText());
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (info.getPlaceKeyAttribute() != null && info.getPlaceKeyAttribute().get(i) != null && !TextUtils.isEmpty(info.getPlaceKeyAttribute().get(i).getText())) {
                        attributeText.setText(info.getPlaceKeyAttribute().get(i).getText());
                        attributeText.setTag(info.getPlaceKeyAttribute().get(i).getValue());
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the place type list. Picking a type stores its text, value and sub-type domain key.
     */
    public void showPlacePopup(String title, final List<EditPlaceSummary.Place> info) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, width - width / 4, width);
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
        ((ImageButton) view.findViewById(R.id.event_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        TextView menuName = (TextView) view.findViewById(R.id.title);
        menuName.setText(title);
        listView = (ListView) view.findViewById(R.id.grid_listView);
        CommonAdapter<EditPlaceSummary.Place> adapter = new CommonAdapter<EditPlaceSummary.Place>(
                context, info, R.layout.text_view) {

            @Override
            public void convert(ViewHolder holder, EditPlaceSummary.Place data, int position) {
                ((TextView) holder.getView(R.id.text)).setText(data.getText());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (info != null && !info.isEmpty()) {
                    EditPlaceSummary.Place place = info.get(i);

                    // The sub-category belongs to the previous type, so it is cleared when a
                    // different type text is chosen. Picking the same type keeps it.
                    if (!TextUtils.equals(typeText.getText().toString(), place.getText())) {
                        detailText.setText("");
                        detailText.setTag("");
                    }

                    typeText.setText(place.getText());
                    typeText.setTag(place.getValue());
                    // Saves the domain key for the sub-category lookup made when detailText is
                    // tapped.
                    subType = place.getSubType();
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the scanner started from scanView and 333 is the map screen. Each
        // branch is entered only on RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            scanResult = data.getExtras().getString("result");
            parseScanField("统一社会信用代码");
            parseScanField("企业注册号");
            // The value after the "企业名称" label becomes the place name. An existing place with that
            // name is then checked through the presenter.
            String name = parseScanField("企业名称");
            parseScanField("登记时间");
            parseScanField("经营范围");
            parseScanField("登记机关");

            nameEdit.setText(name);
            getPresenter7().checkPlaceExist(name);

        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("address");
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("lon");
            String area = data.getStringExtra("gridAddress");
            String id = data.getStringExtra("gridId");

            // The map answer replaces the address, the grid label and gridId together, so the
            // shown grid and the id sent with a flow-in stay paired.
            placeText.setText(address);
            gridText.setText(area);
            gridId = id;
        }
    }

    /**
     * Returns the value that follows "label:" in scanResult. The label is searched with an ASCII
     * colon first, then with a full-width colon. The value runs until the first ';', '；', ',', '，'
     * or space character, or to the end of the text. For "企业名称:ABC;登记机关:XYZ", asking for "企业名称"
     * gives "ABC". It returns "" if the scan is empty, the label is absent or an exception is
     * thrown. Only the first occurrence of the label is used.
     */
    public String parseScanField(String name) {
        try {
            if (!TextUtils.isEmpty(scanResult)) {
                int start = scanResult.indexOf(name + ":");
                if (start >= 0) {
                    int end = start + (name + ":").length();
                    for (int i = end; i < scanResult.length(); i++) {
                        char c = scanResult.charAt(i);

                        if (c == ';' || Character.isSpaceChar(c) | c == '；' | c == ',' | c == '，') {
                            return scanResult.substring(end, i);
                        }
                    }

                    return scanResult.substring(end, scanResult.length());

                } else {
                    start = scanResult.indexOf(name + "：");
                    if (start >= 0) {
                        // The ASCII colon length is used here too, since both colons are one char
                        // long and end lands right after the label either way.
                        int end = start + (name + ":").length();
                        for (int i = end; i < scanResult.length(); i++) {
                            char c = scanResult.charAt(i);

                            if (c == ';' || Character.isSpaceChar(c) | c == '；' | c == ',' | c == '，') {
                                return scanResult.substring(end, i);
                            }
                        }

                        return scanResult.substring(end, scanResult.length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Feeds the first picker, whose ids submitClaim matches against the grid label.
     */
    public void setPickerData(List<PickerTree> data) {
        picker.data(data);
    }

    /**
     * Keeps the grid label and grid id together. submitClaim may later replace the id by matching
     * this label in the picker.
     */
    public void setGridInfo(String name, String id) {
        gridText.setText(name);
        gridId = id;
    }

    public void setPlaceAddress(String address) {
        placeText.setText(address);
    }

    public void setPeopleName(String name) {
        peopleNameEdit.setText(name);
    }

    public void setPeopleCard(String card) {
        peopleCardEdit.setText(card);
    }

    /**
     * The status text is shown, and the status value goes into the tag.
     */
    public void setStatus(String value, String status) {
        stateText.setText(status);
        stateText.setTag(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any open popup so its window does not stay attached after the activity is gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Reports RESULT_OK with an empty Intent and closes. The caller learns only that the action
     * succeeded.
     */
    public void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Checks run in this order, and the first failure shows its toast and returns false. The name,
     * type, sub-category, contact name and address are required. Phone and ID card are checked for
     * format only when filled in. Attribute and status are never required.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil2.showToast(context, "场所名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(typeText.getText().toString())) {
            ToastUtil2.showToast(context, "场所类型不能为空");
            return false;
        }

        if (TextUtils.isEmpty(detailText.getText().toString())) {
            ToastUtil2.showToast(context, "分类细项不能为空");
            return false;
        }

        if (TextUtils.isEmpty(peopleNameEdit.getText().toString())) {
            ToastUtil2.showToast(context, "负责人姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(placeText.getText().toString())) {
            ToastUtil2.showToast(context, "场所住址不能为空");
            return false;
        }

        if (!TextUtils.isEmpty(peoplePhoneEdit.getText().toString()) && !StringUtils.isPhoneNumber(peoplePhoneEdit.getText().toString())) {
            ToastUtil2.showToast(context, "手机号格式不对");
            return false;
        }

        if (!TextUtils.isEmpty(peopleCardEdit.getText().toString()) && !IdCardUtils.isIdCard(peopleCardEdit.getText().toString())) {
            ToastUtil2.showToast(context, "身份证格式不对");
            return false;
        }
        return true;
    }

    /**
     * Builds the claim from the form's texts and tags. For "流出" it asks for a target level before
     * calling flowOut. Any other text stores the claim with gridId and loads grid tree options for
     * the flow-in picker.
     */
    private void submitClaim(final String claimText) {
        final PlaceSummaryClaim claim = new PlaceSummaryClaim();
        claim.setPlaceName(nameEdit.getText().toString());
        claim.setPlaceAddr(placeText.getText().toString());
        claim.setPlaceChargeperson(peopleNameEdit.getText().toString());
        // Picker ids have the form "label,id". An entry starting with the grid label plus a comma
        // replaces gridId with its second field, so "Grid 5,1024" gives "1024". If nothing
        // matches, gridId stays as set by the map result or fillPlaceDetail.
        List<String> ids = picker.getIds();
        if (!TextUtils.isEmpty(gridText.getText().toString())) {
            for (String id : ids) {
                if (id.startsWith(gridText.getText().toString() + ",")) {
                    gridId = id.split(",")[1];
                }
            }
        }
        claim.setPlaceCompetentUnits(unitNameEdit.getText().toString());
        claim.setPlaceIcard(peopleCardEdit.getText().toString());
        // attributeText's tag must be a List<String>, a single String value or null; any other
        // type throws ClassCastException on the cast below.
        Object tag = attributeText.getTag();
        if (tag instanceof String) {
            tag = Collections.singletonList((String) tag);
        }
        claim.setPlaceKeyAttribute(tag != null ? (List<String>) tag : null);
        tag = typeText.getTag();
        // The type and sub-category values come from the tags, not from the visible text. An unset
        // tag is sent as "".
        claim.setPlaceTypeMax(tag != null ? (String) tag : "");
        tag = detailText.getTag();
        claim.setPlaceType(tag != null ? (String) tag : "");
        claim.setPlacePhone(peoplePhoneEdit.getText().toString());
        tag = stateText.getTag();
        String placestatus = tag != null ? (String) tag : "";
        // A claim built without a loaded record carries no id.
        if (placeDetail != null) {
            claim.setId(placeDetail.getId());
        }

        if (TextUtils.equals(claimText, "流出")) {
            String msg = "流出时间：" + DateUtils.getCurrentTime();
            // At level "3" two targets are offered. Index 0 sends claimLevel "2" and index 1 sends
            // "1". At level "2" the only choice sends "1". For any other level no dialog opens and
            // nothing is sent.
            if (TextUtils.equals(claimLevel, "3")) {
                // A one-element array lets the anonymous listener change the choice while the
                // local itself stays final. It starts at 0 to match the preselected item.
                final int[] selected = {0};
                new AlertDialog.Builder(this).setTitle(msg)
                        .setSingleChoiceItems(new String[]{"乡镇/街道认领库", "县级认领库"}, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected[0] = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selected[0] == 0) {
                            claim.setClaimLevel("2");
                            getPresenter7().setPlaceSummaryClaim(claim);
                            getPresenter7().flowOut();
                        } else if (selected[0] == 1) {
                            claim.setClaimLevel("1");
                            getPresenter7().setPlaceSummaryClaim(claim);
                            getPresenter7().flowOut();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (TextUtils.equals(claimLevel, "2")) {
                final int[] selected = {0};
                new AlertDialog.Builder(this).setTitle(msg)
                        .setSingleChoiceItems(new String[]{"县级认领库"}, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected[0] = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        claim.setClaimLevel("1");
                        getPresenter7().setPlaceSummaryClaim(claim);
                        getPresenter7().flowOut();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            // gId is set only on the flow-in path. showTabPicker's completion handler can later
            // overwrite it on the stored claim.
            claim.setgId(gridId);
            getPresenter7().setPlaceSummaryClaim(claim);
            getPresenter7().loadGridTreeOptions();
        }
    }

    /**
     * Lists the actions allowed at this level. Level "1" only offers "流入", and every other value,
     * including null, offers both. Each action runs only after validateInput passes, and the menu
     * closes whether or not it passes.
     */
    private void showOperateMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // This local list shadows the listView field, so the option popups' list is not replaced.
        final ListView listView = new ListView(this);
        listView.setBackgroundColor(getResources().getColor(R.color.layout));
        final List<String> items = new ArrayList<>();
        if (!TextUtils.equals(claimLevel, "1")) {
            items.add("流出");
            items.add("流入");
        } else {
            items.add("流入");
        }
        listView.setAdapter(new CommonAdapter<String>(this, items, android.R.layout.simple_list_item_1) {

            @Override
            public void convert(ViewHolder holder, String data, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(data);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (TextUtils.equals("流出", items.get(i))) {
                    if (validateInput()) {
                        submitClaim("流出");
                    }
                } else if (TextUtils.equals("流入", items.get(i))) {
                    if (validateInput()) {
                        submitClaim("流入");
                    }
                }
                popupWindow.dismiss();
            }
        });
        // One fifth of the screen wide and focusable, so it takes touches and closes on outside
        // taps while open.
        popupWindow = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAsDropDown(operateButton);
    }

    /**
     * Builds a fresh picker from the grid tree for the flow-in step. setSelectEnd(true) is passed
     * before listening for the completed choice.
     */
    public void showTabPicker(List<PickerTree> data) {
        secondPicker = new TabPickerView(context);
        secondPicker.data(data);
        secondPicker.setSelectEnd(true);
        secondPicker.listener(new TabPickerView.OnCompleteListener() {
            @Override
            public void onComplete(String value) {
                // Takes the first id of the form "label,id" whose text starts with the chosen value
                // plus a comma. It writes that id onto the stored claim and calls flowIn once. If
                // nothing matches, flowIn is never called.
                List<String> ids = secondPicker.getIds();
                for (String id : ids) {
                    if (id.startsWith(value + ",")) {
                        String newId = id.split(",")[1];
                        getPresenter7().getPlaceSummaryClaim().setgId(newId);
                        getPresenter7().flowIn();
                        break;
                    }
                }
            }
        });
        secondPicker.show();
    }
}
