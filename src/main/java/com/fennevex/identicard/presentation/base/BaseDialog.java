/*
 * Dialog base that inflates the given layout as its content in the constructor. It then applies
 * cancel behaviour from two overridable methods, a bottom animation and centered gravity. On each
 * show it stretches the window to full width with wrapped height, and back key presses notify an
 * optional listener and then dismiss.
 */
package com.fennevex.identicard.presentation.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fennevex.identicard.R;

public class BaseDialog extends Dialog {
    protected Context context;
    protected View contentView;
    private Window window;
    private BackPressListener backPressListener;

    public BaseDialog(Context context, int layout) {
        this(context, layout, R.style.DialogPopBottom);
    }


    public BaseDialog(Context context, int layout, int theme) {
        super(context, theme);
        this.context = context;
        contentView = View.inflate(this.context, layout, null);
        window = this.getWindow();
        initDialog();

    }


    @Override
    public void show() {
        // Width and height are set just before showing, so the full-width layout is applied every
        // time the dialog appears.
        this.updateWindowLayout();
        contentView.postInvalidate();
        super.show();
    }

    /**
     * Called from the constructor through initDialog, so an override runs before the subclass's
     * own fields are set and should return a constant.
     */
    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected void setAnimation(int resId) {
        window.setWindowAnimations(resId);
    }

    protected void setGravity(int gravity) {
        window.setGravity(gravity);
    }


    private void initDialog() {
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        this.setCancelable(isCancelable());
        setAnimation(R.style.BottomAnim);
        setGravity(Gravity.CENTER);
    }

    private void updateWindowLayout() {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on any action except up, calls the listener before dismissing, and
        // returns true so the key is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (backPressListener != null) {
                backPressListener.onBackPressed();
            }
            this.dismiss();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public interface BackPressListener {
        void onBackPressed();
    }

}
