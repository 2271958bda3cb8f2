/*
 * Binds CardExamplePhotoActivity's ivPhoto field and wires the close control to its onClick.
 * unbind clears the field and the listener and may run only once.
 */
package com.fennevex.identicard.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class CardExamplePhotoActivity_ViewBinding implements Unbinder {
  private CardExamplePhotoActivity target;

  private View closeView;

  @UiThread
  public CardExamplePhotoActivity_ViewBinding(CardExamplePhotoActivity target) {
    // When no root is given, views are searched from the window's decor view, which holds the
    // activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardExamplePhotoActivity_ViewBinding(final CardExamplePhotoActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    // The close view has no field of its own, so closeView is its only reference and is kept so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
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
    CardExamplePhotoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
