/*
 * Connects TakeIdentificationPhotoActivity to its layout through Butter Knife. The constructor
 * looks up each required view and stores it in the activity's fields, then routes clicks on
 * take_photo and tvBack to the activity's onClick. unbind undoes this, and may run only once. The
 * binder keeps its own references to the two clickable views so unbind can clear their listeners
 * after the activity's fields are nulled.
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

public class TakeIdentificationPhotoActivity_ViewBinding implements Unbinder {
  private TakeIdentificationPhotoActivity target;

  private View viewTakePhoto;

  private View viewBack;

  @UiThread
  public TakeIdentificationPhotoActivity_ViewBinding(TakeIdentificationPhotoActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the activity's
    // content must be set before binding or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakeIdentificationPhotoActivity_ViewBinding(final TakeIdentificationPhotoActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent, and the AsType form also rejects a view of
    // the wrong class; the quoted text only names the member in that error.
    target.mCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.vfCamera, "field 'mCameraPreviewView'", CameraPreviewView.class);
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'ivPortrait'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.layoutOutline = Utils.findRequiredView(source, R.id.layoutOutline, "field 'layoutOutline'");
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhoto' and method 'onClick'");
    target.mTakePhoto = view;
    viewTakePhoto = view;
    // Butter Knife's debouncing listener ignores clicks until a re-enable posted to the main
    // thread has run, so a quick double tap reaches onClick once.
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
    TakeIdentificationPhotoActivity target = this.target;
    // A second unbind fails here rather than reaching the click views that the first call already
    // nulled.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCameraPreviewView = null;
    target.ivPortrait = null;
    target.tvTips = null;
    target.layoutOutline = null;
    target.mTakePhoto = null;

    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
