/*
 * Lets the user walk an organisation tree one level per tab and pick someone to call. A presenter
 * looked up through ActivityLifecycleDispatcher loads each level, and updateLevelData and
 * updateList show it. levelData keeps one item list per tab, index-aligned with tabLayout, and
 * currentLevel names the tab in view. Tapping an organisation names the current tab after it,
 * stores its id as the tab tag, drops deeper tabs and asks for the next level. Tapping a person or
 * a PC entry starts a call instead. Selecting a tab re-shows its stored list and restarts the
 * presenter's refresh timer for that level.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.LiveGrid;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.PeopleChooseFromLiveActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.solrozo.video.model.BeCallingActivity;
import com.solrozo.video.model.LiveHostActivity;
import com.solrozo.video.model.LiveMessageDispatcher;
import com.solrozo.video.model.LiveMessageSender;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PeopleChooseFromLiveActivity2 extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private TabLayout tabLayout;

    private ListView listView;
    private CommonAdapter<LiveGrid> adapter;

    /**
     * Index of the tab and levelData entry on screen; set by updateLevelData and onTabSelected.
     */
    private int currentLevel = 0;

    /**
     * One item list per tab, at the same index as its tab. updateLevelData only appends at the end
     * or replaces in place, and removeOtherTabs trims entries together with tabs.
     */
    private List<List<LiveGrid>> levelData = new ArrayList<>();
    /**
     * Text of the selected tab: the org name picked at that level, or the placeholder of a fresh
     * tab. It decides which org row is drawn red, and it makes a second tap on the same org do
     * nothing.
     */
    private String currentTabName;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registers the presenter under its class name before onCreate runs, so the
        // findActivityCallback lookup in loadLevel, first made from onCreate, can find it; when
        // that lookup returns null no level is loaded.
        ActivityLifecycleDispatcher.registerActivityCallback(this, PeopleChooseFromLiveActivityPresenter.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only forwarded to the search screen in onClick.
        isXian = getIntent().getBooleanExtra("isXian", false);
        setContentView(R.layout.activity_people_from_live2);

        initHead();
        initView();

        // Level 0 with an empty parent id and isOrg false; updateLevelData is what turns a loaded
        // level into a tab.
        loadLevel(0, "", false);//根节点没有userId，直接是机构
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("连接对象");
        getCenterTextView().setTextColor(Color.WHITE);


        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() follows the back handling so the screen is closed afterwards.
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Drops every tab and levelData entry after currentLevel, so the next loaded level lands right
     * after the tab in view. Example: currentLevel 1 with 4 tabs removes index 2 twice, leaving
     * tabs 0 and 1. The loop runs tabCount - currentLevel times, and the null and size checks turn
     * the extra passes into no-ops.
     */
    public void removeOtherTabs() {
        Log.d("lisi", "removeOtherTab currentLevel" + currentLevel);
        Log.d("lisi", "removeOtherTab start" + tabLayout.getTabCount() + " " + levelData.size());
        // Nothing to trim when the tab in view is already the last one.
        if (tabLayout.getTabCount() > currentLevel + 1) {
            int tabCount = tabLayout.getTabCount();

            for (int i = currentLevel; i < tabCount; i++) {
                if (tabLayout.getTabAt(currentLevel + 1) != null) {
                    tabLayout.removeTabAt(currentLevel + 1);
                }
                if (levelData.size() > currentLevel + 1) {
                    levelData.remove(currentLevel + 1);
                }
            }
            Log.d("lisi", "removeOtherTab end" + tabLayout.getTabCount() + " " + levelData.size());
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.et_search).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        setupTabs();

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LiveGrid item = (LiveGrid) adapter.getItem(position);

                // The PC check comes first, so a PC entry that also has a userId is invited rather
                // than connected. Only organisation rows fall through to drilling down, and
                // re-tapping the org already chosen at this level is ignored.
                if (isPcItem(item)) {
                    inviteUser(item);
                } else if (hasUserId(item)) {
                    connectToUser(item);
                } else if (!TextUtils.equals(currentTabName, item.getName())) {
                    currentTabName = item.getName();
                    // The current tab takes the org's name and keeps its id as tag; onTabSelected
                    // for the following tab reads that tag as its orgId.
                    tabLayout.getTabAt(currentLevel).setText(currentTabName).setTag(item.getId());

                    //刷新名字
                    adapter.notifyDataSetChanged();
                    // Trimming must come before loadLevel, so updateLevelData sees
                    // levelData.size() == currentLevel + 1 and appends a new tab instead of
                    // replacing a stale deeper one.
                    removeOtherTabs();
                    // isOrg is passed as true when the tapped item has a non-empty category.
                    loadLevel(currentLevel + 1, item.getId(), !TextUtils.isEmpty(item.getCategory()));
                }
            }
        });

        adapter = new CommonAdapter<LiveGrid>(this, new ArrayList<LiveGrid>(), R.layout.item_people_choose_from_live) {
            @Override
            public void convert(ViewHolder holder, LiveGrid item, int position) {
                TextView textView = (TextView) holder.findView(android.R.id.text1);
                TextView tv_num = (TextView) holder.findView(R.id.tv_num);
                TextView online_status = (TextView) holder.findView(R.id.tv_online_style);

                // Person rows show online state through name colour and a tag: dataSource "2"
                // gives (App), any other value gives (Web).
                if (hasUserId(item)) {//人员
                    tv_num.setVisibility(View.INVISIBLE);
                    textView.setText(item.getUserName());

                    if (item.getIsOnline()) {
                        textView.setTextColor(getResources().getColor(R.color.blue_click));
                        online_status.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("2", item.getDataSource())) {
                            online_status.setText("(App)");
                        } else {
                            online_status.setText("(Web)");
                        }
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.text_999));
                        online_status.setVisibility(View.INVISIBLE);
                    }
                } else {//组织单位
                    online_status.setVisibility(View.GONE);
                    // A USERSUM of -1 hides the count; otherwise it reads online/total, e.g. OLSUM
                    // 3 and USERSUM 10 show 3/10.
                    if (item.getUSERSUM() == -1) {
                        tv_num.setVisibility(View.INVISIBLE);
                    } else {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(item.getOLSUM() + "/" + item.getUSERSUM());
                    }

                    textView.setText(item.getName());
                    // The org whose name matches the selected tab text is drawn red, marking the
                    // branch chosen at this level.
                    if (TextUtils.equals(currentTabName, item.getName())) {
                        textView.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.text_666));
                    }
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * True only for a non-null item with a non-empty userId; this splits person rows from
     * organisation rows in convert and in the click handler.
     */
    private boolean hasUserId(LiveGrid item) {
        if (item != null && !TextUtils.isEmpty(item.getUserId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An item counts as PC when its isPc flag is set or its dataSource is "1".
     */
    private boolean isPcItem(LiveGrid item) {
        return item != null && (item.isPc() || TextUtils.equals(item.getDataSource(), "1"));
    }

    /**
     * Asks the registered presenter for the children of parentId at the given level; with no
     * presenter found the request is dropped.
     */
    private void loadLevel(int level, String parentId, boolean isOrg) {
        PeopleChooseFromLiveActivityPresenter presenter = (PeopleChooseFromLiveActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);

        if (presenter != null) {
            presenter.loadUserTree(level, parentId, isOrg);
        }
    }

    /**
     * Stores a loaded level. An existing index is replaced in place, and the next index is
     * appended along with a new, selected placeholder tab. Any higher index is ignored. A null
     * list becomes empty so later size checks and adapter calls work.
     */
    public void updateLevelData(int level, String parentId, List<LiveGrid> list) {
        Log.d("lisi", "updateLevelData level is" + level);

        if (list == null) {
            list = new ArrayList<>();
        }

        if (levelData.size() > level) {//加载的是小tab
            currentLevel = level;
            levelData.set(level, list);
        } else if (levelData.size() == level) {
            currentLevel = level;
            // The list must be added before addTab, because selecting the new tab fires
            // onTabSelected, which reads levelData at the new position.
            levelData.add(list);

            tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
        }
    }

    /**
     * Shows the list held in levelData for currentLevel; does nothing when no list is stored for
     * that level.
     */
    public void updateList(List<LiveGrid> list) {
        if (currentLevel < levelData.size()) {
            List<LiveGrid> currentShow = levelData.get(currentLevel);
            adapter.setItems(currentShow);
        }
    }

    /**
     * Redraws the current level from levelData, the same way updateList does.
     */
    public void refreshCurrentLevel() {
        if (currentLevel < levelData.size()) {
            List<LiveGrid> currentShow = levelData.get(currentLevel);
            adapter.setItems(currentShow);
        }
    }

    public void setupTabs() {
        tabLayout.addOnTabSelectedListener(this);
        // Unselected tab text is black, the selected tab red.
        tabLayout.setTabTextColors(Color.BLACK, Color.RED);
    }

    private CountDownTimer countDownTimer;
    private AlertDialog dialog;

    /**
     * Dismisses only when the dialog exists and is still showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissDialog();

        // Clears the message filter held by the LiveMessageDispatcher singleton when this screen
        // is destroyed.
        LiveMessageDispatcher.getInstance().clearMessageFilter();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on user taps and on the auto-select in updateLevelData. It makes the tab's level
     * current and takes the tab text as currentTabName; for a new tab that is the placeholder, so
     * no org row is red. It then shows the stored list from the top and hands the presenter that
     * level's people and organisations, split apart, for its refresh timer.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();

        Log.d("lisi", "onTabSelected position " + position);
        //加载新层级数据
        currentLevel = position;
        currentTabName = tab.getText().toString();

        List<LiveGrid> now = levelData.get(position);
        adapter.setItems(now);

        if (now != null && now.size() > 0) {
            listView.setSelection(0);
        }

        List<LiveGrid> currentShowUser = new ArrayList<>();
        List<LiveGrid> currentShowOrg = new ArrayList<>();

        //讲只含userId及以上数据过滤出来
        for (int i = 0; i < now.size(); i++) {
            if (!TextUtils.isEmpty(now.get(i).getUserId())) {
                currentShowUser.add(now.get(i));
            } else {
                currentShowOrg.add(now.get(i));
            }
        }

        // The parent org id is the tag of the previous tab, set when that org was tapped. For
        // example, position 2 uses the id stored on tab 1, and position 0 uses an empty id.
        String orgId = "";
        if (position == 0) {//根节点没有组织ID
            orgId = "";
        } else {//子节点才有组织ID
            orgId = (String) tabLayout.getTabAt(position - 1).getTag();
        }

        PeopleChooseFromLiveActivityPresenter presenter = (PeopleChooseFromLiveActivityPresenter) ActivityLifecycleDispatcher.findActivityCallback(this);
        if (presenter != null) {
            presenter.startRefreshTimer(orgId, currentShowUser, currentShowOrg);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 是连接用户
     */
    private void connectToUser(final LiveGrid item) {
        // Only online people can be connected, and never the logged-in user.
        if (item.getIsOnline()) {
            String userId = item.getUserId();
            if (TextUtils.equals(userId, UserCache.getCurrentUser().getUserId())) {
                Toast.makeText(this, "您不能选择自己", Toast.LENGTH_LONG).show();
            } else {
                // A false return from startLiveHost shows the re-login toast; the screen finishes
                // either way.
                if (!LiveHostActivity.startLiveHost(userId, item.getUserName())) {
                    ToastUtil2.showToast(this, "请重新登录");
                }
                finish();
            }
        } else {
            Toast.makeText(this, "该用户当前不在线，请选择在线用户", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isXian;

    /**
     * Invites a PC entry into a new room. The progress dialog stays up until the callback fires,
     * and only success opens the calling screen for that room.
     */
    private void inviteUser(final LiveGrid item) {
        showMyDialog();
        // Room id is a random non-negative int as text, e.g. 42 becomes "42", drawn from the whole
        // range so that two invites made at the same time do not share a room.
        String roomId = "" + new SecureRandom().nextInt(Integer.MAX_VALUE);

        // The invite targets the item's id, not its userId.
        int code = LiveMessageSender.sendInviteBeCalled(item.getId(), roomId, "pc", new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d("live", "sendInviteBeCalledRoom onSuccess");
                closeMyDialog();

                // The callback can arrive after the screen has started finishing; no screen is
                // launched then.
                if (!isFinishing()) {
                    BeCallingActivity.start(PeopleChooseFromLiveActivity2.this, roomId);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                closeMyDialog();
                Log.d("live", "onError" + errMsg + " module " + module + " errorCode" + errCode);

                if (!isFinishing()) {
                    // 6011 and 6004 each get their own toast; for 6004 the text depends on whether
                    // the live SDK still reports a login.
                    if (errCode == 6011) {
                        Toast.makeText(PeopleChooseFromLiveActivity2.this, "对方未上线", Toast.LENGTH_LONG).show();
                    } else if (errCode == 6004) {
                        boolean login = ILiveLoginManager.getInstance().isLogin();
                        if (!login) {
                            Toast.makeText(PeopleChooseFromLiveActivity2.this, "请重新登陆", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PeopleChooseFromLiveActivity2.this, "发起通讯失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PeopleChooseFromLiveActivity2.this, "发起通讯失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A non-zero return means the send failed straight away, and that code is shown in the
        // toast.
        if (code != 0) {
            Toast.makeText(this, "发起通讯失败 errorCode " + code, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The search field acts as a button that opens the search screen and passes isXian on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                Intent intent = new Intent(this, PeopleChooseLiveSearchActivity.class);
                intent.putExtra("isXian", isXian);
                startActivity(intent);
                break;

        }
    }

}
