/*
 * Shows the signed-in user's three counters and the app name with its version, and offers logout.
 * The counters come from user JSON kept in DataStore, which is parsed once into userCount during
 * onCreate. Logout overwrites that stored JSON and returns to the login screen.
 */
package com.fennevex.identicard.presentation.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.util.AppUtils;
import com.fennevex.identicard.bean.UserCount;
import com.fennevex.identicard.data.local.DataStore;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.base.BaseActivity;

public class PersionCenterActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPortraitCount)
    TextView tvPortraitCount;
    @BindView(R.id.tvRealCount)
    TextView tvRealCount;
    @BindView(R.id.tvBankCount)
    TextView tvBankCount;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    private UserCount userCount;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_center);
        ButterKnife.bind(this);

        initAll();
    }

    private void loadUserCount(){

        String json = DataStore.getUserJson(getApplicationContext());
        userCount  = AppUtils.fromJson(json, UserCount.class);
    }

    private void initAll(){

        // loadUserCount must run first because initViews reads userCount.
        loadUserCount();
        initViews();
    }

    private void initViews(){

        tvTitle.setText(getString(R.string.person_center_title));
        tvVersion.setText(String.format("%s v%s",
                getString(R.string.app_name), AppUtils.getVersionName(getApplicationContext())));

        // When userCount is null all three counters show "0". Otherwise value3 goes to the bank
        // counter, value2 to the real counter and value1 to the portrait counter.
        tvBankCount.setText(userCount == null ? "0" : userCount.getValue3());
        tvRealCount.setText(userCount == null ? "0" : userCount.getValue2());
        tvPortraitCount.setText(userCount == null ? "0" : userCount.getValue1());
    }

    @OnClick({R.id.ivBack, R.id.tvLogout}) void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivBack: {
                exit();
                break;
            }
            case R.id.tvLogout: {

                // Because the stored JSON is overwritten before login is launched, a later
                // loadUserCount reads an empty string instead of the old user. finish removes this
                // screen so back does not return to it.
                DataStore.setUserJson(getApplicationContext(), "");
                startActivity(ActivityIntents.getLoginIntent(getApplicationContext(), true));
                finish();
                break;
            }
        }
    }
}
