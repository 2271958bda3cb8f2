/*
 * Attaches ImageUploadFragment's two fields and two click targets to views found in source. Any
 * missing id makes the constructor throw. unbind clears the fields and listeners, and throws if
 * called a second time.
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

/**
 * Binds takePhoto and tvCardExample, and sends take_photo and go_next clicks to onClick.
 */
public class ImageUploadFragment_ViewBinding implements Unbinder {
    private ImageUploadFragment target;

    /**
     * Kept only so unbind can detach their listeners. go_next has no fragment field, so this is
     * its only reference.
     */
    private View view2131230828;
    private View view2131230975;

    @UiThread
    public ImageUploadFragment_ViewBinding(final ImageUploadFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.take_photo, "field 'takePhoto' and method 'onClick'");
        target.takePhoto = Utils.castView(view, R.id.take_photo, "field 'takePhoto'", TakeImageView.class);
        view2131230975 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvCardExample gets no listener here; its clickable span is set up by the fragment in
        // onViewCreated.
        target.tvCardExample = Utils.findRequiredViewAsType(source, R.id.card_example, "field 'tvCardExample'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_next, "method 'onClick'");
        view2131230828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ImageUploadFragment target = this.target;
        // target is nulled first, so a repeated unbind fails at this check before touching views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.takePhoto = null;
        target.tvCardExample = null;

        // Clearing each listener drops that view's reference to the fragment.
        view2131230975.setOnClickListener(null);
        view2131230975 = null;
        view2131230828.setOnClickListener(null);
        view2131230828 = null;
    }
}
