/*
 * Submits a work experience entry with attached images and, on screens where expActivity.isExp is
 * false, tracks the device location. A permission grant starts location updates. Each usable fix
 * stores its address and coordinates as strings in this presenter. submitWorkExp gives
 * FileUploader the image list and a callback that turns the received list of file strings into the
 * JSON body. It then reports the outcome through showToastAndFinish. expActivity is captured in
 * onActivityCreated and must be set before either path runs.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.WriteWorkExpActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.WriteWorkExp;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.LocationState;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WriteWorkExpActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {

	private WriteWorkExpActivity expActivity;
	private BaiduMapHelper locationClient;

	/**
	 * These three fields hold the latest usable fix and stay null until one arrives.
	 */
	private String address;
	private String latitude;
	private String longitude;

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 167: location server error; 62, 63: no signal, no network
		if (location == null || location.getLocType() == 167
				|| location.getLocType() == 62 || location.getLocType() == 63) {
			return;
		}else{
			LocationState.saveLocationTime(System.currentTimeMillis());
		}
		// The fields are only overwritten after the error codes above are ruled out, so a failed
		// fix keeps the previous values.
		address = location.getAddress().address;
		// Concatenation with "" gives the decimal text, for example 30.52 becomes "30.52".
		latitude = location.getLatitude() + "";
		longitude = location.getLongitude() + "";
	}

	@Override
	public void onSucceed(int requestCode, @NonNull List<String> perms) {
		// Location is started only when not in experience mode. In that mode the grant does
		// nothing, and locationClient stays null.
		if (!expActivity.isExp) {
			locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
			locationClient.registerListener(this);
			locationClient.start();
		}
	}

	@Override
	public void onFailed(int requestCode, @NonNull List<String> perms) {

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(activity instanceof WriteWorkExpActivity){
			expActivity = (WriteWorkExpActivity) activity;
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
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if(locationClient != null){
			locationClient.unregisterListener(this);
		}
	}

	@SuppressWarnings({ })
	public void submitWorkExp(
			final boolean isExp,
			final String title,
			final String content,
			final boolean isXz,
			final List<String> images) {
		expActivity.showMyDialog();
		// true maps to "9" and false to "2", matching the infoType values that
		// WorkExpDetilActivityPresenter reads back.
		final String infoType = isExp ? "9" : "2";
		
		new FileUploader.Builder("https://grid.example/zhzlApp/portal/portal/createSubmit", new FileUploader.JsonBodyBuilder() {
			
			@Override
			public String buildJson(List<String> files) {
				WriteWorkExp workExp = new WriteWorkExp();
				workExp.setTitle(title);
				// Entries are always sent as non-drafts ("0").
				workExp.setIsDraft("0");
				workExp.setContent(content);
				// submitFiles is set only for a non-empty list. It is serialized on its own and
				// stored as a string, so the outer JSON carries it as an escaped string field.
				if (files != null && files.size() > 0) {
					WriteWorkExp.SubmitFiles submitFiles = new WriteWorkExp.SubmitFiles();
					submitFiles.setFiles(files);
					workExp.setSubmitFiles(JsonSerializer.getInstance().toJson(submitFiles));
				}
				workExp.setInfoType(infoType);
				// Exactly one flag is set to "1": isXz when true, isXj otherwise. The other flag
				// is left unset.
				if(isXz){
					workExp.setIsXz("1");
				}else{
					workExp.setIsXj("1");
				}
				return JsonSerializer.getInstance().toJson(workExp);
			}
		}, new StringCallback() {

			@Override
			public void onResponse(String response, int id) {
				handleSubmitResponse(response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// An error closes the dialog, then reports failure with "上传错误".
				expActivity.closeMyDialog();
				expActivity.showToastAndFinish(false, "上传错误");
			}

			public void handleSubmitResponse(String response, int id) {
				// Success is decided by a substring match. {"success":1,...} passes, but
				// {"success": 1} or "success":"1" would count as failure.
				if (response == null
						|| !response.contains("\"success\":1")) {
					expActivity.showToastAndFinish(false, "提交失败，请重新尝试");
				} else {
					expActivity.showToastAndFinish(true, "提交成功");
				}
				expActivity.closeMyDialog();
			}
		}).setImages(images).build().start();
	}
}
