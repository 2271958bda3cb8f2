/*
 * Fills TakePhotoActivity's camera preview, mask and shutter fields from its layout and clears
 * them again in unbind, which may run only once. The binder keeps its own references to the three
 * clickable views so their listeners can be removed after the activity's fields are nulled.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

import jacky.widget.CameraPreviewView;

/**
 * Binds the activity's views and sends clicks on take_photo, take_switch and tvBack to onClick.
 */
public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  private View viewTakePhoto;

  private View viewTakeSwitch;

  private View viewBack;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    // The decor view is the search root, so the activity's layout must be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.vfCamera, "field 'mCameraView'", CameraPreviewView.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.take_mask, "field 'mMaskView'");
    // take_photo is both stored in mTakePhoto, which takePhoto disables during a capture, and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhoto' and method 'onClick'");
    target.mTakePhoto = view;
    viewTakePhoto = view;
    // Butter Knife's debouncing listener ignores clicks on any debounced view until a posted
    // re-enable has run, so a double tap on the shutter reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_switch, "method 'onClick'");
    viewTakeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClick'");
    viewBack = view;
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
    TakePhotoActivity target = this.target;
    // A repeated unbind throws here instead of touching the listener views that the first call
    // nulled.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCameraView = null;
    target.mMaskView = null;
    target.mTakePhoto = null;

    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewTakeSwitch.setOnClickListener(null);
    viewTakeSwitch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
