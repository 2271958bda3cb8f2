/*
 * Connects BankInfoFragment's view fields to views found under a given root and routes clicks on
 * the back, go_next and loadTips views to the fragment's single onClick, which switches on the
 * view id. The constructor looks each view up by id and keeps the three clickable ones so unbind
 * can remove their listeners. unbind nulls every bound field, detaches the listeners and may
 * succeed only once.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class BankInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private BankInfoFragment target;

  private View backView;

  private View nextView;

  private View loadTipsView;

  @UiThread
  public BankInfoFragment_ViewBinding(final BankInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the stated class. The
    // description string names the field in that error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'etIdCard'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etBank = Utils.findRequiredViewAsType(source, R.id.etBank, "field 'etBank'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = view;
    backView = view;
    // A debounced listener forwards each click to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_next, "field 'next' and method 'onClick'");
    // go_next and loadTips are fetched as plain views first so that one reference fills both the
    // typed field and the listener holder.
    target.next = Utils.castView(view, R.id.go_next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loadTips, "field 'tvLoadTips' and method 'onClick'");
    target.tvLoadTips = Utils.castView(view, R.id.loadTips, "field 'tvLoadTips'", TextView.class);
    loadTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.tvResultTips = Utils.findRequiredViewAsType(source, R.id.tvResultTips, "field 'tvResultTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call fails at the check above.
    this.target = null;

    target.etName = null;
    target.etIdCard = null;
    target.etPhone = null;
    target.etBank = null;
    target.back = null;
    target.next = null;
    target.tvLoadTips = null;
    target.tvResult = null;
    target.tvResultTips = null;

    // Removing the listeners drops the views' references back to the fragment.
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    loadTipsView.setOnClickListener(null);
    loadTipsView = null;
  }
}
