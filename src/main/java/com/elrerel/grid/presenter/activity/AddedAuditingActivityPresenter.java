/*
 * Requests audit information for one place and passes it to the activity. requestAudit posts
 * {"id": placeId} while a progress dialog is shown. A reply with success 1 and data is shown
 * through showAuditInfo; any other reply toasts the server message, and a network error only
 * closes the dialog. activity is set in onActivityCreated, so requestAudit must come after it.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.AddedAuditingActivity;
import com.elrerel.grid.bean.response.PlaceAddedAudit;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AddedAuditingActivityPresenter extends ActivityCallbacksBase {
  AddedAuditingActivity activity;
  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    this.activity = (AddedAuditingActivity) activity;
  }

  @Override public void onActivityStarted(Activity activity) {

  }

  @Override public void onActivityResumed(Activity activity) {

  }

  @Override public void onActivityPaused(Activity activity) {

  }

  @Override public void onActivityStopped(Activity activity) {

  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override public void onActivityDestroyed(Activity activity) {

  }

  /**
   * A null placeId leaves id out of the body, since JSONObject.put removes keys with null values.
   */
  public void requestAudit(String placeId) {
    activity.showMyDialog();
    JSONObject object = new JSONObject();
    try {
      object.put("id",placeId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
        .url("https://api.example/zhzlApp/place/placeCommon/createAuditInfo")
        .content(object.toString())
        .build()
        .execute(new ResponseCallBack(PlaceAddedAudit.class) {

          @Override public void onResponse(Object response, int id) {
            handleResponse((Response<PlaceAddedAudit>) response, id);
          }

          @Override public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            e.printStackTrace();
            activity.closeMyDialog();
          }

          public void handleResponse(Response<PlaceAddedAudit> response, int i) {
            // The dialog is closed before branching, so it closes on both outcomes.
            activity.closeMyDialog();
            if(TextUtils.equals(response.getSuccess(),"1") && response.getData()!=null){
              activity.showAuditInfo(response.getData());
            }else{
              // This branch covers a failed flag and also a success without data; both toast
              // getErrMsg.
              ToastUtil2.showToast(activity,response.getErrMsg());
            }
          }
        });
  }
}
