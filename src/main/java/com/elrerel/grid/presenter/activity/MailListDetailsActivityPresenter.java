/*
 * Presenter for the address-book details screen. On creation it reads the "id" extra as the parent
 * id and loads its entries into the main list; the screen can later call loadSubMailList with
 * another parent id to fill the horizontal list. Both loads post {"parentId": ...} as JSON to the
 * same depSearch endpoint, show the activity's progress dialog first, and close it in both the
 * error and the response callbacks. Results are shown only when the success field equals "1" and
 * the data list is non-null; otherwise the screen keeps what it had.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.MailListDetailsActivity;
import com.elrerel.grid.bean.response.MailList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MailListDetailsActivityPresenter extends ActivityCallbacksBase {

	private MailListDetailsActivity detailsActivity;

	/**
	 * Stays empty when the intent has no "id" extra, so the first load then posts an empty
	 * parentId.
	 */
	private String parentId = "";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Must be set before loadMailList runs below, since both loaders use this reference for
		// the dialog and the results.
		detailsActivity = (MailListDetailsActivity) activity;
		if (detailsActivity.getIntent().getStringExtra("id") != null) {
			parentId = (detailsActivity.getIntent().getStringExtra("id"));
		}
		loadMailList();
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

	public void loadMailList() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("parentId", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		detailsActivity.showMyDialog();
		OkHttpUtils.postString()
				.url("https://api.example/zhzlApp/addressBook/depSearch")
				.content(jsonObject.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<List<MailList>>(new Class[]{List.class, MailList.class}) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						detailsActivity.closeMyDialog();
					}

					@Override
					public void onResponse(Response<List<MailList>> response, int id) {
						// A success value other than "1", or a null list, updates nothing but
						// still reaches closeMyDialog below.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							List<MailList> mailLists = response.getData();
							if (mailLists != null) {
								detailsActivity.showNames(mailLists);
							}
						}
						detailsActivity.closeMyDialog();
					}
				});
	}

	//加载横向列表
	public void loadSubMailList(String parentId) {
		// Same request as loadMailList, but it uses the parentId argument, which shadows the field
		// and leaves it unchanged, and it sends results to showHorizontalNames instead.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("parentId", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		detailsActivity.showMyDialog();
		OkHttpUtils.postString()
				.url("https://api.example/zhzlApp/addressBook/depSearch")
				.content(jsonObject.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResponseCallBack<List<MailList>>(new Class[]{List.class, MailList.class}) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						detailsActivity.closeMyDialog();
					}

					@Override
					public void onResponse(Response<List<MailList>> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							List<MailList> mailLists = response.getData();
							if (mailLists != null) {
								detailsActivity.showHorizontalNames(mailLists);
							}
						}
						detailsActivity.closeMyDialog();
					}
				});
	}
}
