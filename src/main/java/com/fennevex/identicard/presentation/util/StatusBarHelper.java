/*
 * Tints the status bar with a darkened colour on API 21 and up, and does nothing below that.
 */
package com.fennevex.identicard.presentation.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * Colours the status bar with color darkened by alpha (0 keeps it, 255 gives black); from
     * API 21.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // keep scales each channel: red 200 with alpha 51 gives keep 0.8 and 200*0.8+0.5 = 160.5,
        // so 160; the +0.5 rounds to the nearest value.
        float keep = 1 - alpha / 255f;
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with translucent status cleared and system bar
        // backgrounds drawn; Color.rgb also drops the colour's own alpha.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f)));
    }
}
