/*
 * Fetches the grid tree for PeopleFilterFragment when asked. onActivityCreated only looks up the
 * view, so loadGridTree must be called explicitly. The method shows loading, posts an empty JSON
 * body, parses the reply as a list of PickerTree, and passes a non-empty list to the view's
 * picker. Loading is hidden on both the success and the error path, and every access to the view
 * is null-checked.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.elrerel.grid.fragment.PeopleFilterFragment;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleManageFlowFilterFragmentPresenter extends
		ActivityCallbacksBase {
	
	/**
	 * Null until onActivityCreated finds the fragment. Because every use is checked, calling
	 * loadGridTree earlier still sends the request but makes no UI change.
	 */
	private PeopleFilterFragment view;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		view = (PeopleFilterFragment) ActivityLifecycleDispatcher.findFragment(this);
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

	public void loadGridTree() {
		if(view != null) {
			view.showLoading();
		}
		OkHttpUtils
	       .postString()
	       .mediaType(MediaType.parse("application/json; charset=utf-8"))
	       .url("https://app.example/zhzlApp/user/gridTree")
	       .content("")
	       .build()
	       .execute(new ResponseCallBack(new Class[]{ List.class, PickerTree.class }) {
			@Override
			public void onResponse(Object response, int id) {
				handleGridTreeResponse((Response<List<PickerTree>>)response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// A failure is logged and only the loading indicator is cleared; the picker keeps
				// its earlier data.
				Logger.log(e.getMessage());
				if(view != null) {
					view.hideLoading();
				}
			}

			public void handleGridTreeResponse(Response<List<PickerTree>> response, int id) {
				if(TextUtils.equals(response.getSuccess(), "1")) {
					List<PickerTree> trees = response.getData();
					// Picker data is set only for a non-empty list.
					if(trees != null && !trees.isEmpty()) {
						if(view != null) {
							view.setPickerData(trees);
						}
					}
				}
				// Runs whatever the success flag or list contents are, so a failed or empty reply
				// still ends the loading state.
				if(view != null) {
					view.hideLoading();
				}
			}
		});
	}

}
