/*
 * An image slot of fixed 300×180 dp with a tip text, topped by an icon, centered over it. The
 * image and tip come from XML attributes at construction. setSrcPath loads a path through Glide
 * with caching turned off, and on success it shows the image and hides the tip. srcTarget
 * remembers the latest request so that an earlier result arriving late is dropped.
 */
package jacky.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennevex.identicard.R;
import com.zenvatro.log.Logger;
import com.zenvatro.util.Utils;

public class TakeImageView extends FrameLayout {

    private ImageView srcImage;
    private TextView tipText;
    /**
     * Target of the newest load; each setSrcPath call replaces it before the load starts.
     */
    private SimpleTarget<Drawable> srcTarget;

    public TakeImageView(Context context) {
        super(context);
        init(context, null);
    }

    public TakeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TakeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TakeImageView);
        // The image drawable and the tip text are each null when their attribute is absent.
        Drawable src = typedArray.getDrawable(R.styleable.TakeImageView_android_src);
        CharSequence tip = typedArray.getText(R.styleable.TakeImageView_tip);
        typedArray.recycle();

        // The image size is fixed in dp whatever size the frame itself gets.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dpToPx(context, 300F), Utils.dpToPx(context, 180F));
        srcImage = new ImageView(context);
        srcImage.setImageDrawable(src);
        addView(srcImage, params);

        tipText = new TextView(context);
        tipText.setText(tip);
        tipText.setTextSize(15);
        tipText.setTextColor(0xFF333333);
        // The icon goes in the top slot, so it sits above the tip text.
        tipText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_round_add, 0, 0);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        addView(tipText, params2);
    }

    public void setSrcDrawable(@DrawableRes int resId) {
        // Unlike setSrcPath, this leaves the tip visible.
        srcImage.setImageResource(resId);
    }

    public void setTipDrawable(@DrawableRes int resId) {
        tipText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * 设置路径资源
     */
    public void setSrcPath(String path) {
        // A null or empty path keeps the current image and tip.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Logger.debug(path);
        // centerInside shrinks the image to fit without cropping; with both caches skipped, each
        // call reads the source again.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        // The request is tied to this view through Glide.with(this); the tip is hidden only when a
        // resource arrives, so a failed load keeps it showing. An image that arrives after a newer
        // request was made is not shown.
        Glide.with(this)
                .load(path)
                .apply(options)
                .into(srcTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (this != srcTarget) return;
                        srcImage.setImageDrawable(resource);
                        tipText.setVisibility(View.GONE);
                    }
                });
    }
}
