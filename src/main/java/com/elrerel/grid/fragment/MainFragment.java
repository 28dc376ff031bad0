/*
 * Builds the home screen from the cached user's action codes. Each code that is present adds one
 * entry to one of three sections: a horizontal shortcut row, a work-platform grid or a management
 * grid. Each entry opens an activity or a web page. A presenter is created and looked up through
 * ActivityLifecycleDispatcher, and it is asked to load case counts and permission items on every
 * resume and on refreshData. setHeadlines, updateCaseNumbers and showPermissions are the public
 * entry points that redraw the headline line, the management tiles' counts and the permission
 * grid. MonitorVideoBridge is handed to the video monitoring page, and its play method starts
 * native camera playback.
 */
package com.elrerel.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseFragment;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.activity.AllowanceCheckActivity;
import com.elrerel.grid.activity.ApplyActivity;
import com.elrerel.grid.activity.DataActivity;
import com.elrerel.grid.activity.EventManagerActivity;
import com.elrerel.grid.activity.OrganizationManageActivity;
import com.elrerel.grid.activity.PartyActivitiesActivity;
import com.elrerel.grid.activity.PeopleActivity;
import com.elrerel.grid.activity.PeopleChooseFromLiveActivity2;
import com.elrerel.grid.activity.PeopleManageActivity;
import com.elrerel.grid.activity.SocialOrganizationClassifyActivity;
import com.elrerel.grid.activity.TodoActivity;
import com.elrerel.grid.activity.TourScreenActivity;
import com.elrerel.grid.activity.WorkLogActivity;
import com.elrerel.grid.activity.WorkTrackActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.MainCaseNumFour;
import com.elrerel.grid.bean.response.Permission;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.config.SharedState;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.fragment.MainFragmentPresenter;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.SpanUtils;
import com.elrerel.grid.view.ScrollGridView;
import com.elrerel.grid.webview.ExportActivity;
import com.elrerel.grid.webview.WebJsBridge;
import com.solrozo.monitor.MonitorPlayer;
import com.solrozo.webview.BrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click listener only for the allowance button; every grid and list click
 * uses an anonymous listener set in refreshActions or showPermissions. The view fields are
 * assigned in onViewCreated, so the public update methods expect the view to exist already.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private TextView headlinesText;
    private LinearLayout testLayout;//test

    /**
     * Its text is rewritten on each click to match the allowance code that was found, so it shows
     * the layout's own text until the first click.
     */
    private TextView allowanceButton;

    /**
     * Laid out as one horizontal row in onViewCreated; refreshActions gives it a new adapter each
     * time.
     */
    private RecyclerView functionList;// 快捷功能入口
    /**
     * Only refreshActions sets its adapter, to a ManageGridAdapter, and it does so only when the
     * user has a non-empty code list; updateCaseNumbers relies on that adapter type.
     */
    private GridView managerGrid;// 管理功能
    private GridView permissionGrid;// 权限列表
    private GridView workGrid;// 工作平台功能

    /**
     * A new instance is created each time refreshActions reaches the shortcut section, and it
     * holds that pass's functionNames list.
     */
    private FunctionAdapter functionAdapter;

    /**
     * Set to screen width divided by 8.55 in onViewCreated; for example, a 1080 px wide screen
     * gives 126.3, which the int cast truncates to 126. The work grid cells read this field when
     * they bind.
     */
    int itemHeight = 0;// 使用GridView 渲染界面，需要自己测量item的高度

    /**
     * A new list is built on each refreshActions pass, and FunctionAdapter keeps this reference
     * rather than a copy.
     */
    private List<String> functionNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed before refreshActions runs below, because the work grid adapter reads
        // itemHeight whenever a cell binds.
        itemHeight = (int) (ScreenUtils.getScreenWidth(context) / 8.55);
        headlinesText = (TextView) view.findViewById(R.id.tv_headlines);
        allowanceButton = (TextView) view.findViewById(R.id.tv_up);
        allowanceButton.setOnClickListener(this);
        testLayout = (LinearLayout) view.findViewById(R.id.ll_test);
        // Each of the three grids must be a ScrollGridView in the layout, or these casts throw
        // ClassCastException.
        managerGrid = (ScrollGridView) view.findViewById(R.id.gv_manager);
        permissionGrid = (ScrollGridView) view.findViewById(R.id.gv_permission);
        workGrid = (ScrollGridView) view.findViewById(R.id.gv_work);
        functionList = (RecyclerView) view.findViewById(R.id.recycler);
        // A horizontal LinearLayoutManager turns the shortcut entries into a single row that
        // scrolls sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        functionList.setLayoutManager(layoutManager);

        // Builds all three action sections at once from the cached user. Management tiles show
        // zeros until updateCaseNumbers supplies counts, because ManageGridAdapter starts with no
        // counts.
        refreshActions();
    }


    /**
     * 设置头条新闻
     */
    public void setHeadlines(String toady, String week) {
        // Produces one spannable line: the fixed text is dark grey and the two counts are red with
        // a space on each side. The arguments are joined by string concatenation, so a null
        // argument appears as the text null.
        headlinesText.setText(new SpanUtils(context)
                .append("今日新增事件").setForegroundColor(0xFF333333)
                .append(" " + toady + " ").setForegroundColor(0xFFD5403B)
                .append("条").setForegroundColor(0xFF333333)
                .append("，本周共办结").setForegroundColor(0xFF333333)
                .append(" " + week + " ").setForegroundColor(0xFFD5403B)
                .append("条事件！").setForegroundColor(0xFF333333)
                .create());
    }

    /**
     * 更新统计的数字
     */
    public void updateCaseNumbers(MainCaseNumFour caseNum) {
        // refreshActions installs a ManageGridAdapter here; setCaseNum stores the counts and calls
        // notifyDataSetChanged, so every tile is rebuilt with the new numbers.
        ManageGridAdapter adapter = (ManageGridAdapter) managerGrid.getAdapter();
        if (managerGrid.getAdapter() != null) {
            adapter.setCaseNum(caseNum);
        }
    }
    //低保申请
    private boolean isApplyMode = true;
    /**
     * Handles only the allowance button. It scans the user's action codes in list order and stops
     * at the first one that is allowance_apply or allowance_audit, relabelling the button and
     * setting the mode. The earlier code wins, so [allowance_audit, allowance_apply] selects
     * audit. If neither code is present, the mode from the previous click is kept (apply on first
     * use) and that activity still opens. With no cached user, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_up:
                UserInfo info = UserCache.getCurrentUser();
                if (info != null) {
                    List<String> actionCodes = info.getActionCodes();
                    if (actionCodes != null && !actionCodes.isEmpty()) {
                        for (String code : actionCodes) {
                            if (TextUtils.equals("allowance_apply", code)){
                               allowanceButton.setText("低保申请");
                                isApplyMode = true;
                                break;
                            }
                            if (TextUtils.equals("allowance_audit", code)){
                                allowanceButton.setText("低保审核");
                                isApplyMode = false;
                                break;
                            }
                        }
                    }
                    if (isApplyMode) {
                        context.startActivity(new Intent(context, ApplyActivity.class));
                    } else {
                        context.startActivity(new Intent(context, AllowanceCheckActivity.class));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置刷新状态，显示或者关闭
     */
    public void setRefreshing(boolean isRefreshing) {
        // Goes through getMainPresenter, which registers the presenter on first use, so this call
        // works even if the lookup in onAttach has not run yet.
        getMainPresenter().setRefreshing(isRefreshing);
    }

    /**
     * Rebinds the permission grid on every call, replacing the previous adapter and click
     * listener. A null or empty list hides the grid, but an adapter and a listener are still set.
     * Each cell's height is fixed to a fraction of the screen width, the same size the work grid
     * uses.
     */
    public void showPermissions(final List<Permission> list) {
        // Recomputed here with the field's formula, so the cell height in this grid does not
        // depend on onViewCreated having stored the field.
        final int itemHeight = (int) (ScreenUtils.getScreenWidth(context) / 8.55);
        if (list != null && !list.isEmpty()) {
            permissionGrid.setVisibility(View.VISIBLE);
        } else {
            permissionGrid.setVisibility(View.GONE);
        }


        permissionGrid.setAdapter(new CommonAdapter<Permission>(context, list, R.layout.item_permission) {

            @Override
            public void convert(ViewHolder holder, Permission item, int position) {
                // GridView children need AbsListView layout params; setting them on every bind
                // replaces whatever height the item layout declares.
                LinearLayout layout = (LinearLayout) holder.findView(R.id.ll);
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                TextView nameView = (TextView) holder.findView(R.id.tv_name);
                ImageView iconView = (ImageView) holder.findView(R.id.iv_icon);
                nameView.setText(item.getName());
                // An absolute http or https icon is loaded as is, with riverway as the error
                // image. Any other icon path, a null icon, and every icon whose URL is null, is
                // prefixed with SharedState.text.
                if (item.getUrl() != null && item.getIcon() != null) {
                    if (item.getIcon().startsWith("http://") || item.getIcon().startsWith("https://")) {
                        ImageLoader.with(context).load(item.getIcon()).placeholder(R.drawable.placeholder).centerCrop().error(R.mipmap.riverway).into(iconView);
                    } else {
                        ImageLoader.with(context).load(SharedState.text + item.getIcon()).placeholder(R.drawable.placeholder).centerCrop().error(R.drawable.placeholder).into(iconView);
                    }

                } else {
                    ImageLoader.with(context).load(SharedState.text + item.getIcon()).placeholder(R.drawable.placeholder).centerCrop().error(R.drawable.placeholder).into(iconView);
                }
            }
        });

        // Opens the tapped permission's URL in ExportActivity, with a new WebJsBridge for each
        // tap. When the URL contains CIGToken=, the current token is appended to the very end of
        // the URL, so it only fills that parameter when CIGToken= is the last thing in the URL.
        // For example, a URL ending in ?CIGToken= becomes ?CIGToken= followed by the token. Items
        // with a null URL do nothing.
        permissionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is the captured argument, so the click position indexes the same list that
                // the adapter was built from.
                if (list != null && !list.isEmpty()) {
                    Permission permission = list.get(position);
                    if (permission != null && permission.getUrl() != null) {
                        if (permission.getUrl().contains("CIGToken=")) {
                            ExportActivity.start(context, "", permission.getUrl() + BaseApp.getInstance().getToken(), 1, new WebJsBridge(), "android");

                        } else {
                            ExportActivity.start(context, "", permission.getUrl(), 1, new WebJsBridge(), "android");

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run each time the fragment returns to the foreground, so counts and
        // permissions are refreshed after leaving any of the activities this screen opens.
        getMainPresenter().loadCaseNumbers();
        getMainPresenter().loadPermissions();

    }

    public void refreshData() {
        // Issues the same two presenter requests as onResume, for callers outside the lifecycle.
        getMainPresenter().loadCaseNumbers();
        getMainPresenter().loadPermissions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called only for its side effect: the presenter is registered as soon as the fragment is
        // attached, before onViewCreated or onResume ask for it.
        getMainPresenter();
    }

    // 第一次使用时按类名创建并注册 Presenter
    public MainFragmentPresenter getMainPresenter() {
        MainFragmentPresenter mainFragmentPresenter = null;
        // The dispatcher keeps one callback object per fragment. The first lookup returns null, so
        // the presenter is registered by its fully qualified class name and then looked up again.
        // That string has no compile-time link to MainFragmentPresenter, so it has to be updated
        // by hand if the class is moved or renamed.
        Object object = ActivityLifecycleDispatcher.findFragmentCallback(this);
        if (object == null) {
            ActivityLifecycleDispatcher.registerFragmentCallback(this, "com.elrerel.grid.presenter.fragment.MainFragmentPresenter");
            object = ActivityLifecycleDispatcher.findFragmentCallback(this);
            mainFragmentPresenter = (MainFragmentPresenter) object;
        } else {
            mainFragmentPresenter = (MainFragmentPresenter) object;
        }
        return mainFragmentPresenter;
    }


    /**
     * Builds a brand-new TextView for every getView call and does not reuse convertView, so each
     * tile's text and background always come from labels and the latest caseNum. A label other
     * than the four known names gets an empty centred TextView with no background image.
     */
    private class ManageGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> labels;
        private MainCaseNumFour caseNum;

        public ManageGridAdapter(Context context, List<String> labels) {
            this.context = context;
            this.labels = labels;
        }

        @Override
        public int getCount() {
            // A null label list yields an empty grid rather than an exception.
            return labels == null ? 0 : labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView = new TextView(context);

            // Tiles are chosen by comparing label text, so these strings must match exactly the
            // ones refreshActions adds. Numbers are turned into text by appending an empty string.
            // With no counts yet, every line shows 0.
            if (TextUtils.equals(labels.get(position), "事件管理")) {
                if (caseNum == null) {
                    bindEventStats(textView, "0", "0", "0");
                } else {
                    if (caseNum.getEvent() != null) {
                        // When counts exist, the third line of the event tile is passed as blank;
                        // when they are missing, it shows 0. The organisation tile follows the
                        // same pattern.
                        bindEventStats(textView, caseNum.getEvent().getDealing() + "", caseNum.getEvent().getDone() + "", "");
                    } else {
                        bindEventStats(textView, "0", "0", "0");
                    }
                }
                textView.setBackgroundResource(R.mipmap.event_manage_bg);
            } else if (TextUtils.equals(labels.get(position), "人口管理")) {
                if (caseNum == null) {
                    bindPersonStats(textView, "0", "0", "0");
                } else {
                    if (caseNum.getPerson() != null) {
                        bindPersonStats(textView, caseNum.getPerson().getTotal() + "", caseNum.getPerson().getFocusControl() + "", caseNum.getPerson().getFocusService() + "");
                    } else {
                        bindPersonStats(textView, "0", "0", "0");
                    }
                }
                textView.setBackgroundResource(R.mipmap.person_manage_bg);
            } else if (TextUtils.equals(labels.get(position), "场所管理")) {
                if (caseNum == null) {
                    bindPlaceStats(textView, "0", "0", "0");
                } else {
                    // When getPlaceNew is null, the total falls back to getPlace; otherwise it
                    // comes from getPlaceNew's total.
                    if (caseNum.getPlaceNew() == null) {
                        bindPlaceStats(textView, caseNum.getPlace() + "", "0", "0");
                    } else {
                        bindPlaceStats(textView, caseNum.getPlaceNew().getTotal() + "", caseNum.getPlaceNew().getFinanceLike() + "", "0");
                    }
                }
                textView.setBackgroundResource(R.mipmap.place_manage_bg);
            } else if (TextUtils.equals(labels.get(position), "组织管理")) {
                if (caseNum == null) {
                    bindOrgStats(textView, "0", "0", "0");
                } else {
                    if (caseNum.getOrgnization() != null) {
                        bindOrgStats(textView, caseNum.getOrgnization().getNonPublic() + "", caseNum.getOrgnization().getSocial() + "", "");
                    } else {
                        bindOrgStats(textView, "0", "0", "0");
                    }
                }
                textView.setBackgroundResource(R.mipmap.org_manage_bg);
            }
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        /**
         * Replaces the stored counts and redraws every tile; passing null puts every tile back to
         * zeros.
         */
        public void setCaseNum(MainCaseNumFour num) {
            caseNum = num;
            notifyDataSetChanged();
        }

        /**
         * Each bind method writes centred white text over the tile's background image: the title
         * at font size 18, then one count line for each argument, appended in the order shown.
         */
        public void bindEventStats(TextView label, String ing, String done, String month) {
            if (label != null) {
                label.setText(new SpanUtils(context)
                        .append("事件管理")
                        .setForegroundColor(0xFFFFFFFF)
                        .setFontSize(18, true)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n在办" + ing + "件")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n办结" + done + "件")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n" + month)
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .create());
            }
        }

        public void bindPersonStats(TextView label, String shiyou, String zhongdianguankong, String zhongdianfuwu) {
            if (label != null) {
                label.setText(new SpanUtils(context)
                        .append("人口管理")
                        .setForegroundColor(0xFFFFFFFF)
                        .setFontSize(18, true)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n实有人口" + shiyou + "人")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n重点管控" + zhongdianguankong + "人")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n重点服务" + zhongdianfuwu + "人")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .create());
            }
        }

        /**
         * Draws the title, the dianwei count and a trailing blank line, keeping the tile roughly
         * as tall as the others.
         */
        public void bindPlaceStats(TextView label, String dianwei, String shiye, String jiankang) {
            if (label != null) {
                label.setText(new SpanUtils(context)
                        .append("场所管理")
                        .setForegroundColor(0xFFFFFFFF)
                        .setFontSize(18, true)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n重点场所" + dianwei + "个")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .create());
            }
        }

        public void bindOrgStats(TextView label, String feigongyou, String shehui, String month) {
            if (label != null) {
                label.setText(new SpanUtils(context)
                        .append("组织管理")
                        .setForegroundColor(0xFFFFFFFF)
                        .setFontSize(18, true)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n非公有制经济组织" + feigongyou + "家")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n社会组织" + shehui + "家")
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("\n" + month)
                        .setForegroundColor(0xFFFFFFFF)
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .create());
            }
        }
    }

    /**
     * Feeds the horizontal shortcut row. Each entry's icon and click target are chosen by
     * comparing its displayed title with fixed labels.
     */
    private class FunctionAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty so getItemCount is 0 before setItems is called; setItems keeps the list it
         * is given.
         */
        private List<String> items = new ArrayList<>();

        public FunctionAdapter() {
        }

        public void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each entry is inflated from general_item without being attached, and ItemViewHolder
            // looks up its three views once.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The title is set first and then read back to choose the icon and action, so every
            // name must equal one of the seven strings refreshActions can add. Because a holder
            // may be rebound, its click listener is replaced on each bind.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).title.setText(items.get(position));
                if (((ItemViewHolder) holder).title.getText().equals("待办事件")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.todo));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TodoActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("数据采集")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.data_add));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DataActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("项目上报")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.project_report));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The token is spliced in directly after CIGToken=, ahead of the #
                            // fragment; for example, a token abc gives ...CIGToken=abc#/xmgl. The
                            // review entry below does the same with type=2 and a different title.
                            String url = "https://grid-app.example/portal/zhzw.html?type=1&CIGToken=#/xmgl";
                            url = url.replace("CIGToken=", "CIGToken=" + BaseApp.getInstance().getToken());
                            ExportActivity.start(context, "项目上报", url, 0, new WebJsBridge(), "android", false);
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("项目审核")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.project_review));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "https://grid-app.example/portal/zhzw.html?type=2&CIGToken=#/xmgl";
                            url = url.replace("CIGToken=", "CIGToken=" + BaseApp.getInstance().getToken());
                            ExportActivity.start(context, "项目审核", url, 0, new WebJsBridge(), "android", false);
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("人员走访")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.visit));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, PeopleActivity.class));
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("日常检查")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.screening));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, TourScreenActivity.class));
                        }
                    });
                } else if (((ItemViewHolder) holder).title.getText().equals("工作日志")) {
                    ((ItemViewHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.mipmap.work_log));
                    ((ItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, WorkLogActivity.class));
                        }
                    });
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView icon;
        private TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linear);
            icon = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * 更新快捷功能入口，以及图标显示
     */
    public void refreshActions() {
        // Rebuilds all three sections from the cached user's action codes. With no cached user,
        // nothing changes. With a null or empty code list, the shortcut row and work grid are
        // hidden and the method returns before reaching the management grid, so that grid keeps
        // any adapter it had before.
        UserInfo info = UserCache.getCurrentUser();
        if (info != null) {
            List<String> actionCodes = info.getActionCodes();
            if (actionCodes == null || actionCodes.isEmpty()) {
                functionList.setVisibility(View.GONE);
                workGrid.setVisibility(View.GONE);
                return;
            }
            functionNames = new ArrayList<>();
            // Each indexOf result is only compared with -1, so only whether a code is present
            // matters. Display order comes from the if blocks below, not from the code order; for
            // example, codes [work_log, upcoming_event] still list 待办事件 first.
            int staffVisit = actionCodes.indexOf("staff_visit");//人员走访
            int patrolInvestigation = actionCodes.indexOf("patrol_investigation");//日常巡查
            int upcomingEvent = actionCodes.indexOf("upcoming_event");//待办
            int workLog = actionCodes.indexOf("work_log");//工作日志
            int addData = actionCodes.indexOf("add_Data");//数据采集
            int projectReport = actionCodes.indexOf("project_report");//项目上报
            int projectReview = actionCodes.indexOf("project_review");//项目审核
            // The row is hidden only when none of the seven shortcut codes is present. In that
            // case an adapter with an empty list is still installed below.
            if (staffVisit == -1
                    && patrolInvestigation == -1
                    && projectReport == -1
                    && projectReview == -1
                    && upcomingEvent == -1
                    && workLog == -1
                    && addData == -1) {
                functionList.setVisibility(View.GONE);
            } else {
                functionList.setVisibility(View.VISIBLE);
            }
            if (upcomingEvent != -1) {
                functionNames.add("待办事件");//待办事件
            }
            if (projectReport != -1) {
                functionNames.add("项目上报");//项目上报
            }
            if (projectReview != -1) {
                functionNames.add("项目审核");//项目审核
            }
            if (addData != -1) {
                functionNames.add("数据采集");//数据采集
            }
            if (staffVisit != -1) {
                functionNames.add("人员走访");//人员走访
            }
            if (patrolInvestigation != -1) {
                functionNames.add("日常检查");//日常检查
            }
            if (workLog != -1) {
                functionNames.add("工作日志");//工作日志
            }
            functionAdapter = new FunctionAdapter();
            functionAdapter.setItems(functionNames);
            functionList.setAdapter(functionAdapter);


            // Final so the click listener can capture it; positions from the grid index into this
            // same list, because the adapter is built from it.
            final List<Pair<String, Drawable>> pairs = new ArrayList<>();
            //工作平台
            int spipMonitor = actionCodes.indexOf("video_monitor");//视频监控
            if (spipMonitor != -1) {
                pairs.add(new Pair<>("视频监控", getResources().getDrawable(R.mipmap.monitor)));
            }
            int workTrack = actionCodes.indexOf("work_track");// 工作轨迹;
            if (workTrack != -1) {
                pairs.add(new Pair<>("工作轨迹", getResources().getDrawable(R.mipmap.track)));
            }
            int videoCommunication = actionCodes.indexOf("video_communication");// 视频通讯
            if (videoCommunication != -1) {
                pairs.add(new Pair<>("视频通讯", getResources().getDrawable(R.mipmap.talk)));
            }

            // This entry shares the talk icon and the target activity with 视频通讯; the two differ
            // only in the isXian extra put on the intent when clicked.
            int videoCommunication2 = actionCodes.indexOf("x_video_communication");// 视频通讯(县)
            if (videoCommunication2 != -1) {
                pairs.add(new Pair<>("视频通讯(县)", getResources().getDrawable(R.mipmap.talk)));
            }
            int partyBuildingActivities = actionCodes.indexOf("party_building_activities");// 党建活动
            if (partyBuildingActivities != -1) {
                pairs.add(new Pair<>("党建活动", getResources().getDrawable(R.mipmap.dj)));
            }
            if (pairs.isEmpty()) {
                workGrid.setVisibility(View.GONE);
            } else {
                workGrid.setVisibility(View.VISIBLE);
            }

            // Cells reuse the permission grid's item layout and take their height from the
            // itemHeight field set in onViewCreated.
            workGrid.setAdapter(new CommonAdapter<Pair<String, Drawable>>(context, pairs, R.layout.item_permission) {
                @Override
                public void convert(ViewHolder holder, Pair<String, Drawable> item, int position) {
                    LinearLayout layout = (LinearLayout) holder.findView(R.id.ll);
                    layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    TextView nameView = (TextView) holder.findView(R.id.tv_name);
                    ImageView iconView = (ImageView) holder.findView(R.id.iv_icon);

                    nameView.setText(item.first);
                    iconView.setImageDrawable(item.second);
                }
            });

            workGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatches on the label text, so each branch's string must match the one
                    // used when building pairs above.
                    Pair<String, Drawable> pair = pairs.get(position);
                    if (TextUtils.equals(pair.first, "视频监控")) {
                        // The token is appended as a query parameter. A new MonitorVideoBridge is
                        // passed along, and its play method is exposed to page script.
                        String url = "https://grid-app.example/map/Video4App.html?token=" + BaseApp.getInstance().getToken();
                        BrowserActivity.start(context, "视频监控", url, 1, new MonitorVideoBridge(), "native");
                    } else if (TextUtils.equals(pair.first, "工作轨迹")) {
                        startActivity(new Intent(context, WorkTrackActivity.class));
                    } else if (TextUtils.equals(pair.first, "视频通讯")) {
                        Intent intentTalk = new Intent(getActivity(),PeopleChooseFromLiveActivity2.class);
                        intentTalk.putExtra("isXian",false);
                        startActivity(intentTalk);
                    } else if (TextUtils.equals(pair.first, "视频通讯(县)")) {
                        Intent intentTalk = new Intent(getActivity(),PeopleChooseFromLiveActivity2.class);
                        intentTalk.putExtra("isXian",true);
                        startActivity(intentTalk);
                    } else if (TextUtils.equals(pair.first, "党建活动")) {
                        startActivity(new Intent(context, PartyActivitiesActivity.class));
                    }
                }
            });


            //管理功能
            final List<String> managerLabels = new ArrayList<>();
            // Management tiles are added in a fixed order. ManageGridAdapter and the click
            // listener below both branch on these exact label strings.
            int eventManage = actionCodes.indexOf("event_management");// 事件管理;
            int peopleManage = actionCodes.indexOf("person_management");// 人口管理;
            int placeManage = actionCodes.indexOf("place_management");// 场所管理;
            int orgManage = actionCodes.indexOf("organization_management");// 组织管理;

            if (eventManage != -1) {
                managerLabels.add("事件管理");
            }
            if (peopleManage != -1) {
                managerLabels.add("人口管理");
            }
            if (placeManage != -1) {
                managerLabels.add("场所管理");
            }
            if (orgManage != -1) {
                managerLabels.add("组织管理");
            }
            managerGrid.setAdapter(new ManageGridAdapter(context, managerLabels));
            managerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (TextUtils.equals(managerLabels.get(position), "事件管理")) {
                        startActivity(new Intent(context, EventManagerActivity.class));
                    } else if (TextUtils.equals(managerLabels.get(position), "人口管理")) {
                        startActivity(new Intent(context, PeopleManageActivity.class));
                    } else if (TextUtils.equals(managerLabels.get(position), "场所管理")) {
                        startActivity(new Intent(context, SocialOrganizationClassifyActivity.class));
                    } else if (TextUtils.equals(managerLabels.get(position), "组织管理")) {
                        startActivity(new Intent(context, OrganizationManageActivity.class));
                    }

                }
            });

        }

    }


    /**
     * 视频监控网页调用的播放接口
     */
    public static class MonitorVideoBridge implements Serializable {
        /**
         * Exposed to JavaScript, so WebView calls it on its own background thread rather than the
         * main thread. The class is static, so it holds no reference to the fragment. Null or
         * empty input is ignored. Any parse or playback exception is printed and swallowed, so the
         * page receives no error back.
         */
        @JavascriptInterface
        public void play(String param) {
            if (!TextUtils.isEmpty(param)) {
                try {
                    Logger.debug(param + "------------------");
                    JSONObject monitor = new JSONObject(param);
                    // optString returns an empty string for a missing key, so the code comes from
                    // CODE and falls back to CAMERACODE when CODE is empty after trimming. A
                    // payload with neither key leaves the camera code empty.
                    String cameraCode = monitor.optString("CODE").trim(); // 摄像头编码

                    String belongs = monitor.optString("BELONGS");
                    if (TextUtils.isEmpty(cameraCode)) {
                        cameraCode = monitor.optString("CAMERACODE").trim();
                    }
                    // The stored server address and login are read on every call, so changed
                    // values apply to the next play without creating a new bridge.
                    String serverAddress = PrefsUtil.getString(BaseApp.getInstance(), "monitorLogin_url");
                    String loginUserName = PrefsUtil.getString(BaseApp.getInstance(), "monitorLogin_user");
                    String loginPsd = PrefsUtil.getString(BaseApp.getInstance(), "monitorLogin_pwd");
                    // A new player is built for each call; besides the camera code, it also
                    // receives the whole raw JSON string as its play parameter.
                    MonitorPlayer monitorPlayer = new MonitorPlayer(serverAddress, loginUserName, loginPsd);
                    monitorPlayer.setCameraCode(cameraCode);
                    monitorPlayer.setPlayParam(param);
                    monitorPlayer.play();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
