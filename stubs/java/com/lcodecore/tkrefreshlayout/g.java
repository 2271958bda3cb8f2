// Stand-in for tkrefreshlayout's refresh listener, with the names its callers use.
package com.lcodecore.tkrefreshlayout;

public interface g {
    /** Pulled down: refresh. */
    void a(TwinklingRefreshLayout layout);

    /** Pulled up at the end: load more. */
    void b(TwinklingRefreshLayout layout);
}
