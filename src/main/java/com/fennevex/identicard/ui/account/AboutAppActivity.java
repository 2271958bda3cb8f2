/*
 * Shows the build's version name on the about screen and, when the number text is tapped, hands
 * that number to AndroidUtils.dialPhone with the hyphens removed.
 */
package com.fennevex.identicard.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.identicard.BuildConfig;
import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;
import jacky.a.AndroidUtils;

/**
 * 关于我们
 */
public class AboutAppActivity extends BaseActivity {

    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvNum)
    TextView tvNum;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The version shown is BuildConfig.VERSION_NAME, so "1.1.02" displays as "v1.1.02".
        String versionName = BuildConfig.VERSION_NAME;
        tvVersion.setText(String.format("v%s", versionName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_app_activity;
    }

    @OnClick(R.id.tvNum)
    void onClick(View view) {
        // Hyphens are stripped before dialing, so a displayed "400-123-4567" is passed on as
        // "4001234567".
        String num = tvNum.getText().toString().replaceAll("-", "");
        AndroidUtils.dialPhone(this, num);
    }

}
