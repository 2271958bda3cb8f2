/*
 * Shows a modal loading dialog with an optional message and returns it; the caller must dismiss
 * it. Outside touches do not close it, and an empty message keeps the layout's default text.
 */
package com.fennevex.identicard.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennevex.identicard.R;

public class LoadingDialog {

    public static Dialog show(Context context, CharSequence msg) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.layout_loading);
        dialog.setCanceledOnTouchOutside(false);
        TextView messageView = dialog.getWindow().findViewById(R.id.tvLoading);
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
        dialog.show();
        return dialog;
    }
}
