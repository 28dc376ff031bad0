/*
 * Fetches place statistics with a GET and hands them to LeaderPlaceStatisticsFragment. Nothing
 * starts on activity creation; the fragment must call loadPlaceBasic itself, and each call looks
 * the fragment up anew.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.elrerel.grid.bean.response.PlaceBasic;
import com.elrerel.grid.fragment.LeaderPlaceStatisticsFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;

public class LeaderPlaceStatisticsPresenter extends ActivityCallbacksBase {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void loadPlaceBasic() {
        // Captured as a final local so the callbacks update the fragment found at call time; the
        // lookup must succeed, since showLoading is called on it at once.
        final LeaderPlaceStatisticsFragment fragment = (LeaderPlaceStatisticsFragment) ActivityLifecycleDispatcher.findFragment(this);
        fragment.showLoading();
        OkHttpUtils.get()
                .url("https://grid.example/zhzlApp/place/placeJd/placeBasic")
                .build()
                .execute(new ResponseCallBack<PlaceBasic>(PlaceBasic.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        fragment.hideLoading();
                    }

                    @Override
                    public void onResponse(Response<PlaceBasic> response, int id) {
                        // Data is bound only for success "1" with a non-null body; loading is
                        // hidden after any response and on error.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PlaceBasic basic = response.getData();
                            if (basic != null) {
                                fragment.bindPlaceData(basic);
                            }
                        }
                        fragment.hideLoading();
                    }
                });
    }

    /**
     * The lifecycle callbacks are empty overrides; the presenter keeps no state between calls.
     */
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

}
