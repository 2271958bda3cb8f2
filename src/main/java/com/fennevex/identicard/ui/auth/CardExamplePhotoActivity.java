/*
 * Shows one example image chosen by the integer mode passed through start, and closes when the
 * close control is tapped.
 */
package com.fennevex.identicard.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;

/**
 * 示例图片显示页面
 */

public class CardExamplePhotoActivity extends BaseActivity {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    @Override
    protected int getLayoutId() {
        return R.layout.card_exmaple_photo_activity;
    }

    @Override
    protected void init(Bundle bundle) {
        // A missing extra yields 0. Only modes 4, 5 and 6 set an image, so any other value leaves
        // ivPhoto unchanged.
        int mode = getIntent().getIntExtra("mode", 0);
        switch (mode) {
            case 4:
                ivPhoto.setImageResource(R.mipmap.example_nature);
                break;
            case 5:
                ivPhoto.setImageResource(R.mipmap.example_car);
                break;
            case 6:
                ivPhoto.setImageResource(R.mipmap.example_back);
                break;
        }
    }

    /**
     * Stores mode under the same "mode" key that init reads back.
     */
    public static void start(Activity activity, int mode) {
        activity.startActivity(new Intent(activity, CardExamplePhotoActivity.class).putExtra("mode", mode));
    }

    @OnClick(R.id.iv_close)
    void onClick(View view) {
        finish();
    }
}
