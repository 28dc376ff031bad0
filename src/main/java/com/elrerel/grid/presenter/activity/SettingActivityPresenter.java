/*
 * Handles logging out from the settings screen. logout posts a JSON body with empty userId and
 * password fields and ignores the response body. On any successful HTTP reply it clears auto
 * sign-in, the saved password and another stored value, unregisters the push alias, clears map
 * resources and tells the activity. A network error only closes the dialog and shows a toast,
 * leaving every stored value unchanged.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.Service.PushControlService;
import com.elrerel.grid.activity.SettingActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.util.PrefsUtil;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 设置Presenter
 * 
 */
public class SettingActivityPresenter extends ActivityCallbacksBase {

	/**
	 * Captured by cast when the activity is created, and used as the context for preferences,
	 * toasts and push calls.
	 */
	private SettingActivity settingActivity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		settingActivity = (SettingActivity) activity;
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
	 * 注销
	 */
	public void logout() {
		JSONObject param = new JSONObject();
		try {
			// Both fields are sent as empty strings.
			param.put("userId", "");
			param.put("password", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		settingActivity.showMyDialog();
		// Tagging with the activity lets OkHttp calls be cancelled by that tag.
		OkHttpUtils.postString().url("https://api.example/zhzlApp/user/logout").tag(settingActivity)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(param.toString()).build()
				.execute(new Callback<Object>() {
					@Override
					public Object parseNetworkResponse(Response response, int id) throws Exception {
						// The body is discarded, so onResponse always receives null and only the
						// fact of a reply matters.
						return null;
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						settingActivity.closeMyDialog();
						// Local login data is kept when the request fails, so the user stays
						// signed in.
						ToastUtil2.showToast(settingActivity, "退出失败");
					}

					@Override
					public void onResponse(Object response, int id) {
						// 清除用户登录状态
						settingActivity.closeMyDialog();
						// Auto sign-in is turned off before the credentials are blanked, so the
						// next launch does not try to sign in with them.
						AutoSignUtil.setAutoSign(settingActivity, false);
						PrefsUtil.putString(settingActivity,
								"password", "");
						PrefsUtil.putString(settingActivity,
								"zz2zx", "");
						// 注销alias
						PushControlService.unregisterAlias(settingActivity);
						// 清除地图资源
						BaseApp.getInstance().getMapHelper().clear();
						// Called last, after all local state has been cleared.
						settingActivity.onLogoutSuccess();
					}
				});
	}

}
