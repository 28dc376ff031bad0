/*
 * Presenter for the screen that creates or edits a place summary. When the activity is created it
 * fetches place statuses, place types and the grid tree from the server, and it requests location,
 * camera and audio permissions. Once permission is granted it starts location updates. Each
 * request shows the activity's loading dialog and closes it in its callback. Results are either
 * kept in public fields (placeStatusList, placeDomains, latitude, longitude) for the activity to
 * read or pushed into the activity's setters. createPlace and updatePlace post whatever was last
 * passed to setPlaceSummaryParam, and onActivityDestroyed detaches the location listener.
 */
package com.elrerel.grid.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.elrerel.grid.activity.EditPlaceSummaryActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.PlaceSummaryParam;
import com.elrerel.grid.bean.response.BelongGrid;
import com.elrerel.grid.bean.response.EditPlaceSummary;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.TabPickerView.PickerTree;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as activity lifecycle callbacks, of which only creation and destruction do anything, and
 * also as the receiver of location fixes and of the permission request result.
 */
public class EditPlaceSummaryActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {

    /**
     * Set in onActivityCreated. Every request method and callback below dereferences it, so none
     * of them may run before that callback.
     */
    private EditPlaceSummaryActivity activity;
    private PlaceSummaryParam        placeSummaryParam;
    /**
     * Cached by loadPlaceStatus or by queryDomains("placestatus"). It stays null until one of them
     * succeeds, and checkPlaceExist reads it to turn a status value into its display text.
     */
    public List<EditPlaceSummary.PlaceBean> placeStatusList;
    /**
     * Holds the place type list from loadPlaceDomains or loadPlaceTypes. Whichever of the two
     * responds last overwrites it.
     */
    public List<EditPlaceSummary.Place> placeDomains;
    /**
     * Stays null until the permission request succeeds, which is why onActivityDestroyed checks it
     * before unregistering.
     */
    private BaiduMapHelper locationClient;
    /**
     * Decimal strings from the last accepted location fix. They stay empty if no fix arrives or
     * permission is denied.
     */
    public String latitude  = "";
    public String longitude = "";

    /**
     * Allows the autofill in onReceiveLocation only once per presenter, even though fixes keep
     * arriving.
     */
    private boolean firstLocate = true;

    /**
     * Must be called before createPlace or updatePlace; otherwise they post an empty body.
     */
    public void setPlaceSummaryParam(PlaceSummaryParam placeSummaryParam) {
        this.placeSummaryParam = placeSummaryParam;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // If the created activity is not this screen, the field keeps its previous value, yet the
        // loads below still go through it.
        if (activity instanceof EditPlaceSummaryActivity) {
            this.activity = (EditPlaceSummaryActivity) activity;
        }

        // The three requests run at the same time and finish in any order. Each closes the same
        // loading dialog, so it can close before the others are done.
        loadPlaceStatus("placestatus");
        loadPlaceTypes();
        loadGridTree();

        // Uses request code 100. With callback(this), the result arrives in onSucceed or onFailed,
        // and location updates only start from onSucceed.
        AndPermission.with(activity)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .callback(this)
                .start();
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
        // Without unregistering, the shared helper from getInstance would keep calling this
        // presenter after the activity is gone.
        if (locationClient != null) {
            locationClient.unregisterListener(this);
        }
    }

    /**
     * Posts an empty body with the domain name in the query string and parses the reply into
     * EditPlaceSummary. Four known names show it directly; for any other name, the list that sits
     * under a single unknown key is parsed by hand into subType before the popup is shown.
     */
    public void queryDomains(final String domainName) {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/system/queryDomains?domainNames=" + domainName)
                .content("")
                .build()
                .execute(new ResponseCallBack(EditPlaceSummary.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EditPlaceSummary>) response, id);
                    }

                    public void handleResponse(Response<EditPlaceSummary> response, int id) {
                        if (response != null && response.getData() != null) {
                            if (TextUtils.equals(domainName, "place")) {
                                activity.showOptionPopup("", response.getData());
                            } else if (TextUtils.equals(domainName, "placestatus")) {
                                // Besides opening the popup, it caches the status list so later
                                // status lookups can find display texts.
                                placeStatusList = response.getData().getPlacestatus();
                                activity.showOptionPopup("", response.getData());
                            } else if (TextUtils.equals(domainName, "placeKeyAttribute")) {
                                activity.showOptionPopup("", response.getData());
                            } else if (TextUtils.equals(domainName, "equipment")) {
                                activity.showOptionPopup("", response.getData());
                            }// 其他类型的 data 以单个键包裹列表，需手动解析
                            else {
                                try {
                                    // The typed parse cannot map an unknown key, so the raw body
                                    // is read again. For example, {"data":{"k":[{...},{...}]}}
                                    // takes key "k" and parses its two-element array as PlaceBean
                                    // items.
                                    String responseString = getOriginalResponse();
                                    String dataString = new JSONObject(responseString).optString("data");
                                    JSONObject data = new JSONObject(dataString);
                                    // Only the first key of the data object is used; any further
                                    // keys are ignored.
                                    Iterator<String> firstLevelKey = data.keys();
                                    if (firstLevelKey != null) {
                                        String key = firstLevelKey.next();
                                        String object = data.optString(key);
                                        Type type = new TypeToken<List<EditPlaceSummary.PlaceBean>>() {}.getType();
                                        List<EditPlaceSummary.PlaceBean> temp = (List<EditPlaceSummary.PlaceBean>) JsonSerializer.getInstance().fromJson(object, type);
                                        response.getData().setSubType(temp);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                activity.showOptionPopup("", response.getData());
                            }
                        }
                        // Runs whether or not data arrived, so the dialog opened at the start is
                        // always closed on a response.
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Caches the status list without showing a popup. When an existing place is being edited, it
     * also selects the status whose value equals the place's stored status and hands the activity
     * both the value and its display text.
     */
    public void loadPlaceStatus(final String domainName) {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/system/queryDomains?domainNames=" + domainName)
                .content("")
                .build()
                .execute(new ResponseCallBack(EditPlaceSummary.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EditPlaceSummary>) response, id);
                    }

                    public void handleResponse(Response<EditPlaceSummary> response, int id) {
                        if (response != null && response.getData() != null) {
                            // For any other domain name the response is dropped and only the
                            // dialog is closed.
                            if (TextUtils.equals(domainName, "placestatus")) {
                                placeStatusList = response.getData().getPlacestatus();
                                if (activity.place != null && placeStatusList != null) {
                                    String placeName = activity.place.getStatus();
                                    if (!TextUtils.isEmpty(placeName)) {
                                        // The loop does not break, so if two entries share a
                                        // value, the text of the last one is what the activity
                                        // keeps.
                                        for (EditPlaceSummary.PlaceBean placeBean : placeStatusList) {
                                            if (TextUtils.equals(activity.place.getStatus(), placeBean.getValue())) {
                                                activity.setStatus(placeBean.getValue(), placeBean.getText());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Hits the same endpoint as loadPlaceTypes but opens the type picker popup with the result
     * instead of matching it against the current place.
     */
    public void loadPlaceDomains() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/place/placeCommon/getPlaceDomain")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, EditPlaceSummary.Place.class}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<EditPlaceSummary.Place>>) response, id);
                    }

                    public void handleResponse(Response<List<EditPlaceSummary.Place>> response, int id) {
                        if (response != null && response.getData() != null) {
                            placeDomains = response.getData();
                            activity.showPlacePopup("", response.getData());
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Runs at creation to preselect subtypes. When editing, it copies into activity.subType the
     * subtypes of the type whose display text equals the place's placeTypeMaxName. Matching is by
     * text, not by id, and the last match wins.
     */
    public void loadPlaceTypes() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/place/placeCommon/getPlaceDomain")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, EditPlaceSummary.Place.class}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<EditPlaceSummary.Place>>) response, id);
                    }

                    public void handleResponse(Response<List<EditPlaceSummary.Place>> response, int id) {
                        if (response != null && response.getData() != null) {
                            placeDomains = response.getData();
                            if (activity.place != null && placeDomains != null) {
                                String placeName = activity.place.getPlaceTypeMaxName();
                                if (!TextUtils.isEmpty(placeName)) {
                                    for (EditPlaceSummary.Place place : placeDomains) {
                                        if (TextUtils.equals(place.getText(), activity.place.getPlaceTypeMaxName())) {
                                            activity.subType = place.getSubType();
                                        }
                                    }
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Looks up a place by name and, if one exists, copies its grid, charge person, address, card
     * number and status into the form. Each field is applied only when non-empty, so blank server
     * values leave what is already entered.
     */
    public void checkPlaceExist(String placeName) {

        activity.showMyDialog();

        JSONObject json = new JSONObject();
        try {
            // A null or empty name is sent as "", so the body is always {"placeName": ...}.
            json.put("placeName", TextUtils.isEmpty(placeName) ? "" : placeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .url("https://api.example/zhzlApp/place/placeCommon/checkPlaceExist")
                .build()
                .execute(new ResponseCallBack(PlaceDetail.PlaceBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<PlaceDetail.PlaceBean>) response, id);
                    }

                    public void handleResponse(Response<PlaceDetail.PlaceBean> response, int id) {
                        // Closed before the form is filled, unlike the other handlers, which close
                        // it last.
                        activity.closeMyDialog();
                        if (response != null && response.getData() != null) {
                            PlaceDetail.PlaceBean data = response.getData();
                            String departmentId = data.getDepartmentId();
                            String address = data.getPlaceAddr();
                            String chargePerson = data.getPlaceChargeperson();
                            String cardNumber = data.getPlaceIcard();
                            String status = data.getStatus();

                            if (!TextUtils.isEmpty(departmentId)) {
                                // The grid is set only when there is a department id, and it takes
                                // the area name as its label.
                                activity.setGrid(data.getAreaName(), departmentId);
                            }
                            if (!TextUtils.isEmpty(chargePerson)) {
                                activity.setChargePerson(chargePerson);
                            }
                            if (!TextUtils.isEmpty(address)) {
                                activity.setAddress(address);
                            }
                            if (!TextUtils.isEmpty(cardNumber)) {
                                activity.setCardNumber(cardNumber);
                            }

                            // The status is applied only if the status list has already been
                            // loaded; otherwise the stored status value is skipped.
                            if (placeStatusList != null) {
                                if (!TextUtils.isEmpty(status)) {
                                    for (EditPlaceSummary.PlaceBean placeBean : placeStatusList) {
                                        if (TextUtils.equals(status, placeBean.getValue())) {
                                            activity.setStatus(placeBean.getValue(), placeBean.getText());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills the grid picker. It requires the success flag "1" and a non-empty list, so an empty
     * tree leaves the picker untouched.
     */
    public void loadGridTree() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        // Reads response directly, without the null check the other handlers make.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> values = response.getData();
                            if (values != null && !values.isEmpty()) {
                                activity.setPickerData(values);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Posts the serialized placeSummaryParam and reads the raw reply as JSON. "0" shows the
     * server's errMsg, "1" returns RESULT_OK to the caller and closes the screen, and any other
     * value only closes the dialog.
     */
    public void createPlace() {
        activity.showMyDialog();

        // With no param set, an empty string is posted as the body.
        String paramString = "";
        if (placeSummaryParam != null) {
            paramString = JsonSerializer.getInstance().toJson(placeSummaryParam);
        }

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/place/placeCommon/create")
                .content(paramString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        activity.closeMyDialog();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil2.showToast(BaseApp.getInstance(), "");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            String order = json.optString("success");
                            String msg = json.optString("errMsg");
                            // For example, {"success":"0","errMsg":"m"} toasts "m" and keeps the
                            // screen open. optString also turns a numeric 0 into "0", so that case
                            // matches too.
                            if (TextUtils.equals(order, "0")) {
                                ToastUtil2.showToast(BaseApp.getInstance(), msg);
                            } else if (TextUtils.equals(order, "1")) {
                                ToastUtil2.showToast(BaseApp.getInstance(), "");
                                Intent intent = new Intent();
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as createPlace against the update endpoint, except that on "1" it finishes without
     * setResult. The caller then receives the activity's default result, RESULT_CANCELED, unless
     * it was set elsewhere.
     */
    public void updatePlace() {
        activity.showMyDialog();

        String paramString = "";
        if (placeSummaryParam != null) {
            paramString = JsonSerializer.getInstance().toJson(placeSummaryParam);
        }

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://api.example/zhzlApp/place/placeCommon/update")
                .content(paramString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        activity.closeMyDialog();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil2.showToast(BaseApp.getInstance(), "");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            String order = json.optString("success");
                            String msg = json.optString("errMsg");
                            if (TextUtils.equals(order, "0")) {
                                ToastUtil2.showToast(BaseApp.getInstance(), msg);
                            } else if (TextUtils.equals(order, "1")) {
                                ToastUtil2.showToast(BaseApp.getInstance(), "");
                                activity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //-------------location---------------
    private void loadBelongGrid(String lat, String lng) {

        // Posts the coordinates as strings and asks for the grid containing them. Any reply
        // overwrites the activity's grid, and a non-"1" reply or missing data writes empty name
        // and id. A network error leaves the grid unchanged.
        JSONObject params = new JSONObject();
        try {
            params.put("latitude", lat);
            params.put("longitude", lng);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params.toString())
                .url("https://api.example/zhzlApp/event/getGrid")
                .build()
                .execute(new ResponseCallBack(BelongGrid.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<BelongGrid>) response, id);
                    }

                    public void handleResponse(Response<BelongGrid> response, int id) {
                        // These defaults are what setGrid receives when the lookup does not
                        // succeed.
                        String gridId = "";
                        String gridName = "";
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            BelongGrid belongGrid = response.getData();
                            if (belongGrid != null) {
                                gridId = belongGrid.getGridId();
                                // A null label becomes "", while a null grid id is passed on as
                                // null.
                                gridName = TextUtils.isEmpty(belongGrid.getStr()) ? "" : belongGrid.getStr();
                            }
                        }
                        activity.setGrid(gridName, gridId);
                    }
                });
    }

    /**
     * Every accepted fix records the locate time and updates latitude and longitude; only the
     * first one may autofill the form.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // 忽略空结果及类型为 167、62、63 的定位结果（服务端失败、无定位依据、无网络）
        if (location == null || location.getLocType() == 167
                || location.getLocType() == 62 || location.getLocType() == 63) {
            return;
        }
        LocationState.saveLocateTime(System.currentTimeMillis());
        String address = location.getAddress().address;
        // Concatenating with "" gives Java's double-to-string form, e.g. 30.5 becomes "30.5".
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";

        if (firstLocate) { // 仅首次定位时，在标题为空的情况下自动填充网格和地址
            // Cleared before the title check, so if the title is not empty on the first fix, later
            // fixes never autofill.
            firstLocate = false;
            if (TextUtils.equals(activity.getCenterTextView().getText(), "")) {
                loadBelongGrid(latitude, longitude);
                activity.setAddress(address);
            }
        }
    }

    //-----------------locate permission---------------------

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Gets the app-wide helper, registers this presenter before starting it so the first fix
        // is not missed, and starts updates.
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.registerListener(this);
        locationClient.start();
    }

    /**
     * Nothing happens on denial: no location client is created, latitude and longitude stay empty,
     * and no grid or address is filled in.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }
}
