/*
 * Shows a paged, searchable list of places and lets the user filter, add, claim and delete them.
 * The base list screen builds each query from initRequestParams, unpacks each response in
 * transfromList and draws rows through bindItemData and fillItem. Filter state is kept in fields
 * that three sources change: the keyword box, results from LocaleSearchActivity under request 111,
 * and a reload after adding under request 222. initHead sets the leader flag from the app_Leader
 * action code, and that flag decides which department id is sent. The add_place and place_operate
 * codes decide the toolbar button, the operate menu and the swipe-to-delete list.
 */
package com.elrerel.grid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Locale;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.swipemenulistview.SwipeMenu;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuCreator;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuItem;
import com.elrerel.grid.util.swipemenulistview.SwipeMenuListView;
import com.elrerel.grid.view.BaseListFragment;
import com.elrerel.grid.view.CustomListSearchActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class RestaurantActivity extends CustomListSearchActivity {

    /**
     * Taken from the "title" extra, it is shown in the header and inside the count text, and
     * initHead compares it to one fixed title to choose between the operate button and the add
     * button.
     */
    private String title = "";
    private TextView gridCountView;
    /**
     * Read from the intent and only passed on to the filter screen, so this screen never acts on
     * it.
     */
    private boolean leadFocus;
    /**
     * Set only by initSwipeMenu, which runs only for users holding add_place.
     */
    private SwipeMenuListView swipeListView;

    @Override
    protected void bindItemData(ViewHolder holder, Object item, int position) {
        // The cast relies on every item being a Locale.RowsBean, which holds because transfromList
        // returns the rows of a Locale response.
        fillItem(holder, (Locale.RowsBean) item, position);
    }

    @Override
    protected void initRequestParams(Map params) {

        // Non-leaders always send their own departmentId. Leaders send a department picked in the
        // filter when there is one, and otherwise fall back. For example, a leader who picks "g2"
        // sends departmentId g2.
        if (!leader) {
            params.put("departmentId", departmentId);
        } else {
            if (TextUtils.isEmpty(selectedDepartmentId)) {
                params.put("departmentId", departmentId);
            } else {
                params.put("departmentId", selectedDepartmentId);
            }
        }
        // The type extra is sent first. Map.put replaces the key, so a non-empty placeTypeMaxes
        // list from the filter sent below overrides it.
        params.put("placeTypeMax", type);

        // Null or empty lists are left out, so the server gets no key at all rather than an empty
        // value.
        if (placeTypes != null && placeTypes.size() > 0) {
            params.put("placeType", placeTypes);
        }
        if (placeTypeNames != null && placeTypeNames.size() > 0) {
            params.put("placeTypeName", placeTypeNames);
        }
        if (placeTypeMaxes != null && placeTypeMaxes.size() > 0) {
            params.put("placeTypeMax", placeTypeMaxes);
        }
        if (placeTypeMaxNames != null && placeTypeMaxNames.size() > 0) {
            params.put("placeTypeMaxName", placeTypeMaxNames);
        }
        // Always sent. It starts empty and nothing in this class assigns it again.
        params.put("placeArea", placeArea);
        if (placeKeyAttributes != null && placeKeyAttributes.size() > 0) {
            params.put("placeKeyAttribute", placeKeyAttributes);
        }

        // This is put after the list, so a non-empty single attribute from the intent replaces any
        // attribute list chosen in the filter.
        if (!TextUtils.isEmpty(placeKeyAttribute)) {
            params.put("placeKeyAttribute", placeKeyAttribute);
        }
        params.put("tagtype", tagType);
        params.put("maxArea", maxArea);
        params.put("minArea", minArea);

        params.put("keyword", keyword);
        // Paging values come from the base class getters and are sent as strings.
        params.put("limit", "" + getmRow());
        params.put("offset", "" + super.getmPage());
        // After a filter result these can be null, because getStringExtra returns null for extras
        // that are absent.
        params.put("visitStartDate", visitStartDate);
        params.put("visitEndDate", visitEndDate);
        params.put("visitSit", visitSit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same searchView that initView configures. Only its hint is changed here.
        EditText editText = (EditText) findViewById(R.id.searchView);
        editText.setHint(R.string.search_site);
    }

    @Override
    protected BaseListFragment.ListConfig refreshViewConfig() {
        // Gives the list endpoint, the row layout and the response class Locale. transfromList
        // casts response.getData() to that class.
        return getConfig("https://api.example/zhzlApp/place/placeCommon/placeCommons", R.layout.item_place_list, Locale.class);
    }


    @Override
    public View getCustomView1() {
        // transfromList writes the count into this view, so it has to exist before the first
        // response is handled.
        gridCountView = new TextView(this);
        gridCountView.setPadding(10, 20, 0, 20);
        return gridCountView;
    }

    protected void fillItem(ViewHolder holder, final Locale.RowsBean row, int position) {
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvDate = holder.findView(R.id.tv_buildDate);
        TextView tvCapital = holder.findView(R.id.tv_registeredCapital);
        TextView tvPerson = holder.findView(R.id.tv_legalName);
        ImageView ivIcon = holder.findView(R.id.iv_icon);

        TextView text1 = holder.findView(R.id.text1);
        TextView text2 = holder.findView(R.id.text2);
        TextView text3 = holder.findView(R.id.text3);

        // A placeTypeMax of "99" shows flow region and river length with visible labels. Any other
        // value puts the place code into a view set to INVISIBLE, which keeps its space, and shows
        // the address in the date slot.
        if (TextUtils.equals(row.getPlaceTypeMax(), "99")) {
            text1.setText("流经区域：");
            text2.setText("场所类型：");
            text3.setText("河道长度：");

            text1.setVisibility(View.VISIBLE);
            tvPerson.setVisibility(View.VISIBLE);
            tvPerson.setText(row.getFlowRegion());
            tvDate.setText(row.getRiverLength());
        } else {
            text1.setText("场所编码：");
            text2.setText("场所类型：");
            text3.setText("场所详址：");

            text1.setVisibility(View.INVISIBLE);
            tvPerson.setVisibility(View.INVISIBLE);
            tvPerson.setText(StringUtils.nullToEmpty(row.getPlaceCode() + ""));
            tvDate.setText(StringUtils.nullToEmpty(row.getPlaceAddr()));
        }

        tvCapital.setText(StringUtils.nullToEmpty(row.getPlaceTypeName()));
        tvName.setText(StringUtils.nullToEmpty(row.getPlaceName()));
        // The image URL is SharedState.text followed by the row's phone image path, and firm_logo
        // is shown until the load finishes.
        ImageLoader.with(this).load(SharedState.text + row.getPhoneImagePath()).
                placeholder(R.mipmap.firm_logo).into(ivIcon);

        TextView tv_near_time = holder.findView(R.id.tv_near_time);
        tv_near_time.setText(row.getVisitDate());

        TextView tv_screen_soultion = holder.findView(R.id.tv_screen_soultion);
        // The click listener does not read this tag. It uses the row captured as final in the
        // listener.
        tv_screen_soultion.setTag(row);
        tv_screen_soultion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the row as the "bean" extra compiles only because RowsBean is
                // Serializable or Parcelable.
                Intent intent = new Intent(context, PatrolPlaceListActivity.class);
                intent.putExtra("bean", row);
                startActivity(intent);
            }
        });
    }

    private List<String> placeTypes;
    private List<String> placeTypeNames;

    private List<String> placeTypeMaxes;
    private List<String> placeKeyAttributes;

    private List<String> placeTypeMaxNames;
    private String placeArea = "";
    private String tagType = "";
    private String maxArea = "";
    private String minArea = "";
    /**
     * Holds the total from the most recent response.
     */
    private int total;

    @Override
    protected List transfromList(Response response) {
        // Returns null when the response has no data. Otherwise it refreshes the count text before
        // returning the rows; for example, a total of 12 puts the title followed by 12 between the
        // fixed words.
        List<Locale.RowsBean> userList = null;
        Locale userList_ = (Locale) response.getData();
        if (userList_ != null) {
            total = userList_.getTotal();
            gridCountView.setText("本网格共有" + title + total + "个");
            userList = userList_.getRows();
        }
        return userList;
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText(title);
        getCenterTextView().setTextColor(Color.WHITE);

        // leader only ever becomes true here and nothing in this class resets it, so a leader
        // never gets a right button.
        if (UserCache.getCurrentUser() != null) {
            List<String> userCodes = UserCache.getCurrentUser().getActionCodes();
            if (userCodes != null && !userCodes.isEmpty()) {
                int index = userCodes.indexOf("app_Leader");
                if (index != -1) { //是领导登陆
                    leader = true;

                }
            }
        }

        // On the fixed title, non-leaders get an operate button that opens the menu, hidden when
        // they hold neither add_place nor place_operate. On any other title, the add button exists
        // only with add_place.
        if (!leader) {
            if (TextUtils.equals(title, "场所总况")) {
                rightButton = getRightButton1();
                rightButton.setText("操作");
                rightButton.setTextColor(Color.WHITE);
                rightButton.setBackgroundColor(Color.TRANSPARENT);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOperateMenu();
                    }
                });

                UserInfo userInfo = UserCache.getCurrentUser();
                if (userInfo != null) {
                    List<String> userCodes = userInfo.getActionCodes();
                    if (userCodes != null) {
                        int addPlace = userCodes.indexOf("add_place");
                        int placeOperate = userCodes.indexOf("place_operate");
                        if (addPlace == -1 && placeOperate == -1) {
                            rightButton.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                UserInfo userInfo = UserCache.getCurrentUser();
                if (userInfo != null) {
                    List<String> userCodes = userInfo.getActionCodes();
                    if (userCodes != null) {
                        int addPlace = userCodes.indexOf("add_place");
                        if (addPlace != -1) {
                            rightButton = getRightButton1();
                            rightButton.setText("新增");
                            rightButton.setTextColor(Color.WHITE);
                            rightButton.setBackgroundColor(Color.TRANSPARENT);
                            rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, AddPlaceActivity.class);
                                    // The current type is passed so the new place starts with it,
                                    // and request 222 makes onActivityResult reload the list.
                                    intent.putExtra("placeTypeMax", type);
                                    startActivityForResult(intent, 222);
                                }
                            });
                        }
                    }
                }


            }

        }


    }


    private Button rightButton;
    private String type = "";
    private String keyword = "";
    private String departmentId = "";
    private String selectedDepartmentId = "";
    private String placeKeyAttribute = "";

    private EditText searchView;
    private Button filterButton;
    private PopupWindow popupWindow;
    private boolean leader = false;
    private TextView numHint;

    public String visitStartDate = "";

    public String visitEndDate = "";
    public String visitSit = "";

    @Override
    protected void initView() {
        // getStringExtra returns null for any extra that is absent, so type, title or departmentId
        // may be null. A null placeKeyAttribute is caught by the TextUtils.isEmpty check in
        // initRequestParams.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        departmentId = getIntent().getStringExtra("departmentId");
        placeKeyAttribute = getIntent().getStringExtra("placeKeyAttribute");
        leadFocus = getIntent().getBooleanExtra("leadFocus", false);
        Logger.debug("leadFocus--------" + leadFocus);
        numHint = (TextView) findViewById(R.id.numHint);
        numHint.setVisibility(View.GONE);
        filterButton = (Button) findViewById(R.id.filterBtn);
        searchView = (EditText) findViewById(R.id.searchView);
        // A single line with the search IME action means Enter fires the editor action instead of
        // inserting a newline.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setSingleLine(true);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // IME_NULL and the Enter key check cover hardware keyboards, where event can be
                // non-null and actionId carries no search action. Enter comes as key down and key
                // up; only the down searches.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    // A keyword search clears a non-leader's department, the attribute list (an
                    // empty list, so it is left out of the request), place types, the area bounds
                    // and tagType. The other filter lists and the visit fields keep their values.
                    keyword = searchView.getText().toString();

                    if (!leader) {
                        departmentId = "";
                    }
                    placeKeyAttributes = new ArrayList<>();
                    placeTypes = null;
                    maxArea = "";
                    minArea = "";
                    tagType = "";
                    // All filter fields are updated before fresh() so initRequestParams reads the
                    // new values.
                    fresh();
                    handled = true;
                }
                return handled;
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen with the current type, leadFocus and department under
                // request 111.
                Intent intent = new Intent(RestaurantActivity.this, LocaleSearchActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("leadFocus", leadFocus);
                intent.putExtra("departmentId", departmentId);
                startActivityForResult(intent, 111);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A leader's chosen gId goes into selectedDepartmentId, so their own departmentId stays as
        // the fallback. A non-leader's departmentId is replaced outright.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (!leader) {
                departmentId = data.getStringExtra("gId");
            } else {
                selectedDepartmentId = data.getStringExtra("gId");
            }

            // These are unchecked casts. A Serializable extra of a different type throws
            // ClassCastException where the list is first used, not here.
            placeTypes = (List<String>) data.getSerializableExtra("placeType");
            placeTypeNames = (List<String>) data.getSerializableExtra("placeTypeName");

            placeTypeMaxes = (List<String>) data.getSerializableExtra("placeTypeMax");
            placeTypeMaxNames = (List<String>) data.getSerializableExtra("placeTypeMaxName");

            placeKeyAttributes = (List<String>) data.getSerializableExtra("placeKeyAttribute");

            tagType = data.getStringExtra("tagtype");

            maxArea = data.getStringExtra("max");
            minArea = data.getStringExtra("min");

            visitStartDate = data.getStringExtra("visitStartDate");
            visitEndDate = data.getStringExtra("visitEndDate");
            visitSit = data.getStringExtra("visitSit");

            // The keyword is cleared so the filter result is not combined with an earlier text
            // search.
            keyword = "";
            fresh();
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            fresh();
        }
    }

    @Override
    protected void onFragmentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // initSwipeMenu swaps the list and calls setListView before the click listener below is
        // attached, so order matters here.
        if (getListView() != null) {
            UserInfo userInfo = UserCache.getCurrentUser();
            if (userInfo != null) {
                List<String> userCodes = userInfo.getActionCodes();
                if (userCodes != null) {
                    int addPlace = userCodes.indexOf("add_place");
                    if (addPlace != -1) {
                        initSwipeMenu();
                    }
                }
            }

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row is read from the adapter at the clicked position. Its id, its
                    // placeTypeMax (sent under the key "type") and its placeType go to the detail
                    // screen.
                    Locale.RowsBean bean = ((Locale.RowsBean) adapterView.getAdapter().getItem(position));
                    Intent intent = new Intent(context, PlaceDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("type", bean.getPlaceTypeMax());
                    intent.putExtra("placeType", bean.getPlaceType());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showOperateMenu() {
        // The menu is built again on every tap, so any popup still showing is dismissed and
        // dropped first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        final ListView listView = new ListView(this);
        listView.setBackgroundColor(getResources().getColor(R.color.layout));
        // Actions are added in a fixed order, add first and claim second, and the clicked position
        // indexes this same list.
        final List<String> actions = new ArrayList<>();

        UserInfo userInfo = UserCache.getCurrentUser();
        if (userInfo != null) {
            List<String> userCodes = userInfo.getActionCodes();
            if (userCodes != null) {
                int addPlace = userCodes.indexOf("add_place");
                int placeOperate = userCodes.indexOf("place_operate");
                if (addPlace != -1) {
                    actions.add("新增");
                }
                if (placeOperate != -1) {
                    actions.add("认领");
                }
            }
        }

        // With no permitted actions the button is hidden, so it cannot be tapped again.
        if (actions.isEmpty()) {
            rightButton.setVisibility(View.GONE);
        }

        CommonAdapter adapter = new CommonAdapter<String>(this, actions, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView txtDescription = holder.findView(android.R.id.text1);
                txtDescription.setText(item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The choice is made by comparing the label text. The add path launches under 222
                // without a type extra, and the claim path opens PlaceSummaryListActivity.
                if (TextUtils.equals("新增", actions.get(position))) {
                    Intent intent = new Intent(context, AddPlaceActivity.class);
                    startActivityForResult(intent, 222);
                } else if (TextUtils.equals("认领", actions.get(position))) {
                    Intent intent = new Intent(context, PlaceSummaryListActivity.class);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });

        // popWindow
        popupWindow = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable lets this focusable popup close on an outside touch on older
        // platform versions.
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setClippingEnabled(true);
        // Drops down below the button, one fifth of the screen wide; for example, a 1080-pixel
        // screen gives 216 pixels.
        popupWindow.showAsDropDown(rightButton);
    }

    /**
     * Hides the parent of the input field so only the confirmation text and the two buttons show.
     * Submit closes the dialog, then asks deletePlace to remove the place with the given id.
     */
    public void showDeleteDialog(final String id) {
        final Dialog dialog = new Dialog(this);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_delete, null, false);
        final EditText et_submit = (EditText) contentView.findViewById(R.id.et_submit);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        TextView btn_submit = (TextView) contentView.findViewById(R.id.btn_submit);
        View parent = (View) et_submit.getParent();
        parent.setVisibility(View.GONE);
        TextView tv_str = (TextView) contentView.findViewById(R.id.textView39);
        tv_str.setText("是否确认删除");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                String part = et_submit.getText().toString();
                deletePlace(id, part);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();

        // The width is set after show() and the division happens first. For example, 1080 / 4 =
        // 270, then 270 * 3 = 810 pixels.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (ScreenUtils.getScreenWidth(this) / 4) * 3;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void deletePlace(String id, String part) {
        // The request body is a single JSON object holding the id. If put throws, the error is
        // printed and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the JSON body to the delete endpoint. The callbacks below report the result to the
        // user and reload the list on success.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .url("https://api.example/zhzlApp/place/placeCommon/delete")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    // An empty response is ignored. Text that cannot be parsed only prints a stack
                    // trace, so the user sees no message.
                    public void handleResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.optString("success");
                                String errMsg = jsonObject.optString("errMsg");
                                // Success means the "success" field is the string "1". optString
                                // returns "" for a missing field, so that case goes to the error
                                // toast, whose errMsg may also be empty.
                                if (TextUtils.equals(success, "1")) {
                                    ToastUtil2.showToast(RestaurantActivity.this, "删除成功");
                                    // The list is reloaded only after the server confirms the
                                    // delete.
                                    fresh();
                                } else {
                                    ToastUtil2.showToast(RestaurantActivity.this, errMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // Replaces the default list view with a swipeable one that offers a delete action
    private void initSwipeMenu() {
        // Removes the current list from the refresh layout and adds a full-size swipe list. It
        // then makes that list the refresh target and registers it with setListView so the base
        // class uses it.
        ListView listView = getListView();
        if (listView != null) {
            getRefreshLayout().removeViewInLayout(listView);
        }
        swipeListView = new SwipeMenuListView(context);
        getRefreshLayout().addView(swipeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getRefreshLayout().setTargetView(swipeListView);
        setListView(swipeListView);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // Each row gets one delete item on a red background, 100dp wide, with a 15dp icon.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtils.dp2px(context, 100));
                deleteItem.setIconSize(ScreenUtils.dp2px(context, 15));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Acts only when the adapter exists and the position is inside the loaded list,
                // then asks for confirmation with that row's id.
                if (getAdapter() != null && getmList().size() > position) {
                    Locale.RowsBean rowsBean = (Locale.RowsBean) getAdapter().getItem(position);
                    showDeleteDialog(rowsBean.getId());
                }
                return false;
            }
        });
    }
}
