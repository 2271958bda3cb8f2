/*
 * Replaces Toast.makeText for the tests. ShadowToast.makeText still builds and records the toast,
 * and a fresh TextView is then attached as its view. Code that reads the toast's view gets a
 * non-null view, while the tests read the text from ShadowToast.
 */
package com.fennevex.identicard;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toast has no view, where a device gives one to an app targeting SDK 28; ToastUtils
 * watches that view, so the tests (robolectric.properties) give it one. ShadowToast still records the text.
 */
@Implements(Toast.class)
public class ViewToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // The TextView is blank; the shown text stays in ShadowToast's record.
        toast.setView(new TextView(context));
        return toast;
    }
}
