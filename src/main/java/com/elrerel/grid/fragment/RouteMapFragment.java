/*
 * Shows a walking route from the first to the last of a list of points on a Baidu map, plus an
 * optional labelled current location. setRoutePoints clears the map, stores the points and starts
 * a walking search. onViewCreated runs the search again, so points given before the view exists
 * are used once the map and RoutePlanSearch are ready. The fragment is its own route-plan
 * listener: WalkingRouteOverlay draws a successful walking result. A failed one falls back to
 * drawRoute, which puts markers and a straight polyline through every supplied point. showLocation
 * stores its label so refreshLocation can replay it after the view is created.
 */
package com.elrerel.grid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.calrorio.base.BaseFragment;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.solrozo.map.DrivingRouteOverlay;
import com.solrozo.map.RouteOverlay;
import com.solrozo.map.WalkingRouteOverlay;
import com.solrozo.map.overlay.util.MapIcons;
import com.solrozo.map.overlay.util.RouteUtils;

import java.util.List;

public class RouteMapFragment extends BaseFragment implements OnGetRoutePlanResultListener {

    private TextureMapView mapView;
    private BaiduMap baiduMap;
    /**
     * Points from setRoutePoints, kept by reference; the first and last are the search endpoints,
     * and the fallback drawing uses all of them.
     */
    private List<LatLng> routePoints;

    private RouteOverlay  routeOverlay;

    /**
     * Polyline drawn by drawRoute, kept so the click listener can tell it apart from other lines.
     */
    private Polyline polyline;

    private RoutePlanSearch routeSearch;         // 搜索模块

    /**
     * Options of the text label from showLocation; non-null means a label has been drawn at some
     * point, and clearAll and clearOverlays do not reset it.
     */
    OverlayOptions labelOverlay;

    private String title;
    /**
     * Label text and position stored by showLocation, so refreshLocation can draw them again once
     * the map exists.
     */
    private LatLng location;

    /**
     * First walking route from the last successful search; while it is null, a failed walking
     * search may still draw the fallback for the current points.
     */
    private WalkingRouteLine walkingRoute;
    private DrivingRouteLine drivingRoute;

	public void setRoutePoints(List<LatLng> points) {
        // clearAll drops the previously supplied list and removes every overlay before
        // the new list is stored.
        clearAll();
        routePoints = points;
        validatePoints();
        searchRoute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (TextureMapView) view.findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        // 初始化搜索模块
        routeSearch = RoutePlanSearch.newInstance();
        // 折线点击事件处理

        baiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            // Widens only the fallback polyline, from 10 to 20, when it is tapped; other lines are
            // left unchanged.
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                if (polyline == RouteMapFragment.this.polyline) {
                    polyline.setWidth(20);
                }
                return false;
            }
        });

        // Replays a label or points set before the view existed; before this point baiduMap and
        // routeSearch were null, so those earlier calls only stored their data.
        refreshLocation();
        validatePoints();
        searchRoute();
    }

    /**
     * Stores the label, and once the map exists clears the previous label, enables the my-location
     * layer, adds the text just north of latLng, sets the location dot at latLng and animates
     * there at zoom 18. latLng must not be null once the map exists.
     */
    public void showLocation(String title, LatLng latLng) {
        this.title = title;
        this.location = latLng;
        // clearOverlays removes every overlay, so a route already on the map is wiped along with
        // the old label.
        if (labelOverlay != null) {
            clearOverlays();
        }
        if (baiduMap != null) {
            //显示我的位置
            baiduMap.setMyLocationEnabled(true);
            // Moves the label 0.0003 degrees of latitude north so it sits above the location dot;
            // for latitude 30.0000 the label goes to 30.0003.
            LatLng nameLatLng = new LatLng(latLng.latitude + 0.0003, latLng.longitude);
            labelOverlay = new TextOptions()
                    .bgColor(0xAAFFFF00)
                    .fontSize(24)
                    .fontColor(Color.MAGENTA)
                    .text(title)
                    .position(nameLatLng);
            baiduMap.addOverlay(labelOverlay);
            MyLocationData data = new MyLocationData.Builder()
                    .latitude(latLng.latitude).longitude(latLng.longitude)
                    .build();
            baiduMap.setMyLocationData(data);
            LatLng ll = new LatLng(latLng.latitude, latLng.longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public void refreshLocation() {
        // Does nothing until showLocation has stored a non-empty title and a location.
        if (!TextUtils.isEmpty(title) && location != null) {
            showLocation(title, location);
        }
    }

    private void clearOverlays() {
        if (mapView != null) {
            baiduMap.clear();
            mapView.getMap().clear();
        }
    }

    /**
     * Used when new points arrive; unlike clearOverlays, it also resets the stored points and
     * walking route, which lets a failed search for the new points draw the fallback again.
     */
    private void clearAll() {
        if (mapView != null) {
            baiduMap.clear();
            mapView.getMap().clear();
        }
        // Drops the reference to the caller's list without changing it, and forgets the stored
        // walking route.
        if (routePoints != null) {
            routePoints = null;
        }
        walkingRoute = null;
    }

    /**
     * Fallback drawing without the route search. With no points or no map it draws nothing. One
     * point gives a start marker and zoom 18 on it. Two or more give start and end markers and a
     * semi-transparent width-10 polyline through every point in order. They also add an arrow
     * marker at the last point, rotated by RouteUtils.getAngle from the first to the second point,
     * and a zoom that fits all points.
     */
    private void drawRoute() {
        if (baiduMap == null || routePoints == null || routePoints.size() < 1) {
            return;
        }
        clearOverlays();
        if (baiduMap != null) {
            baiduMap.clear();
        }
        if (routePoints.size() == 1) {
            OverlayOptions start = new MarkerOptions()
                    .position(routePoints.get(0))
                    .icon(MapIcons.startIcon)
                    .zIndex(9)
                    .draggable(true);
            baiduMap.addOverlay(start);
            animateTo(routePoints.get(0), 18f);
        } else {
            LatLng startLatLng = routePoints.get(0);
            LatLng endLatLng = routePoints.get(routePoints.size() - 1);

            OverlayOptions start = new MarkerOptions()
                    .position(startLatLng)
                    .icon(MapIcons.startIcon)
                    .zIndex(9)
                    .draggable(true);

            OverlayOptions end = new MarkerOptions()
                    .position(endLatLng)
                    .icon(MapIcons.endIcon)
                    .zIndex(9)
                    .draggable(true);

            OverlayOptions linePoints = new PolylineOptions().width(10)
                    .points(routePoints).color(Color.argb(178, 0, 78, 255)).zIndex(0);
            baiduMap.addOverlay(start);
            baiduMap.addOverlay(end);
            polyline = (Polyline) baiduMap.addOverlay(linePoints);
            OverlayOptions mOverlayOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                    .icon(MapIcons.arrowIcon)
                    .position(routePoints.get(routePoints.size() - 1)).rotate((float) RouteUtils.getAngle(routePoints.get(0), routePoints.get(1)));
            baiduMap.addOverlay(mOverlayOptions);
            zoomToFit(routePoints);
        }
    }

    /**
     * Animates to latLng at the given zoom; a null latLng or a missing map is ignored.
     */
    public void animateTo(LatLng latLng, float zoom) {
        if (latLng == null || baiduMap == null) {
            return;
        }
        MapStatus mapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(zoom)
                .build();
        baiduMap.animateMapStatus(
                MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * Builds the smallest bounds holding every point and animates the map to show them; for points
     * (30.0, 120.0) and (30.1, 120.2) the bounds span latitudes 30.0 to 30.1 and longitudes 120.0
     * to 120.2.
     */
    public void zoomToFit(List<LatLng> latLngs) {
        if (latLngs == null || latLngs.isEmpty() || baiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(update);
    }

    private void validatePoints() {
        if (routePoints == null || routePoints.size() <= 0 || baiduMap == null) {
            return;
        }
    }

    /**
     * Needs at least one point and a created RoutePlanSearch; with a single point, start and end
     * are the same location.
     */
    private void searchRoute() {
        if (routePoints == null || routePoints.size() < 1 || routeSearch == null) {
            return;
        }
        startWalkingSearch();
    }

    /**
     * Plans a walking route from the first to the last point only, ignoring points in between; the
     * result comes back through onGetWalkingRouteResult because the fragment registers itself
     * here.
     */
    private void startWalkingSearch() {
        PlanNode stNode = PlanNode.withLocation(routePoints.get(0));
        PlanNode enNode = PlanNode.withLocation(routePoints.get(routePoints.size() - 1));
        Logger.log("stNode" + stNode.getLocation().toString(), new Object[0]);
        Logger.log("enNode" + enNode.getLocation().toString(), new Object[0]);
        routeSearch.setOnGetRoutePlanResultListener(this);
        routeSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the route search before the map view it draws on.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A missing result, a search error or a detached fragment ends here. The fallback is drawn
        // only while no walking route is stored for the current points and the activity is still
        // running.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || getActivity() == null) {
            if (null == walkingRoute && getActivity() != null && !getActivity().isFinishing()) {
                drawRoute();
            }
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first returned route is drawn; its overlay adds its own markers and lines
            // on top of what is already on the map and zooms to its span. With no routes, only a
            // log line is written and the map stays as it was.
            if (result.getRouteLines().size() >= 1) {
                walkingRoute = result.getRouteLines().get(0);
                WalkingRouteOverlay walkingOverlay = new WalkingRouteOverlay(baiduMap);
                routeOverlay = walkingOverlay;
                walkingOverlay.setData(walkingRoute);
                walkingOverlay.addToMap();
                walkingOverlay.zoomToSpan();
            } else {
                Log.d("route result", "结果数<0");
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Failure draws the fallback without checking for a stored route or a finishing activity;
        // success draws the first driving line.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || getActivity() == null) {
            drawRoute();
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() > 0) {
                drivingRoute = result.getRouteLines().get(0);
                DrivingRouteOverlay drivingOverlay = new DrivingRouteOverlay(baiduMap);
                routeOverlay = drivingOverlay;
                drivingOverlay.setData(result.getRouteLines().get(0));
                drivingOverlay.addToMap();
                drivingOverlay.zoomToRoute();
            } else {
                Log.d("route result", "结果数<0");
            }

        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {


    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {


    }

}
