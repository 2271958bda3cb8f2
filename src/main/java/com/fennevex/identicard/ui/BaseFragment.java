/*
 * Base for the app's fragments. onCreateView inflates getLayoutId(), binds ButterKnife and sets up
 * the toolbar. onDestroyView releases the binding and the RxBus subscription. Loading dialogs are
 * delegated to a BaseActivity host, and BaseActivity.dispatchTouchEvent offers each touch to
 * handleTouchEvent before normal dispatch.
 */
package com.fennevex.identicard.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.RxBus;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import jacky.a.AndroidUtils;
import jacky.widget.ToolBar;

public abstract class BaseFragment extends Fragment implements RxBus.EventCallback {

	private Unbinder unbinder;
	private ToolBar toolBar;
	private Disposable subscription;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int resId = getLayoutId();
		if (resId == 0) {
			return null;
		}
		View view = inflater.inflate(resId, container, false);
		unbinder = ButterKnife.bind(this, view);
		initToolBar(view);
		// On a restored fragment, onAttach has already called onAttachContext, so overrides get a
		// second call here and must tolerate repeats.
		if (savedInstanceState != null) {
			onAttachContext(getActivity());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
		RxBus.getInstance().unsubscribe(subscription);
	}

	public void finishHostActivity() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected void recreateHost() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.getLastCustomNonConfigurationInstance();
		}
	}

	@Override
	public abstract void onViewCreated(View view, @Nullable Bundle savedInstanceState);

	/**
	 * Returning true consumes the event in BaseActivity.dispatchTouchEvent, so it reaches neither
	 * later fragments nor the views.
	 */
	public boolean handleTouchEvent(MotionEvent ev) {
		return false;
	}

	protected void onAttachContext(Context context) {

	}

	public abstract int getLayoutId();

	/**
	 * Returns null before onCreateView has produced a view, or when the layout has no tool_bar.
	 */
	protected ToolBar getToolBar() {
		if (toolBar == null) {
			initToolBar(getView());
		}
		return toolBar;
	}

	private void initToolBar(View view) {
		if (view == null) {
			return;
		}
		toolBar = view.findViewById(R.id.tool_bar);
		if (toolBar == null) {
			return;
		}
		toolBar.setOnClickListener(v -> onToolBarClick(v));
		// Unlike BaseActivity, this does not check isToolBarEnabled; the placeholder is added
		// whenever dark status-bar mode could not be set on the host.
		if (!AndroidUtils.setStatusBarDarkMode(getActivity(), true)) {
			toolBar.addStatusBarPlaceholder();
		}
	}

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

	/**
	 * Does nothing by default, whereas BaseActivity goes back.
	 */
	protected void onToolBarLeftClick(View v) {

	}

	protected void onRightClick(View v) {

	}

	protected final void subscribeEvent() {
		subscription = RxBus.getInstance().subscribe(this);
	}
	
	@Override
	public void onEvent(@Constants.RequestCode int code, Object extra) {
	}
	
	/**
	 * Does nothing when the host is not a BaseActivity or the fragment has no host.
	 */
	public void showLoading(CharSequence text) {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showLoading(text);
		}
	}

	public void dismissLoading() {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissLoading();
		}
	}

	/**
	 * Final, so subclasses hook attachment through onAttachContext, which also runs again on state
	 * restore.
	 */
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		onAttachContext(context);
	}

	/**
	 * The cast is unchecked, so a wrong target type fails at the caller's assignment with
	 * ClassCastException.
	 */
	protected <T> T getSystemService(String name) {
		return (T) getContext().getSystemService(name);
	}
}
