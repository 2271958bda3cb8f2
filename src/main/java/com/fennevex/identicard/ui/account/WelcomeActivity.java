/*
 * Gates app entry behind a one-time agreement dialog, then routes the user to login. init calls
 * checkAgreement, which skips the dialog once the stored privacy flag is true; agreeing sets that
 * flag, and refusing closes the activity. startLogin then either signs in with stored credentials
 * when auto-login is on, or waits two seconds before opening LoginActivity. Each failure on the
 * auto-login path (no network, empty credentials or a failed request) falls back to gotoLogin.
 */
package com.fennevex.identicard.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.Constants;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.Userinfo;
import com.fennevex.identicard.timepicker.CommonDialog;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.web.WebActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import jacky.a.AndroidUtils;
import jacky.a.PrefsUtils;
import jacky.a.ToastUtils;

import com.zenvatro.util.ViewUtils;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseActivity {

    /**
     * Holds the two-second delay subscription from startLogin so onDestroy can cancel it; it stays
     * null when the auto-login path is taken.
     */
    private Disposable delayDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activiy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        checkAgreement();
    }

    private void checkAgreement(){
        // The flag is written only in onAgreeClick, so the dialog comes back on every launch until
        // the user agrees.
        if (PrefsUtils.getBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.HAS_SHOWN_PRIVACY)){
            startLogin();
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "        请您务必谨慎阅读、充分理解“服务协议”和“隐私政策”各条款。\n" +
                        "        本协议内容包括协议正文及其所涵盖其他合同、协议、规则，一级所有有关在本平台发布的或将来可能发布的各类规范、规则、服务条款等。\n" +
                        "        所有规则为本协议不可分割的组成部分，与协议正文具有同等法律效力。除另行明确声明外，公证处通过本平台提供的各项服务均受本协议约束。\n" +
                        "        您可阅读《人证识别APP用户服务协议》和《人证识别APP使用规则及隐私声明》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
        int firstTitleLength = "人证识别APP用户服务协议".length();
        int secondTitleLength = "人证识别APP使用规则及隐私声明".length();
        // indexOf finds the title text, and stepping back one char lands on the opening mark; the
        // end adds the title length plus two to reach past the closing mark. For the first title,
        // 13 chars long, a title found at index 100 gives a span from 99 up to 114 exclusive,
        // covering chars 99 through 113.
        int firstStart = builder.toString().indexOf("人证识别APP用户服务协议") - 1;
        int secondStart = builder.toString().indexOf("人证识别APP使用规则及隐私声明") - 1;
        // each link also covers the surrounding 《》 marks
        builder.setSpan(createAgreementSpan("http://app.example:28098/ServiceAgreement.html",
                "人证识别APP用户服务协议"), firstStart, firstStart + firstTitleLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(createAgreementSpan("http://app.example:28098/PrivacyStatement.html",
                "人证识别APP使用规则及隐私声明"), secondStart, secondStart + secondTitleLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog can't be cancelled and doesn't dismiss itself, so the user must pick one of
        // the two buttons, and each handler dismisses it explicitly.
        new CommonDialog()
                .setTitle("服务协议和隐私政策")
                .setMessage(builder)
                .setLinkMovement(true)
                .setCenterText(false)
                .setAutoDismiss(false)
                .setCancelable(false)
                .setNegativeButton("暂不使用", (di, i) -> onRefuseClick(di, i))
                .setPositiveButton("同意", (di, i) -> onAgreeClick(di, i))
                .show(getActivity());
    }

    private void onRefuseClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Stores the flag before moving on, so checkAgreement goes straight to startLogin on later
     * launches.
     */
    private void onAgreeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PrefsUtils.putBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.HAS_SHOWN_PRIVACY, true);
        startLogin();
    }

    private void startLogin() {
        // Auto-login needs a network connection and two non-empty stored values; otherwise the
        // user lands on the manual login screen.
        if (PrefsUtils.getBoolean(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.IS_AUTO_LOGIN)) {
            if (!AndroidUtils.isNetworkConnected(this)) {
                ToastUtils.showShortToast("自动登录失败，请检查网络连接！");
                gotoLogin();
                return;
            }
            String account = AndroidUtils.loadObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_ACCOUNT, String.class);
            String password = AndroidUtils.loadObject(Constants.PrefFile.CONFIG_NAME, Constants.PrefKey.LOGIN_PASSWORD, String.class);
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                gotoLogin();
                return;
            }
            login(account, password);
        } else {
            // Without auto-login, the welcome screen stays up for two seconds before
            // onDelayTimeout opens login.
            delayDisposable = Observable.timer(2, TimeUnit.SECONDS).subscribe(l -> onDelayTimeout(l));
        }
    }

    private void onDelayTimeout(Long l) throws Exception {
        gotoLogin();
    }

    /**
     * The request runs through the client's scheduler transformer. Success hands the same
     * credentials and the returned user info to LoginActivity.navigateAfterLogin, while failure
     * runs the base observer's handling first and then falls back to manual login.
     */
    private void login(String account, String password) {
        ApiClient.createService(ApiService.class)
                .login(account, password)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<Userinfo>() {
                    @Override
                    public void onSuccess(Userinfo userinfo) {
                        LoginActivity.navigateAfterLogin(getActivity(), account, password, userinfo);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        gotoLogin();
                    }
                });
    }

    private void gotoLogin() {
        ViewUtils.startActivityAndFinish(this, LoginActivity.class);
    }

    /**
     * Back doesn't call the superclass, so it moves on to the login screen instead of simply
     * closing this one.
     */
    @Override
    public void onBackPressed() {
        gotoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed so the delay can't open a second login screen after this one is gone.
        if (delayDisposable != null) delayDisposable.dispose();
    }

    /**
     * Each span opens its agreement page in WebActivity under the given title; the return type is
     * Object because setSpan accepts any span object.
     */
    private Object createAgreementSpan(String url, String title) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebActivity.Build(url, title)
                        .fixUrlTitle(true)
                        .show(getActivity());
            }

            // Replaces the default link drawing without calling super, so the text gets this fixed
            // color and no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(0xFF64CEFF);
                ds.setUnderlineText(false);
            }
        };
    }
}
