/*
 * Runs the event-report screen inside FactActivity and its FactFragment. It follows the host's
 * lifecycle, asks for location, camera and audio permissions, tracks the device position and sends
 * the finished report with its attachments to the server. Creating the host decides whether this
 * is a fresh entry, starts the permission request and, for leader users, loads the leader event
 * types. Once permission is granted, every location fix goes to the fragment, and on a fresh entry
 * the first fix also triggers one grid lookup. submitReport builds one of five report shapes,
 * chosen by which source object was set, and uploads it through FileUploader. The body reads
 * latitude, longitude, the edited event place and petitionType inside buildJson, so the values
 * present when the uploader calls it are the ones sent.
 */
package com.elrerel.grid.presenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.json.JsonSerializer;
import com.elrerel.grid.activity.FactActivity;
import com.elrerel.grid.activity.ReplyNewActivity;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.EventAdd;
import com.elrerel.grid.bean.request.EventReport;
import com.elrerel.grid.bean.response.BelongGrid;
import com.elrerel.grid.bean.response.CheckDetail;
import com.elrerel.grid.bean.response.FactResult;
import com.elrerel.grid.bean.response.LeaderEventType;
import com.elrerel.grid.bean.response.TodoDetail;
import com.elrerel.grid.bean.response.TurnToEvent;
import com.elrerel.grid.bean.response.TurnToEventOther;
import com.elrerel.grid.bean.response.VisitDetail;
import com.elrerel.grid.data.EventAddCache;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.fragment.FactFragment;
import com.elrerel.grid.util.CoordinateUtil;
import com.elrerel.grid.util.FileUploader;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.BaiduMapHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Both listener roles point back at this one instance. The permission grant in onSucceed registers
 * it as the location listener, so location updates only begin after the user allows the requested
 * permissions.
 */
public class FaceFragmentPresenter extends ActivityCallbacksBase implements BDLocationListener, PermissionListener
{

    /**
     * Device latitude as text, taken from the latest accepted fix. It is null until the first fix
     * arrives, and every branch of submitReport sends it as the report position.
     */
    private String latitude;
    /**
     * Device longitude as text, set together with latitude and null until the first accepted fix.
     */
    private String longitude;
    /**
     * Source records that decide the shape of the report. submitReport checks them in the order
     * turnToEventOther, turnToEvent, checkDetail, visitDetail and uses the first non-null one;
     * when all four are null it sends a plain report.
     */
    private TurnToEvent turnToEvent;
    private TurnToEventOther turnToEventOther;
    private CheckDetail checkDetail;
    private VisitDetail visitDetail;
    /**
     * Set only when the host is a FactActivity and null otherwise. The null checks below guard the
     * dialog, result and finish calls.
     */
    private FactActivity factActivity;
    /**
     * The host activity of any type, used as the context for toasts.
     */
    private Activity hostActivity;
    /**
     * Area data set from outside this class. Only the plain report branch sends it, and only when
     * the fragment's mainType is "2".
     */
    public EventReport.Citypart citypart;
    /**
     * Grid id from the most recent grid lookup that returned a non-empty id. It starts empty, and
     * a later lookup without an id does not clear it.
     */
    public String gridId = "";
    /**
     * The three edited event-place fields work as one group. When all three are empty, each report
     * branch falls back to its source's place. If any one is set, all three edited values are used
     * together: eventLat "30.1" with empty eventLng and eventAddress sends an empty longitude and
     * an empty address.
     */
    private String eventLat = "";   // 编辑后的事发地纬度
    private String eventLng = "";   // 编辑后的事发地经度
    private String eventAddress = "";   // 编辑后的事发地地址
    /**
     * Sent in every report branch and stays empty unless setPetitionType is called.
     */
    private String petitionType = ""; // 诉求类型——领导信箱
    /**
     * True only when the host intent carries none of the pos, createEvent, checkDetail or
     * visitDetail extras. It gates the automatic grid lookup on the first fix.
     */
    private boolean freshEntry = false;
    /**
     * Cleared by the first fix that triggers the grid lookup. Later fixes still update the
     * fragment but do not query the grid again.
     */
    private boolean locationPending = true;
    /**
     * Obtained in onSucceed. It stays null if permission is never granted, which is why
     * onActivityDestroyed checks it before use.
     */
    private BaiduMapHelper locationClient;

    /**
     * Makes submitReport take the turn-to-event branch, unless turnToEventOther is also set,
     * because that source wins.
     */
    public void setTurnToEvent(TurnToEvent turnToEvent)
    {
        this.turnToEvent = turnToEvent;
    }

    /**
     * Takes precedence over every other source in submitReport.
     */
    public void setTurnToEventOther(TurnToEventOther turnToEventOther)
    {
        this.turnToEventOther = turnToEventOther;
    }

    /**
     * Used by submitReport only when neither turn-to-event source is set. Its report is tagged
     * with source "check".
     */
    public void setCheckDetail(CheckDetail checkDetail)
    {
        this.checkDetail = checkDetail;
    }

    /**
     * Used only when none of the three earlier sources is set. Its report is tagged with source
     * "visit".
     */
    public void setVisitDetail(VisitDetail visitDetail)
    {
        this.visitDetail = visitDetail;
    }

    /**
     * See the eventLat field for how the three edited place values are combined when a report is
     * built.
     */
    public void setEventLat(String eventLat)
    {
        this.eventLat = eventLat;
    }

    public void setEventLng(String eventLng)
    {
        this.eventLng = eventLng;
    }

    public void setEventAddress(String eventAddress)
    {
        this.eventAddress = eventAddress;
    }

    public void setPetitionType(String petitionType)
    {
        this.petitionType = petitionType;
    }

    /**
     * Runs once when the host is created. It records the host, decides whether this is a fresh
     * entry, requests permissions through the fragment bound to this presenter and, for leader
     * users, loads the leader event types.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        hostActivity = activity;
        if (activity instanceof FactActivity)
        {
            factActivity = (FactActivity) activity;
        }

        // A fresh entry is one opened without position, create-event or source extras. Only a
        // fresh entry makes the first location fix look up the grid on its own.
        if (factActivity != null && factActivity.getIntent() != null)
        {
            String pos = factActivity.getIntent().getStringExtra("pos");
            String createEvent = factActivity.getIntent().getStringExtra("createEvent");
            CheckDetail checkDetail = (CheckDetail) factActivity.getIntent().getSerializableExtra("checkDetail");
            VisitDetail visitDetail = (VisitDetail) factActivity.getIntent().getSerializableExtra("visitDetail");
            if (TextUtils.isEmpty(pos) && TextUtils.isEmpty(createEvent) && checkDetail == null && visitDetail == null)
            {
                freshEntry = true;
            }
        }

        // The permission request is made through the fragment bound to this presenter. Without
        // one, nothing is requested, onSucceed never runs and no location is tracked.
        android.support.v4.app.Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
        if (fragment != null)
        {
            // Request code 100 asks for fine and coarse location, camera and microphone in a
            // single call. The result comes back to onSucceed or onFailed on this instance.
            AndPermission.with(fragment)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .callback(this).start();
        }

        // 判断是否为领导信箱，若是，查询上报类型
        boolean isLeader = false;
        // Leader status comes from the cached user's action codes containing "app_Leader". A
        // missing user or an empty or null list leaves it false.
        if (UserCache.getCurrentUser() != null)
        {
            List<String> actionCodes = UserCache.getCurrentUser().getActionCodes();
            if (actionCodes != null && !actionCodes.isEmpty())
            {
                if (actionCodes.indexOf("app_Leader") != -1)
                {
                    isLeader = true;
                }
            }
        }
        if (isLeader)
        {
            // Shows the host's loading dialog before the request, so this path expects
            // factActivity to be set.
            loadLeaderEventType();
        }
    }

    /**
     * Only creation and destruction of the host need work, so the other lifecycle callbacks are
     * left empty.
     */
    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    /**
     * Detaches this presenter from the location client so fixes stop arriving once the host is
     * gone. If permission was never granted, there is no client to detach.
     */
    @Override
    public void onActivityDestroyed(Activity activity)
    {
        if (locationClient != null)
        {
            locationClient.unregisterListener(this);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // Null results and failed fixes (server error, no signal, no network) are dropped. The
        // previous latitude and longitude stay in place.
        if (location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeCriteriaException
                || location.getLocType() == BDLocation.TypeNetWorkException) return;
        // The address and both coordinates come from the same fix. Each coordinate becomes text by
        // concatenation, for example 30.5 becomes "30.5".
        String address = location.getAddress().address;
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";

        // Records the time of this accepted fix, taken from the system clock in milliseconds.
        LocationState.setLastLocateTime(System.currentTimeMillis());

        // 定位经纬度，将经纬度传给fragment回调处理
        android.support.v4.app.Fragment fragment = ActivityLifecycleDispatcher.findFragment(this);
        // Every accepted fix is passed to the fragment. With no fragment bound, the fix still
        // updates latitude and longitude, but the fragment is not told and no grid lookup runs.
        if (fragment != null)
        {
            ((FactFragment) fragment).onLocated(address, latitude, longitude);
            // 第一次成功定位之后才触发查询所属网格
            if (locationPending && freshEntry)
            {
                // The flag is cleared before the query starts, so a second fix arriving while the
                // request is in flight does not start another lookup.
                locationPending = false;
                queryBelongGrid(latitude, longitude);
            }
        }
    }

    /**
     * Called once the user grants the permissions from request 100. It registers this instance as
     * listener before starting the client, so the first fix cannot arrive before the listener is
     * in place.
     */
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> perms)
    {
        locationClient = BaiduMapHelper.getInstance(BaseApp.getInstance());
        locationClient.registerListener(this);
        locationClient.start();
    }

    /**
     * On refusal nothing is started, so latitude and longitude stay null and reports carry no
     * device position.
     */
    @Override
    public void onFailed(int requestCode, @NonNull List<String> perms)
    {

    }

    /**
     * 上报信息
     *
     * @param reportAddress   上报地点
     * @param description     附加说明
     * @param files           图片路径
     * @param videos          视频路径
     * @param videoCovers     视频图片路径
     * @param audios          音频路径
     * @param involvedOrgs    涉及单位
     * @param involvedUsers   涉及人员
     * @param cachedEventId   缓存事件id
     * @param involvedPlaces  周边地点
     */
    public void submitReport(final String dealType,
            final String reportAddress,
            final String eventType,
            final String description,
            final String happenTime,
            final String scale,
            final String involveNumber,
            ArrayList<String> files,
            ArrayList<String> videos,
            ArrayList<String> videoCovers,
            ArrayList<String> audios,
            final List<EventReport.InvolvedOrg> involvedOrgs,
            final List<EventReport.InvolvedUser> involvedUsers,
            final String happenPlace,
            final String happenLatitude,
            final String happenLongitude,
            final String cachedEventId,
            final List<EventReport.InvolvedPlace> involvedPlaces)
    {
        // 显示加载对话框
        factActivity.showMyDialog();

        // Exactly one branch runs. Every branch uploads the same kinds of attachments to the same
        // report endpoint; they differ only in how the body is built and in what happens after a
        // successful reply.
        if (turnToEventOther != null)
        {
            // The uploader gets a body builder and a reply handler. buildJson receives the ids of
            // the uploaded files and puts them into the report's files field.
            FileUploader.Builder builder = new FileUploader.Builder("https://reporting.example/zhzlApp/event/v2/event/report", new FileUploader.JsonBodyBuilder()
            {
                @Override
                public String buildJson(List<String> fileIds)
                {
                    // This branch sends turnToEventOther's own description, not the description
                    // argument.
                    EventReport report = new EventReport();
                    report.setDealType(dealType);
                    // 事发地
                    if (TextUtils.isEmpty(eventLat) && TextUtils.isEmpty(eventLng) && TextUtils.isEmpty(eventAddress))
                    {
                        report.setEventAddress(turnToEventOther.getEventAddress());
                        // 坐标系统转换
                        if (TextUtils.equals(turnToEventOther.getCoorSys(), "1"))
                        {
                            // When the source's coorSys is "1", its coordinates pass through
                            // CoordinateUtil.convert before sending. Otherwise they are sent as
                            // given, turned into text.
                            LatLng coor = CoordinateUtil.convert(turnToEventOther.getEventLat(), turnToEventOther.getEventLng());
                            report.setEventLat(coor.latitude + "");
                            report.setEventLng(coor.longitude + "");
                        }
                        else
                        {
                            report.setEventLat(turnToEventOther.getEventLat() + "");
                            report.setEventLng(turnToEventOther.getEventLng() + "");
                        }
                    }
                    else
                    {
                        report.setEventAddress(eventAddress);
                        report.setEventLat(eventLat);
                        report.setEventLng(eventLng);
                    }
                    // 上报地点
                    report.setReportAddress(reportAddress);
                    // The report position is the latest device fix and is null if no fix has
                    // arrived yet.
                    report.setReportLat(latitude);
                    report.setReportLng(longitude);
                    // 事件类型
                    report.setEventType(eventType);
                    // 坐标系统
                    report.setCoorSys("2");
                    // Both coordinate-system fields get the same "2" in every branch of
                    // submitReport.
                    report.setReportCoorSys("2");
                    // 附加说明
                    report.setDescription(turnToEventOther.getDesc());
                    // 附件文件ID
                    report.setFiles(fileIds);
                    // 涉及单位
                    report.setInvolvedOrgs(involvedOrgs);
                    // 涉及人员
                    report.setInvolvedUsers(involvedUsers);
                    // 涉及地点
                    report.setInvolvedPlaces(involvedPlaces);
                    // 发生时间
                    report.setHappenTime(happenTime);
                    // 涉及人数
                    report.setInvolveNumber(involveNumber);
                    // 规模
                    report.setScale(scale);
                    // 诉求类型——领导信箱
                    report.setPetitionType(petitionType);
                    return JsonSerializer.getInstance().toJson(report);
                }
            }, new ResponseCallBack(FactResult.class)
            {
                @Override
                public void onResponse(Object response, int id)
                {
                    // The raw reply is cast to Response so handleResult can read its success flag
                    // and its FactResult payload.
                    handleResult((Response) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // On a transport error only the loading dialog closes. The page stays open
                    // with the data the user entered.
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }

                @SuppressWarnings("unchecked")
                public void handleResult(Response<FactResult> response, int id)
                {
                    // Success flag "1" with a valid result ends the page. Flag "0" shows the
                    // server's error message. Any other value only closes the dialog.
                    if (TextUtils.equals(response.getSuccess(), "1"))
                    {
                        FactResult factResult = response.getData();
                        if (factResult != null && factResult.isIsValid())
                        {
                            // 上报成功
                            ToastUtil2.showToast(hostActivity, "上报成功");
                            // In this branch turnToEventOther is still set, so the page returns
                            // RESULT_OK with the new event id to the activity that opened it.
                            if (turnToEventOther != null)
                            {
                                Intent data = new Intent();
                                data.putExtra("id", factResult.getId());
                                factActivity.setResult(Activity.RESULT_OK, data);
                                factActivity.finish();
                            }
                            else if (factActivity != null)
                            {
                                factActivity.onBackPressed();
                                factActivity.finish();
                            }
                        }
                    }
                    else if (TextUtils.equals(response.getSuccess(), "0"))
                    {
                        ToastUtil2.showToast(hostActivity, response.getErrMsg());
                    }
                    // The loading dialog is closed on every path through this handler, including
                    // after finish was called.
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }
            });
            // Images are always passed on. Videos, together with their covers, are passed only
            // when the first entry is non-null. Audios are passed only when the first entry is
            // non-null and non-empty, so a list holding just "" sends no audio.
            builder.setImages(files);
            if (videos != null && videos.size() > 0 && videos.get(0) != null)
            {
                builder.setVideos(videos, videoCovers);
            }
            if (audios != null && audios.size() > 0 && audios.get(0) != null && !audios.get(0).equals(""))
            {
                builder.setAudios(audios);
            }
            // Starts the upload and returns at once. The reply arrives later through the callback
            // above, after submitReport has returned.
            builder.build().start();
        }
        else if (turnToEvent != null)
        {
            // This branch takes the event place from turnToEvent without coordinate conversion,
            // uses the description argument and can also carry a river.
            FileUploader.Builder builder = new FileUploader.Builder("https://reporting.example/zhzlApp/event/v2/event/report", new FileUploader.JsonBodyBuilder()
            {
                @Override
                public String buildJson(List<String> fileIds)
                {
                    EventReport report = new EventReport();
                    report.setDealType(dealType);
                    // 事发地
                    if (TextUtils.isEmpty(eventLat) && TextUtils.isEmpty(eventLng) && TextUtils.isEmpty(eventAddress))
                    {
                        report.setEventAddress(turnToEvent.getEventAddress());
                        report.setEventLat(turnToEvent.getEventLat());
                        report.setEventLng(turnToEvent.getEventLng());
                    }
                    else
                    {
                        report.setEventAddress(eventAddress);
                        report.setEventLat(eventLat);
                        report.setEventLng(eventLng);
                    }
                    // 上报地点
                    report.setReportAddress(reportAddress);
                    report.setReportLat(latitude);
                    report.setReportLng(longitude);
                    // 报告事件所选的河道
                    if (turnToEvent.getInvolvedRiver() != null && !turnToEvent.getInvolvedRiver().isEmpty())
                    {
                        // Only the first river in turnToEvent's list is sent, copied by id and
                        // name into a one-element list. With no rivers, the field is left unset.
                        TurnToEvent.InvolvedRiverBean OrgBean = turnToEvent.getInvolvedRiver().get(0);
                        EventReport.InvolvedRiver involvedRiver = new EventReport.InvolvedRiver();
                        involvedRiver.setIdNo(OrgBean.getId());
                        involvedRiver.setName(OrgBean.getName());
                        List<EventReport.InvolvedRiver> riverList = new ArrayList<>();
                        riverList.add(involvedRiver);
                        report.setInvolvedRiver(riverList);
                    }
                    // 事件类型
                    report.setEventType(eventType);
                    // 坐标系统
                    report.setCoorSys("2");
                    report.setReportCoorSys("2");
                    // 附加说明
                    report.setDescription(description);
                    // 附件文件ID
                    report.setFiles(fileIds);
                    // 涉及单位
                    report.setInvolvedOrgs(involvedOrgs);
                    // 涉及人员
                    report.setInvolvedUsers(involvedUsers);
                    // 涉及地点
                    report.setInvolvedPlaces(involvedPlaces);
                    // 发生时间
                    report.setHappenTime(happenTime);
                    // 涉及人数
                    report.setInvolveNumber(involveNumber);
                    // 规模
                    report.setScale(scale);
                    // 诉求类型——领导信箱
                    report.setPetitionType(petitionType);
                    return JsonSerializer.getInstance().toJson(report);
                }
            }, new ResponseCallBack(FactResult.class)
            {
                @Override
                public void onResponse(Object response, int id)
                {
                    handleResult((Response) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }

                @SuppressWarnings("unchecked")
                public void handleResult(Response<FactResult> response, int id)
                {
                    if (TextUtils.equals(response.getSuccess(), "1"))
                    {
                        FactResult factResult = response.getData();
                        if (factResult != null && factResult.isIsValid())
                        {
                            // 查找与缓存事件id相同的缓存事件
                            if (!TextUtils.isEmpty(cachedEventId))
                            {
                                // Each cached event id is turned into text and compared with
                                // cachedEventId, so id 12 matches "12". The last match wins. With
                                // no match, a new empty EventAdd is passed to updateCachedEvent.
                                List<EventAdd> cachedEvents = new ArrayList<>();
                                List<EventAdd> events = EventAddCache.getAllEvents();
                                EventAdd resultEvent = new EventAdd();
                                for (EventAdd event : events)
                                {
                                    if (("" + event.getId()).equals(cachedEventId))
                                    {
                                        resultEvent = event;
                                    }
                                }
                                EventAddCache.updateCachedEvent(resultEvent);
                            }
                            // 上报成功
                            ToastUtil2.showToast(hostActivity, "上报成功");
                            // Like the branch above, this returns RESULT_OK with the new event id
                            // to the activity that opened the page.
                            if (turnToEvent != null)
                            {
                                Intent data = new Intent();
                                data.putExtra("id", factResult.getId());
                                factActivity.setResult(Activity.RESULT_OK, data);
                                factActivity.finish();
                            }
                            else if (factActivity != null)
                            {
                                factActivity.onBackPressed();
                                factActivity.finish();
                            }
                        }
                    }
                    else if (TextUtils.equals(response.getSuccess(), "0"))
                    {
                        ToastUtil2.showToast(hostActivity, response.getErrMsg());
                    }
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }
            });
            builder.setImages(files);
            if (videos != null && videos.size() > 0 && videos.get(0) != null)
            {
                builder.setVideos(videos, videoCovers);
            }
            if (audios != null && audios.size() > 0 && audios.get(0) != null && !audios.get(0).equals(""))
            {
                builder.setAudios(audios);
            }
            builder.build().start();
        }
        else if (checkDetail != null)
        {
            // Check reports take their place from the check's place and its "lat,long" string, and
            // their description from the check record. The body is tagged with source "check" and
            // the check's id.
            FileUploader.Builder builder = new FileUploader.Builder("https://reporting.example/zhzlApp/event/v2/event/report", new FileUploader.JsonBodyBuilder()
            {
                @Override
                public String buildJson(List<String> fileIds)
                {
                    EventReport report = new EventReport();
                    report.setDealType(dealType);
                    // 事发地
                    if (TextUtils.isEmpty(eventLat) && TextUtils.isEmpty(eventLng) && TextUtils.isEmpty(eventAddress))
                    {
                        report.setEventAddress(checkDetail.getCheckPlace());
                        String latLng = checkDetail.getLat_long();
                        if (!TextUtils.isEmpty(latLng))
                        {
                            // lat_long is split on the comma. The first part is the latitude and
                            // the second the longitude, so "30.5,114.3" gives "30.5" and "114.3".
                            String[] coors = latLng.split(",");
                            // 坐标系统转换
                            if (TextUtils.equals(checkDetail.getCoorSys(), "1"))
                            {
                                LatLng coor = CoordinateUtil.convert(coors[0], coors[1]);
                                report.setEventLat(coor.latitude + "");
                                report.setEventLng(coor.longitude + "");
                            }
                            else
                            {
                                report.setEventLat(coors[0]);
                                report.setEventLng(coors[1]);
                            }
                        }
                        else
                        {
                            // With no stored coordinates, the event position is sent as "0" and
                            // "0".
                            report.setEventLat("0");
                            report.setEventLng("0");
                        }
                    }
                    else
                    {
                        report.setEventAddress(eventAddress);
                        report.setEventLat(eventLat);
                        report.setEventLng(eventLng);
                    }
                    // 上报地点
                    report.setReportAddress(reportAddress);
                    report.setReportLat(latitude);
                    report.setReportLng(longitude);
                    report.setEventType(eventType);
                    // 坐标系统
                    report.setCoorSys("2");
                    report.setReportCoorSys("2");
                    // 附加说明
                    report.setDescription(checkDetail.getDescription());
                    // 附件文件ID
                    report.setFiles(fileIds);
                    // 涉及单位
                    report.setInvolvedOrgs(involvedOrgs);
                    // 涉及人员
                    report.setInvolvedUsers(involvedUsers);
                    // 涉及地点
                    report.setInvolvedPlaces(involvedPlaces);
                    // 发生时间
                    report.setHappenTime(happenTime);
                    // 涉及人数
                    report.setInvolveNumber(involveNumber);
                    // 规模
                    report.setScale(scale);
                    // 诉求类型——领导信箱
                    report.setPetitionType(petitionType);
                    // 来源：检查
                    report.setSource("check");
                    report.setSourceid(checkDetail.getId());
                    return JsonSerializer.getInstance().toJson(report);
                }
            }, new ResponseCallBack(FactResult.class)
            {
                @Override
                public void onResponse(Object response, int id)
                {
                    handleResult((Response) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }

                @SuppressWarnings("unchecked")
                public void handleResult(Response<FactResult> response, int id)
                {
                    if (TextUtils.equals(response.getSuccess(), "1"))
                    {
                        FactResult factResult = response.getData();
                        if (factResult != null && factResult.isIsValid())
                        {
                            // 上报成功
                            ToastUtil2.showToast(hostActivity, "上报成功");
                            // On success, check and visit reports only close the page; they pass
                            // no id back to the caller.
                            if (factActivity != null)
                            {
                                factActivity.onBackPressed();
                                factActivity.finish();
                            }
                        }
                    }
                    else if (TextUtils.equals(response.getSuccess(), "0"))
                    {
                        ToastUtil2.showToast(hostActivity, response.getErrMsg());
                    }
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }
            });
            builder.setImages(files);
            if (videos != null && videos.size() > 0 && videos.get(0) != null)
            {
                builder.setVideos(videos, videoCovers);
            }
            if (audios != null && audios.size() > 0 && audios.get(0) != null && !audios.get(0).equals(""))
            {
                builder.setAudios(audios);
            }
            builder.build().start();
        }
        else if (visitDetail != null)
        {
            // Visit reports mirror check reports but use the visit address, the visit coordinates,
            // the visit content as description and source "visit".
            FileUploader.Builder builder = new FileUploader.Builder("https://reporting.example/zhzlApp/event/v2/event/report", new FileUploader.JsonBodyBuilder()
            {
                @Override
                public String buildJson(List<String> fileIds)
                {
                    EventReport report = new EventReport();
                    report.setDealType(dealType);
                    // 事发地
                    if (TextUtils.isEmpty(eventLat) && TextUtils.isEmpty(eventLng) && TextUtils.isEmpty(eventAddress))
                    {
                        report.setEventAddress(visitDetail.getVAddress());
                        String latLng = visitDetail.getLat_long();
                        if (!TextUtils.isEmpty(latLng))
                        {
                            String[] coors = latLng.split(",");
                            // 坐标系统转换
                            if (TextUtils.equals(visitDetail.getCoorSys(), "1"))
                            {
                                LatLng coor = CoordinateUtil.convert(coors[0], coors[1]);
                                report.setEventLat(coor.latitude + "");
                                report.setEventLng(coor.longitude + "");
                            }
                            else
                            {
                                report.setEventLat(coors[0]);
                                report.setEventLng(coors[1]);
                            }
                        }
                        else
                        {
                            report.setEventLat("0");
                            report.setEventLng("0");
                        }
                    }
                    else
                    {
                        report.setEventAddress(eventAddress);
                        report.setEventLat(eventLat);
                        report.setEventLng(eventLng);
                    }
                    // 上报地点
                    report.setReportAddress(reportAddress);
                    report.setReportLat(latitude);
                    report.setReportLng(longitude);
                    report.setEventType(eventType);
                    // 坐标系统
                    report.setCoorSys("2");
                    report.setReportCoorSys("2");
                    // 附加说明
                    report.setDescription(visitDetail.getContent());
                    // 附件文件ID
                    report.setFiles(fileIds);
                    // 涉及单位
                    report.setInvolvedOrgs(involvedOrgs);
                    // 涉及人员
                    report.setInvolvedUsers(involvedUsers);
                    // 涉及地点
                    report.setInvolvedPlaces(involvedPlaces);
                    // 发生时间
                    report.setHappenTime(happenTime);
                    // 涉及人数
                    report.setInvolveNumber(involveNumber);
                    // 规模
                    report.setScale(scale);
                    // 诉求类型——领导信箱
                    report.setPetitionType(petitionType);
                    // 来源：走访
                    report.setSource("visit");
                    report.setSourceid(visitDetail.getId());
                    return JsonSerializer.getInstance().toJson(report);
                }
            }, new ResponseCallBack(FactResult.class)
            {
                @Override
                public void onResponse(Object response, int id)
                {
                    handleResult((Response) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }

                @SuppressWarnings("unchecked")
                public void handleResult(Response<FactResult> response, int id)
                {
                    if (TextUtils.equals(response.getSuccess(), "1"))
                    {
                        FactResult factResult = response.getData();
                        if (factResult != null && factResult.isIsValid())
                        {
                            // 上报成功
                            ToastUtil2.showToast(hostActivity, "上报成功");
                            if (factActivity != null)
                            {
                                factActivity.onBackPressed();
                                factActivity.finish();
                            }
                        }
                    }
                    else if (TextUtils.equals(response.getSuccess(), "0"))
                    {
                        ToastUtil2.showToast(hostActivity, response.getErrMsg());
                    }
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }
            });
            builder.setImages(files);
            if (videos != null && videos.size() > 0 && videos.get(0) != null)
            {
                builder.setVideos(videos, videoCovers);
            }
            if (audios != null && audios.size() > 0 && audios.get(0) != null && !audios.get(0).equals(""))
            {
                builder.setAudios(audios);
            }
            builder.build().start();
        }
        else
        {
            // With no source set, the event place defaults to the report address and the current
            // device fix, unless an edited place was set.
            FileUploader.Builder builder = new FileUploader.Builder("https://reporting.example/zhzlApp/event/v2/event/report", new FileUploader.JsonBodyBuilder()
            {
                @Override
                public String buildJson(List<String> fileIds)
                {
                    EventReport report = new EventReport();
                    report.setDealType(dealType);
                    // 事发地
                    if (TextUtils.isEmpty(eventLat) && TextUtils.isEmpty(eventLng) && TextUtils.isEmpty(eventAddress))
                    {
                        report.setEventAddress(reportAddress);
                        report.setEventLat(latitude);
                        report.setEventLng(longitude);
                    }
                    else
                    {
                        report.setEventAddress(eventAddress);
                        report.setEventLat(eventLat);
                        report.setEventLng(eventLng);
                    }
                    // 上报地点
                    report.setReportAddress(reportAddress);
                    report.setReportLat(latitude);
                    report.setReportLng(longitude);
                    report.setEventType(eventType);
                    // 坐标系统
                    report.setCoorSys("2");
                    report.setReportCoorSys("2");
                    // 附加说明
                    report.setDescription(description);
                    // 附件文件ID
                    report.setFiles(fileIds);
                    // 涉及单位
                    report.setInvolvedOrgs(involvedOrgs);
                    // 涉及人员
                    report.setInvolvedUsers(involvedUsers);
                    // 涉及地点
                    report.setInvolvedPlaces(involvedPlaces);
                    // 发生时间
                    report.setHappenTime(happenTime);
                    // 涉及人数
                    report.setInvolveNumber(involveNumber);
                    // 规模
                    report.setScale(scale);
                    // 诉求类型——领导信箱
                    report.setPetitionType(petitionType);
                    // The area object goes only into reports whose fragment mainType is "2";
                    // reports of other types leave it out.
                    if (TextUtils.equals("2", factActivity.fragment.mainType))
                    {
                        report.setCitypart(citypart);
                    }
                    return JsonSerializer.getInstance().toJson(report);
                }
            }, new ResponseCallBack(FactResult.class)
            {
                @Override
                public void onResponse(Object response, int id)
                {
                    handleResult((Response) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }

                @SuppressWarnings("unchecked")
                public void handleResult(Response<FactResult> response, int id)
                {
                    if (TextUtils.equals(response.getSuccess(), "1"))
                    {
                        FactResult factResult = response.getData();
                        if (factResult != null && factResult.isIsValid())
                        {
                            // 查找与缓存事件id相同的缓存事件
                            if (!TextUtils.isEmpty(cachedEventId))
                            {
                                // The cache lookup here works the same way as in the turn-to-event
                                // branch: matching is on the text form of the id, the last match
                                // wins, and an empty EventAdd is used when nothing matches.
                                List<EventAdd> cachedEvents = new ArrayList<>();
                                List<EventAdd> events = EventAddCache.getAllEvents();
                                EventAdd resultEvent = new EventAdd();
                                for (EventAdd event : events)
                                {
                                    if (("" + event.getId()).equals(cachedEventId))
                                    {
                                        resultEvent = event;
                                    }
                                }
                                EventAddCache.updateCachedEvent(resultEvent);
                            }
                            // 上报成功
                            ToastUtil2.showToast(hostActivity, "上报成功");
                            // 若上报事件点击的是自处理，则获取处置选项弹出对话框供用户选择
                            if (TextUtils.equals(factActivity.selectedAction, "自处理"))
                            {
                                // When the self-handling action was chosen, the page stays open
                                // and the handling options are fetched for the new event id. The
                                // choice dialog that follows is what closes the page.
                                loadActionOptions(factResult.getId());
                            }
                            // 否则关闭当前页面
                            else if (factActivity != null)
                            {
                                // For any other action, the page closes right after the success
                                // toast.
                                factActivity.onBackPressed();
                                factActivity.finish();
                            }
                        }
                    }
                    else if (TextUtils.equals(response.getSuccess(), "0"))
                    {
                        ToastUtil2.showToast(hostActivity, response.getErrMsg());
                    }
                    if (factActivity != null)
                    {
                        factActivity.closeMyDialog();
                    }
                }
            });
            builder.setImages(files);
            if (videos != null && videos.size() > 0 && videos.get(0) != null)
            {
                builder.setVideos(videos, videoCovers);
            }
            if (audios != null && audios.size() > 0 && audios.get(0) != null && !audios.get(0).equals(""))
            {
                builder.setAudios(audios);
            }
            builder.build().start();
        }
    }

    /**
     * Looks up the grid of a bound event's own position, latitude first.
     */
    public void locate(String latitude, String longitude)
    {
        // Delegates directly, so a bound event's own position goes through the same endpoint
        // choice and fragment update as a device fix, and can also replace gridId.
        queryBelongGrid(latitude, longitude);
    }

    /**
     * 根据经纬度查询所属网格
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void queryBelongGrid(String latitude, String longitude)
    {
        // The coordinates are sent as the text fields latitude and longitude. Any exception while
        // filling the object is only printed, and the request still goes out with whatever was
        // put.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
        // 所属网格
        String url = "https://reporting.example/zhzlApp/event/getGrid";
        // The host intent's belongGrid flag switches the lookup to the firm grid endpoint. Without
        // that flag, or without a FactActivity host, the event grid endpoint is used.
        if (factActivity != null)
        {
            boolean legalCheck = factActivity.getIntent().getBooleanExtra("belongGrid", false);
            if (legalCheck)
            {
                url = "https://reporting.example/zhzlApp/firm/getGrid";
            }
            else
            {
                url = "https://reporting.example/zhzlApp/event/getGrid";
            }
        }
        else
        {
            url = "https://reporting.example/zhzlApp/event/getGrid";
        }

        // The JSON body is posted and the reply is parsed as BelongGrid.
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .url(url).build().execute(new ResponseCallBack(BelongGrid.class)
        {
            @Override
            public void onResponse(Object response, int id)
            {
                handleResult((Response) response, id);
            }

            @SuppressWarnings("unchecked")
            public void handleResult(Response<BelongGrid> response, int id)
            {
                // Flag "1" with data shows the grid text, or the not-found text when that text is
                // empty. Flag "1" with null data pushes an empty label. Any other flag pushes the
                // not-found text.
                String gridAddress = "";
                if (TextUtils.equals(response.getSuccess(), "1"))
                {
                    BelongGrid data = response.getData();
                    if (data != null)
                    {
                        gridAddress = TextUtils.isEmpty(data.getStr()) ? "找不到所属网格" : data.getStr();
                        // gridId changes only when the reply carries a non-empty id, so a lookup
                        // without one keeps the previous grid.
                        if (!TextUtils.isEmpty(data.getGridId()))
                        {
                            gridId = data.getGridId();
                        }
                    }
                }
                else
                {
                    gridAddress = "找不到所属网格";
                }
                // The label goes to the fragment bound to this presenter. With none bound, only
                // gridId can change.
                android.support.v4.app.Fragment fragment = ActivityLifecycleDispatcher.findFragment(FaceFragmentPresenter.this);
                if (fragment != null)
                {
                    ((FactFragment) fragment).setGridAddress(gridAddress);
                }
            }

            // On a transport error the fragment's grid label is left as it was.
            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
            }
        });
    }

    // 弹出选择处置方式的对话框，用户选择之后，跳转到对应的界面
    private void showActionDialog(final String eventId, final TodoDetail.AllowAction action)
    {
        // The one-element array holds the choice so the anonymous listeners can change it. Its
        // starting value 0 matches the preselected first item, close now.
        final int[] selected = {0};
        // The dialog cannot be cancelled, so it ends only through the confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(factActivity);
        builder.setTitle("提示")
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{"立即结案", "稍后结案"}, 0, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        selected[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choice 0, close now, opens ReplyNewActivity with the event id and the
                        // handling options. Choice 1, close later, skips it. Either way the report
                        // page then closes.
                        if (selected[0] == 0)
                        {
                            Intent intent = new Intent(factActivity, ReplyNewActivity.class);
                            intent.putExtra("id", eventId);
                            intent.putExtra("action", action);
                            factActivity.startActivity(intent);
                        }
                        if (factActivity != null)
                        {
                            factActivity.onBackPressed();
                            factActivity.finish();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Fetches the self-handling options with an empty POST body. The choice dialog appears only
     * when the reply has data, so after an error or an empty reply the report page stays open.
     */
    private void loadActionOptions(final String eventId)
    {
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .url("https://reporting.example/zhzlApp/event/v2/event/getZclOptions")
                .build().execute(new ResponseCallBack(TodoDetail.AllowAction.class)
        {
            @Override
            public void onResponse(Object response, int id)
            {
                handleResult((Response) response, id);
            }

            @SuppressWarnings("unchecked")
            public void handleResult(Response<TodoDetail.AllowAction> response, int id)
            {
                if (response != null && response.getData() != null)
                {
                    showActionDialog(eventId, response.getData());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id)
            {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Loads the leader event types and passes them to the fragment bound to this presenter. The
     * loading dialog shown here closes on both the reply path and the error path.
     */
    private void loadLeaderEventType()
    {
        factActivity.showMyDialog();
        OkHttpUtils.get().url("https://reporting.example/zhzlApp/event/v2/eventJd/getLeaderEventType").build().execute(new ResponseCallBack(LeaderEventType.class)
        {
            @Override
            public void onResponse(Object response, int id)
            {
                handleResult((Response<LeaderEventType>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                factActivity.closeMyDialog();
            }

            public void handleResult(Response<LeaderEventType> response, int id)
            {
                // The dialog is closed before the reply is checked, so an empty reply still ends
                // the loading state.
                factActivity.closeMyDialog();
                if (response != null && response.getData() != null)
                {
                    android.support.v4.app.Fragment fragment = ActivityLifecycleDispatcher.findFragment(FaceFragmentPresenter.this);
                    if (fragment != null)
                    {
                        ((FactFragment) fragment).applyLeaderType(response.getData());
                    }
                }
            }
        });
    }
}
