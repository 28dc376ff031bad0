/*
 * Presenter for the work-detail screen. On creation it reads the "id" extra and at once posts
 * {"id": ...} to the getMyDetails endpoint, tagging the request with the activity. On a success
 * value of "1" with non-null data, it passes selected fields to showDetail and then hands the
 * whole object to setWorkDetail. The dialog shown before the request is closed in both callbacks.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.MyWorkDetailActivity;
import com.elrerel.grid.bean.response.WorkDetail;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkDetailActivityPresenter extends ActivityCallbacksBase {

	private MyWorkDetailActivity activity;
	private String workId;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (activity instanceof MyWorkDetailActivity) {
			this.activity = (MyWorkDetailActivity) activity;
		}
		this.workId = activity.getIntent().getStringExtra("id");
		// workId must be set before this call, because loadWorkDetail builds its request body from
		// it.
		loadWorkDetail();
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

	public void loadWorkDetail() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", workId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showMyDialog();
		OkHttpUtils.postString()
				.tag(activity)
				.url("https://api.example/zhzlApp/portal/portal/getMyDetails")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.build()
				.execute(new ResponseCallBack<WorkDetail>(WorkDetail.class) {
					@Override
					public void onError(Call call, Exception e, int id) {
						activity.closeMyDialog();
					}

					@Override
					public void onResponse(Response<WorkDetail> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							WorkDetail detail = response.getData();
							if (detail != null) {
								activity.showDetail(detail.getTitle(),detail.getInfoSource(), detail.getContent(),detail.getSubmitDate(),detail.getFiles(), detail.getId());
								// Runs after showDetail and only for non-null data, so on any
								// failure the screen keeps its previous detail object.
								activity.setWorkDetail(detail);
							}
						}
						activity.closeMyDialog();
					}
				});
	}
}
