package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.LocaleSearchActivity;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.PlaceInfo;
import com.elrerel.grid.bean.response.Search;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场所列表筛选presenter: loads the grid tree, the place types (the top-level types for "all",
 * else the sub-types of the list's type), the tag types and the key attributes.
 */
public class LocaleSearchActivityPresenter extends ActivityCallbacksBase {

    private LocaleSearchActivity activity;

    private String type;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (LocaleSearchActivity) activity;
        type = this.activity.getIntent().getStringExtra("type");
        loadGridTree();
        if (TextUtils.equals(type, "all")) {
            loadPlaceTypes();
        } else {
            loadDomains(type);
        }
        loadDomains("tagtype");
        loadDomains("placeKeyAttribute");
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
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack<List<PickerTree>>(List.class, PickerTree.class) {
                    @Override
                    public void onResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1") && response.getData() != null) {
                            activity.loadPickerData(response.getData());
                        }
                    }
                });
    }

    /**
     * 场所大类: the place menu's types, sent back as placeTypeMax
     */
    public void loadPlaceTypes() {
        OkHttpUtils.get()
                .url("https://app.example/zhzlApp/place/placeCommon/placePhone")
                .build()
                .execute(new ResponseCallBack<PlaceInfo>(PlaceInfo.class) {
                    @Override
                    public void onResponse(Response<PlaceInfo> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1") && response.getData() != null) {
                            List<Search.PlaceTypeBean> placeTypes = new ArrayList<>();
                            for (PlaceInfo.PlaceBean b : response.getData().getPlace()) {
                                placeTypes.add(placeType(Integer.valueOf(b.getKey()), b.getValue()));
                            }
                            activity.setPlaceTypes(placeTypes);
                        }
                    }
                });
    }

    /**
     * The choices {text, value} of one dictionary: the list type's sub-types (after a first "全部",
     * which the screen takes as no type), the tag types or the key attributes
     */
    public void loadDomains(final String domainName) {
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://app.example/zhzlApp/system/queryDomains?domainNames=" + domainName)
                .content("")
                .build()
                .execute(new ResponseCallBack<EditPlaceSummary>(EditPlaceSummary.class) {
                    @Override
                    public void onResponse(Response<EditPlaceSummary> response, int id) {
                        List<Search.PlaceTypeBean> placeTypes = new ArrayList<>();
                        List<Search.PlaceTagtypeBean> tagTypes = new ArrayList<>();
                        List<Search.PlaceKeyAttributeBean> keyAttributes = new ArrayList<>();
                        placeTypes.add(placeType(0, "全部"));
                        try {
                            JSONArray items = new JSONObject(getOriginalResponse()).getJSONObject("data").getJSONArray(domainName);
                            for (int i = 0; i < items.length(); i++) {
                                String value = items.getJSONObject(i).getString("value");
                                String text = items.getJSONObject(i).getString("text");
                                if (TextUtils.equals(domainName, "tagtype")) {
                                    Search.PlaceTagtypeBean tagType = new Search.PlaceTagtypeBean();
                                    tagType.setKey(value);
                                    tagType.setValue(text);
                                    tagTypes.add(tagType);
                                } else if (TextUtils.equals(domainName, "placeKeyAttribute")) {
                                    Search.PlaceKeyAttributeBean keyAttribute = new Search.PlaceKeyAttributeBean();
                                    keyAttribute.setKey(value);
                                    keyAttribute.setValue(text);
                                    keyAttributes.add(keyAttribute);
                                } else {
                                    placeTypes.add(placeType(Integer.valueOf(value), text));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e(e.getMessage(), new Object[0]);
                            return;
                        }
                        if (TextUtils.equals(domainName, "tagtype")) {
                            activity.setPlaceTagTypes(tagTypes);
                        } else if (TextUtils.equals(domainName, "placeKeyAttribute")) {
                            activity.setKeyAttributes(keyAttributes);
                        } else {
                            activity.setPlaceTypes(placeTypes);
                        }
                    }
                });
    }

    private static Search.PlaceTypeBean placeType(Integer key, String value) {
        Search.PlaceTypeBean placeType = new Search.PlaceTypeBean();
        placeType.setKey(key);
        placeType.setValue(value);
        return placeType;
    }
}
