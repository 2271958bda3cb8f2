/*
 * Base for the app's screens. onCreate installs ViewInflaterFactory and finishes the screen when
 * App.isAgreed() is false. Otherwise it sets the layout from getLayoutId(), runs the subclass's
 * init and sets up the status bar and toolbar. The setContentView overrides bind ButterKnife and
 * cache the toolbar, whose clicks go to overridable left and right handlers. Touches are offered
 * to attached BaseFragment instances first, and the subscribeEvent subscription is disposed in
 * onDestroy. On Android 8.0 with a translucent or floating theme, the screen orientation is reset
 * and later orientation requests are ignored.
 */
package com.fennevex.identicard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fennevex.identicard.App;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.RxBus;
import com.fennevex.identicard.timepicker.LoadingDialog;
import com.zenvatro.log.Logger;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import jacky.a.AndroidUtils;
import jacky.widget.ToolBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements RxBus.EventCallback {

	protected Dialog loadingDialog;
	private Disposable subscription;
	private ToolBar toolBar;
	/**
	 * Called from onCreate after the content view is set, so bound views and the toolbar already
	 * exist; it is not called when the app is not agreed.
	 */
	protected abstract void init(Bundle savedInstanceState);
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//Android 8.0 透明主题时，修复屏幕方向
		if(isTranslucent()) {
			// Runs before super.onCreate because on Android 8.0 Activity.onCreate rejects a fixed
			// orientation for translucent activities.
			Logger.debug("baseActivity", "onCreate fixOrientation when Oreo , result = ", fixOrientation());
		}

		// Set before super.onCreate because a LayoutInflater accepts only one factory and
		// AppCompat installs its own in onCreate only when none is present; ViewInflaterFactory
		// still delegates to the AppCompat delegate.
		LayoutInflaterCompat.setFactory(getLayoutInflater(), new ViewInflaterFactory(this));
		super.onCreate(savedInstanceState);
		// The flag is cleared by the crash handler and by RootActivity's exit route, so screens
		// created after that close at once without inflating or calling init.
		if (!App.isAgreed()) {
			Logger.warn("App isn't live. finish activity :", getLocalClassName());
			finish();
		} else {
			// A layout id of 0 skips setContentView, but init still runs and the subclass builds
			// its own content.
			int layoutResId = getLayoutId();
			if (layoutResId != 0) {
				setContentView(layoutResId);
			}
			init(savedInstanceState);
			AndroidUtils.setTransparentStatusBar(this);
			if (isToolBarEnabled() && !AndroidUtils.setStatusBarDarkMode(this, true) && getToolBar() != null) {
				getToolBar().addStatusBarPlaceholder();
			}
		}
	}

	@LayoutRes
	protected abstract int getLayoutId();

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Binding after the content exists lets ButterKnife find the views; getToolBar then caches
		// the toolbar and attaches its click listener.
		ButterKnife.bind(this);
		getToolBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
		getToolBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ButterKnife.bind(this);
		getToolBar();
	}

	/**
	 * Looks up R.id.tool_bar lazily; when the layout has none it returns null without caching, so
	 * a later call searches again.
	 */
	protected ToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = findViewById(R.id.tool_bar);
			if (toolBar == null) {
				return null;
			}
			toolBar.setOnClickListener(v -> onToolBarClick(v));
		}
		return toolBar;
	}

	protected boolean isToolBarEnabled() {
		return true;
	}

	protected void onRightClick(View v) {

	}

	/**
	 * Dispatches on the id of the clicked view: home goes to onToolBarLeftClick, either right
	 * action-bar view goes to onRightClick, and any other id is ignored.
	 */
	private void onToolBarClick(View v) {
		switch (v.getId()) {
			case android.R.id.home:
				onToolBarLeftClick(v);
				break;
			case R.id.btn_right_actionBar:
			case R.id.image_right_actionBar:
				onRightClick(v);
				break;
		}
	}

	protected void onToolBarLeftClick(View v) {
		onBackPressed();
	}

	@Override
	public void onEvent(@Constants.RequestCode int code, Object extra) {
	}

	/**
	 * Final, so subclasses opt in by calling it; events then arrive in onEvent until onDestroy
	 * disposes the stored subscription.
	 */
	protected final void subscribeEvent() {
		subscription = RxBus.getInstance().subscribe(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟分析
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);

		// Rechecked on every resume, so screens left in the back stack close once the agreed flag
		// has been cleared.
		if (!App.isAgreed()) {
			Logger.warn("App isn't live. finish activity :", getLocalClassName());
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.unsubscribe(subscription);
		dismissLoading();
	}

	/**
	 * Each attached BaseFragment may consume the event through handleTouchEvent; the first one to
	 * return true ends both the loop and normal view dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f != null && f instanceof BaseFragment && ((BaseFragment) f).handleTouchEvent(ev)) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Dismisses any earlier dialog first, so only the newest one is referenced.
	 */
	public void showLoading(CharSequence text) {
		if (loadingDialog != null) {
			dismissLoading();
		}
		loadingDialog = LoadingDialog.show(this, text);
	}
	
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing; onDestroy calls this so no
		// dialog outlives the screen.
		loadingDialog = null;
	}

	protected BaseActivity getActivity() {
		return this;
	}


	/**
	 * 通过反射判断 Activity 是否是透明或浮动主题，仅在 Android 8.0 上判断
	 */
	private boolean isTranslucent() {
		// 非 Android 8.0 直接返回 false
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			return false;
		}
		boolean isTranslucentOrFloating = false;
		try {
			// Passes the theme's values for the hidden Window styleable to the hidden
			// ActivityInfo.isTranslucentOrFloating; any reflection failure is printed and leaves
			// the result false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
			ta.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * 通过反射将屏幕方向重置为未指定
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo activityInfo = (ActivityInfo) field.get(this);
			// Edits the activity's own ActivityInfo in place; returns false when the field cannot
			// be reached.
			activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Android 8.0 透明主题时，忽略设置屏幕方向
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Uses the same Android 8.0 check as onCreate, so a fixed orientation cannot be set at
		// runtime either.
		if(isTranslucent()) {
			Logger.debug("baseActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
