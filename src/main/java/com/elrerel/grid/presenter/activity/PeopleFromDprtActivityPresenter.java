/*
 * Backs a screen that picks people by department. On creation it builds an empty cache and calls
 * loadDepartments. loadDepartments calls the check-user endpoint without parameters and shows the
 * department of the first returned entry. loadPeople then fetches the people of one department by
 * pid from the same endpoint, but first serves a cached list for that pid if one exists.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PeopleChooseFromDprtActivity;
import com.elrerel.grid.bean.response.LiveDepartment;
import com.elrerel.grid.bean.response.LivePeople;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleFromDprtActivityPresenter extends ActivityCallbacksBase {

    /**
     * Keyed by department pid. It is created in onActivityCreated, so loadPeople must not run
     * before creation or the lookup throws a NullPointerException.
     */
    private HashMap<String, List<LivePeople>> departmentPeopleCache;

    private PeopleChooseFromDprtActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = (PeopleChooseFromDprtActivity) activity;
        departmentPeopleCache = new HashMap<>();
        loadDepartments();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    /**
     * A non-null cached entry is shown at once and no request is made; otherwise the people list
     * is requested with pid as a query parameter.
     */
    public void loadPeople(final String pid) {

        if (departmentPeopleCache.get(pid) != null) {
            activity.showPeople(departmentPeopleCache.get(pid), pid);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request carries pid as its only query parameter.
        Map<String, String> p = new HashMap<>();
        p.put("pid", pid);
        ((GetBuilder) OkHttpUtils.get().url("https://grid-app.example/zhzlApp/check/getCheckUser")).params(p).build().execute(new ResponseCallBack<List<LivePeople>>(List.class, LivePeople.class) {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((Response<List<LivePeople>>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.printStackTrace();
            }

            public void parseResponse(Response<List<LivePeople>> response, int id) {
                // A success value other than "1", or null data, shows nothing; network errors are
                // only printed.
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    List<LivePeople> list = response.getData();
                    if (list != null) {
                        // pid is returned with the list so the activity knows which department the
                        // people belong to.
                        activity.showPeople(list, pid);
                    }
                }
            }
        });
    }

    /**
     * Same endpoint as loadPeople but with no pid, which is how the department data is requested.
     */
    public void loadDepartments() {
        OkHttpUtils.get().url("https://grid-app.example/zhzlApp/check/getCheckUser").build().execute(new ResponseCallBack<List<LiveDepartment>>(List.class, LiveDepartment.class) {

            @Override
            public void onResponse(Object response, int id) {
                parseResponse((Response<List<LiveDepartment>>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.printStackTrace();
            }

            public void parseResponse(Response<List<LiveDepartment>> response, int id) {
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    // Only the first element's department is shown; null or empty data shows
                    // nothing.
                    List<LiveDepartment> list = response.getData();
                    if (list != null && !list.isEmpty()) {
                        activity.showDepartment(list.get(0).getDepartment());
                    }
                }
            }
        });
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

    }
}
