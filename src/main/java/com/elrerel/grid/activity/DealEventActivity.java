/*
 * Collects a written reason for one action on an item and hands it to a presenter; the deferral
 * action also needs a duration and a unit. initView reads the item id, action and action name from
 * the Intent extras and binds the views. updateViewsForAction then uses the action string to set
 * the title and hints and to decide whether the duration row shows, so it must run after initView.
 * The presenter is registered by class name in attachBaseContext and looked up again on submit.
 * returnToTodoDetail finishes with RESULT_OK, and a popup picks the time unit.
 */
package com.elrerel.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.adapter.CommonAdapter;
import com.calrorio.adapter.ViewHolder;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.base.BaseActivity;
import com.elrerel.grid.R;
import com.elrerel.grid.presenter.activity.DealEventActivityPresenter;
import com.elrerel.grid.util.ToastUtil2;
import com.elrerel.grid.util.WindowAlphaUtil;

import java.util.Arrays;
import java.util.List;

public class DealEventActivity extends BaseActivity implements View.OnClickListener {

	private Button cancel;
	private Button submit;
	/**
	 * initView overwrites this with the Intent extra, so it is null when the caller sent no "id".
	 */
	private String itemId = "";
	private String action = "";
	private EditText messageInput;
	private EditText timeInput;
	private TextView timeUnitView;
	private LinearLayout optionLayout;
	private TextView messageHint;
	private String actionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_event);
		initHead();
		initView();
		// Reads action and the views assigned in initView, so it has to come after that call.
		updateViewsForAction();
	}

	@Override
	protected void initHead() {
	}

	@Override
	protected void initView() {
		itemId = getIntent().getStringExtra("id");
		// May be null; TextUtils.equals treats null safely, so updateViewsForAction then matches
		// no branch.
		action = getIntent().getStringExtra("action");
		actionName = getIntent().getStringExtra("actionName");
		rootView = findViewById(android.R.id.content);
		optionLayout = (LinearLayout) findViewById(R.id.ll_option);
		timeInput = (EditText) findViewById(R.id.ed_time);
		timeUnitView = (TextView) findViewById(R.id.tv_time_unit);
		messageInput = (EditText) findViewById(R.id.tv_message);
		messageHint = (TextView) findViewById(R.id.tv_message_hint);
		cancel = (Button) findViewById(R.id.cancel);
		submit = (Button) findViewById(R.id.submit);
		timeUnitView.setOnClickListener(this);
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * Compares action against four fixed labels. Any other value, including null, leaves the
	 * layout's default hints, title and row visibility untouched. Only the deferral branch makes
	 * optionLayout visible.
	 */
	private void updateViewsForAction() {
		if (TextUtils.equals(action, "申请转办")) {
			optionLayout.setVisibility(View.GONE);
			messageHint.setText("申请原因：");
			messageInput.setHint("请填写申请原因");
			getCenterTextView().setText("申请转办");
		} else if (TextUtils.equals(action, "申请重新委派")) {
			optionLayout.setVisibility(View.GONE);
			messageHint.setText("退回原因：");
			messageInput.setHint("请填写退回原因");
			getCenterTextView().setText("退回事件");
		} else if (TextUtils.equals(action, "申请延期")) {
			optionLayout.setVisibility(View.VISIBLE);
			messageHint.setText("申请原因：");
			messageInput.setHint("请填写申请原因");
			getCenterTextView().setText("申请延期");
		} else if (TextUtils.equals(action, "驳回")) {
			optionLayout.setVisibility(View.GONE);
			messageHint.setText("驳回原因：");
			messageInput.setHint("请填写驳回原因");
			getCenterTextView().setText("驳回事件");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			// For an empty reason the toast reuses the hint set by updateViewsForAction, so the
			// message matches the current action.
			if (TextUtils.isEmpty(messageInput.getText().toString())) {
				ToastUtil2.showToast(context, messageInput.getHint().toString());
				return;
			}
			// The duration is required only for the deferral action, because only that action
			// shows the duration row.
			if (TextUtils.equals(action, "申请延期") && TextUtils.isEmpty(timeInput.getText().toString())) {
				ToastUtil2.showToast(context, "请填写延期");
				return;
			}
			// Returns the presenter registered in attachBaseContext. If the lookup yields null,
			// submit silently does nothing.
			DealEventActivityPresenter presenter = (DealEventActivityPresenter) ActivityLifecycleDispatcher
					.findActivityCallback(this);
			if (presenter != null) {
				if (TextUtils.equals(action, "申请延期")) {
					// Sends the typed duration together with whatever unit text timeUnitView
					// shows, which is the last popup choice or the layout's default.
					presenter.executeEventWithDelay(itemId, messageInput.getText().toString(), action,
							timeInput.getText().toString(), timeUnitView.getText().toString());
				} else {
					presenter.executeEvent(itemId, messageInput.getText().toString(), action);
				}
			}
			break;
		case R.id.tv_time_unit:
			// The chosen option is written back into timeUnitView by the popup's item listener.
			showOptionPopup("请选择", "天", "小时");
			break;
		default:
			break;
		}
	}

	public void returnToTodoDetail() {
		Intent intent = new Intent(this, TodoDetailActivity.class);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Registered before onCreate runs, so the presenter can be found by the time any click
		// arrives.
		ActivityLifecycleDispatcher.registerActivityCallback(this,
				"com.elrerel.grid.presenter.activity.DealEventActivityPresenter");
	}

	/**
	 * Null whenever no popup is showing; every dismiss path in showOptionPopup resets it.
	 */
	private PopupWindow popupWindow;
	private View rootView;

	/**
	 * Works as a toggle: a call while a popup is showing only dismisses it and returns without
	 * building a new one.
	 */
	public void showOptionPopup(String title, final String... option) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			return;
		}
		final View popView = LayoutInflater.from(context).inflate(R.layout.pop_people, null);
		WindowManager mw = getWindowManager();
		Display d = mw.getDefaultDisplay();
		int w = d.getWidth();
		// Width is three quarters of the display width and height is the full width; for example,
		// a 1080 px wide display gives a 810 x 1080 popup.
		popupWindow = new PopupWindow(popView, w - w / 4, w);
		final View closeView = popView.findViewById(R.id.event_close);
		// Dims the activity to half opacity; the dismiss listener set below restores it to 1 on
		// every kind of close.
		WindowAlphaUtil.setWindowAlpha(getWindow(), 0.5f);
		TextView titleView = (TextView) popView.findViewById(R.id.title);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		titleView.setText(title);
		ListView listView = (ListView) popView.findViewById(R.id.grid_listView);
		final List<String> options = Arrays.asList(option);
		CommonAdapter<String> optionAdapter = new CommonAdapter<String>(this, options, R.layout.text_view) {

			@Override
			public void convert(ViewHolder viewHolder, String o, int i) {
				TextView textView = viewHolder.findView(R.id.text);
				textView.setText(o);
			}
		};
		listView.setAdapter(optionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// i indexes options directly because the adapter was built from the same list.
				String selectOption = options.get(i);
				timeUnitView.setText(selectOption);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowAlphaUtil.setWindowAlpha(getWindow(), 1f);

			}
		});
		// rootView is the content view assigned in initView, so the popup anchors to the whole
		// screen and is centred.
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

	}
}
