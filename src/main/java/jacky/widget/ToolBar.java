/*
 * A title bar inflated from a layout, with a home button, a title and a right slot that shows
 * either text or an image. Clicks on the home button, right text and right image all go to one
 * listener. That listener is held through setOnClickListener, which is overridden, so it is never
 * set on the bar itself. Status-bar mode pushes these children down by the difference between two
 * dimensions, and addStatusBarPlaceholder can fill that strip with a translucent view.
 */
package jacky.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.identicard.R;
import com.zenvatro.util.ViewUtils;

/**
 * 添加一个标题栏，默认显示一个返回按钮
 */
public class ToolBar extends FrameLayout implements View.OnClickListener {

    private ImageView rightImage;
    private TextView titleView;
    private TextView rightText;
    private ImageView iconView;
    private View homeButton;
    /**
     * Receives clicks from the child views, not from the bar.
     */
    private OnClickListener clickListener;


    public ToolBar(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int statusBarHeight;

    private void init(Context context, AttributeSet attrs) {
        // Every instance gets the same id, so lookups by it find the first bar in a hierarchy.
        setId(R.id.tool_bar);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
        ta.getBoolean(R.styleable.ToolBar_showBottomLine, true);
        boolean showStatusBar = ta.getBoolean(R.styleable.ToolBar_showStatusBar, true);
        boolean showHomeButton = ta.getBoolean(R.styleable.ToolBar_showHome, true);
        String title = ta.getString(R.styleable.ToolBar_android_title);
        String rightTextStr = ta.getString(R.styleable.ToolBar_rightText);
        ta.recycle();
        setBackgroundColor(Color.WHITE);

        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this, true);
        homeButton = ViewUtils.findView(this, android.R.id.home);
        homeButton.setOnClickListener(this);
        if (!showHomeButton) {
            homeButton.setVisibility(View.GONE);
        }

        rightImage = ViewUtils.findView(this, R.id.image_right_actionBar);
        rightImage.setOnClickListener(this);
        // The right image starts hidden; only setRightImage shows it.
        rightImage.setVisibility(View.GONE);
        rightText = ViewUtils.findView(this, R.id.btn_right_actionBar);
        rightText.setOnClickListener(this);
        if (TextUtils.isEmpty(rightTextStr)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(rightTextStr);
            rightText.setVisibility(View.VISIBLE);
        }

        titleView = ViewUtils.findView(this, R.id.tool_bar_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Called last because it edits the layout params of the child views found above.
        setShowStatusBar(showStatusBar);
    }

    /**
     * Uses the height from the last setShowStatusBar call, so nothing is added when that mode is
     * off; each call adds another view.
     */
    public void addStatusBarPlaceholder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && statusBarHeight > 0) {
            View view = new View(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            view.setLayoutParams(lp);
            // Added after the layout children, so in this frame it draws over them: a black tint
            // with alpha 0x66, about 40%.
            view.setBackgroundColor(0x66000000);
            addView(view);
        }
    }

    public void setShowStatusBar(boolean showStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showStatusBar) {
            Resources res = getResources();
            // The status-bar height is the gap between the two dimensions, e.g. 73dp minus 48dp
            // leaves a 25dp band above the content.
            statusBarHeight = res.getDimensionPixelOffset(R.dimen.toolbar_height) -
                    res.getDimensionPixelOffset(R.dimen.actionBar_height);
        } else {
            statusBarHeight = 0;
        }

        FrameLayout.LayoutParams params;

        params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // The existing params are edited in place; the layout requested below applies them.
        params.topMargin = statusBarHeight;
        params = (FrameLayout.LayoutParams) homeButton.getLayoutParams();
        params.topMargin = statusBarHeight;
        params = (FrameLayout.LayoutParams) rightText.getLayoutParams();
        params.topMargin = statusBarHeight;
        params = (FrameLayout.LayoutParams) rightImage.getLayoutParams();
        params.topMargin = statusBarHeight;
        requestLayout();

    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The clicked child is passed on, so the listener can tell which button it was by its
            // id.
            clickListener.onClick(view);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setDisplayHomeAsUpEnabled(boolean enable) {
        homeButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRightText(CharSequence text) {
        // The right text and right image are exclusive: setting text hides the image, and empty
        // text hides both.
        rightText.setVisibility(text == null || TextUtils.isEmpty(text.toString()) ? View.GONE : View.VISIBLE);
        rightText.setText(text);
        rightImage.setVisibility(View.GONE);
    }

    public void setRightImage(@DrawableRes int res) {
        // Shows the image and hides the right text.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(res);
        rightText.setVisibility(View.GONE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Not passed to super, so the bar itself gets no click handling.
        clickListener = l;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Makes iconView follow the bar's visibility when one is set.
        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
    }


}
