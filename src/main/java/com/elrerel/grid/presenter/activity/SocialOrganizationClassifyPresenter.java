/*
 * Loads the place-category grid for the classification screen and hides categories the current
 * user may not open. The place id comes from the launch intent, loadPlaceInfo fetches the grid
 * data with a GET, and filterByPermissions edits the returned lists in place before the activity
 * builds its grids. Each category label is matched against a fixed action code; a user with no
 * cached profile or no codes sees no entries at all.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.SocialOrganizationClassifyActivity;
import com.elrerel.grid.bean.response.PlaceInfo;
import com.elrerel.grid.bean.response.UserInfo;
import com.elrerel.grid.data.UserCache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 
 * 场所分类Presenter
 * 
 */ 
public class SocialOrganizationClassifyPresenter extends ActivityCallbacksBase {

	/**
	 * Captured on creation, and used for the dialog and for building the grids.
	 */
	private SocialOrganizationClassifyActivity organizationActivity;

	private String placeId = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		organizationActivity = (SocialOrganizationClassifyActivity) activity;
		// Read from the intent extra "id"; it is null if the extra is absent.
		placeId = organizationActivity.getIntent().getStringExtra("id");
		loadPlaceInfo();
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
	
	public void loadPlaceInfo() {
		organizationActivity.showMyDialog();
		// A plain GET with no parameters, unlike the POST requests used by the other presenters.
		OkHttpUtils.get()
		.url("https://api.example/zhzlApp/place/placeCommon/placePhone")
		.build()
		.execute(new ResponseCallBack<PlaceInfo>(PlaceInfo.class) {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				organizationActivity.closeMyDialog();
			}
			@Override
			public void onResponse(Response<PlaceInfo> response, int id) {
				// Only a success value of "1" with non-null data reaches filtering and display.
				if (TextUtils.equals(response.getSuccess(), "1")) {
					PlaceInfo placeInfo = response.getData();
					if (placeInfo != null) {
						// 根据该用户的权限信息，去掉不具备的权限的module
						filterByPermissions(placeInfo);
						// The activity gets the same PlaceInfo object, already trimmed by the call
						// above.
						organizationActivity.setupGrids(placeInfo);
					}
				}
				// The dialog closes on every response, including non-success ones.
				organizationActivity.closeMyDialog();
			}
		});
	}

	/**
	 * Modifies the lists inside placeInfo directly instead of returning copies, so the caller sees
	 * the removals.
	 */
	private void filterByPermissions(PlaceInfo placeInfo) {
		UserInfo userInfo = UserCache.getCurrentUser();
		// With no signed-in user, both lists are emptied so no category or statistics entry is
		// shown.
		if (userInfo == null) {
			List<PlaceInfo.PlaceBean> places = placeInfo.getPlace();
			if (places !=null) {
				places.clear();
			}
			List<PlaceInfo.StatisBean> statis = placeInfo.getStatis();
			if (statis != null) {
				statis.clear();
			}
			return;
		}
		List<String> actionCodes = userInfo.getActionCodes();
		// An empty or missing code list is treated the same as having no user.
		if(actionCodes == null || actionCodes.isEmpty()) {
			List<PlaceInfo.PlaceBean> places = placeInfo.getPlace();
			if (places !=null) {
				places.clear();
			}
			List<PlaceInfo.StatisBean> statis = placeInfo.getStatis();
			if (statis != null) {
				statis.clear();
			}
			return;
		}
		
		List<PlaceInfo.PlaceBean> places = placeInfo.getPlace();
		if (places != null && !places.isEmpty()) {
			// Removal goes through the iterator, because removing from the list inside a for-each
			// loop would throw ConcurrentModificationException.
			Iterator<PlaceInfo.PlaceBean> bean = places.iterator();
			while (bean.hasNext()) {
				PlaceInfo.PlaceBean placeBean = bean.next();
				// Example: an entry whose value equals this label stays only if actionCodes
				// contains "place_01"; otherwise it is removed and the loop moves to the next
				// entry.
				if (TextUtils.equals("娱乐场所", placeBean.getValue())) {
					if (actionCodes.indexOf("place_01") == -1) {
						bean.remove();
						// After a removal the remaining label checks are skipped, since the entry
						// has already been dropped.
						continue;
					}
				}
				if (TextUtils.equals("餐饮场所", placeBean.getValue())) {
					if (actionCodes.indexOf("place_02") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("生活配套", placeBean.getValue())) {
					if (actionCodes.indexOf("place_03") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("酒店住宿", placeBean.getValue())) {
					if (actionCodes.indexOf("place_04") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("交通水利", placeBean.getValue())) {
					if (actionCodes.indexOf("place_05") == -1) {
						bean.remove();
						continue;
					}
				}
				// The codes jump from place_05 to place_07, so no label here needs place_06.
				if (TextUtils.equals("寄递业场所", placeBean.getValue())) {
					if (actionCodes.indexOf("place_07") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("文化教育", placeBean.getValue())) {
					if (actionCodes.indexOf("place_08") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("医疗卫生", placeBean.getValue())) {
					if (actionCodes.indexOf("place_09") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("旅游景点", placeBean.getValue())) {
					if (actionCodes.indexOf("place_10") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("金融机构", placeBean.getValue())) {
					if (actionCodes.indexOf("place_11") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("工矿企业", placeBean.getValue())) {
					if (actionCodes.indexOf("place_12") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("建筑工地", placeBean.getValue())) {
					if (actionCodes.indexOf("place_13") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("护路护线", placeBean.getValue())) {
					if (actionCodes.indexOf("place_14") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("宗教活动场所", placeBean.getValue())) {
					if (actionCodes.indexOf("place_15") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("其他", placeBean.getValue())) {
					if (actionCodes.indexOf("place_16") == -1) {
						bean.remove();
						continue;
					}
				}
				if (TextUtils.equals("住宅小区", placeBean.getValue())) {
					if (actionCodes.indexOf("place_17") == -1) {
						bean.remove();
						continue;
					}
				}
				// An entry whose value matches none of these labels is never removed and always
				// stays visible.
				if (TextUtils.equals("河道", placeBean.getValue())) {
					if (actionCodes.indexOf("place_18") == -1) {
						bean.remove();
						continue;
					}
				}
			}
		}
		
		// Statistics entries are filtered the same way, and only the one labelled here is gated,
		// by "place_99".
		List<PlaceInfo.StatisBean> statis = placeInfo.getStatis();
		if (statis != null && !statis.isEmpty()) {
			Iterator<PlaceInfo.StatisBean> bean = statis.iterator();
			while (bean.hasNext()) {
				PlaceInfo.StatisBean statisBean = bean.next();
				if (TextUtils.equals("场所统计", statisBean.getValue())) {
					if (actionCodes.indexOf("place_99") == -1) {
						bean.remove();
						continue;
					}
				}
			}
		}
	}
}
