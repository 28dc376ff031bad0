/*
 * Loads and shows the help record for the id that PeopleManageDetailActivity passes to
 * HelpDetailFragment. On activity creation it stores the activity, finds the fragment, reads the
 * "id" argument into recordId and starts loading at once. loadHelpInfo posts a JSON object holding
 * that id, shows the detail when the success flag is "1" and data is present, and hides loading on
 * every response and on error.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.activity.PeopleManageDetailActivity;
import com.elrerel.grid.bean.response.HelpDeatail;
import com.elrerel.grid.fragment.HelpDetailFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleManageHelpDetailFragmentPresenter extends
		ActivityCallbacksBase {

	/**
	 * The cast throws ClassCastException if this presenter is attached to any other activity.
	 */
	private PeopleManageDetailActivity activity;
	private HelpDetailFragment view;
	/**
	 * Starts as an empty string and keeps that value when the fragment or its arguments are
	 * missing.
	 */
	private String recordId = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = (PeopleManageDetailActivity) activity;
		view = (HelpDetailFragment) ActivityLifecycleDispatcher.findFragment(this);
		if(view != null && view.getArguments() != null) {
			recordId = view.getArguments().getString("id");
		}
		
		// Called after recordId is read, so the request carries the argument id rather than the
		// default.
		loadHelpInfo();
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
	
	public void loadHelpInfo() {
		// A JSONException from put is printed and then ignored, in which case the body is sent
		// without an id.
		JSONObject params = new JSONObject();
		try {
			params.put("id", recordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// view is used without a null check, so this needs the fragment to have been found in
		// onActivityCreated.
		view.showLoading();
		OkHttpUtils
	       .postString()
	       .url("https://app.example/zhzlApp/person/getHelpInfo")
	       .mediaType(MediaType.parse("application/json; charset=utf-8"))
	       .content(params.toString())
	       .build()
	       .execute(new ResponseCallBack(HelpDeatail.class) {
			@Override
			public void onResponse(Object response, int id) {
				handleHelpInfoResponse((Response<HelpDeatail>)response, id);
			}

			public void handleHelpInfoResponse(Response<HelpDeatail> response, int id) {
				if(TextUtils.equals(response.getSuccess(), "1")) {
					HelpDeatail detail = response.getData();
					// A successful reply with null data shows nothing, but loading is still hidden
					// below.
					if(detail != null) {
						view.showDetail(detail);
					}
				}
				// Hidden for both success and failure flags, so the screen never stays in the
				// loading state after a reply.
				view.hideLoading();
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				view.hideLoading();
			}
		});
	}

}
