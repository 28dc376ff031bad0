/*
 * Loads one visit record when the host activity is created and hands it to the fragment that owns
 * this presenter. onActivityCreated stores the activity, reads the visit id from its intent and
 * finds the host fragment, then calls loadDetail, which needs those fields set first. loadDetail
 * posts the id as a JSON body. On success it converts both coordinate strings of the reply with
 * CoordinateConverter2 and passes the detail to the fragment's bindEvents and then bindDetail. The
 * destroyed flag and the request tag let onActivityDestroyed cancel the call and keep late
 * callbacks away from the activity.
 */
package com.elrerel.grid.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.WalkDetailActivity;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.PeopleDetailFragment;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.CoordinateConverter2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleDetailFragmentPresenter extends ActivityCallbacksBase {

    private WalkDetailActivity activity;
    private Fragment hostFragment;
    /**
     * Starts as an empty string but is replaced by getStringExtra, which returns null when the
     * intent has no "id" extra.
     */
    private String visitId = "";

    private PeopleDetailFragment detailFragment;

    /**
     * Set once, in onActivityDestroyed, and never cleared; both callbacks return early when it is
     * true, leaving the dialog and fragment untouched.
     */
    private boolean destroyed;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (WalkDetailActivity) activity;
        visitId = this.activity.getIntent().getStringExtra("id");
        // May be null; the success path then skips binding but still closes the dialog.
        hostFragment = ActivityLifecycleDispatcher.findFragment(this);
        loadDetail();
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
        // Only the destruction of the activity stored in onActivityCreated counts; events for
        // other activities are ignored.
        if (activity == this.activity) {
            destroyed = true;
            // Matches the tag(this) set on the request in loadDetail, so the in-flight detail call
            // is cancelled.
            OkHttpUtils.getInstance().cancelTag(this);
        }
    }

    public void loadDetail() {
        JSONObject object = new JSONObject();
        // A JSONException here is only printed, and the request is sent anyway.
        try {
            object.put("id", visitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closed again at the end of onResponse or in onError, unless the activity was destroyed
        // first.
        activity.showMyDialog();
        OkHttpUtils.postString()
                .url("https://grid-app.example/zhzlApp/visit/detail")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new ResponseCallBack<VisitDetail>(VisitDetail.class) {
                    @Override
                    public void onResponse(Response<VisitDetail> response, int id) {
                        if (destroyed) {
                            return;
                        }
                        // A flag other than "1", null data or a missing fragment ends with the
                        // dialog closed and no message shown.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            VisitDetail detail = response.getData();
                            if (detail != null) {
                                if(hostFragment != null){
                                    detailFragment = (PeopleDetailFragment)hostFragment;
                                    // 转换坐标系
                                    String coorSys = detail.getCoorSys();
                                    // Each position is converted from its own system: lat_long
                                    // with coorSys, v_lat_long with visitCoorSys.
                                    String lat_long = CoordinateConverter2.convert(coorSys, detail.getLat_long());
                                    String v_lat_long = CoordinateConverter2.convert(detail.getVisitCoorSys(), detail.getV_lat_long());
                                    detail.setLat_long(lat_long);
                                    detail.setV_lat_long(v_lat_long);
                                    detail.setCoorSys("2");

                                    // bindEvents runs after the detail was updated, so it sees the
                                    // converted coordinates and coorSys "2".
                                    detailFragment.bindEvents(detail);

                                    // The converted lat_long is passed twice, as the ninth and
                                    // eleventh arguments.
                                    detailFragment.bindDetail(detail.getCurAddress(),
                                            detail.getName(), detail.getPType(), detail.getVType(), detail.getVAddress(),
                                            detail.getEstimate(), detail.getMemo(), detail.getContent(), lat_long,
                                            detail.getFiles(), lat_long, v_lat_long,detail.getVisitUser(),detail.getVisitDate(),detail.getIllegal());
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (destroyed) {
                            return;
                        }
                        activity.closeMyDialog();
                        ToastUtil2.showToast(activity,e.getMessage());
                    }
                });
    }
}
