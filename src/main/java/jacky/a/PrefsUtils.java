/*
 * Static shortcuts that pass the application from App.getInstance() to PrefsHelper for boolean
 * reads and writes. String reads go to AndroidUtils.loadObject instead, so they see only values
 * that AndroidUtils stored, not PrefsHelper's booleans.
 */
package jacky.a;

import com.fennevex.identicard.App;

/**
 * PrefsHelper's store for the named file, with the application context.
 */
public final class PrefsUtils {

    public static boolean getBoolean(String file, String key) {
        return PrefsHelper.getBoolean(App.getInstance(), file, key);
    }

    public static void putBoolean(String file, String key, boolean value) {
        PrefsHelper.putBoolean(App.getInstance(), file, key, value);
    }

    /**
     * Reads a string kept by AndroidUtils.saveObject.
     */
    public static String getString(String file, String key) {
        return AndroidUtils.loadObject(file, key, String.class);
    }
}
