/*
 * Builds a place-filter screen and returns the user's choices to its caller as extras on a result
 * Intent addressed to WalkSearchActivity. Option data comes in through the public setters (place
 * types, tag types, key attributes, picker tree). These fill the lists and attach the two inner
 * adapters, which draw and toggle selected positions kept in the activity's HashSets. onClick
 * routes taps to a centred PopupWindow for single-choice lists, to a TabPickerView for the grid,
 * and to a date picker for visit dates. Submit turns stored positions back into bean keys, and
 * reset calls into both adapters, so setPlaceTypes and setKeyAttributes must run before reset is
 * tapped.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.github.library.TextView.MarqueeTextView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Search;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.WindowAlphaUtil;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.elrerel.grid.view.TabPickerView.TabPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Registers itself as the click listener for every tappable view, so all taps meet in one switch
 * on view id.
 */
public class LocaleSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the chosen grid name; at submit its text is matched against pickerIds to recover the
     * grid id.
     */
    private TextView gridView;
    private TextView gridNameView;
    private TextView organizationView;
    /**
     * Grid of key attributes, filled by setKeyAttributes; hidden when type is "99" or for a leader
     * opened with leadFocus.
     */
    private ScrollGridView mainGrid;
    private EditText startEdit;
    private EditText endEdit;
    private Button cancelButton;
    private Button submitButton;
    private ImageView closeButton;
    /**
     * Grid of place types, filled by setPlaceTypes.
     */
    private ScrollGridView importantGrid;

    /**
     * Display names taken from tagTypes in the same order; the organization popup lists these and
     * maps a tapped name back to its tagTypes key.
     */
    private List<String> organizations = new ArrayList<>();
    /**
     * Values of keyAttributes, including the leading "all" entry, used by the attention-level
     * popup.
     */
    private List<String> attentionLevelNames = new ArrayList<>();
    /**
     * Stays null until setPlaceTypes runs; submit indexes it with positions from
     * selectedPlaceTypes.
     */
    private List<Search.PlaceTypeBean> placeTypes; // 重点类型
    private List<Search.PlaceTagtypeBean> tagTypes = new ArrayList<>(); // 场所类型
    private List<Search.PlaceKeyAttributeBean> keyAttributes = new ArrayList<>(); // 关注程度

    private ViewGroup rootView;
    private PopupWindow popupWindow;
    private ArrayAdapter<String> popupAdapter;
    private ListView listView;

    private TabPickerView tabPicker; // 落网格弹出

    private PlaceTypeAdapter placeTypeAdapter; // 重点类型的adapter
    private KeyAttributeAdapter keyAttributeAdapter; // 关注程度的adapter
    /**
     * Adapter positions, read and changed by PlaceTypeAdapter, so each position must be a valid
     * index into placeTypes.
     */
    private HashSet<Integer> selectedPlaceTypes = new HashSet<>(); // 已选择的重点类型的位置
    /**
     * Rebuilt as a new list on every submit and set to null by reset.
     */
    private List<String> placeTypeIds; // 已选重点类型的ids
    private List<String> placeTypeNames;
    /**
     * Empty means no grid filter; only submit fills it, from pickerIds.
     */
    private String gridId = "";
    /**
     * Key chosen in the attention-level popup, or empty when no value matches the tapped name.
     */
    private String attentionLevel = "";
    private String placeTagType = "";
    /**
     * Entries of the form "name,id" copied from the picker by loadPickerData.
     */
    private List<String> pickerIds = new ArrayList<>(); // 落网格的id
    /**
     * Positions in keyAttributes; position 0 is the "all" entry that setKeyAttributes inserts.
     */
    private HashSet<Integer> selectedKeyAttributes = new HashSet<>(); // 关注程度已选项
    /**
     * Read from the launching Intent; "all" switches place types to free multi-select, and "99"
     * hides the attribute and grid rows.
     */
    private String type;//场所类型  all或重点类型
    private boolean leadFocus;
    private TextView attributeView;
    /**
     * The index of the chosen option is sent as the "visitSit" code: 0, 1 or 2.
     */
    private static final String[] visitSitOptions = {"全部", "已检查", "未检查"};
    /**
     * The text shows the display date; the tag holds the same day as yyyy-MM-dd, which is the
     * value submit sends.
     */
    private TextView visitStartView;
    private TextView visitEndView;
    private TextView visitSitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_search);
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("筛选");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // The content root is the anchor used to centre popups.
        rootView = (ViewGroup) findViewById(android.R.id.content);
        tabPicker = new TabPickerView(context);
        gridNameView = (TextView) findViewById(R.id.grid_name);
        gridView = (TextView) findViewById(R.id.grid);
        organizationView = (TextView) findViewById(R.id.organization);
        mainGrid = (ScrollGridView) findViewById(R.id.gv_main);
        startEdit = (EditText) findViewById(R.id.start);
        endEdit = (EditText) findViewById(R.id.end);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton = (Button) findViewById(R.id.submit);
        importantGrid = (ScrollGridView) findViewById(R.id.gv_important);
        // The grid row shows unless the user's post equals the one post value checked here; an
        // empty post also shows it.
        if (TextUtils.isEmpty(UserCache.getCurrentUser().getPost()) || !UserCache.getCurrentUser().getPost().equals("网格员")) {
            gridNameView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridNameView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
        gridView.setOnClickListener(this);
        organizationView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        attributeView = (TextView) findViewById(R.id.tv_attribute);
        // Type and leadFocus come only from the launching Intent; a missing type leaves null,
        // which matches neither "all" nor "99".
        type = getIntent().getStringExtra("type");
        leadFocus = getIntent().getBooleanExtra("leadFocus", false);
        Logger.log("leadFocus--------" + leadFocus);
        if (TextUtils.equals(type, "all")) {
            setAttributeText("场所标签");
        }
        // Type "99" also hides the grid row, overriding the post-based choice made above.
        if (TextUtils.equals(type, "99")) {
            mainGrid.setVisibility(View.GONE);
            attributeView.setVisibility(View.GONE);
            gridNameView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
        visitStartView = (TextView) findViewById(R.id.tv_visitStartDate);
        visitEndView = (TextView) findViewById(R.id.tv_visitEndDate);
        visitSitView = (TextView) findViewById(R.id.tv_visitSit);
        visitStartView.setOnClickListener(this);
        visitEndView.setOnClickListener(this);
        visitSitView.setOnClickListener(this);
        // A user counts as leader only when the action code list holds "app_Leader"; a null user
        // or a null or empty list gives false.
        boolean isLeader = false;
        if (UserCache.getCurrentUser() != null) {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            isLeader = (actionCodes != null && !actionCodes.isEmpty() && actionCodes.indexOf("app_Leader") != -1);
        }
        // Both conditions are needed: a leader opened without leadFocus still sees the
        // key-attribute grid.
        if (isLeader && leadFocus) {
            attributeView.setVisibility(View.GONE);
            mainGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (!TextUtils.isEmpty(gridView.getText().toString())) {
                    for (String id : pickerIds) {
                        // pickerIds entries take the form "name,id". With text "Grid A" and entry
                        // "Grid A,42", gridId becomes "42". Only an entry starting with "Grid A,"
                        // matches, and the last match wins.
                        if (id.startsWith(gridView.getText().toString() + ",")) {
                            gridId = id.split(",")[1];
                        }
                    }
                }
                // The Intent only carries result extras for setResult; it is not started here.
                Intent intent = new Intent(LocaleSearchActivity.this, WalkSearchActivity.class);
                // When type is "all", the selection goes out as "placeTypeMax"/"placeTypeMaxName"
                // built from local lists, while "placeType" gets the fresh empty field lists.
                // Other types fill the field lists instead.
                if (selectedPlaceTypes != null) {
                    placeTypeIds = new ArrayList<>();
                    placeTypeNames = new ArrayList<>();
                    List<String> placeTypes = new ArrayList<>();
                    List<String> placeTypeNames = new ArrayList<>();
                    if (TextUtils.equals(type, "all")) {
                        // In multi-select mode position 0 is not special, so every selected
                        // position is sent; an empty selection sends empty lists.
                        if (selectedPlaceTypes.isEmpty()) ;
                        else {
                            for (int index : selectedPlaceTypes) {
                                placeTypes.add(this.placeTypes.get(index).getKey() + "");
                                placeTypeNames.add(this.placeTypes.get(index).getValue() + "");
                            }
                        }
                        intent.putExtra("placeTypeMax", (Serializable) placeTypes);
                        intent.putExtra("placeTypeMaxName", (Serializable) placeTypeNames);

                    } else {
                        // Position 0 acts as "all" here: with it selected, or nothing selected,
                        // the id and name lists stay empty. Example: selection {2,5} sends the
                        // keys of placeTypes[2] and placeTypes[5], in HashSet iteration order.
                        if (selectedPlaceTypes.size() > 0 && !selectedPlaceTypes.contains(0)) {
                            for (int index : selectedPlaceTypes) {
                                this.placeTypeIds.add(this.placeTypes.get(index).getKey() + "");
                                this.placeTypeNames.add(this.placeTypes.get(index).getValue() + "");
                            }
                        }
                    }
                }
                // Amount bounds are sent as raw text, empty when left blank; no number check is
                // made here.
                String min = startEdit.getText().toString();
                String max = endEdit.getText().toString();
                intent.putExtra("gId", gridId);
                intent.putExtra("placeType", (Serializable) placeTypeIds);
                intent.putExtra("placeTypeName", (Serializable) placeTypeNames);
                intent.putExtra("tagtype", placeTagType);
                intent.putExtra("min", min);
                intent.putExtra("max", max);

                List<String> codes = new ArrayList<>();
                // The same rule for key attributes: with nothing selected or the inserted "all"
                // entry at position 0 selected, no "placeKeyAttribute" extra is added at all,
                // rather than an empty list.
                if (selectedKeyAttributes.size() > 0 && !selectedKeyAttributes.contains(0)) {
                    for (int code : selectedKeyAttributes) {
                        codes.add(keyAttributes.get(code).getKey() + "");
                    }
                    intent.putExtra("placeKeyAttribute", (Serializable) codes);
                }
                // The placeholder text means no date was picked, so the extra is left out;
                // otherwise the tag written by showTimePickerView supplies yyyy-MM-dd.
                if (!TextUtils.equals(visitStartView.getText().toString(), "开始时间")) {
                    intent.putExtra("visitStartDate", (String) visitStartView.getTag());
                }
                if (!TextUtils.equals(visitEndView.getText().toString(), "结束时间")) {
                    intent.putExtra("visitEndDate", (String) visitEndView.getTag());
                }
                // Maps the displayed option back to its code. Example: text equal to
                // visitSitOptions[1] sends "1". Text matching no option sends nothing.
                if (TextUtils.equals(visitSitView.getText().toString(), visitSitOptions[0])) {
                    intent.putExtra("visitSit", "0");
                } else if (TextUtils.equals(visitSitView.getText().toString(), visitSitOptions[1])) {
                    intent.putExtra("visitSit", "1");
                } else if (TextUtils.equals(visitSitView.getText().toString(), visitSitOptions[2])) {
                    intent.putExtra("visitSit", "2");
                }
                // Returns the filters to the caller and closes the screen.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.grid:
                // The picker writes its selection into gridView's text, which submit later
                // resolves against pickerIds.
                tabPicker.listener(gridView).show();
                break;
            case R.id.organization:
                showPopup("请选择关联组织机构");
                break;
            case R.id.cancel:
                // Clears every filter back to its empty or placeholder state. The two adapter
                // calls also redraw the grids, so both setters must have run first.
                gridId = "";
                startEdit.setText("");
                endEdit.setText("");
                gridView.setText("");
                organizationView.setText("");
                placeTypeIds = null;
                attentionLevel = "";
                placeTagType = "";
                placeTypeAdapter.clearPlaceTypes();
                keyAttributeAdapter.clearKeyAttributes();
                visitStartView.setText("开始时间");
                visitEndView.setText("结束时间");
                visitSitView.setText(visitSitOptions[0]);
                break;
            case R.id.tv_visitStartDate:
                // Both date views share one picker; the tapped view is passed so the result lands
                // in the right one.
                showTimePickerView(v);
                break;
            case R.id.tv_visitEndDate:
                showTimePickerView(v);
                break;
            case R.id.tv_visitSit:
                showPopup("请选择检查情况");
                break;
            default:
                break;
        }
    }

    private void showPopup(String title) {
        // Acts as a toggle: a call while a popup is showing only dismisses it, and the next call
        // builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            //设置布局文件
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Width is three quarters of the screen width and height equals the screen width.
            // Example: a 1080 px wide screen gives 810 × 1080.
            popupWindow = new PopupWindow(inflate, screenWidth - screenWidth / 4, screenWidth);
            //设置背景暗
            WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
            TextView tv_grid = (TextView) inflate.findViewById(R.id.title);
            closeButton = (ImageButton) inflate.findViewById(R.id.event_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭弹出框
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });

            tv_grid.setText(title);
            listView = (ListView) inflate.findViewById(R.id.grid_listView);
            // A new adapter is made each time; the title string alone decides which list fills it
            // and what a tap does.
            popupAdapter = new ArrayAdapter<>(LocaleSearchActivity.this, R.layout.text_view);
            // Only this title and the visit-status title are passed by onClick; each branch must
            // match its title exactly.
            if (title.equals("请选择关联组织机构")) {
                listView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(organizations);
                popupAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                        String s = adapterView.getItemAtPosition(arg2).toString();
                        organizationView.setText(s);
                        placeTagType = "";
                        // Maps the tapped name back to its tagTypes key. If names repeat, the last
                        // match wins; no match leaves placeTagType empty.
                        for (int i = 0; i < tagTypes.size(); i++) {
                            if (tagTypes.get(i).getValue().equals(s)) {
                                placeTagType = tagTypes.get(i).getKey();
                            }
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            } else if (title.equals("请选择关注程度")) {
                listView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(attentionLevelNames);
                popupAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                        String s = adapterView.getItemAtPosition(arg2).toString();
                        // Same lookup against keyAttributes; picking "all" yields the inserted key
                        // "0".
                        attentionLevel = "";
                        for (int i = 0; i < keyAttributes.size(); i++) {
                            if (keyAttributes.get(i).getValue().equals(s)) {
                                attentionLevel = keyAttributes.get(i).getKey();
                            }
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            } else if (title.equals("请选择检查情况")) {
                listView.setAdapter(popupAdapter);
                popupAdapter.clear();
                popupAdapter.addAll(Arrays.asList(visitSitOptions));
                popupAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
                        // Only the label changes here; submit turns it into a code by matching
                        // against visitSitOptions.
                        String s = adapterView.getItemAtPosition(arg2).toString();
                        visitSitView.setText(s);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
            }
            // A background drawable is set along with outside-touchable so that a tap outside the
            // popup can dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Every dismiss path, whether close button, list tap or outside tap, passes through
            // this listener and restores full window alpha.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowAlphaUtil.setWindowAlpha(getWindow(), 1.0f);
                }
            });
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The list is kept by reference. Names are appended without clearing organizations, so a
     * second call adds a second copy of every name to the popup.
     */
    public void setPlaceTagTypes(List<Search.PlaceTagtypeBean> placeTagTypes) {
        this.tagTypes = placeTagTypes;
        for (int i = 0; i < placeTagTypes.size(); i++) {
            organizations.add(placeTagTypes.get(i).getValue());
        }
    }


    // 设置关注程度的数据
    public void setKeyAttributes(List<Search.PlaceKeyAttributeBean> keyAttributes) {
        // 添加一项全部
        Search.PlaceKeyAttributeBean all = new Search.PlaceKeyAttributeBean();
        // The "all" entry uses key "0" and is inserted at index 0 of the caller's own list, which
        // moves every real attribute up one. Adapter positions therefore equal indexes into
        // keyAttributes.
        all.setKey("0");
        all.setValue("全部");
        keyAttributes.add(0, all);
        this.keyAttributes = keyAttributes;
        // attentionLevelNames is appended without clearing, like organizations.
        for (int i = 0; i < keyAttributes.size(); i++) {
            attentionLevelNames.add(keyAttributes.get(i).getValue());
        }
        // The adapter shares this list, so positions it toggles index directly into keyAttributes
        // at submit.
        keyAttributeAdapter = new KeyAttributeAdapter(this, keyAttributes);
        mainGrid.setAdapter(keyAttributeAdapter);
        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keyAttributeAdapter.toggleKeyAttribute(position);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the dispatcher knows this activity and the named presenter
        // class by the time lifecycle callbacks start.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.LocaleSearchActivityPresenter");
    }


    public void setAttributeText(String attribute) {
        // attributeView is only bound in initView, so a call before that is skipped.
        if (attributeView != null) {
            attributeView.setText(attribute);
        }
    }

    public void showTimePickerView(View view) {
        // Callers must pass a TextView, since the cast here fails for any other view.
        final TextView textView = (TextView) view;
        TimePickerView pickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The text gets the display format from formatDate, and the tag gets yyyy-MM-dd
                // for submit. Both come from the same Date.
                String dateStr = formatDate(date);
                textView.setText(dateStr);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                textView.setTag(simpleDateFormat.format(date));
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
        // The picker always opens on the current day, whatever date is already shown.
        pickerView.setDate(Calendar.getInstance());
        pickerView.show();
    }

    /**
     * Produces the year-month-day form with unit characters that the date views display.
     */
    public String formatDate(Date data) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(data);
    }

    public void loadPickerData(List<PickerTree> datas) {
        // pickerIds is read only after the picker has the new data, so ids match the tree that was
        // just loaded.
        tabPicker.data(datas);
        pickerIds = tabPicker.getIds();
    }

    /**
     * 重点类型数据绑定
     *
     * @param placeTypes 重点类型
     */
    public void setPlaceTypes(List<Search.PlaceTypeBean> placeTypes) {
        // The list is shared with the adapter. Click positions index into it, and so do the
        // positions submit reads.
        this.placeTypes = placeTypes;
        placeTypeAdapter = new PlaceTypeAdapter(this, placeTypes);
        importantGrid.setAdapter(placeTypeAdapter);
        importantGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type is read again from the Intent on each click, so the mode always follows the
                // launching Intent: "all" gives free toggling, and any other value gives the rule
                // where position 0 clears the rest.
                type = getIntent().getStringExtra("type");
                if (TextUtils.equals(type, "all"))
                    placeTypeAdapter.toggleMultiPlaceType(position);
                else
                    placeTypeAdapter.togglePlaceType(position);
            }
        });
    }

    /**
     * Inner, non-static class, so it reads and changes the activity's selectedPlaceTypes and
     * resources directly.
     */
    public class PlaceTypeAdapter extends BaseAdapter {
        private Context context;
        private List<Search.PlaceTypeBean> placeTypes;

        public PlaceTypeAdapter(Context context, List<Search.PlaceTypeBean> placeTypes) {
            this.context = context;
            this.placeTypes = placeTypes;
        }

        @Override
        public int getCount() {
            // A null list gives zero items, so the grid shows empty instead of failing.
            return placeTypes != null ? placeTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return placeTypes != null ? placeTypes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return placeTypes != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call and convertView is ignored, so highlight
            // state always comes straight from selectedPlaceTypes.
            View itemView = View.inflate(context, R.layout.item_grid, null);
            MarqueeTextView textView = (MarqueeTextView) itemView.findViewById(R.id.text);
            textView.setText(placeTypes.get(position).getValue());
            // A selected position gets a blue rounded background with white text; any other
            // position gets the default background and grey text.
            if (selectedPlaceTypes != null && selectedPlaceTypes.contains(position)) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_patrol_corners_blue));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.button_background));
                textView.setTextColor(getResources().getColor(R.color.text_666));
            }
            return itemView;
        }

        // 清除全部
        public void clearPlaceTypes() {
            selectedPlaceTypes.clear();
            notifyDataSetChanged();
        }

        // 切换一项重点类型的选项
        public void togglePlaceType(int position) {
            // Position 0 is exclusive. Trace: {} tap 2 gives {2}, tap 3 gives {2,3}, tap 0 clears
            // to {0}, tap 0 again gives {}, and tap 4 drops 0 to give {4}.
            if (position == 0) {
                if (selectedPlaceTypes.contains(position)) {
                    selectedPlaceTypes.remove(position);
                } else {
                    selectedPlaceTypes.clear();
                    selectedPlaceTypes.add(position);
                }
            } else {
                // The int is boxed to Integer, so this removes the value 0 from the set, not an
                // element by index.
                selectedPlaceTypes.remove(0);
                if (selectedPlaceTypes.contains(position)) {
                    selectedPlaceTypes.remove(position);
                } else {
                    selectedPlaceTypes.add(position);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Plain toggle with no special position; tapping 0 adds or removes it like any other.
         */
        public void toggleMultiPlaceType(int position) {
            if (selectedPlaceTypes.contains(position)) {
                selectedPlaceTypes.remove(position);
            } else {
                selectedPlaceTypes.add(position);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Inner class sharing the activity's selectedKeyAttributes; its list begins with the inserted
     * "all" entry.
     */
    public class KeyAttributeAdapter extends BaseAdapter {
        private Context context;
        private List<Search.PlaceKeyAttributeBean> keyAttributes;

        public KeyAttributeAdapter(Context context, List<Search.PlaceKeyAttributeBean> keyAttributes) {
            this.context = context;
            this.keyAttributes = keyAttributes;
        }

        @Override
        public int getCount() {
            return keyAttributes == null ? 0 : keyAttributes.size();
        }

        @Override
        public Object getItem(int position) {
            // No null guard here, unlike getCount; callers are expected to pass only valid
            // positions.
            return keyAttributes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = View.inflate(context, R.layout.item_grid, null);
            MarqueeTextView textView = (MarqueeTextView) itemView.findViewById(R.id.text);
            textView.setText(keyAttributes.get(position).getValue());
            // Highlight rules match PlaceTypeAdapter: selected means blue background with white
            // text.
            if (selectedKeyAttributes != null && selectedKeyAttributes.contains(position)) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_patrol_corners_blue));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.button_background));
                textView.setTextColor(getResources().getColor(R.color.text_666));
            }
            return itemView;
        }

        // 切换一项关注程度的选项
        public void toggleKeyAttribute(int position) {
            // Same exclusive rule as togglePlaceType: position 0, the inserted "all" entry, clears
            // any other choice, and any other position drops 0.
            if (position == 0) {
                if (selectedKeyAttributes.contains(position)) {
                    selectedKeyAttributes.remove(position);
                } else {
                    selectedKeyAttributes.clear();
                    selectedKeyAttributes.add(position);
                }
            } else {
                selectedKeyAttributes.remove(0);
                if (selectedKeyAttributes.contains(position)) {
                    selectedKeyAttributes.remove(position);
                } else {
                    selectedKeyAttributes.add(position);
                }
            }

            notifyDataSetChanged();
        }

        // 清除全部
        public void clearKeyAttributes() {
            // Empties the shared selection, so the next submit sends no "placeKeyAttribute" extra;
            // the grid then redraws with nothing highlighted.
            selectedKeyAttributes.clear();
            notifyDataSetChanged();
        }
    }
}
