/*
 * Binds ConfirmActivity's six text inputs and its avatar image by id. Clicks on ivTitleRight,
 * ivBack and tvTakePhoto go through debouncing listeners to the activity's onClick, which picks
 * the action by view id. Each required lookup throws during binding if its id is missing from the
 * layout or has the wrong view type. unbind clears everything and can run once.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class ConfirmActivity_ViewBinding<T extends ConfirmActivity> implements Unbinder {
  protected T target;

  private View viewIvTitleRight;

  private View viewIvBack;

  private View viewTvTakePhoto;

  public ConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.etIdcard, "field 'etIdcard'", EditText.class);
    target.etSex = Utils.findRequiredViewAsType(source, R.id.etSex, "field 'etSex'", EditText.class);
    target.etNation = Utils.findRequiredViewAsType(source, R.id.etNation, "field 'etNation'", EditText.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.etBirthday, "field 'etBirthday'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    // Click-only views are stored in the binding rather than in the activity because only unbind
    // needs them again.
    view = Utils.findRequiredView(source, R.id.ivTitleRight, "method 'onClick'");
    viewIvTitleRight = view;
    // DebouncingOnClickListener ignores clicks while an earlier one is still pending re-enable.
    // This helps keep a fast double tap on tvTakePhoto from running confirmIdentify twice.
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
    view = Utils.findRequiredView(source, R.id.tvTakePhoto, "method 'onClick'");
    viewTvTakePhoto = view;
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
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.etIdcard = null;
    target.etSex = null;
    target.etNation = null;
    target.etBirthday = null;
    target.etAddress = null;
    target.ivAvatar = null;

    viewIvTitleRight.setOnClickListener(null);
    viewIvTitleRight = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvTakePhoto.setOnClickListener(null);
    viewTvTakePhoto = null;

    this.target = null;
  }
}
