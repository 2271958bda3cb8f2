// Stand-in for tkrefreshlayout's TwinklingRefreshLayout: wraps one scrolling child; pulling down
// past its top refreshes, pulling up past its end loads more, each until finishRefreshing()/finishLoadmore() ends it.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean refreshing, loading;
    private float downY = Float.NaN;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library's layout, which shows a header while refreshing, this stub draws nothing
     * and only calls the listener once until finishRefreshing.
     */
    public void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (!loading && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    /** Ends the refresh. */
    public void finishRefreshing() {
        refreshing = false;
    }

    /** Ends the load-more. */
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float dy = ev.getY() - downY, pull = 60 * getResources().getDisplayMetrics().density;
            if (dy > pull && !getChildAt(0).canScrollVertically(-1)) {
                downY = Float.NaN;
                startRefresh();
            } else if (dy < -pull && !getChildAt(0).canScrollVertically(1)) {
                downY = Float.NaN;
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
