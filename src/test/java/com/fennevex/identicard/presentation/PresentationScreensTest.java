/*
 * Drives the screens under presentation/ through the intents the app builds, against the shared
 * stub server. click() runs the main looper after each click, open() waits for the next started
 * activity, checks its class and builds it from that intent, and center() signs in and opens the
 * verify center on copied card images. result() and ok() wait for and confirm the answer dialog.
 * Tests read outcomes from toasts, dialogs, view text and started intents. Server records build up
 * across tests, while the app and its permissions are recreated for each test.
 */
package com.fennevex.identicard.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.identicard.App;
import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.data.local.DataStore;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.ui.account.LoginActivity;
import com.fennevex.identicard.presentation.ui.account.PersionCenterActivity;
import com.fennevex.identicard.presentation.ui.cert.BankVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.ConfirmActivity;
import com.fennevex.identicard.presentation.ui.cert.PortraitVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.RealVerifyActivity;
import com.fennevex.identicard.presentation.ui.cert.ScanActivity;
import com.fennevex.identicard.presentation.ui.cert.VerifyCenterActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.yunmai.cc.idcard.controller.CameraController;
import com.yunmai.cc.idcard.controller.CardRecognizer;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.ImageIO;

import jacky.widget.ViewfinderView;
import stubserver.StubServer;

/** The older version's screens (presentation/), started by the intents the app builds, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class PresentationScreensTest {
    /**
     * The front card image carries this id number. PHONE and BANK are the values typed for the
     * bank check.
     */
    private static final String ID = "110101199003070011", PHONE = "13800000008", BANK = "6222020200112233446";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What BaseActivity asks for on resume: granted, so no request is started. */
    @Before
    public void grant() {
        // The permissions are granted again for each test, since every test gets a new
        // application.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** Butter Knife lets a click through once the one before has passed the main looper. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper also delivers anything the click posted, such as a screen start or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The text is set directly with no key events, so only the screen's check on submit sees it.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next started screen, checks it is this one and starts it from that intent. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Screens usually start after a server answer on the main looper, so the test waits until
        // one is queued.
        TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Taking the intent removes it, so the next open() sees the screen started after it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static File file(String side) throws Exception {
        // The resource is copied to the cache directory because the screens take a file path, not
        // a stream.
        File f = new File(app().getCacheDir(), side + ".png");
        Files.write(f.toPath(), PresentationScreensTest.class.getResourceAsStream("/ocr/idcard-" + side + ".png").readAllBytes());
        return f;
    }

    /** The card read from the front, its portrait the card picture; the acquired photo is the given side. */
    private static VerifyCenterActivity center(String user, String acquired) throws Exception {
        TestSupport.signIn(user, user + "123");
        // The card's picture is always the front image. The acquired side decides the face
        // comparison: "front" compares an image with itself and passes, while "back" fails.
        CardInfo card = new CardInfo("王小明", "男", file("front").getPath(), "汉", "1990年3月7日", "北京市东城区示例路12号", ID);
        return start(VerifyCenterActivity.class, ActivityIntents.getResultIntent(app(), card, file(acquired).getPath()));
    }

    private static Dialog result(BankVerifyActivity bank, String code) {
        type(bank, R.id.etCertCode, code);
        click(bank, R.id.tvVerify);
        // The wait checks for an AlertDialog, so a dialog of another class that is showing does
        // not end the wait.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginChecksEachFieldThenOpensTheAppsMain() {
        assertTrue(TestSupport.SERVER != null);
        LoginActivity login = start(LoginActivity.class, ActivityIntents.getLoginIntent(app(), false));
        // Each click stops at the first failing check, in order: user name, password, empty code,
        // wrong code.
        click(login, R.id.tvLogin);
        assertEquals("请输入用户名", toast());
        type(login, R.id.etUserName, "demo");
        click(login, R.id.tvLogin);
        assertEquals("请输入密码", toast());
        type(login, R.id.etPwd, "wrong");
        click(login, R.id.tvLogin);
        assertEquals("验证码不能为空", toast());
        type(login, R.id.etCertCode, "-");
        click(login, R.id.tvLogin);
        assertEquals("验证码不对，请重新输入", toast());
        // The right code is read from the view's private code field by reflection, since each
        // refresh picks it at random.
        type(login, R.id.etCertCode, ReflectionHelpers.getField(login.findViewById(R.id.ivCertCode), "code"));
        click(login, R.id.tvLogin);
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(toast()));
        // After the refusal the loading dialog is closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(login, R.id.etPwd, "demo123");
        click(login, R.id.tvLogin);
        // A successful login starts RootActivity, which then starts MainActivity.
        open(RootActivity.class);
        open(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1001", App.getUserInfo().userId);
    }

    /** A device's surface: Robolectric's holder has none, so the scan loop would not start. */
    private static void surface(ScanActivity scan) {
        // The proxy answers getSurface with a Surface made by reflection and returns null for
        // every other method; the format and size passed are 0.
        scan.surfaceChanged((SurfaceHolder) Proxy.newProxyInstance(PresentationScreensTest.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (p, m, a) -> m.getName().equals("getSurface") ? ReflectionHelpers.callConstructor(Surface.class) : null), 0, 0, 0);
    }

    /** A 4:3 landscape screen, as the camera's preview: the finder shows the whole frame, the card held across it. */
    @Test
    @Config(qualifiers = "w640dp-h480dp-land")
    public void scanReadsTheCardIntoConfirm() throws Exception {
        ScanActivity scan = start(ScanActivity.class, new Intent(app(), ScanActivity.class));
        CameraController controller = ReflectionHelpers.getField(scan, "camera");
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        surface(scan);
        // One second of looper time lets the screen open the camera and start its preview after
        // the surface change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The finder is mapped into preview pixels, which is where the card must sit in the fake
        // frame.
        Rect crop = controller.getScanRect(((ViewfinderView) scan.findViewById(R.id.vfCamera)).getFinder());
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        BufferedImage card = ImageIO.read(getClass().getResource("/ocr/idcard-front.png"));
        // The card is scaled to the crop's width and keeps its aspect ratio: a 600 px crop and a
        // 1000x630 card give a height of 378.
        int height = crop.width() * card.getHeight() / card.getWidth();
        img.getGraphics().drawImage(card, crop.left, crop.centerY() - height / 2, crop.width(), height, null);
        // An NV21 frame holds width*height luma bytes, then half as many interleaved chroma bytes.
        // The gray image supplies the luma, and copyOf grows the array to 1.5 times width*height.
        byte[] nv21 = Arrays.copyOf(((DataBufferByte) img.getRaster().getDataBuffer()).getData(), size.width * size.height * 3 / 2);
        // A chroma value of 128 carries no colour, so the frame stays the gray card image.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
        // The scan screen finishes once it has read the card.
        TestSupport.waitUntil(scan::isFinishing);
        ConfirmActivity confirm = open(ConfirmActivity.class);
        assertEquals("王小明", text(confirm, R.id.etName));
        assertEquals(ID, text(confirm, R.id.etIdcard));
        assertEquals("北京市东城区示例路12号", text(confirm, R.id.etAddress));
    }

    @Test
    public void scanAsksForFramesAgainAfterAnUnreadableResultAndStopsFocusingWhenDestroyed() {
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class, new Intent(app(), ScanActivity.class)).setup();
        Handler handler = ReflectionHelpers.getField(screen.get(), "handler");
        surface(screen.get());
        // After 3 s of looper time a 202 message is queued on the screen's handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(handler.hasMessages(202));
        // The replacement recognizer always returns null, as for a frame that could not be read.
        ReflectionHelpers.setField(screen.get(), "recognizer", new CardRecognizer(handler, screen.get()) {
            @Override
            public IdCardInfo getResult(String imagePath, String headPath) {
                return null;
            }
        });
        handler.sendEmptyMessage(201);
        shadowOf(Looper.getMainLooper()).idle();
        // Once 201 has been handled with the null result, a 206 message is expected to be queued.
        assertTrue(handler.hasMessages(206));
        screen.pause().stop().destroy();
        // Destroying the screen must remove the pending 202 message.
        assertFalse(handler.hasMessages(202));
    }

    /** A camera another app holds: opening it throws, as a device's camera service does. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // The exception is thrown from Camera.open in the same way a device's camera service
            // fails.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void scanClosesWithOneMessageWhenTheCameraDoesNotOpen() {
        // The screen finishes during setup, and exactly one toast is shown.
        assertTrue(start(ScanActivity.class, new Intent(app(), ScanActivity.class)).isFinishing());
        assertEquals("相机未初始化", toast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The system destroys the screen while the camera app is in front: the photo and the edits still reach the center. */
    @Test
    public void confirmChecksFieldsTakesThePhotoThenOpensTheVerifyCenter() {
        // The card arrives with an empty picture path.
        CardInfo card = new CardInfo("王小明", "男", "", "汉", "1990年3月7日", "北京市东城区示例路12号", ID);
        ActivityController<ConfirmActivity> screen = Robolectric.buildActivity(ConfirmActivity.class, ActivityIntents.getScanResultIntent(app(), card)).setup();
        ConfirmActivity confirm = screen.get();
        type(confirm, R.id.etNation, "");
        click(confirm, R.id.tvTakePhoto);
        assertEquals("请输入民族", toast());
        type(confirm, R.id.etNation, "汉");
        // Only the final digit differs from a valid number, and the screen rejects the change.
        type(confirm, R.id.etIdcard, "110101199003070012");
        click(confirm, R.id.tvTakePhoto);
        assertEquals("身份证号码不正确", toast());
        type(confirm, R.id.etIdcard, ID);
        // The name is edited before the photo, so the test can check that the edit survives the
        // recreation.
        type(confirm, R.id.etName, "王晓明");
        click(confirm, R.id.tvTakePhoto);
        // A valid form starts the camera app with a content URI from the app's FileProvider as the
        // output.
        Intent photo = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        Uri output = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.fennevex.identicard.fileprovider", output.getAuthority());
        // recreate() replaces the screen, as the system does while the camera app is in front, and
        // the photo result goes to the new instance.
        shadowOf(screen.recreate().get()).receiveResult(photo, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The path passed on as acquisition ends with the file name that the camera was told to
        // write to.
        assertTrue(String.valueOf(shadowOf(app()).peekNextStartedActivity().getStringExtra("acquisition")).endsWith(output.getLastPathSegment()));
        VerifyCenterActivity center = open(VerifyCenterActivity.class);
        assertEquals("王晓明", text(center, R.id.tvName));
        assertEquals(ID, text(center, R.id.tvNum));
    }

    @Test
    public void portraitAndRealChecksShowPassBannerAndRows() throws Exception {
        VerifyCenterActivity center = center("demo", "front");
        click(center, R.id.tvPortrait);
        // The acquired photo is the card's own front image, so the comparison passes at 100%.
        assertEquals("比对结果：通过（相似度100%）", text(open(PortraitVerifyActivity.class), R.id.tvResult));
        click(center, R.id.tvRealCheck);
        RealVerifyActivity real = open(RealVerifyActivity.class);
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_result_success, shadowOf(((ImageView) real.findViewById(R.id.ivResult)).getDrawable()).getCreatedFromResId());
        ListView rows = real.findViewById(R.id.lvData);
        // The two rows are the face comparison and the identity check, in the order the server
        // sends them.
        assertEquals(2, rows.getCount());
        assertEquals("信息库照片VS人像正面", ((TextView) rows.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("100%", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDegree)).getText().toString());
        assertEquals("通过", ((TextView) rows.getChildAt(1).findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void portraitAndRealChecksShowFailureAndArrears() throws Exception {
        // The back image has no matching face, so both checks fail.
        VerifyCenterActivity center = center("demo", "back");
        click(center, R.id.tvPortrait);
        assertTrue(text(open(PortraitVerifyActivity.class), R.id.tvResult).startsWith("比对结果：不通过"));
        click(center, R.id.tvRealCheck);
        RealVerifyActivity real = open(RealVerifyActivity.class);
        assertEquals(R.drawable.ic_result_fail, shadowOf(((ImageView) real.findViewById(R.id.ivResult)).getDrawable()).getCreatedFromResId());
        assertEquals("未通过", ((TextView) ((ListView) real.findViewById(R.id.lvData)).getChildAt(0).findViewById(R.id.tvResult)).getText().toString());

        // This user's account cannot pay for checks, so each check shows a toast and starts no
        // screen.
        center = center("owing", "front");
        for (int check : new int[]{R.id.tvPortrait, R.id.tvRealCheck}) {
            // The toasts are reset for each check so the wait sees that check's own toast.
            ShadowToast.reset();
            click(center, check);
            TestSupport.waitUntil(() -> "账户余额不足，请充值后再试".equals(toast()));
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    /**
     * Opens the bank screen, fills in the phone and card number, asks for a code and waits until
     * the 60-second countdown has started.
     */
    private static BankVerifyActivity bank() throws Exception {
        click(center("demo", "front"), R.id.tvBankCheck);
        BankVerifyActivity bank = open(BankVerifyActivity.class);
        type(bank, R.id.etPhone, PHONE);
        type(bank, R.id.etBankNum, BANK);
        click(bank, R.id.tvGetCode);
        TestSupport.waitUntil(() -> "60秒后重新获取".equals(text(bank, R.id.tvGetCode)));
        return bank;
    }

    @Test
    public void bankChecksPhoneCountsDownRejectsAWrongCodeThenPassesToMain() throws Exception {
        BankVerifyActivity bank = bank();
        assertFalse(bank.findViewById(R.id.tvGetCode).isEnabled());
        // Thirty more seconds of looper time leave 30 on the countdown. At 60 the button resets
        // and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新获取", text(bank, R.id.tvGetCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", text(bank, R.id.tvGetCode));
        assertTrue(bank.findViewById(R.id.tvGetCode).isEnabled());

        // The submit checks run in order: empty phone, a 10-digit phone, empty card number, empty
        // code.
        type(bank, R.id.etPhone, "");
        click(bank, R.id.tvVerify);
        assertEquals("请输入手机号", toast());
        type(bank, R.id.etPhone, "1380000000");
        click(bank, R.id.tvVerify);
        assertEquals("手机号格式不正确", toast());
        type(bank, R.id.etPhone, PHONE);
        type(bank, R.id.etBankNum, "");
        click(bank, R.id.tvVerify);
        assertEquals("请输入银行卡号", toast());
        type(bank, R.id.etBankNum, BANK);
        click(bank, R.id.tvVerify);
        assertEquals("请输入验证码", toast());

        Dialog wrong = result(bank, "-");
        assertEquals("验证码错误，请重新输入", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        // Confirming the wrong-code dialog leaves the user on the bank screen.
        ok(wrong);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The code the stub sent to PHONE passes, and confirming it goes to RootActivity and then
        // MainActivity.
        Dialog passed = result(bank, StubServer.smsCode(PHONE));
        assertEquals("恭喜您，认证通过", ((TextView) passed.findViewById(R.id.alertTitle)).getText().toString());
        ok(passed);
        open(RootActivity.class);
        open(MainActivity.class);
    }

    @Test
    public void personCenterShowsTheCountsTheLoginBrought() throws Exception {
        // One real-person check as this user makes sure the login that follows brings a count
        // above zero.
        click(center("clerk", "front"), R.id.tvRealCheck);
        open(RealVerifyActivity.class);
        LoginActivity login = start(LoginActivity.class, ActivityIntents.getLoginIntent(app(), false));
        type(login, R.id.etUserName, "clerk");
        type(login, R.id.etPwd, "clerk123");
        type(login, R.id.etCertCode, ReflectionHelpers.getField(login.findViewById(R.id.ivCertCode), "code"));
        click(login, R.id.tvLogin);
        open(RootActivity.class);
        PersionCenterActivity center = start(PersionCenterActivity.class, ActivityIntents.getPersonCenterIntent(app()));
        assertNotEquals("0", text(center, R.id.tvRealCount));
        // The screen shows value2 from the user that the login stored.
        assertEquals(App.getUserInfo().value2, text(center, R.id.tvRealCount));
    }

    @Test
    public void personCenterShowsTheKeptCountsAndVersionThenLogsOut() throws Exception {
        BankVerifyActivity bank = bank();
        ok(result(bank, StubServer.smsCode(PHONE)));
        // The screens started by confirming the dialog are cleared, so open() sees the person
        // center.
        shadowOf(app()).clearNextStartedActivities();
        click(bank, R.id.ivTitleRight);
        PersionCenterActivity center = open(PersionCenterActivity.class);
        assertEquals("1", text(center, R.id.tvBankCount));
        assertEquals("0", text(center, R.id.tvPortraitCount));
        assertEquals("身份核验 v1.1.02", text(center, R.id.tvVersion));
        click(center, R.id.tvLogout);
        // Logging out starts the login screen in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(app()).peekNextStartedActivity().getFlags());
        open(LoginActivity.class);
        assertTrue(center.isFinishing());
        // Logging out also empties the stored user JSON.
        assertEquals("", DataStore.getUserJson(app()));
    }
}
