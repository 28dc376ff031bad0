/*
 * Builds an add-record form at run time and hands its data to a presenter that is looked up rather
 * than held. attachBaseContext registers the presenter by class name, and getOperation later finds
 * it through ActivityLifecycleDispatcher. onCreate reads the title and asks that operation for the
 * field list for the title. Each render method inflates one row into container, tags it with the
 * field name and binds its input so that user choices are written back into the parsed item
 * through setValue. The save button and onActivityResult pass control back to the operation, and
 * the popups and the map request share state kept in the activity's fields.
 */
package com.elrerel.grid.activity;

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
import com.elrerel.grid.data.PeopleDataOperation;
import com.elrerel.grid.data.parser.BooleanSelect;
import com.elrerel.grid.data.parser.Cordition;
import com.elrerel.grid.data.parser.DataParser;
import com.elrerel.grid.data.parser.DateSelect;
import com.elrerel.grid.data.parser.MemoString;
import com.elrerel.grid.data.parser.MultiSelect;
import com.elrerel.grid.data.parser.Select;
import com.elrerel.grid.data.parser.TextInteger;
import com.elrerel.grid.data.parser.TextString;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.MultiSelectPopup;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnValidateError so that validation failures reported by the parsed items are logged
 * and shown to the user as a toast.
 */
public class AddMainPeopleDataActivity extends BaseActivity implements DataParser.OnValidateError {


    /**
     * Comes from the "title" intent extra, capitalised when not empty. It is used both in the
     * header text and as the key passed to getPeopleAddField.
     */
    protected String title;

    /**
     * Registration happens here, before onCreate, so the callback already exists when onCreate and
     * the render methods call getOperation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The presenter is named by a string, so renaming or moving that class breaks the lookup
        // without any compile error.
        ActivityLifecycleDispatcher.registerActivityCallback(this,
                "com.elrerel.grid.presenter.activity.AddMainPeopleDataActivityPresenter");
    }

    /**
     * Only one picker is kept for the whole form. Each "pagetree" select field replaces it, so
     * setPickerData and every picker click handler use the most recently created picker. It stays
     * null until such a field is rendered.
     */
    private TabPickerView picker;
    /**
     * Holds the boolean or select popup that is currently open, and is reset to null each time one
     * is dismissed. Only one of these popups can exist at a time.
     */
    private PopupWindow popupWindow;
    private View rootView;
    private ViewGroup container;
    /**
     * latitude, longitude and address are first filled by setLocation. latitude must be set before
     * the map can be opened, and a map result for "rAddr" overwrites the coordinates.
     */
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Records which location row opened the map, so that onActivityResult knows which item should
     * receive the returned address.
     */
    private String currentFieldName;

    /**
     * Returns true in this class. The cardNum lookup runs only when this is true, and
     * setFieldValue disables a row only when it is false.
     */
    public boolean isEditable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_main_people_data);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            title = StringUtils.capitalize(title);
        }
        initHead();
        initView();
        // getOperation can return null when no callback was found, so the field request is skipped
        // in that case.
        PeopleDataOperation op = getOperation();
        if (op != null)
            op.getPeopleAddField(title);
    }

    @Override
    protected void initHead() {
        // The header shows the title followed by a fixed suffix.
        getCenterTextView().setText(title + "新增");
        getCenterTextView().setTextColor(Color.WHITE);
        Button button1 = getRightButton1();
        button1.setText("保存");
        button1.setTextColor(Color.WHITE);
        button1.setBackgroundColor(Color.TRANSPARENT);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is delegated entirely to the operation, which decides how to validate and
                // submit the items.
                getOperation().submit();
            }
        });
    }

    /**
     * Exposes the row container, which setFieldValue searches by tag.
     */
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.root);
        container = (ViewGroup) findViewById(R.id.container);
    }

    /**
     * Only calls made while address is still empty take effect, so the first fix with a non-empty
     * address is kept. For example, setLocation("30.1","120.2","A") followed by
     * setLocation("31","121","B") keeps A. A call with an empty addr lets the next call overwrite
     * it.
     */
    public void setLocation(String lat, String lon, String addr) {
        if (TextUtils.isEmpty(address)) {
            latitude = lat;
            longitude = lon;
            address = addr;
        }
    }

    /**
     * Each render method follows the same pattern. A required value of 1 shows the marker and a
     * hint, while any other value hides the marker but keeps its space (INVISIBLE). The
     * TextWatcher copies every edit into the item, so the item always matches the text box.
     */
    public void renderTextField(final TextString item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请填写");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });
        // Clears any compound drawables the row layout may carry, so plain text rows show no icon.
        textView2.setCompoundDrawables(null,null,null,null);
        // For a cardNum field, leaving the box with a value that passes validation asks the
        // operation to look up details by that number. Invalid or unfocused-but-unchanged input
        // sends nothing.
        if (isEditable() && item.getName().equals("cardNum")) {
            textView2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && item.validate() && getOperation() != null) {
                        getOperation().detailByCardNum(textView2.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Builds the same editable text row, and also shows the map icon for picking a location.
     */
    public void renderLocationField(final Cordition item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请填写");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });

        textView2.setCompoundDrawables(null,null,null,null);
        ImageView locationImage = (ImageView) objectView.findViewById(R.id.iv_map);
        locationImage.setVisibility(View.VISIBLE);
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setLocation has supplied a latitude, tapping the icon only shows a toast.
                if (TextUtils.isEmpty(latitude)) {
                    Toast.makeText(AddMainPeopleDataActivity.this, "正在定位，请稍等", Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 is the value onActivityResult checks. currentFieldName is set
                    // just after the launch so the returned address goes to this row.
                    MapActivity.startForResult(
                            AddMainPeopleDataActivity.this,
                            1,
                            longitude, latitude, address);
                    currentFieldName = item.getName();
                }
            }
        });
    }

    /**
     * Same as a text row, but the box allows several lines and shows at least three.
     */
    public void renderMemoField(final MemoString item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        textView2.setSingleLine(false);
        textView2.setMinLines(3);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请填写");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });
        textView2.setCompoundDrawables(null,null,null,null);
    }

    /**
     * The box cannot take focus or show a cursor, so a tap runs the click handler that opens a
     * chooser instead of a keyboard.
     */
    public void renderSelectField(final Select item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        textView2.setCursorVisible(false);
        textView2.setFocusable(false);
        textView2.setFocusableInTouchMode(false);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请选择");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }


        // "domain" opens a list popup and "pagetree" opens the tab picker. Any other domain type
        // leaves the row without a click handler.
        if (item.getDomainType().equals("domain")) {

            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPopup(textView2, item);
                }
            });
        } else if (item.getDomainType().equals("pagetree")) {
            // Creating the picker here replaces the shared field, so a second "pagetree" row takes
            // over the picker from the first.
            picker = new TabPickerView(context);

            picker.setMustChoiceLast(true);
            picker.listener(new TabPickerView.OnCompleteListener() {
                @Override
                public void onComplete(String loc) {
                    Log.d("PeopleForm", "this is onComplete loc is " + loc);
                    // Each id string holds a location key, then a comma, then the display name.
                    // The first entry starting with loc plus a comma wins. For example, loc "12"
                    // matches "12,North" and gives value "North", selectPos i and extra "12". With
                    // no match the item is left unchanged.
                    List<String> ids = picker.getIds();
                    for (int i = 0, len = ids.size(); i < len; i++) {
                        if (ids.get(i).startsWith(loc + ",")) {
                            // split takes only the text between the first and second commas. For
                            // example, "12,North,East" gives "North".
                            String name = ids.get(i).split(",")[1];
                            item.setValue(name);
                            item.setSelectPos(i);
                            item.setExtra(loc);
                            break;
                        }
                    }
                }
            });


            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only after setPickerData has supplied at least one tree.
                    // Before that, a tap does nothing.
                    if (picker.getPickerTrees() != null && picker.getPickerTrees().size() > 0) {
                        picker.listener(textView2).show();
                    }
                }
            });

            // The row starts out showing the item's extra, which is the location key stored by
            // onComplete, not the display name.
            textView2.setText(item.getExtra());
        }
    }

    /**
     * Same as a text row, but TYPE_CLASS_NUMBER brings up a numeric keyboard. The value is still
     * stored as the raw string.
     */
    public void renderIntegerField(final TextInteger item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请填写");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });
        textView2.setCompoundDrawables(null,null,null,null);
    }

    /**
     * The box is not focusable, and a tap opens the yes/no popup, which writes "1" or "0" into the
     * item.
     */
    public void renderBooleanField(final BooleanSelect item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        textView2.setCursorVisible(false);
        textView2.setFocusable(false);
        textView2.setFocusableInTouchMode(false);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请选择");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBooleanPopup(textView2, item);
            }
        });
    }

    /**
     * The popup is given the item's current selected positions, so it reopens with the earlier
     * choices marked.
     */
    public void renderMultiSelectField(final MultiSelect item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        textView2.setCursorVisible(false);
        textView2.setFocusable(false);
        textView2.setFocusableInTouchMode(false);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请选择");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSelectPopup<MultiSelect.Element> dialog = new MultiSelectPopup<>();
                dialog.showItems(AddMainPeopleDataActivity.this, item.getLebel(), item.getDomains(), item.getSelectPoses());
                dialog.showDimmed(rootView, new MultiSelectPopup.MultiSelectCallback<MultiSelect.Element>() {
                    @Override
                    public void onConfirm(List<Integer> selected) {
                        // Positions are stored before the empty check, so even an empty or null
                        // selection is remembered for the next opening.
                        item.setSelectPoses(selected);
                        if (selected != null && selected.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder builder1 = new StringBuilder();
                            // Display texts and stored values are joined separately with commas,
                            // in the order given. For example, selected [2,0] with element 0 =
                            // (A,a) and element 2 = (C,c) shows "C,A" and stores "c,a".
                            for (int i = 0; i < selected.size(); i++) {
                                builder.append(item.getDomains().get(selected.get(i)).getText());
                                builder1.append(item.getDomains().get(selected.get(i)).getValue());
                                if (i != selected.size() - 1) {
                                    builder.append(",");
                                    builder1.append(",");
                                }
                            }
                            item.setValue(builder1.toString());
                            textView2.setText(builder.toString());
                        } else {
                            textView2.setText("");
                            item.setValue("");
                        }
                    }

                    // The popup labels each element with its text.
                    @Override
                    public String toLabel(MultiSelect.Element item) {
                        return item.getText();
                    }
                });
            }
        });
    }

    /**
     * The box is not focusable, and a tap opens the date picker, which fills both the box and the
     * item.
     */
    public void renderDateField(final DateSelect item) {
        final View objectView = addItemView(item.getName());
        TextView textView1 = (TextView) objectView.findViewById(R.id.tv_first);
        final EditText textView2 = (EditText) objectView.findViewById(R.id.et_last);
        textView2.setCursorVisible(false);
        textView2.setFocusable(false);
        textView2.setFocusableInTouchMode(false);
        TextView textView3 = (TextView) objectView.findViewById(R.id.tv_tag);
        textView1.setText(item.getLebel() + ":");
        int required = item.getRequired();
        if (required == 1) {
            textView3.setVisibility(View.VISIBLE);
            textView2.setHint("请选择");
        } else {
            textView3.setVisibility(View.INVISIBLE);
            textView2.setHint("");
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textView2, item);
            }
        });
    }

    /**
     * The row is inflated without a parent and then added, so it always goes at the end of
     * container. The tag is the field name that setFieldValue uses to find the row again.
     * findViewWithTag returns the first match, so duplicate names reach only one row.
     */
    public View addItemView(String tag) {
        View objectView = getLayoutInflater().inflate(R.layout.item_form_people_data, null, false);
        container.addView(objectView);
        objectView.setTag(tag);
        return objectView;
    }

    /**
     * Tapping while a popup is open only closes it and returns, so a new popup needs another tap.
     */
    private void showBooleanPopup(final TextView textView, final BooleanSelect item) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        //加载弹出框的布局
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        // The popup is three quarters of the display width wide and as tall as the full width. For
        // example, 1080 px gives 810 by 1080.
        int xSize = this.getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(popupView, xSize - xSize / 4, xSize);
        View close = popupView.findViewById(R.id.event_close);
        // Dims the activity while the popup is open. The dismiss listener restores full opacity on
        // every way out: the close button, choosing a row, or touching outside.
        WindowAlphaUtil.setWindowAlpha(this.getWindow(), 0.5f);
        TextView field = (TextView) popupView.findViewById(R.id.title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        field.setText(item.getLebel());
        //为弹出框中的列表赋值
        ListView gridView = (ListView) popupView.findViewById(R.id.grid_listView);
        List<String> boolList = new ArrayList<>();
        boolList.add("是");
        boolList.add("否");
        gridView.setAdapter(new CommonAdapter<String>(this, boolList, R.layout.text_view) {
            @Override
            public void convert(ViewHolder holder, String entity, int position) {
                TextView textView = ((TextView) holder.findView(R.id.text));
                textView.setText(entity);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 stores "1" and any other row stores "0". The text box shows the matching
                // label.
                if (position == 0) {
                    textView.setText("是");
                    item.setValue("1");
                } else {
                    textView.setText("否");
                    item.setValue("0");
                }
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow.setOutsideTouchable(true);
        // Setting a background is what lets PopupWindow react to outside touches and the back key
        // on older Android versions. Without it, setOutsideTouchable would not dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(AddMainPeopleDataActivity.this.getWindow(), 1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Works like the boolean popup, but lists the item's domain elements. Each element shows its
     * text and stores its value.
     */
    private void showSelectPopup(final TextView textView, final Select item) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        //加载弹出框的布局
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
        int xSize = this.getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(popupView, xSize - xSize / 4, xSize);
        View close = popupView.findViewById(R.id.event_close);
        WindowAlphaUtil.setWindowAlpha(this.getWindow(), 0.5f);
        TextView field = (TextView) popupView.findViewById(R.id.title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        field.setText(item.getLebel());
        //为弹出框中的列表赋值
        ListView gridView = (ListView) popupView.findViewById(R.id.grid_listView);
        gridView.setAdapter(new CommonAdapter<Select.Element>(this, item.getDomains(), R.layout.text_view) {
            @Override
            public void convert(ViewHolder holder, Select.Element entity, int position) {
                TextView textView = ((TextView) holder.findView(R.id.text));
                textView.setText(entity.getText());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same domain list that feeds the adapter, so the
                // row shown and the element stored always match.
                Select.Element e = item.getDomains().get(position);
                textView.setText(e.getText());
                item.setValue(e.getValue());
                Log.d("PeopleForm", "this is addmain activity  set value is " + e.getValue());
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtil.setWindowAlpha(AddMainPeopleDataActivity.this.getWindow(), 1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void showDatePicker(final TextView textView, final DateSelect item) {
        // The item supplies the pattern, and the same formatter builds both the shown text and the
        // stored value.
        final SimpleDateFormat format = new SimpleDateFormat(item.getDateFormatStr());
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateStr = format.format(date);
                textView.setText(dateStr);
                item.setValue(dateStr);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消").setSubmitText("确定").e(20).d(20).b(true).a(true).f(0xff000000).c(0xff000000).a(0xffff0000).b(0xff888888).setLabel("年", "月", "日", "时", "分", "秒").c(false)
                .build();
        // The picker always opens at the current date and time, not at the date already chosen.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Needs a "pagetree" select row to have been rendered first, because picker is null until
     * then.
     */
    public void setPickerData(List<PickerTree> datas) {
        picker.data(datas);
    }

    /**
     * Returns the callback registered in attachBaseContext, cast to PeopleDataOperation. It is
     * null when none was found, which onCreate and onActivityResult check for.
     */
    public PeopleDataOperation getOperation() {
        return (PeopleDataOperation) ActivityLifecycleDispatcher.findActivityCallback(this);
    }

    @Override
    public void validateError(String type, String label, String name, String message) {
        // All four details go to the log, but the toast shows only the message.
        Logger.log("type " + type + " label" + label + " name" + name + " message" + message);
        ToastUtil2.showToast(this, message);
    }

    /**
     * Finds the row by field name and ignores names with no row. setText fires any TextWatcher on
     * the box, so text, memo and integer items get the value too, while select-style rows change
     * only what is shown.
     */
    public void setFieldValue(String name, String text, String extra, boolean extraVisible) {
        View editView = getContainer().findViewWithTag(name);
        if (editView != null) {
            EditText view = (EditText) editView.findViewById(R.id.et_last);
            view.setText(text);
            // A row is disabled only when the form is not editable and extraVisible is true.
            // Because isEditable returns true here, rows stay enabled in this class.
            if (!isEditable() && extraVisible) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
        }
    }

    public void reset() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the map request (code 1) that finished with RESULT_OK are handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String gridAddress = data.getStringExtra("gridAddress");
            String address = data.getStringExtra("address");
            String gridId = data.getStringExtra("gridId");
            PeopleDataOperation op = getOperation();
            if (op != null) {
                // A non-null address is given to the row that opened the map, as both its value
                // and its extra.
                if (address != null) {
                    op.updateItem(currentFieldName, address, address);
                }
                // For the "rAddr" field, the returned coordinates replace the stored ones, so the
                // next map launch starts at the chosen point.
                if (TextUtils.equals("rAddr", currentFieldName)) {//更新所属网格和经纬度
                    longitude = data.getStringExtra("lon");
                    latitude = data.getStringExtra("lat");
                    // gId is updated when a grid id came back, or when the address equals the
                    // fixed not-found message. In that second case gId may receive an empty or
                    // null grid id.
                    if (!TextUtils.isEmpty(gridId) || TextUtils.equals("找不到所属网格", address)) {
                        op.updateItem("gId", gridAddress, gridId);
                    }
                }
            }
        }
    }
}
