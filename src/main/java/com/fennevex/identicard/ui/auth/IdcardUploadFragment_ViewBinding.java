/*
 * The constructor must run on the UI thread after the layout is inflated. It looks up each id in
 * source, assigns the three field views onto the fragment and keeps every clicked view in a
 * view2131… field. findRequiredView throws when an id is missing from the layout, and its
 * description string names the field or method in that message. unbind may run only once.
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
 * Binds the fragment's views and routes all four click targets to onClick. unbind releases them
 * again.
 */
public class IdcardUploadFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a later unbind call finds null and throws.
     */
    private IdcardUploadFragment target;

    /**
     * These references exist so that unbind can detach the listeners. go_next has no field on the
     * fragment, so view2131230828 is the only reference to it.
     */
    private View view2131230979;
    private View view2131230976;
    private View view2131230977;
    private View view2131230828;

    @UiThread
    public IdcardUploadFragment_ViewBinding(final IdcardUploadFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.temp_idcard, "field 'mTempIdcard' and method 'onClick'");
        // castView checks that the view found is a TextView before assigning it.
        target.mTempIdcard = Utils.castView(view, R.id.temp_idcard, "field 'mTempIdcard'", TextView.class);
        view2131230979 = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so rapid
        // taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.take_photo1, "field 'mTakePhoto1' and method 'onClick'");
        target.mTakePhoto1 = Utils.castView(view, R.id.take_photo1, "field 'mTakePhoto1'", TakeImageView.class);
        view2131230976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.take_photo2, "field 'mTakePhoto2' and method 'onClick'");
        target.mTakePhoto2 = Utils.castView(view, R.id.take_photo2, "field 'mTakePhoto2'", TakeImageView.class);
        view2131230977 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // go_next is bound for its click only, so no fragment field is assigned.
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
        IdcardUploadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any fragment code that touches these fields gets null.
        target.mTempIdcard = null;
        target.mTakePhoto1 = null;
        target.mTakePhoto2 = null;

        // Clearing the listeners removes each view's reference back to the fragment through the
        // anonymous listener.
        view2131230979.setOnClickListener(null);
        view2131230979 = null;
        view2131230976.setOnClickListener(null);
        view2131230976 = null;
        view2131230977.setOnClickListener(null);
        view2131230977 = null;
        view2131230828.setOnClickListener(null);
        view2131230828 = null;
    }
}
