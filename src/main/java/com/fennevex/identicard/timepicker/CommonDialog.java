/*
 * Builder-style confirm dialog: the setters only record text, listeners and flags, and show
 * inflates a custom layout, fills it and wraps it in a fresh AlertDialog. It offers either one
 * button or a positive and negative pair. Each click closes the dialog, unless auto-dismiss is
 * off, before the matching listener runs. An optional countdown keeps the main button disabled and
 * shows the seconds left until it reaches zero.
 */
package com.fennevex.identicard.timepicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennevex.identicard.R;
import com.zenvatro.util.ViewUtils;

public class CommonDialog {
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;
    private AlertDialog dialog;
    private boolean cancelable = true;
    private boolean autoDismiss = true;
    private boolean singleButton = false;
    private boolean centerText = true;
    private boolean linkMovement = false;
    private TextView countdownView;
    private Runnable countdownRunnable;
    /**
     * Seconds the main button stays disabled. After a countdown runs it is left at -1, so a second
     * show on the same object shows no countdown.
     */
    private int countdownSeconds = 0;

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Also controls whether a touch outside the dialog cancels it.
     */
    public CommonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public CommonDialog setLinkMovement(boolean linkMovement) {
        this.linkMovement = linkMovement;
        return this;
    }

    public CommonDialog setCountdown(int countdown) {
        this.countdownSeconds = countdown;
        return this;
    }

    public CommonDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public CommonDialog setCenterText(boolean centerText) {
        this.centerText = centerText;
        return this;
    }

    /**
     * Sets the same field as setTitle; either call sets the title.
     */
    public CommonDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.singleButton = true;
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Does nothing for a null or finishing activity, so no dialog is attached to a closing window;
     * each call builds a new AlertDialog and replaces the dialog field.
     */
    public void show(Activity activity) {
        if (null == activity
                || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common_layout, null, false);
        TextView titleTv = ViewUtils.findView(view, R.id.title);
        // An empty or null title or button text falls back to a fixed default label.
        titleTv.setText(TextUtils.isEmpty(title) ? "提示" : title);
        TextView messageTv = ViewUtils.findView(view, R.id.content);
        messageTv.setText(message);
        // With centerText off, the message keeps the gravity set in the layout.
        if (centerText) {
            messageTv.setGravity(Gravity.CENTER);
        }
        // Needed for links in a Spanned message to respond to taps.
        if (linkMovement) {
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView positive = ViewUtils.findView(view, R.id.btnOk);
        TextView negative = ViewUtils.findView(view, R.id.btnCancel);
        TextView singleButton = ViewUtils.findView(view, R.id.btn_single);

        // Each mode hides the parent of the button it does not use, which is the row holding that
        // button.
        if (this.singleButton) {
            singleButton.setText(TextUtils.isEmpty(positiveText) ? "确定" : positiveText);
            singleButton.setOnClickListener(v -> onSingleClick(v));
            ((View) positive.getParent()).setVisibility(View.GONE);
            startCountdown(singleButton);
        } else {
            positive.setText(TextUtils.isEmpty(positiveText) ? "确定" : positiveText);
            positive.setOnClickListener(v -> onPositiveClick(v));
            negative.setText(TextUtils.isEmpty(negativeText) ? "取消" : negativeText);
            negative.setOnClickListener(v -> onNegativeClick(v));
            ((View) singleButton.getParent()).setVisibility(View.GONE);
            // The countdown runs on whichever button confirms: the single button or the positive
            // one.
            startCountdown(positive);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTransparent);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (null != dismissListener) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    /**
     * Single and positive clicks both dismiss first, then report BUTTON_POSITIVE to the positive
     * listener.
     */
    private void onSingleClick(View view) {
        dismissDialog();
        if (null != positiveListener) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void onPositiveClick(View view) {
        dismissDialog();
        if (null != positiveListener) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void onNegativeClick(View view) {
        dismissDialog();
        if (null != negativeListener) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void dismissDialog() {
        // With autoDismiss off, the dialog stays open and the listener still runs, leaving the
        // caller to close it.
        if (!autoDismiss) return;
        if (null != dialog
                && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The original label is kept in the view's tag and restored at the end. For 3 seconds, the
     * first run shows 3S at once, then 2S and 1S follow a second apart, and the fourth run enables
     * the button, restores the label and drops the count to -1.
     */
    private void startCountdown(TextView textView) {
        if (countdownSeconds > 0) {
            textView.setEnabled(false);
            countdownView = textView;
            countdownView.setTag(countdownView.getText());
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds > 0) {
                        countdownView.setText(countdownSeconds + "S");
                        countdownView.postDelayed(countdownRunnable, 1000);
                    } else {
                        countdownView.setEnabled(true);
                        countdownView.setText((CharSequence) countdownView.getTag());
                    }
                    // Decremented after every run, including the final restoring one.
                    countdownSeconds--;
                }
            };
            countdownRunnable.run();
        }
    }
}
