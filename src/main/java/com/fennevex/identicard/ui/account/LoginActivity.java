/*
 * Signs a user in with an account, a password and a locally checked verification code, or opens
 * the account-application screen. A valid form goes to the login API. On success
 * navigateAfterLogin stores the user, remembers the credentials, turns on auto-login and opens the
 * main screen. init prefills the form from saved preferences when the save-password flag is set.
 */
package com.fennevex.identicard.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.App;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.Userinfo;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.zenvatro.util.ViewUtils;

import jacky.a.AndroidUtils;
import jacky.a.PrefsUtils;
import jacky.widget.VerifyCodeView;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.etAccount) EditText etAccount;
    @BindView(R.id.etCode) EditText etCode;
    @BindView(R.id.etPwd) EditText etPwd;
    @BindView(R.id.btnLogin) Button btnLogin;
    @BindView(R.id.verifyCodeView) VerifyCodeView verifyCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Fields are filled only when the save-password flag in the config file is true, and
        // otherwise they stay empty.
        if (PrefsUtils.getBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.IS_SAVE_PWD)) {
            etAccount.setText(PrefsUtils.getString(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_ACCOUNT));
            etPwd.setText(PrefsUtils.getString(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_PASSWORD));
        }
    }

    @OnClick({R.id.btnLogin, R.id.btnApply})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // The || chain stops at the first check that returns true and skips the login. It
                // tests account, password and code for emptiness before the code is checked
                // against verifyCodeView, and each empty-field message is that field's own hint.
                if (AndroidUtils.showIfInvalid(etAccount.length() == 0, etAccount.getHint().toString())
                        || AndroidUtils.showIfInvalid(etPwd.length() == 0, etPwd.getHint().toString())
                        || AndroidUtils.showIfInvalid(etCode.length() == 0, etCode.getHint().toString())
                        || AndroidUtils.showIfInvalid(!verifyCodeView.verify(etCode.getText().toString()), "验证码不对，请重新输入")) {
                    break;
                }
                String account = etAccount.getText().toString();
                String password = etPwd.getText().toString();
                login(account, password);
                break;
            case R.id.btnApply:
                ViewUtils.startActivity(this, GetAccountActivity.class);
        }
    }

    private void login(String account, String password) {
        // The button stays disabled while the request is in flight, so repeated taps send no
        // second login. onFinish enables it again after success or failure.
        btnLogin.setEnabled(false);
        ApiClient.createService(ApiService.class)
                .login(account, password)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<Userinfo>() {
                    @Override
                    public void onSuccess(Userinfo result) {
                        navigateAfterLogin(getActivity(), account, password, result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        btnLogin.setEnabled(true);
                    }
                });
    }

    /**
     * Public and static so other screens holding an account and password can reuse the same
     * post-login steps. The user info is set on the App instance before the main screen starts.
     */
    public static void navigateAfterLogin(Activity activity, String account, String password, Userinfo userinfo) {
        App.getInstance().setUserInfo(userinfo);
        AndroidUtils.saveObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_ACCOUNT, account);
        AndroidUtils.saveObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_PASSWORD, password);
        // The auto-login flag is set to true on every successful login.
        PrefsUtils.putBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.IS_AUTO_LOGIN, true);
        RootActivity.startWithIndex(activity, RootActivity.INDEX_MAIN);
    }

}
