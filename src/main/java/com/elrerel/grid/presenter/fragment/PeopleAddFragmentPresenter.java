/*
 * Drives the screen for recording a new visit. Once the hosting activity is created, it requests
 * location and camera permissions; when they are granted, it starts a map-helper location client
 * that reports each good fix back to this presenter. Each fix is stored as latitude and longitude
 * strings and passed to the fragment on the UI thread. submitVisit uploads the chosen photos,
 * videos and audio through FileUploader and builds the JSON visit body from the form values and
 * the last fix. On success it either opens the created visit's detail or finishes the activity
 * with RESULT_OK. The upload listener fills the files list that the detail view later receives.
 */
package com.elrerel.grid.presenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.PeopleAddActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.PeopleAdd;
import com.elrerel.grid.bean.response.UploadFile;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.fragment.PeopleAddFragment;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Registered as an activity lifecycle callback, it finds its fragment through
 * ActivityLifecycleDispatcher.findFragment and serves as both the location listener and the
 * permission callback.
 */
public class PeopleAddFragmentPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener {


    /**
     * Set in onActivityCreated and used by submitVisit and its callbacks for the dialog, toasts,
     * result and navigation, so onActivityCreated must run before submitVisit.
     */
    private PeopleAddActivity activity;
    private List<PeopleAdd.OrbitBean> orbits;
    /**
     * Holds the last good fix as a string, e.g. 30.52 becomes "30.52"; it stays null until the
     * first fix, so a visit submitted before then sends "null,null".
     */
    private String longitude;
    private String latitude;
    /**
     * Created only after the permissions are granted, so it stays null when they are denied;
     * onActivityDestroyed checks for that.
     */
    private BaiduMapHelper locationClient;
    /**
     * Filled by the upload listener in submitVisit with one entry per uploaded file, then passed
     * to the detail view after a successful submit.
     */
    private List<VisitDetail.FilesBean> files = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (PeopleAddActivity) activity;
        Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
        if(fragment!=null){
            // Request code 100 comes back in onSucceed or onFailed; when no fragment is found no
            // request is made, so location never starts.
            AndPermission.with(fragment).requestCode(100)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA)
                    .callback(this).start();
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregisters so the location helper stops delivering fixes to this presenter once the
        // activity is destroyed.
        if (locationClient != null) {
            locationClient.unregisterListener(this);
        }
    }


    @Override
    public void onReceiveLocation(final BDLocation operaLocation) {
        // Failed fixes (server error, no signal, no network) are ignored, so the previous
        // latitude/longitude stay in place.
        if(operaLocation!=null && operaLocation.getLocType()!= BDLocation.TypeServerError
                && operaLocation.getLocType()!= BDLocation.TypeCriteriaException
                && operaLocation.getLocType()!= BDLocation.TypeNetWorkException){
            // Latitude and longitude are stored before the fragment lookup, so submitVisit keeps
            // them even when the fragment or its activity is gone.
            final String address = operaLocation.getAddress().address;
            // Records the time of the last good fix.
            LocationState.setLocateTime(System.currentTimeMillis());
            latitude = operaLocation.getLatitude() + "";
            longitude = operaLocation.getLongitude() + "";
            Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
            if (fragment != null) {
                final PeopleAddFragment peopleAddFragment = (PeopleAddFragment) fragment;
                if (peopleAddFragment.getActivity() != null && !peopleAddFragment.getActivity().isFinishing()) {
                    // The fragment call runs on the UI thread and is skipped when the activity is
                    // null or finishing.
                    peopleAddFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            peopleAddFragment.setLocation(address, new LatLng(operaLocation.getLatitude(),operaLocation.getLongitude()));
                        }
                    });
                }
            }
        }



    }


    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        orbits = new ArrayList<>();
        // The client is obtained with the application instance, and this presenter is registered
        // before start so that fixes reach it from the start.
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.registerListener(this);
        locationClient.start();
    }

    /**
     * Builds the placeholder orbit sent with every visit: a single point, [[0.0, 0.0]].
     */
    private List<List<Double>> defaultOrbit() {
        List<List<Double>> list = new ArrayList<>();
        List<Double> coord = new ArrayList<>();
        coord.add(0d);
        coord.add(0d);
        list.add(coord);
        return list;
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

    }

    /**
     * Shows the loading dialog, then uploads the media and posts the visit; the response and error
     * callbacks close the dialog.
     */
    public void submitVisit(final boolean openDetail, final String illegal, final String pid, final String ptype, final String vType, final String best_work, final String curAddress, final String visitRecord, final String memo, ArrayList<String> photos, ArrayList<String> videos, ArrayList<String> thumbnailPaths, String ptypeIds, String address, ArrayList<String> audioPaths,
                             final LatLng latLng, final String slopePath, final String hiddenKey, final String hiddenValue){
        this.activity.showMyDialog();
        final List<List<Double>> orbit = defaultOrbit();
        // The JSON body is built only after the files upload and uses the uploaded file
        // references; lat_long always comes from the last fix.
        FileUploader uploader = new FileUploader.Builder("https://grid-app.example/zhzlApp/visit/create", new FileUploader.JsonBodyBuilder() {
            @Override
            public String buildJson(List<String> uploadFiles) {
                PeopleAdd peopleAdd = new PeopleAdd();
                peopleAdd.setContent(visitRecord);
                peopleAdd.setCurAddress(address);
                peopleAdd.setLat_long(latitude+","+ longitude);
                peopleAdd.setEstimate(best_work);
                peopleAdd.setMemo(memo);
                peopleAdd.setPId(pid);
                peopleAdd.setPType(ptype);
                peopleAdd.setVAddress(curAddress);
                peopleAdd.setVType(vType);
                peopleAdd.setPTypeIds(ptypeIds);
                peopleAdd.setOrbit(orbit);
                // All three coordinate-system fields are sent as the fixed value "2".
                peopleAdd.setCoorSys("2");
                peopleAdd.setVisitCoorSys("2");
                peopleAdd.setOrbitCoorSys("2");
                peopleAdd.setIllegal(illegal);
                // v_lat_long uses the point passed in when there is one, e.g. latLng (30.5, 114.3)
                // gives "30.5,114.3"; otherwise it uses the last fix.
                if(latLng!=null){
                    peopleAdd.setV_lat_long(latLng.latitude+","+latLng.longitude);
                }else{
                    peopleAdd.setV_lat_long(latitude+","+ longitude);
                }
                peopleAdd.setFiles(uploadFiles);
                return JsonSerializer.getInstance().toJson(peopleAdd);
            }
        }, new ResponseCallBack<VisitDetail>(VisitDetail.class) {
            @Override
            public void onResponse(Response<VisitDetail> response, int id) {
                // Success is the string "1"; any other value shows the server message, or a
                // generic failure toast when that message is empty.
                if(TextUtils.equals(response.getSuccess(),"1")){
                    ToastUtil2.showToast(activity, "新增成功");
                    // With openDetail set and data returned, the returned detail is filled from
                    // the submitted values and the uploaded files and then opened; otherwise the
                    // activity finishes with RESULT_OK.
                    if(openDetail && response.getData()!=null){
                        VisitDetail visitDetail = response.getData();
                        visitDetail.setId(response.getData().getId());
                        visitDetail.setContent(visitRecord);
                        visitDetail.setCurAddress(address);
                        visitDetail.setLat_long(latitude+","+ longitude);
                        visitDetail.setEstimate(best_work);
                        visitDetail.setMemo(memo);
                        visitDetail.setPId(pid);
                        visitDetail.setPType(ptype);
                        visitDetail.setVAddress(curAddress);
                        visitDetail.setVType(vType);
                        visitDetail.setPTypeIds(ptypeIds);
                        visitDetail.setOrbit(orbit);
                        visitDetail.setCoorSys("2");
                        visitDetail.setVisitCoorSys("2");
                        visitDetail.setOrbitCoorSys("2");
                        if(latLng!=null){
                            visitDetail.setV_lat_long(latLng.latitude+","+latLng.longitude);
                        }else{
                            visitDetail.setV_lat_long(latitude+","+ longitude);
                        }
                        visitDetail.setFiles(files);
                        activity.openFactWithDetail(visitDetail);
                    }else{
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                }else{
                    if(TextUtils.isEmpty(response.getErrMsg()))
                        ToastUtil2.showToast(activity, "新增失败");
                    else ToastUtil2.showToast(activity, response.getErrMsg());

                }
                // Closed after either outcome of a received response.
                activity.closeMyDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors get the base handling and close the dialog; no toast is shown
                // here.
                super.onError(call, e, id);
                activity.closeMyDialog();
            }
        })
                .setImages(photos)
                .setVideos(videos,thumbnailPaths)
                .setAudios(audioPaths)
                .build2();

        // The listener is set after build2 and before start, so it is in place when the uploads
        // complete.
        uploader.setListener(new FileUploader.BatchUploadListener() {
            @Override
            public void onAllUploaded(List<UploadFile> uploadFiles) {
                // A null or empty result returns early and leaves files unchanged.
                if(uploadFiles==null || uploadFiles.size()==0){
                    return;
                }
                Log.d("grid_debug", "uploadFiles "+JsonSerializer.getInstance().toJson(uploadFiles));
                // Cleared first so that files holds only the current batch; e.g. two uploaded
                // files give two FilesBean entries.
                files.clear();
                for(int i=0; i<uploadFiles.size();i++){
                    VisitDetail.FilesBean file = new VisitDetail.FilesBean();
                    UploadFile uploadFile = uploadFiles.get(i);
                    file.setCategory(uploadFile.getCategory());
                    file.setFileName(uploadFile.getFileName());
                    file.setId(uploadFile.getId());
                    file.setVisitPath(uploadFile.getVisitPath());
                    // The thumbnail is copied field by field only when the upload has one; other
                    // entries get no thumbnail.
                    if(uploadFile.getThumbnail()!=null){
                        VisitDetail.FilesBean.ThumbnailBean thumbnailBean = new VisitDetail.FilesBean.ThumbnailBean();
                        thumbnailBean.setVisitPath(uploadFile.getThumbnail().getVisitPath());
                        thumbnailBean.setId(uploadFile.getThumbnail().getId());
                        thumbnailBean.setFileName(uploadFile.getThumbnail().getFileName());
                        thumbnailBean.setCategory(uploadFile.getThumbnail().getCategory());
                        file.setThumbnail(thumbnailBean);
                    }
                    files.add(file);
                }
            }
        });
        uploader.start();
    }






}
