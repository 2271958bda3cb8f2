/*
 * Looks up ScanActivity's required views in a root view and assigns them to its package-private
 * fields. It routes the take_photo and tvBack clicks to onClick through debouncing listeners, and
 * unbind clears the fields and removes both listeners.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

import jacky.widget.CameraPreviewView;
import jacky.widget.ViewfinderView;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View viewTakePhoto;

  private View viewBack;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // With no source given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.svCamera = Utils.findRequiredViewAsType(source, R.id.cameraPreviewView, "field 'svCamera'", CameraPreviewView.class);
    target.vfCamera = Utils.findRequiredViewAsType(source, R.id.vfCamera, "field 'vfCamera'", ViewfinderView.class);
    // One lookup for take_photo serves both the ivTakePhoto field and the click target; the view
    // is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'ivTakePhoto' and method 'onClick'");
    target.ivTakePhoto = Utils.castView(view, R.id.take_photo, "field 'ivTakePhoto'", ImageView.class);
    viewTakePhoto = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIdCardTemp = Utils.findRequiredViewAsType(source, R.id.tv_id_card_temp, "field 'tvIdCardTemp'", TextView.class);
    target.tvScanTips = Utils.findRequiredViewAsType(source, R.id.tvScanTips, "field 'tvScanTips'", TextView.class);
    target.layoutScanTips = Utils.findRequiredView(source, R.id.layoutScanTips, "field 'layoutScanTips'");
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svCamera = null;
    target.vfCamera = null;
    target.ivTakePhoto = null;
    target.tvIdCardTemp = null;
    target.tvScanTips = null;
    target.layoutScanTips = null;

    // The listeners are removed so the views no longer reach the activity through them.
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
