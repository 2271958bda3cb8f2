// Stand-in for tkrefreshlayout's refresh listener, with the names its callers use.
package com.lcodecore.tkrefreshlayout;

public interface RefreshListenerAdapter {
    /** Pulled down: refresh. */
    void onRefresh(TwinklingRefreshLayout layout);

    /** Pulled up at the end: load more. */
    void onLoadMore(TwinklingRefreshLayout layout);
}
