/*
 * Sends three requests for the data-get screen and reports each result back to the stored
 * DataGetActivity. The activity reference is captured in onActivityCreated, so every request
 * method must run after that callback. Each request first shows the activity's dialog, then posts
 * a JSON body. It closes the dialog in both onResponse and onError, so the dialog closes after a
 * success, a refused reply or a failed call. The other lifecycle callbacks do nothing.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.DataGetActivity;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class DataGetActivityPresenter extends ActivityCallbacksBase {

	/**
	 * Shared by all three request methods and their callbacks; assigned only in onActivityCreated.
	 */
	private DataGetActivity activity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The check leaves the field unchanged when another activity type is reported, so only a
		// DataGetActivity is ever stored here.
		if (activity instanceof DataGetActivity) {
			this.activity = (DataGetActivity) activity;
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

	public void removeFamilyPerson(String id, String claimLevel) {
		activity.showMyDialog();
		JSONObject jsonObject = new JSONObject();
		// A failure while building the body is only printed; the request is still sent with
		// whatever keys were added before it.
		try {
			jsonObject.put("id", id);
			jsonObject.put("claimLevel", claimLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.url("https://app.example/zhzlApp/person/outFamilyPerson")
				.build()
				.execute(new ResponseCallBack<Success>(Success.class) {
					@Override
					public void onResponse(Response<Success> response, int id) {
						// The server's validation message is toasted only when the flag is "1" and
						// the payload is non-null; the screen is refreshed and closed only when
						// that payload also reports it is valid.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							Success s = response.getData();
							if (s != null) {
								ToastUtil2.showToast(activity, s.getValidaionMessage());
								if (s.isIsValid()) {
									activity.refreshAndClose();
								}
							}
						}
						// Runs for every response, refused ones included, so the dialog opened at
						// the start is closed after a non-"1" reply too.
						activity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						activity.closeMyDialog();
					}
				});
	}

	/**
	 * Same flow as removeFamilyPerson but against the claim endpoint, with the extra gId key in
	 * the body.
	 */
	public void claimPersons(String id, String claimLevel, String gId) {
		activity.showMyDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("claimLevel", claimLevel);
			jsonObject.put("gId", gId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.url("https://app.example/zhzlApp/person/claimPersons")
				.build()
				.execute(new ResponseCallBack<Success>(Success.class) {
					@Override
					public void onResponse(Response<Success> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							Success s = response.getData();
							if (s != null) {
								ToastUtil2.showToast(activity, s.getValidaionMessage());
								if (s.isIsValid()) {
									activity.refreshAndClose();
								}
							}
						}
						activity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						activity.closeMyDialog();
					}
				});
	}

	public void loadGridTree() {
		activity.showMyDialog();
		// The request carries an empty body, so no filter is sent.
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.url("https://app.example/zhzlApp/user/gridTree")
				.content("")
				.build()
				.execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {
					@Override
					public void onResponse(Response<List<PickerTree>> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							List<PickerTree> tree = response.getData();
							// A null or empty tree leaves the picker unshown, but the dialog is
							// still closed below.
							if (tree != null && !tree.isEmpty()) {
								activity.showPicker(tree);
							}
						}
						activity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Logs the message instead of calling super.onError, then closes the
						// dialog.
						Logger.e(e.getMessage(), new Object[0]);
						activity.closeMyDialog();
					}
				});
	}
}
