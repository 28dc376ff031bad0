/*
 * Drives the screen for adding a check record or completing an assigned check task. It follows the
 * screen's lifecycle and asks for location and camera permissions; once they are granted, it
 * records the device's track from location fixes and broadcasts that track. On creation it loads
 * reference data through JSON POST or GET calls and hands each result to the screen's setters:
 * risk levels and, for an opened task, the task's details, its check item code and its place id.
 * submit uploads the chosen files through FileUploader and sends a JSON body that maps each
 * uploaded local path to its server id, to one of two endpoints chosen by the flag extra. The
 * location fields, the point lists and the id lists are shared between the location callback, the
 * request callbacks and submit.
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.elrerel.grid.activity.ScreenAddActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.ScreenAdd;
import com.elrerel.grid.bean.request.SubmitCheckResult;
import com.elrerel.grid.bean.response.CheckInfo;
import com.elrerel.grid.bean.response.CheckItems;
import com.elrerel.grid.bean.response.CheckRiskLevel;
import com.elrerel.grid.bean.response.ItemsBeanX;
import com.elrerel.grid.bean.response.ScreenSuccessDetail;
import com.elrerel.grid.bean.response.TodoTaskDetail;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.FileUtil;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the screen's lifecycle callbacks. It is also the location listener and the
 * permission callback, so a permission grant is what starts location tracking.
 */
public class ScreenAddActivityPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {

    /**
     * Uploader built by the latest submit; buildJson reads this uploader's path-to-id map through
     * this field.
     */
    FileUploader request;
    private ScreenAddActivity activity;
    private BaiduMapHelper locationClient;
    private List<ScreenAdd.FilesBean> files = new ArrayList<>();
    /**
     * Text forms of the last usable fix. They stay null until a fix with an address arrives, and a
     * submit made before that sends "null,null" as lat_long.
     */
    private String latitude;
    private String longitude;
    /**
     * Address of the last usable fix, sent with either submit body.
     */
    private String address;
    /**
     * Local paths the caller picked, refilled by each submit and read later by buildJson; the next
     * three lists work the same way.
     */
    private List<String> imageIds = new ArrayList<>();
    private List<String> videoIds = new ArrayList<>();
    private List<String> otherIds = new ArrayList<>();
    private List<String> audioIds = new ArrayList<>();
    /**
     * Task id from the "id" extra; it is the body of the task detail request and the id of a
     * submitted check result.
     */
    private String recordId = "";
    /**
     * Set only in onActivityCreated from the "flag" extra. "TaskDetail" chooses the task path, and
     * "local" or null decide how a successful submit closes the screen.
     */
    private String flag = "";
    /**
     * Each successful item lookup appends to this list; it is never cleared.
     */
    private List<CheckItems> checkItems = new ArrayList<>();
    /**
     * Code of the last item whose text matched; it stays "" while nothing has matched.
     */
    private String checkItemCode = "";
    /**
     * Value of the "isZhuanXiang" extra; "1" skips loading risk levels and the check item lookup.
     */
    private String zhuanXiangMode;
    /**
     * Recorded track. It is null until permissions are granted, and onReceiveLocation records
     * points only after that.
     */
    public List<LatLng> locationPoints;
    /**
     * Copy of locationPoints taken at each broadcast; toCoordinateLists prefers it over the live
     * list.
     */
    public List<LatLng> routePoints;
    private com.elrerel.grid.bean.request.Short shortRequest = new com.elrerel.grid.bean.request.Short();

    /**
     * Reads the launch extras, starts the reference loads and asks for permissions. The permission
     * result arrives later through onSucceed or onFailed, so no location work starts here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (ScreenAddActivity) activity;
        zhuanXiangMode = this.activity.getIntent().getStringExtra("isZhuanXiang");
        // Risk levels are fetched only outside the "1" mode.
        if (!TextUtils.equals(zhuanXiangMode,"1")) {
            loadRiskLevels();
        }
        // Request code 100 is passed back to onSucceed and onFailed, and neither of them reads it.
        AndPermission.with(this.activity).requestCode(100).permission(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA
        ).callback(this).start();
        if (this.activity.getIntent() != null) {
            recordId = this.activity.getIntent().getStringExtra("id");
            flag = this.activity.getIntent().getStringExtra("flag");
            // Only the "TaskDetail" flag loads an existing task; any other flag opens an empty
            // form.
            if (flag != null && flag.equals("TaskDetail")) {
                loadTodoTaskDetail();
            }
        }
    }

    /**
     * True only when flag is exactly "TaskDetail"; null and "" give false. submit uses this to
     * pick the endpoint and the body type.
     */
    public boolean isTaskDetail() {
        return !TextUtils.isEmpty(flag) && TextUtils.equals("TaskDetail", flag);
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

    /**
     * Detaches this presenter from the helper obtained through getInstance, so later fixes no
     * longer reach this finished screen.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (locationClient != null) {
            locationClient.removeListener(this);
        }
    }



    /**
     * Keeps only fixes that are non-null, are not a server error and carry a non-empty address.
     * Each kept fix updates the stored coordinates, the address and the screen's location text.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && location.getLocType() != BDLocation.TypeServerError) {
            // The time is recorded for any fix that is not a server error, even one without an
            // address.
            LocationState.recordTime(System.currentTimeMillis());
            if (location.getAddress() != null && !TextUtils.isEmpty(location.getAddress().address)) {
                String address = location.getAddress().address;
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";

                activity.setLocationText(address);
                this.address = address;
                // Points are recorded only after onSucceed has created the list.
                if (locationPoints != null) {
                    try {
                        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double
                                .parseDouble(
                                        longitude));
                        // The first two fixes are always kept; after that, a fix is kept only when
                        // it lies 10 m or more from the last kept point. For example, with two
                        // points kept, a fix 6 m from the second is dropped, and a fix 12 m away
                        // is added and broadcast.
                        if (locationPoints.size() < 2) {
                            locationPoints.add(latLng);
                            sendLocationBroadcast();
                        } else if (locationPoints.size() >= 2 && DistanceUtil.getDistance(locationPoints
                                .get(locationPoints.size() - 1), latLng) >= 10) {
                            //每十米记录一个定位点
                            locationPoints.add(latLng);
                            sendLocationBroadcast();
                        }
                    } catch (Exception e) {
                        // Any exception while building, measuring, adding or broadcasting is
                        // printed, and the fix is otherwise ignored.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Sends the whole track, not just the newest point, under the action "map_data_receiver".
     * locationPoints must be non-null when this is called.
     */
    public void sendLocationBroadcast() {
        Intent locIntent = new Intent("map_data_receiver");
        putPointsInIntent(locIntent);
        activity.sendBroadcast(locIntent);
    }

    /**
     * Also refreshes routePoints as a copy of the current track, so each broadcast updates what
     * submit will send. The live list goes into the bundle under "list", and the bundle goes into
     * the intent as "bundle"; the cast needs an ArrayList, which the list made in onSucceed is.
     */
    public Intent putPointsInIntent(Intent i) {
        Bundle b = new Bundle();
        routePoints = new ArrayList<>(locationPoints);
        b.putParcelableArrayList("list", (ArrayList<LatLng>) locationPoints);
        i.putExtra("bundle", b);
        return i;
    }


    /**
     * Runs when the permissions are granted: a fresh, empty track is started, this presenter is
     * registered with the helper and location updates begin.
     */
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        locationPoints = new ArrayList<>();
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.addListener(this);
        locationClient.start();
    }

    /**
     * On denial nothing starts. locationPoints and routePoints stay null, no track is recorded and
     * submit leaves the orbit unset.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    /**
     * Fetches the whole check item tree, hands it to the screen and looks up the code whose text
     * equals itemName. Every path, including a failed response and an error, closes the loading
     * dialog, and that ends the dialog opened by loadTodoTaskDetail.
     */
    public void loadCheckItemCode(final String itemName) {
        // In special mode ("1") no lookup happens and the dialog is closed at once.
        if (!TextUtils.equals("1",zhuanXiangMode)) {

            PostStringBuilder builder = OkHttpUtils.postString()
                    .url("https://grid.example/zhzlApp/check/getCheckItems");
            // The request sends an empty JSON body, so no filter is passed.
            builder.content("").mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new ResponseCallBack(List.class, CheckItems.class) {
                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((Response) o, id);
                        }

                        public void handleResponse(Response<List<CheckItems>> response, int id) {
                            if (TextUtils.equals(response.getSuccess(), "1")) {
                                List<CheckItems> checkItemsList = response.getData();
                                if (checkItemsList != null) {

                                    activity.setCheckItems(checkItemsList);
                                    // Results are appended, so repeated calls grow the list, and
                                    // the scan below also sees items from earlier calls.
                                    checkItems.addAll(checkItemsList);
                                    // An empty itemName skips the search and does not call
                                    // setCheckId.
                                    if (!checkItems.isEmpty() && !itemName.equals("")) {
                                        for (int i = 0; i < checkItems.size(); i++) {
                                            // Groups with children are matched on child text, and
                                            // groups without children on their own text. Example:
                                            // with itemName "B1" and groups A (children A1, A2)
                                            // and B (child B1), the code of B1 is taken.
                                            if (checkItems.get(i).getItems() != null && checkItems.get(i).getItems().size() > 0) {
                                                for (int j = 0; j < checkItems.get(i).getItems().size(); j++) {
                                                    if (itemName.equals(checkItems.get(i).getItems().get(j).getText())) {
                                                        checkItemCode = checkItems.get(i).getItems().get(j).getCode();
                                                        // This break leaves only the child loop, so the scan
                                                        // goes on through later groups, and a later match
                                                        // can replace the code.
                                                        break;
                                                    }
                                                }

                                            } else {
                                                if (itemName.equals(checkItems.get(i).getText())) {
                                                    checkItemCode = checkItems.get(i).getCode();
                                                    // A match on a childless group ends the whole scan.
                                                    break;
                                                }
                                            }
                                        }
                                        // When nothing matched, the code from an earlier call, or
                                        // "", is sent.
                                        activity.setCheckId(checkItemCode);

                                    }
                                }
                            }
                            activity.closeMyDialog();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            activity.closeMyDialog();
                        }
                    });
        } else {
            activity.closeMyDialog();
        }
    }

    /**
     * Posts {"id": type1Code} and passes the returned items to the screen. Failures go only to the
     * base callback, and no dialog is shown or closed.
     */
    public void loadCheckItemsByType(String type1Code) {
        JSONObject psm = new JSONObject();
        try {
            psm.put("id", type1Code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStringBuilder postStringBuilder = OkHttpUtils.postString()
                .url("https://grid.example/zhzlApp/check/getCheckItemsByTypeId").content(psm.toString());
        postStringBuilder.mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(List.class, ItemsBeanX.class) {
                    @Override
                    public void onResponse(Object o, int id) {
                        handleResponse((Response) o, id);
                    }

                    public void handleResponse(Response<List<ItemsBeanX>> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            List<ItemsBeanX> itemsBeans = response.getData();
                            if (itemsBeans != null) {
                                activity.setItemBeans(itemsBeans);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }
                });
    }

    /**
     * Turns the track into [latitude, longitude] pairs, using the routePoints copy from the last
     * broadcast and falling back to the live list. Example: points (30.1, 120.2) and (30.2, 120.3)
     * give [[30.1, 120.2], [30.2, 120.3]]. It returns null, not an empty list, when both lists are
     * null or empty.
     */
    private List<List<Double>> toCoordinateLists() {
        List<List<Double>> orbit = null;
        if (routePoints != null && routePoints.size() > 0) {
            orbit = new ArrayList<>();
            for (int i = 0; i < routePoints.size(); i++) {
                List<Double> c = new ArrayList<>();
                c.add(routePoints.get(i).latitude);
                c.add(routePoints.get(i).longitude);
                orbit.add(c);
            }
        } else if (locationPoints != null && locationPoints.size() > 0) {
            orbit = new ArrayList<>();
            for (int i = 0; i < locationPoints.size(); i++) {
                List<Double> c = new ArrayList<>();
                c.add(locationPoints.get(i).latitude);
                c.add(locationPoints.get(i).longitude);
                orbit.add(c);
            }
        }
        return orbit;
    }

    /**
     * Refreshes the id lists, sorts the extra files into upload lists, shows the dialog and starts
     * an upload. Its JSON body is built by a callback that looks up each local path in the
     * uploader's path-to-id map. proveIds, videoIds, pdfFiles and audioIds must be non-null,
     * because addAll and the copies throw on null; courseIds and mFiles may be null.
     */
    public void submit(final String riskLevel, final String level, final String type1, final String type2, final String typeId, final String checkPlace, final String checkPlaceId, final String description, final ArrayList<String> proveIds, final ArrayList<String> videoIds, final ArrayList<String> pdfFiles, final Serializable items, final ArrayList<String> audioIds, final List<ScreenAdd.FilesBean> mFiles, final ArrayList<String> courseIds, final String placeType, final String placeSubType, final String zglx, final String clcs, final boolean openDetailPage) {
        // The four field lists are filled from the caller's lists before mFiles and courseIds are
        // added to the upload lists below. The fields therefore hold only the caller-picked
        // files, and buildJson gives those the code "". The mFiles entries keep their own code, so
        // they are not listed twice unless a path also appears in a caller list. The uploads use
        // copies of the caller's lists, so a later submit does not find earlier mFiles paths in
        // them.
        this.imageIds.clear();
        this.otherIds.clear();
        this.videoIds.clear();
        this.audioIds.clear();
        this.imageIds.addAll(proveIds);
        this.otherIds.addAll(pdfFiles);
        this.videoIds.addAll(videoIds);
        this.audioIds.addAll(audioIds);
        // The upload lists are fresh copies, so adding mFiles and courseIds leaves the caller's
        // lists unchanged.
        final ArrayList<String> uploadImages = new ArrayList<>(proveIds);
        final ArrayList<String> uploadVideos = new ArrayList<>(videoIds);
        final ArrayList<String> uploadCovers = new ArrayList<>(pdfFiles);
        final ArrayList<String> uploadAudios = new ArrayList<>(audioIds);
        // courseIds are uploaded with the cover list but sit in no id list, so buildJson lists no
        // entry for them.
        if (courseIds != null) {
            uploadCovers.addAll(courseIds);
        }
        if (mFiles != null) {
            for (int i = 0; i < mFiles.size(); i++) {
                // The FilesBean id holds a local path here; buildJson later swaps it for the
                // server id found in the path map.
                String path = mFiles.get(i).getId();
                String ext = FileUtil.getExtension(path);
                // The extension is lower-cased, so "JPG" counts as "jpg". A path whose extension
                // is in none of the three sets, such as a pdf, is not uploaded, and buildJson then
                // finds no id for it.
                if (TextUtils.equals(ext.toLowerCase(),"png") || TextUtils.equals(ext.toLowerCase(),"jpg") || TextUtils.equals(ext.toLowerCase(),"gif") || TextUtils.equals(ext.toLowerCase(),"webp")) {
                    uploadImages.add(path);
                } else if (TextUtils.equals(ext.toLowerCase(),"mp4") || TextUtils.equals(ext.toLowerCase(),"3gp") || TextUtils.equals(ext.toLowerCase(),"rmvb") || TextUtils.equals(ext.toLowerCase(),"avi") || TextUtils.equals(ext.toLowerCase(),"mkv") || TextUtils.equals(ext.toLowerCase(),"dvd")) {
                    uploadVideos.add(path);
                } else if (TextUtils.equals(ext.toLowerCase(),"amr") || TextUtils.equals(ext.toLowerCase(),"mp3") || TextUtils.equals(ext.toLowerCase(),"aac") || TextUtils.equals(ext.toLowerCase(),"wav") || TextUtils.equals(ext.toLowerCase(),"wma")) {
                    uploadAudios.add(path);
                }
            }
        }
        activity.showMyDialog();
        // The track is converted once, before the upload, so fixes that arrive during the upload
        // are not sent.
        final List<List<Double>> orbit1 = toCoordinateLists();
        // Chooses between submitting a result for the loaded task and creating a new record. Both
        // bodies list the files in the same order.
        if (isTaskDetail()) {
            request = new FileUploader.Builder("https://grid.example/zhzlApp/check/submitCheckResult", new FileUploader.JsonBodyBuilder() {
                @Override
                public String buildJson(List<String> pathIds) {
                    for (String path : pathIds) {
                        Logger.log("-------------------->Json", path);
                    }
                    SubmitCheckResult submitCheckResult = new SubmitCheckResult();
                    submitCheckResult.setAddress(address);
                    submitCheckResult.setId(recordId);
                    submitCheckResult.setLevel(level);
                    submitCheckResult.setDescription(description);
                    submitCheckResult.setLat_long(latitude + "," + longitude);
                    submitCheckResult.setZglx(zglx);
                    submitCheckResult.setClcs(clcs);
                    submitCheckResult.setCoorSys("2");
                    submitCheckResult.setOrbitCoorSys("2");
                    submitCheckResult.setRiskLevel(riskLevel);
                    List<ScreenAdd.FilesBean> mfiles = new ArrayList<>();
                    if (orbit1 != null) {
                        submitCheckResult.setOrbit(orbit1);
                    }
                    // Read through the request field; each entry maps an uploaded local path to
                    // its server id.
                    Map<String, String> pathIdMap = request.getPathIdMap();
                    if (mFiles != null) {
                        // Files coded by the caller come first and keep their own codes.
                        for (ScreenAdd.FilesBean fileBean : mFiles) {
                            String id = pathIdMap.get(fileBean.getId());
                            if (TextUtils.isEmpty(id)) {
                                continue;
                            }
                            ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                            filesBean.setId(id);
                            filesBean.setCode(fileBean.getCode());
                            mfiles.add(filesBean);
                        }
                    }

                    // Paths with no returned id are skipped here, as in the mFiles loop above.
                    if (!imageIds.isEmpty()) {
                        for (String pathId : imageIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!ScreenAddActivityPresenter.this.audioIds.isEmpty()) {
                        for (String pathId : ScreenAddActivityPresenter.this.audioIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!ScreenAddActivityPresenter.this.videoIds.isEmpty()) {
                        for (String pathId : ScreenAddActivityPresenter.this.videoIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!otherIds.isEmpty()) {
                        for (String pathId : otherIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }

                    submitCheckResult.setFiles(mfiles);
                    // items must be a List or null; any other Serializable fails this cast with a
                    // ClassCastException.
                    submitCheckResult.setItems((List) items);
                    String jsonStr = JsonSerializer.getInstance().toJson(submitCheckResult);
                    return jsonStr;
                }
            }, new ResponseCallBack(ScreenSuccessDetail.class) {
                @Override
                public void onResponse(Object o, int id) {
                    handleResponse((Response) o, id);
                }

                // This branch runs only when flag is "TaskDetail", and flag is set only in
                // onActivityCreated, so of the cases below the first is the one taken: a toast,
                // then closeAndBroadcast.
                public void handleResponse(Response<ScreenSuccessDetail> response, int id) {
                    if (TextUtils.equals(response.getSuccess(), "1")) {
                        if (flag != null) {
                            if (flag.equals("TaskDetail")) {
                                ToastUtil2.showToast(activity, "检查成功");
                                activity.closeAndBroadcast();
                            } else if (flag.equals("local")) {
                                ToastUtil2.showToast(activity, "新增成功");
                                activity.finish();
                            }
                        } else {
                            ToastUtil2.showToast(activity, "新增成功");
                            activity.finish();
                        }
                        // The detail page is opened from the detail in the response data, after
                        // the screen has been told to close.
                        if (openDetailPage) {
                            activity.openFactPage(response.getData().getDetail());
                        }
                    } else {
                        // A failed response keeps the screen open; the dialog is closed below in
                        // both cases.
                        ToastUtil2.showToast(activity, "新增失败");
                    }
                    activity.closeMyDialog();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    activity.closeMyDialog();
                }
            }).setImages(uploadImages).setVideos(uploadVideos, uploadCovers).setAudios(uploadAudios).build2();
            request.start();
        } else {
            // Creates a new record; this branch runs whenever flag is not "TaskDetail".
            request = new FileUploader.Builder("https://grid.example/zhzlApp/check/create", new FileUploader.JsonBodyBuilder() {

                @Override
                public String buildJson(List<String> pathIds) {
                    for (String path : pathIds) {
                        Logger.log("-------------------->Json", path);
                    }
                    ScreenAdd screenAdd = new ScreenAdd();
                    screenAdd.setAddress(address);
                    screenAdd.setLat_long(latitude + "," + longitude);

                    screenAdd.setLevel(level);
                    screenAdd.setType1(type1);
                    // type2 is sent only when it differs from type1; equal values leave it unset.
                    if (!TextUtils.equals(type1,type2)) {
                        screenAdd.setType2(type2);
                    }
                    screenAdd.setTypeId(typeId);
                    screenAdd.setCheckPlaceId(checkPlaceId);
                    screenAdd.setCheckPlace(checkPlace);
                    screenAdd.setDescription(description);
                    screenAdd.setPlaceType(placeType);
                    screenAdd.setPlaceSubType(placeSubType);
                    screenAdd.setZglx(zglx);
                    screenAdd.setClcs(clcs);
                    screenAdd.setOrbitCoorSys("2");
                    screenAdd.setCoorSys("2");
                    screenAdd.setVisitCoorSys("2");
                    screenAdd.setRiskLevel(riskLevel);
                    screenAdd.setFlag("1");

                    List<ScreenAdd.FilesBean> mfiles = new ArrayList<>();
                    if (orbit1 != null) {
                        screenAdd.setOrbit(orbit1);
                    }
                    Map<String, String> pathIdMap = request.getPathIdMap();
                    if (mFiles != null) {
                        for (ScreenAdd.FilesBean fileBean : mFiles) {
                            String id = pathIdMap.get(fileBean.getId());
                            if (TextUtils.isEmpty(id)) {
                                continue;
                            }
                            ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                            filesBean.setId(id);
                            filesBean.setCode(fileBean.getCode());
                            mfiles.add(filesBean);
                        }
                    }

                    // As in the task body, the caller-picked lists follow the coded files, each
                    // entry with an empty code.
                    if (!imageIds.isEmpty()) {
                        for (String pathId : imageIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!ScreenAddActivityPresenter.this.audioIds.isEmpty()) {
                        for (String pathId : ScreenAddActivityPresenter.this.audioIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!ScreenAddActivityPresenter.this.videoIds.isEmpty()) {
                        for (String pathId : ScreenAddActivityPresenter.this.videoIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }
                    if (!otherIds.isEmpty()) {
                        for (String pathId : otherIds) {
                            String id = pathIdMap.get(pathId);
                            if (!TextUtils.isEmpty(id)) {
                                ScreenAdd.FilesBean filesBean = new ScreenAdd.FilesBean();
                                filesBean.setId(id);
                                filesBean.setCode("");
                                mfiles.add(filesBean);
                            }
                        }
                    }

                    screenAdd.setFiles(mfiles);
                    // The same rule holds here: items must be a List or null.
                    screenAdd.setItems((List) items);

                    String jsonStr = JsonSerializer.getInstance().toJson(screenAdd);

                    return jsonStr;
                }
            }, new ResponseCallBack(ScreenSuccessDetail.class) {
                @Override
                public void onResponse(Object o, int id) {
                    handleResponse((Response) o, id);
                }

                // Here flag is never "TaskDetail". A null flag shows "检查成功" and finishes, "local"
                // shows "新增成功" and finishes, and any other flag leaves the screen open with the
                // dialog closed.
                public void handleResponse(Response<ScreenSuccessDetail> response, int id) {
                    if (TextUtils.equals(response.getSuccess(), "1")) {
                        if (flag != null) {
                            if (flag.equals("TaskDetail")) {
                                ToastUtil2.showToast(activity, "检查成功");
                                activity.closeAndBroadcast();
                            } else if (flag.equals("local")) {
                                ToastUtil2.showToast(activity, "新增成功");
                                activity.finish();
                            }
                        } else {
                            ToastUtil2.showToast(activity, "检查成功");
                            activity.finish();
                        }
                        if (openDetailPage) {
                            activity.openFactPage(response.getData().getDetail());
                        }
                    } else {
                        // The server's errMsg is shown when present, otherwise a fixed failure
                        // text.
                        if (TextUtils.isEmpty(response.getErrMsg())) {
                            ToastUtil2.showToast(activity, "检查失败");
                        } else {
                            ToastUtil2.showToast(activity, response.getErrMsg());
                        }
                    }
                    activity.closeMyDialog();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    activity.closeMyDialog();
                }
            }).setImages(uploadImages).setVideos(uploadVideos, uploadCovers).setAudios(uploadAudios).build2();
            request.start();
        }
    }

    /**
     * The loading dialog is shown here and closed on error, on a failed or empty response, or by
     * the later check-item lookup.
     */
    private void loadTodoTaskDetail() {
        // Posts {"id": recordId}; the reply fills the form and starts the two follow-up lookups.
        JSONObject psm = new JSONObject();
        try {
            psm.put("id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showMyDialog();
        OkHttpUtils.postString()
                .url("https://grid.example/zhzlApp/check/todoTaskDetail")
                .content(psm.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(TodoTaskDetail.class) {
                    @Override
                    public void onResponse(Object o, int id) {
                        handleResponse((Response) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<TodoTaskDetail> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            TodoTaskDetail detail = response.getData();
                            if (detail != null) {
                                activity.fillTaskDetail(detail);
                                // type2 is used when present, else type1. Example: type1 "Fire"
                                // with an empty type2 looks up "Fire".
                                if (TextUtils.isEmpty(detail.getType2())) {
                                    loadCheckItemCode(detail.getType1());
                                } else {
                                    loadCheckItemCode(detail.getType2());
                                }
                                // Runs alongside the item lookup, and neither waits for the other.
                                loadCheckIdByName(detail.getCheckPlace());
                            }
                        }
                        // Closes the dialog only when no follow-up lookup was started; otherwise
                        // loadCheckItemCode closes it.
                        if (!TextUtils.equals(response.getSuccess(), "1") || response.getData() == null) {
                            activity.closeMyDialog();
                        }
                    }
                });
    }

    /**
     * Posts offset 0 and limit 10 without the name, so only the rows in that reply are searched.
     * The first row whose name equals name sets the screen's place id, and when no row matches the
     * id is left unchanged.
     */
    private void loadCheckIdByName(final String name) {
        JSONObject psm = new JSONObject();
        try {
            psm.put("offset", "0");
            psm.put("limit", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url("https://grid.example/zhzlApp/check/firmlist")
                .content(psm.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallBack(CheckInfo.class) {
                    @Override
                    public void onResponse(Object o, int id) {
                        handleResponse((Response) o, id);
                    }

                    public void handleResponse(Response<CheckInfo> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            CheckInfo detail = response.getData();
                            if (detail != null) {
                                for (int i = 0; i < detail.getRows().size(); i++) {
                                    if (name.equals(detail.getRows().get(i).getName())) {
                                        String placeId = detail.getRows().get(i).getId();
                                        activity.setItemId(placeId);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests the domain list named "checkRiskLevel" and passes its entries to the screen; a
     * failed response is ignored.
     */
    public void loadRiskLevels() {
        OkHttpUtils.get().url("https://grid.example/zhzlApp/system/queryDomains?").addParams("domainNames", "checkRiskLevel").build().execute(new ResponseCallBack(CheckRiskLevel.class) {
            @Override
            public void onResponse(Object o, int id) {
                handleResponse((Response) o, id);
            }

            public void handleResponse(Response<CheckRiskLevel> response, int id) {
                if (TextUtils.equals(response.getSuccess(), "1")) {
                    if (response.getData() != null) {
                        activity.setRiskLevels(response.getData().getCheckRiskLevel());
                    }
                }
            }
        });
    }

}
