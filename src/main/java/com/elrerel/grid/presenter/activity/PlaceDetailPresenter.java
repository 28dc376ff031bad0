/*
 * Fetches one place's details by the id taken from the launching intent and fills the detail
 * screen with them. The detail request is sent on every resume. After a successful, non-null
 * detail it starts three more requests: one turns the residence code into target ids, one turns
 * the id card into person ids, and one counts inspections for the badge. A loading dialog opens
 * before the detail request. The detail handler closes it, and so does each of the two id lookups
 * on both success and error. The inspection count request does not touch the dialog. The id and
 * the temp flag are read in onActivityCreated, so they are set before the first resume triggers a
 * load.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrorio.app.ActivityCallbacksBase;
import com.elrerel.grid.activity.PlaceDetailActivity2;
import com.elrerel.grid.bean.response.FirmType;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.bean.response.TourField;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailPresenter extends ActivityCallbacksBase {
    private PlaceDetailActivity2 placeActivity;
    /**
     * Replaced by the intent's "id" extra on creation; getStringExtra yields null when that extra
     * is missing.
     */
    private String placeId = "";
    /**
     * Read from the "temp" extra, defaulting to false; it only selects which detail endpoint
     * loadPlaceDetail calls.
     */
    private boolean temporary;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        placeActivity = (PlaceDetailActivity2) activity;
        placeId = placeActivity.getIntent().getStringExtra("id");
        temporary = placeActivity.getIntent().getBooleanExtra("temp",false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, not just the first, so the detail and all follow-up requests
        // repeat each time the screen returns to the foreground.
        loadPlaceDetail();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    /**
     * A null or empty code returns before any request, so this lookup never closes the dialog in
     * that case.
     */
    public void loadZzglIdByResidenceCode(String code){
        if(TextUtils.isEmpty(code)){
            return;
        }
        Map<String,String> map = new HashMap<>();
        // Sent as the query parameter placeResidenceCode on a GET request that expects a FirmType
        // holding id and type.
        map.put("placeResidenceCode",code);
        OkHttpUtils.get()
                .params(map)
                .url("https://portal.example/zhzlApp/place/placeCommon/getZzglId?")
                .build()
                .execute(new ResponseCallBack(FirmType.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<FirmType>) o, i);
                    }

                    public void handleResponse(Response<FirmType> pageResponse, int i){
                        if(TextUtils.equals(pageResponse.getSuccess(), "1")){
                            FirmType type = pageResponse.getData();
                            if(type != null){
                                try{
                                    // Exceptions thrown by the activity are caught and printed, so
                                    // the closeMyDialog call below still runs.
                                    placeActivity.setTargetIds(type.id,type.type);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            String errMsg = pageResponse.getErrMsg();
                            // When the flag is not "1", the server's error text is shown as a tip
                            // instead of setting ids.
                            placeActivity.setTipMessage(errMsg);
                        }
                        // Runs whether or not the lookup succeeded.
                        placeActivity.closeMyDialog();
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        placeActivity.closeMyDialog();
                    }
                });
    }

    public void loadPlaceDetail(){
        // For example, temp=true requests createDetails and temp=false requests placeCommonById,
        // both with the same id parameter.
        String url = temporary ? "https://portal.example/zhzlApp/place/placeCommon/createDetails" : "https://portal.example/zhzlApp/place/placeCommon/placeCommonById";
        // Opened before the request; both the success and error paths of this callback close it.
        placeActivity.showMyDialog();
        Map<String,String> map = new HashMap<>();
        map.put("id",placeId);
        OkHttpUtils.get()
                .params(map)
                .url(url)
                .build()
                .execute(new ResponseCallBack(PlaceDetail.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<PlaceDetail>) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        placeActivity.closeMyDialog();
                    }

                    public void handleResponse(Response<PlaceDetail> pageResponse, int i){
                        if(TextUtils.equals(pageResponse.getSuccess(),"1")){
                            PlaceDetail detail = pageResponse.getData();
                            if(detail != null){
                                // The lookups start only for a successful, non-null detail; each
                                // one returns early on its own if its value is empty.
                                loadZzglIdByResidenceCode(detail.getPlace().getPlaceResidenceCode());
                                loadPersonIdByIdNumber(detail.getPlace().getPlaceIcard());
                                placeActivity.bindDetail(detail);
                                // The inspection count is keyed by placeId from the intent, not by
                                // any field of the returned detail.
                                loadFirmInspections();
                            }
                        }
                        // Closes the dialog even when the flag is not "1" or the data is null,
                        // leaving the screen unbound in those cases.
                        placeActivity.closeMyDialog();
                    }
                });
    }

    /**
     * Mirrors loadZzglIdByResidenceCode: a null or empty id card skips the request, and the same
     * FirmType id and type pair is delivered through setPersonIds instead.
     */
    public void loadPersonIdByIdNumber(String iCard){
        if(TextUtils.isEmpty(iCard)){
            return;
        }
        Map<String,String> map = new HashMap<>();
        // Sent as the query parameter idNum.
        map.put("idNum",iCard);
        OkHttpUtils.get()
                .params(map)
                .url("https://portal.example/zhzlApp/person/getPIdByIdNumber")
                .build()
                .execute(new ResponseCallBack(FirmType.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<FirmType>) o, i);
                    }

                    public void handleResponse(Response<FirmType> pageResponse, int i){
                        if(TextUtils.equals(pageResponse.getSuccess(), "1")){
                            FirmType type = pageResponse.getData();
                            if(type != null){
                                try{
                                    // Caught and printed like the target-id lookup, so the dialog
                                    // still closes after an exception from the activity.
                                    placeActivity.setPersonIds(type.id,type.type);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            String errMsg = pageResponse.getErrMsg();
                            placeActivity.setTipMessage(errMsg);
                        }
                        placeActivity.closeMyDialog();
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                        placeActivity.closeMyDialog();
                    }
                });
    }

    public void loadFirmInspections(){
        // The body pairs the place id with fixed placeType and illegal values and is posted as
        // JSON.
        JSONObject obj = new JSONObject();
        try {
            obj.put("fId",placeId);
            obj.put("placeType","3");
            obj.put("illegal","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the id lookups, this request never shows or closes the loading dialog.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(obj.toString())
                .url("https://portal.example/zhzlApp/firm/firmJcxxCcjcList")
                .build()
                .execute(new ResponseCallBack(TourField.class) {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((Response<TourField>) o, i);
                    }

                    public void handleResponse(Response<TourField> pageResponse, int i){
                        if(TextUtils.equals(pageResponse.getSuccess(), "1")){
                            TourField tourField = pageResponse.getData();
                            if(tourField != null){
                                // The total becomes the badge text by string concatenation; a
                                // total of 5 gives "5".
                                placeActivity.setBadgeText(tourField.getTotal()+"");
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Errors are only printed; the badge keeps its previous text.
                        super.onError(call, e, i);
                        e.printStackTrace();
                    }
                });
    }
}
