/*
 * Submits a new work log with content, category and attached images through FileUploader. Its JSON
 * callback places the received file list into a WriteWorkLog. The caller's view is re-enabled on
 * every response and error, so a caller that disables it before submitting gets it back either
 * way. Both permission callbacks are left empty. logActivity is captured in onActivityCreated when
 * the type matches and is used by every callback.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.WriteWorkLogActivity;
import com.elrerel.grid.bean.request.WriteWorkLog;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.FileUploader;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;

public class WriteWorkLogActivityPresenter extends ActivityCallbacksBase implements PermissionListener {

	private WriteWorkLogActivity logActivity;
	
	@Override
	public void onSucceed(int requestCode, @NonNull List<String> perms) {
		
	}

	@Override
	public void onFailed(int requestCode, @NonNull List<String> perms) {
		
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(activity instanceof WriteWorkLogActivity){
			logActivity = (WriteWorkLogActivity) activity;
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

	}
	
	@SuppressWarnings({ })
	public void submitWorkLog(final String content, final List<String> images, final String category, final View view) {
		// logActivity must already be set by onActivityCreated, otherwise this call fails before
		// any request is made.
		logActivity.showMyDialog();
		new FileUploader.Builder("https://grid.example/zhzlApp/workRecord/create", new FileUploader.JsonBodyBuilder() {

			@Override
			public String buildJson(List<String> files) {
				WriteWorkLog log = new WriteWorkLog();
				log.setContent(content);
				// The file list is set exactly as FileUploader passes it, whether empty or not.
				log.setFiles(files);
				log.setCategory(category);
				return JsonSerializer.getInstance().toJson(log);
			}
		}, new ResponseCallBack<Success>(Success.class) {

			@Override
			public void onResponse(Response<Success> response, int id) {
				handleSubmitResponse(response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				logActivity.closeMyDialog();
				logActivity.showResultAndFinish(false, "上传错误");
				// The view is re-enabled after an error as well, so the user can retry.
				view.setEnabled(true);
			}

			private void handleSubmitResponse(Response<Success> response, int id) {
				// The view is re-enabled before the outcome is decided, so every reply path
				// unlocks it.
				view.setEnabled(true);
				// All three must hold: success "1", non-null data and isIsValid true. For example,
				// success "1" with isValid false falls to the else branch and shows the validation
				// message if one is present.
				if (TextUtils.equals(response.getSuccess(), "1") 
						&& response.getData() != null
						&& response.getData().isIsValid()) {
					logActivity.showResultAndFinish(true, "提交成功");
				} else {
					// The generic retry message is used when data is null or carries an empty
					// validation message.
					if(response.getData() == null || TextUtils.isEmpty(response.getData().getValidaionMessage())){
						logActivity.showResultAndFinish(false, "提交失败，请重新尝试");
					}else{
						logActivity.showResultAndFinish(false, response.getData().getValidaionMessage());
					}
				}
				logActivity.closeMyDialog();
			}
		}).setImages(images).build().start();
	}
}
