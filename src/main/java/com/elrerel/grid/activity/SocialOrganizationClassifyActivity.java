/*
 * Shows the place-management menu as two grids built from a PlaceInfo. setupGrids fills the upper
 * grid from info.getPlace() and the lower grid from info.getStatis(), first appending extra
 * entries that depend on the cached user's action codes. Taps route by each entry's display text
 * to DeletedPlaceActivity, AddedPlaceActivity, RestaurantActivity or a BrowserActivity statistics
 * page that carries the token. setupGrids is not called inside this class and reads both grid
 * fields, so initView must have run first. A presenter is attached by class name in
 * attachBaseContext.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.PlaceInfo;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.view.LineScrollGridView;
import com.solrozo.webview.BrowserActivity;

import java.util.List;

public class SocialOrganizationClassifyActivity extends BaseActivity {
    private LineScrollGridView importantGrid;
    private LineScrollGridView statisticsGrid;
    /**
     * Empty until loadToken runs; the value at click time is appended to the statistics page
     * address.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_organization_classify);
        initHead();
        // Grids are looked up here, before setupGrids can be given data.
        initView();
        // Loaded during onCreate so the statistics click has a token ready.
        loadToken();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("场所管理");
    }

    @Override
    protected void initView() {
        importantGrid = (LineScrollGridView) findViewById(R.id.gv_important);
        statisticsGrid = (LineScrollGridView) findViewById(R.id.gv_statistics);
    }

    public void setupGrids(PlaceInfo info) {
        importantGrid.setAdapter(new CommonAdapter<PlaceInfo.PlaceBean>(this, info.getPlace(), R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder helper, PlaceInfo.PlaceBean item, int position) {
                TextView tv = (TextView) helper.findView(R.id.tv);
                tv.setText(item.getValue());
                ImageView iv = (ImageView) helper.findView(R.id.iv);
                // Image path starts at the asset pic folder; "类金融机构" uses a fixed file, the others
                // append their image name.
                String imageUrl = "file:///android_asset/pic/";
                if (TextUtils.equals("类金融机构", item.getValue())) {
                    imageUrl = "file:///android_asset/pic/placeSameFinance.png";
                } else {
                    imageUrl += item.getImgName();
                }
                // Appends ".png" when the name lacks it: "placeHotel" gives
                // ".../pic/placeHotel.png", "placeAdded.png" stays as is, and a null name gives
                // ".../pic/null.png".
                if (!imageUrl.endsWith("png")) {
                    imageUrl += ".png";
                }
                Glide.with(SocialOrganizationClassifyActivity.this).load(imageUrl).placeholder(R.mipmap.firm_logo).into(iv);
            }
        });
        importantGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaceInfo.PlaceBean data = (PlaceInfo.PlaceBean) parent.getAdapter().getItem(position);
                // Routing uses the display text, not the key: the two built-in entries open their
                // own screens, every other entry opens RestaurantActivity with its key as "type"
                // and its text as "title".
                if (TextUtils.equals(data.getValue(), "删除场所")) {//删除场所
                    startActivity(new Intent(SocialOrganizationClassifyActivity.this, DeletedPlaceActivity.class));
                } else if (TextUtils.equals(data.getValue(), "我的新增")) {//我的新增
                    startActivity(new Intent(SocialOrganizationClassifyActivity.this, AddedPlaceActivity.class));
                } else {
                    // 列表展示具体场所
                    Intent intent = new Intent(SocialOrganizationClassifyActivity.this, RestaurantActivity.class);
                    intent.putExtra("type", data.getKey());
                    intent.putExtra("title", data.getValue());
                    startActivity(intent);
                }
            }
        });
        //判断用户权限 有权限时显示场所总况
        UserInfo currentUser = UserCache.getCurrentUser();
        // Adds a "场所总况" statistics entry with key 10 only when the user's action codes contain
        // "place_00"; no cached user or a null or empty code list adds nothing.
        if (currentUser != null) {
            List<String> actionCodes = currentUser.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                if (actionCodes.indexOf("place_00") != -1) {
                    PlaceInfo.StatisBean statisBean1 = new PlaceInfo.StatisBean();
                    statisBean1.setKey(10);
                    statisBean1.setImgName("placeAll.png");
                    statisBean1.setValue("场所总况");
                    info.getStatis().add(statisBean1);
                }
            }
        }
        //我的新增是否可见
        if (currentUser != null) {
            List<String> actionCodes = currentUser.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                if (actionCodes.indexOf("my_addperson") != -1) {
                    PlaceInfo.PlaceBean placeBean = new PlaceInfo.PlaceBean();
                    placeBean.setValue("我的新增");
                    placeBean.setImgName("placeAdded.png");
                    info.getPlace().add(placeBean);
                }
            }
        }

        // Built after the statistics list has been extended, so the extra "场所总况" entry is in the
        // list handed to this adapter.
        statisticsGrid.setAdapter(new CommonAdapter<PlaceInfo.StatisBean>(this, info.getStatis(), R.layout.item_image_text) {
            @Override
            public void convert(ViewHolder helper, PlaceInfo.StatisBean item, int position) {
                TextView tv = (TextView) helper.findView(R.id.tv);
                tv.setText(item.getValue());
                ImageView iv = (ImageView) helper.findView(R.id.iv);
                String imageUrl = "file:///android_asset/pic/";
                imageUrl += item.getImgName();
                if (!imageUrl.endsWith("png")) {
                    imageUrl += ".png";
                }
                // Same path rule as the upper grid without the special case; the default logo
                // serves as both loading placeholder and error image.
                Glide.with(SocialOrganizationClassifyActivity.this).load(imageUrl).placeholder(R.mipmap.firm_logo).error(R.mipmap.firm_logo).into(iv);
            }
        });
        statisticsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("--------------------", new Object[0]);
                PlaceInfo.StatisBean data = (PlaceInfo.StatisBean) parent.getAdapter().getItem(position);
                // "场所总况" opens RestaurantActivity with type "all"; any other statistics entry
                // opens the statistics web page titled "场所统计", passing the current token and two
                // bridge objects paired with the names "event" and "android".
                if (TextUtils.equals("场所总况", data.getValue())) {
                    Intent intent = new Intent(SocialOrganizationClassifyActivity.this, RestaurantActivity.class);
                    intent.putExtra("type", "all");
                    intent.putExtra("title", data.getValue());
                    startActivity(intent);
                } else {
                    BrowserActivity.start(context, "场所统计", "https://portal.example/zhzlApp/index/res/tj/index.html#/cstj?token=" + token, 0,
                            new EventManagerActivity.BaseUrlBridge(), "event", new EventManagerActivity.ScreenWidthBridge(), "android");
                }

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the presenter named by this class string is
        // registered before any view setup.
        ActivityLifecycleDispatcher.registerActivityCallback(this, "com.elrerel.grid.presenter.activity.SocialOrganizationClassifyPresenter");
    }

    public void loadToken() {
        // Takes the second token kept by the application object; it is read only once, in
        // onCreate.
        token = BaseApp.getInstance().getToken2();
    }
}
