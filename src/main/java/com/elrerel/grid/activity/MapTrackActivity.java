/*
 * Displays a list of LatLng track points on a map by handing them to a RouteMapFragment.
 * startTrack packs the points into a bundle inside the intent; onCreate adds the fragment on first
 * creation or finds the restored one, then passes it the points.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.fragment.RouteMapFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 在地图上展示轨迹路线
 */
public class MapTrackActivity extends BaseActivity {
	
	private RouteMapFragment trackFragment;
	private List<LatLng> trackPoints;

	public static void startTrack(Context context, List<LatLng> trackPoints) {
		Intent intent = new Intent(context, MapTrackActivity.class);
		Bundle bundle = new Bundle();
		// The cast needs the list to be an ArrayList; any other List type throws
		// ClassCastException.
		bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) trackPoints);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_track);
		initHead();
		initView();
		if (savedInstanceState == null) {
			trackFragment = new RouteMapFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment, trackFragment).commit();
		} else {
			// the fragment was restored by the system
			trackFragment = (RouteMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		}
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Read from the intent on every creation, so a restored instance gets the points again.
		trackPoints = bundle.getParcelableArrayList("list");
		if (trackFragment != null)
			trackFragment.setRoutePoints(trackPoints);
	}
	
	@Override
	protected void initHead() {
	
	}
	
	@Override
	protected void initView() {
	
	}

}
