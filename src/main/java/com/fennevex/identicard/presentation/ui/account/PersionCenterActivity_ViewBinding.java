/*
 * Binds PersionCenterActivity's five text views by id and sends clicks on ivBack and tvLogout,
 * through debouncing listeners, to the activity's onClick. Each required lookup throws if its id
 * is missing from the inflated layout, so the layout and these ids must stay in step. unbind
 * clears the fields and listeners and can be called once.
 */
package com.fennevex.identicard.presentation.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class PersionCenterActivity_ViewBinding<T extends PersionCenterActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  private View viewTvLogout;

  public PersionCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPortraitCount = Utils.findRequiredViewAsType(source, R.id.tvPortraitCount, "field 'tvPortraitCount'", TextView.class);
    target.tvRealCount = Utils.findRequiredViewAsType(source, R.id.tvRealCount, "field 'tvRealCount'", TextView.class);
    target.tvBankCount = Utils.findRequiredViewAsType(source, R.id.tvBankCount, "field 'tvBankCount'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // ivBack and tvLogout are not fields of the activity; the binding holds them itself so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogout, "method 'onClick'");
    viewTvLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvPortraitCount = null;
    target.tvRealCount = null;
    target.tvBankCount = null;
    target.tvVersion = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;

    // Nulled last, because the null check at the top of unbind relies on it to reject a second
    // call.
    this.target = null;
  }
}
