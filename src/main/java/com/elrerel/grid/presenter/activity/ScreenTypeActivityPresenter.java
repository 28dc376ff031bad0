/*
 * Loads the check-item list for the type-filter screen as soon as the activity is created. It
 * posts a fixed JSON body and passes the parsed list to the activity only when the success field
 * is "1". The progress dialog opens before the request and closes in both result callbacks.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.ScreenTypeActivity;
import com.elrerel.grid.bean.response.CheckItems;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类别筛选Presenter
 * 
 */
public class ScreenTypeActivityPresenter extends ActivityCallbacksBase {
	/**
	 * Public, and filled by a cast of whatever activity these callbacks receive on creation.
	 */
	public ScreenTypeActivity screenTypeActivity;
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The cast is unconditional, so these callbacks must only be registered for a
		// ScreenTypeActivity.
		screenTypeActivity=(ScreenTypeActivity)activity;
		loadCheckItems();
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
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
	/**
	 * 获取检查项
	 */
	public void loadCheckItems(){
		screenTypeActivity.showMyDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			// The only request parameter is this fixed flag with the string value "1".
			jsonObject.put("isZhuanXiang", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostStringBuilder postStringBuilder = OkHttpUtils.postString().url("https://api.example/zhzlApp/check/getCheckItems");
		// The body is set on the builder before the media type and build step, so the JSON text is
		// what gets sent.
		postStringBuilder.content(jsonObject.toString());
		postStringBuilder
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<List<CheckItems>>(new Class[]{List.class, CheckItems.class}) {
					@Override
					public void onResponse(Response<List<CheckItems>> response, int id) {
						// A success value other than "1" skips the update but still reaches the
						// dialog close below.
						if(TextUtils.equals(response.getSuccess(),"1")) {
							List<CheckItems> checkItems = response.getData();
							if (checkItems != null) {
								screenTypeActivity.loadCheckItems(checkItems);
							}
						}
						// Runs after the success check, so the dialog closes whether or not data
						// was delivered.
						screenTypeActivity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						screenTypeActivity.closeMyDialog();
					}
				});
	}
}
