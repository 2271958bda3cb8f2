// Stand-in for the Umeng analytics SDK's MobclickAgent: page and session calls that record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** Page start. */
    public static void a(String page) {
    }

    /** Page end. */
    public static void b(String page) {
    }

    /** Session pause. */
    public static void a(Context context) {
    }

    /** Session resume. */
    public static void b(Context context) {
    }
}
