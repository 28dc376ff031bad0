/*
 * Presenter for the detail screen of one event. The event id is read from the launching intent on
 * creation and then sent with every request. loadDetail fetches the event and pushes each field
 * into the activity, converting the coordinates first when the record marks them as GPS.
 * changeDescription and editEvent save changes and close the screen on success; editEvent goes
 * through FileUploader, which calls back to build the JSON body from the list of added files.
 * validateDelay checks with the server before letting the activity start a delay request. Every
 * request shows the activity's progress dialog, and each of its callbacks closes it again.
 */
package com.elrerel.grid.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.activity.TodoDetailActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.TodoUp;
import com.elrerel.grid.bean.response.Success;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.util.FileUploader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoDetailPresenter extends ActivityCallbacksBase {

    /**
     * Set in onActivityCreated; every request and callback below uses it, so they must not run
     * before creation.
     */
    private TodoDetailActivity activity;

    /**
     * Read from the "id" extra and null if that extra is absent; it is then sent unchanged in each
     * request.
     */
    private String eventId;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = (TodoDetailActivity) activity;

        // Must be read before loadDetail below, because that request body is built from eventId.
        eventId = activity.getIntent().getStringExtra("id");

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
    }

    /**
     * Posts the event id, and on success fills every view field from the returned detail. The
     * dialog is closed on both the success and the error path.
     */
    public void loadDetail() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showMyDialog();

        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(o.toString())
                .url("https://app.grid.example/zhzlApp/event/v2/event/detail")
                .build()
                .execute(new ResponseCallBack<TodoDetail>(TodoDetail.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleDetail((Response<TodoDetail>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleDetail(Response<TodoDetail> response, int id) {
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            TodoDetail detail = response.getData();
                            if (detail != null) {
                                // The whole object is kept on the activity in addition to the
                                // individual setter calls that follow.
                                activity.eventDetail = detail;

                                activity.updateStatus(detail.getStatus(), detail);

                                activity.setNo(detail.getNo());
                                activity.setDealType(detail.getFunmName());
                                activity.setFrom(detail.getEventSource()); // 来源
                                activity.setType(detail.getEventTypeText()); // 事件类型
                                activity.setFactPerson(detail.getReporterName()); // 上报人员
                                activity.setTel(detail.getReporterTel()); // 联系方式
                                activity.setGrid(detail.getGridName()); // 地点网格

                                activity.setEditMode(detail.getCanEdit()); // 事件描述是否可以修改
                                activity.updateCorrectButton(detail.getCheckPower()); // 是否能纠错

                                activity.setDate(detail.getStartDate());
                                activity.setPlace(detail.getEventAddress());

                                activity.setPetitionType(detail.getPetitionType());

                                activity.showCzsx(detail.getCzsxObj());

                                activity.setFyrPhone(detail.getShowFyrPhone(), detail.getFyrPhone());

                                // Coordinates are converted only when coorSys is "1". Any other
                                // system, or any null or empty field, passes lat and lng through
                                // unchanged.
                                if (null != detail.getCoorSys() && !TextUtils.isEmpty(detail.getEventLat()) && !TextUtils.isEmpty(detail.getEventLng())) {
                                    if (detail.getCoorSys().equals("1")) {
                                        // Both strings must be numeric text here, since
                                        // Double.valueOf throws on anything else.
                                        LatLng oldLatLng = new LatLng(Double.valueOf(detail.getEventLat()), Double.valueOf(detail.getEventLng()));
                                        LatLng newLatLng = convertCoordinate(oldLatLng);
                                        // The converted doubles are turned back into strings by
                                        // concatenation, so a latitude of 39.9 is passed as
                                        // "39.9".
                                        activity.setPlaceCoordinates(newLatLng.latitude + "", newLatLng.longitude + "");
                                    } else {
                                        activity.setPlaceCoordinates(detail.getEventLat(), detail.getEventLng());
                                    }
                                } else {
                                    activity.setPlaceCoordinates(detail.getEventLat(), detail.getEventLng());
                                }

                                // The id is passed separately from the detail it comes from.
                                activity.showDetail(detail, detail.getId());

                                activity.showDescription(detail.getDescriptionObj());

                                activity.setContent(detail.getDescription());

                                activity.setCzdw(detail.getCzdw());

                                List<TodoDetail.ReportFile> reportFile = detail.getReportFiles();
                                activity.showImages(reportFile);

                                List<TodoDetail.ReportFile> afterFiles = detail.getAfterFiles();
                                activity.showAfterImages(afterFiles);

                                List<TodoDetail.ReportFile> handleFiles = detail.getHandleFiles();
                                activity.showHandleImages(handleFiles);

                                activity.showUsers(detail.getInvolvedUsers());
                                activity.showOrgs(detail.getInvolvedOrgs());
                                activity.showPlaces(detail.getInvolvedPlaces());
                            }
                        }
                        // Closed whatever the success flag or data, so a failed or empty reply
                        // still dismisses the dialog.
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * Posts the id together with the new description. A flag of "1" shows a saved toast and
     * finishes the activity; any other value toasts the server's errMsg and leaves the screen
     * open.
     */
    public void changeDescription(String newDescription){
        JSONObject o = new JSONObject();
        try {
            o.put("id", eventId);
            o.put("description", newDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.showMyDialog();
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(o.toString())
                .url("https://app.grid.example/zhzlApp/event/changeDiscription")
                .build()
                .execute(new ResponseCallBack<Success>(Success.class) {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<Success>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<Success> response , int id){
                        if(TextUtils.equals(response.getSuccess(), "1")){
                            ToastUtil2.showToast(activity.context, "保存成功");
                            activity.finish();
                        }else{
                            ToastUtil2.showToast(activity.context, response.getErrMsg());
                        }
                        activity.closeMyDialog();
                    }
                });
    }

    /**
     * describe and delFiles are final because the anonymous body builder captures them. The
     * upload's JSON is assembled only when FileUploader calls buildJson with the added files, and
     * it combines them with the deleted files, the description and the event id.
     */
    public void editEvent(final String describe, ArrayList<String> imgs, ArrayList<String> videos,
                          ArrayList<String> coverList, ArrayList<String> audioList, final ArrayList<String> delFiles) {

        activity.showMyDialog();
        FileUploader.Builder builder = new FileUploader.Builder("https://app.grid.example/zhzlApp/event/editEvent",
                new FileUploader.JsonBodyBuilder() {
                    @Override
                    public String buildJson(List<String> addFiles) {
                        TodoUp up = new TodoUp();
                        up.setAddFiles(addFiles);
                        up.setDelFiles(delFiles);
                        up.setDescribe(describe);
                        // eventId is read when buildJson runs, not when editEvent is called.
                        up.seteId(eventId);
                        return JsonSerializer.getInstance().toJson(up);
                    }

                },
                new ResponseCallBack<Success>(Success.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((Response<Success>) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.closeMyDialog();
                    }

                    public void handleResponse(Response<Success> response , int id){
                        if(TextUtils.equals(response.getSuccess(), "1")){
                            ToastUtil2.showToast(activity.context, "保存成功");
                            activity.finish();
                        }else{
                            ToastUtil2.showToast(activity.context, response.getErrMsg());
                        }
                        activity.closeMyDialog();
                    }
                });

        // Images are always set as given, even when null or empty; videos and audio are attached
        // only after the checks below.
        builder.setImages(imgs);
        // Videos count as missing when the list is null or empty or its first entry is null, so a
        // list holding a single null sends no video; the cover list is only passed along together
        // with the videos.
        if (null == videos || videos.size() <= 0 || videos.get(0) == null) {

        } else {
            builder.setVideos(videos, coverList);
        }
        // Audio also counts as missing when the first entry is an empty string, so a list of one
        // "" sends no audio.
        if (null == audioList || audioList.size() <= 0 || audioList.get(0) == null || audioList.get(0).equals("")) {
        } else {
            builder.setAudios(audioList);
        }
        // The request is sent here, after every file list has been set; the callback above handles
        // the reply.
        builder.build2().start();
    }

    /**
     * Uses Baidu's CoordinateConverter to turn a point given in GPS coordinates into Baidu map
     * coordinates. In this file, it is called only when coorSys is "1".
     */
    public LatLng convertCoordinate(LatLng sourceLatLng) {

        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /**
     * Sends a GET with only the event id. type and reason are carried through unchanged to
     * startDealEvent. The reply is parsed as raw JSON rather than as a typed bean.
     */
    public void validateDelay(final String type, final String eId, final String reason){
        activity.showMyDialog();
        OkHttpUtils.get()
                .url("https://app.grid.example/zhzlApp/event/v2/event/vilidateDealy")
                .addParams("eId", eId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        activity.closeMyDialog();
                    }

                    public void handleResponse(String response, int id){
                        // Closed first, so the dialog is dismissed even when the reply is empty or
                        // fails to parse.
                        activity.closeMyDialog();

                        // An empty reply does nothing beyond closing the dialog: no toast is shown
                        // and the delay request is not started.
                        if(!TextUtils.isEmpty(response)){
                            try {
                                JSONObject o = new JSONObject(response);

                                // Only an explicit "0" blocks the request. Any other value,
                                // including a missing field, for which optString returns "", lets
                                // the activity start the delay request.
                                if(TextUtils.equals(o.optString("success"), "0")){
                                    ToastUtil2.showToast(BaseApp.getInstance(),"提示：该事件已经申请过延期，不能再申请！");
                                }else{
                                    activity.startDealEvent(type, eId, reason);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
