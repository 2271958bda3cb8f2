/*
 * Static helpers for screens: input checks, network state and the dialer, text masking and
 * clickable spans, camera permission results, Base64 images, status bar styling, and object
 * storage in preferences through the App instance.
 */
package jacky.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennevex.identicard.App;
import com.zenvatro.util.Utils;

public final class AndroidUtils {

    public static int dpToPx(Context context, float dp) {
        return Utils.dpToPx(context, dp);
    }

    /**
     * Shows msg when invalid is true, and returns invalid.
     */
    public static boolean showIfInvalid(boolean invalid, String msg) {
        if (invalid) ToastUtils.showShortToast(msg);
        // Returning the flag lets a caller check and stop in one line: if (showIfInvalid(empty,
        // msg)) return.
        return invalid;
    }

    public static boolean isPhoneNumber(String s) {
        // Exactly 11 digits beginning with 1; spaces, dashes or a country prefix fail.
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the call gives null, and so false.
        return info != null && info.isConnected();
    }

    public static void dialPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*'.
     */
    public static String maskString(String s, int start, int end) {
        StringBuilder sb = new StringBuilder(s);
        // For example, maskString("abcdef", 2, 4) gives "ab**ef"; an end past the string's length
        // throws.
        for (int i = start; i < end; i++) sb.setCharAt(i, '*');
        return sb.toString();
    }

    /**
     * The text from range[0] to range[1] is tinted, underlined and calls listener when tapped.
     */
    public static void setPartClickable(TextView view, int[] range, int color, View.OnClickListener listener) {
        SpannableString s = new SpannableString(view.getText());
        // range[1] is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True when every permission was granted; otherwise a dialog offers retry.
     */
    public static boolean checkCameraPermission(Activity activity, String[] permissions, int[] grantResults, Runnable retry) {
        // An empty grantResults, as when the request was interrupted, counts as refused.
        if (grantResults.length > 0 && Utils.verifyPermissions(permissions, grantResults)) return true;
        // The positive button runs the given Runnable, and the negative button only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage("需要相机权限才能拍照")
                .setPositiveButton("重试", (d, w) -> retry.run())
                .setNegativeButton("取消", null)
                .show();
        return false;
    }

    /**
     * Accepts plain Base64 or a data URI.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        // indexOf gives -1 when there is no comma, so substring(0) keeps plain Base64 whole, while
        // a data URI is cut after its comma; BitmapFactory returns null when the bytes are not an
        // image.
        byte[] bytes = EncodeUtils.base64Decode(base64.substring(base64.indexOf(',') + 1));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Photo paths are reused for new photos, so nothing is cached.
     */
    public static void loadImage(Context context, ImageView view, String path) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // Content is laid out under the status bar, which is then drawn transparent; before
            // API 21 only a translucent bar is available.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Dark status bar icons; returns false where the system has none (before API 23).
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) return false;
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes, and
        // flags such as those set by setTransparentStatusBar stay.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void saveObject(String file, String key, Object value) {
        // Uses the App instance as the context, so callers need none.
        PrefsHelper.putObject(App.getInstance(), file, key, value);
    }

    public static <T> T loadObject(String file, String key, Class<T> cls) {
        return PrefsHelper.getObject(App.getInstance(), file, key, cls);
    }
}
