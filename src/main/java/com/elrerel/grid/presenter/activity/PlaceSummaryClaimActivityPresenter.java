/*
 * Drives the place claim screen. It binds to the screen's activity on creation, loads lookup data
 * (place statuses, place types with their subtypes, and the grid tree) and asks for location,
 * camera and audio permissions; once permission is granted, location updates record the latest
 * latitude and longitude. Each loader shows the activity's progress dialog, sends an OkHttpUtils
 * request and closes the dialog in its response or error handler, so every request depends on the
 * activity field bound in onActivityCreated. Loaded status and type lists stay in public fields so
 * later responses can turn a stored value into its label. loadPlaceById fills the form and can
 * look up the grid from the recorded coordinates, and flowOut and flowIn submit the claim the
 * caller set and close the screen on success.
 */
package com.elrerel.grid.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.elrerel.grid.activity.PlaceSummaryClaimActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.PlaceSummaryClaim;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the screen's activity lifecycle callbacks, its location listener and its permission
 * listener, so one instance owns both the network calls and the location subscription.
 */
public class PlaceSummaryClaimActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {

    /**
     * Base address that each endpoint path below is appended to.
     */
    private static final String SERVER_URL = "https://app.example/zhzlApp";
    /**
     * Bound only in onActivityCreated, and only when the created activity is a
     * PlaceSummaryClaimActivity; every loader calls showMyDialog and closeMyDialog on it, so
     * nothing here may run before that binding.
     */
    private PlaceSummaryClaimActivity activity;
    /**
     * Place-type list written by both loadPlaceDomains and loadSubTypes, whichever response
     * arrives last; each entry carries its own subtype list.
     */
    public List<EditPlaceSummary.Place> placeDomains;
    /**
     * Status lookup written by loadDomain("placestatus") and loadPlaceStatus. checkPlaceExist
     * reads it to turn a raw status value into its text, and while it is still null that status
     * step is skipped.
     */
    public List<EditPlaceSummary.PlaceBean> placeStatuses;
    /**
     * Request body for flowOut and flowIn, supplied through the setter; while it is null those
     * calls post an empty body.
     */
    private PlaceSummaryClaim placeSummaryClaim;

    public PlaceSummaryClaim getPlaceSummaryClaim() {
        return placeSummaryClaim;
    }

    public void setPlaceSummaryClaim(PlaceSummaryClaim placeSummaryClaim) {
        this.placeSummaryClaim = placeSummaryClaim;
    }

    /**
     * Starts three independent asynchronous requests, each of which opens and later closes the
     * dialog, and then the permission request, whose result comes back through onSucceed or
     * onFailed.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof PlaceSummaryClaimActivity) {
            this.activity = (PlaceSummaryClaimActivity) activity;
        }
        // Loading statuses up front means checkPlaceExist can map a status value later. If the
        // activity already holds a placeDetail when the response arrives, the status is shown at
        // once.
        loadPlaceStatus("placestatus");
        loadSubTypes();
        loadGridTree();
        // The callback target is this presenter, so granting the permissions is what starts
        // location updates in onSucceed.
        AndPermission.with(activity).requestCode(100).permission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).callback(this).start();
    }

    /**
     * The lifecycle hooks from here to onActivitySaveInstanceState have nothing to do for this
     * screen; only creation and destruction carry work.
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

    /**
     * Only this listener is removed. mapManager is still null when onSucceed never ran
     * (permissions denied or still pending), which is why it is checked first.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mapManager != null) {
            mapManager.unregisterLocationListener(this);
        }
    }


    /**
     * Fetches one dictionary domain, with its name in the query string and an empty JSON body. The
     * domain name picks the handling: "place" and "placeKeyAttribute" open the option popup with
     * the typed data, "placestatus" also caches the list, and any other name re-reads the raw body
     * to fill the subtype list before opening the popup.
     */
    public void loadDomain(String domainName) {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/system/queryDomains?domainNames=" + domainName)
                .content("")
                .build()
                .execute(new ResponseCallBack(EditPlaceSummary.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EditPlaceSummary>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<EditPlaceSummary> response, int id) {
                        // A null response or null data skips every branch, but the dialog is still
                        // closed below.
                        if (response != null && response.getData() != null) {
                            if (TextUtils.equals(domainName, "place")) {
                                activity.showOptionPopup("", response.getData());
                            } else if (TextUtils.equals(domainName, "placestatus")) {
                                placeStatuses = response.getData().getPlacestatus();
                                activity.showOptionPopup("", response.getData());
                            } else if (TextUtils.equals(domainName, "placeKeyAttribute")) {
                                activity.showOptionPopup("", response.getData());
                            } else {
                                // For other domains the typed data has no field to hold the list.
                                // The data value is read as a JSON object string, and the value of
                                // its first key, whatever that key is called, is parsed as a
                                // PlaceBean list. For example, a data string of
                                // {"k":[{...},{...}]} gives a two-item list stored as the subtype.
                                try {
                                    String originalResponse = getOriginalResponse();
                                    String dataStr = new JSONObject(originalResponse).optString("data");
                                    //data need two times parse
                                    JSONObject jsonObject = new JSONObject(dataStr);
                                    Iterator<String> keys = jsonObject.keys();
                                    if (keys != null) {
                                        // On an object with no keys, next() throws
                                        // NoSuchElementException. The catch absorbs it, and the
                                        // popup below then shows the data without the subtype
                                        // list.
                                        String value = jsonObject.optString(keys.next());
                                        List<EditPlaceSummary.PlaceBean> domainBeans = (List<EditPlaceSummary.PlaceBean>) JsonSerializer.getInstance().fromJson(value, new TypeToken<List<EditPlaceSummary.PlaceBean>>() {
                                        }.getType());
                                        response.getData().setSubType(domainBeans);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs whether or not the parse succeeded, so the popup always
                                // opens for a non-null response.
                                activity.showOptionPopup("", response.getData());
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Uses the same domain query as loadDomain but opens no popup. For "placestatus" it caches the
     * list and, when the activity already has a placeDetail with a status, pushes the matching
     * entry to the form. For example, a detail status of "2" and a list entry whose value is "2"
     * lead to setStatus("2", that entry's text). Any other domain name only closes the dialog.
     */
    public void loadPlaceStatus(String domainName) {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/system/queryDomains?domainNames=" + domainName)
                .content("")
                .build()
                .execute(new ResponseCallBack(EditPlaceSummary.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<EditPlaceSummary>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<EditPlaceSummary> response, int id) {
                        if (response != null && response.getData() != null) {
                            if (TextUtils.equals(domainName, "placestatus")) {
                                placeStatuses = response.getData().getPlacestatus();
                                if (activity.placeDetail != null && placeStatuses != null && !TextUtils.isEmpty(activity.placeDetail.getStatus())) { // update ui
                                    // The loop does not stop at the first hit, so if two entries
                                    // share a value, the last one's text is the one shown.
                                    for (EditPlaceSummary.PlaceBean place : placeStatuses) {
                                        if (TextUtils.equals(activity.placeDetail.getStatus(), place.getValue())) {
                                            activity.setStatus(place.getValue(), place.getText());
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
     * Fetches the place-type list, caches it in placeDomains and opens the place picker popup with
     * it.
     */
    public void loadPlaceDomains() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/place/placeCommon/getPlaceDomain")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, EditPlaceSummary.Place.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<EditPlaceSummary.Place>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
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
     * Calls the same endpoint as loadPlaceDomains but shows no popup. It only caches the types
     * and, when the activity's placeDetail names a top-level type, copies that type's subtypes
     * into activity.subType so the subtype choice matches the loaded place.
     */
    public void loadSubTypes() {
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/place/placeCommon/getPlaceDomain")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, EditPlaceSummary.Place.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<EditPlaceSummary.Place>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<List<EditPlaceSummary.Place>> response, int id) {
                        if (response != null && response.getData() != null) {
                            placeDomains = response.getData();
                            if (activity.placeDetail != null && placeDomains != null && !TextUtils.isEmpty(activity.placeDetail.getPlaceTypeMaxName())) { // update ui
                                for (EditPlaceSummary.Place place : placeDomains) {
                                    // Matching uses the type's display text, not a value, because
                                    // placeDetail supplies only the type name; when several
                                    // entries match, the last one wins.
                                    if (TextUtils.equals(place.getText(), activity.placeDetail.getPlaceTypeMaxName())) {
                                        activity.subType = place.getSubType();
                                    }
                                }
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * check place exists
     */
    public void checkPlaceExist(String placeName) {
        // Posts the entered place name. If the server returns a matching place, each non-empty
        // field is copied into the form, and empty fields leave whatever the user already entered.
        activity.showMyDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty name is sent as "", so the placeName key is always present in the
            // body.
            jsonObject.put("placeName", TextUtils.isEmpty(placeName) ? "" : placeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .url(SERVER_URL + "/place/placeCommon/checkPlaceExist")
                .build()
                .execute(new ResponseCallBack(PlaceDetail.PlaceBean.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<PlaceDetail.PlaceBean>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<PlaceDetail.PlaceBean> response, int id) {
                        // The dialog closes before the form is touched, so it also closes when the
                        // response or its data is null.
                        activity.closeMyDialog();
                        if (response != null && response.getData() != null) {
                            PlaceDetail.PlaceBean placeBean = response.getData();
                            String grid = placeBean.getDepartmentId();
                            String address = placeBean.getPlaceAddr();
                            String people = placeBean.getPlaceChargeperson();
                            String peopleCard = placeBean.getPlaceIcard();
                            String status = placeBean.getStatus();
                            if (!TextUtils.isEmpty(grid)) { // check grid
                                // The grid is passed as the area name for display together with
                                // the department id.
                                activity.setGridInfo(placeBean.getAreaName(), grid);
                            }
                            if (!TextUtils.isEmpty(people)) { //check people
                                activity.setPeopleName(people);
                            }
                            if (!TextUtils.isEmpty(address)) { // check address
                                activity.setPlaceAddress(address);
                            }
                            if (!TextUtils.isEmpty(peopleCard)) { //check people card
                                activity.setPeopleCard(peopleCard);
                            }
                            // The status can only be shown if the status list has already arrived;
                            // otherwise it is skipped and the other fields are still filled.
                            if (placeStatuses != null && !TextUtils.isEmpty(status)) { // check status
                                for (EditPlaceSummary.PlaceBean placeBeans : placeStatuses) {
                                    if (TextUtils.equals(status, placeBeans.getValue())) {
                                        activity.setStatus(placeBeans.getValue(), placeBeans.getText());

                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * grid tree
     */

    public void loadGridTree() {
        // Fetches the grid hierarchy and hands it to the activity's picker without opening it. The
        // data is used only when the success flag is the string "1" and the list is non-empty.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> data = response.getData();
                            if (data != null && !data.isEmpty()) {
                                activity.setPickerData(data);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }


    /**
     * query grid by position
     **/
    public String latitude = "";
    /**
     * Together with latitude above, this holds the last accepted fix as text. Both start as "" and
     * stay "" until a fix arrives, so an early queryBelongGrid sends empty coordinates.
     */
    public String longitude = "";

    /**
     * Asks the server which grid contains the given position. It shows no dialog of its own and is
     * called from loadPlaceById's handler, which manages the dialog.
     */
    private void queryBelongGrid(String lat, String lng) {
        JSONObject object = new JSONObject();
        try {
            object.put("latitude", lat);
            object.put("longitude", lng);
        } catch (Exception e) {
            e.printStackTrace();

        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .url(SERVER_URL + "/event/getGrid")
                .build()
                .execute(new ResponseCallBack(BelongGrid.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<BelongGrid>) response, id);
                    }

                    public void handleResponse(Response<BelongGrid> response, int id) {

                        String gridName = "";
                        String gridId = "";
                        // Name and id start empty, so a failed answer or null data still calls
                        // setGridInfo, with "" for both.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            BelongGrid grid = response.getData();
                            if (grid != null) {
                                gridId = grid.getGridId();
                                // A null or empty grid label is stored as "", so setGridInfo never
                                // receives null for the name.
                                if (TextUtils.isEmpty(grid.getStr())) {
                                    gridName = "";
                                } else {
                                    gridName = grid.getStr();
                                }
                            }
                        }
                        activity.setGridInfo(gridName, gridId);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }


    private boolean isFirstLocate = true;

    /**
     * Ignores null fixes and the listed failure types. Every other fix records the time in
     * LocationState and stores the coordinates as text, for example 30.5 becomes "30.5".
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 167: location failed on the server side; 62, 63: no signal, no network
        if (bdLocation == null || bdLocation.getLocType() == 167
                || bdLocation.getLocType() == 62 || bdLocation.getLocType() == 63) {
            return;
        }
        LocationState.setLastLocationTime(System.currentTimeMillis());

        String address = bdLocation.getAddress().address;
        latitude = bdLocation.getLatitude() + "";
        longitude = bdLocation.getLongitude() + "";
        if (isFirstLocate) {
            isFirstLocate = false;
        }

    }

    /**
     * Created in onSucceed; it stays null until permissions are granted, and onActivityDestroyed
     * checks for that.
     */
    private BaiduMapHelper mapManager;

    /**
     * Uses the application instance rather than the activity to get the map helper, then
     * subscribes this presenter and starts location, so fixes begin only after the grant.
     */
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        mapManager = BaiduMapHelper.getInstance(BaseApp.getInstance());
        mapManager.registerLocationListener(this);
        mapManager.startLocation();

    }

    /**
     * A denial is not handled: location never starts, and latitude and longitude stay "".
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
    }

    /**
     * Loads one place by id with a GET request and fills the form from it. When the place has no
     * department id, the grid is looked up from the last recorded position; that lookup finishes
     * later and sets the grid after the form has been filled.
     */
    public void loadPlaceById(String placeTarget_id) {
        activity.showMyDialog();
        Map map = new HashMap();
        map.put("id", placeTarget_id);
        OkHttpUtils
                .get()
                .params(map)
                .url(SERVER_URL + "/place/placeCommon/placeCommonById")
                .build()
                .execute(new ResponseCallBack(PlaceDetail.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<PlaceDetail>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<PlaceDetail> response, int id) {
                        // Apart from the success flag, nothing happens unless both the detail and
                        // its place are present; the dialog is closed in every case.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            PlaceDetail placeDetail = response.getData();
                            if (placeDetail != null) {
                                if (placeDetail.getPlace() != null) {
                                    activity.fillPlaceDetail(placeDetail.getPlace());
                                    if (TextUtils.isEmpty(placeDetail.getPlace().getDepartmentId())) {
                                        queryBelongGrid(latitude, longitude);
                                    }

                                }
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Serializes the claim and posts it to the flow-out endpoint. A body whose success field is
     * "1" finishes the activity with a result, and any other body shows a toast.
     */
    public void flowOut() {
        activity.showMyDialog();
        String content = "";
        if (placeSummaryClaim != null) {
            content = JsonSerializer.getInstance().toJson(placeSummaryClaim);
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .url(SERVER_URL + "/place/placeCommon/flowOutAndEdit")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    // Unlike the ResponseCallBack handlers, this error handler does not delegate
                    // to super; it prints the error and closes the dialog.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    public void handleResponse(String response, int id) {
                        activity.closeMyDialog();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.optString("success");
                                if (TextUtils.equals(status, "1")) {
                                    activity.finishWithResult();
                                } else {
                                    ToastUtil2.showToast(activity, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil2.showToast(activity, "");
                        }
                    }
                });
    }

    /**
     * Does the same as flowOut, with the same result handling, but posts the claim to the flow-in
     * endpoint.
     */
    public void flowIn() {
        activity.showMyDialog();
        String content = "";
        if (placeSummaryClaim != null) {
            content = JsonSerializer.getInstance().toJson(placeSummaryClaim);
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .url(SERVER_URL + "/place/placeCommon/flowInAndEdit")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    public void handleResponse(String response, int id) {
                        activity.closeMyDialog();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.optString("success");
                                if (TextUtils.equals(status, "1")) {
                                    activity.finishWithResult();
                                } else {
                                    ToastUtil2.showToast(activity, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil2.showToast(activity, "");
                        }
                    }
                });
    }

    /**
     * grid tree
     */

    public void loadGridTreeOptions() {
        // Sends the same grid tree request as loadGridTree, but on a successful, non-empty answer
        // it opens the tab picker directly rather than only storing the data.
        activity.showMyDialog();
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(SERVER_URL + "/user/gridTree")
                .content("")
                .build()
                .execute(new ResponseCallBack(new Class[]{List.class, PickerTree.class}) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<List<PickerTree>>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<List<PickerTree>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<PickerTree> data = response.getData();
                            if (data != null && !data.isEmpty()) {
                                activity.showTabPicker(data);
                            }
                        }
                        activity.closeMyDialog();
                    }
                });
    }

}
