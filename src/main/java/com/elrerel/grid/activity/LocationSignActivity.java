/*
 * Runs the on-site sign-in screen. It draws the sign-in group's allowed circle and the user's
 * position on a Baidu map, labels the submit button with the status a sign-in would get, and sends
 * sign-in requests through the presenter registered in attachBaseContext. The presenter feeds data
 * back in two ways: bindSignInit delivers the group's settings and updateLocation delivers
 * position fixes. Once settings arrive, a repeating timer refreshes the button label. The
 * auto-sign path retries every 3 seconds until a location exists. The paused and destroyed flags
 * stop map drawing and timer start-up after the matching lifecycle events.
 */
package com.elrerel.grid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.calrorio.utils.ScreenUtils;
import com.github.library.Button.SwitchButton;
import com.elrerel.grid.R;
import com.elrerel.grid.Service.UserOnlineService;
import com.elrerel.grid.bean.response.SignInit;
import com.elrerel.grid.data.UserCache;
import com.elrerel.grid.presenter.activity.LocationSignActivityPresenter;
import com.elrerel.grid.util.AutoSignUtil;
import com.elrerel.grid.util.DateUtils;
import com.elrerel.grid.util.StringUtils;
import com.elrerel.grid.util.ToastUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class LocationSignActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * Views looked up once in initView; the map stays hidden until something is drawn on it.
	 */
	private TextView nameView;
	private TextView groupView;
	private TextView workTimeView;
	private TextureMapView mapView;
	private BaiduMap baiduMap;
	private Button submitButton;
	private View bottomLayout;
	private TextView introduceView;

	/**
	 * Sign-in group settings and today's sign-in record, set by bindSignInit and
	 * showSignEndDialog. Most status logic reads its status code: -1 means the status is worked
	 * out here from times and distance; 1, 2, 3 and 4 select a fixed label.
	 */
	private SignInit signInit;
	private SwitchButton autoSignSwitch;

	/**
	 * Kept so drawSignMarker can remove the previous position marker before adding a new one.
	 */
	private Overlay signMarker;
	/**
	 * Drawn once. A non-null value stops drawRangeCircle from adding a second circle.
	 */
	private Overlay rangeCircle;
	public LatLng currentLocation;
	public String currentAddress;
	private Handler handler;
	/**
	 * Shared between the timer thread, which fills it, and the UI runnables, which read it when
	 * they run on the main thread.
	 */
	private StringBuilder statusBuilder = new StringBuilder();

	private Timer signTimer;
	private boolean paused;
	private boolean destroyed;

	/**
	 * Latest fix from updateLocation, stored even when currentLocation is frozen. The confirm
	 * dialog prefers these values.
	 */
	private LatLng pendingLocation;
	private String pendingAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any path can post the auto-sign retry to it.
		handler = new Handler();

		// Set here and reset to false in onDestroy, so the flag covers exactly this activity's
		// lifetime.
		UserOnlineService.setSkipAutoSign(true);

		setContentView(R.layout.activity_location_sign);
		initView();
		initHead();
	}

	@Override
	protected void initHead() {
		getCenterTextView().setText("属地签到");
		getCenterTextView().setTextColor(Color.WHITE);
	}

	@Override
	protected void initView() {
		nameView = (TextView) findViewById(R.id.tv_name);
		workTimeView = (TextView) findViewById(R.id.tv_workTime);
		introduceView = (TextView) findViewById(R.id.tv_sign_introduce);
		autoSignSwitch = (SwitchButton) findViewById(R.id.btn_switch);
		groupView = (TextView) findViewById(R.id.tv_sign_group);
		mapView = (TextureMapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);

		// 隐藏地图的第二个子视图（图标或缩放控件）
		View v = mapView.getChildAt(1);
		if (v != null
				&& (v instanceof ImageView || (v instanceof ZoomControls))) {
			v.setVisibility(View.INVISIBLE);
		}

		submitButton = (Button) findViewById(R.id.btn_submit);
		bottomLayout = findViewById(R.id.rl_bottom);

		submitButton.setOnClickListener(this);
		// Stays disabled until bindSignInit has supplied the settings the click handler depends
		// on.
		submitButton.setEnabled(false);

		baiduMap = mapView.getMap();

		autoSignSwitch.setOnCheckedChangeListener(this);

		SharedPreferences preferences = getSharedPreferences("sign",
				Context.MODE_PRIVATE);
		boolean autoSign = preferences.getBoolean("autoSign", false);
		// Restores the saved choice without firing onCheckedChanged, so opening the screen neither
		// toasts nor triggers an auto-sign attempt.
		autoSignSwitch.setCheckedImmediatelyNoEvent(autoSign);

		findViewById(R.id.iv_time_choice).setOnClickListener(this);

		nameView.setText(UserCache.getCurrentUser().getUserName());

		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only an existing sign-in has details to show, so clicking a marker before
				// signing does nothing.
				if (signInit != null
						&& !TextUtils.isEmpty(signInit.getStartSignTime())) {
					showSignEndDialog(signInit);
				}
				return false;
			}
		});
		// Made visible by drawRangeCircle or drawSignMarker once there is something to centre on.
		mapView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AutoSignUtil.setAutoSign(this, isChecked);

		// Switching on triggers an immediate attempt; switching off only stores the setting.
		if (isChecked) {
			autoSignIfInRange();
		}

		Toast toast = Toast.makeText(this, isChecked ? "您已开启自动签到！"
				: "您已关闭自动签到!", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Adds the allowed-area circle and zooms to level 18 on its centre. It draws only when no
	 * circle exists yet and the activity is not paused, so a call made while paused is simply
	 * skipped.
	 */
	private void drawRangeCircle(LatLng point, int r) {
		if (rangeCircle == null && !paused) {

			Log.d("LocationSign", "drawCircle " + JsonSerializer.getInstance().toJson(point));
			CircleOptions circleOptions = new CircleOptions()
					.center(point)
					.radius(r)
					.fillColor(getResources().getColor(R.color.tran_blue))
					.stroke(new Stroke(1, getResources().getColor(
							R.color.blue_click)));
			rangeCircle = mapView.getMap().addOverlay(circleOptions);

			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(point).zoom(18.0f);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
			mapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The returned overlay is not kept, so each call adds another centre icon that is never
	 * removed.
	 */
	private void drawCenterMarker(LatLng point) {

		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.circle_center);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).anchor(0.5f, 0.5f);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
	}

	/**
	 * Redraws the user's marker. Normal versus error icon is chosen like this: a recorded status
	 * other than -1 decides it directly (1 is normal). Status -1 is normal only if the sign-in was
	 * before work time and its distance is strictly under the radius. With no sign-in yet, only
	 * whether the current time is before work time counts.
	 */
	private void drawSignMarker() {
		if (paused || currentLocation == null || signInit == null) {
			return;
		}

		if (signMarker != null) {
			signMarker.remove();
		}

		BitmapDescriptor bitmap;
		if (signInit != null
				&& !TextUtils.isEmpty(signInit.getStartSignTime())) {
			if (signInit.getStatus() != -1) {
				if (signInit.getStatus() == 1) {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.mipmap.normal_sign);
				} else {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.mipmap.error_sign);
				}
			} else {
				// Example: radius 200 m, recorded sign-in before work time, distance 150 m gives
				// the normal icon. At 200 m or more it gives the error icon, since the comparison
				// is strict.
				if (DateUtils.isSignedBeforeWorkTime(signInit.getStartSignTime(),
						signInit.getStartworkTime())) {
					if (signInit.getR() > DistanceUtil.getDistance(
							new LatLng(signInit.getY(), signInit.getX()),
							currentLocation)) {
						bitmap = BitmapDescriptorFactory
								.fromResource(R.mipmap.normal_sign);
					} else {
						bitmap = BitmapDescriptorFactory
								.fromResource(R.mipmap.error_sign);
					}
				} else {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.mipmap.error_sign);
				}
			}
		} else {
			if (DateUtils.isBeforeWorkTime(signInit.getStartworkTime())) {
				bitmap = BitmapDescriptorFactory
						.fromResource((R.mipmap.normal_sign));
			} else {
				bitmap = BitmapDescriptorFactory
						.fromResource(R.mipmap.error_sign);
			}
		}

		// Anchored near the bottom (0.8) so the pin's tip sits on the point; the centre icon uses
		// 0.5.
		OverlayOptions option = new MarkerOptions().position(currentLocation)
				.icon(bitmap).anchor(0.5f, 0.8f);
		signMarker = baiduMap.addOverlay(option);

		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(currentLocation).zoom(18.0f);
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
		mapView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Registers the presenter by class name before onCreate runs. Later calls look it up with
		// findActivityCallback(this) and cast it to LocationSignActivityPresenter.
		ActivityLifecycleDispatcher
				.registerActivityCallback(
						this,
						"com.elrerel.grid.presenter.activity.LocationSignActivityPresenter");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Checked by drawRangeCircle and drawSignMarker, so no overlays are added while the map is
		// paused.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		paused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		// Read by startSignTimer, so a settings reply arriving after this point starts no timer.
		destroyed = true;
		UserOnlineService.setSkipAutoSign(false);

		// Drops any pending auto-sign retries posted by autoSignIfInRange.
		handler.removeCallbacksAndMessages(null);

		if (signTimer != null) {
			signTimer.cancel();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_time_choice:
			startActivity(new Intent(this, CalendarSignActivity.class));
			break;
		case R.id.btn_submit:
			// Status 2 always reopens the confirm dialog, allowing another sign-in. Any other
			// existing sign-in is refused with a toast, and no sign-in yet opens the dialog.
			if (signInit != null) {
				if (signInit.getStatus() == 2) {
					showSignConfirmDialog();
				} else {
					if (!TextUtils.isEmpty(signInit.getStartSignTime())) {
						ToastUtil2.showToast(this, "您今天已签到");
					} else {
						showSignConfirmDialog();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void updateLocation(LatLng latLng, String address) {
		pendingLocation = latLng;
		pendingAddress = address;
		// With status 2, the shown position stays at the recorded sign-in point. The new fix is
		// kept only in the pending fields for the confirm dialog.
		if (signInit == null || signInit.getStatus() != 2) {
			currentLocation = latLng;
			currentAddress = address;
			drawSignMarker();
		}
	}

	/**
	 * Colours the submit button. Precondition: signInit must be set, because the else branch
	 * dereferences it. bindSignInit assigns it before calling.
	 */
	public void updateSubmitButton() {
		if (signInit != null
				&& !TextUtils.isEmpty(signInit.getStartSignTime())) {
			submitButton.setBackgroundDrawable(getResources().getDrawable(
					R.color.blue_no_click));
		} else {
			if (DateUtils.isBeforeWorkTime(signInit.getStartworkTime())) {
				submitButton.setBackgroundDrawable(getResources().getDrawable(
						R.color.blue_no_click));
			} else {
				submitButton.setBackgroundDrawable(getResources().getDrawable(
						R.color.red));
			}
		}
	}

	private void showSignConfirmDialog() {

		// Pending values win because with status 2 they are the only ones that track live fixes.
		String address = TextUtils.isEmpty(pendingAddress) ? currentAddress
				: pendingAddress;
		LatLng location = pendingLocation == null ? currentLocation
				: pendingLocation;

		// Captured when the dialog opens, so fixes arriving while it is shown do not change what
		// gets sent.
		final LatLng capturedLocation = location;
		final String capturedAddress = address;

		final Dialog dialog = new Dialog(this);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_sign_comfirm, null, false);
		TextView timeView = (TextView) view.findViewById(R.id.tv_sign_time);
		TextView locationView = (TextView) view
				.findViewById(R.id.tv_sign_location);
		TextView signTypeView = (TextView) view
				.findViewById(R.id.tv_sign_status);
		final EditText editText = (EditText) view
				.findViewById(R.id.et_submit);
		timeView.setText(StringUtils.getNowDateTime());
		locationView.setText(address);


		// Status 2 works out the label from the current time and distance to the centre. Otherwise
		// the label is read back from the submit button text written by the timer. If the timer
		// has not run yet, nothing matches and the layout's default status text stays.
		if (signInit != null && signInit.getStatus() == 2) {
			if (DateUtils.isBeforeWorkTime(signInit.getStartworkTime())) {
				if (signInit.getR() > DistanceUtil.getDistance(
						new LatLng(signInit.getY(), signInit.getX()), location)) {
					signTypeView.setText("正常");
				} else {
					signTypeView.setText("异地");
					signTypeView.setTextColor(getResources().getColor(
							R.color.red));
				}
			} else {
				if (signInit.getR() > DistanceUtil.getDistance(
						new LatLng(signInit.getY(), signInit.getX()), location)) {
					signTypeView.setText("迟到");
					signTypeView.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					signTypeView.setText("异地且迟到");
					signTypeView.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		} else {
			if (submitButton.getText().toString().contains("正常签到")) {
				signTypeView.setText("正常");
			} else if (submitButton.getText().toString().contains("异地签到")) {
				signTypeView.setText("异地");
				signTypeView.setTextColor(getResources().getColor(R.color.red));
			} else if (submitButton.getText().toString().contains("迟到签到")) {
				signTypeView.setText("迟到");
				signTypeView.setTextColor(getResources().getColor(R.color.red));
			} else if (submitButton.getText().toString().contains("异地且迟到")) {
				signTypeView.setText("异地且迟到");
				signTypeView.setTextColor(getResources().getColor(R.color.red));
			}
		}

		view.findViewById(R.id.btn_submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (capturedLocation != null) {
							// Longitude is checked on its decimal string form, so any value whose
							// text contains a minus sign is rejected along with zero.
							if (capturedLocation.longitude != 0
									&& !(capturedLocation.longitude + "")
											.contains("-")
									&& !(capturedLocation.longitude + "")
											.contains("4.9E")) {
								// 经度为0、负数或4.9E-324时视为未获取到有效定位
								((LocationSignActivityPresenter) ActivityLifecycleDispatcher
										.findActivityCallback(LocationSignActivity.this))
										.sendSignRequest(
												capturedLocation,
												capturedAddress,
												editText.getText().toString(),
												signInit);
								// The dialog closes only after a request was handed to the
								// presenter; invalid locations leave it open with a toast.
								dialog.cancel();
							} else {
								ToastUtil2
										.showToast(
												LocationSignActivity.this,
												"当前未获取到您的位置信息，请确保打开定位开关并等待定位信息获取成功");
							}
						} else {
							ToastUtil2.showToast(LocationSignActivity.this,
									"请等待定位信息获取");
						}
					}
				});

		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		LayoutParams lp = dialog.getWindow().getAttributes();
		// Integer division happens first. For example, a 1080 px screen gives 1080/4*3 = 810 px,
		// and a 1081 px screen also gives 810.
		lp.width = (ScreenUtils.getScreenWidth(this)) / 4 * 3;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Entry point for the presenter's settings reply. signInit is stored first because
	 * updateSubmitButton and drawSignMarker read it. Then the circle and centre are drawn and the
	 * button is enabled. Finally the method branches on whether a sign-in already exists.
	 */
	public void bindSignInit(SignInit signInit) {
		this.signInit = signInit;
		groupView.setText("签到组："+signInit.getName());
		workTimeView.setText("上班时间：" + signInit.getStartworkTime() + "-" + signInit.getOffworkTime());
		drawRangeCircle(new LatLng(signInit.getY(), signInit.getX()),
				signInit.getR());
		drawCenterMarker(new LatLng(signInit.getY(), signInit.getX()));
		updateSubmitButton();
		submitButton.setEnabled(true);

		if (!TextUtils.isEmpty(signInit.getStartSignTime())) {
			// Replaces the live position with the recorded sign-in point, so the marker shows
			// where the sign-in happened.
			currentLocation = new LatLng(signInit.getStartSignY(),
					signInit.getStartSignX());
			currentAddress = signInit.getStartSignLocation();
			drawSignMarker();
			showSignedState();

			// showSignedState just disabled and greyed the button. Status 2 before work time
			// re-enables it so the user can sign in again.
			if (signInit.getStatus() == 2
					&& DateUtils.isBeforeWorkTime(this.signInit.getStartworkTime())) {
				submitButton.setBackgroundDrawable(getResources().getDrawable(
						R.color.blue_no_click));
				submitButton.setEnabled(true);
			}
		} else {
			// No sign-in yet: try an automatic sign-in now and start the label refresh timer.
			autoSignIfInRange();
			startSignTimer();
		}
	}

	public void showSignedState() {
		submitButton.setBackgroundDrawable(getResources().getDrawable(
				R.color.colorGray4));

		// A local builder that hides the field, so this text cannot mix with what the timer thread
		// is writing.
		StringBuilder statusBuilder = new StringBuilder();
		statusBuilder.append(signInit.getStartSignTime());
		// Same decision as the icon in drawSignMarker: a recorded status decides directly,
		// otherwise time and recorded position decide.
		if (signInit.getStatus() != -1) {
			if (signInit.getStatus() == 1) {
				statusBuilder.append(" ").append("正常签到");
			} else {
				statusBuilder.append(" ").append("异常签到");
			}
		} else {
			if (DateUtils.isSignedBeforeWorkTime(signInit.getStartSignTime(),
					signInit.getStartworkTime())) {
				if (signInit.getR() > DistanceUtil.getDistance(
						new LatLng(signInit.getY(), signInit.getX()),
						new LatLng(signInit.getStartSignY(), signInit
								.getStartSignX()))) {
					statusBuilder.append(" ").append("正常签到");
				} else {
					statusBuilder.append(" ").append("异常签到");
				}
			} else {
				statusBuilder.append(" ").append("异常签到");
			}
		}

		submitButton.setText(statusBuilder.toString());
		submitButton.setEnabled(false);
		// Stops the timer so it cannot overwrite the signed-in label on its next tick.
		if (signTimer != null) {
			signTimer.cancel();
		}

		introduceView.setText("");

	}

	/**
	 * Sends one sign-in request when there is no sign-in yet, the saved auto-sign flag is on, and
	 * the position is within the radius. While no position exists it re-runs itself every 3000 ms.
	 * An out-of-range position ends the attempt without scheduling another.
	 */
	public void autoSignIfInRange() {
		if (signInit != null && TextUtils.isEmpty(signInit.getStartSignTime())) {
			// 自动签到
			SharedPreferences preferences = getSharedPreferences("sign",
					MODE_PRIVATE);
			boolean autoSign = preferences.getBoolean("autoSign", false);
			if (autoSign) {
				if (currentLocation != null) {
					// Inclusive boundary: at exactly the radius this signs in, while the marker
					// and labels elsewhere treat that distance as outside.
					if (signInit.getR() >= DistanceUtil
							.getDistance(
									new LatLng(signInit.getY(), signInit.getX()),
									new LatLng(currentLocation.latitude,
											currentLocation.longitude))) {
						((LocationSignActivityPresenter) ActivityLifecycleDispatcher
								.findActivityCallback(this)).sendSignRequest(
								currentLocation, currentAddress, "", signInit);
					}
				} else {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							autoSignIfInRange();
						}
					}, 3000);
				}
			}
		}
	}

	/**
	 * Stores the given record, shows the signed state, then opens a details dialog. Status codes 1
	 * to 4 map to fixed labels, and any other value except -1 leaves the layout's text. Status -1
	 * is worked out from sign-in time and recorded position.
	 */
	public void showSignEndDialog(SignInit signInit) {
		this.signInit = signInit;
		showSignedState();

		final Dialog dialog = new Dialog(this);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_sign_end, null, false);
		TextView timeView = (TextView) view.findViewById(R.id.tv_sign_time);
		TextView locationView = (TextView) view
				.findViewById(R.id.tv_sign_location);
		TextView remarksView = (TextView) view.findViewById(R.id.tv_remarks);
		TextView stateView = (TextView) view.findViewById(R.id.tv_sign_status);
		if (signInit.getStatus() != -1) {
			if (signInit.getStatus() == 1) {
				stateView.setText("正常签到");
			} else if (signInit.getStatus() == 2) {
				stateView.setText("异地签到");
				stateView.setTextColor(getResources().getColor(R.color.red));
			} else if (signInit.getStatus() == 3) {
				stateView.setText("迟到签到");
				stateView.setTextColor(getResources().getColor(R.color.red));
			} else if (signInit.getStatus() == 4) {
				stateView.setText("异地且迟到");
				stateView.setTextColor(getResources().getColor(R.color.red));
			}
		} else {
			if (DateUtils.isSignedBeforeWorkTime(this.signInit.getStartSignTime(),
					this.signInit.getStartworkTime())) {
				if (this.signInit.getR() > DistanceUtil.getDistance(
						new LatLng(this.signInit.getY(), this.signInit.getX()),
						new LatLng(this.signInit.getStartSignY(), this.signInit
								.getStartSignX()))) {
					stateView.setText("正常签到");
				} else {
					stateView.setText("异地签到");
					stateView.setTextColor(getResources().getColor(R.color.red));
				}
			} else {
				if (this.signInit.getR() > DistanceUtil.getDistance(
						new LatLng(this.signInit.getY(), this.signInit.getX()),
						new LatLng(this.signInit.getStartSignY(), this.signInit
								.getStartSignX()))) {
					stateView.setText("迟到签到");
					stateView.setTextColor(getResources().getColor(R.color.red));
				} else {
					stateView.setText("异地且迟到");
					stateView.setTextColor(getResources().getColor(R.color.red));
				}

			}
		}

		// Same status-2 rule as in bindSignInit: showSignedState disabled the button, and this
		// re-enables it before work time.
		if (this.signInit.getStatus() == 2
				&& DateUtils.isBeforeWorkTime(this.signInit.getStartworkTime())) {
			submitButton.setBackgroundDrawable(getResources().getDrawable(
					R.color.blue_no_click));
			submitButton.setEnabled(true);
		}

		timeView.setText(signInit.getStartSignTime());
		locationView.setText(signInit.getStartSignLocation());
		remarksView.setText(signInit.getStartMemo());

		view.findViewById(R.id.btn_submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		LayoutParams lp = dialog.getWindow().getAttributes();
		// Two thirds of the screen width with integer division first. For example, 1080 px gives
		// 1080/3*2 = 720 px.
		lp.width = (ScreenUtils.getScreenWidth(this)) / 3 * 2;
		dialog.getWindow().setAttributes(lp);
	}

	public void startSignTimer() {
		// Cancels any earlier timer so only one refresh loop runs.
		if (signTimer != null) {
			signTimer.cancel();
		}
		// A sign-in setup reply that arrives after destroy starts no timer.
		if (destroyed) {
			return;
		}

		signTimer = new Timer();
		// Runs at once and then every 6000 ms on the Timer's own thread, so view changes are
		// posted with runOnUiThread. Ticks do nothing until both settings and a position exist.
		signTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (signInit != null && currentLocation != null) {
					statusBuilder.setLength(0);
					statusBuilder.append(DateUtils.getNowTime()).append(" ");
					// Four labels: before or after work time, combined with inside or outside the
					// radius. The label is the current time plus the status. Inside means strictly
					// less than the radius.
					if (DateUtils.isBeforeWorkTime(signInit.getStartworkTime())) {
						if (signInit.getR() > DistanceUtil.getDistance(
								new LatLng(signInit.getY(), signInit.getX()),
								currentLocation)) {
							statusBuilder.append("正常签到");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									introduceView.setText("已进入考勤范围");
									submitButton.setText(statusBuilder
											.toString());
								}
							});

						} else {
							statusBuilder.append("异地签到");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									introduceView.setText("未进入考勤范围");
									submitButton.setText(statusBuilder
											.toString());
								}
							});
						}
					} else {
						if (signInit.getR() > DistanceUtil.getDistance(
								new LatLng(signInit.getY(), signInit.getX()),
								currentLocation)) {
							statusBuilder.append("迟到签到");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									introduceView.setText("已进入考勤范围");
									submitButton.setText(statusBuilder
											.toString());
								}
							});
						} else {
							statusBuilder.append("异地且迟到");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									introduceView.setText("未进入考勤范围");
									submitButton.setText(statusBuilder
											.toString());
								}
							});

						}
					}
				}
			}
		}, 0, 6000);
	}

}
