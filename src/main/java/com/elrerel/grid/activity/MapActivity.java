/*
 * Shows a Baidu map in a mode picked by the "type" extra that the static start methods set. In
 * pick mode (1) the user drags the map under a fixed centre pin, or searches by address or by grid
 * name. Each chosen point is reverse-geocoded for its address and posted to a server that names
 * the grid it belongs to, and the confirm button returns coordinates, address and grid as the
 * result. In view mode (0) a marker is placed at the given coordinates or at the geocoded address.
 * Asynchronous callbacks share and overwrite location, latitude, longitude, gridId and gridName.
 */
package com.elrerel.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.calrorio.logger.Logger;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.BelongGrid;
import com.elrerel.grid.bean.response.GridInfo;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.view.spinner.NiceSpinner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Response;
import com.zhy.http.okhttp.callback.ResponseCallBack;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class MapActivity extends BaseActivity {
	/**
	 * Last point picked by a drag, a POI choice or a grid reverse lookup; when non-null it
	 * overrides the latitude and longitude strings on confirm.
	 */
	private LatLng location;
	/**
	 * Coordinates as strings, first read from the intent extras and then updated from each chosen
	 * point; if no point was chosen, confirm returns them exactly as received.
	 */
	private String longitude = "";
	private String latitude = "";
	private String address = "";
	private String gridName;
	/**
	 * Grid of the current point, filled by queryBelongGrid or reverseGeocodeAt and returned on
	 * confirm; both stay null if no lookup has answered yet.
	 */
	private String gridId;
	private String originAddress;
	private BaiduMap baiduMap;
	private TextureMapView mapView;
	private ImageView markerImage;
	private CardView mCardView;
	private BitmapDescriptor bitmap;
	/**
	 * Most recent marker added by setMarker; earlier markers stay on the map until something
	 * clears it.
	 */
	private Marker target;
	private TextView hamlet;
	private EditText addressTv;
	private Button btnRight1;
	private EditText et_search;
	private NiceSpinner spinner;
	private ListView listview;
	private ViewGroup listViewContainer;
	/**
	 * Created only in pick mode, so it stays null in view mode and onDestroy checks for that.
	 */
	private PoiSearch mPoiSearch = null;
	/**
	 * Holds the coder made in initView so onDestroy can release it; coders made in
	 * reverseGeocodeAt release themselves in their own callback.
	 */
	private GeoCoder geoCoder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// initHead must run before initView, because initView sets the visibility of the right
		// button that initHead looks up and stores.
		initHead();
		initView();
	}
	
	@Override
	protected void initHead() {
		getCenterTextView().setText("地图");
		getCenterTextView().setTextColor(Color.WHITE);
		btnRight1 = getRightButton1();
		btnRight1.setText("确定");
		btnRight1.setTextColor(Color.WHITE);
		btnRight1.setBackgroundColor(Color.TRANSPARENT);
		btnRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A chosen point wins over the strings. The address comes from the editable field,
				// so a user's edit to it is what gets returned.
				if (location != null) {
					latitude = String.valueOf(location.latitude);
					longitude = String.valueOf(location.longitude);
				}
				Intent intent = new Intent();
				intent.putExtra("lat", latitude);
				intent.putExtra("lon", longitude);
				intent.putExtra("address", addressTv.getText().toString());
				// The grid name is returned under the key gridAddress; it may hold the not-found
				// label that queryBelongGrid sets on a failed reply.
				intent.putExtra("gridAddress", gridName);
				intent.putExtra("gridId", gridId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	//通过一个地理坐标点重新设置地图中心点。
	public void reverseGeocodeAt(final LatLng latLng, final String gridId, final String gridName) {
		// Uses a fresh GeoCoder per call that destroys itself once its callback runs. Location,
		// address and grid fields change, and the map animates to zoom 15, only when the lookup
		// returns a non-empty address; otherwise the picked grid is dropped, while the caller has
		// already updated the coordinate strings. The result list is hidden first because this
		// runs after a grid is tapped in it.
		listViewContainer.setVisibility(View.GONE);
		final GeoCoder mapCoder = GeoCoder.newInstance();
		mapCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
			}
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				Logger.debug("---------------onGetReverseGeoCodeResult " + result.getAddress(), new Object[0]);
				String addrStr = result.getAddress();
				if (!TextUtils.isEmpty(addrStr)) {
					location = result.getLocation();
					address = addrStr;
					addressTv.setText(StringUtils.format(addrStr));
					MapActivity.this.gridName = gridName;
					MapActivity.this.gridId = gridId;
					hamlet.setText("所属网格：" + gridName);
					// Animates to the requested point, while location is taken from the lookup
					// result.
					animateMapTo(latLng, 15);
				}
				mapCoder.destroy();
			}
		});
		mapCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}
	
	public void searchPoiInCity(String keyword) {
		// The city comes from a fixed string resource, so POI search covers that one city; results
		// arrive in the listener set in initSearchViews.
		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption().city(context.getString(R.string.baidu_search)).keyword(keyword);
		mPoiSearch.searchInCity(poiCitySearchOption);
	}
	
	private void doSearch() {
		if (et_search.getText().toString().isEmpty()) {
			ToastUtil2.showToast(context, "请输入关键字");
		} else {
			// The spinner offers the two labels address and grid; only the exact grid label routes
			// to the server grid search, anything else goes to the Baidu POI search.
			if (TextUtils.equals("网格", spinner.getText().toString()))
				searchGrid(et_search.getText().toString());
			else
				searchPoiInCity(et_search.getText().toString());
		}
		
	}
	
	private void initSearchViews() {
		spinner = ((NiceSpinner) findViewById(R.id.spinner));
		et_search = (EditText) findViewById(R.id.et_search);
		listview = (ListView) findViewById(R.id.listview);
		listViewContainer = (ViewGroup) findViewById(R.id.fl_list);
		// Tapping the backdrop around the result list dismisses it.
		listViewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewContainer.setVisibility(View.GONE);
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the send or done IME actions, or a hardware Enter on key-down only, so
				// one press's down and up events do not search twice; returning true consumes the
				// event.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// search the keyword
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field hides any open result list.
				if (s == null || TextUtils.isEmpty(s.toString()))
					listViewContainer.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		LinkedList<String> dataset = new LinkedList<>(Arrays.asList("地址", "网格"));
		spinner.attachDataSource(dataset);
		//POI检索类 在地图视图中查找各种地点，及查询对应地点的站点、线路等信息
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// A null result or a not-found error toasts and stops; an ambiguous keyword toasts
				// the same text, and other error codes show nothing.
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Clears all overlays, including markers from setMarker, before showing the
					// new list.
					baiduMap.clear();
					listViewContainer.setVisibility(View.VISIBLE);
					final List<PoiInfo> poiList = result.getAllPoi();
					// Each row shows the address directly followed by the name, with no separator.
					final CommonAdapter adapter = new CommonAdapter<PoiInfo>(MapActivity.this, poiList, android.R.layout.simple_list_item_1) {
						@Override
						public void convert(ViewHolder holder, PoiInfo poiInfo, int position) {
							((TextView) holder.findView(android.R.id.text1)).setText(poiInfo.address + poiInfo.name);
						}
					};
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Logger.debug("onItemClick", new Object[0]);
							// The item is read before the list is cleared; clearing first would
							// make get(position) throw.
							PoiInfo poiInfo = poiList.get(position);
							LatLng latLng = poiInfo.location;
							poiList.clear();
							adapter.notifyDataSetChanged();
							listViewContainer.setVisibility(View.GONE);
							// Moves the centre at the current zoom; the grid lookup runs for the
							// POI location and the address field takes the POI's own address
							// instead of a reverse lookup.
							baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
							queryBelongGrid(latLng);
							location = latLng;
							latitude = location.latitude + "";
							longitude = location.longitude + "";
							address = poiInfo.address;
							addressTv.setText(StringUtils.format(address));
						}
					});
					listview.setAdapter(adapter);
				} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
			
			}
			
			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			
			}
		});
	}
	
	@Override
	protected void initView() {
		mCardView = (CardView) findViewById(R.id.cardView);
		hamlet = (TextView) findViewById(R.id.tv_hamlet);
		addressTv = (EditText) findViewById(R.id.tv_palce);
		markerImage = (ImageView) findViewById(R.id.iv_maker);
		mapView = (TextureMapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom starts at 19 in both modes; setMarker and POI picks keep it, while a grid pick
		// animates to 15.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
		bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_marker);
		// Type defaults to 0, view mode, when the extra is missing; any other value skips both
		// branches and leaves only the plain map.
		int type = getIntent().getIntExtra("type", 0);
		if (1 == type) {
			// Search widgets and the POI listener exist only in this mode.
			initSearchViews();
			mCardView.setVisibility(View.VISIBLE);
			markerImage.setVisibility(View.VISIBLE);
			btnRight1.setVisibility(View.VISIBLE);
			longitude = getIntent().getStringExtra("lon");
			latitude = getIntent().getStringExtra("lat");
			address = getIntent().getStringExtra("address");
			addressTv.setText(address);
			
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				double lat = 0;
				double lon = 0;
				// A parse failure is logged and leaves the failed value at 0, e.g. lat "31.2" with
				// lon "x" centres on (31.2, 0).
				try {
					lat = Double.valueOf(latitude);
					lon = Double.valueOf(longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LatLng latLng = new LatLng(lat, lon);
				// Centres the fixed pin on the incoming point and looks up its grid; the address
				// field keeps the passed text until a drag triggers a reverse lookup.
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				queryBelongGrid(latLng);
			}
			
			// This one coder serves every drag in pick mode and is kept in geoCoder so onDestroy
			// can release it.
			final GeoCoder mapCoder = geoCoder = GeoCoder.newInstance();
			mapCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult arg0) {
					Logger.debug("------------onGetGeoCodeResult", new Object[0]);
				}
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					String addrStr = result.getAddress();
					// Only a non-empty address updates the fields, so a lookup at an unnamed spot
					// keeps the previous address text even though onMapStatusChangeFinish already
					// moved the coordinates.
					if (!TextUtils.isEmpty(addrStr)) {
						Logger.debug("---------------onGetReverseGeoCodeResult", new Object[0]);
						location = result.getLocation();
						latitude = location.latitude + "";
						longitude = location.longitude + "";
						address = addrStr;
						addressTv.setText(StringUtils.format(addrStr));
					}
				}
			});
			baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				private float lastZoom = 0;
				
				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus) {
					lastZoom = mapStatus.zoom;
				}
				
				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
				
				}
				
				@Override
				public void onMapStatusChange(MapStatus mapStatus) {//Draging
				
				}
				
				@Override
				public void onMapStatusChangeFinish(MapStatus mapStatus) {//已经拖到最终位置
					Logger.debug("onMapStatusChangeFinish", new Object[0]);
					// The map centre, which sits under the fixed pin image, is the picked point.
					LatLng centerScreenGeo = baiduMap.getMapStatus().target;
					// The strings and location are updated at once. address follows only after the
					// reverse lookup returns a non-empty address.
					latitude = centerScreenGeo.latitude + "";
					longitude = centerScreenGeo.longitude + "";
					location = centerScreenGeo;
					if (centerScreenGeo != null) {
						// The grid query and the reverse lookup both start here and answer in
						// separate callbacks, so grid and address can update in either order.
						queryBelongGrid(centerScreenGeo);
						mapCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerScreenGeo));
					}
					lastZoom = 0;
				}
			});
		} else if (0 == type) {
			// View mode: no search, no centre pin and no confirm button, so the activity returns
			// no result.
			findViewById(R.id.search_view).setVisibility(View.GONE);
			mCardView.setVisibility(View.VISIBLE);
			markerImage.setVisibility(View.GONE);
			btnRight1.setVisibility(View.GONE);
			originAddress = getIntent().getStringExtra("address");
			longitude = getIntent().getStringExtra("lon");
			latitude = getIntent().getStringExtra("lat");
			addressTv.setText(originAddress);
			// Created before the branch so onDestroy releases it even when coordinates are given
			// and it goes unused.
			final GeoCoder mapCoder = geoCoder = GeoCoder.newInstance();
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				double lat = 0;
				double lon = 0;
				try {
					lat = Double.valueOf(latitude);
					lon = Double.valueOf(longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LatLng latLng = new LatLng(lat, lon);
				// With coordinates present a marker is placed and its grid fetched; the address
				// field keeps the passed text with no geocoding.
				setMarker(latLng.latitude, latLng.longitude);
				queryBelongGrid(latLng);
			} else if (!TextUtils.isEmpty(originAddress)) {
				// With no coordinates the address is forward-geocoded, the same text also serving
				// as the city; a null result or location leaves the map at its default centre.
				mapCoder.geocode(new GeoCodeOption().address(originAddress).city(originAddress));
				mapCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						Logger.debug("------------------onGetGeoCodeResult", new Object[0]);
						if (result == null)
							return;
						LatLng latLng = result.getLocation();
						if (latLng != null) {
							queryBelongGrid(latLng);
							setMarker(latLng.latitude, latLng.longitude);
						}
					}
					
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					}
				});
			}
		}
	}
	
	/**
	 * Disables the my-location layer, adds a draggable icon marker at z-index 9 and centres there
	 * at the current zoom; each call adds another overlay.
	 */
	public void setMarker(double latitude, double longitude) {
		LatLng mLocationLatLng = new LatLng(latitude, longitude);
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			LatLng latLng = new LatLng(mLocationLatLng.latitude, mLocationLatLng.longitude);
			Log.d("mapdev", "setMarker " + latLng.latitude + " longitude" + latLng.longitude);
			//在地图上标注
			MarkerOptions mMarkerOptions = new MarkerOptions().position(latLng).icon(bitmap).zIndex(9)
					.draggable(true);
			target = (Marker) baiduMap.addOverlay(mMarkerOptions);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLocationLatLng));
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the activity's resume, pause and destroy forwarded to it.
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
		// Releases the POI search, the initView coder and the marker bitmap; each is null-checked
		// because search and coder exist only in some modes.
		mapView.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		if (geoCoder != null)
			geoCoder.destroy();
		if (bitmap != null)
			bitmap.recycle();
	}
	
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
	
	/**
	 * Opens pick mode for a result; the caller's onActivityResult receives lat, lon, address,
	 * gridAddress and gridId.
	 */
	public static void startForResult(Activity activity, final int requestCode, String longitude, String latitude, String address) {
		Intent intent = new Intent(activity, MapActivity.class);
		intent.putExtra("lon", longitude);
		intent.putExtra("lat", latitude);
		intent.putExtra("address", address);
		intent.putExtra("type", 1);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Same as startForResult, plus the belongGrid flag that switches queryBelongGrid to its other
	 * endpoint.
	 */
	public static void startForResultWithBelongGrid(Activity activity, final int requestCode, String longitude, String latitude, String address, boolean showBelongGrid) {
		Intent intent = new Intent(activity, MapActivity.class);
		intent.putExtra("lon", longitude);
		intent.putExtra("lat", latitude);
		intent.putExtra("address", address);
		intent.putExtra("type", 1);
		intent.putExtra("belongGrid", showBelongGrid);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Starts through the fragment so the result is delivered to the fragment.
	 */
	public static void startForResultFromFragment(Fragment fragment, final int requestCode, String longitude, String latitude, String address) {
		Intent intent = new Intent(fragment.getContext(), MapActivity.class);
		intent.putExtra("lon", longitude);
		intent.putExtra("lat", latitude);
		intent.putExtra("address", address);
		intent.putExtra("type", 1);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Opens view mode at given coordinates; nothing comes back.
	 */
	public static void startLocation(Context context, String longitude, String latitude, String address) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("address", address);
		intent.putExtra("lon", longitude);
		intent.putExtra("lat", latitude);
		context.startActivity(intent);
	}
	
	/**
	 * View mode with only an address, which initView forward-geocodes.
	 */
	public static void startAddress(Context context, String address) {
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("address", address);
		context.startActivity(intent);
	}
	
	private void searchGrid(String keyword) {
		// Asks the server for grids matching the keyword; a success flag of "1" with a non-empty
		// list fills the shared list view, anything else toasts that no grid was found.
		OkHttpUtils.get().addParams("text", keyword)
				.url("https://grid.example/zhzlApp/event/queryGridByText")
				.build()
				.execute(new ResponseCallBack<List<GridInfo>>(List.class, GridInfo.class) {
					@Override
					public void onResponse(Response<List<GridInfo>> response, int id) {
						if (TextUtils.equals(response.getSuccess(), "1")) {
							final List<GridInfo> gridList = response.getData();
							if (gridList != null && gridList.size() > 0) {
								listViewContainer.setVisibility(View.VISIBLE);
								final CommonAdapter<GridInfo> adapter = new CommonAdapter<GridInfo>(MapActivity.this, gridList, android.R.layout.simple_list_item_1) {
									@Override
									public void convert(ViewHolder holder, GridInfo gridInfo, int position) {
										((TextView) holder.findView(android.R.id.text1)).setText(gridInfo.getFullName());
									}
								};
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Logger.debug("onItemClick", new Object[0]);
										GridInfo poiInfo = gridList.get(position);
										LatLng latLng = null;
										// Blank coordinates are replaced with "0" on the item
										// itself. They are used directly when coorSys is "2", else
										// converted from GPS; e.g. coorSys "2", lat "30.5", lon ""
										// gives (30.5, 0).
										if (TextUtils.equals("2", poiInfo.getCoorSys())) {
											if (TextUtils.isEmpty(poiInfo.getLatitude()))
												poiInfo.setLatitude("0");
											if (TextUtils.isEmpty(poiInfo.getLongitude()))
												poiInfo.setLongitude("0");
											latLng = new LatLng(Double.valueOf(poiInfo.getLatitude()), Double.valueOf(poiInfo.getLongitude()));
										} else {
											if (TextUtils.isEmpty(poiInfo.getLatitude()))
												poiInfo.setLatitude("0");
											if (TextUtils.isEmpty(poiInfo.getLongitude()))
												poiInfo.setLongitude("0");
											latLng = convertFromGps(new LatLng(Double.valueOf(poiInfo.getLatitude()), Double.valueOf(poiInfo.getLongitude())));
										}
										// The strings update at once, while location, address and
										// grid follow only if reverseGeocodeAt gets a non-empty
										// address.
										MapActivity.this.longitude = latLng.longitude + "";
										MapActivity.this.latitude = latLng.latitude + "";
										reverseGeocodeAt(latLng, poiInfo.getGridId(), poiInfo.getFullName());
										// Emptying the list after the item is read keeps stale
										// rows from being tapped again.
										gridList.clear();
										adapter.notifyDataSetChanged();
										listViewContainer.setVisibility(View.GONE);
									}
								});
								listview.setAdapter(adapter);
							} else
								ToastUtil2.showToast(MapActivity.this, "找不到所属网格");
						} else ToastUtil2.showToast(MapActivity.this, "找不到所属网格");
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}
				});
	}
	
	private void queryBelongGrid(LatLng latLng) {
		// Sends the point as JSON with coorSys fixed at "2"; the belongGrid extra picks which
		// endpoint receives it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("latitude", latLng.latitude);
			jsonObject.put("longitude", latLng.longitude);
			jsonObject.put("coorSys", "2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean showBelowGrid = getIntent().getBooleanExtra("belongGrid", false);
		String url = !showBelowGrid ? "https://grid.example/zhzlApp/event/getGrid" : "https://grid.example/zhzlApp/firm/getGrid";
		OkHttpUtils.postString()
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.url(url)
				.build()
				.execute(new ResponseCallBack<BelongGrid>(BelongGrid.class) {
					@Override
					public void onResponse(Response<BelongGrid> response, int id) {
						// On success with data, gridId and gridName take the server values and an
						// empty name shows the not-found label; on failure only the name becomes
						// that label while gridId keeps its old value. Each reply overwrites the
						// fields, so the last to arrive wins.
						if (TextUtils.equals(response.getSuccess(), "1")) {
							BelongGrid belongGrid = response.getData();
							if (belongGrid != null) {
								gridId = belongGrid.getGridId();
								gridName = belongGrid.getStr();
								if (TextUtils.isEmpty(belongGrid.getStr()))
									hamlet.setText("找不到所属网格");
								else
									hamlet.setText("所属网格：" + belongGrid.getStr());
							}
						} else {
							gridName = "找不到所属网格";
							hamlet.setText("找不到所属网格");
						}
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}
				});
	}
	
	/**
	 * Sets target and zoom in one animated status update, unlike the immediate setMapStatus calls
	 * elsewhere.
	 */
	public void animateMapTo(LatLng latLng, float zoom) {
		MapStatus mapStatus = new MapStatus.Builder()
				.target(latLng)
				.zoom(zoom)
				.build();
		
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
	}
	
	/**
	 * gps坐标转换成百度坐标。
	 *
	 * @param latLng GPS坐标
	 * @return 百度坐标
	 */
	public LatLng convertFromGps(LatLng latLng) {
		Logger.debug("source " + JsonSerializer.getInstance().toJson(latLng), new Object[0]);
		// A converter is built per call, and its source type must be set before coord and convert.
		CoordinateConverter coordinateConverter = new CoordinateConverter();
		coordinateConverter.from(CoordinateConverter.CoordType.GPS);
		coordinateConverter.coord(latLng);
		LatLng desLatLng = coordinateConverter.convert();
		Logger.debug("result" + JsonSerializer.getInstance().toJson(desLatLng), new Object[0]);
		return desLatLng;
	}
}
