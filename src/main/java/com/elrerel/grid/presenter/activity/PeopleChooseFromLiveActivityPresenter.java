/*
 * Drives a screen that browses a department tree level by level and keeps it live. loadUserTree
 * fetches one level's departments and users for a parent id, merges them with departments first,
 * and hands the merged list to the activity. It then calls startRefreshTimer with that level's two
 * lists. The timer re-queries user online status and department online counts every six seconds,
 * writes the results into the same LiveGrid objects and asks the activity to redraw. The lifecycle
 * callbacks keep the resumed and destroyed flags that gate the polling, and destruction cancels
 * the timer.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleChooseFromLiveActivity2;
import com.elrerel.grid.bean.response.DepartmentOnlineCount;
import com.elrerel.grid.bean.response.LiveGrid;
import com.elrerel.grid.bean.response.LiveGridResponse;
import com.elrerel.grid.bean.response.UserOnlineInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PeopleChooseFromLiveActivityPresenter extends ActivityCallbacksBase {

    /**
     * Set in onActivityCreated; every response handler calls back into it, so the other methods
     * assume creation has already happened.
     */
    private PeopleChooseFromLiveActivity2 activity;

    /**
     * The single polling timer; it is replaced on each loaded level and cancelled on destroy.
     */
    private Timer timer;

    /**
     * True between resume and pause. The timer task reads it on each tick and skips both requests
     * while it is false, though the timer itself keeps running.
     */
    private boolean resumed;

    /**
     * Read once from the launching intent, default false, and selects which department tree
     * endpoint loadUserTree calls.
     */
    private boolean isXian;

    /**
     * Set on destroy and checked by startRefreshTimer, so a level response that arrives after
     * destruction does not start a new timer.
     */
    private boolean destroyed;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = (PeopleChooseFromLiveActivity2) activity;
        isXian = this.activity.getIntent().getBooleanExtra("isXian", false);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        destroyed = true;
        // The timer only exists once a level has loaded, so it may still be null here.
        // Cancelling stops the timer thread, which would otherwise keep firing after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Loads one level of the tree. pid names the parent node, and an empty pid means the top
     * level, which also gets the big-screen entry; level is handed unchanged to updateLevelData so
     * the activity knows where the result belongs.
     */
    public void loadUserTree(final int level, final String pid, final boolean isDetail) {
        String dptUrl = "https://grid-app.example/zhzlApp/webIm/getUserJdDepTree";
        if (isXian) {
            dptUrl = "https://grid-app.example/zhzlApp/webIm/getUserXDepTree";
        }

        OkHttpUtils.get()
                .url(dptUrl)
                .addParams("pid", pid)
                .build().execute(new ResponseCallBack<LiveGridResponse>(LiveGridResponse.class) {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((Response<LiveGridResponse>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.printStackTrace();
            }

            public void parseResponse(Response<LiveGridResponse> response, int id) {
                // Any success value other than "1" drops the response silently; network failures
                // only print the stack trace in onError.
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    LiveGridResponse response1 = response.getData();

                    // Missing arrays are replaced with empty lists so the insertion below and the
                    // merge never hit null.
                    if (response1.getDep() == null) {
                        response1.setDep(new ArrayList<LiveGrid>());
                    }

                    if (response1.getUser() == null) {
                        response1.setUser(new ArrayList<LiveGrid>());
                    }
                    // The top level starts with a big-screen entry
                    if (TextUtils.isEmpty(pid)) {
                        LiveGrid bigScreen = new LiveGrid();
                        bigScreen.setName("大屏");
                        bigScreen.setId("DAPING");
                        bigScreen.setPc(true);
                        // Index 0 puts the entry ahead of every department the server returned.
                        response1.getDep().add(0, bigScreen);
                    }

                    List<LiveGrid> userList = response1.getUser();
                    List<LiveGrid> depList = response1.getDep();

                    // Departments come first, then users; e.g. 2 departments and 3 users give 5
                    // items with the departments at indices 0 and 1. addAll copies references, so
                    // later polling updates to userList and depList items change these same
                    // objects.
                    List<LiveGrid> list = new ArrayList<>();
                    list.addAll(depList);
                    list.addAll(userList);

                    activity.updateLevelData(level, pid, list);
                    // Every loaded level replaces the timer, so polling follows the level shown.
                    startRefreshTimer(pid, userList, depList);
                }
            }
        });
    }

    /**
     * Sends every user id of the level in one comma-joined request, e.g. ids u1, u2, u3 become
     * userId=u1,u2,u3, with no comma after the last id. A null id is appended by StringBuilder as
     * the text null.
     */
    private void fetchOnlineStatus(final List<LiveGrid> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i).getUserId());
            if (i != list.size() - 1) {
                stringBuilder.append(",");
            }
        }
        OkHttpUtils.get().
                url("https://grid-app.example/zhzlApp/webIm/getUserOnline")
                .addParams("userId", stringBuilder.toString())
                .build()
                .execute(new ResponseCallBack<List<UserOnlineInfo>>(List.class, UserOnlineInfo.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<List<UserOnlineInfo>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        e.printStackTrace();
                    }

                    public void parseResponse(Response<List<UserOnlineInfo>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<UserOnlineInfo> list1 = response.getData();
                            if (list1 != null) {
                                // For each returned status the first item with an equal user id is
                                // updated and the inner loop stops, so a duplicate id in the level
                                // only updates its first match. Returned ids with no match are
                                // ignored, and an isOnline other than "1", including null, marks
                                // the user offline.
                                for (int i = 0; i < list1.size(); i++) {
                                    String userId = list1.get(i).getUserId();
                                    for (int m = 0; m < list.size(); m++) {
                                        if (TextUtils.equals(list.get(m).getUserId(), userId)) {
                                            list.get(m).setOnline(TextUtils.equals(list1.get(i).getIsOnline(), "1"));
                                            list.get(m).setDataSource(list1.get(i).getDataSource());
                                            break;
                                        }
                                    }
                                }
                                // The whole list is passed back after updating, even if no item
                                // matched.
                                activity.updateList(list);
                            }
                        }
                    }
                });
    }

    /**
     * id is the level's parent id; an empty or null id sends no pid parameter, which is how the
     * top level asks for its counts.
     */
    private void fetchDepartmentCounts(final String id, final List<LiveGrid> list) {
        GetBuilder getBuilder = OkHttpUtils.get().
                url("https://grid-app.example/zhzlApp/webIm/getImUserCount");
        if (!TextUtils.isEmpty(id)) {
            getBuilder.addParams("pid", id);
        }
        getBuilder.build()
                .execute(new ResponseCallBack<List<DepartmentOnlineCount>>(List.class, DepartmentOnlineCount.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseResponse((Response<List<DepartmentOnlineCount>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        e.printStackTrace();
                    }

                    public void parseResponse(Response<List<DepartmentOnlineCount>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<DepartmentOnlineCount> list1 = response.getData();
                            if (list1 != null) {
                                for (int i = 0; i < list1.size(); i++) {
                                    // Concatenating with an empty string turns the returned
                                    // department id into its string form so it can be compared
                                    // with each LiveGrid's string id.
                                    String uid = "" + list1.get(i).getDEPARTMENTID();
                                    for (int m = 0; m < list.size(); m++) {
                                        if (TextUtils.equals(list.get(m).getId(), uid)) {
                                            list.get(m).setOLSUM(list1.get(i).getOLSUM());
                                            list.get(m).setUSERSUM(list1.get(i).getUSERSUM());
                                            break;
                                        }
                                    }
                                }
                                // The counts are written into the shared items, so the activity
                                // only needs to redraw the current level rather than receive a new
                                // list.
                                activity.refreshCurrentLevel();
                            }
                        }
                    }
                });
    }

    // Polls online status and department counts every 6 seconds while the screen is resumed
    public void startRefreshTimer(final String id, final List<LiveGrid> userList, final List<LiveGrid> depList) {
        // Only one timer runs; loading a level replaces the earlier polling.
        if (timer != null) {
            timer.cancel();
        }
        // Checked after the cancel, so a late call after destruction still stops the previous
        // timer but starts none.
        if (destroyed) {
            return;
        }
        timer = new Timer();
        // Delay 0 fires the first poll at once, then one every 6000 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!resumed) {
                    return;
                }
                // A null or empty list skips its request, so a level with only users sends no
                // count request, and the reverse.
                if (userList != null && userList.size() > 0) {
                    fetchOnlineStatus(userList);
                }
                if (depList != null && depList.size() > 0) {
                    fetchDepartmentCounts(id, depList);
                }
            }
        }, 0, 6 * 1000);
    }

}
