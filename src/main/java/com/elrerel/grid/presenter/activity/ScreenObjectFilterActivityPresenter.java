/*
 * Drives the place-filter screen by loading three kinds of option lists from the server and
 * handing each to the ScreeningObjectFilterActivity for display. Key attributes load automatically
 * once the activity is created. Categories and sub-types load only when the activity calls in.
 * Every request is an OkHttp POST with an empty JSON body, and its callback reports back through
 * the activity reference stored at creation.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.elrerel.grid.activity.ScreeningObjectFilterActivity;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.PlaceSummary;
import com.elrerel.grid.bean.response.Search;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 
 * 场所筛选条件过滤presenter
 * 
 */
public class ScreenObjectFilterActivityPresenter extends ActivityCallbacksBase {
	/**
	 * Set only in onActivityCreated, so the load methods assume that callback has already run for
	 * a matching activity.
	 */
	private ScreeningObjectFilterActivity screeningActivity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The callbacks may be registered for other activities too, so only the filter screen is
		// captured and triggers a load.
		if(activity instanceof ScreeningObjectFilterActivity) {
			screeningActivity=(ScreeningObjectFilterActivity)activity;
			loadPlaceKeyAttributes();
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
	 * 根据所选择的场所细项查询场所子类型/分类细项
	 *
	 */
	public void loadDomains(String placeType) {
		// Each path that shows the dialog closes it again in both onError and onResponse.
		screeningActivity.showMyDialog();
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.url("https://api.example/zhzlApp/system/queryDomains?domainNames=" + placeType)
				.content("")
				.build()
				.execute(new ResponseCallBack<EditPlaceSummary>(EditPlaceSummary.class) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						screeningActivity.closeMyDialog();
					}
					@Override
					public void onResponse(Response<EditPlaceSummary> response, int id) {
						screeningActivity.closeMyDialog();
						if(response != null) {
							if(response.getData() != null) {
								try {
									// The typed bean is not enough here, so the raw body is read
									// again to get the sub-type list stored under a dynamic key.
									String data = getOriginalResponse();
									// optString returns the "data" member as text (an object
									// yields its JSON form), which is then parsed again as an
									// object.
									String s = new JSONObject(data).optString("data");
									JSONObject jsonObject = new JSONObject(s);
									Iterator<String> it = jsonObject.keys();
									if (it != null) {
										// Only the entry the iterator yields first is used; for
										// example, {"placeType":[...]} gives key "placeType" and
										// its array text.
										String key = it.next();
										String subType = jsonObject.optString(key);
										// Gson needs a TypeToken here because a plain class
										// literal cannot carry the element type of a generic List.
										List<EditPlaceSummary.PlaceBean> subTypeList = (List<EditPlaceSummary.PlaceBean>) JsonSerializer.getInstance().fromJson(subType, new TypeToken<List<EditPlaceSummary.PlaceBean>>(){}.getType());
										// Replaces the sub-type list on the typed bean with the
										// list parsed from the raw JSON.
										response.getData().setSubType(subTypeList);
									}
								} catch (Exception e) {
									// If parsing fails, the exception is only logged and the popup
									// below still opens with whatever sub-types the bean already
									// had.
									e.printStackTrace();
								}
								// The popup opens only when both the response and its data are
								// non-null.
								screeningActivity.showSubTypePopup("分类细项", response.getData());
							}
						}
					}
				});
	}

	/**
	 * 根据所选中的场所类别查询对应的场所细项
	 *
	 */
	public void loadPlaceCategories() {
		screeningActivity.showMyDialog();
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.url("https://api.example/zhzlApp/place/placeCommon/getPlaceDomain")
				.content("")
				.build()
				.execute(new ResponseCallBack<List<EditPlaceSummary.Place>>(new Class[]{List.class, EditPlaceSummary.Place.class}) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						screeningActivity.closeMyDialog();
					}
					@Override
					public void onResponse(Response<List<EditPlaceSummary.Place>> response, int id) {
						screeningActivity.closeMyDialog();
						if(response != null) {
							if(response.getData() != null) {
								// Like loadDomains, nothing is shown when the response or its data
								// is null, but the dialog is still closed.
								screeningActivity.showPlaceListPopup("场所类别", response.getData());
							}
						}
					}
				});
	}

	/**
	 * Runs once per creation of the filter screen and shows no progress dialog, so failures pass
	 * without a visible sign.
	 */
	public void loadPlaceKeyAttributes() {
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.url("https://api.example/zhzlApp/system/queryDomains?domainNames=" + "placeKeyAttribute")
				.content("")
				.build()
				.execute(new ResponseCallBack<PlaceSummary>(PlaceSummary.class) {
					@Override
					public void onResponse(Response<PlaceSummary> response, int id) {
						if (response != null) {
							PlaceSummary data = response.getData();
							if (data != null) {
								List<PlaceSummary.PlaceKeyAttributeBean> placeKeyAttribute = data.getPlaceKeyAttribute();
								List<Search.PlaceKeyAttributeBean> attributes = new ArrayList<>();
								// Each server item becomes a search attribute, with its value as
								// the key and its text as the display value.
								for (int i = 0; i < placeKeyAttribute.size(); i++) {
									PlaceSummary.PlaceKeyAttributeBean placeKeyAttributeBean = placeKeyAttribute.get(i);
									Search.PlaceKeyAttributeBean attribute = new Search.PlaceKeyAttributeBean();
									attribute.setKey(placeKeyAttributeBean.getValue());
									attribute.setValue(placeKeyAttributeBean.getText());
									attributes.add(attribute);
								}
								// The converted list keeps the server's order and length.
								screeningActivity.showKeyAttributes(attributes);
							}
						}
					}
				});
	}





}
