/*
 * Loads one visit record when its activity is created and posts edits to that record back to the
 * server, with a progress dialog shown around each request. onActivityCreated reads the "id" extra
 * into visitId before anything else, and both the detail and the update request send it. Location
 * updates start only once a permission grant arrives through onSucceed. Each usable fix only
 * records the current time in LocationState. The listener is unregistered when the activity is
 * destroyed. Fetched coordinates are passed through CoordinateConverter2, each with its own
 * coordinate-system field, before the activity fills its form.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.WalkWriteActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.solrozo.map.CoordinateConverter2;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkWriteActivityPresenter extends ActivityCallbacksBase implements
		BDLocationListener, PermissionListener {

	private WalkWriteActivity walkActivity;
	private String visitId = "";
	private boolean needsLocation = true;
	/**
	 * Stays null until a permission grant creates it, which is why onActivityDestroyed checks for
	 * null before unregistering.
	 */
	private BaiduMapHelper locationClient;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		walkActivity = (WalkWriteActivity) activity;
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		// JSONObject.put with a null value then leaves "id" out of the request bodies.
		visitId = walkActivity.getIntent().getStringExtra("id");
		// The detail request starts right away, so walkActivity must be assigned first because
		// every callback uses it.
		loadVisitDetail();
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
		if(locationClient != null){
			locationClient.unregisterListener(this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 167: location server error; 62, 63: no signal, no network
		if (location == null || location.getLocType() == 167
				|| location.getLocType() == 62 || location.getLocType() == 63) {
			return;
		}else{
			// Only a fix outside the listed error codes refreshes the saved time. The fix's
			// coordinates and address are not kept here.
			LocationState.saveLocationTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onSucceed(int requestCode, @NonNull List<String> perms) {
		// Built from the application instance rather than the activity. The listener is registered
		// before start so the first fix reaches onReceiveLocation.
		locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
		locationClient.registerListener(this);
		locationClient.start();
	}

	@Override
	public void onFailed(int requestCode, @NonNull List<String> perms) {

	}

	@SuppressWarnings({ })
	public void loadVisitDetail() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", visitId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog opens before the request. The response and error callbacks both close it, so
		// it never stays open after a reply.
		walkActivity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/visit/detail")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new ResponseCallBack<VisitDetail>(VisitDetail.class){

					@Override
					public void onResponse(Response<VisitDetail> response, int id) {
						handleDetailResponse(response, id);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						// On a transport error the dialog closes and the exception message is
						// shown as a toast. The form stays unfilled.
						super.onError(call, e, id);
						walkActivity.closeMyDialog();
						ToastUtil2.showToast(walkActivity, e.getMessage());
					}
					
					private void handleDetailResponse(Response<VisitDetail> response, int id){
						// Only success "1" with non-null data fills the form. Any other reply just
						// closes the dialog, without a message.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							VisitDetail detail = response.getData();
							if (detail != null) {
								// Both coordinate strings are replaced in place: lat_long is
								// converted from coorSys and v_lat_long from visitCoorSys.
								// fillDetail therefore only ever receives converted values.
								detail.setLat_long(CoordinateConverter2.convert(
										detail.getCoorSys(),
										detail.getLat_long()));
								detail.setV_lat_long(CoordinateConverter2.convert(
										detail.getVisitCoorSys(),
										detail.getV_lat_long()));
								walkActivity.fillDetail(detail);
							}
						}
						walkActivity.closeMyDialog();
					}
				});
	}

	@SuppressWarnings({ })
	public void submitVisitUpdate(String vType, String estimate, String content,
			String remark, String vAddress, LatLng latLng) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", visitId);
			object.put("vType", vType);
			object.put("estimate", estimate);
			object.put("vAddress", vAddress);
			object.put("content", content);
			object.put("memo", remark);
			// The coordinate system is always tagged "2" for the submitted point, even when latLng
			// is null and no point is sent.
			object.put("visitCoorSys", "2");
			if (latLng != null) {
				// For example, latitude 30.5 and longitude 114.3 produce "30.5,114.3". A null
				// latLng omits the key entirely.
				object.put("v_lat_long", latLng.latitude + "," + latLng.longitude);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		walkActivity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://grid.example/zhzlApp/visit/update")
				.content(object.toString())
				.mediaType(
						MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new ResponseCallBack<Success>(Success.class){

					@Override
					public void onResponse(Response<Success> response, int id) {
						handleUpdateResponse(response, id);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						// Unlike a failed detail load, a failed update closes the dialog with no
						// toast.
						walkActivity.closeMyDialog();
					}
					
					private void handleUpdateResponse(Response<Success> response, int id){
						// The activity finishes with a result only on success "1". Otherwise it
						// stays open with no message, and only the dialog closes.
						if(TextUtils.equals(response.getSuccess(), "1")){
							ToastUtil2.showToast(walkActivity, "修改成功");
							walkActivity.finishWithResult();
						}
						walkActivity.closeMyDialog();
					}
				});
	}
}
