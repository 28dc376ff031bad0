/*
 * Presenter for an experience-detail screen that deletes the shown record on request. On creation
 * it only stores the intent's "id" extra; nothing is sent until the screen calls deleteExperience,
 * which posts {"id": ...} to the delete endpoint. A success value of "1" shows a toast and
 * finishes the activity. Any other value shows the server's error message as a toast and leaves
 * the screen open.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.MyExpDetailActivity;
import com.elrerel.grid.bean.response.MyWorkDelete;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExpDetailActivityPresenter extends ActivityCallbacksBase {

	private MyExpDetailActivity activity;
	private String expId = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = (MyExpDetailActivity) activity;
		// No null check here: a missing extra leaves expId null, and JSONObject.put with a null
		// value leaves the "id" key out of the request.
		expId = this.activity.getIntent().getStringExtra("id");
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

	public void deleteExperience() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", expId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This dialog is closed in onResponse, and in onError when the request or parsing fails.
		activity.showMyDialog();
		OkHttpUtils.postString()
				.url("https://api.example/zhzlApp/experience/delete")
				.content(jsonObject.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<MyWorkDelete>(MyWorkDelete.class) {
					@Override
					public void onResponse(Response<MyWorkDelete> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							ToastUtil2.showToast(activity, "删除成功");
							// finish does not end this callback, so closeMyDialog below still runs
							// after it.
							activity.finish();
						}else {
							ToastUtil2.showToast(activity,response.getErrMsg());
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
