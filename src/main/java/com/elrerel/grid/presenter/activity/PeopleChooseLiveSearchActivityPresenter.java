/*
 * Drives a people search screen. searchUsers queries one of two user endpoints by keyword and
 * hands the result list to the activity. When that list is non-empty, it starts a timer that
 * re-fetches the online status of those users every six seconds. The status updates are written
 * into the same UserSearchResult objects that were shown, and then the activity is told to
 * refresh. Each new non-empty search replaces the previous timer; destruction cancels it and
 * blocks any new timer.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleChooseLiveSearchActivity;
import com.elrerel.grid.bean.response.UserOnlineInfo;
import com.elrerel.grid.bean.response.UserSearchResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PeopleChooseLiveSearchActivityPresenter extends ActivityCallbacksBase {

    private PeopleChooseLiveSearchActivity activity;

    /**
     * At most one timer polls at a time, because startRefreshTimer cancels the earlier one before
     * scheduling.
     */
    private Timer timer;

    /**
     * Reset on create and set on destroy; startRefreshTimer returns early while it is true, so a
     * search response arriving after destruction starts no polling.
     */
    private boolean destroyed;

    /**
     * Read from the launching intent, default false; when true, searchUsers uses the getXUser
     * endpoint instead of getJdUser.
     */
    private boolean isXian;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = (PeopleChooseLiveSearchActivity) activity;
        destroyed = false;
        isXian = this.activity.getIntent().getBooleanExtra("isXian", false);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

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
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Both branches parse the response the same way and differ only in the endpoint. keyWord goes
     * as a query parameter, and errors are only printed.
     */
    public void searchUsers(String keyWord) {
        if (!isXian) {
            OkHttpUtils.get().url("https://grid-app.example/zhzlApp/webIm/getJdUser")
                    .addParams("keyWord", keyWord)
                    .build().execute(new ResponseCallBack<List<UserSearchResult>>(List.class, UserSearchResult.class) {
                @Override
                public void onResponse(Object response, int id) {
                    parseResponse((Response<List<UserSearchResult>>) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    e.printStackTrace();
                }

                public void parseResponse(Response<List<UserSearchResult>> response, int id) {
                    if (TextUtils.equals(response.getSuccess(), "1")) {
                        // The activity receives the data even when it is null or empty, so it must
                        // handle both cases; only a non-empty list starts polling.
                        activity.updateResults(response.getData());
                        if (response.getData() != null && response.getData().size() > 0) {
                            startRefreshTimer(response.getData());
                        }
                    }
                }
            });
        } else {
            // Same flow as the branch above, against the getXUser endpoint.
            OkHttpUtils.get().addParams("keyWord", keyWord).url("https://grid-app.example/zhzlApp/webIm/getXUser").build().
                    execute(new ResponseCallBack<List<UserSearchResult>>(List.class, UserSearchResult.class) {
                        @Override
                        public void onResponse(Object response, int id) {
                            parseResponse((Response<List<UserSearchResult>>) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            e.printStackTrace();
                        }

                        public void parseResponse(Response<List<UserSearchResult>> response, int id) {
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                activity.updateResults(response.getData());
                                if (response.getData() != null && response.getData().size() > 0) {
                                    startRefreshTimer(response.getData());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Joins all result user ids with commas into one request parameter, e.g. ids a and b give
     * userId=a,b. Each returned status is then copied onto the first result with a matching id.
     */
    private void fetchOnlineStatus(final List<UserSearchResult> list) {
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
                                for (int i = 0; i < list1.size(); i++) {
                                    String userId = list1.get(i).getUserId();
                                    for (int m = 0; m < list.size(); m++) {
                                        if (TextUtils.equals(list.get(m).getUserId(), userId)) {
                                            // Any isOnline other than "1" counts as offline.
                                            list.get(m).setOnline(TextUtils.equals(list1.get(i).getIsOnline(), "1"));
                                            list.get(m).setDataSource(list1.get(i).getDataSource());
                                            break;
                                        }
                                    }
                                }
                                // The activity gets back the same list it showed, now carrying
                                // updated flags; results the server did not return keep their
                                // previous values.
                                activity.updateOnlineStatus(list);
                            }
                        }
                    }
                });
    }

    // Polls the online status of the search results every 6 seconds
    public void startRefreshTimer(final List<UserSearchResult> list) {
        // Returning before the cancel is enough here, because onActivityDestroyed has already
        // cancelled the timer.
        if (destroyed) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task has no pause check, so polling continues while the screen is in the background
        // until destroy. The first request fires immediately, then one every 6000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchOnlineStatus(list);
            }
        }, 0, 6 * 1000);
    }

}
