/*
 * Submits an action on an event, with or without a delay limit, and returns the screen to the
 * to-do detail on success. Both methods fill an EventExecute bean and serialize it with
 * JsonSerializer. They post it to the same execute endpoint and handle the reply the same way. The
 * activity they use is the one stored in onActivityCreated.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.DealEventActivity;
import com.elrerel.grid.bean.request.EventExecute;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

public class DealEventActivityPresenter extends ActivityCallbacksBase {
	private DealEventActivity activity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = (DealEventActivity) activity;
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

	public void executeEvent(String id, String method, String action) {
		EventExecute eventExecute = new EventExecute();
		eventExecute.setAction(action);
		eventExecute.setId(id);
		// The method argument is stored as the bean's comment, and isAgree is sent as an empty
		// string.
		eventExecute.setComment(method);
		eventExecute.setIsAgree("");
		String l = JsonSerializer.getInstance().toJson(eventExecute);

		// The dialog opens after serialization and is closed in both onResponse and onError.
		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://app.example/zhzlApp/event/v2/event/excute")
				.content(l)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<Success>(Success.class) {
					@Override
					public void onResponse(Response<Success> response, int id) {
						// Only the success flag is checked; the Success payload is not read. On
						// "1" a fixed "submitted successfully" toast is shown and the activity
						// returns to the to-do detail before the dialog closes.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							ToastUtil2.showToast(activity, "提交成功");
							activity.returnToTodoDetail();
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

	/**
	 * Same as executeEvent, plus delayLimit and delayLimitUnit, which are passed through as
	 * strings without checks.
	 */
	public void executeEventWithDelay(String id, String method, String action, String delayLimit, String delayLimitUnit) {
		EventExecute eventExecute = new EventExecute();
		eventExecute.setAction(action);
		eventExecute.setId(id);
		eventExecute.setComment(method);
		eventExecute.setIsAgree("");
		eventExecute.setDelayLimit(delayLimit);
		eventExecute.setDelayLimitUnit(delayLimitUnit);
		String l = JsonSerializer.getInstance().toJson(eventExecute);

		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://app.example/zhzlApp/event/v2/event/excute")
				.content(l)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<Success>(Success.class) {
					@Override
					public void onResponse(Response<Success> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							ToastUtil2.showToast(activity, "提交成功");
							activity.returnToTodoDetail();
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
