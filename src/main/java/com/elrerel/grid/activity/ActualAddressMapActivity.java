/*
 * Lets the user add a new place-name address or edit an existing one on a Baidu map, then returns
 * the outcome to the caller through an activity result. The isAdd extra, read first in onCreate,
 * picks the title, the save button label, whether a confirm button appears and which endpoint
 * saving posts to. If the launch intent lacks either coordinate, a LocationClient starts and
 * LocationReceiver fills the shared latitude, longitude and address text from the first usable
 * fix; otherwise the map centers on the given coordinates. Saving posts those shared fields as
 * JSON and, on success, returns the server's id and department together with the current
 * coordinates and address.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calrorio.base.BaseActivity;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.QueryAddress;
import com.elrerel.grid.util.ToastUtil2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 实际管理地名地址的地图activity
 */
public class ActualAddressMapActivity extends BaseActivity {
    private TextureMapView mapView;
    private ImageView markerView;
    private TextView addressView;
    private Button saveButton;
    private BitmapDescriptor markerIcon;
    private BaiduMap baiduMap;
    /**
     * Decimal degree strings shared by the launch extras, LocationReceiver, the geocoder callback
     * and both save requests; whichever last wrote them is what gets posted and returned.
     */
    private String longitude;
    private String latitude;
    /**
     * Stays null unless initView had to locate the device, which is why onDestroy checks it before
     * stopping.
     */
    LocationClient locationClient = null;
    private Button confirmButton;
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initHead because both initHead and initView branch on
        // this flag.
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        setContentView(R.layout.activity_actual_address_map);
        initHead();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The TextureMapView must be forwarded the activity's lifecycle; onPause and onDestroy
        // below do the same.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends its once-per-second location requests when the screen is closed
        // before a usable fix arrived.
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Add mode passes no coordinates or address, so initView always starts device location and the
     * address field starts empty.
     */
    public static void startAddForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActualAddressMapActivity.class);
        intent.putExtra("isAdd", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode carries the record's current values; id is sent back with the update, and all
     * extras are returned unchanged if the user only confirms.
     */
    public static void startEditForResult(Activity activity, String lat, String lon,
                                          String address, String id, String gridId, String gridName, int requestCode) {
        Intent intent = new Intent(activity, ActualAddressMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("address", address);
        intent.putExtra("id", id);
        intent.putExtra("isAdd", false);
        intent.putExtra("gridId", gridId);
        intent.putExtra("gridName", gridName);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initHead() {
        if (isAdd) {
            getCenterTextView().setText("新增地名地址");
        } else {
            getCenterTextView().setText("地名地址");
        }
        getCenterTextView().setTextColor(Color.WHITE);
        // The confirm button exists only in edit mode and returns the launch extras as received,
        // so coordinate changes made on this screen are not included.
        if (!isAdd) {
            confirmButton = getRightButton1();
            confirmButton.setText("确定");
            confirmButton.setTextColor(Color.WHITE);
            confirmButton.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));
                    intent.putExtra("lon", getIntent().getStringExtra("lon"));
                    intent.putExtra("gridId", getIntent().getStringExtra("gridId"));
                    intent.putExtra("address",getIntent().getStringExtra("address"));
                    intent.putExtra("gridName", getIntent().getStringExtra("gridName"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.mapView);
        markerView = findViewById(R.id.iv_maker);
        addressView = findViewById(R.id.tv_address);
        saveButton = findViewById(R.id.btn_save);
        if (isAdd) {
            saveButton.setText("保存");
        } else {
            saveButton.setText("修改");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address text is the only input checked; coordinates may still be null when
                // location has not delivered a fix.
                if (TextUtils.isEmpty(addressView.getText())) {
                    ToastUtil2.showToast(ActualAddressMapActivity.this, "地名地址不能为空");
                } else if (isAdd) {
                    addAddress();
                } else {
                    updateAddress();
                }
            }
        });
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom is set first; the centering below changes only the map center, so zoom 19 is kept.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_marker);
        longitude = getIntent().getStringExtra("lon");
        latitude = getIntent().getStringExtra("lat");
        addressView.setText(getIntent().getStringExtra("address"));
        // Either coordinate being null or empty triggers device location, e.g. lat "30.5" with lon
        // "" still locates.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            locationClient = new LocationClient(this);
            LocationClientOption locationClientOption = new LocationClientOption();
            locationClientOption.setOpenGps(true);
            locationClientOption.setCoorType("bd09ll");
            // Requests a fix every 1000 ms; LocationReceiver stops the client after the first one
            // it accepts.
            locationClientOption.setScanSpan(1000);
            locationClient.setLocOption(locationClientOption);
            LocationReceiver locationReceiver = new LocationReceiver();
            locationClient.registerLocationListener(locationReceiver);
            locationClient.start();
        } else {
            // A value that fails to parse stays 0.0; if latitude parses but longitude does not,
            // the map centers on that latitude at longitude 0.
            double lon = 0.0;
            double lat = 0.0;
            try {
                lat = Double.valueOf(latitude);
                lon = Double.valueOf(longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LatLng latLng1 = new LatLng(lat, lon);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng1);
            baiduMap.setMapStatus(mapStatusUpdate);

        }

        //反地理编码
        GeoCoder geoCoder = GeoCoder.newInstance();
        // When a reverse geocode result carries a non-empty address, its location replaces the
        // shared latitude and longitude strings, while the displayed address text is left as is.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Logger.debug("------------onGetGeoCodeResult");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (!TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    Logger.debug("---------------onGetReverseGeoCodeResult");
                    LatLng latLng = reverseGeoCodeResult.getLocation();
                    latitude = "" + latLng.latitude;
                    longitude = "" + latLng.longitude;
                }

            }
        });

    }

    /**
     * Posts the edited record, including the id from the launch intent, to the update endpoint
     * with a progress dialog shown until the response or error arrives.
     */
    private void updateAddress() {
        showMyDialog();
        JSONObject data = new JSONObject();
        // Captured as final so the success callback returns exactly the text that was sent, even
        // if the view changes meanwhile.
        final String address = addressView.getText().toString();
        try {
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            data.put("csys", "2");
            data.put("address", address);
            data.put("id", getIntent().getStringExtra("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(data.toString())
                .url("https://api.example/zhzlApp/addressBank/addressBank/updateAddress")
                .build()
                .execute(new ResponseCallBack<QueryAddress.RowsBean>(QueryAddress.RowsBean.class) {
                    @Override
                    public void onResponse(Response<QueryAddress.RowsBean> response, int id) {
                        closeMyDialog();
                        // Only a success value of "1" counts; if data is null on success, the
                        // dialog closes but the screen stays open without a message.
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            QueryAddress.RowsBean rowsBean = response.getData();
                            if (rowsBean != null) {
                                Intent intent = new Intent();
                                intent.putExtra("id", rowsBean.getId());
                                // Coordinates come from the activity's fields rather than the
                                // server reply, while id, gridId and gridName come from the reply.
                                intent.putExtra("lat", latitude);
                                intent.putExtra("lon", longitude);
                                intent.putExtra("address",address);
                                intent.putExtra("gridId", rowsBean.getDeptId());
                                intent.putExtra("gridName", rowsBean.getDeptName());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            ToastUtil2.showToast(ActualAddressMapActivity.this, response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or parse failures only close the dialog after the base callback
                        // handles the error; the screen stays open for another try.
                        super.onError(call, e, id);
                        closeMyDialog();
                    }
                });
    }

    /**
     * Same request body and result handling as updateAddress but without an id, posted to the add
     * endpoint so the server assigns one.
     */
    private void addAddress() {
        showMyDialog();
        JSONObject data = new JSONObject();
        final String address = addressView.getText().toString();
        try {
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            data.put("csys", "2");
            data.put("address", address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(data.toString())
                .url("https://api.example/zhzlApp/addressBank/addressBank/addAddress")
                .build()
                .execute(new ResponseCallBack<QueryAddress.RowsBean>(QueryAddress.RowsBean.class) {
                    @Override
                    public void onResponse(Response<QueryAddress.RowsBean> response, int id) {
                        closeMyDialog();
                        if (TextUtils.equals(response.getSuccess(), "1")) {
                            // The new record's id and department in the reply let the caller show
                            // the created address without querying it again.
                            QueryAddress.RowsBean rowsBean = response.getData();
                            if (rowsBean != null) {
                                Intent intent = new Intent();
                                intent.putExtra("id", rowsBean.getId());
                                intent.putExtra("lat", latitude);
                                intent.putExtra("lon", longitude);
                                intent.putExtra("address",address);
                                intent.putExtra("gridId", rowsBean.getDeptId());
                                intent.putExtra("gridName", rowsBean.getDeptName());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            ToastUtil2.showToast(ActualAddressMapActivity.this, response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeMyDialog();
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * Handles device fixes. Only a non-null fix arriving while mapView exists is applied, and not
     * a failed one (server error, no signal or no network). It replaces the coordinates,
     * overwrites the address text with the fix's address string, and recenters the map.
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // Also requires mapView to be set, so fixes arriving before initView assigned it are
            // ignored and the client keeps polling.
            if (null != bdLocation && mapView != null
                    && bdLocation.getLocType() != BDLocation.TypeServerError
                    && bdLocation.getLocType() != BDLocation.TypeCriteriaException
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkException) {
                latitude = "" + bdLocation.getLatitude();
                longitude = "" + bdLocation.getLongitude();
                // Overwrites whatever address text was shown, including one passed in by the
                // launch intent.
                addressView.setText(bdLocation.getAddrStr());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                baiduMap.setMapStatus(mapStatusUpdate);
                // Stops after the first accepted fix so later periodic fixes cannot move the map
                // or replace the address the user is working with.
                locationClient.stop();
            }
        }

    }
}
