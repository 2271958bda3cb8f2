/*
 * Butter Knife binding for WebActivity. The constructor finds the required web_view, casts it to
 * X5WebView and stores it in the activity's x5WebView field. unbind clears that field and throws
 * if it is called a second time.
 */
package com.fennevex.identicard.ui.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

import jacky.widget.X5WebView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'x5WebView'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.x5WebView = null;
  }
}
