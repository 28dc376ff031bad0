/*
 * Builds a data-driven entry form for a new place. A presenter is registered by class name in
 * attachBaseContext and reached through getDataOperation; in onCreate it is asked for the field
 * list, and it answers by calling the add*Field methods. Each of those inflates one row into the
 * container, tagged with the field name. Every row's listeners write the user's input straight
 * into its field object, so the submit button only has to tell the presenter to proceed. Map rows
 * launch MapActivity and remember currentFieldName, which onActivityResult uses to send the
 * returned address back through the presenter, while choosing a place type or subtype requests a
 * fresh field list.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.R;
import com.elrerel.grid.data.PlaceDataOperation;
import com.elrerel.grid.data.parser.Cordition;
import com.elrerel.grid.data.parser.DataParser;
import com.elrerel.grid.data.parser.DateSelect;
import com.elrerel.grid.data.parser.MemoString;
import com.elrerel.grid.data.parser.MultiSelect;
import com.elrerel.grid.data.parser.Select;
import com.elrerel.grid.data.parser.TextInteger;
import com.elrerel.grid.data.parser.TextString;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.MultiSelectPopup;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddPlaceActivity extends BaseActivity implements DataParser.OnValidateError {
    private View rootView;
    private  ViewGroup container;

    /**
     * Device coordinates and address taken from setLocation, and replaced for placeAddr by the map
     * result; a map row opens at these whenever its own field has no longitude yet.
     */
    private String longitude;
    private String latitude;

    private String address;
    private PopupWindow popupWindow;

    /**
     * Name of the location field whose map icon was tapped last; onActivityResult updates that
     * field, so a second tap before the map returns redirects the result.
     */
    private String currentFieldName;

    /**
     * Shared by every "pagetree" select: each such row creates a new picker and stores it here,
     * and both the click and completion handlers read this field, so they always act on the newest
     * picker.
     */
    private TabPickerView pickerView;

    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_add_main_people_data);
        initHead();
        initView();
        // The "placeTypeMax" extra goes in the first argument and the second is empty;
        // showSelectPopup repeats this call with the chosen type or subtype.
        getDataOperation().getAddField(getIntent().getStringExtra("placeTypeMax"),"");
    }

    /**
     * Always true here; addTextField checks it before attaching the uniqueness lookups to the
     * "uscc" and "placeName" rows, so an override returning false would skip both.
     */
    public boolean shouldCheckUnique() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate runs, lets getDataOperation already find the presenter
        // in onCreate and in the save button handler.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.AddPlaceActivityPresenter");
    }

    @Override
    protected void initHead(){
        getCenterTextView().setText("场所新增");
        getCenterTextView().setTextColor(Color.WHITE);
        final Button rightb =  getRightButton1();
        rightb.setText("保存");
        rightb.setTextColor(Color.WHITE);
        rightb.setBackgroundColor(Color.TRANSPARENT);
        rightb.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v){
                // The presenter reads the values the row listeners have already copied into the
                // field objects; nothing is read from the views at this point.
                getDataOperation().submit();
            }
        });
    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    protected void initView(){
        rootView  = findViewById(R.id.root);
        container = findViewById(R.id.container);
    }

    /**
     * Only calls made while no address is stored take effect. Example: ("30.1","120.2","") stores
     * the coordinates but leaves address empty, so the next call overwrites them; once a call
     * supplies "Main St", every later fix is ignored.
     */
    public void setLocation(String lat,String lon,String address) {
        if (TextUtils.isEmpty(this.address)) {
            this.latitude = lat;
            this.longitude = lon;
            this.address = address;
        }
    }

    /**
     * Adds a free-text row; the required marker and the "please fill" hint appear only when
     * getRequired() is exactly 1, and every edit is copied into the field as it happens.
     */
    public void addTextField(final TextString field) {
        View fieldView = addItemView(field.getName());
        final EditText editText = fieldView.findViewById(R.id.et_last);
        TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(field.getLebel()+":");
        if (field.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请填写");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setValue(s.toString());
            }
        });
        editText.setCompoundDrawables(null, null, null, null);
        // A field has only one name, so at most one of these two focus listeners is ever attached.
        // On losing focus, the value must first pass validate() before the presenter is asked
        // whether it is unique; the null check covers a missing presenter.
        if (shouldCheckUnique() && field.getName().equals("uscc")) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && field.validate()) {
                        PlaceDataOperation operation = getDataOperation();
                        if (operation != null) {
                            operation.checkUscc(editText.getText().toString());
                        }
                    }
                }
            });
        }

        if (shouldCheckUnique() && field.getName().equals("placeName")) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && field.validate()) {
                        PlaceDataOperation operation = getDataOperation();
                        if (operation != null) {
                            operation.checkPlaceName(editText.getText().toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same row as a text field but with a numeric keyboard; the digits are still stored in the
     * field as a string.
     */
    public void addIntegerField(final TextInteger field){
        View fieldView = addItemView(field.getName());
        final EditText editText = fieldView.findViewById(R.id.et_last);

        TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(field.getLebel()+":");
        if (field.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请填写");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setValue(s.toString());
            }
        });
        editText.setCompoundDrawables(null,null,null,null);
    }

    /**
     * Adds an address row with a map icon. The "placeAddr" row is disabled, so its text arrives
     * only from the map result, routed through the presenter.
     */
    public void addLocationField( final Cordition field){
        View fieldView = addItemView(field.getName());
        final EditText editText = fieldView.findViewById(R.id.et_last);

        TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(field.getLebel()+":");
        if (field.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请填写");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        if (TextUtils.equals(field.getName(),"placeAddr")){
            editText.setEnabled(false);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setValue(s.toString());
            }
        });
        editText.setCompoundDrawables(null,null,null,null);
        ImageView map = fieldView.findViewById(R.id.iv_map);
        map.setVisibility(View.VISIBLE);
        map.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v){
                // latitude stays empty until setLocation has received a fix, so until then tapping
                // the icon only shows a wait toast.
                if (TextUtils.isEmpty(latitude)) {
                    Toast.makeText(AddPlaceActivity.this, "正在定位，请稍等", Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 marks the "placeAddr" row and 2 marks any other location row;
                    // onActivityResult chooses its branch by this code.
                    int value = 1;
                    if (!TextUtils.equals("placeAddr",field.getName()))
                        value = 2;
                    // A field that already has coordinates reopens the map at its own point and
                    // text; otherwise the map starts at the device location.
                    if(TextUtils.isEmpty(field.getLon())){
                        MapActivity.startForResult(AddPlaceActivity.this, value, longitude, latitude, address);
                    }else {
                        MapActivity.startForResult(AddPlaceActivity.this, value, field.getLon(), field.getLat(), field.getValue());
                    }
                    currentFieldName = field.getName();
                }
            }
        });
    }

    /**
     * Adds a multi-line row at least three lines tall; text is copied into the field on every
     * edit, as in the single-line rows.
     */
    public void addMemoField(final MemoString field){
        View fieldView = addItemView(field.getName());
        final EditText editText = fieldView.findViewById(R.id.et_last);
        editText.setSingleLine(false);
        editText.setMinLines(3);

        TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(field.getLebel()+":");
        if (field.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请填写");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setValue(s.toString());
            }
        });
        editText.setCompoundDrawables(null,null,null,null);
    }

    /**
     * Adds a pick-only row: the edit box can't take focus, so no keyboard opens and taps act as
     * clicks. A "domain" type opens the list popup, "pagetree" uses a tab picker, and any other
     * domain type leaves the row with no click action.
     */
    public void addSelectField(final Select select) {
        View fieldView = addItemView(select.getName());

        final TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        final EditText editText = fieldView.findViewById(R.id.et_last);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        final TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(select.getLebel()+":");
        if (select.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请选择");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        if (select.getDomainType().equals("domain")) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPopup(editText, select);
                }
            });

        }else if(select.getDomainType().equals("pagetree")){
            // Picker levels are filled later through setPickerData, and setMustChoiceLast(true) is
            // set on the picker before it is shown.
            pickerView = new TabPickerView(context);
            pickerView.setMustChoiceLast(true);
            pickerView.listener(new TabPickerView.OnCompleteListener(){
                @Override
                public void onComplete(String string) {
                    Log.d("xiaoming","this is onComplete loc is "+string);
                    List<String> listLoc = pickerView.getIds();
                    for (int i = 0 ;i<listLoc.size();i++){
                        String locCode = listLoc.get(i);
                        // Ids are comma-joined strings, and the first id starting with the chosen
                        // value followed by a comma wins. Example: chosen "north" matches
                        // "north,07", so value becomes "07", selectPos becomes its index and extra
                        // becomes "north". With no match, the select is left unchanged.
                        if (locCode.startsWith(string+",")){
                           String pos = listLoc.get(i).split(",")[1];
                           select.setValue(pos);
                           select.setSelectPos(i);
                           select.setExtra(string);
                           break;
                        }
                    }
                }
            });
            editText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v){
                    // Until setPickerData has supplied a non-empty tree, tapping the row does
                    // nothing.
                    if (pickerView.getPickerTrees() == null || pickerView.getPickerTrees().size() <= 0)
                        return;
                    pickerView.listener(editText).show();
                }
            });
            // Shows the label stored from an earlier choice, so a rebuilt row keeps its visible
            // text.
            editText.setText(select.getExtra());
        }
    }

    /**
     * Adds a row whose tap opens a fresh multi-choice popup, pre-checked with the positions stored
     * on the field.
     */
    public void addMultiSelectField(final MultiSelect select) {
        View fieldView = addItemView(select.getName());

        final TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        final EditText editText = fieldView.findViewById(R.id.et_last);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        final TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(select.getLebel()+":");
        if (select.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请选择");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSelectPopup<MultiSelect.Element> multiSelectPopup = new MultiSelectPopup<>();
                multiSelectPopup.showItems(AddPlaceActivity.this, select.getLebel(), select.getDomains(), select.getSelectPoses());
                multiSelectPopup.showDimmed(rootView, new MultiSelectPopup.MultiSelectCallback<MultiSelect.Element>() {
                    @Override
                    public String toLabel( MultiSelect.Element element){
                        return element.getText();
                    }

                    @Override
                    public void onConfirm(List<Integer> selectPoses) {
                        // Texts and values are joined with commas in the order of the returned
                        // list. Example: positions [2,0] over texts A,B,C and values a,b,c show
                        // "C,A" and store "c,a"; a null or empty list clears both.
                        select.setSelectPoses(selectPoses);
                        if (selectPoses != null && selectPoses.size() > 0) {
                            StringBuilder texts = new StringBuilder();
                            StringBuilder values = new StringBuilder();
                            for (int i = 0; i < selectPoses.size(); i++) {
                                texts.append(select.getDomains().get(selectPoses.get(i)).getText());
                                values.append(select.getDomains().get(selectPoses.get(i)).getValue());
                                if (i != selectPoses.size() - 1) {
                                    texts.append(",");
                                    values.append(",");
                                }
                            }
                            select.setValue(values.toString());
                            editText.setText(texts.toString());
                        } else {
                            editText.setText("");
                            select.setValue("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds a pick-only date row; a tap opens showDatePicker, which writes the formatted date to
     * both the row and the field.
     */
    public void addDateField(final DateSelect field){
        View fieldView = addItemView(field.getName());
        final EditText editText = fieldView.findViewById(R.id.et_last);

        TextView textView = (TextView) fieldView.findViewById(R.id.tv_first);
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        TextView requiredView = fieldView.findViewById(R.id.tv_tag);
        textView.setText(field.getLebel()+":");
        if (field.getRequired() == 1){
            requiredView.setVisibility(View.VISIBLE);
            editText.setHint("请选择");
        }else{
            requiredView.setVisibility(View.INVISIBLE);
            editText.setHint("");
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(editText,field);
            }
        });
    }

    /**
     * The row is inflated with no parent and then added, and tagged with the field name so
     * setFieldValue can find it by tag; since that lookup returns a single view, field names
     * should not repeat within the form.
     */
    public View addItemView(String tag){
        View view = getLayoutInflater().inflate(R.layout.item_form_people_data, null, false);
        ViewGroup container = getContainer();
        container.addView(view);
        view.setTag(tag);
        return view;
    }

    /**
     * 展示选择数据
     */
    private void showSelectPopup(final TextView textView, final Select select) {
        // Acts as a toggle: if a popup is already open, this call only closes it and returns
        // without opening a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The popup is three quarters of the screen width wide and as tall as the screen is wide;
        // for example, a 1080 px display gives 810 by 1080.
        popupWindow = new PopupWindow(popupLayout, width - width / 4, width);

        View closeView = (View) popupLayout.findViewById(R.id.event_close);
        // The window is dimmed to half opacity here and restored by the dismiss listener below, so
        // every close path goes through dismiss().
        WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
        TextView title = (TextView) popupLayout.findViewById(R.id.title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        title.setText(select.getLebel());
        ListView grid_listView = (ListView) popupLayout.findViewById(R.id.grid_listView);

        grid_listView.setAdapter(new CommonAdapter<Select.Element>(AddPlaceActivity.this, select.getDomains(), R.layout.text_view) {

            @Override
            public void convert(ViewHolder helper, Select.Element text, int position) {
                TextView tx = (TextView) helper.findView(R.id.text);
                tx.setText(text.getText());
            }

        });
        grid_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Select.Element text = select.getDomains().get(position);
                textView.setText(text.getText());
                select.setValue(text.getValue());
                Log.d("xiaoming","this is addmain activity  set value is "+text.getValue());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Picking a top-level type or a subtype reloads the form: the type goes in the
                // first argument, the subtype in the second, and the other argument is empty.
                if(select.getName().equals("placeTypeMax")) {
                    getDataOperation().getAddField(text.getValue(),"");
                }else if(select.getName().equals("placeType")){
                    getDataOperation().getAddField("",text.getValue());
                }
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed on older platform versions for touches outside the popup
        // to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens a year-month-day picker that always starts at today rather than at the field's current
     * value, and formats the chosen date with the field's own pattern.
     */
    public void showDatePicker(final TextView textView, final DateSelect field) {
        final SimpleDateFormat formatter = new SimpleDateFormat(field.getDateFormatStr());

        TimePickerView pickerDialog = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateStr = formatter.format(date);
                textView.setText(dateStr);
                field.setValue(dateStr);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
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
        Calendar calendar = Calendar.getInstance();
        pickerDialog.setDate(calendar);
        pickerDialog.show();
    }


    /**
     * Only valid after a "pagetree" select row has created pickerView; the data goes to the most
     * recently created picker.
     */
    public void setPickerData(List<PickerTree> pickerTrees) {
        pickerView.data(pickerTrees);
    }

    /**
     * Returns whatever callback was registered for this activity, cast to PlaceDataOperation;
     * callers check it for null before using it.
     */
    public PlaceDataOperation getDataOperation() {
        return (PlaceDataOperation) ActivityLifecycleDispatcher.findActivityCallback(this);
    }

    @Override
    public void validateError( String type, String label, String name, String message) {
        Logger.log("type "+type+" label"+label+" name"+name+" message"+message);
        ToastUtil2.showToast(this,message);
    }

    /**
     * Passing true disables the edit box and false enables it; if no row carries the tag, nothing
     * happens.
     */
    public void setFieldValue( String tag, String value, String lon, boolean isEnable){
        View v = getContainer().findViewWithTag(tag);
        if (v != null){
            EditText et = (EditText) v.findViewById(R.id.et_last);
            et.setText(value);
            if (isEnable){
                et.setEnabled(false);
            }else{
                et.setEnabled(true);
            }
        }
    }

    public void onSubmitSuccess( ){
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data){
        super.onActivityResult( requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String address = data.getStringExtra("address");
            String gridId = data.getStringExtra("gridId");
            PlaceDataOperation operation = getDataOperation();
            if (operation != null) {
                if (address != null) {
                    operation.updateItem(currentFieldName, address, address);
                }
                // For "placeAddr", the stored coordinates are replaced by the map's. The
                // department and the selected coordinates are updated when a grid id came back or
                // when the address equals the map's no-grid-found text.
                if (TextUtils.equals("placeAddr", currentFieldName)) {
                    String gridAddress = data.getStringExtra("gridAddress");
                    longitude = data.getStringExtra("lon");
                    latitude = data.getStringExtra("lat");
                    if (!TextUtils.isEmpty(gridId) || TextUtils.equals("找不到所属网格", address)) {
                        operation.updateItem("departmentId", gridAddress, gridId);
                        operation.updateSelectLatLng(latitude, longitude);
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request code 2 belongs to the other location rows: besides the address, the returned
            // coordinates are stored on that field through updateCorditionExtra.
            String addressName = data.getStringExtra("address");
            PlaceDataOperation dataOperation = getDataOperation();
            if (dataOperation != null && addressName != null) {
                dataOperation.updateItem(currentFieldName,addressName,addressName);
                String lat = data.getStringExtra("lat");
                String lon = data.getStringExtra("lon");
                dataOperation.updateCorditionExtra(currentFieldName,lat,lon);
            }
        }
    }

    /**
     * Removes every row view; the field objects themselves are left untouched.
     */
    public void clearFields() {
        container.removeAllViews();
    }
}
