/*
 * Empty-state layout that inflates layout_empty into itself and passes clicks on its message text
 * to an optional EmptyClickListener.
 */
package com.fennevex.identicard.presentation.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevex.identicard.R;

public class EmptyView extends LinearLayout {

    private TextView msgView;
    private Context context;
    private EmptyClickListener clickListener;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot true adds the inflated views as children of this layout, which is why
        // findViewById in initView can find tvEmptyMsg.
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true);
        initView();

    }


    private void initView() {
        msgView = (TextView) findViewById(R.id.tvEmptyMsg);
        msgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set.
                if(clickListener!=null){
                    clickListener.onEmptyClick();
                }
            }
        });

    }



    public interface EmptyClickListener {
        void onEmptyClick();
    }


}
