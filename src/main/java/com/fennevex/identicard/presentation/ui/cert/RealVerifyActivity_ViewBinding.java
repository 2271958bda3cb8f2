/*
 * Connects RealVerifyActivity's five view fields and its click handler to the inflated layout when
 * ButterKnife.bind runs. unbind reverses this: it nulls the fields, detaches the two click
 * listeners and drops the target, after which a second unbind throws.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class RealVerifyActivity_ViewBinding<T extends RealVerifyActivity> implements Unbinder {
    protected T target;

    private View viewTitleRight;

    private View viewBack;

    public RealVerifyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not of the given class, so the
        // layout must contain all five views, with lvData as a ListView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
        target.lvData = Utils.findRequiredViewAsType(source, R.id.lvData, "field 'lvData'", ListView.class);
        // Both click views forward to the same onClick, which tells them apart by id; the views
        // are kept only so unbind can clear their listeners.
        view = Utils.findRequiredView(source, R.id.ivTitleRight, "method 'onClick'");
        viewTitleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvName = null;
        target.tvNum = null;
        target.ivAvatar = null;
        target.ivResult = null;
        target.lvData = null;

        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
