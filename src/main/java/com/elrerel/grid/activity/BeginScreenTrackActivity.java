/*
 * Runs an on-site check: a TrackMapManager follows the route on a map while the user records
 * problem points, and the route is then returned to the caller. The record extra carries a Record
 * as JSON. When it parses, it is loaded onto the map; otherwise location permission is requested.
 * Problems added or edited in RecordingProblemsActivity come back through onActivityResult and are
 * copied onto the exception points the manager holds. The map view and the manager follow the
 * activity's pause, resume and destroy, and confirming the end returns the built route as JSON
 * under viewXcOrbits.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.TextureMapView;
import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.Record;
import com.elrerel.grid.bean.response.ViewXcOrbit;
import com.elrerel.grid.util.TrackMapManager;

import java.util.List;

public class BeginScreenTrackActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds the JSON text of a Record; it is passed on unchanged to the problem and preview
     * screens.
     */
    private String recordId;
    private Button endTrackButton;
    private Button recordProblemButton;
    private TextureMapView mapView;
    private TrackMapManager trackHelper;
    /**
     * Stays null when the extra is missing or does not parse as a Record.
     */
    private Record record = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_screen);
        Intent intent = getIntent();
        if (intent != null) {
            recordId = intent.getStringExtra("record");
        }
        initHead();
        initView();
    }

    @Override
    protected void initHead() {
        getCenterTextView().setTextColor(Color.WHITE);
        getCenterTextView().setText("开始检查");
        // Back navigation asks first. The negative button carries the confirm label and finishes
        // without setResult, so the caller gets RESULT_CANCELED and the route is not returned.
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("是否结束检查，不会保存检查结果?");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void initView() {
        endTrackButton = (Button) findViewById(R.id.btn_end_screen_tack);
        recordProblemButton = (Button) findViewById(R.id.btn_record_problem);

        endTrackButton.setOnClickListener(this);
        recordProblemButton.setOnClickListener(this);

        mapView = (TextureMapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);

        trackHelper = new TrackMapManager(mapView, this);


        // Parse errors are only printed; record then stays null and the permission branch below
        // runs.
        try {
            record = JsonSerializer.getInstance().fromJson(recordId, Record.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record != null) {
            trackHelper.addRecord(record);
        } else {
            trackHelper.requestLocationPermission();
        }
        // Tapping an existing exception point opens it for editing under request 222; on return it
        // is matched by id.
        trackHelper.setExceptionClickListener(new TrackMapManager.ExceptionClickListener() {
            @Override
            public void onExceptionClick(ViewXcOrbit.ExceptionsBean exceptionsBean) {
                Logger.log(JsonSerializer.getInstance().toJson(exceptionsBean) + "-------------------------修改异常点原始数据", new Object[0]);
                Intent intent1 = new Intent(context, RecordingProblemsActivity.class);
                intent1.putExtra("record", recordId);
                intent1.putExtra("exceptionsBean", exceptionsBean);

                startActivityForResult(intent1, 222);
            }
        });
    }



    /**
     * The map view and the tracker are paused and resumed together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        trackHelper.pauseTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        trackHelper.resumeTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Location is stopped before the held track is reset.
        trackHelper.stopLocating();
        trackHelper.resetTrack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_end_screen_tack:
                showEndConfirmDialog();
                break;
            case R.id.btn_record_problem:
                Intent intent = new Intent(context, RecordingProblemsActivity.class);
                intent.putExtra("record", recordId);
                // Request 111 marks a new problem point when the result comes back.
                startActivityForResult(intent, 111);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // The point is marked at this moment, before the returned bean is checked, so a point
            // is added even when no bean comes back.
            ViewXcOrbit.ExceptionsBean exceptionsBean = trackHelper.markCurrentProblem();
            ViewXcOrbit.ExceptionsBean resultBean = (ViewXcOrbit.ExceptionsBean) data.getSerializableExtra("exceptionsBean");
            Logger.log(JsonSerializer.getInstance().toJson(resultBean) + "-------------------------新增异常点", new Object[0]);

            if (resultBean != null) {
                exceptionsBean.setItem(resultBean.getItem());
                exceptionsBean.setVideos(resultBean.getVideos());
                exceptionsBean.setAudios(resultBean.getAudios());
                exceptionsBean.setImages(resultBean.getImages());
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            // An edited problem: the first held exception whose id equals the returned one takes
            // its item and media, and the method returns after that single match.
            ViewXcOrbit.ExceptionsBean resultBean = (ViewXcOrbit.ExceptionsBean) data.getSerializableExtra("exceptionsBean");
            List<ViewXcOrbit.ExceptionsBean> exceptionList = trackHelper.getExceptions();
            Logger.log(JsonSerializer.getInstance().toJson(resultBean) + "-------------------------修改异常点", new Object[0]);
            if (exceptionList != null && resultBean != null) {
                for (ViewXcOrbit.ExceptionsBean exceptionsBean : exceptionList) {
                    if (TextUtils.equals(exceptionsBean.getId(), resultBean.getId())) {
                        exceptionsBean.setItem(resultBean.getItem());
                        exceptionsBean.setVideos(resultBean.getVideos());
                        exceptionsBean.setAudios(resultBean.getAudios());
                        exceptionsBean.setImages(resultBean.getImages());
                        return;
                    }
                }
            }
        }
    }



    private void showEndConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否结束检查，并保存检查结果?");
        builder.setNegativeButton("预览", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Preview builds the route and opens it without stopping location or closing this
                // screen, so tracking continues afterwards.
                ViewXcOrbit viewXcOrbit = trackHelper.buildOrbit();
                Intent intent = new Intent(BeginScreenTrackActivity.this, RecordingPreviewActivity.class);
                intent.putExtra("viewXcOrbit", viewXcOrbit);
                intent.putExtra("record", recordId);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Location is stopped before the route is built, so the returned route ends here.
                // The record's description is added only when a record was loaded.
                trackHelper.stopLocating();
                ViewXcOrbit viewXcOrbit = trackHelper.buildOrbit();
                if (record != null) {
                    viewXcOrbit.setDesc(record.getDesc());
                }
                Intent intent1 = new Intent();
                String json = JsonSerializer.getInstance().toJson(viewXcOrbit);
                intent1.putExtra("viewXcOrbits",json);
                setResult(Activity.RESULT_OK,intent1);
                finish();
            }
        });
        builder.show();
    }
}
