/*
 * Loads social-security details for either a social organization or a firm, depending on the
 * "flag" intent extra. Both paths post the intent's "id" under a different key to a different
 * endpoint, parse the reply into a different bean and bind it to the activity through its own
 * method. Each request shows the progress dialog, and both callbacks close it.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.SocialSecurityActivity;
import com.elrerel.grid.bean.response.SocialInfo;
import com.elrerel.grid.bean.response.socialSecurity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社保信息Presenter
 * 
 */
public class SocialSecurityActivityPresenter extends ActivityCallbacksBase {

	/**
	 * Captured on creation, and used for the dialog and for binding results.
	 */
	private SocialSecurityActivity securityActivity;

	/**
	 * Read from the intent extra "id" and sent as the request's only parameter.
	 */
	private String placeId = "";

	/**
	 * Picks the endpoint. The value "social" selects the organization request, and any other value
	 * selects the firm request.
	 */
	private String flag = "";
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		securityActivity = (SocialSecurityActivity) activity;
		placeId = securityActivity.getIntent().getStringExtra("id");
		flag = securityActivity.getIntent().getStringExtra("flag");
		// The string extra is dereferenced directly, so the launching intent must supply "flag".
		if (flag.equals("social")) {
			loadOrganizationSecurity();
		} else {
			loadFirmSecurity();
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
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	/**
	 * Public, unlike the organization loader, but it is also called on creation when flag is not
	 * "social".
	 */
	public void loadFirmSecurity() {
		JSONObject infoObject = new JSONObject();
		try {
			// The firm endpoint takes the id under "fId"; a JSONException from put is only logged
			// and the body stays without it.
			infoObject.put("fId", placeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		securityActivity.showMyDialog();
		OkHttpUtils.postString()
				.url("https://api.example/zhzlApp/firm/firmJyqkSbxx")
				.content(infoObject.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<socialSecurity>(
						socialSecurity.class) {

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						securityActivity.closeMyDialog();
					}

					@Override
					public void onResponse(Response<socialSecurity> response,
										   int id) {
						// The bean is bound only when success is "1" and data is non-null;
						// otherwise the screen keeps whatever it had.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							socialSecurity socialSecurity = response.getData();

							if (socialSecurity != null) {
								securityActivity.bindSecurity(socialSecurity);
							}
						}
						// Reached on every response, so the dialog never stays open after a reply.
						securityActivity.closeMyDialog();
					}
				});
	}

	private void loadOrganizationSecurity() {
		JSONObject infoObject = new JSONObject();
		try {
			// The organization endpoint takes the same id under "oId" instead of "fId".
			infoObject.put("oId", placeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		securityActivity.showMyDialog();
		OkHttpUtils.postString().url("https://api.example/zhzlApp/organization/orgZcxxSbxx")
				.content(infoObject.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<SocialInfo>(SocialInfo.class) {

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						securityActivity.closeMyDialog();
					}

					@Override
					public void onResponse(Response<SocialInfo> response,
										   int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							SocialInfo socialInfo = response.getData();

							if (socialInfo != null) {
								// Organization results use a separate bean type and binder from
								// firm results.
								securityActivity.bindSocialInfo(socialInfo);
							}
						}
						securityActivity.closeMyDialog();
					}
				});
	}

}
