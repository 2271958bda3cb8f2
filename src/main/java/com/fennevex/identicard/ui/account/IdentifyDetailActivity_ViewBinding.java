/*
 * Butter Knife binding for IdentifyDetailActivity. It looks up every result, image, section and
 * bank-detail view in a root view and assigns it to the activity's fields. tvError is the only
 * clickable view, and its debouncing listener calls the activity's onClick to retry. unbind nulls
 * every field, detaches that listener and throws if called again.
 */
package com.fennevex.identicard.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class IdentifyDetailActivity_ViewBinding implements Unbinder {
  private IdentifyDetailActivity target;

  private View viewTvError;

  @UiThread
  public IdentifyDetailActivity_ViewBinding(IdentifyDetailActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentifyDetailActivity_ViewBinding(final IdentifyDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the quoted description, if the id is missing, so every id
    // here must exist in identify_detail_activity.
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.tvSimilar = Utils.findRequiredViewAsType(source, R.id.tvSimilar, "field 'tvSimilar'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivIdentificationPic = Utils.findRequiredViewAsType(source, R.id.ivIdentificationPic, "field 'ivIdentificationPic'", ImageView.class);
    target.ivCurPic = Utils.findRequiredViewAsType(source, R.id.ivCurPic, "field 'ivCurPic'", ImageView.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.ivSign, "field 'ivSign'", ImageView.class);
    // Section containers are bound as plain View because the activity only toggles their
    // visibility.
    target.layoutSign = Utils.findRequiredView(source, R.id.layoutSign, "field 'layoutSign'");
    target.layoutData = Utils.findRequiredView(source, R.id.layoutData, "field 'layoutData'");
    target.layoutCard = Utils.findRequiredView(source, R.id.layoutCard, "field 'layoutCard'");
    target.layoutCur = Utils.findRequiredView(source, R.id.layoutCur, "field 'layoutCur'");
    // tvError is both a field and a click target, so it is found once, cast for the field and kept
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.tvError, "field 'tvError' and method 'onClick'");
    target.tvError = Utils.castView(view, R.id.tvError, "field 'tvError'", TextView.class);
    viewTvError = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps on the error text
    // starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutBank = Utils.findRequiredView(source, R.id.layoutBank, "field 'layoutBank'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The layout id idcard is bound to the field tvIDCard; the names differ, so renaming one side
    // needs care.
    target.tvIDCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'tvIDCard'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvBank = Utils.findRequiredViewAsType(source, R.id.tvBank, "field 'tvBank'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentifyDetailActivity target = this.target;
    // target is non-null only until the first unbind, which makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivResult = null;
    target.tvResult = null;
    target.tvSimilar = null;
    target.tvTime = null;
    target.ivIdentificationPic = null;
    target.ivCurPic = null;
    target.ivSign = null;
    target.layoutSign = null;
    target.layoutData = null;
    target.layoutCard = null;
    target.layoutCur = null;
    target.tvError = null;
    target.layoutBank = null;
    target.tvName = null;
    target.tvIDCard = null;
    target.tvPhone = null;
    target.tvBank = null;

    // The listener is removed so the error view no longer calls into the activity after unbinding.
    viewTvError.setOnClickListener(null);
    viewTvError = null;
  }
}
