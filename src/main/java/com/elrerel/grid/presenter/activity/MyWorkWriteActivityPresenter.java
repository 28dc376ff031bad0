/*
 * Presenter for the screen that edits and submits a work report. On creation it asks for location,
 * camera and storage permissions. Only when they are granted does it start the location helper,
 * whose callback keeps the latest latitude and longitude. submitWork stores the form values in
 * fields, compresses each newly added image to about a quarter of the screen width and passes each
 * one to a single shared uploader. The uploader's body builder reads those same fields to build
 * the final JSON. The submit response shows a toast, finishes the activity with a result on
 * success, and closes the progress dialog that was opened when the uploader was created.
 */
package com.elrerel.grid.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.utils.ScreenUtils;
import com.github.library.compress.ImageCompressor;
import com.elrerel.grid.activity.MyWorkWriteActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.MyWorkWrite;
import com.elrerel.grid.bean.request.UpdataSuccess;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.util.LegacyFileUploader;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyWorkWriteActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {

	private MyWorkWriteActivity workActivity;
	private String workId = "";
	private String title = "";
	private String content = "";
	private List<String> addedFiles = new ArrayList<>();
	private List<String> deletedFiles = new ArrayList<>();
	private List<String> attachmentList = new ArrayList<>();
	private BaiduMapHelper locator;
	private String latitude;
	private String longitude;
	/**
	 * Target width and height in pixels for compressed images, recomputed on each submitWork call.
	 */
	private int imageSize;
	/**
	 * Matched by substring in buildJson to choose the IsXz or IsXj flag; an empty value sets
	 * neither.
	 */
	private String areaLevel = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.workActivity = (MyWorkWriteActivity) activity;
		// Request code 100 is passed back to onSucceed and onFailed, and neither of them checks
		// it.
		AndPermission.with(workActivity).requestCode(100).permission(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.callback(this).start();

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
		// locator is created only in onSucceed, so it can be null here.
		if (locator != null) {
			locator.unregisterListener(this);
			locator.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Failed fixes (server error, no signal, no network) are dropped, and latitude and
		// longitude keep their previous values. Both are stored as strings.
		if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
				&& bdLocation.getLocType() != BDLocation.TypeCriteriaException
				&& bdLocation.getLocType() != BDLocation.TypeNetWorkException) {
			LocationState.setLastLocationTime(System.currentTimeMillis());
			String address = bdLocation.getAddress().address;
			// Concatenating with "" gives the Double.toString form, so a latitude of 30.5 is
			// stored as "30.5".
			latitude = "" + bdLocation.getLatitude();
			longitude = "" + bdLocation.getLongitude();
		}
	}

	@Override
	public void onSucceed(int requestCode, @NonNull List<String> permissions) {
		// This is the only place the locator is created and started. onFailed leaves it null.
		locator = BaiduMapHelper.getInstance(BaseApp.getInstance());
		locator.registerListener(this);
		locator.start();
	}

	@Override
	public void onFailed(int requestCode, @NonNull List<String> permissions) {
	}

	/**
	 * 提交我的工作
	 */
	public void submitWork(String workId, String title, String content, List<String> addedFiles, List<String> deletedFiles, List<String> attachmentList, String levelType) {
		// buildJson reads these fields, not the arguments, so a later submitWork call replaces
		// what any earlier pending upload would send.
		this.workId = workId;
		this.title = title;
		this.content = content;
		this.deletedFiles = deletedFiles;
		this.attachmentList = attachmentList;
		this.areaLevel = levelType;

		// For example, a screen 1080 pixels wide gives 1080 / 4.3 = 251.16, which the int cast
		// truncates to 251.
		imageSize = (int) (ScreenUtils.getScreenWidth(workActivity) / 4.3);
		if (addedFiles != null && !addedFiles.isEmpty()) {
			// One uploader is shared by all images, and its count is the number of added paths,
			// one for each compressed file handed to uploadFile.
			final LegacyFileUploader uploader = createUploader(addedFiles.size());
			for (String path : addedFiles) {
				ImageCompressor.compress(workActivity, imageSize, imageSize,
						new File(path), new ImageCompressor.OnCompressListener() {
							@Override
							public void onCompressed(File file) {
								// Every image is uploaded under the same label string; the
								// per-file listener is empty, so nothing here reacts to a single
								// finished upload.
								uploader.uploadFile("图片", file, new LegacyFileUploader.UploadListener() {
									@Override
									public void onUploaded(UploadFile uploadFile) {

									}
								});
							}
						});
			}
		} else {
			// With no added files, an uploader with a count of 0 is still created, which opens the
			// dialog and sets up the same body builder and response callback.
			createUploader(0);
		}
	}

	private LegacyFileUploader createUploader(int count) {
		// workActivity is null only if onActivityCreated has not yet run for this presenter.
		if (workActivity != null) {
			workActivity.showMyDialog();
		}
		return new LegacyFileUploader(count,
				"https://api.example/zhzlApp/portal/portal/updateSubmit",
				new LegacyFileUploader.BodyBuilder() {
					@Override
					public String buildJson(List<String> files) {
						MyWorkWrite write = new MyWorkWrite();
						write.setId(workId);
						write.setContent(content);
						write.setTitle(title);

						MyWorkWrite.SubmitFiles submitFiles = new MyWorkWrite.SubmitFiles();
						List<String> addFiles = new ArrayList<String>();//文件
						addFiles.addAll(files);
						submitFiles.setAdd(addFiles);

						List<String> delFiles = new ArrayList<String>();
						delFiles.addAll(deletedFiles);
						submitFiles.setDel(delFiles);
						// submitFiles is serialized to a JSON string first, so the outer JSON
						// carries it nested as text rather than as an object.
						write.setSubmitFiles(JsonSerializer.getInstance().toJson(submitFiles));
						write.setIsDraft("0");//是否草稿，1：草稿，0：真实提交

						write.setInfoType("2");


						// At most one flag is set: a level containing the first marker sets IsXz;
						// otherwise, a level containing the second sets IsXj; any other level sets
						// neither.
						if (areaLevel.contains("乡镇")){
							write.setIsXz("1");
						}else if (areaLevel.contains("县级")){
							write.setIsXj("1");
						}
						return JsonSerializer.getInstance().toJson(write);
					}
				},
				new ResponseCallBack<UpdataSuccess>(UpdataSuccess.class) {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (workActivity != null) {
							workActivity.closeMyDialog();
						}
					}

					@Override
					public void onResponse(Response<UpdataSuccess> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							UpdataSuccess updataSuccess = response.getData();
							// Success needs both the "1" status and isWin true; a "1" status with
							// a null or false payload shows no toast and leaves the screen open.
							if (updataSuccess != null && updataSuccess.isWin()) {
								ToastUtil2.showToast(workActivity,"上报成功");
								if (workActivity != null) {
									workActivity.finishWithResult();
								}
							}
						}else {
							ToastUtil2.showToast(workActivity,response.getErrMsg());
						}
						// Reached on every response path, including after finishWithResult when
						// the submission succeeded.
						if (workActivity != null) {
							workActivity.closeMyDialog();
						}
					}
				});
	}
}
