/*
 * Searches the queryForZb endpoint for people, ten per page. searchPeople starts a fresh search at
 * offset 0 and loadMorePeople fetches later pages at an offset given by the caller. The two
 * methods share searchGeneration and isQuerying. Each new search bumps the generation, and a later
 * page is shown only if no new search started after it was requested. isQuerying allows just one
 * load-more request at a time. The first page goes to showEventPeople and later pages go to
 * showTransferPeople, each with the progress dialog around the request.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.ZhuanBanActivity;
import com.elrerel.grid.bean.response.EventPeople;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanBanActivityPresenter extends ActivityCallbacksBase {

	private ZhuanBanActivity activity;
	/**
	 * True while a load-more request is in flight. Both its response and error callbacks clear it.
	 * searchPeople neither checks nor sets it.
	 */
	private boolean isQuerying;
	/** Counts searches started by searchPeople, so pages belonging to an earlier search are ignored. */
	private int searchGeneration;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = (ZhuanBanActivity) activity;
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
	public void searchPeople(String eId, String keywordType, String deptId,
			String keyword, boolean isByKeywordType) {
		// Bumped before the request, so any load-more page still in flight from the previous
		// search is discarded when it arrives.
		searchGeneration++;
		JSONObject object = new JSONObject();
		try {
			object.put("eId", eId);
			object.put("deptId", deptId);
			// The second deptId put overrides the first. In keyword-type mode, deptId goes out as
			// "" with keywordType added. Otherwise deptId goes out as given and keywordType is
			// omitted.
			if (isByKeywordType) {
				object.put("keywordType", keywordType);
				deptId = "";
			}
			object.put("deptId", deptId);
			object.put("keyword", keyword);
			// offset and limit are sent as strings. A new search always starts at "0".
			object.put("offset", "0");
			object.put("limit", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/event/v2/event/queryForZb")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<EventPeople>(EventPeople.class) {

					@Override
					public void onResponse(Response<EventPeople> response, int id) {
						handlePeopleResponse(response,
								id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						activity.closeMyDialog();
					}

					private void handlePeopleResponse(
							Response<EventPeople> response, int id) {
						// First-page replies are not compared against the generation, so every
						// successful reply with data is shown.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							EventPeople eventPeople = response.getData();
							if (eventPeople != null) {
								activity.showEventPeople(eventPeople);
							}
						}
						activity.closeMyDialog();
					}
				});
	}

	@SuppressWarnings({})
	public void loadMorePeople(String eId, String keywordType, String deptId,
			String keyword, String offset, boolean isByKeywordType) {
		// A call made while another page is loading is dropped, not queued.
		if (isQuerying) {
			return;
		}
		isQuerying = true;
		// For example, if a page is requested at generation 3 and the user searches again
		// (generation 4) before the reply, then 3 != 4 and that page is not shown.
		final int generation = searchGeneration;
		JSONObject object = new JSONObject();
		try {
			object.put("eId", eId);
			object.put("deptId", deptId);
			if (isByKeywordType) {
				object.put("keywordType", keywordType);
				deptId = "";
			}
			object.put("deptId", deptId);
			object.put("keyword", keyword);
			// The offset is passed through unchanged from the caller, which tracks how many rows
			// are already shown.
			object.put("offset", offset);
			object.put("limit", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/event/v2/event/queryForZb")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<EventPeople>(EventPeople.class) {

					@Override
					public void onResponse(Response<EventPeople> response, int id) {
						handleMorePeopleResponse(
								response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						activity.closeMyDialog();
						isQuerying = false;
					}

					private void handleMorePeopleResponse(
							Response<EventPeople> response, int id) {
						// Cleared before the success check, so a failed or stale reply still lets
						// the next load-more go through.
						isQuerying = false;
						if (TextUtils.equals(response.getSuccess(), "1")) {
							EventPeople eventPeople = response.getData();
							if (eventPeople != null && generation == searchGeneration) {
								activity.showTransferPeople(eventPeople);
							}
						}
						activity.closeMyDialog();
					}
				});
	}
}
