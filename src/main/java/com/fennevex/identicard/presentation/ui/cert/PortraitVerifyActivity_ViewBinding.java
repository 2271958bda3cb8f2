/*
 * Connects PortraitVerifyActivity's fields and click handler to its layout. The constructor looks
 * up each view by id, stores it in the activity's package-visible fields and forwards clicks on
 * the back and title-right views to onClick; unbind undoes all of this. ButterKnife.bind creates
 * it, so each field and id here must match a @BindView or @OnClick in the activity.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;

public class PortraitVerifyActivity_ViewBinding<T extends PortraitVerifyActivity> implements Unbinder {
    protected T target;

    private View viewTitleRight;

    private View viewBack;

    public PortraitVerifyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout missing one of these views fails at bind time rather than later.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.ivCardAvatar = Utils.findRequiredViewAsType(source, R.id.ivCardAvatar, "field 'ivCardAvatar'", ImageView.class);
        target.ivAcquAvatar = Utils.findRequiredViewAsType(source, R.id.ivAcquAvatar, "field 'ivAcquAvatar'", ImageView.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.llResult, "field 'llResult'", LinearLayout.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
        // Each click view is kept in a field so unbind can detach its listener;
        // DebouncingOnClickListener drops rapid repeated clicks before they reach onClick.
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
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvName = null;
        target.tvNum = null;
        target.ivAvatar = null;
        target.ivCardAvatar = null;
        target.ivAcquAvatar = null;
        target.llResult = null;
        target.tvResult = null;

        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
