/*
 * Loads the list of check items and assigns inspection tasks with attached audio.
 * onActivityCreated stores the activity and immediately requests the check items, which are handed
 * to the activity on success. assignTask configures a FileUploader with the audio paths, a body
 * builder that receives the uploaded file list, and a reply handler that finishes the screen or
 * toasts a failure. placeSubType, when set beforehand through setPlaceSubType, is added to that
 * body.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.AppointedTaskActivity;
import com.elrerel.grid.bean.request.AssignTask;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.ToastUtil2;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class AppointedTaskPresenter extends ActivityCallbacksBase
    implements PermissionListener {
  private AppointedTaskActivity activity;
  /**
   * Holds the uploader from the latest assignTask call.
   */
  FileUploader uploadTask;
  /**
   * Optional. When non-empty, the task body also gets placeSubType and placeType 3. buildJson
   * reads this field when it runs, not when assignTask is called.
   */
  private String placeSubType;

  public void setPlaceSubType(String placeSubType) {
    this.placeSubType = placeSubType;
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    this.activity = (AppointedTaskActivity) activity;
    // The request starts as soon as the activity is created. Its handler uses this.activity, so
    // the field is assigned first.
    loadCheckItems();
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

  @Override public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

  }

  @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

  }

  /**
   * Shows no dialog. A failed flag, null data or a network error leaves the activity's list
   * unchanged.
   */
  public void loadCheckItems() {
    OkHttpUtils.postString().url("https://api.example/zhzlApp/check/getCheckItems").content("").mediaType(
        MediaType.parse("application/json; charset=utf-8")).build().execute(
        new ResponseCallBack(new Class[] { List.class, CheckItems.class }) {
          @Override public void onResponse(Object response, int id) {
            handleResponse((Response<List<CheckItems>>) response, id);
          }

          public void handleResponse(Response<List<CheckItems>> response, int i) {
            if (TextUtils.equals(response.getSuccess(), "1")) {
              List<CheckItems> checkItems = response.getData();
              if (checkItems != null) {
                activity.setCheckItems(checkItems);
              }
            }
          }

          @Override public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
          }
        });
  }

  public void assignTask(final String title, final String type1, final String type2,
      final String typeId, final String checkPlace, final String checkPlaceId,
      final String description, ArrayList<String> audios, final String checkUserId,
      final String limitTime) {
    // The dialog stays up until the reply handler or the error handler closes it.
    activity.showMyDialog();
    // The request body is built after the files have been uploaded.
    uploadTask = new FileUploader.Builder("https://api.example/zhzlApp/check/assignTask",
        new FileUploader.JsonBodyBuilder() {
          @Override public String buildJson(List<String> files) {
            AssignTask assignTask = new AssignTask();
            assignTask.setTitle(title);
            assignTask.setType1(type1);
            // Example: type1 A with type2 A sends only type1, while type1 A with type2 B sends
            // both.
            if(!TextUtils.equals(type1,type2)){
              assignTask.setType2(type2);
            }
            assignTask.setTypeId(typeId);
            assignTask.setCheckPlaceId(checkPlaceId);
            assignTask.setCheckPlace(checkPlace);
            assignTask.setDescription(description);
            assignTask.setLimitTime(limitTime);
            assignTask.setCheckUserId(checkUserId);
            assignTask.setFiles(files);
            if(!TextUtils.isEmpty(placeSubType)){
              assignTask.setPlaceSubType(placeSubType);
              // placeType is fixed to 3 whenever a subtype is present.
              assignTask.setPlaceType("3");
            }

            return JsonSerializer.getInstance().toJson(assignTask);
          }
        }, new ResponseCallBack(Success.class) {
      @Override public void onResponse(Object response, int id) {
        handleResponse((Response<Success>) response, id);
      }

      public void handleResponse(Response<Success> response, int i) {
        // Success toasts and closes the screen. Any other flag toasts a failure, and the dialog
        // closes in both cases.
        if (TextUtils.equals(response.getSuccess(), "1")) {
          ToastUtil2.showToast(activity, "指派成功");
          activity.finish();
        } else {
          ToastUtil2.showToast(activity, "指派失败");
        }
        activity.closeMyDialog();
      }

      @Override public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
        activity.closeMyDialog();
      }
    }).setAudios(audios).build();
    // build only configures the uploader; start launches the upload and the final post.
    uploadTask.start();
  }
}
