/*
 * Reads and writes app settings in one private SharedPreferences file named config, with each
 * public accessor pairing a key constant with a typed private helper. Plain values go through
 * putX/getX pairs, each of which opens the file, writes one key and commits synchronously. User
 * count and user info instead go through putObject/getObject, which store a Java-serialized,
 * Base64-encoded string. A value must be read back by the same path it was written with, since an
 * object entry holds encoded text rather than the raw string. clearAll wipes every key in the file
 * at once.
 */
package jacky.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences存取类，仅作为读取与存取
 */
public class PrefsHelper {

    public static final String tokenKey = "-158";
    private static final String configName = "config";
    private static final String userCountKey = "user_count";

    public static void setUserCount(Context context, String userCount) {
        putObject(context, configName, userCountKey, userCount);
    }

    public static String getUserCount(Context context) {
        return getObject(context, configName, userCountKey, String.class);
    }

    private static final String userInfoKey = "user_info";

    public static void setUserInfo(Context context, String userInfo) {
        putObject(context, configName, userInfoKey, userInfo);
    }

    public static String getUserInfo(Context context) {
        return getObject(context, configName, userInfoKey, String.class);
    }

    /**
     * Reads the token key through getString, so an unset token comes back as an empty string
     * rather than null.
     */
    public static String getToken(Context context) {
        return getString(context, configName, tokenKey);
    }


    private static final String dateKey = "date";

    /**
     * Returns the time recordInterval last stored, in milliseconds since the epoch, or 0 if it has
     * never run or the file was cleared.
     */
    public static long getDate(Context context) {
        return getLong(context, configName, dateKey);
    }

    private static final String intervalKey = "interval";

    /**
     * Makes two separate commits, interval first and timestamp second, so getDate reports when the
     * interval was saved.
     */
    public static void recordInterval(Context context, String intervalStr) {
        putString(context, configName, intervalKey, intervalStr);
        putLong(context, configName, dateKey, System.currentTimeMillis());
    }

    private static final String firstStartKey = "first_start";

    /**
     * Defaults to true, so a fresh install, or a file emptied by clearAll, reports a first start
     * until setFirstStart(false) is stored.
     */
    public static boolean isFirstStart(Context context) {
        return getBooleanWithDefault(context, configName, firstStartKey, true);
    }

    public static void setFirstStart(Context context, boolean firstStart) {
        putBoolean(context, configName, firstStartKey, firstStart);
    }

    public static void clearAll(Context context) {
        // Clears every key in config, not only user data: the token, the interval and its date,
        // and the first-start flag go too.
        SharedPreferences.Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 存 int
     */
    private static void putInt(Context context, String preference, String flag, int data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit();
        editor.putInt(flag, data);
        editor.commit();
    }

    private static int getInt(Context context, String preference, String flag) {
        // An absent key yields -1 here, while getFloat yields 0f and getLong 0, so these defaults
        // cannot be told apart from stored values of the same number.
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getInt(flag, -1);
    }

    /**
     * 存 float
     */
    private static void putFloat(Context context, String preference, String flag, float data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit();
        editor.putFloat(flag, data);
        editor.commit();
    }

    private static float getFloat(Context context, String preference, String flag) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getFloat(flag, 0f);
    }

    /**
     * 存 long
     */
    private static void putLong(Context context, String preference, String flag, long data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit();
        editor.putLong(flag, data);
        editor.commit();
    }

    /**
     * Returns a boxed Long that getDate unboxes; SharedPreferences.getLong returns a primitive, so
     * the box is never null.
     */
    private static Long getLong(Context context, String preference, String flag) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getLong(flag, 0);
    }

    /**
     * 存String
     */
    private static void putString(Context context, String preference, String flag, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit();
        editor.putString(flag, data);
        editor.commit();
    }

    private static String getString(Context context, String preference, String flag) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getString(flag, "");
    }

    /**
     * 存boolean
     */
    static void putBoolean(Context context, String preference, String flag, boolean data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit();
        editor.putBoolean(flag, data);
        editor.commit();
    }

    static Boolean getBoolean(Context context, String preference, String flag) {
        return getBooleanWithDefault(context, preference, flag, false);
    }

    private static Boolean getBooleanWithDefault(Context context, String preference, String flag, boolean defaultData) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getBoolean(flag, defaultData);
    }

    /**
     * Works for any Serializable value. A value that is not Serializable makes writeObject throw
     * NotSerializableException, an IOException, which is caught and printed, so nothing is written
     * and any earlier value under the key stays.
     */
    static void putObject(Context context, String preference, String flag, Object data) {
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建字节对象输出流
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // 然后通过writeObject方法将对象写入
            oos.writeObject(data);
            // Base64 turns the binary serialization into text that putString can hold.
            String productBase64 = new String(EncodeUtils.base64EncodeToBytes(baos
                    .toByteArray()));
            // 保存该序列化对象
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(flag, productBase64);
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is missing or when reading or deserializing fails. The cast to T
     * is unchecked, so a stored object of a different class surfaces as ClassCastException where
     * the caller uses the result, not here.
     */
    static <T> T getObject(Context context, String preference, String flag, Class<T> tClass) {
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);

        if (sp.contains(flag)) {
            // 获取字符串
            String productBase64 = sp.getString(flag, null);
            // 读取字节
            byte[] base64 = EncodeUtils.base64Decode(productBase64);
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // 再次通过readObject将对象
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
