/*
 * Binds BankVerifyActivity's two text labels, three inputs and the get-code button. It attaches
 * debouncing click listeners to tvGetCode, ivTitleRight, ivBack and tvVerify, all of which forward
 * to the activity's onClick. The binding keeps its own reference to each clicked view so unbind
 * can detach the listeners. unbind then clears the activity's fields and finally its own target,
 * after which another unbind throws.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class BankVerifyActivity_ViewBinding<T extends BankVerifyActivity> implements Unbinder {
  protected T target;

  private View viewTvGetCode;

  private View viewIvBack;

  private View viewTvVerify;

  private View viewIvTitleRight;

  public BankVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    // tvGetCode is both a field and a click target. It is looked up once as a plain View for the
    // listener and then cast with castView for the field, and the description string names both
    // uses for the error thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onClick'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    viewTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etBankNum = Utils.findRequiredViewAsType(source, R.id.etBankNum, "field 'etBankNum'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etCertCode = Utils.findRequiredViewAsType(source, R.id.etCertCode, "field 'etCertCode'", EditText.class);
    // The remaining three click targets are not fields of the activity, so only the binding holds
    // them.
    view = Utils.findRequiredView(source, R.id.ivTitleRight, "method 'onClick'");
    viewIvTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVerify, "method 'onClick'");
    viewTvVerify = view;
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

    // Clearing these drops the activity's references to the views, so any later access to them
    // from the activity would find null.
    target.tvName = null;
    target.tvNum = null;
    target.tvGetCode = null;
    target.etBankNum = null;
    target.etPhone = null;
    target.etCertCode = null;

    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewIvTitleRight.setOnClickListener(null);
    viewIvTitleRight = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvVerify.setOnClickListener(null);
    viewTvVerify = null;

    this.target = null;
  }
}
