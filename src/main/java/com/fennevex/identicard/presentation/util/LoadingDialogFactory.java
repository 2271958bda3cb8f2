/*
 * Makes two kinds of dialog for one context: an unshown loading dialog built from layout_loading,
 * and an AlertDialog that reports a result. Callers show and dismiss them.
 */
package com.fennevex.identicard.presentation.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennevex.identicard.R;

public class LoadingDialogFactory {

    private final Context context;

    public LoadingDialogFactory(Context context) {
        this.context = context;
    }

    /**
     * The app's loading dialog (see LoadingDialog), not yet shown.
     */
    public Dialog createDialog(String msg) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.layout_loading);
        // Taps outside do not close it; back still can, as setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // An empty msg keeps the layout's own text.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) dialog.findViewById(R.id.tvLoading)).setText(msg);
        }
        return dialog;
    }

    /**
     * A result dialog: success or failure, with trace as its message; its button hands trace to
     * the listener.
     */
    public Dialog create(boolean success, final String trace, final OnResultListener listener) {
        // Pressing the button passes trace to the listener and closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(success ? R.string.result_success : R.string.result_failed)
                .setMessage(trace)
                .setPositiveButton(R.string.btn_sure, (dialog, which) -> listener.onResult(trace))
                .create();
    }

    public interface OnResultListener {
        void onResult(String value);
    }
}
