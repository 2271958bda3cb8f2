/*
 * Binds UserHeaderFragment's photo view and three text views from the fragment's own view tree,
 * and routes clicks on take_photo, real_person and photo_compare to onClick. unbind, allowed once,
 * nulls those fields and removes the three listeners through references the binder keeps.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

import jacky.widget.TakeImageView;

public class UserHeaderFragment_ViewBinding implements Unbinder {
  private UserHeaderFragment target;

  private View viewTakePhoto;

  private View viewRealPerson;

  private View viewPhotoCompare;

  /**
   * The root view is passed in explicitly; unlike the activity binders, there is no form that
   * searches a window.
   */
  @UiThread
  public UserHeaderFragment_ViewBinding(final UserHeaderFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mPhotoView' and method 'onClick'");
    // castView checks the found view's type and throws, naming the field, if it is not a
    // TakeImageView, so the layout must use that widget for take_photo.
    target.mPhotoView = Utils.castView(view, R.id.take_photo, "field 'mPhotoView'", TakeImageView.class);
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCompareTips = Utils.findRequiredViewAsType(source, R.id.compare_tips, "field 'tvCompareTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.real_person, "field 'tvRealPerson' and method 'onClick'");
    target.tvRealPerson = Utils.castView(view, R.id.real_person, "field 'tvRealPerson'", TextView.class);
    viewRealPerson = view;
    // Debounced like the other listeners, so a quick double tap calls onClick, and through it
    // nextStep, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_compare, "field 'tvPhotoCompare' and method 'onClick'");
    target.tvPhotoCompare = Utils.castView(view, R.id.photo_compare, "field 'tvPhotoCompare'", TextView.class);
    viewPhotoCompare = view;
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
    UserHeaderFragment target = this.target;
    // A second unbind fails here before the already-nulled listener views are touched.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPhotoView = null;
    target.tvCompareTips = null;
    target.tvRealPerson = null;
    target.tvPhotoCompare = null;

    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewRealPerson.setOnClickListener(null);
    viewRealPerson = null;
    viewPhotoCompare.setOnClickListener(null);
    viewPhotoCompare = null;
  }
}
