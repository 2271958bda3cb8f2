/*
 * Keeps the user json under a single key in the CONFIG_NAME preferences, shared by LoginPresenter,
 * which writes it, and AppUtils.countCheck, which rewrites it. A read gives an empty string when
 * nothing was stored.
 */
package com.fennevex.identicard.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennevex.identicard.Constants;

/**
 * The logged-in user, with the counts kept for it, as one json string in the config preferences.
 */
public class DataStore {

    private static final String USER_JSON = "user_json";

    public static String getUserJson(Context context) {
        return prefs(context).getString(USER_JSON, "");
    }

    public static void setUserJson(Context context, String json) {
        // commit writes synchronously, so the json is on disk before the call returns and a
        // following read sees it.
        prefs(context).edit().putString(USER_JSON, json).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PrefFile.CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
