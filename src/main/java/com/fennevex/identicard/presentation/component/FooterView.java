/*
 * List footer that inflates layout_footer into itself and offers setters for its finish text and
 * for the background of its inner layout.
 */
package com.fennevex.identicard.presentation.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevex.identicard.R;

public class FooterView extends RelativeLayout {


    private TextView loadingView;
    private TextView finishView;
    private RelativeLayout bgView;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_footer, this, true);
        // In the layout editor the child views are not looked up, so the fields stay null there
        // and the setters below cannot be used.
        if (!isInEditMode())
            initViews();

    }

    /**
     * Sets the background of the inner rlFooterBg layout, not of this view; it takes a resource id
     * and is separate from View.setBackground(Drawable).
     */
    public void setBackground(int  resId) {
        bgView.setBackgroundResource(resId);
    }

    private void initViews() {
        loadingView = (TextView) findViewById(R.id.tvLoadingFooter);
        finishView = (TextView) findViewById(R.id.tvFinishFooter);
        bgView = (RelativeLayout) findViewById(R.id.rlFooterBg);
    }

    public void setFinishText(String text) {
        finishView.setText(text);
    }

    /**
     * Same as the String version, but any spans in the builder are kept.
     */
    public void setFinishText(SpannableStringBuilder spannable) {
        finishView.setText(spannable);
    }


}
