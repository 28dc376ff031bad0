/*
 * Shows components on a map and lets the user pick one, returning it to the caller as a Citypart
 * extra with RESULT_OK. loadComponents stores a list in componentList, converts each item's
 * coordinates in place, then draws point, polyline or polygon overlays; the line and polygon
 * drawers also cache each item's LatLng path, which the tap lookup reads. A map tap runs
 * findComponentsNear over componentList, and a name search filters the same list into the
 * dropdown; both end in showComponentInfo, whose confirm button sets the result and finishes. The
 * 新增 button starts AddComponentActivity with request code 200, and onActivityResult returns the
 * name it sends back.
 */
package com.elrerel.grid.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.utils.ScreenUtils;
import com.calrorio.logger.Logger;
import com.google.gson.Gson;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.request.EventReport.Citypart;
import com.elrerel.grid.bean.response.ComponentData;
import com.elrerel.grid.bean.response.ComponentData.GeometryBean;
import com.elrerel.grid.util.CoordinateUtil;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部件查找界面
 * */

public class ComponentMapSearchActivity extends BaseActivity {
	private TextureMapView mapView;
	private BaiduMap baiduMap;

	private LinearLayout searchView;
	private EditText searchEditText;
	private Button searchButton;
	private FrameLayout listContainer;
	private ListView listView;

	private CommonAdapter<ComponentData> adapter;

	private PopupWindow popupWindow;
	private AlertDialog dialog;
	/**
	 * Filled by drawPolygonComponent with each added polygon overlay and the component it was
	 * drawn from; polylineDataMap does the same for lines.
	 */
	private HashMap<Polygon,ComponentData> polygonDataMap=new HashMap<Polygon, ComponentData>();
	private HashMap<Polyline,ComponentData> polylineDataMap=new HashMap<Polyline, ComponentData>();
	private Dialog componentDialog;


	/**
	 * Starts empty, so until loadComponents replaces it a search shows the not-found toast and a
	 * map tap matches nothing.
	 */
	private List<ComponentData> componentList = new ArrayList<ComponentData>();

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Hands the dispatcher this activity and a presenter class name, before onCreate runs.
		ActivityLifecycleDispatcher.registerActivityCallback(this,
				"com.elrerel.grid.presenter.activity.ComponentMapSearchActivityPresenter");
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_component_map_search);
		initHead();
		initView();
	}

	@Override
	public void onPause() {
		// Forwards pause and resume to the map view, as the map SDK requires, so its rendering
		// stops and restarts with the activity.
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
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		if (dialog!=null) {
			dialog.cancel();
		}
		if (componentDialog!=null) {
			componentDialog.dismiss();
		}

		super.onDestroy();
	}



	@Override
	protected void initHead() {
		// 设置相关属性
		// 中间标题
		getCenterTextView().setText("部件选择");
		// 右边按钮
		getRightButton1().setText("新增");
		getRightButton1().setTextColor(Color.WHITE);
		getRightButton1().setBackgroundColor(Color.TRANSPARENT);
		getRightButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the caller's latitude, longitude and address extras through unchanged;
				// getStringExtra gives null for a missing one, and that null is what gets put.
				Intent i=new Intent(ComponentMapSearchActivity.this,AddComponentActivity.class);
				i.putExtra("latitude",getIntent().getStringExtra("latitude"));
				i.putExtra("longitude",getIntent().getStringExtra("longitude"));
				i.putExtra("address",getIntent().getStringExtra("address"));
				// Request code 200 is the one onActivityResult checks before returning the new
				// component's name.
				startActivityForResult(i,200);
			}
		});
	}

	@Override
	protected void initView() {
		searchView = (LinearLayout) findViewById(R.id.search_view);
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		listContainer = (FrameLayout) findViewById(R.id.fl_list);
		listView = (ListView) findViewById(R.id.listview);
		mapView = (TextureMapView) findViewById(R.id.mapView);

		// 获取地图控制器
		baiduMap = mapView.getMap();

		// The dropdown starts bound to componentList; searchComponents later swaps in only the
		// matches via setItems, and each row shows name / code.
		adapter = new CommonAdapter<ComponentData>(this, componentList,
				android.R.layout.simple_list_item_1) {

			@Override
			public void convert(ViewHolder holder, ComponentData item,
								int position) {
				TextView nameView = (TextView) holder.findView(android.R.id.text1);
				nameView.setText(item.getName() + " / " + item.getCode());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reads the item from the adapter rather than componentList, because after a
				// search the rows are the filtered subset and their positions differ from the full
				// list.
				ComponentData data = (ComponentData) parent.getAdapter().getItem(
						position);
				showComponentInfo(data);
				// Closes the result list once a pick is made, leaving the info dialog over the
				// map.
				listContainer.setVisibility(View.GONE);

			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text only hides the list; typing never searches by itself, only the
				// keyboard action or the button does.
				if (s == null || TextUtils.isEmpty(s.toString())) {
					listContainer.setVisibility(View.GONE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the keyboard's send or done action, or a hardware Enter on key-down
				// only, so one Enter press searches once and not again on key-up.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
						.getAction() == KeyEvent.ACTION_DOWN)) {
					// Hides the soft keyboard before searching so it does not cover the result
					// list.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
					searchComponents();
					handled = true;
				}
				return handled;
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchComponents();
			}
		});

		setupMapClickListener();
	}
	/**根据当前获取部件以及判断菜单显示的个数*/
	public void findComponentsNear(LatLng latLng){
		// Collects each loaded component within 5 m of the tapped point: points by straight
		// distance, polylines by distance to the nearest point on the line, and polygons when the
		// point is inside or within 5 m of the outline.
		List<ComponentData> componentes=new ArrayList<ComponentData>();
		for(int k=0;k<componentList.size();k++){
			ComponentData componentData=componentList.get(k);
			// TextUtils.equals gives false for a null geoType, so an item without a type never
			// matches any branch.
			if(TextUtils.equals(componentData.getGeoType(),"point")){
				ComponentData.GeometryBean geo= (ComponentData.GeometryBean) componentData.getGeometry();
				// LatLng takes latitude first, so y goes first and x second; the geometry is the
				// single GeometryBean set by convertCoordinates. A tap 3 m from a marker gives 3.0
				// ≤ 5.0 and is added.
				double distance=DistanceUtil.getDistance(latLng, new LatLng(geo.getY(),geo.getX()));
				if(distance<= 5.0){
					componentes.add(componentData);
				}
			}else if(TextUtils.equals(componentData.getGeoType(),"polyline")){
				// getParseLatlng is set by drawPolylineComponent or drawPolygonComponent, so this
				// lookup depends on the item having been drawn by loadComponents.
				LatLng pointOnLine= SpatialRelationUtil.getNearestPointFromLine(componentData.getParseLatlng(), latLng);
				if(DistanceUtil.getDistance(latLng, pointOnLine)<=5.0){
					componentes.add(componentData);
				}

			}else if(TextUtils.equals(componentData.getGeoType(),"polygon")){
				// A tap inside the polygon matches at any distance; the else branch also accepts a
				// tap just outside, within 5 m of the outline.
				if(SpatialRelationUtil.isPolygonContainsPoint(componentData.getParseLatlng(),latLng)){
					componentes.add(componentData);
				}else{
					LatLng pointOnLine= SpatialRelationUtil.getNearestPointFromLine(componentData.getParseLatlng(), latLng);
					if(DistanceUtil.getDistance(latLng, pointOnLine)<=5.0){
						componentes.add(componentData);
					}
				}

			}

		}
		// Two or more matches open the selection popup, exactly one opens its info dialog
		// directly, and none does nothing; a tap near a marker that also lies inside a polygon
		// gives 2 matches and shows the list.
		if(componentes.size()>1){
			showComponentListPopup(componentes);
		}else if(componentes.size()==1){
			showComponentInfo(componentes.get(0));
		}

	}
	/***
	 * 设置地图点击事件监听器
	 */
	public void setupMapClickListener() {
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				Logger.log("this is onMapClick");
				findComponentsNear(point);

			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				// Returning false leaves POI taps unhandled here; only plain map taps look for
				// components.
				return false;
			}
		});
	}
	public void searchComponents() {
		// Matching is a case-sensitive substring test on the name, so keyword "A" keeps "A1" and
		// "BA" but not "a1"; an empty keyword matches every component because contains("") is
		// true.
		List<ComponentData> components = new ArrayList<ComponentData>();
		if (componentList != null && componentList.size() > 0) {
			String keyword = searchEditText.getText().toString();
			for (int i = 0; i < componentList.size(); i++) {
				if (componentList.get(i).getName().contains(keyword)) {
					components.add(componentList.get(i));
				}
			}
		}
		// Matches replace the dropdown's items and show it; with none the toast appears and the
		// list keeps its earlier items.
		if (components.size() > 0) {
			adapter.setItems(components);
			listContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil2.showToast(this,"未查询到对应名字的部件");
		}

	}
	/**加载当前的区域的部件*/
	public void loadComponents(List<ComponentData> components) {
		// The new list becomes the source for search and tap lookup even when null or empty; only
		// a non-empty list is converted and drawn.
		componentList = components;
		if (components != null && components.size() > 0) {
			for (int i = 0; i < components.size(); i++) {
				// Conversion has to come before drawing, because the draw methods cast the
				// geometry to a GeometryBean or a List of them, which only convertCoordinates
				// sets.
				convertCoordinates(components.get(i));
			}
			drawComponents(components);
		}
	}

	/***
	 * 将当前的部件坐标转成百度地图数据
	 * */
	public ComponentData convertCoordinates(ComponentData location) {
		// The item is serialized before any setter runs, so every geometry read below comes from
		// the original coordinates, not from values this method has already replaced.
		String geoType = location.getGeoType();
		Gson gson = new Gson();
		String content = gson.toJson(location);
		// toLatLng is given y then x, and the converted point is stored back with longitude as x
		// and latitude as y, matching the order read here.
		LatLng center = CoordinateUtil.toLatLng(location.getPoint().getY(),
				location.getPoint().getX());
		location.setPoint(new ComponentData.PointBean(center.longitude, center.latitude));
		try {
			JSONObject jsonObj = new JSONObject(content);
			// Point geometry is read as an object with x and y and replaced by a single converted
			// GeometryBean.
			if (TextUtils.equals(geoType, "point")) {
				GeometryBean bean=new GeometryBean();
				JSONObject jsonPont = jsonObj.getJSONObject("geometry");
				LatLng point = CoordinateUtil.toLatLng(jsonPont.getDouble("y"),
						jsonPont.getDouble("x"));
				bean.setX(point.longitude);
				bean.setY(point.latitude);
				location.setGeometry(bean);
			} else if (TextUtils.equals(geoType,
					"polygon") || TextUtils.equals(geoType, "polyline")) {
				List<GeometryBean> list = new ArrayList<GeometryBean>();
				// Lines and polygons read only the first ring of a nested array [[[x, y], ...]];
				// each pair is [x, y], so index 1 goes in as the first toLatLng argument, and any
				// further rings are left out.
				JSONArray jsonPonlints = jsonObj.getJSONArray("geometry")
						.getJSONArray(0);
				for (int j = 0; j < jsonPonlints.length(); j++) {
					GeometryBean bean = new GeometryBean();
					JSONArray jsonPoint = jsonPonlints.getJSONArray(j);
					LatLng point = CoordinateUtil.toLatLng(
							jsonPoint.getDouble(1),
							jsonPoint.getDouble(0));
					bean.setX(point.longitude);
					bean.setY(point.latitude);
					list.add(bean);
				}
				location.setGeometry(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}



	/***
	 * 绘制部件
	 * */
	public void drawComponents(List<ComponentData> components) {
		// Adds no overlays once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		// Items whose geoType is not point, polyline or polygon are not drawn.
		for (int i = 0; i < components.size(); i++) {
			ComponentData location = components.get(i);
			if (TextUtils.equals(location.getGeoType(), "point")) {
				drawPointComponent(location);
			} else if (TextUtils.equals(location.getGeoType(), "polyline")) {
				drawPolylineComponent(location);
			} else if (TextUtils.equals(location.getGeoType(), "polygon")) {
				drawPolygonComponent(location);

			}
		}

	}



	/***
	 * 绘制点部件
	 * 
	 * @param location
	 */
	public void drawPointComponent(ComponentData location) {
		// The cast holds only after convertCoordinates has set a single GeometryBean for a point
		// item.
		GeometryBean geoPoint = (GeometryBean) location.getGeometry();
		// 位置
		LatLng latLng = new LatLng(geoPoint.getY(), geoPoint.getX());
		// 图标
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.mipmap.ic_componment);
		// 显示部件标记Overlay
		Bundle bundle = new Bundle();
		// The code is carried in the marker's extraInfo bundle; markers are not kept in a map, so
		// point taps are matched by distance in findComponentsNear.
		bundle.putString("code", location.getCode());
		OverlayOptions mTextOption = new MarkerOptions().position(latLng)
				.extraInfo(bundle).anchor(0.5f, 0.5f).icon(mCurrentMarker);
		baiduMap.addOverlay(mTextOption);
	}

	/***
	 * 绘制线部件
	 * */
	public void drawPolylineComponent(ComponentData location) {

		List<GeometryBean> lineList = (List<GeometryBean>) location
				.getGeometry();
		List<LatLng> points = new ArrayList<LatLng>();
		for (int j = 0; j < lineList.size(); j++) {
			points.add(new LatLng(
					lineList.get(j).getY(),
					lineList.get(j).getX()));
		}

		// The cached path is what findComponentsNear measures a tap against.
		location.setParseLatlng(points);
		Bundle bundle = new Bundle();
		bundle.putString("code", location.getCode());
		// 0xAAFF0000 is semi-transparent red in ARGB, drawn 10 pixels wide.
		OverlayOptions mPolyline = new PolylineOptions().width(10)
				.color(0xAAFF0000).extraInfo(bundle).points(points);
		Polyline e = (Polyline) baiduMap
				.addOverlay(mPolyline);

		// Keeps the returned overlay paired with its component.
		polylineDataMap.put(e,location);
	}

	/***
	 * 绘制面部件
	 * @param location
	 */
	public void drawPolygonComponent(ComponentData location) {
		List<GeometryBean> latLngList = (List<GeometryBean>) location.getGeometry();
		List<LatLng> points = new ArrayList<LatLng>();
		for (int j = 0; j < latLngList.size(); j++) {
			points.add(new LatLng(latLngList.get(j).getY(),latLngList.get(j).getX()));
		}
		// Cached for findComponentsNear, which tests taps for containment and edge distance
		// against it.
		location.setParseLatlng(points);
		// 构建用户绘制多边形的Option对象
		OverlayOptions polygonOption = new PolygonOptions().points(points)
				.stroke(new Stroke(5, 0xAA00FF00)).fillColor(0xAAFFFF00);


		// 在地图上添加多边形Option，用于显示
		Polygon  overlay = (Polygon) baiduMap
				.addOverlay(polygonOption);
		polygonDataMap.put(overlay, location);
	}

	/**
	 * 显示部件信息
	 * */
	public void showComponentInfo(final ComponentData data) {
		// A new dialog is built on every call; the latest is kept in componentDialog, which
		// onDestroy dismisses.
		final Dialog dialog = new Dialog(ComponentMapSearchActivity.this);
		componentDialog = dialog;
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_component_info, null, false);
		// 名称
		TextView nameText = dialogView.findViewById(R.id.tv_name);
		// 设备编号
		TextView codeText = dialogView.findViewById(R.id.tv_code);
		TextView lshText = dialogView.findViewById(R.id.tv_lsh);
		// 管理机构
		TextView		cdepnameText =   dialogView.findViewById(R.id.tv_cdepname);
		// 状态
		TextView	statusText =	dialogView.findViewById(R.id.tv_status);
		// 面积
		TextView 	areaText =dialogView.findViewById(R.id.tv_area);
		// 投用时间
		TextView 	beginDateText = dialogView.findViewById(R.id.tv_begin_time);
		TextView		changeText =	dialogView.findViewById(R.id.tv_change_time);
		// 设备大类
		TextView 		categoryBigText = dialogView.findViewById(R.id.tv_category_big);
		// 设备小类
		TextView		categorySamllText = dialogView.findViewById(R.id.tv_category_small);
		// 材质
		TextView		materialText =	dialogView.findViewById(R.id.tv_material);
		// 规格
		TextView		sizeText =dialogView.findViewById(R.id.tv_size);
		// 安装地址
		TextView addressText=	dialogView.findViewById(R.id.tv_address);
		TextView		originGridTimeText = dialogView.findViewById(R.id.tv_origianl_time);
		// 所占面积
		TextView percentAreaText=	dialogView.findViewById(R.id.tv_percent_size);
		// 备注
		TextView infoText=	dialogView.findViewById(R.id.tv_remark);

		// 取消按钮
		Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
		// 确定按钮
		Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);
		// Only name, code, managing department and category are filled; the other views keep what
		// the layout gives them.
		nameText.setText(data.getName());
		codeText.setText(data.getCode());
		cdepnameText.setText(data.getCdepname());
		categoryBigText.setText(data.getCategoryName());

		// Copies the fields the caller needs into a Citypart and returns it; the dialog is
		// cancelled before finish so it does not stay attached to the closing window.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Citypart citypart = new Citypart();
				citypart.setCdepcode(data.getCdepcode());
				citypart.setCdepname(data.getCdepname());
				citypart.setCode(data.getCode());
				citypart.setName(data.getName());
				citypart.setTable(data.getTable());
				intent.putExtra("citypart", citypart);
				setResult(RESULT_OK, intent);
				dialog.cancel();
				finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// The no-title feature has to be requested before setContentView, and the width is changed
		// after show(), once the window exists.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.show();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Integer division comes first: a 1000-pixel screen gives 1000/8 = 125, times 7 = 875
		// pixels.
		p.width = ScreenUtils.getScreenWidth(ComponentMapSearchActivity.this)/8*7;
		dialog.getWindow().setAttributes(p);

	}
	/**
	 * 显示部件的列表
	 * */
	public void showComponentListPopup(final List<ComponentData> componentDatas) {

		// 只显示一个
		if ((popupWindow != null) && popupWindow.isShowing()) {
			// If a popup is already showing, this call only closes it and the new matches are not
			// listed.
			popupWindow.dismiss();
			popupWindow = null;
		} else {

			View view = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getWidth();
			// Width is three quarters of the screen: 1080 − 1080/4 = 810 pixels.
			int popupWidth = screenWidth - screenWidth / 4;
			int popupHeight = screenHeight;
			popupWindow = new PopupWindow(view, popupWidth, popupHeight);


			// 设置背景变暗
			WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);

			// 设置关闭按钮
			ImageButton closeBtn = (ImageButton) view.findViewById(R.id.event_close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 销毁弹出框
					if ((popupWindow != null) && popupWindow.isShowing()) {
						// Clearing the field lets the check at the top of showComponentListPopup
						// build a fresh popup next time.
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			TextView titleText = (TextView) view.findViewById(R.id.title);
			titleText.setText("相关部件");


			final ListView gridListView = (ListView) view
					.findViewById(R.id.grid_listView);

			 gridListView.setAdapter(new CommonAdapter<ComponentData>(this, componentDatas, R.layout.item_component_search_list) {
					@Override
					public void convert(ViewHolder holder, ComponentData item, int position) {
						TextView posView = (TextView) holder.findView(R.id.tv_pos);
						TextView nameView = (TextView) holder.findView(R.id.tv_name);
						TextView detailView = (TextView) holder.findView(R.id.tv_detail);
						// Positions start at 0, so the first row shows 1：.
						posView.setText(position + 1 + "：");
						nameView.setText(item.getName());
					}
				});
			

			gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// 销毁弹出框
					if ((popupWindow != null) && popupWindow.isShowing()) {
						// Closed before the dialog opens so the dialog is not stacked over the
						// list.
						popupWindow.dismiss();
						popupWindow = null;
					}
					// 显示部件信息
					ComponentData data = componentDatas.get(position);
					showComponentInfo(data);
				}
			});

			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			// 设置背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 消失时恢复背景亮度
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Every way the popup closes, close button, item tap or outside touch, ends
					// here and restores full brightness.
					WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);
				}
			});

			// 设置菜单显示的位置
			popupWindow.showAtLocation((View) findViewById(R.id.root),
					Gravity.CENTER, 0, 0);

		}

	}
	/**
	 * 显示当前位置
	 * */
	public void showLocation(BDLocation location) {
		// 当前位置
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		// 图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.ic_location_marker);
		// 显示当前位置标记Overlay
		OverlayOptions mTextOption = new MarkerOptions().position(latLng).icon(bitmap);
		// Each call adds a new marker and circle without removing earlier ones.
		baiduMap.addOverlay(mTextOption);
		// circle
		OverlayOptions circleOption = new CircleOptions().center(latLng)
				.radius(20).fillColor(getResources().getColor(R.color.tran_blue)).stroke(new Stroke(1, getResources().getColor(R.color.blue_click)));
		// 在地图上添加Circle，用于显示
		baiduMap.addOverlay(circleOption);
		// Centres the map on the location at zoom level 21.
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(latLng).zoom(21);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add screen is returned; that Citypart carries just the name,
		// not the department, code and table set by the confirm button.
		if(requestCode==200&&resultCode==RESULT_OK){
			Intent intent = new Intent();
			Citypart citypart = new Citypart();
			citypart.setName(data.getStringExtra("name"));
			intent.putExtra("citypart", citypart);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
