/*
 * Pages through the family-person list and removes entries for the people-out screen.
 * loadFamilyPeople builds a paging body with a fixed type of "1" and uses the offset to tell a
 * first page ("0") from a later one. The showLoading flag chooses between the modal dialog and the
 * activity's finishLoading callback, and the same choice is made again when the reply or error
 * arrives. removeFamilyPerson posts only the id and finishes the screen on a valid result. Both
 * methods use the activity stored in onActivityCreated.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.DataPeopleOutActivity;
import com.elrerel.grid.bean.response.PeopleData;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPeopleOutActivityPresenter extends ActivityCallbacksBase {

    private DataPeopleOutActivity activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (DataPeopleOutActivity) activity;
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
     * offset and showLoading are final because the anonymous callback reads them after this method
     * returns; offset must be non-null, since the callback calls offset.equals.
     */
    public void loadFamilyPeople(final String offset, String limit, String searchName, String personType, final boolean showLoading) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("limit", limit);
            jsonObject.put("offset", offset);
            jsonObject.put("keyword", searchName);
            jsonObject.put("personType", personType);
            // Every request sends type "1" alongside the caller's keyword and personType; limit
            // and offset go out as strings.
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without showLoading no dialog opens, and the reply ends in finishLoading instead of
        // closeMyDialog.
        if (showLoading) {
            activity.showMyDialog();
        }
        OkHttpUtils.postString()
                .url("https://app.example/zhzlApp/person/familyPersonDataList")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<PeopleData>(PeopleData.class) {
                    @Override
                    public void onResponse(Response<PeopleData> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PeopleData data = response.getData();
                            if (data != null) {
                                // The third showData argument is true only for offset "0"; for
                                // example offset "20" with 15 rows calls showData(rows, total,
                                // false). The total is turned into text by string concatenation.
                                if (offset.equals("0")) {
                                    activity.showData(data.getRows(), data.getTotal() + "", true);
                                } else {
                                    activity.showData(data.getRows(), data.getTotal() + "", false);
                                }
                            }
                        }
                        // With showLoading false, a first page calls finishLoading(false) and a
                        // later page calls finishLoading(true); this runs even when the flag is
                        // not "1" or the data is null.
                        if (showLoading) {
                            activity.closeMyDialog();
                        } else {
                            if (offset.equals("0")){
                                activity.finishLoading(false);
                            } else {
                                activity.finishLoading(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // On error the dialog is closed, or finishLoading is called as in
                        // onResponse.
                        if (showLoading) {
                            activity.closeMyDialog();
                        } else {
                            activity.finishLoading(!offset.equals("0"));
                        }
                    }
                });
    }

    /**
     * Unlike the detail screen's version, the body carries only the id, with no claimLevel.
     */
    public void removeFamilyPerson(String id) {
        JSONObject j = new JSONObject();
        try {
            j.put("id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .url("https://app.example/zhzlApp/person/outFamilyPerson")
                .content(j.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<Success>(Success.class) {
                    @Override
                    public void onResponse(Response<Success> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            Success s = response.getData();
                            if (s != null) {
                                // On a valid result the activity finishes after the toast; the
                                // dialog is closed in both branches.
                                ToastUtil2.showToast(activity.context, s.getValidaionMessage());
                                if (s.isIsValid()) {
                                    activity.finish();
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }
                });
    }

}
