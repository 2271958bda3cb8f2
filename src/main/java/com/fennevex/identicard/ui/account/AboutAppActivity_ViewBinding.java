/*
 * Butter Knife binding for AboutAppActivity. The constructor looks up tvVersion and tvNum in a
 * root view, stores them on the activity, and sends tvNum clicks to the activity's onClick through
 * a debouncing listener. unbind undoes all of this and can run only once per binding.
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

public class AboutAppActivity_ViewBinding implements Unbinder {
  private AboutAppActivity target;

  /**
   * The clicked view is kept here so unbind can detach its listener after the activity's field has
   * been nulled.
   */
  private View viewTvNum;

  @UiThread
  public AboutAppActivity_ViewBinding(AboutAppActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutAppActivity_ViewBinding(final AboutAppActivity target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tvNum, "field 'tvNum' and method 'onClick'");
    target.tvNum = Utils.castView(view, R.id.tvNum, "field 'tvNum'", TextView.class);
    viewTvNum = view;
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
    AboutAppActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvNum = null;

    viewTvNum.setOnClickListener(null);
    viewTvNum = null;
  }
}
