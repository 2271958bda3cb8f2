/*
 * Starts the app from the launcher intent, with Intent.EXTRA_INDEX choosing where RootActivity
 * leads, and follows each screen it starts through open() to check the agreement, login,
 * auto-login, logout, forced logout and crash screens. State carries across launches in the
 * "config" preferences (hadShowPrivacyRights, isAutomaticLogin, loginAccount, loginPassword), in
 * App's user info and in the stub server's tokens. Each launch or click must be followed by open()
 * for the screen it starts, in order, since open() takes the next started intent.
 */
package com.fennevex.identicard.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevex.identicard.App;
import com.fennevex.identicard.R;
import com.fennevex.identicard.TestApp;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.ui.ErrorActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.fennevex.identicard.ui.web.WebActivity;

import jacky.a.AndroidUtils;
import jacky.a.PrefsUtils;
import jacky.widget.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Start, agreement, login, auto-login, logout, forced logout and the crash screen, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    private static <T extends Activity> T launch(int index, Class<T> screen) {
        // The launcher intent is the one the system would send, so RootActivity runs the same
        // start path a user sees. Index 0 leads to WelcomeActivity.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(RootActivity.class, intent.putExtra(Intent.EXTRA_INDEX, index)).setup();
        return open(screen);
    }

    /** Waits for the next started screen, checks it is this one and starts it from that intent. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Peeking first leaves the intent queued, and the wait covers screens started after
        // asynchronous work, such as a login request.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Butter Knife ignores a click until the one before has been let through the main looper. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean stored(String key) {
        // The flags checked here are written under the same "config" preferences name.
        return PrefsUtils.getBoolean("config", key);
    }

    @Test
    public void firstStartAsksForAgreementUntilAgreed() {
        WelcomeActivity welcome = launch(0, WelcomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.content);
        // The agreement text carries clickable spans. The first opens the service agreement and
        // the second opens the privacy statement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[][] pages = {{"http://app.example:28098/ServiceAgreement.html", "人证识别APP用户服务协议"},
                {"http://app.example:28098/PrivacyStatement.html", "人证识别APP使用规则及隐私声明"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            WebActivity page = open(WebActivity.class);
            WebView web = page.findViewById(R.id.web_view);
            // The page reports a different title, and the toolbar must still show the fixed title
            // chosen for that link.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "page title");
            assertEquals(pages[i][0], shadowOf(web).getLastLoadedUrl());
            assertEquals(pages[i][1], ((ToolBar) page.findViewById(R.id.tool_bar)).getTitle().toString());
        }
        // Cancelling finishes the welcome screen without storing the agreement, so the next launch
        // asks again.
        click(dialog.findViewById(R.id.btnCancel));
        assertTrue(welcome.isFinishing());
        assertFalse(stored("hadShowPrivacyRights"));

        welcome = launch(0, WelcomeActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(stored("hadShowPrivacyRights"));
        open(LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // Once the agreement is stored, a third launch goes to login without showing any new
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch(0, WelcomeActivity.class);
        open(LoginActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginChecksFieldsCaptchaAndPasswordThenOpensMain() {
        LoginActivity login = launch(RootActivity.INDEX_LOGIN, LoginActivity.class);
        EditText account = login.findViewById(R.id.etAccount);
        EditText password = login.findViewById(R.id.etPwd);
        EditText code = login.findViewById(R.id.etCode);
        View button = login.findViewById(R.id.btnLogin);
        // The fields are checked in order, account, then password, then captcha. Each click fills
        // one more field to reach the next message.
        click(button);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("demo");
        click(button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        click(button);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("0000");
        click(button);
        assertEquals("验证码不对，请重新输入", ShadowToast.getTextOfLatestToast());

        // The captcha view keeps its current code in a private field named "code", which is read
        // so the captcha check passes and the password check is reached.
        code.setText(ReflectionHelpers.<String>getField(login.findViewById(R.id.verifyCodeView), "code"));
        click(button);
        // The button is disabled while the request runs, so the wait also covers it being enabled
        // again before the next click.
        TestSupport.waitUntil(() -> button.isEnabled() && "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("demo123");
        click(button);
        // A successful login passes through RootActivity before MainActivity. It stores the
        // credentials and turns on auto-login.
        open(RootActivity.class);
        open(MainActivity.class);
        assertEquals("1001", App.getUserInfo().userId);
        assertEquals("demo", AndroidUtils.loadObject("config", "loginAccount", String.class));
        assertEquals("demo123", AndroidUtils.loadObject("config", "loginPassword", String.class));
        assertTrue(stored("isAutomaticLogin"));
    }

    @Test
    public void applyForAccountOpensGetAccount() {
        click(launch(RootActivity.INDEX_LOGIN, LoginActivity.class).findViewById(R.id.btnApply));
        open(GetAccountActivity.class);
    }

    @Test
    public void autoLoginOpensMainOrFallsBackToLogin() {
        // Seeding the stored agreement, auto-login and credentials makes the welcome screen log in
        // by itself.
        PrefsUtils.putBoolean("config", "hadShowPrivacyRights", true);
        PrefsUtils.putBoolean("config", "isAutomaticLogin", true);
        AndroidUtils.saveObject("config", "loginAccount", "demo");
        AndroidUtils.saveObject("config", "loginPassword", "demo123");
        launch(0, WelcomeActivity.class);
        open(RootActivity.class);
        open(MainActivity.class);

        // With a stored password the server rejects, auto-login falls back to the login screen
        // with the server's message.
        AndroidUtils.saveObject("config", "loginPassword", "wrong");
        launch(0, WelcomeActivity.class);
        open(LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // With no active network the auto-login fails before any request, and shows its own
        // message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(0, WelcomeActivity.class);
        open(LoginActivity.class);
        assertEquals("自动登录失败，请检查网络连接！", ShadowToast.getTextOfLatestToast());
    }

    private static void signIn() {
        TestSupport.signIn("demo", "demo123");
        // The flag is turned on here so the logout tests can check that it gets cleared.
        PrefsUtils.putBoolean("config", "isAutomaticLogin", true);
    }

    private static CenterActivity center() {
        // The center is reached the way a user reaches it, through the action-bar button on the
        // main screen.
        click(launch(RootActivity.INDEX_MAIN, MainActivity.class).findViewById(R.id.image_right_actionBar));
        return open(CenterActivity.class);
    }

    @Test
    public void logoutFromCenterClearsUserAndReturnsToLogin() {
        signIn();
        CenterActivity center = center();
        click(center.findViewById(R.id.btnLoginOut));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(center.isFinishing());
        assertFalse(stored("isAutomaticLogin"));
        assertNull(App.getUserInfo());
        open(RootActivity.class);
        open(LoginActivity.class);
    }

    @Test
    public void expiredTokenForcesLogoutToLogin() {
        signIn();
        // The stub server drops its tokens, so the center's first request is rejected and brings
        // the forced-logout dialog. That dialog has already cleared auto-login before it is
        // dismissed.
        StubServer.forgetTokens();
        center();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("强制退出", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertFalse(stored("isAutomaticLogin"));
        click(dialog.findViewById(R.id.btn_single));
        open(RootActivity.class);
        open(LoginActivity.class);
    }

    @Test
    public void crashScreenShowsTheCrashAndRestartsTheApp() {
        // The crash handler installed by TestApp must be a class nested in ErrorActivity.
        assertSame(ErrorActivity.class, TestApp.installed.getClass().getEnclosingClass());
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "java.lang.IllegalStateException: boom");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, crash).setup().get();
        ViewGroup content = error.findViewById(android.R.id.content);
        // The crash screen's layout is content, then a wrapper, then a column. The column's first
        // child holds the crash text and its second is the restart button.
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("java.lang.IllegalStateException: boom", ((TextView) column.getChildAt(0)).getText().toString());
        assertTrue(((TextView) column.getChildAt(1)).getText().toString().startsWith("重启"));
        click(column.getChildAt(1));
        assertTrue(error.isFinishing());
        open(RootActivity.class);
    }
}
