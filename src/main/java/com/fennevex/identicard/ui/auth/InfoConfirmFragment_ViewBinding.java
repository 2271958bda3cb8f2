/*
 * Looks up the identity-form views by id when constructed and stores them in the fragment's own
 * fields, which are the state that construction and unbind share. The constructor must run on the
 * UI thread against an inflated tree. Each ButterKnife lookup throws if a required id is missing
 * or has the wrong type, so a layout change that drops or retypes a view fails at binding time
 * rather than at first use. Four clickable views are also held here, only so unbind can detach
 * their listeners.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

/**
 * Binds InfoConfirmFragment's views and sends four clicks to its onClick. One instance serves one
 * view tree and is released by unbind.
 */
public class InfoConfirmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-unbound marker.
   */
  private InfoConfirmFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment's field for the same view is cleared
   * separately.
   */
  private View idCardExpireView;
  private View tvGenderSelectView;
  private View tvBirthSelectView;
  private View goNextView;

  @UiThread
  public InfoConfirmFragment_ViewBinding(final InfoConfirmFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.idCardType = Utils.findRequiredViewAsType(source, R.id.idcard_type, "field 'idCardType'", TextView.class);
    target.idCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'idCard'", EditText.class);
    target.idCardOrg = Utils.findRequiredViewAsType(source, R.id.idcard_org, "field 'idCardOrg'", EditText.class);
    View view;
    // Found once as a plain View and then cast, so the idCardExpire field and the click listener
    // share one instance.
    view = Utils.findRequiredView(source, R.id.idcard_expire, "field 'idCardExpire' and method 'onClick'");
    target.idCardExpire = Utils.castView(view, R.id.idcard_expire, "field 'idCardExpire'", TextView.class);
    idCardExpireView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.idCardImage = Utils.findRequiredViewAsType(source, R.id.idcard_image, "field 'idCardImage'", ImageView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tvBirth, "field 'tvBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGenderSelect, "field 'tvGenderSelect' and method 'onClick'");
    target.tvGenderSelect = Utils.castView(view, R.id.tvGenderSelect, "field 'tvGenderSelect'", TextView.class);
    tvGenderSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view id is tvBirthDate while the field is tvBirthSelect, so renaming either one means
    // changing this pairing too.
    view = Utils.findRequiredView(source, R.id.tvBirthDate, "field 'tvBirthSelect' and method 'onClick'");
    target.tvBirthSelect = Utils.castView(view, R.id.tvBirthDate, "field 'tvBirthSelect'", TextView.class);
    tvBirthSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // go_next is bound for clicks only; the fragment has no field for it, so unbind clears nothing
    // on the target for this view.
    view = Utils.findRequiredView(source, R.id.go_next, "method 'onClick'");
    goNextView = view;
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
    InfoConfirmFragment target = this.target;
    // A second unbind throws here instead of running again on fields that are already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the rest so that any later call is caught by the guard above.
    this.target = null;

    // Dropping the fragment's view references lets a destroyed view tree be collected while the
    // fragment instance lives on.
    target.name = null;
    target.idCardType = null;
    target.idCard = null;
    target.idCardOrg = null;
    target.idCardExpire = null;
    target.idCardImage = null;
    target.tvGender = null;
    target.tvBirth = null;
    target.tvGenderSelect = null;
    target.tvBirthSelect = null;

    // Detaching the listeners stops these views from calling onClick on the fragment after
    // unbinding.
    idCardExpireView.setOnClickListener(null);
    idCardExpireView = null;
    tvGenderSelectView.setOnClickListener(null);
    tvGenderSelectView = null;
    tvBirthSelectView.setOnClickListener(null);
    tvBirthSelectView = null;
    goNextView.setOnClickListener(null);
    goNextView = null;
  }
}
