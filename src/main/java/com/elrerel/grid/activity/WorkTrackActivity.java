/*
 * Shows one user's work track for a chosen day on a map and lets the user switch a background
 * music-service mode on or off. Loading a day sends two server requests: one for the mileage and
 * online-time summary, and one for the day's online time ranges. Each range then starts a paged
 * history-track query. The history callback gathers valid points across pages and draws them once
 * the last page arrives. When today has no track data, live tracking starts and the entity and
 * latest-point listeners move the map to each new location. A shared Handler reloads today every
 * 35 seconds while the screen is resumed; onPause and any new day choice cancel that timer.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.TransportMode;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.PlayerMusicService;
import com.elrerel.grid.app.BaseApp;
import com.elrerel.grid.bean.request.StartEndTIme;
import com.elrerel.grid.bean.response.MileageTime;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.LocationState;
import com.elrerel.grid.util.ToastUtil2;
import com.solrozo.map.trace.LocationCache;
import com.solrozo.map.trace.TrackHelper;
import com.solrozo.map.trace.helper.MapHelper;
import com.solrozo.map.overlay.util.RouteUtils;
import com.solrozo.map.track.manager.TrackingManager;
import com.solrozo.webview.BrowserActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout's track button and date icon both send their clicks to this activity's onClick.
 */
public class WorkTrackActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextureMapView mapView;

    private TextView mileageView;

    private Button trackButton;

    private ImageView timeChoiceView;
    private TextView timeView;

    /**
     * Used only for the delayed day reload. Every use clears all of its pending callbacks first,
     * so at most one reload waits at a time.
     */
    private Handler handler;

    /**
     * Comes from the application object and is shared with MapHelper. It supplies the trace
     * client, entity name, tag assignment, live tracking and the prefs used here.
     */
    private TrackHelper trackManager;
    private InfoWindow infoWindow;
    private AlertDialog dialog;

    /**
     * True between onResume and onPause. History pages that arrive while it is false are collected
     * but not drawn.
     */
    private boolean resumed;
    /**
     * The day whose data is shown or loading. It is set at the end of onCreate, before onResume
     * first reads it through DateUtils.isToday.
     */
    private Date selectedDate;

    @Override
    protected void initHead() {
        // The header button opens a web page for the date currently shown in timeView.
        getCenterTextView().setText("工作轨迹");
        Button btn_hjl = getRightButton1();
        btn_hjl.setText("登陆详情");
        btn_hjl.setTextSize(12);
        btn_hjl.setTextColor(0xFFFFFFFF);
        btn_hjl.setBackgroundColor(Color.TRANSPARENT);
        btn_hjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedTime = timeView.getText().toString();
                // The date text in timeView uses the yyyy-MM-dd form and becomes the last path
                // segment of the page address.
                String loadUrl = "https://grid-portal.example/zhzlApp/index/res/gzqktj/index.html#/DlqkDetailExt/" + timeView.getText().toString();
                BrowserActivity.open(context, "登陆详情", loadUrl, 0, false);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before mapView.onCreate and the MapHelper setup, because mapView is
        // only assigned there. initListeners runs before any day load, which starts in onResume.
        setContentView(R.layout.activity_work_track);

        handler = new Handler();
        trackManager = BaseApp.instance.getMapHelper();

        initHead();
        initView();
        updateTrackButton();


        mapView.onCreate(this, savedInstanceState);

        mapHelper = MapHelper.getInstance();
        mapHelper.setMapView(mapView);
        mapHelper.setTrackManager(trackManager);

        initListeners();
        selectedDate = new Date();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map view saves its state before the activity's own state is saved.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {

        mapView = (TextureMapView) findViewById(R.id.mapView);

        trackButton = (Button) findViewById(R.id.btn);

        timeChoiceView = (ImageView) findViewById(R.id.iv_time_choice);
        timeChoiceView.setOnClickListener(this);

        mileageView = (TextView) findViewById(R.id.tv_MileageTime);
        timeView = (TextView) findViewById(R.id.tv_time);
        Date now = new Date();
        now.setTime(System.currentTimeMillis());
        // The date label starts as today in yyyy-MM-dd form, matching the selectedDate set later
        // in onCreate.
        timeView.setText(formatDate(now));

        trackManager.prefs.getBoolean("workTrack", false);

        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping a marker opens an info window that shows the marker's title text at its
                // position.
                WorkTrackActivity.this.showMarkerInfo(marker.getPosition(), marker.getTitle());
                return false;
            }
        });

        trackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.iv_time_choice:
                this.showTimePickerView(timeView);
                break;

            case R.id.btn:
                // Turning the mode off happens at once. Turning it on first asks for confirmation
                // in showTrackDialog, which then does the toggle.
                if (isTrackVideoOn()) {
                    toggleTrackVideo();
                    updateTrackButton();
                } else {
                    showTrackDialog();
                }
                break;
            default:
                break;
        }

    }

    public String formatDate(Date date) {
        // A new formatter is made on each call and uses the default locale and time zone.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(date);
    }

    public void showTimePickerView(View timeView) {
        final TextView textView = (TextView) timeView;

        //设置开始日期和结束日期
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        long now = System.currentTimeMillis();

        // The earliest date the picker offers is the epoch, so its range is effectively open at
        // the start.
        startDate.setTimeInMillis(0);
        // The last date offered depends on the tracking window. Before the window starts it is one
        // day (86400000 ms) before the window's end time. After the window ends it is that end
        // time. Inside the window it is now.
        if (now < TrackingManager.getStartTime()) {
            endDate.setTimeInMillis(TrackingManager.getEndTime() - 86400000L);
        } else if (now > TrackingManager.getEndTime()) {
            endDate.setTimeInMillis(TrackingManager.getEndTime());
        } else {
            endDate.setTimeInMillis(now);
        }
        Logger.d("workTrackActivity startTime " + startDate.getTimeInMillis());
        Logger.d("workTrackActivity endTime " + endDate.getTimeInMillis());


        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateStr = formatDate(date);
                // The picked day becomes selectedDate before loadDayData, so mileage responses for
                // an older day fail the date check in loadMileage.
                selectedDate = date;
                textView.setText(dateStr);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                textView.setTag(format.format(date));
                // For a day outside the tracking window, the pending 35-second reload is cancelled
                // before the new day loads.
                if (!TrackingManager.isInRange(TrackingManager.toDayMillis(date))) {
                    handler.removeCallbacksAndMessages(null);
                }

                loadDayData(date);

            }

        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .e(20)
                .d(20)
                .b(true)
                .a(false)
                .f(Color.BLACK)
                .c(Color.BLACK)
                .a(Color.RED)
                .b(Color.GRAY)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .c(false)
                .build();
        // The picker always opens on the current date, whatever day is shown.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    public SharedPreferences getTrackPrefs() {
        // Opened in multi-process mode, so the trackVideoPlay flag is re-read when other processes
        // change it.
        return getSharedPreferences("track", Context.MODE_MULTI_PROCESS);
    }

    public void updateTrackButton() {

        // The button label shows the action a tap will take: turn off when the flag is set, turn
        // on otherwise.
        if (getTrackPrefs().getBoolean("trackVideoPlay", false)) {
            trackButton.setText("关闭常驻进程");
        } else {
            trackButton.setText("开启常驻进程");
        }
    }

    public boolean isTrackVideoOn() {

        return getTrackPrefs().getBoolean("trackVideoPlay", false);
    }

    public void toggleTrackVideo() {

        boolean isPlay = getTrackPrefs().getBoolean("trackVideoPlay", false);
        // commit writes the flag at once, so the updateTrackButton call that follows reads the new
        // value. Only switching on starts PlayerMusicService; switching off just clears the flag.
        getTrackPrefs().edit().putBoolean("trackVideoPlay", !isPlay).commit();
        if (!isPlay) {
            Intent camera = new Intent(this, PlayerMusicService.class);
            startService(camera);
        }
    }

    /**
     * Replaced for each time range in initQueryOption. Follow-up page queries reuse whichever
     * request was built last.
     */
    private HistoryTrackRequest historyRequest = new HistoryTrackRequest();


    private OnTrackListener historyListener = null;

    private OnTrackListener latestPointListener = null;

    private OnEntityListener entityListener = null;

    /**
     * Collects every valid point of the current day across all ranges and pages, and is drawn as
     * the full point set.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    private SortType sortType = SortType.asc;


    /**
     * Shared by all ranges. It is reset to 1 per range and set to the next page when more pages
     * are needed.
     */
    private int pageIndex = 1;


    private List<StartEndTIme> timeRanges = new ArrayList<>();

    private Handler uiHandler = new Handler();

    private MapHelper mapHelper = null;
    /**
     * Tags of the history requests issued for the current day. Responses whose tag is not listed
     * are ignored, which drops late answers from an earlier day. The first entry marks the first
     * range.
     */
    private List<Integer> queryTags = new ArrayList<>();
    /**
     * Maps a request tag to its time range, so the next page can be queried for the same range.
     */
    private Map<Integer, StartEndTIme> tagRanges = new HashMap<>();
    /**
     * Maps a request tag to the page number it asked for. The paging check in the history callback
     * uses it.
     */
    private Map<Integer, Integer> tagPages = new HashMap<>();
    /**
     * Set when the day request fails. onResume then reloads even for a past day, and loadDayData
     * clears it.
     */
    private boolean dayLoadFailed;

    /**
     * Builds a fresh history request for one time range: riding transport mode, denoising,
     * vacuation, map matching with a 100 radius threshold, bd09ll output and ascending sort, so
     * the first point is the earliest. Then it queries from page 1.
     */
    private void initQueryOption(StartEndTIme timeRange) {
        Log.d("yeying", "initQueryOption");
        if (isFinishing()) {
            return;
        }

        pageIndex = 1;
        historyRequest = new HistoryTrackRequest();
        ProcessOption processOption = new ProcessOption();
        processOption.setTransportMode(TransportMode.riding);
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(true);
        processOption.setNeedMapMatch(true);
        processOption.setRadiusThreshold(100);
        historyRequest.setProcessOption(processOption);

        historyRequest.setSupplementMode(SupplementMode.riding);
        historyRequest.setSortType(this.sortType);
        historyRequest.setCoordTypeOutput(CoordType.bd09ll);
        historyRequest.setProcessed(true);

        queryHistory(timeRange);

    }

    private void scheduleRefresh() {
        if (isFinishing()) {
            return;
        }
        // Cancelling first keeps a single reload pending, even when both onError and a successful
        // today load call this method.
        handler.removeCallbacksAndMessages(null);

        boolean isTrackDisplayOpen = trackManager.prefs.getBoolean("workTrack", false);

        // Reloads the selected day after 35 s. A successful load for today schedules again, so
        // today refreshes about every 35 s until the screen pauses or a day outside the window is
        // picked.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadDayData(selectedDate);
                }
            }
        }, 35 * 1000);

    }


    public void initListeners() {
        this.latestPointListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // Only status 0 is used. Missing, invalid or unconvertible locations are ignored.
                if (response.getStatus() != 0) {
                    return;
                }

                LatestPoint point = response.getLatestPoint();

                if (null == point || RouteUtils.isInvalidLocation(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                    return;
                }

                LatLng currentLatLng = MapHelper.toLatLng(point.getLocation());

                if (null == currentLatLng) {
                    return;
                }

                // The SDK reports the point time in seconds; times 1000 gives the milliseconds
                // stored in LocationCache.
                LocationCache.lastLocTime = point.getLocTime() * 1000L;
                LocationCache.lastLat = currentLatLng.latitude;
                LocationCache.lastLng = currentLatLng.longitude;

                if (mapHelper != null) {
                    mapHelper.showLocation(currentLatLng, true);
                }
            }
        };


        this.entityListener = new OnEntityListener() {

            @Override
            public void onReceiveLocation(TraceLocation location) {
                // Handles live entity locations while tracking runs. Like latest points, each one
                // updates LocationCache and recentres the map.
                if (location.getStatus() != 0
                        || RouteUtils.isInvalidLocation(location.getLatitude(), location.getLongitude())) {
                    return;
                }

                LatLng currentLatLng = MapHelper.toLatLng(location);
                if (null == currentLatLng) {
                    return;
                }
                long millis = RouteUtils.toTimestamp(location.getTime());
                LocationCache.lastLocTime = millis;
                LocationCache.lastLat = currentLatLng.latitude;
                LocationCache.lastLng = currentLatLng.longitude;

                // Records the wall-clock time of arrival in LocationState, not the location's own
                // time.
                LocationState.setLastTime(System.currentTimeMillis());
                if (mapHelper != null) {
                    mapHelper.showLocation(currentLatLng, true);
                }

            }

        };

        this.historyListener = new OnTrackListener() {

            // 历史轨迹回调
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                logLong("yeying", "HistoryTrackResponse " + response.toString());
                // Drops responses whose tag is not registered for the current day, including every
                // response that comes after loadDayData clears queryTags.
                if (queryTags.size() == 0 || !queryTags.contains(response.getTag())) {
                    return;
                }


                int total = response.getTotal();

                // A failed query shows a toast. Live tracking starts only when the failure belongs
                // to the first range and paging is still on page 1.
                if (response.getStatus() != 0) {
                    ToastUtil2.showToast(WorkTrackActivity.this, "没有查询到历史轨迹数据");
                    if (pageIndex == 1 && queryTags.get(0) == response.getTag()) {
                        trackManager.startTracking(entityListener, latestPointListener);
                    }
                    return;
                }
                // An empty result starts live tracking only when it belongs to the first range on
                // page 1. Empty results for other tags go on to the point-handling branch.
                if (total == 0 && queryTags.get(0) == response.getTag()) {
                    if (pageIndex == 1) {
                        trackManager.startTracking(entityListener, latestPointListener);
                    }

                } else {

                    List<TrackPoint> points = response.getTrackPoints();

                    List<LatLng> ll = new ArrayList<>();
                    if (null != points) {
                        for (TrackPoint trackPoint : points) {

                            // Invalid coordinates are skipped, so ll and trackPoints hold only
                            // usable points in response order.
                            if (!RouteUtils.isInvalidLocation(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                                LatLng latLng = MapHelper.toLatLng(trackPoint.getLocation());
                                trackPoints.add(latLng);
                                ll.add(latLng);
                            }


                        }
                        int page = tagPages.get(response.getTag());
                        // Pages hold 5000 points, the page size set in queryHistory. Example:
                        // total 12000 fetches page 2 after page 1 (12000 > 5000), then page 3
                        // (12000 > 10000), and draws after page 3 (12000 > 15000 is false).
                        if (total > page * 5000) {
                            try {
                                pageIndex = page + 1;
                                // The next page is requested through queryHistory, which registers
                                // a fresh tag with this range and page number.
                                historyRequest.setPageIndex(pageIndex);
                                queryHistory(tagRanges.get(response.getTag()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            String beginTime = "";
                            String endTime = "";
                            // Begin and end labels come from the first and last points of this
                            // last page, with the time converted from seconds to milliseconds.
                            if (points.size() > 0) {
                                beginTime = DateUtils.formatTimestamp(points.get(0).getLocTime() * 1000L);
                            }

                            if (points.size() > 0) {
                                endTime = DateUtils.formatTimestamp(points.get(points.size() - 1).getLocTime() * 1000L);
                            }


                            if (resumed) {
                                // The line is drawn only from this page's points, while drawPoints
                                // gets every point gathered for the day.
                                mapHelper.drawTrack(ll, sortType, beginTime, endTime);
                                mapHelper.drawPoints(trackPoints);
                            }

                        }

                    }
                }


            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                super.onLatestPointCallback(latestPointResponse);
            }
        };
    }

    private void queryHistory(StartEndTIme timeRange) {

        // The tag is read after trackManager.prepareRequest and registered in queryTags before the
        // query is sent, so the callback can match its response.
        trackManager.prepareRequest(historyRequest);
        queryTags.add(historyRequest.getTag());
        tagRanges.put(historyRequest.getTag(), timeRange);
        tagPages.put(historyRequest.getTag(), pageIndex);
        historyRequest.setEntityName(trackManager.entityName);
        // Range bounds are strings parsed as numbers; a non-numeric value throws
        // NumberFormatException here.
        historyRequest.setStartTime(Long.valueOf(timeRange.getBeginTime()));
        historyRequest.setEndTime(Long.valueOf(timeRange.getEndTime()));
        historyRequest.setPageIndex(pageIndex);
        historyRequest.setPageSize(5000);
        Log.d("yeying", "queryHistoryTrack");
        trackManager.trackClient.queryHistoryTrack(historyRequest, historyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before any reload, so pages from this load can be drawn when they arrive.
        mapHelper.onResume();
        resumed = true;
        // Today, or a day whose load failed, is reloaded on resume. The pending refresh is
        // cancelled first so two loads do not overlap.
        if (DateUtils.isToday(selectedDate) || dayLoadFailed) {
            handler.removeCallbacksAndMessages(null);
            loadDayData(selectedDate);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();
        // Clearing resumed stops drawing while hidden, and removing callbacks stops the 35-second
        // reloads. onResume restarts them for today or after a failed load.
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pending reloads are removed so no loadDayData runs after destruction. The dialog is
        // dismissed if it is still showing.
        mapView.setMapCustomEnable(false);
        handler.removeCallbacksAndMessages(null);
        if (trackPoints != null) {
            trackPoints.clear();
        }
        mapHelper.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


    }


    // Logs a long message in chunks so that each line fits the logcat limit
    public static void logLong(String TAG, String msg) {
        // Chunk size is 2001 minus the tag length. With a 4-character tag a 4000-character message
        // logs as chunks of 1997, 1997 and 6.
        int p = 2001 - TAG.length();
        while (msg.length() > p) {
            String logContent = msg.substring(0, p);
            msg = msg.substring(p);
            Log.i(TAG, logContent);
        }
        Log.i(TAG, msg);
    }

    public void loadDayData(final Date date) {
        //log mileage
        loadMileage(date);
        //day track
        trackPoints.clear();
        mapView.getMap().clear();
        // Clearing the tags before the new request makes any history responses still coming for
        // the previous day be ignored.
        queryTags.clear();

        selectedDate = date;
        // The failure flag is cleared per attempt; only onError sets it again.
        dayLoadFailed = false;
        String timestamp = DateUtils.formatDateTime(date);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", UserCache.getInstance().getAccount());
            object.put("dateTime", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-portal.example/zhzlApp/gzqktj/userOnlineInfo")
                .content(object.toString())
                .build().execute(new ResponseCallBack(new Class[]{List.class, StartEndTIme.class}) {
            @Override
            public void onResponse(Object beans, int id) {
                handleDayResponse((Response<List<StartEndTIme>>) beans, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d(e.getMessage(), new Object[0]);
                if (isFinishing()) return;
                // A failed day load is retried by the delayed refresh while the screen is shown,
                // and again on resume.
                dayLoadFailed = true;
                if (resumed) scheduleRefresh();

            }

            public void handleDayResponse(Response<List<StartEndTIme>> response, int id) {
                // A success value other than "1" returns without drawing, live tracking or
                // scheduling a refresh.
                if (!TextUtils.equals(response.getSuccess(), "1")) return;
                if (isFinishing()) return;
                List<StartEndTIme> list = response.getData();
                // State is cleared again here, as well as in loadDayData, so points and tags from
                // queries since the request went out are dropped before the new ranges are
                // queried.
                trackPoints.clear();
                mapView.getMap().clear();
                queryTags.clear();
                tagRanges.clear();
                tagPages.clear();
                if (list != null && !list.isEmpty()) {


                    if (mapView != null && mapView.getMap() != null) {
                        timeRanges = list;
                        for (int i = 0; i < list.size(); i++) {
                            // Each time range gets its own history request and tag; their
                            // responses may arrive in any order.
                            initQueryOption(list.get(i));
                        }
                    }


                } else {
                    // With no ranges, only today starts live tracking; a past day with no ranges
                    // shows an empty map.
                    if (DateUtils.isToday(date)) {
                        trackManager.startTracking(entityListener, latestPointListener);
                    }

                }

                // Today is reloaded in 35 s whether or not it had ranges.
                if (DateUtils.isToday(date)) {
                    scheduleRefresh();
                }

            }
        });
    }

    private void showMarkerInfo(LatLng latLng, String text) {
        if (isFinishing()) return;

        if (mapView == null || mapView.getMap() == null) {
            return;
        }

        // Any open info window is hidden first, so at most one is shown.
        if (infoWindow != null) {
            mapView.getMap().hideInfoWindow();
        }
        TextView textView = new TextView(this);

        textView.setText(text);
        textView.setDrawingCacheEnabled(true);
        textView.setWillNotDraw(false);
        textView.setBackgroundColor(getResources().getColor(R.color.white));

        // The window is a plain white-backed TextView anchored at the marker position with a
        // vertical offset of 0.
        infoWindow = new InfoWindow(textView, latLng, 0);
        try {
            mapView.getMap().showInfoWindow(infoWindow);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d("infoWindow", "部分手机弹出window出现问题");
        }

    }

    public void loadMileage(final Date date) {

        String day = DateUtils.formatDay(date);
        JSONObject object = new JSONObject();
        try {
            // Only the day is sent; the user is not part of this request.
            object.put("day", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://grid-portal.example/zhzlApp/gzqktj/mileageAndTime")
                .content(object.toString())
                .build().execute(new ResponseCallBack(MileageTime.class) {
            @Override
            public void onResponse(Object bean, int id) {
                handleMileageResponse((Response<MileageTime>) bean, id);
            }

            public void handleMileageResponse(Response<MileageTime> response, int id) {
                if (!TextUtils.equals(response.getSuccess(), "1")) return;
                // A response for a day other than the one now selected is discarded, so a slow
                // reply cannot overwrite newer figures.
                if (date.getTime() != selectedDate.getTime()) return;
                MileageTime mileage = response.getData();
                // Online time and mileage are shown together, separated by two spaces.
                mileageView.setText(mileage.getOnlineTime() + "  " + mileage.getMileage());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.printStackTrace();
            }
        });

    }

    public void showTrackDialog() {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage("系统会开启一个播放音乐服务，在检查期间请不要使用其他播放器软件。" +
                "如果您在开启前登录时长和轨迹是正常的，则不需要开启，请进行关闭。");

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is only shown while the mode is off, so confirming turns it on and
                // starts the music service.
                toggleTrackVideo();
                updateTrackButton();
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
