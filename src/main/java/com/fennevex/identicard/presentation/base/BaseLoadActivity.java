/*
 * Activity base that keeps at most one loading dialog from LoadingDialogFactory. showLoading
 * replaces any dialog that is showing with a new one for the given message, hideLoading dismisses
 * it, and onDestroy dismisses whatever is still shown.
 */
package com.fennevex.identicard.presentation.base;

import android.app.Dialog;
import android.os.Bundle;

import com.fennevex.identicard.presentation.util.LoadingDialogFactory;

public abstract class BaseLoadActivity extends BaseActivity {

    protected LoadingDialogFactory dialogFactory;
    private Dialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is created here, so showLoading must not be called before onCreate.
        dialogFactory = new LoadingDialogFactory(this);
    }

    protected void showLoading(String msg) {
        if (!isFinishing()) {
            // A dialog that is already showing is dismissed first, so a second call replaces the
            // dialog instead of stacking a new one on top.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = dialogFactory.createDialog(msg);
            dialog.show();
        }
    }

    protected void hideLoading() {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onDestroy() {
        // hideLoading skips a finishing activity, so a dialog still showing is dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
