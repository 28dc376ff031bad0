/*
 * Base screen that puts each subclass layout under a shared toolbar. onCreate installs the
 * activity_base layout, inflates the toolbar from its view stub and makes it the support action
 * bar. The overridden setContentView overloads then add the subclass content into that layout's
 * root LinearLayout. Toolbar helpers add a centered title, two right buttons or custom views, and
 * each does nothing when isLoadToolBar returns false. A lazily built loading dialog is shown and
 * hidden on demand. A presenter callback is registered with ActivityLifecycleDispatcher when
 * bindPresenterClass names one.
 */
package com.calrorio.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.R;
import com.calrorio.app.ActivityCallbacksBase;
import com.calrorio.app.ActivityLifecycleDispatcher;
import com.calrorio.view.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Points at this activity itself; it is set in onCreate, so it is null before that.
	 */
	public Context context;
	/**
	 * Receives subclass content when isLoadToolBar is true; it is looked up in onCreate, so
	 * subclasses must call setContentView after super.onCreate.
	 */
	private LinearLayout llRootLayout;
	private ViewStubCompat viewStubCompat;
	/**
	 * Stays null when isLoadToolBar returns false; every helper checks that flag before touching
	 * it.
	 */
	private Toolbar toolbar;
	/**
	 * Created on the first showMyDialog call and reused afterwards.
	 */
	private LoadingDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent directly because the overridden setContentView would try to add into
		// llRootLayout, which has not been looked up yet.
		super.setContentView(R.layout.activity_base);
		context = this;
		llRootLayout = (LinearLayout) findViewById(R.id.ll_root);
		if (isLoadToolBar()) {
			viewStubCompat = (ViewStubCompat) findViewById(R.id.vs);
			// Inflating the stub replaces it in the hierarchy with the toolbar and returns that
			// toolbar.
			toolbar = (Toolbar) viewStubCompat.inflate();
			setSupportActionBar(toolbar);
			// Clears the default activity title so only the views added by the helpers show.
			setTitleGone();
			//默认设置返回事件
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
			// Default background; subclasses can change it with setToolBarBackgroundColor after
			// super.onCreate.
			setToolBarBackgroundColor(Color.parseColor("#078ded"));
			setLeftNavigationIcon(R.mipmap.back);//默认设置返回按钮样式
		}

	}

	/**
	 * Builds the dialog once, with outside touches unable to cancel it, and shows it; a second
	 * call while it is visible does nothing.
	 */
	public void showMyDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void closeMyDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Inflates the layout with no parent and hands it to the View overload, which chains to the
	 * three-argument one; when the toolbar is off, the parent method replaces the whole window
	 * content instead.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (isLoadToolBar()) {
			View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
			setContentView(contentView);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (isLoadToolBar()) {
			setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			super.setContentView(view);
		}
	}

	/**
	 * End of the setContentView chain: content is appended to llRootLayout, so a second call
	 * stacks another content view rather than replacing the first.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (isLoadToolBar()) {
			llRootLayout.addView(view, params);
		} else {
			super.setContentView(view, params);
		}
	}

	/**
	 * 是否显示ToolBar,如果为true代表需要使用toolBar，则setContentView自动填充该Bar，
	 * 否则代表不需要，页面不填充Bar,继续使用父类setContentView功能。
	 * view的内容只能填充在中间子视图,
	 * 注意not fixed toolBar
	 */
	public boolean isLoadToolBar() {
		// Consulted on every call rather than cached, so an override should return the same value
		// for the whole life of the activity.
		return true;
	}

	/**
	 * 设置点击导航按钮的监听器,为null表示不执行任何操作
	 */
	public void setNavigationOnClickListener(View.OnClickListener listener) {
		if (isLoadToolBar()) {
			toolbar.setNavigationOnClickListener(listener);
		}
	}

	/**
	 * 设置toolbar没有左导航按钮
	 */
	public void setLeftNavigationGone() {
		if (isLoadToolBar()) {
			toolbar.setNavigationIcon(null);
		}
	}

	/**
	 * 设置toolbar左导航按钮
	 */
	public void setLeftNavigationIcon(@DrawableRes int iconId) {
		if (isLoadToolBar()) {
			toolbar.setNavigationIcon(iconId);
			//去除图片和文字的空隙
			toolbar.setContentInsetStartWithNavigation(0);
		}
	}

	/**
	 * 去除toolbar默认title显示，
	 */
	public void setTitleGone() {
		if (isLoadToolBar()) {
			//去掉默认的title
			getSupportActionBar().setTitle("");
			// 取消与左侧的间距
			toolbar.setTitleMarginStart(0);
		}
	}

	/**
	 * 设置toolbar的标题
	 */
	public void setTitle(String title) {
		if (isLoadToolBar()) {
			// Sets the title on the toolbar that onCreate registered as the action bar; for a
			// centered title use getCenterTextView instead.
			getSupportActionBar().setTitle(title);
		}
	}

	/**
	 * 添加中间视图
	 */
	public void addCenterView(View centerView) {
		if (isLoadToolBar()) {
			Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
					Toolbar.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			toolbar.addView(centerView, params);
		}
	}

	/**
	 * Overwrites the gravity of the passed params with CENTER, so any gravity the caller set is
	 * lost.
	 */
	public void addCenterView(View centerView, Toolbar.LayoutParams params) {
		if (isLoadToolBar()) {
			params.gravity = Gravity.CENTER;
			toolbar.addView(centerView, params);
		}
	}

	/**
	 * Inflates a fresh view and adds it on each call, with no reuse; without the toolbar it
	 * returns a detached empty View, so callers need no null check.
	 */
	public View getCenterView(int layoutId) {
		View centerView = null;
		if (!isLoadToolBar()) {
			centerView = new View(this);
		} else {
			centerView = LayoutInflater.from(this).inflate(layoutId, null);
			addCenterView(centerView);
		}
		return centerView;
	}

	/**
	 * 中间显示文字的View
	 */
	public TextView getCenterTextView() {
		TextView textView = null;
		if (!isLoadToolBar()) {
			textView = new TextView(this);
		} else {
			// The tag lookup makes repeated calls return the same view; the first call creates it
			// with white 18sp centered text filling the toolbar height.
			textView = (TextView) toolbar.findViewWithTag("toolBarTv1");
			if (textView == null) {
				textView = new TextView(this);
				textView.setTag("toolBarTv1");
				Toolbar.LayoutParams params =
						new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				toolbar.addView(textView, params);
			}
		}
		return textView;
	}

	/**
	 * 设置中间标题取消显示
	 * 需要获取标题，就一定要获取标题对象
	 */
	public void setCenterTextViewGone() {
		// Blanks the text instead of hiding the view, and does nothing if getCenterTextView was
		// never called.
		if (!isLoadToolBar()) {
			return;
		}
		TextView tv = (TextView) toolbar.findViewWithTag("toolBarTv1");
		if (tv != null)
			tv.setText("");
	}

	/**
	 * 右边按钮1
	 */
	public Button getRightButton1() {
		Button rightButton1 = null;
		if (!isLoadToolBar()) {
			rightButton1 = new Button(this);
		} else {
			// The tag keeps this a single lazily added button; without the toolbar a detached
			// Button is returned, so changes to it have no visible effect.
			rightButton1 = (Button) toolbar.findViewWithTag("toolBarBtn1");
			if (rightButton1 == null) {
				rightButton1 = new Button(this);
				rightButton1.setTag("toolBarBtn1");
				// A 48dp square converted to pixels for the current screen, e.g. 96 px at density
				// 2.0, with a 13dp right margin (26 px at that density).
				int wh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
				Toolbar.LayoutParams params = new Toolbar.LayoutParams(wh, wh);
				params.gravity = Gravity.RIGHT;
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
				params.rightMargin = margin;
				rightButton1.setGravity(Gravity.CENTER);
				toolbar.addView(rightButton1, params);
			}
		}
		return rightButton1;
	}

	/**
	 * 右边按钮2
	 */
	public Button getRightButton2() {
		Button rightButton2 = null;
		if (!isLoadToolBar()) {
			rightButton2 = new Button(this);
		} else {
			// Built like getRightButton1 but under its own tag, so the two buttons are independent
			// single instances.
			rightButton2 = (Button) toolbar.findViewWithTag("toolBarBtn2");
			if (rightButton2 == null) {
				rightButton2 = new Button(this);
				rightButton2.setTag("toolBarBtn2");
				int wh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
				Toolbar.LayoutParams params = new Toolbar.LayoutParams(wh, wh);
				params.gravity = Gravity.RIGHT;
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
				params.rightMargin = margin;
				rightButton2.setGravity(Gravity.CENTER);
				toolbar.addView(rightButton2, params);
			}
		}
		return rightButton2;
	}

	/**
	 * 设置toolbar显示或隐藏
	 */
	public void setToolbarVisibility(int visibility) {
		if (isLoadToolBar()) {
			toolbar.setVisibility(visibility);
		}
	}

	/**
	 * 设置toolbar的背景颜色
	 */
	public void setToolBarBackgroundColor(int color) {
		if (isLoadToolBar()) {
			toolbar.setBackgroundColor(color);
		}
	}

	/**
	 * 添加右边的自定义视图
	 */
	public void addRightView(View rightView) {
		if (isLoadToolBar()) {
			Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
					Toolbar.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
			toolbar.addView(rightView, params);
		}
	}

	/**
	 * Inflates and attaches a new right-aligned view on every call, as getCenterView does for the
	 * center.
	 */
	public View getRightView(int layoutId) {
		View rightView = null;
		if (!isLoadToolBar()) {
			rightView = new View(this);
		} else {
			rightView = LayoutInflater.from(this).inflate(layoutId, null);
			addRightView(rightView);
		}
		return rightView;
	}

	/**
	 * 初始化toolBar
	 */
	protected abstract void initHead();

	/**
	 * 初始化视图
	 */
	protected abstract void initView();


	 /*====================== Activity的生命周期处理====================== */

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Registers the presenter as soon as a base context exists, before onCreate, whenever
		// bindPresenterClass returns a non-empty name.
		if (!TextUtils.isEmpty(bindPresenterClass()))
			getPresenter();
	}

	/**
	 * Subclasses return the presenter class name; the default empty string skips the early
	 * registration.
	 */
	public String bindPresenterClass() {
		return "";
	}


	/**
	 * Looks up the callback keyed by this activity, registers one from bindPresenterClass only
	 * when none is found, then looks it up again.
	 */
	public ActivityCallbacksBase getPresenter() {
		ActivityCallbacksBase presenter = ActivityLifecycleDispatcher.findActivityCallback(this);
		if (presenter == null) {
			ActivityLifecycleDispatcher.registerActivityCallback(this, bindPresenterClass());
			presenter = ActivityLifecycleDispatcher.findActivityCallback(this);
		}

		return presenter;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it is not left attached to a destroyed activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
