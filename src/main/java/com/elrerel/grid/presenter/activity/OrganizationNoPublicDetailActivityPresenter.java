/*
 * Presenter for an organization detail screen that shows either a firm or a social organization.
 * On creation it reads id, flag and placeResidenceCode from the intent, and it fetches data only
 * when placeResidenceCode is empty. Flag "NoPublic" selects the firm endpoint; any other flag
 * selects the social organization endpoint. Each fetch posts the id in a JSON body and passes the
 * parsed record to the matching show method on the activity. No progress dialog is used, and
 * errors are only printed.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.OrganizationNoPublicDetailActivity;
import com.elrerel.grid.bean.response.FirmBaseInfo;
import com.elrerel.grid.bean.response.SocialOrganization;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationNoPublicDetailActivityPresenter extends ActivityCallbacksBase {

    private OrganizationNoPublicDetailActivity activity;
    /**
     * Record id from the intent. It is sent as fId or oId, depending on which endpoint is used.
     */
    private String id;
    /**
     * When this is non-empty, the presenter loads nothing.
     */
    private String placeResidenceCode;
    private String flag = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only an OrganizationNoPublicDetailActivity is stored and triggers loading. For any other
        // activity, every field keeps its default.
        if (activity instanceof OrganizationNoPublicDetailActivity) {
            this.activity = (OrganizationNoPublicDetailActivity) activity;
            id = this.activity.getIntent().getStringExtra("id");
            flag = this.activity.getIntent().getStringExtra("flag");
            placeResidenceCode = this.activity.getIntent().getStringExtra("placeResidenceCode");
            // TextUtils.isEmpty is true for both null and "", so a missing extra also leads to a
            // fetch.
            if (TextUtils.isEmpty(placeResidenceCode)) {
                if (flag.equals("NoPublic")) {
                    loadFirmBaseInfo();
                } else {
                    loadSocialOrganization();
                }
            }
        }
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
     * Public, but it depends on id and activity having been set in onActivityCreated.
     */
    public void loadFirmBaseInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failing put only prints the trace, and the request still goes out with whatever
            // the object holds.
            jsonObject.put("fId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/firm/baseInfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new ResponseCallBack(FirmBaseInfo.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<FirmBaseInfo>) response, id);
                    }

                    public void handleResponse(Response<FirmBaseInfo> response, int id) {
                        // Responses whose success is not "1" are dropped, and the activity is not
                        // told.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            FirmBaseInfo firm = response.getData();
                            activity.showFirmInfo(firm);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Prints the stack trace after the superclass handler runs. The activity
                        // is not informed of the failure.
                        super.onError(call, e, id);
                        e.printStackTrace();
                    }
                });
    }

    public void loadSocialOrganization() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The social organization endpoint takes the same id under the key oId.
            jsonObject.put("oId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://app.grid.example/zhzlApp/organization/baseInfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new ResponseCallBack(SocialOrganization.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<SocialOrganization>) response, id);
                    }

                    public void handleResponse(Response<SocialOrganization> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            SocialOrganization data = response.getData();
                            if (data != null) {
                                activity.showSocialOrgInfo(data);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        e.printStackTrace();
                    }
                });
    }

}
