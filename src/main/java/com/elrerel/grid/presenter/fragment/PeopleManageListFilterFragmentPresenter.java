/*
 * Loads the grid tree for PeopleFilterFragment2, but on activity creation only for users whose
 * post qualifies. The post must be non-empty and must not contain a fixed text; otherwise no
 * request is made and the fragment's tree stays unset. loadGridTree shows loading and posts an
 * empty JSON body. It hides loading as soon as any reply or error arrives and passes a non-empty
 * List of PickerTree to setGridTree.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.logger.Logger;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.PeopleFilterFragment2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PeopleManageListFilterFragmentPresenter extends
		ActivityCallbacksBase {
	
	/**
	 * Set in onActivityCreated before the load check, so an automatic load always has the view
	 * looked up.
	 */
	private PeopleFilterFragment2 view;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		view = (PeopleFilterFragment2) ActivityLifecycleDispatcher.findFragment(this);
		// Example: an empty post skips the load; a post containing the fixed text skips it; any
		// other post loads. Both calls assume getCurrentUser returns a user.
		if(!TextUtils.isEmpty(UserCache.getCurrentUser().getPost()) && !UserCache.getCurrentUser().getPost().contains("网格")) {
			loadGridTree();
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

	public void loadGridTree() {
		// Dereferenced without a check, so an explicit call needs the fragment to have been found.
		// The callbacks do check it.
		view.showLoading();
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
				// Errors are logged and loading is cleared, leaving any earlier tree in place.
				Logger.log(e.getMessage());
				if(view != null) {
					view.hideLoading();
				}
			}

			public void handleGridTreeResponse(Response<List<PickerTree>> response, int id) {
				if(view != null) {
					view.hideLoading();
				}
				// A flag other than "1" keeps the earlier tree, since only the loading indicator
				// changed above.
				if(TextUtils.equals(response.getSuccess(), "1")) {
					List<PickerTree> trees = response.getData();
					// Loading is hidden for every outcome; the tree is set only when a
					// non-empty one arrives.
					if(trees != null && !trees.isEmpty()) {
						if(view != null) {
							view.setGridTree(trees);
						}
					}
				}
			}
		});
	}

}
