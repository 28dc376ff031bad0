/*
 * Fills the filter screen for deleted places with three option lists fetched as soon as the
 * activity is created: the grid tree, the place types and the place key attributes. The three
 * requests are independent, and each hands its result to a separate show method on the activity.
 * Only the grid-tree request shows and closes the dialog, so the dialog can close while the other
 * two lists are still loading. Place types and key attributes are converted from their response
 * beans into Search beans before being shown.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.DeletedPlaceFliterActivity;
import com.elrerel.grid.bean.response.PlaceInfo;
import com.elrerel.grid.bean.response.PlaceSummary;
import com.elrerel.grid.bean.response.Search;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class DeletedPlaceFliterActivityPresenter extends ActivityCallbacksBase {

    private DeletedPlaceFliterActivity activity;


    /**
     * Replaced on creation by the launching Intent's "type" extra; getStringExtra returns null
     * when that extra is missing, overwriting the empty default.
     */
    private String type = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (DeletedPlaceFliterActivity) activity;
        // The activity must be stored before the loads start, because each of them and their
        // callbacks use it.
        type = this.activity.getIntent().getStringExtra("type");
        // The three loads are started back to back with no dependency between them; each callback
        // updates only its own part of the screen.
        loadGridTree();
        loadPlaceTypes();
        loadPlaceKeyAttributes();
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


    public void loadGridTree() {
        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(e.getMessage(), new Object[0]);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Response<List<PickerTree>> response, int id) {
                        // The tree reaches showGridTree only when non-empty; the dialog opened at
                        // the start is closed in both the reply and the error path.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> tree = response.getData();
                            if (tree != null && !tree.isEmpty()) {
                                activity.showGridTree(tree);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * 获取场所类型列表
     */
    public void loadPlaceTypes() {
        // A GET with no body or parameters; no dialog is shown for it.
        OkHttpUtils.get()
                .url("https://app.example/zhzlApp/place/placeCommon/placePhone")
                .build()
                .execute(new ResponseCallBack<PlaceInfo>(PlaceInfo.class) {
                    @Override
                    public void onResponse(Response<PlaceInfo> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PlaceInfo placeInfo = response.getData();
                            if (placeInfo != null) {
                                // Each PlaceBean becomes a Search.PlaceTypeBean: its key is
                                // converted with Integer.valueOf and its value is copied, keeping
                                // the server's order.
                                List<Search.PlaceTypeBean> placeTypes = new ArrayList<>();
                                Iterator<PlaceInfo.PlaceBean> it = placeInfo.getPlace().iterator();
                                while (it.hasNext()) {
                                    PlaceInfo.PlaceBean b = it.next();
                                    Search.PlaceTypeBean placeTypeBean = new Search.PlaceTypeBean();
                                    placeTypeBean.setKey(Integer.valueOf(b.getKey()));
                                    placeTypeBean.setValue(b.getValue());
                                    placeTypes.add(placeTypeBean);
                                }
                                // An empty place list yields an empty list here; nothing is shown
                                // when the flag is not "1" or the data is null.
                                activity.showPlaceTypes(placeTypes);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors go to the base handler only; nothing on the screen is changed.
                        super.onError(call, e, id);
                    }
                });
    }


    /**
     * 获取场所的关注属性列表
     */
    public void loadPlaceKeyAttributes() {
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/system/queryDomains?domainNames=placeKeyAttribute")
                .content("")
                .build()
                .execute(new ResponseCallBack<PlaceSummary>(PlaceSummary.class) {
                    @Override
                    public void onResponse(Response<PlaceSummary> response, int id) {
                        // This callback checks only that the response and its data exist, not the
                        // success flag.
                        if (response != null) {
                            PlaceSummary summary = response.getData();
                            if (summary != null) {
                                List<Search.PlaceKeyAttributeBean> keyAttrs = new ArrayList<>();
                                Iterator<PlaceSummary.PlaceKeyAttributeBean> it = summary.getPlaceKeyAttribute().iterator();
                                while (it.hasNext()) {
                                    PlaceSummary.PlaceKeyAttributeBean b = it.next();
                                    Search.PlaceKeyAttributeBean searchB = new Search.PlaceKeyAttributeBean();
                                    // The attribute's value becomes the Search bean's key and its
                                    // text becomes the Search bean's value.
                                    searchB.setKey(b.getValue());
                                    searchB.setValue(b.getText());
                                    keyAttrs.add(searchB);
                                }
                                activity.showPlaceKeyAttributes(keyAttrs);
                            }
                        }
                    }
                });
    }
}
