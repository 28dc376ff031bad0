/*
 * Lets the user pick a place by dragging a Baidu map, and shows the address of the map center in a
 * popup. onCreateView inflates the layout and sets up the map. setLocation then stores a starting
 * center, an address, an optional external TextView and a CenterListener, and binds a map-status
 * listener. Each time a drag or zoom finishes, the new center goes to the CenterListener and to a
 * GeoCoder for reverse geocoding. showAddressPopup shows the result both in the info window and in
 * the external TextView. Lifecycle callbacks are forwarded to the map view, and onDestroy releases
 * the GeoCoder, the map view and the marker bitmap.
 */
package com.elrerel.grid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calrorio.base.BaseFragment;
import com.elrerel.grid.R;

public class MapPickerFragment extends BaseFragment {

    private View rootView;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor markerIcon;
    private InfoWindow infoWindow;
    private TextView addressView;
    private CenterListener centerListener;
    /**
     * Geocoder captured by the current map-status listener; bindMapListener destroys and replaces
     * it, and onDestroy destroys it and sets it to null.
     */
    private GeoCoder mapGeoCoder;

    private LatLng center;
    /**
     * Starting label given to setLocation; reverse-geocode results do not update it, since the
     * callback builds its own local address string.
     */
    private String address = "";

    private ImageView markerImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drag_map, container, false);
        initViews();
        return rootView;
    }

    /**
     * Moves the map to the stored center and shows its address, then installs the listener that
     * reverse-geocodes each new center. baiduMap must already be set by initViews, so this only
     * works after onCreateView.
     */
    private void bindMapListener() {
        if (center != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            showAddressPopup(center, address);
        }
        // Destroying the previous geocoder before creating a new one keeps repeated setLocation
        // calls from leaving earlier geocoders alive.
        if (mapGeoCoder != null) {
            mapGeoCoder.destroy();
        }
        final GeoCoder geoCoder = GeoCoder.newInstance();
        mapGeoCoder = geoCoder;
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Hides the popup while the map moves, since it still points at the old center.
                if (infoWindow != null) {
                    baiduMap.hideInfoWindow();
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Reads the center after the move from the map's current status rather than from
                // the callback argument.
                LatLng point = baiduMap.getMapStatus().target;
                if (centerListener != null) {
                    centerListener.onCenterChanged(point);
                }
                if (point != null) {
                    // The result listener is installed again on the same geocoder at every
                    // finished move, before the request is sent.
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            // Results can arrive after the screen is closing; showing a popup then
                            // would touch a finished activity, so the result is dropped.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (reverseGeoCodeResult == null) {
                                return;
                            }
                            ReverseGeoCodeResult.AddressComponent detailAddress = reverseGeoCodeResult.getAddressDetail();
                            if (detailAddress != null) {
                                // Each empty or null part becomes an empty string, so the
                                // concatenation below never inserts the text null; for example,
                                // province A, city B and every other part missing gives AB.
                                if (TextUtils.isEmpty(detailAddress.countryName)) {
                                    detailAddress.countryName = "";
                                }
                                if (TextUtils.isEmpty(detailAddress.province)) {
                                    detailAddress.province = "";
                                }
                                if (TextUtils.isEmpty(detailAddress.city)) {
                                    detailAddress.city = "";
                                }
                                if (TextUtils.isEmpty(detailAddress.district)) {
                                    detailAddress.district = "";
                                }
                                if (TextUtils.isEmpty(detailAddress.street)) {
                                    detailAddress.street = "";
                                }
                                if (TextUtils.isEmpty(detailAddress.streetNumber)) {
                                    detailAddress.streetNumber = "";
                                }
                                String address = detailAddress.countryName + detailAddress.province + detailAddress.city + detailAddress.district + detailAddress.street + detailAddress.streetNumber;
                                // When every part is empty, a fixed not-found message is shown
                                // instead of a blank popup.
                                if (TextUtils.isEmpty(address)) {
                                    address = "未查询到结果";
                                }
                                // The popup is placed at the location reported by the result, and
                                // nothing is shown when the result has no address detail.
                                showAddressPopup(reverseGeoCodeResult.getLocation(), address);
                            }
                        }
                    });
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                }
            }
        });
    }

    protected void initViews() {
        markerImage = (ImageView) rootView.findViewById(R.id.iv_maker);
        mapView = (TextureMapView) rootView.findViewById(R.id.map);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starts at zoom level 19 and makes the center marker image visible; markerIcon is only
        // loaded here and recycled in onDestroy.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19.0f));
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_marker);
        markerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the geocoder, then the map view, then the marker bitmap loaded in initViews.
        if (mapGeoCoder != null) {
            mapGeoCoder.destroy();
            mapGeoCoder = null;
        }
        mapView.onDestroy();
        if (markerIcon != null) {
            markerIcon.recycle();
        }
    }

    /**
     * Stores the starting point, a label, an optional TextView that mirrors every shown address
     * and an optional listener, then rebinds the map. Calling it before onCreateView fails,
     * because bindMapListener uses baiduMap without a null check.
     */
    public void setLocation(LatLng center, String address, TextView addressView, CenterListener listener) {
        this.center = center;
        this.address = address;
        this.addressView = addressView;
        this.centerListener = listener;
        bindMapListener();
    }

    /**
     * Replaces any open popup with a new one at latLng showing address, and copies the same text
     * into the external TextView when one was given. It does nothing once the activity is gone or
     * finishing.
     */
    private void showAddressPopup(LatLng latLng, String address) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
        }
        if (addressView != null) {
            addressView.setText(address);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_drag_map_pop, null, false);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(address);
        infoWindow = new InfoWindow(view, latLng, -47);
        baiduMap.showInfoWindow(infoWindow);

    }

    /**
     * Receives the map center each time a move of the map finishes, before its address is looked
     * up.
     */
    public interface CenterListener {
        void onCenterChanged(LatLng latLng);
    }
}
