/*
 * Connects the result screen's layout to the fragment's fields and to its single onClick handler,
 * then disconnects them in unbind. Lookups throw when an id is missing or a view has the wrong
 * type, so layout changes surface at binding time. Views such as layoutImage and layoutSign are
 * fields only, and unbind nulls them without any listener work. The fragment's onClick switches on
 * the view id, so every click id bound here needs a matching case there.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

/**
 * Binds ResultFragment's views and sends five clicks to its onClick. unbind may be called only
 * once per instance.
 */
public class ResultFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which checks it to refuse a second call.
   */
  private ResultFragment target;

  /**
   * Held so unbind can clear the retry listener after the fragment's field is gone.
   */
  private View retryView;
  private View backView;
  private View cancelView;
  private View tipsView;
  private View signView;

  @UiThread
  public ResultFragment_ViewBinding(final ResultFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once and then cast, so the field and the listener share one
    // instance.
    view = Utils.findRequiredView(source, R.id.retry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = Utils.castView(view, R.id.retry, "field 'btnRetry'", TextView.class);
    retryView = view;
    // The debouncing listener drops rapid repeat taps, so one tap on retry reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.back, "field 'btnBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.cancel, "field 'btnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.tvSimilar = Utils.findRequiredViewAsType(source, R.id.tvSimilar, "field 'tvSimilar'", TextView.class);
    target.ivIdCard = Utils.findRequiredViewAsType(source, R.id.ivIdentificationPic, "field 'ivIdCard'", ImageView.class);
    target.ivCurPic = Utils.findRequiredViewAsType(source, R.id.ivCurPic, "field 'ivCurPic'", ImageView.class);
    // tvTips is clickable so that the fragment can rerun the comparison from its retry prompt.
    view = Utils.findRequiredView(source, R.id.tvTips, "field 'tvTips' and method 'onClick'");
    target.tvTips = Utils.castView(view, R.id.tvTips, "field 'tvTips'", TextView.class);
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // layoutCur is bound to the layoutIDPhoto field; the id and the field name differ, so both
    // must change together.
    target.layoutIDPhoto = Utils.findRequiredView(source, R.id.layoutCur, "field 'layoutIDPhoto'");
    target.layoutImage = Utils.findRequiredView(source, R.id.layoutImage, "field 'layoutImage'");
    view = Utils.findRequiredView(source, R.id.ivSign, "field 'ivSign' and method 'onClick'");
    target.ivSign = Utils.castView(view, R.id.ivSign, "field 'ivSign'", ImageView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutSign = Utils.findRequiredView(source, R.id.layoutSign, "field 'layoutSign'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvResultTips = Utils.findRequiredViewAsType(source, R.id.tvResultTips, "field 'tvResultTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets so that a repeated unbind throws at the guard.
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be collected while the fragment
    // instance remains.
    target.btnRetry = null;
    target.btnBack = null;
    target.btnCancel = null;
    target.ivResult = null;
    target.tvResult = null;
    target.tvSimilar = null;
    target.ivIdCard = null;
    target.ivCurPic = null;
    target.tvTips = null;
    target.layoutIDPhoto = null;
    target.layoutImage = null;
    target.ivSign = null;
    target.layoutSign = null;
    target.tvTime = null;
    target.tvResultTips = null;

    // Detaching the listeners stops views that outlive the binding from calling onClick on the
    // fragment.
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
    signView.setOnClickListener(null);
    signView = null;
  }
}
