/*
 * Butter Knife binding for CenterActivity. It looks up the three count text views and stores them
 * on the activity. It attaches a debouncing click listener to each of the five clickable views,
 * and every listener calls the activity's single onClick. unbind clears the fields, detaches every
 * listener and forbids a second call.
 */
package com.fennevex.identicard.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class CenterActivity_ViewBinding implements Unbinder {
  private CenterActivity target;

  /**
   * These five views have no field on the activity. They are held here only so unbind can remove
   * their listeners.
   */
  private View viewLayoutHistory;

  private View viewLayoutAgreement;

  private View viewBtnLoginOut;

  private View viewLayoutPrivacy;

  private View viewLayoutAboutUs;

  @UiThread
  public CenterActivity_ViewBinding(CenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterActivity_ViewBinding(final CenterActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a count view is missing from the layout, so a layout change
    // must keep these ids.
    target.tvPortrait = Utils.findRequiredViewAsType(source, R.id.tvPortrait, "field 'tvPortrait'", TextView.class);
    target.tvRealPerson = Utils.findRequiredViewAsType(source, R.id.tvRealPerson, "field 'tvRealPerson'", TextView.class);
    target.tvBank = Utils.findRequiredViewAsType(source, R.id.tvBank, "field 'tvBank'", TextView.class);
    // Each layout gets its own DebouncingOnClickListener, and all of them call the same onClick,
    // which switches on the view id.
    view = Utils.findRequiredView(source, R.id.layoutHistory, "method 'onClick'");
    viewLayoutHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAboutUs, "method 'onClick'");
    viewLayoutAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginOut, "method 'onClick'");
    viewBtnLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAgreement, "method 'onClick'");
    viewLayoutAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'onClick'");
    viewLayoutPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterActivity target = this.target;
    // target is the guard: it is non-null only between construction and the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPortrait = null;
    target.tvRealPerson = null;
    target.tvBank = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    viewLayoutHistory.setOnClickListener(null);
    viewLayoutHistory = null;
    viewLayoutAgreement.setOnClickListener(null);
    viewLayoutAgreement = null;
    viewBtnLoginOut.setOnClickListener(null);
    viewBtnLoginOut = null;
    viewLayoutPrivacy.setOnClickListener(null);
    viewLayoutPrivacy = null;
    viewLayoutAboutUs.setOnClickListener(null);
    viewLayoutAboutUs = null;
  }
}
