/*
 * Binds IdentifyListActivity's annotated view fields and its search-icon click, and clears them
 * again in unbind.
 */
package com.fennevex.identicard.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevex.identicard.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class IdentifyListActivity_ViewBinding implements Unbinder {
    private IdentifyListActivity target;

    private View viewIvSearch;

    @UiThread
    public IdentifyListActivity_ViewBinding(IdentifyListActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdentifyListActivity_ViewBinding(final IdentifyListActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once, naming the quoted field, if the id is missing or the
        // view has another type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmptyTips = Utils.findRequiredViewAsType(source, R.id.tvEmptyTips, "field 'tvEmptyTips'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onClick'");
        // The search icon has no field, so this reference is what lets unbind remove its listener.
        viewIvSearch = view;
        // The debouncing listener forwards clicks to onClick while dropping taps that follow too
        // closely on one another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentifyListActivity target = this.target;
        // Clearing target on the first call makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.tvEmptyTips = null;
        target.etSearch = null;

        viewIvSearch.setOnClickListener(null);
        viewIvSearch = null;
    }
}
