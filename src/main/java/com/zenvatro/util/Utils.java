/*
 * Static helpers for density conversion, runtime permission requests, file-to-Uri and Uri-to-path
 * conversion, and reflective field access. The permission helpers always end in the host's
 * onRequestPermissionsResult. A request either goes to the system or, when everything is already
 * granted, is answered at once with an all-granted result that verifyPermissions then accepts.
 */
package com.zenvatro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import com.zenvatro.log.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@SuppressWarnings({"unchecked", "unused"})
public final class Utils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static void requestPermissions(FragmentActivity activity, int requestCode, String... permissions) {
        if (permissions == null) {
            return;
        }
        for (String permission : permissions) {
            // One missing permission is enough to request the whole array again, already-granted
            // ones included.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        // When all are granted the callback is invoked directly with PERMISSION_GRANTED for every
        // entry, so callers handle both paths in onRequestPermissionsResult. An empty array also
        // lands here, with empty results.
        int[] grantResults = new int[permissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        if (permissions == null) {
            return;
        }
        Context context = fragment.getContext();
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        int[] grantResults = new int[permissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Only grantResults is read; an empty array counts as verified.
    public static boolean verifyPermissions(String[] permissions, int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static Uri getUriForFile(Context context, Intent intent, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared by the app. The read grant lets the receiving app open the
            // content Uri.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        // A Uri without a scheme or with file is read as a plain path; any scheme other than
        // content returns null.
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            //使用ContentProvider通过URI获取原始文件数据
            String[] fileProjection = {MediaStore.Images.Media.DATA};
            // Reads the MediaStore DATA column of the first row; a null cursor, no rows or a
            // missing column leave the path null.
            Cursor cursor = context.getContentResolver().query(uri, fileProjection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    public static void setField(Object object, String field, Object value) {
        try {
            Class<?> clz = object.getClass();
            // getDeclaredField searches only the runtime class itself, not its superclasses, so an
            // inherited field fails. Every failure, including a null object, is logged and
            // swallowed, and getField then returns null.
            Field fieldObject = clz.getDeclaredField(field);
            fieldObject.setAccessible(true);
            fieldObject.set(object, value);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static Object getField(Object object, String field) {
        try {
            Class<?> clz = object.getClass();
            Field fieldObject = clz.getDeclaredField(field);
            fieldObject.setAccessible(true);
            return fieldObject.get(object);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return null;
    }
}
