/*
 * Shows short messages as Toasts, Snackbars or a raw overlay window. All Toast methods share one
 * static Toast: makeToast cancels the current one and builds a fresh one, so a burst of calls
 * replaces the message instead of queueing it. Every public toast method must therefore call
 * makeToast before setText and show. Snackbars attach to an activity's decor view or a fragment's
 * view, and showOverlayText adds a TextView window that removes itself after one second.
 */
package jacky.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fennevex.identicard.App;
import com.zenvatro.log.Logger;

public final class ToastUtils {
    private static Toast toast;

    public static void showShortToast(@StringRes int stringRes) {
        makeToast(Toast.LENGTH_SHORT);
        toast.setText(stringRes);
        toast.show();
    }

    public static void showShortToast(CharSequence s) {
        makeToast(Toast.LENGTH_SHORT);
        toast.setText(s);
        toast.show();
    }

    public static void showLongToast(@StringRes int stringRes) {
        makeToast(Toast.LENGTH_LONG);
        toast.setText(stringRes);
        toast.show();
    }

    public static void showLongToast(CharSequence s) {
        makeToast(Toast.LENGTH_LONG);
        toast.setText(s);
        toast.show();
    }

    /**
     * Uses the application context, so a toast can be shown without an Activity; the empty text is
     * replaced by the caller's setText.
     */
    private static void makeToast(int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getInstance(), "", duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Clears the shared reference once this toast's view leaves the window, so the next call
        // does not cancel a toast that has already finished; a newer toast in it stays.
        toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (toast != null && toast.getView() == v) toast = null;
            }
        });
    }

    public static void showShortSnackbar(Activity activity, CharSequence text) {
        Snackbar.make(activity.getWindow().getDecorView(), text, Snackbar.LENGTH_SHORT).show();
    }

    public static void showLongSnackbar(Activity activity, CharSequence text) {
        Snackbar.make(activity.getWindow().getDecorView(), text, Snackbar.LENGTH_LONG).show();
    }

    public static void showShortSnackbar(Fragment fragment, CharSequence text) {
        // fragment.getView() is null before the fragment creates its view and after the view is
        // destroyed, so call this only while the view exists.
        Snackbar.make(fragment.getView(), text, Snackbar.LENGTH_SHORT).show();
    }

    public static boolean showOverlayText(Context context, String text) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_TOAST with FLAG_NOT_FOCUSABLE shows the text above the app without taking input
        // focus. If the system refuses the window, addView throws, and the method logs the error
        // and returns false.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        final TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // An alpha of 0x7f gives roughly half-transparent black behind the white text.
        textView.setBackgroundColor(0x7f000000);
        // Posting on a view before it is attached is allowed: the runnable waits for attach, so
        // removal happens about 1000 ms after the view is added.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(textView);
            }
        }, 1000);
        try {
            windowManager.addView(textView, params);
            return true;
        } catch (Exception e) {
            Logger.warn(e);
            return false;
        }
    }
}
