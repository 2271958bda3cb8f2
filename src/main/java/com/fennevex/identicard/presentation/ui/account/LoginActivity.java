/*
 * Shows the login form, checks the user name, password and verification code, and compares the
 * code with the on-screen VerifyCodeView. It then asks LoginPresenter to log in while a loading
 * indicator is up. The presenter answers through onRequestSuccess and onRequestFailed, both
 * filtered on the "login" type. Success opens the main screen and closes this one; failure hides
 * the loading and shows a message.
 */
package com.fennevex.identicard.presentation.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennevex.identicard.R;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.ImageLoader;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import com.fennevex.identicard.presentation.base.LoadView;
import jacky.a.ToastUtils;
import jacky.widget.VerifyCodeView;

public class LoginActivity extends BaseLoadActivity implements LoadView{

    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etCertCode)
    EditText etCertCode;
    @BindView(R.id.ivCertCode)
    VerifyCodeView ivCertCode;

    private LoginPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        initAll();
    }

    private void initAll(){

        initPresenter();
        initListeners();
        initTitleBar();
    }

    private void initPresenter(){

        // LoginPresenter receives this activity for both constructor arguments; as the LoadView it
        // is the object whose onRequestSuccess and onRequestFailed overrides appear below.
        presenter = new LoginPresenter(this, this);
    }

    private void initListeners(){

    }

    private void initTitleBar(){

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.login_title);

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        // With ivBack gone the user cannot tap it, though onClick still handles its id.
        ivBack.setVisibility(View.GONE);
    }

    @OnClick({R.id.ivBack, R.id.tvLogin}) void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBack: {
                exit();
                break;
            }
            case R.id.tvLogin: {

                attemptLogin();
                break;
            }
        }
    }

    /**
     * Checks run in order: user name, password, code present, code matching. The first failure
     * shows its toast and returns, so showLoading and the presenter call run only when all four
     * pass. Only an empty string fails a length check, so a single space counts as filled in.
     */
    private void attemptLogin(){

        String userName = etUserName.getText().toString();
        if (userName.length() < 1){

            ToastUtils.showShortToast(R.string.login_username_invalid);
            return;
        }
        String pwd = etPwd.getText().toString();
        if (pwd.length() < 1) {

            ToastUtils.showShortToast(R.string.login_pwd_invalid);
            return;
        }

        String certCode = etCertCode.getText().toString();
        if (certCode.length() < 1) {

            ToastUtils.showShortToast(R.string.login_certcode_notnull);
            return;
        }
        // The code is checked by the VerifyCodeView itself, so a mismatch never shows the loading
        // indicator or reaches the presenter.
        if (!ivCertCode.verify(certCode)) {
            ToastUtils.showShortToast(R.string.login_certcode_invalid);
            return;
        }

        showLoading(getString(R.string.logining));
        presenter.login(userName, pwd);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Hides any loading indicator still up if the screen is destroyed while a request is
        // running.
        hideLoading();
    }

    @Override
    public void onRequestSuccess(String type, Object data, String json) {

        // Requests of any other type are ignored. On success the loading is hidden before the main
        // screen is launched, and finish takes this activity off the back stack.
        if ("login".equals(type)){

            ToastUtils.showShortToast(R.string.login_success);
            hideLoading();
            ImageLoader.launch(LoginActivity.this, ActivityIntents.getMainIntent(getApplicationContext()));
            finish();
        }
    }

    @Override
    public void onRequestFailed(String type, String msg) {

        if ("login".equals(type)){

            hideLoading();
            // TextUtils.isEmpty covers both null and "", so a missing or blank server message
            // falls back to login_failed; any other text is shown as received.
            ToastUtils.showShortToast(TextUtils.isEmpty(msg) ?
                    getString(R.string.login_failed) : msg);
        }
    }
}
