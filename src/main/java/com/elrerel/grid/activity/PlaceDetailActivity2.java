/*
 * Shows the detail screen for one place and routes taps from it to maps, related organisation or
 * person records, inspection, event and fire screens. onCreate sets up the window, then initHead
 * builds a custom toolbar and initView looks up the views and reads the "id" and "type" extras.
 * Data is pushed in afterwards through the public setters, mainly bindDetail, which fills the text
 * views, attaches click listeners and builds the link grids. The setters store
 * targetId/targetType, personId/personType, tipMessage and badgeText in fields that onClick and
 * the grid item handlers read later. The toolbar menu is shown only when the current user's action
 * codes grant at least one action.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.CoordinateUtil;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.ObservableScrollView;
import com.elrerel.grid.view.PageListener;
import com.elrerel.grid.view.ScrollState;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail activity whose views are filled from a PlaceDetail; any field that depends on loaded data
 * stays null or empty until the matching setter runs.
 */
public class PlaceDetailActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Place id taken from the "id" extra in initView and forwarded to every screen opened from the
     * link grids and the popup.
     */
    private String placeId = "";
    /**
     * Set in bindDetail only when fireInfoFlag equals "1"; the fire grid cell checks it before
     * opening the fire screen.
     */
    private boolean hasFireInfo = false;
    private TextView placeName;
    private TextView placeChargePerson;
    private TextView placeKeyAttribute;
    private TextView registerDate;
    private TextView label1;
    private TextView placeAddr;
    private TextView label2;
    private TextView department;
    private TextView label3;
    private TextView tagType;
    private TextView label4;
    private TextView placeArea;
    private TextView label5;
    private TextView placeEmployeeNum;
    private TextView label6;
    private TextView placeUseType;
    private TextView label7;
    private TextView placeType;
    private TextView label8;
    private TextView placeCompetentUnits;
    private TextView label9;
    private TextView placeIcard;
    private TextView label10;
    private TextView placePhone;
    private TextView titleView;
    private LinearLayout customLayout;
    private LinearLayout layoutContainer;
    /**
     * Organisation target for the tag-type link, set through setTargetIds; a type of "firm"
     * selects the "NoPublic" flag and any other value selects "social".
     */
    private String targetType;
    private String targetId;
    /**
     * When non-empty, this message takes priority over every other tag-type click outcome and is
     * shown as a toast instead of navigating.
     */
    private String tipMessage;
    private String placeIcardValue;
    private PlaceDetail.PlaceBean place;
    private ObservableScrollView scrollView;
    private Button operateButton;
    private LinearLayout cardLayout;
    private ImageView companyIcon;
    private Toolbar toolbar;
    private FrameLayout gradientLayout;
    private String personType;
    private String personId;
    /**
     * Adapter of the patrol grid only, kept so that setBadgeText can refresh the badge; the second
     * grid uses its own local adapter.
     */
    private CommonAdapter<LinkItem> adapter;
    private String badgeText;
    /**
     * Last PlaceDetail passed to bindDetail; the popup reads the place name and top-level type
     * from it, with null checks because bindDetail may not have run yet.
     */
    private PlaceDetail detail;
    /**
     * Built lazily on the first tap of the operate button and reused after that.
     */
    private PopupWindow operatePopup;

    @Override
    public void onClick(View v) {
        // The place field is dereferenced without a null check in the address case. This is safe
        // only because bindDetail, which sets place, is also what attaches this listener.
        switch (v.getId()) {
            case R.id.tv_placeAddr:
                // With both coordinates present the map is centred on a point; otherwise the map
                // is asked to search for the address text.
                if (!TextUtils.isEmpty(place.getX()) && !TextUtils.isEmpty(place.getY())) {
                    String x = place.getX(), y = place.getY(), name = place.getPlaceAddr();
                    // For coordinate system "1" the stored values go through
                    // CoordinateUtil.toLatLng, with y passed first, and the result is handed on as
                    // longitude then latitude, matching the x, y order of the other branch. A
                    // failed conversion is only logged, so the tap does nothing.
                    if (TextUtils.equals(place.getCoorSys(), "1")) {
                        try {
                            LatLng latLng = CoordinateUtil.toLatLng(y, x);
                            if (latLng != null) {
                                MapActivity.startLocation(context, latLng.longitude + "", latLng.latitude + "", name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MapActivity.startLocation(context, x, y, name);
                    }
                } else {
                    MapActivity.startAddress(this, place.getPlaceAddr());
                }
                break;
            case R.id.tv_tagtype:
                // The checks run in this order: a tip message, then a missing residence code, then
                // a known target. If none of them match, the tap has no effect.
                if (!TextUtils.isEmpty(tipMessage)) {
                    ToastUtil2.showToast(this, tipMessage);
                } else if (place != null && TextUtils.isEmpty(place.getPlaceResidenceCode())) {
                    ToastUtil2.showToast(this, "当前系统未查询到相关信息");
                } else if (!TextUtils.isEmpty(targetType) && !TextUtils.isEmpty(targetId)) {
                    Intent intent = new Intent(this, OrganizationNoPublicDetailActivity.class);
                    if (TextUtils.equals("firm", targetType)) {
                        intent.putExtra("flag", "NoPublic");
                    } else {
                        intent.putExtra("flag", "social");
                    }
                    intent.putExtra("id", targetId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_placeIcard:
                // An empty ID card number gives a toast. Otherwise the person screen opens only
                // when both personType and personId were supplied, titled by whether the type is
                // "person".
                if (place != null && TextUtils.isEmpty(place.getPlaceIcard())) {
                    ToastUtil2.showToast(this, "当前系统未查询到相关信息");
                } else if (!TextUtils.isEmpty(personType) && !TextUtils.isEmpty(personId)) {
                    Intent intent = new Intent(this, PeopleInfoDetailActivity.class);
                    if (TextUtils.equals("person", personType)) {
                        intent.putExtra("title", "户籍人口");
                    } else {
                        intent.putExtra("title", "流动人口");
                    }
                    intent.putExtra("id", personId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void setTitle(String title){
        titleView.setText(title);
    }

    @Override
    protected void initHead() {
        // scrollView is looked up here rather than in initView because the fade callback below
        // needs it.
        scrollView = findViewById(R.id.sv);
        toolbar = findViewById(R.id.toolbar);
        // The status bar is made translucent in onCreate, so the toolbar is padded down by the
        // status bar height to keep its contents below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0,getDimenByName(getResources(), "status_bar_height"),0,0);
        }
        titleView = new TextView(this);
        titleView.setTag("toolBarTv1");
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        toolbar.addView(titleView, params);
        // The operate button is inflated from its own layout and pinned to the right of the
        // toolbar.
        View button = LayoutInflater.from(this).inflate(R.layout.z_butt, null);
        params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        toolbar.addView(button, params);
        operateButton = button.findViewById(R.id.button);
        operateButton.setText("操作");
        operateButton.setTextColor(Color.WHITE);
        operateButton.setBackgroundColor(Color.TRANSPARENT);
        operateButton.setVisibility(View.VISIBLE);
        // Menu entries for the popup, added in a fixed order: "新增检查" when the user holds
        // patrol_investigation, then "编辑" when the user holds add_place. For example, a user with
        // only add_place sees just "编辑".
        final List<String> list = new ArrayList<>();
        UserInfo userInfo = UserCache.getCurrentUser();
        if (userInfo != null) {
            List<String> actionCodes = userInfo.getActionCodes();
            if (actionCodes != null) {
                if (actionCodes.indexOf("patrol_investigation") != -1) {
                    list.add("新增检查");
                }
                if (actionCodes.indexOf("add_place") != -1) {
                    list.add("编辑");
                }
            }
        }
        // Three separate conditions can hide the button: an empty menu, the "hideMenu" extra, or a
        // leader action code. Each of them can only hide it and none can show it again.
        if (list.isEmpty()) {
            operateButton.setVisibility(View.GONE);
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The background starts fully transparent and is faded in by the scroll callback. mutate()
        // keeps the alpha change on this drawable instead of on state shared with other users of
        // the same color resource.
        toolbar.setBackground(getResources().getDrawable(R.color.btn_blue_hover));
        toolbar.getBackground().mutate().setAlpha(0);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperatePopup(list);
            }
        });
        // Toolbar background fades in with the scroll offset
        scrollView.setScrollViewCallbacks(new PageListener() {
            @Override
            public void onPageLoaded(int pageSize, boolean isFailure, boolean isFail) {
                // The value is clamped into the 0–255 alpha range. For example, 120 gives alpha
                // 120, and 400 gives 255.
                if (pageSize <= 0)
                    toolbar.getBackground().mutate().setAlpha(0);
                else if (pageSize > 0 && pageSize <= 255) {
                    toolbar.getBackground().mutate().setAlpha((int) pageSize);
                } else
                    toolbar.getBackground().mutate().setAlpha(255);
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onDataLoaded(ScrollState scrollState) {

            }
        });

        if (getIntent().getBooleanExtra("hideMenu", false)) {
            operateButton.setVisibility(View.GONE);
        }

        List<String> actionCodes;
        // Leaders get no operate button, even when they also hold the other action codes.
        boolean isLeader = UserCache.getCurrentUser() != null
                && (actionCodes = UserCache.getCurrentUser().getActionCodes()) != null
                && !actionCodes.isEmpty()
                && actionCodes.indexOf("app_Leader") != -1;
        if (isLeader) {
            operateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a framework dimension by name, such as the status bar height, and returns 0 when
     * the platform does not define it, so the toolbar padding falls back to none.
     */
    private int getDimenByName(Resources res, String name) {
        int resourceId = res.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    @Override
    protected void initView() {
        // placeId stays null when the extra is absent; it is then forwarded as-is.
        placeId = getIntent().getStringExtra("id");
        gradientLayout = findViewById(R.id.gradient);
        companyIcon = findViewById(R.id.iv_company_icon);
        cardLayout = findViewById(R.id.card);
        placeName = findViewById(R.id.tv_placeName);
        placeChargePerson = findViewById(R.id.tv_placeChargeperson);
        placeKeyAttribute = findViewById(R.id.tv_placeKeyAttribute);
        registerDate = findViewById(R.id.tv_registerdate);
        label1 = findViewById(R.id.text1);
        placeAddr = findViewById(R.id.tv_placeAddr);
        label2 = findViewById(R.id.text2);
        department = findViewById(R.id.tv_department);
        label3 = findViewById(R.id.text3);
        tagType = findViewById(R.id.tv_tagtype);
        label4 = findViewById(R.id.text4);
        placeArea = findViewById(R.id.tv_placeArea);
        label5 = findViewById(R.id.text5);
        placeEmployeeNum = findViewById(R.id.tv_placeEmployeeNum);
        label6 = findViewById(R.id.text6);
        placeUseType = findViewById(R.id.tv_placeUseType);
        label7 = findViewById(R.id.text7);
        placeType = findViewById(R.id.tv_placeType);
        label8 = findViewById(R.id.text8);
        placeCompetentUnits = findViewById(R.id.tv_placeCompetentUnits);
        label9 = findViewById(R.id.text9);
        placeIcard = findViewById(R.id.tv_placeIcard);
        label10 = findViewById(R.id.text10);
        placePhone = findViewById(R.id.tv_placePhone);
        customLayout = findViewById(R.id.custom_layout);
        layoutContainer = findViewById(R.id.layout_container);
        // Type "14" hides both the basic section and the card, while type "99" hides only the
        // basic section.
        if (TextUtils.equals("14", getIntent().getStringExtra("type"))) {
            hideBasicAndCard();
        }
        if (TextUtils.equals("99", getIntent().getStringExtra("type"))) {
            hideBasicLayout();
        }
    }

    /**
     * Fills the screen from a loaded PlaceDetail. info and info.getPlace() must be non-null, and
     * titleView must already exist. It can be called again, because the grid container is cleared
     * before the grids are rebuilt.
     */
    public void bindDetail(final PlaceDetail info) {
        detail = info;
        place = info.getPlace();
        // The title prefers the specific type name and falls back to the top-level type name, each
        // followed by "详情".
        if (TextUtils.isEmpty(place.getPlaceTypeName())) {
            titleView.setText(place.getPlaceTypeMaxName() + "详情");
        } else {
            titleView.setText(place.getPlaceTypeName() + "详情");
        }
        placeName.setText(StringUtils.formatText(place.getPlaceName()));
        placeChargePerson.setText(StringUtils.formatText(place.getPlaceChargeperson()));
        placeKeyAttribute.setText(StringUtils.formatText(place.getPlaceKeyAttributeName()));
        registerDate.setText(StringUtils.formatText(place.getRegisterdate()));
        placeAddr.setText(StringUtils.formatText(place.getPlaceAddr()));
        // The address becomes a link only when it has text, which also guarantees that onClick
        // never handles an address tap before place is set.
        if (!StringUtils.isEmpty(place.getPlaceAddr())) {
            placeAddr.setOnClickListener(this);
            placeAddr.setTextColor(getResources().getColor(R.color.blue_click));
        }
        department.setText(StringUtils.formatText(place.getAreaName()));
        tagType.setText(StringUtils.formatText(place.getTagtypeName() + ""));
        placeArea.setText(StringUtils.formatWithUnit(place.getPlaceArea(), "m²"));
        placeEmployeeNum.setText(StringUtils.formatWithUnit(place.getPlaceEmployeeNum(), "人"));
        placeUseType.setText(StringUtils.formatText(place.getPlaceUseTypeName() + ""));
        placeType.setText(StringUtils.formatText(place.getPlaceTypeName()));
        placeCompetentUnits.setText(StringUtils.formatText(place.getPlaceCompetentUnits() + ""));
        placeIcard.setText(StringUtils.formatText(place.getPlaceIcard() + ""));
        placePhone.setText(StringUtils.formatText(place.getPlacePhone() + ""));
        placeIcardValue = place.getPlaceIcard() + "";
        // Tag type is a link for every tagtype except "1". The ID card link is attached
        // unconditionally, and its empty case is handled in onClick.
        if (!TextUtils.equals(place.getTagtype(), "1")) {
            tagType.setOnClickListener(this);
            tagType.setTextColor(getResources().getColor(R.color.blue_click));
        }
        placeIcard.setOnClickListener(this);
        placeIcard.setTextColor(getResources().getColor(R.color.blue_click));
        if (null != place.getFireInfoFlag() && place.getFireInfoFlag().equals("1")) {
            hasFireInfo = true;
        } else {
            hasFireInfo = false;
        }

        // Without this, a second bindDetail would stack duplicate grids under the first ones.
        layoutContainer.removeAllViews();
        // Builds the patrol grid, which holds at most one cell. Its label is fixed instead of
        // taken from the bean, and the badge shows the current badgeText.
        if (info.getPlaceRouting() != null) {
            PlaceDetail.PlaceRoutingBean placeRouting = info.getPlaceRouting();
            ViewGroup group = (ViewGroup) getLayoutInflater().inflate(R.layout.item_layout_grid, null);
            GridView gridView = group.findViewById(R.id.gv);
            TextView tvDesc = group.findViewById(R.id.tv_desc);
            List<LinkItem> items = new ArrayList<>();
            tvDesc.setText("巡场检查");
            if (placeRouting.getPlaceRout() != null) {
                PlaceDetail.PlaceRoutingBean.PlaceRoutBean routBean = placeRouting.getPlaceRout();
                items.add(new LinkItem(routBean.getImgName(), routBean.getValue(), routBean.getKey()));
            }
            adapter = new CommonAdapter<LinkItem>(this, items, R.layout.item_badge_text) {
                @Override
                public void convert(ViewHolder holder, LinkItem item, int position) {
                    TextView tv = holder.findView(R.id.tv);
                    tv.setText("巡场检查");
                    ImageView iv = holder.findView(R.id.iv);
                    String url = "file:///android_asset/pic/" + item.imgName;//合并图片路径
                    if (!url.endsWith("png")) {
                        url += ".png";
                    }
                    Glide.with(PlaceDetailActivity2.this).load(url).placeholder(R.mipmap.firm_logo).into(iv);//加载图片
                    tv = holder.findView(R.id.tv_badge);
                    tv.setText(badgeText);
                }
            };
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The only cell is at position 0 and opens the patrol screen for this place as
                    // a place of type "3".
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(PlaceDetailActivity2.this, TourFieldActivity.class);
                            intent.putExtra("id", placeId);
                            intent.putExtra("isPlace", true);
                            intent.putExtra("placeType", "3");
                            startActivity(intent);
                            break;
                    }
                }
            });
            layoutContainer.addView(group);
        }
        // Builds the second grid, titled by the bean's value, with an event cell and a fire cell,
        // each present only when its bean is non-null.
        if (info.getOther() != null) {
            PlaceDetail.OtherBean otherBean = info.getOther();
            ViewGroup group = (ViewGroup) getLayoutInflater().inflate(R.layout.item_layout_grid, null);
            GridView gridView = group.findViewById(R.id.gv);
            TextView tvDesc = group.findViewById(R.id.tv_desc);
            List<LinkItem> items = new ArrayList<>();
            tvDesc.setText(otherBean.getValue());

            if (otherBean.getEvent() != null) {
                PlaceDetail.OtherBean.EventBean eventBean = otherBean.getEvent();
                items.add(new LinkItem(eventBean.getImgName(), eventBean.getValue(), eventBean.getKey()));
            }
            if (otherBean.getFire() != null) {
                PlaceDetail.OtherBean.FireBean fireBean = otherBean.getFire();
                items.add(new LinkItem(fireBean.getImgName(), fireBean.getValue(), fireBean.getKey()));
            }
            // This local adapter shadows the field, so setBadgeText never refreshes this grid.
            CommonAdapter<LinkItem> adapter = new CommonAdapter<LinkItem>(this, items, R.layout.item_image_text) {
                @Override
                public void convert(ViewHolder holder, LinkItem item, int position) {
                    TextView tv = holder.findView(R.id.tv);
                    tv.setText(item.value);
                    ImageView iv = holder.findView(R.id.iv);
                    String url = "file:///android_asset/pic/" + item.imgName;//合并图片路径
                    if (!url.endsWith("png")) {
                        url += ".png";
                    }
                    Glide.with(PlaceDetailActivity2.this).load(url).placeholder(R.mipmap.firm_logo).into(iv);//加载图片
                }
            };
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are mapped by position, not by LinkItem.key. Items are added event
                    // first, then fire, so position 1 exists only when both beans are present.
                    // Without an event bean, the fire cell at position 0 is handled as case 1.
                    switch (info.getOther().getEvent() == null ? position + 1 : position) {
                        case 0:
                            Intent intent = new Intent(PlaceDetailActivity2.this, EventInfoActivity.class);
                            intent.putExtra("id", placeId);
                            startActivity(intent);
                            break;
                        case 1:
                            // The fire cell is always shown when its bean exists, but it opens the
                            // fire screen only when fireInfoFlag was "1"; otherwise it shows a
                            // toast.
                            if (!hasFireInfo) {
                                ToastUtil2.showToast(context, "无消防信息");
                            } else {
                                intent = new Intent(PlaceDetailActivity2.this, FireInforActivity.class);
                                intent.putExtra("id", placeId);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });
            layoutContainer.addView(group);
        }
    }

    protected View getCustomLayout() {
        return customLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flag is set on the window attributes before super.onCreate and
        // setContentView, so the window is created with it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        // initHead must run before bindDetail or setTitle because it creates titleView, and
        // initView must run before bindDetail because it looks up the text views.
        initHead();
        initView();
    }

    @Override
    public boolean isLoadToolBar() {
        // Returns false; this screen builds its own toolbar in initHead.
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The presenter is named by a string, so renaming or moving that class is not caught at
        // compile time and would break the link.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.PlaceDetailPresenter");
    }

    /**
     * Stores the organisation opened by the tag-type link. Both values must be non-empty for the
     * tap to navigate.
     */
    public void setTargetIds(String id, String type) {
        targetId = id;
        targetType = type;
    }

    public void setPersonIds(String id, String type) {
        personId = id;
        personType = type;
    }

    /**
     * Any non-empty message here blocks tag-type navigation and is shown on tap instead.
     */
    public void setTipMessage(String msg) {
        tipMessage = msg;
    }

    /**
     * The text is stored even before bindDetail, and the patrol grid reads it when it creates its
     * cells. Afterwards, only that grid is refreshed.
     */
    public void setBadgeText(String text) {
        badgeText = text;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void hideBasicLayout() {
        findViewById(R.id.layout_basic).setVisibility(View.GONE);
    }

    protected void hideBasicAndCard() {
        findViewById(R.id.layout_basic).setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
    }

    /**
     * The menu list is captured the first time the popup is built, and later calls reuse that
     * popup and ignore their argument. A null list yields an empty menu.
     */
    private void showOperatePopup(List<String> items) {
        if (operatePopup == null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            ListView listView = new ListView(this);
            listView.setBackgroundColor(getResources().getColor(R.color.layout));
            CommonAdapter<String> adapter = new CommonAdapter<String>(this, items, android.R.layout.simple_list_item_1) {
                @Override
                public void convert(ViewHolder holder, String item, int position) {
                    TextView tv = holder.findView(android.R.id.text1);
                    tv.setText(item);
                }
            };
            listView.setAdapter(adapter);
            final List<String> list = items;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Entries are matched by their text, so these strings must stay identical to
                    // the ones added in initHead.
                    if (TextUtils.equals(list.get(position), "新增检查")) {
                        Intent intent = new Intent(context, ScreenAddActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("from", "place");
                        intent.putExtra("isZhuanXiang", "1");
                        // Missing place data is sent as empty strings instead of leaving the
                        // extras out.
                        if (detail != null && detail.getPlace() != null && detail.getPlace().getPlaceName() != null) {
                            intent.putExtra("name", detail.getPlace().getPlaceName());
                        } else {
                            intent.putExtra("name", "");
                        }
                        intent.putExtra("id", placeId);
                        intent.putExtra("type", "3");
                        if (detail != null && detail.getPlace() != null && detail.getPlace().getPlaceTypeMax() != null) {
                            intent.putExtra("Stype", detail.getPlace().getPlaceTypeMax());
                        } else {
                            intent.putExtra("Stype", "");
                        }
                        startActivity(intent);
                    } else if (TextUtils.equals(list.get(position), "编辑")) {
                        Intent intent = new Intent(context, ModifyPlaceActivity.class);
                        intent.putExtra("type", "edit");
                        // The editor receives the place bean only when bindDetail has already run;
                        // otherwise it opens with type "edit" alone.
                        if (place != null) {
                            intent.putExtra("place", place);
                        }
                        startActivity(intent);
                    }
                    // The popup is closed after every pick, including a pick that matched no
                    // entry.
                    if (operatePopup != null && operatePopup.isShowing()) {
                        operatePopup.dismiss();
                    }
                }
            });
            // The popup is one third of the screen wide, for example 360 px on a 1080 px screen.
            // It is focusable and has a background set, so a touch outside dismisses it.
            operatePopup = new PopupWindow(listView, ScreenUtils.getScreenWidth(context) / 3, WindowManager.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            operatePopup.setBackgroundDrawable(dw);
            operatePopup.setClippingEnabled(true);
        }
        operatePopup.showAsDropDown(operateButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (operatePopup != null && operatePopup.isShowing()) {
            operatePopup.dismiss();
        }
    }

    /**
     * One grid cell: an asset image name, a display label and a key. The click handlers pick the
     * target by position, not by key.
     */
    public class LinkItem {
        public LinkItem(String imgName,String value,int key ){
            this.imgName = imgName;
            this.value = value;
            this.key = key;
        }
        public String imgName;
        public String value;
        public int key;
    }
}
