package jacky.a;

import com.fennevex.identicard.App;

/**
 * PrefsHelper's store for the named file, with the application context.
 */
public final class PrefsUtils {

    public static boolean getBoolean2(String file, String key) {
        return PrefsHelper.getBoolean(App.getInstance(), file, key);
    }

    public static void putBoolean2(String file, String key, boolean value) {
        PrefsHelper.putBoolean(App.getInstance(), file, key, value);
    }

    /**
     * Reads a string kept by AndroidUtils.saveObject.
     */
    public static String getString2(String file, String key) {
        return AndroidUtils.loadObject(file, key, String.class);
    }
}
