// Stand-in for the Umeng analytics SDK's MobclickAgent: page and session calls that record nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Umeng's own SDK records these page and session events for its analytics; every body here is
 * empty.
 */
public class MobclickAgent {
    /** Page start. */
    public static void onPageStart(String page) {
    }

    /** Page end. */
    public static void onPageEnd(String page) {
    }

    /** Session pause. */
    public static void onPause(Context context) {
    }

    /** Session resume. */
    public static void onResume(Context context) {
    }
}
