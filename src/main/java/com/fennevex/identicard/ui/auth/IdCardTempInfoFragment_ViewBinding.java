/*
 * Binds IdCardTempInfoFragment's name, idCard and idCardExpire fields to views under the given
 * root. Clicks on idcard_expire and go_next go to the fragment's onClick, which tells them apart
 * by id. The two clickable views are kept so unbind can remove their listeners. unbind also nulls
 * the fields and throws if called twice.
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

public class IdCardTempInfoFragment_ViewBinding implements Unbinder {
  private IdCardTempInfoFragment target;

  private View nextView;

  private View expireView;

  @UiThread
  public IdCardTempInfoFragment_ViewBinding(final IdCardTempInfoFragment target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.idCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'idCard'", EditText.class);
    // idcard_expire is both a field and a click source, so one lookup fills both the field and
    // expireView.
    view = Utils.findRequiredView(source, R.id.idcard_expire, "field 'idCardExpire' and method 'onClick'");
    target.idCardExpire = Utils.castView(view, R.id.idcard_expire, "field 'idCardExpire'", TextView.class);
    expireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // go_next has no field, so nextView is its only reference and is what unbind uses to detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.go_next, "method 'onClick'");
    nextView = view;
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
    IdCardTempInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.idCard = null;
    target.idCardExpire = null;

    // Removing the listeners drops the views' references back to the fragment.
    expireView.setOnClickListener(null);
    expireView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
