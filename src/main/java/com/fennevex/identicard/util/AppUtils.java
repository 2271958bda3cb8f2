/*
 * Helpers for reading Gson, making app folders, reading the version name and bumping the stored
 * check counts.
 */
package com.fennevex.identicard.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.data.local.DataStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvatro.util.Parser;

import java.io.File;
import java.lang.reflect.Type;

public class AppUtils {

    /**
     * Null for a null or empty json.
     */
    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * A folder under the app's external files, made if missing, where the camera can write.
     */
    public static File getStorageDir(Context context, String name) {
        // mkdirs does nothing for a folder that already exists, so repeated calls are fine.
        File dir = new File(context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package manager does not know the app.
            return "";
        }
    }

    /**
     * Counts one more check of this type (1 portrait, 2 real person, 3 bank card) in the stored
     * user's counts, value1..value3.
     */
    public static void countCheck(Context context, int type) {
        String json = DataStore.getUserJson(context);
        // An empty store starts a fresh object, so the first count is written into a json that
        // holds only that key.
        JsonObject user = TextUtils.isEmpty(json) ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        // For example, type 2 updates "value2".
        String key = "value" + type;
        // The new count is stored as a string, matching UserCount's fields.
        user.addProperty(key, String.valueOf(Parser.toInt(BaseObserver.getString(user, key)) + 1));
        // Only the stored json changes; the user held by App is not touched here.
        DataStore.setUserJson(context, user.toString());
    }
}
