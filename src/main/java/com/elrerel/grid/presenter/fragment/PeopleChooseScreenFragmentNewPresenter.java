/*
 * Fetches one page of firms for the screening list. The fragment is found when the activity is
 * created. loadFirmList then posts a JSON query and passes a non-null result back to that fragment
 * along with the original filters and the load-more flag. Failures get only the base callback's
 * error handling.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.bean.response.CheckInfo;
import com.elrerel.grid.fragment.PeopleChooseScreenFragmentNew;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleChooseScreenFragmentNewPresenter extends ActivityCallbacksBase {

    /**
     * Found in onActivityCreated; loadFirmList's callback uses it without a null check, so a
     * fragment must have been found.
     */
    private PeopleChooseScreenFragmentNew listFragment;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        listFragment=(PeopleChooseScreenFragmentNew) ActivityLifecycleDispatcher.findFragment(this);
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

    public void loadFirmList(final String placeType, final String placeSubType, boolean isLoadMore, int mOffset) {
        Log.d("grid_debug", "getData "+placeType+" - "+placeSubType);
        // A fresh load always starts at offset 0; load-more keeps the caller's offset.
        if(!isLoadMore){
            mOffset = 0;
        }
        JSONObject requestBody=new JSONObject();
        try {
            // Type "3" with subtype "0" is sent as type "4"; e.g. ("3", "0", fresh load) sends
            // {"placeType":"4","placeSubType":"0","offset":"0","limit":"10"}.
            if(TextUtils.equals("3",placeType) && TextUtils.equals("0",placeSubType)){
                requestBody.put("placeType","4");
            }else{
                requestBody.put("placeType",placeType);
            }
            requestBody.put("placeSubType",placeSubType);
            requestBody.put("offset",mOffset+"");
            // Pages hold 10 items, and offset and limit are sent as strings.
            requestBody.put("limit","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://grid-app.example/zhzlApp/check/firmlist")
                .content(requestBody.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack<CheckInfo>(CheckInfo.class) {
                    @Override
                    public void onResponse(Response<CheckInfo> response, int id) {
                        if(TextUtils.equals(response.getSuccess(),"1")) {
                            CheckInfo checkInfo = response.getData();
                            if (checkInfo !=null) {
                                // The unmapped placeType is passed back, so the fragment receives
                                // "3" even when "4" was sent.
                                listFragment.showFirmList(checkInfo, placeType, placeSubType,isLoadMore);
                            }
                        }

                    }
                    // Errors get only the base handling; the list is not updated.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                });
    }
}
