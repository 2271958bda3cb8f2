/*
 * Wires LoginActivity's layout for ButterKnife. The constructor looks up the four input views by
 * id, stores them in the activity's package-private fields, and attaches debouncing click
 * listeners to ivBack and tvLogin. Both listeners call the activity's onClick, which branches on
 * the view id. unbind reverses all of this and may run only once.
 */
package com.fennevex.identicard.presentation.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;
import jacky.widget.VerifyCodeView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  private View viewTvLogin;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.etCertCode = Utils.findRequiredViewAsType(source, R.id.etCertCode, "field 'etCertCode'", EditText.class);
    target.ivCertCode = Utils.findRequiredViewAsType(source, R.id.ivCertCode, "field 'ivCertCode'", VerifyCodeView.class);
    // The back and login views are not fields of the activity; the binding keeps them in its own
    // fields only so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'onClick'");
    viewTvLogin = view;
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
    // target doubles as the bound flag: it is nulled at the end of unbind, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etUserName = null;
    target.etPwd = null;
    target.etCertCode = null;
    target.ivCertCode = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;

    this.target = null;
  }
}
