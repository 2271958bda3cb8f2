/*
 * Connects VerifyCenterActivity to its inflated layout: it fills the four bound view fields and
 * sends clicks from the title-right, back, bank, portrait and real-name views to the activity's
 * single onClick. The clickable views are kept in fields only so that unbind can later detach
 * their listeners. unbind then drops every reference to the activity and its views.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class VerifyCenterActivity_ViewBinding<T extends VerifyCenterActivity> implements Unbinder {
  protected T target;

  private View viewTitleRight;

  private View viewBack;

  private View viewBankCheck;

  private View viewPortrait;

  public VerifyCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent from the layout or has another type, so a
    // layout change fails at bind time rather than on first use.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.ivCardAvatar = Utils.findRequiredViewAsType(source, R.id.ivCardAvatar, "field 'ivCardAvatar'", ImageView.class);
    target.ivAcquAvatar = Utils.findRequiredViewAsType(source, R.id.ivAcquAvatar, "field 'ivAcquAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivTitleRight, "method 'onClick'");
    viewTitleRight = view;
    // The debouncing listener drops clicks that follow one another too quickly, so a double tap
    // does not start two checks or launch two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBankCheck, "method 'onClick'");
    viewBankCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPortrait, "method 'onClick'");
    viewPortrait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRealCheck, "method 'onClick'");
    viewRealCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  private View viewRealCheck;

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvNum = null;
    target.ivCardAvatar = null;
    target.ivAcquAvatar = null;

    // Each anonymous listener captures target, so removing the listeners is what stops these views
    // from keeping the activity alive.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBankCheck.setOnClickListener(null);
    viewBankCheck = null;
    viewPortrait.setOnClickListener(null);
    viewPortrait = null;
    viewRealCheck.setOnClickListener(null);
    viewRealCheck = null;

    this.target = null;
  }
}
