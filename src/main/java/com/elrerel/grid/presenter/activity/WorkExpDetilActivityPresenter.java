/*
 * Fetches the detail of a portal message for WorkExpDetailActivity and hands the parsed data to
 * that activity for display. The activity reference is captured in onActivityCreated only when the
 * type matches, so loadExpDetail relies on that having happened first. Each request is tagged with
 * the activity and wrapped in its progress dialog.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.WorkExpDetailActivity;
import com.elrerel.grid.bean.response.WorkExpDetail;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class WorkExpDetilActivityPresenter extends ActivityCallbacksBase {

	private WorkExpDetailActivity activity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(activity instanceof WorkExpDetailActivity){
			this.activity = (WorkExpDetailActivity) activity;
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
	
	public void loadExpDetail(String id, boolean isExperience){
		activity.showMyDialog();
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		// isExperience true sends infoType "9" and false sends "2". This is the same mapping
		// WriteWorkExpActivityPresenter uses when submitting.
		params.put("infoType", isExperience?"9":"2");
		OkHttpUtils
		.postString()
		.tag(activity)
		.url("https://grid.example/zhzlApp/portal/portal/getMsgDetails?")
		.mediaType(
				MediaType.parse("application/json; charset=utf-8"))
		.content(
				JsonSerializer.getInstance()
						.toJson(params))
		.build()
		.execute(new ResponseCallBack<WorkExpDetail>(WorkExpDetail.class){

			@Override
			public void onResponse(Response<WorkExpDetail> response, int id) {
				handleExpDetailResponse(response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				// On error only the dialog closes, and fillDetail is not called.
				activity.closeMyDialog();
			}

			private void handleExpDetailResponse(Response<WorkExpDetail> response, int id){
				// The success flag is not checked here: whatever getData returns, including null,
				// goes straight to fillDetail.
				activity.fillDetail(response.getData());
				activity.closeMyDialog();
			}
		});
	}
}
