/*
 * Screen that only inflates get_account_activity; init is empty, so it shows the layout's static
 * content.
 */
package com.fennevex.identicard.ui.account;

import android.os.Bundle;

import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;

/**
 * 查看账号页面
 */
public class GetAccountActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_account_activity;
    }
}
