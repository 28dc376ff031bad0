/*
 * Loads one work log record as soon as its activity is created and can delete that record, with
 * both requests keyed by the "id" intent extra. Each request opens the activity's progress dialog
 * and closes it on every response and error. The detail is shown only for a successful reply with
 * data. The delete outcome goes back through handleResult, with either a fixed message or the
 * server's validation message.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.WorkLogDetailActivity;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.bean.response.WorkRecordDetail;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogDetailActivityPresenter extends ActivityCallbacksBase {

	private WorkLogDetailActivity activity;

	/**
	 * Replaced by the intent extra in onActivityCreated before either request runs. If the extra
	 * is missing it becomes null.
	 */
	private String recordId = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = (WorkLogDetailActivity) activity;
		recordId = this.activity.getIntent().getStringExtra("id");
		// The activity field is assigned first because the load's callbacks call back into it.
		loadWorkLogDetail();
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

	@SuppressWarnings({})
	public void deleteWorkLog() {

		JSONObject object = new JSONObject();
		try {
			object.put("id", recordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showMyDialog();
		// Deletion is sent to the workRecord update endpoint with only the id in the body.
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/workRecord/update")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new ResponseCallBack<Success>(Success.class) {

					@Override
					public void onResponse(Response<Success> response, int id) {
						handleDeleteResponse(response, id);
					}

					private void handleDeleteResponse(Response<Success> response, int id) {
						// Success "1" reports true with "删除成功". Any other value reports false.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							activity.handleResult(true, "删除成功");
						} else {
							// Falls back to "删除失败" when there is no data or the validation message
							// is empty. Otherwise the server's message is passed through.
							if(response.getData() == null || TextUtils.isEmpty(response.getData().getValidaionMessage())){
								activity.handleResult(false, "删除失败");
							}else{
								activity.handleResult(false, response.getData().getValidaionMessage());
							}
						}
						activity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						// A transport error closes the dialog without calling handleResult, so the
						// activity gets no outcome.
						activity.closeMyDialog();
					}
				});
	}

	@SuppressWarnings({})
	private void loadWorkLogDetail() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", recordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/workRecord/detail")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<WorkRecordDetail>(
						WorkRecordDetail.class) {

					@Override
					public void onResponse(Response<WorkRecordDetail> response, int id) {
						handleWorkLogDetailResponse(response, id);
					}

					private void handleWorkLogDetailResponse(
							Response<WorkRecordDetail> response, int id) {
						// A failed reply or null data shows nothing, but the dialog still closes
						// below.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							WorkRecordDetail detail = response.getData();
							if (detail != null) {
								activity.showDetail(detail);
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
