/*
 * Personal-center screen. On start it requests usage counts. A successful result is saved to the
 * preference file, and onFinish then fills the three count views from that saved copy, so the last
 * cached values (or 0) still show when the request fails. Clicks open the about page, the history
 * list or the agreement and privacy web pages. Logout needs a confirmation, then turns off
 * auto-login, clears the app's user info and returns to the login tab.
 */
package com.fennevex.identicard.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.ApiPaths;
import com.fennevex.identicard.App;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.UserCount;
import com.fennevex.identicard.timepicker.CommonDialog;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.web.WebActivity;
import com.zenvatro.util.ViewUtils;

import jacky.a.AndroidUtils;
import jacky.a.PrefsUtils;

/**
 * 个人中心
 */
public class CenterActivity extends BaseActivity {

    @BindView(R.id.tvPortrait)
    TextView tvPortrait;
    @BindView(R.id.tvRealPerson)
    TextView tvRealPerson;
    @BindView(R.id.tvBank)
    TextView tvBank;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The home icon in the toolbar's right slot triggers onRightClick below.
        getToolBar().setRightImage(R.mipmap.ic_home);

        loadUserCount();
    }

    @Override
    protected void onRightClick(View v) {
        // Jumps to RootActivity's main tab instead of simply closing this screen.
        RootActivity.startWithIndex(getActivity(), RootActivity.INDEX_MAIN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.center_activity;
    }

    /**
     * All five click targets share this method and are told apart by view id.
     */
    @OnClick({R.id.btnLoginOut, R.id.layoutAboutUs, R.id.layoutAgreement, R.id.layoutHistory, R.id.layoutPrivacy})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLoginOut:
                // logout runs only if the user presses the dialog's positive button.
                new CommonDialog().setMessage("您确定要退出登录吗？")
                        .setPositiveButton(null, this::logout)
                        .show(getActivity());
                break;
            case R.id.layoutAboutUs:
                ViewUtils.startActivity(this, AboutAppActivity.class);
                break;
            case R.id.layoutAgreement:
                new WebActivity.Build(ApiPaths.SERVICE_AGREEMENT_URL, "人证识别APP用户服务协议").show(getActivity());
                break;
            case R.id.layoutHistory:
                ViewUtils.startActivity(this, IdentifyListActivity.class);
                break;
            case R.id.layoutPrivacy:
                new WebActivity.Build(ApiPaths.PRIVACY_STATEMENT_URL, "人证识别APP使用规则及隐私声明").show(getActivity());
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout(DialogInterface dialog, int which) {
        // 取消自动登录
        PrefsUtils.putBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.IS_AUTO_LOGIN, false);
        App.getInstance().setUserInfo(null); // 清空本地用户信息

        // The login tab opens before finish, so this screen does not stay on the back stack after
        // logging out.
        RootActivity.startWithIndex(CenterActivity.this, RootActivity.INDEX_LOGIN);
        finish();
    }

    /**
     * 加载用户统计数据
     */
    private void loadUserCount() {
        // The network result is not shown directly. onSuccess only writes it to preferences, and
        // onFinish reads it back, so storage is the single source for what the views display.
        ApiClient.createService(ApiService.class)
                .getActCount()
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<UserCount>() {
                    @Override
                    public void onSuccess(UserCount result) {
                        // 缓存记录
                        AndroidUtils.saveObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.USER_COUNT, result);
                    }

                    @Override
                    public void onFinish() {
                        // The base class's onFinish runs first, before the views are filled.
                        super.onFinish();
                        // 读取本地记录
                        UserCount userCount = AndroidUtils.loadObject(
                                Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.USER_COUNT, UserCount.class);
                        // With nothing cached, all three counts show "0". Otherwise value1, value2
                        // and value3 go to the portrait, real-person and bank counters in that
                        // order.
                        boolean isEmpty = userCount == null;
                        tvPortrait.setText(isEmpty ? "0" : userCount.value1);
                        tvRealPerson.setText(isEmpty ? "0" : userCount.value2);
                        tvBank.setText(isEmpty ? "0" : userCount.value3);
                    }
                });
    }

}
