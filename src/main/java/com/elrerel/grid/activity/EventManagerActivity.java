/*
 * Shows a grid of event-management tiles and opens the matching screen when one is tapped.
 * onCreate builds the header and the grid, then fills the tile list with five fixed entries plus
 * extra ones unlocked by the current user's action codes. It then caches the token used by the
 * statistics web page. Each tile is a label/icon pair, and clicks are routed by comparing label
 * text, so the labels written when the list is built and those tested in the click handler must
 * stay identical. Two serializable bridge classes are handed to the statistics browser screen; one
 * returns a base address and the other returns the screen width kept in a static field.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.logger.Logger;
import com.calrorio.utils.ScreenUtils;
import com.elrerel.grid.R;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.solrozo.webview.BrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
* 事件管理（待办事件、已办事件、事件查询、事件统计、草稿箱、事件纠错）
* */
public class EventManagerActivity extends BaseActivity {
    private GridView gridView;
    private String token = "";
    /**
     * Static so that the static nested ScreenWidthBridge, which holds no reference to the
     * activity, can read it; it holds whatever the most recent onCreate wrote.
     */
    private static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_manager);
        // The pixel width is converted with px2dp before being stored, and this stored value is
        // what ScreenWidthBridge later reports to the web page.
        screenWidth = ScreenUtils.px2dp(this, ScreenUtils.getScreenWidth(this));
        initHead();
        initView();
        loadEventMenu();
        // This runs after the grid is built, but the token is only read when the statistics tile
        // is clicked, which cannot happen before onCreate returns.
        loadToken();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("事件管理");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        gridView = (GridView) this.findViewById(R.id.gridView);
    }

    private void loadEventMenu() {
        // The click listener below captures this list and maps the clicked position back to an
        // entry in it, so adapter rows and list entries correspond one to one.
        final List<Pair<String, Drawable>> menuItems = new ArrayList<>();
        menuItems.add(new Pair<String, Drawable>("待办事件", getResources().getDrawable(R.mipmap.todo_replace)));
        menuItems.add(new Pair<String, Drawable>("已办事件", getResources().getDrawable(R.mipmap.event_done)));
        menuItems.add(new Pair<String, Drawable>("事件查询", getResources().getDrawable(R.mipmap.event_search)));
        menuItems.add(new Pair<String, Drawable>("事件统计", getResources().getDrawable(R.mipmap.event_statistics)));
        menuItems.add(new Pair<String, Drawable>("草稿箱", getResources().getDrawable(R.mipmap.draft)));

        // With no cached user, or with a null or empty code list, only the five fixed tiles are
        // shown.
        final UserInfo currentUser = UserCache.getCurrentUser();
        if (currentUser != null) {
            List<String> actionCodes = currentUser.getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty()) {
                // Optional tiles are appended in the order their codes appear, unknown codes are
                // skipped, and a code listed twice adds its tile twice.
                for (String actionCode : actionCodes) {
                    if (TextUtils.equals(actionCode, "event_correction")) {
                        menuItems.add(new Pair<String, Drawable>("事件纠错", getResources().getDrawable(R.mipmap.correct)));
                    } else if (TextUtils.equals(actionCode, "event_evaluate")) {
                        menuItems.add(new Pair<String, Drawable>("事件评价", getResources().getDrawable(R.mipmap.evalute)));
                    }
                    else  if(TextUtils.equals(actionCode, "preclosure_event")){
                        menuItems.add(new Pair<String, Drawable>("预结案事件", getResources().getDrawable(R.mipmap.over)));
                    }
                    else  if(TextUtils.equals(actionCode, "circulate_event")){
                        menuItems.add(new Pair<String, Drawable>("传阅事件", getResources().getDrawable(R.mipmap.over)));
                    }
                    else  if(TextUtils.equals(actionCode, "hangup_event")){
                        menuItems.add(new Pair<String, Drawable>("挂起事件", getResources().getDrawable(R.mipmap.over)));
                    }
                }
            }
        }

        // Each row of the item layout gets the pair's label text and its drawable.
        CommonAdapter<Pair<String, Drawable>> adapter = new CommonAdapter<Pair<String, Drawable>>(this, menuItems, R.layout.activity_data_item) {
            @Override
            public void convert(ViewHolder holder, Pair<String, Drawable> item, int position) {
                TextView textView = (TextView) holder.findView(R.id.text);
                ImageView imageView = (ImageView) holder.findView(R.id.image);
                textView.setText(item.first);
                imageView.setImageDrawable(item.second);
            }
        };

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Dispatch is by label text rather than by position, because the optional tiles
                // change which position each entry ends up at.
                Pair<String, Drawable> menuItem = menuItems.get(position);
                if (TextUtils.equals(menuItem.first, "待办事件")) {
                    Intent intent = new Intent(context, TodoActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(menuItem.first, "已办事件")) {
                    Intent intent = new Intent(EventManagerActivity.this, EventDoneActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(menuItem.first, "事件查询")) {
                    Intent intent = new Intent(EventManagerActivity.this, EventSearchActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(menuItem.first, "事件统计")) {
                    // The statistics tile opens a web page instead of an activity: the token is
                    // appended as a query parameter, and the two bridge objects are passed along,
                    // each followed by a name string.
                    BrowserActivity.start(context, "事件统计",
                        "https://service.example/zhzlApp/index/res/tj/index.html#/chart?token="+ token,
                            0,
                            new BaseUrlBridge(), "event",
                            new ScreenWidthBridge(),"android");
                } else if (TextUtils.equals(menuItem.first, "事件纠错")) {
                    Intent intent = new Intent(context, EventCorrectActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(menuItem.first, "草稿箱")) {
                    Intent intent = new Intent(context, EventDraftsActivity.class);
                    startActivity(intent);
                }else  if(TextUtils.equals(menuItem.first, "事件评价")){
                    Intent intent = new Intent(context, EventEvaluateActivity.class);
                    startActivity(intent);
                }
                else  if(TextUtils.equals(menuItem.first, "预结案事件")){
                    Intent intent = new Intent(context, OverActivity.class);
                    startActivity(intent);
                }
                else  if(TextUtils.equals(menuItem.first, "传阅事件")){
                    Intent intent = new Intent(context, CirulateActivity.class);
                    startActivity(intent);
                }
                else  if(TextUtils.equals(menuItem.first, "挂起事件")){
                    Intent intent = new Intent(context, EventHandUpActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Replaces the initial empty token with the application's second token; it is read once per
     * onCreate.
     */
    public void loadToken() {
        token = BaseApp.getInstance().getToken2();
    }

    // 供网页通过 JS 获取基础地址
    public static class BaseUrlBridge implements Serializable {
        /**
         * Marked as a JavascriptInterface so that page script can call it; it returns a fixed base
         * address for the statistics page.
         */
        @JavascriptInterface
        public String getUrl() {
            return "https://service.example/zhzlApp/";
        }

    }

    // 供网页通过 JS 获取屏幕宽度
    public static class ScreenWidthBridge implements Serializable {
        @JavascriptInterface
        public String getScreenWidth() {
            // Returns the static width as text; for example, a stored 360 is returned as "360".
            Logger.d("---------------------------getScreenWidth");
            return screenWidth + "";
        }

    }

}
