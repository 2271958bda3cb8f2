/*
 * Butter Knife binding for MainActivity. The constructor looks up five required buttons in the
 * given root view and gives each a debouncing click listener that forwards to
 * MainActivity.onClick. It keeps each view so that unbind can detach its listener. unbind may run
 * only once, after which neither the activity nor the views are held.
 */
package com.fennevex.identicard.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewMainOcr;

  private View viewMainInput;

  private View viewMainNature;

  private View viewMainBack;

  private View viewMainCar;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binding from an activity alone uses its window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.main_ocr, "method 'onClick'");
    viewMainOcr = view;
    // The debouncing listener drops rapid repeated taps, so a fast double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_input, "method 'onClick'");
    viewMainInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_nature, "method 'onClick'");
    viewMainNature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_back, "method 'onClick'");
    viewMainBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_car, "method 'onClick'");
    viewMainCar = view;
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
    // A second unbind fails fast instead of reaching the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing each listener drops the anonymous listener's reference to the activity.
    viewMainOcr.setOnClickListener(null);
    viewMainOcr = null;
    viewMainInput.setOnClickListener(null);
    viewMainInput = null;
    viewMainNature.setOnClickListener(null);
    viewMainNature = null;
    viewMainBack.setOnClickListener(null);
    viewMainBack = null;
    viewMainCar.setOnClickListener(null);
    viewMainCar = null;
  }
}
