/*
 * Connects ScanActivity's camera surface and viewfinder fields to the layout when ButterKnife.bind
 * runs, and a missing view or wrong type throws at bind time. unbind nulls both fields and the
 * target, and throws if called a second time.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;
import jacky.widget.ViewfinderView;

public class ScanActivity_ViewBinding<T extends ScanActivity> implements Unbinder {
    protected T target;

    public ScanActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.svCamera = Utils.findRequiredViewAsType(source, R.id.svCamera, "field 'svCamera'", SurfaceView.class);
        target.vfCamera = Utils.findRequiredViewAsType(source, R.id.vfCamera, "field 'vfCamera'", ViewfinderView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.svCamera = null;
        target.vfCamera = null;

        this.target = null;
    }
}
