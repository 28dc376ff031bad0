/*
 * Backs the out-detail screen: removes a family person through the server and loads the grid tree
 * into the screen's picker. onActivityCreated casts and stores the activity. Both request methods
 * read that stored activity and drive its dialog, so they must be called after that callback.
 * Replies and errors both close the dialog.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.DataOutDetailActivity;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DataOutDetailActivityPresenter extends ActivityCallbacksBase {
	
	private DataOutDetailActivity activity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Direct cast: a ClassCastException is thrown if any other activity type is reported to
		// this presenter.
		this.activity = (DataOutDetailActivity) activity;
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
	public void removeFamilyPerson(String id) {
		JSONObject j = new JSONObject();
		try {
			j.put("id", id);
			// claimLevel is read from the activity's field and added only when it is neither null
			// nor empty, so the body may hold just the id.
			if (!TextUtils.isEmpty(activity.claimLevel)){
				j.put("claimLevel",activity.claimLevel);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The dialog opens only after the body is built, so a JSON error still leads to a request
		// and a visible dialog.
		activity.showMyDialog();
		OkHttpUtils
				.postString()
				.url("https://app.example/zhzlApp/person/outFamilyPerson")
				.content(j.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<Success>(Success.class) {
					@Override
					public void onResponse(Response<Success> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							Success s = response.getData();
							if (s != null) {
								// Toasts through the activity's context field; on a valid result
								// the screen finishes, otherwise it stays open with the message
								// shown.
								ToastUtil2.showToast(activity.context, s.getValidaionMessage());
								if (s.isIsValid()) {
									activity.finish();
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
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.url("https://app.example/zhzlApp/user/gridTree")
				.content("")
				.build()
				.execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {
					@Override
					public void onResponse(Response<List<PickerTree>> response, int id) {
						// Same handling as the other grid-tree loaders: the picker appears only
						// for a non-empty tree, and the dialog closes either way.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							List<PickerTree> tree = response.getData();
							if (tree != null && !tree.isEmpty()) {
								activity.showPicker(tree);
							}
						}
						activity.closeMyDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.e(e.getMessage(), new Object[0]);
						activity.closeMyDialog();
					}
				});
	}
}
