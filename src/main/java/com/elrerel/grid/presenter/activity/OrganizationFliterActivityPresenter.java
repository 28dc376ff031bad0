/*
 * Presenter for the organization filter screen: it fetches the option lists the filter offers and
 * pushes each one into the activity. The intent's flag picks the set. "social" loads organization
 * types, credit types and departments; any other value loads tax rates; the grid tree is fetched
 * in both cases. Each list comes from its own POST with an empty body and arrives independently,
 * so the activity can receive them in any order. Only the grid tree request shows and closes the
 * progress dialog. The others update the activity silently and do not override onError.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.OrganizationFliterActivity;
import com.elrerel.grid.bean.response.Dept;
import com.elrerel.grid.bean.response.Org;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class OrganizationFliterActivityPresenter extends ActivityCallbacksBase {

    /**
     * Assigned before any load method runs. Every callback writes its result back through this
     * reference.
     */
    private OrganizationFliterActivity activity;
    private String flag = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (OrganizationFliterActivity) activity;
        flag = this.activity.getIntent().getStringExtra("flag");
        // Compared with equals, so only the exact string "social" selects the first branch.
        if (flag.equals("social")) {
            loadOrgType();
            loadCredittype();
            loadDeptList();
        } else {
            loadTaxesrate();
        }
        // Runs for both flag values. The dialog it opens is closed only by the tree request's
        // callbacks, so the other lookups may still be pending when it disappears.
        loadGridTree();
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Fetches the orgtype domain values. The query string selects the domain and the body is
     * empty.
     */
    public void loadOrgType() {
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/system/queryDomains?domainNames=orgtype")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(Org.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<Org>) response, id);
                    }

                    public void handleResponse(Response<Org> response, int id) {
                        // Success is the string "1". Anything else, including a missing value,
                        // leaves the activity's org types unchanged.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            Org data = response.getData();
                            if (data != null) {
                                activity.setOrgTypes(data.getOrgtype());
                            }
                        }
                    }
                });
    }

    /**
     * Same request shape as loadOrgType, but for the Credittype domain. The result goes to the
     * activity's grade types.
     */
    public void loadCredittype() {
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/system/queryDomains?domainNames=Credittype")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(Org.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<Org>) response, id);
                    }

                    public void handleResponse(Response<Org> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            Org data = response.getData();
                            if (data != null) {
                                activity.setGradeTypes(data.getCredittype());
                            }
                        }
                    }
                });
    }

    /**
     * Department list. The callback is built with List.class and Dept.class to match the
     * Response<List<Dept>> cast in onResponse.
     */
    public void loadDeptList() {
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/organization/getDeptList")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, Dept.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<Dept>>) response, id);
                    }

                    public void handleResponse(Response<List<Dept>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<Dept> dept = response.getData();
                            // An empty list is treated like a missing one, so setUnits only ever
                            // receives a non-empty list.
                            if (dept != null && !dept.isEmpty()) {
                                activity.setUnits(dept);
                            }
                        }
                    }
                });
    }

    public void loadGridTree() {
        // Shown before the request is built. onError and handleResponse both close it, covering
        // failures and every completed response.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/user/gridTree")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(List.class, PickerTree.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Logs the exception message with no format arguments instead of calling
                        // the superclass handler, then closes the dialog.
                        Logger.log(e.getMessage(), new Object[0]);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> dept = response.getData();
                            if (dept != null && !dept.isEmpty()) {
                                activity.setGridTree(dept);
                            }
                        }
                        // Sits outside the success check, so the dialog closes even when success
                        // is not "1" or the list is empty.
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Called only when flag is not "social". Loads the taxesrate domain into the activity's tax
     * types.
     */
    public void loadTaxesrate() {
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/system/queryDomains?domainNames=taxesrate")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ResponseCallBack(Org.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<Org>) response, id);
                    }

                    public void handleResponse(Response<Org> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            Org data = response.getData();
                            if (data != null) {
                                activity.setTaxTypes(data.getTaxesrate());
                            }
                        }
                    }
                });
    }
}
