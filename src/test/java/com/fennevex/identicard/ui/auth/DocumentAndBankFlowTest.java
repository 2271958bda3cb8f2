/*
 * Robolectric tests that walk AuthActivity's non-ID-card flows from MainActivity's entry buttons:
 * a document photo, another document with a live-photo comparison, a bank card check and the home
 * icon. openFlow signs in, builds MainActivity, clicks one entry and builds AuthActivity from the
 * intent that click started, so the extras MainActivity sets reach the flow. Screens started for a
 * result are built from the captured intent, and their answer is fed back through returnTo. Camera
 * screens get their picture from the JpegCamera shadow, whose static byte array each test sets
 * before pressing the shutter. All tests run against the signed-in user and the stub server behind
 * ApiClient.
 */
package com.fennevex.identicard.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.identicard.App;
import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.bean.Userinfo;
import com.fennevex.identicard.ui.RootActivity;
import com.fennevex.identicard.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import jacky.widget.ToolBar;
import stubserver.StubServer;

/** Other documents (modes 4, 5, 6) and the bank card (mode 3), from MainActivity's entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentAndBankFlowTest.JpegCamera.class)
public class DocumentAndBankFlowTest {

    /** ShadowCamera hands the picture callback empty bytes: this one hands it the JPEG the test made. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every camera and keeps its value across tests; it must be set
         * before the shutter is pressed, or the callback gets whatever an earlier test left.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // Only the final picture callback is called: the shutter and raw callbacks are
            // ignored, and the camera argument is null.
            callback.onPictureTaken(jpeg, null);
        }
    }

    /**
     * Encodes a w by h RGB picture with an oval drawn over its middle half, so the JPEG is not one
     * flat colour.
     */
    private static byte[] jpeg(int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // For 3000 by 2000, the oval's box starts at (750, 500) and is 1500 by 1000.
        image.getGraphics().fillOval(w / 4, h / 4, w / 2, h / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static ActivityController<AuthActivity> openFlow(int entry) {
        TestSupport.signIn("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        // The flow is built from the intent MainActivity started, so it runs in the mode chosen by
        // the clicked entry.
        ActivityController<AuthActivity> flow = Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Camera permission is granted on the flow's application before any camera screen is
        // opened from it.
        shadowOf(flow.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        idle();
        return flow;
    }

    private static void idle() {
        // Runs the work already posted to the main looper, then moves the clock 10 ms on so short
        // delayed posts run too.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void returnTo(ActivityController<AuthActivity> flow, Intent request, String path) {
        // Pausing before the result and resuming after it follows the lifecycle of a screen coming
        // back to the front, so code run on resume sees the new result.
        flow.pause();
        shadowOf(flow.get()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", path));
        flow.resume();
        idle();
    }

    @Test
    public void documentPhotoFitsTheModeShowsTheExampleAndReturnsTheScaledShot() throws IOException {
        // The main_back entry: the example text, the placeholder icon and the example photo all
        // belong to this document.
        ActivityController<AuthActivity> flow = openFlow(R.id.main_back);
        AuthActivity auth = flow.get();
        TextView example = auth.findViewById(R.id.card_example);
        assertEquals(auth.getString(R.string.example_back), example.getText().toString());
        ImageView placeholder = (ImageView) ((ViewGroup) auth.findViewById(R.id.take_photo)).getChildAt(0);
        assertEquals(R.mipmap.ic_mode_back, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        // Next with no photo yet is refused with a toast, and the flow stays on the upload step.
        click(auth, R.id.go_next);
        assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());

        Spanned s = (Spanned) example.getText();
        // The example text holds one clickable span, and it covers the text's tail.
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        assertEquals("点击查看示例照片", s.subSequence(s.getSpanStart(link), s.length()).toString());
        link.onClick(example);
        // The link starts CardExamplePhotoActivity; it is built from that intent to check the
        // image it shows and that closing finishes it.
        Activity sample = Robolectric.buildActivity(CardExamplePhotoActivity.class, shadowOf(auth).getNextStartedActivity()).setup().get();
        assertEquals(R.mipmap.example_back, shadowOf(((ImageView) sample.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
        click(sample, R.id.iv_close);
        assertTrue(sample.isFinishing());

        click(auth, R.id.take_photo);
        Intent request = shadowOf(auth).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(TakeIdentificationPhotoActivity.class, request).setup().get();
        assertEquals(auth.getString(R.string.take_back_photo), text(camera, R.id.tvTips));
        // The camera opens when its surface is made; the shutter saves the picture and the screen returns its path.
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.vfCamera)).getChildAt(0);
        ((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
        // The JPEG is set before the shutter, since takePicture hands it over as soon as it is
        // pressed.
        JpegCamera.jpeg = jpeg(3000, 2000);
        camera.findViewById(R.id.take_photo).performClick();
        // Saving runs off the main thread, so the test waits for the screen to finish rather than
        // idling once.
        TestSupport.waitUntil(camera::isFinishing);
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        BufferedImage saved = ImageIO.read(new File(path));
        // A 3000 by 2000 shot comes back as 1500 by 1000, so the camera screen scales the picture
        // down before saving it.
        assertEquals(1500, saved.getWidth());
        assertEquals(1000, saved.getHeight());
        // The saved file's path is handed back to the flow as the camera screen's result.
        returnTo(flow, request, path);
        // The flow keeps the returned path as the card's avatar.
        assertEquals(path, auth.getCardInfo().getAvatar());
        click(auth, R.id.go_next);
        // With a photo in place, Next moves on and shows this entry's document type.
        assertEquals("回乡证", text(auth, R.id.idcard_type));
    }

    @Test
    public void cameraScreensTakeTheNextShotAfterOneFailsToDecode() throws IOException {
        TestSupport.signIn("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // BitmapFactory now returns nothing for bytes that are not an image, so the shutter's
        // first picture fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (Class<? extends Activity> screen : Arrays.asList(TakeIdentificationPhotoActivity.class, TakePhotoActivity.class)) {
            // Both camera screens are run with the same mode extra.
            Activity camera = Robolectric.buildActivity(screen, new Intent().putExtra("mode", 1)).setup().get();
            SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.vfCamera)).getChildAt(0);
            ((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
            JpegCamera.jpeg = new byte[]{1, 2, 3};
            // The first shot fails to decode; the screen must stay open and take another.
            click(camera, R.id.take_photo);
            JpegCamera.jpeg = jpeg(800, 500);
            // The shutter is pressed again until the screen finishes, since it may not accept a
            // new shot straight after the failed one.
            TestSupport.waitUntil(() -> {
                click(camera, R.id.take_photo);
                return camera.isFinishing();
            });
        }
    }

    @Test
    public void otherDocumentConfirmsNameNumberAndTypeThenComparesTheLivePhoto() throws IOException {
        // The main_car entry: the document's type is 驾驶证.
        ActivityController<AuthActivity> flow = openFlow(R.id.main_car);
        AuthActivity auth = flow.get();
        File document = new File(auth.getCacheDir(), "licence.jpg");
        // The document photo is written to the cache directory and returned as though the camera
        // screen had saved it.
        Files.write(document.toPath(), jpeg(800, 500));
        click(auth, R.id.take_photo);
        returnTo(flow, shadowOf(auth).getNextStartedActivity(), document.getPath());
        click(auth, R.id.go_next);

        // For this document the gender, birth date, issuing office and validity rows are hidden;
        // the test checks each field's parent row, not the field itself.
        for (int id : new int[]{R.id.tvGenderSelect, R.id.tvBirthDate, R.id.idcard_org, R.id.idcard_expire}) {
            assertEquals(View.GONE, ((View) auth.findViewById(id).getParent()).getVisibility());
        }
        assertEquals("驾驶证", text(auth, R.id.idcard_type));
        ((TextView) auth.findViewById(R.id.name)).setText("张三");
        ((TextView) auth.findViewById(R.id.idcard)).setText("A1234567");
        click(auth, R.id.go_next);
        CardInfo info = auth.getCardInfo();
        // Name, number and type are joined so one assertion checks all three.
        assertEquals("张三 A1234567 驾驶证", info.getName() + " " + info.getNum() + " " + info.idCardType);

        assertEquals(auth.getString(R.string.compare), text(auth, R.id.compare_tips));
        // Only the photo comparison is offered: the real-person check button is hidden for this
        // mode.
        assertEquals(View.GONE, auth.findViewById(R.id.real_person).getVisibility());
        click(auth, R.id.take_photo);
        // TakePhotoActivity returns the live photo: here the document's picture, so the two match.
        returnTo(flow, shadowOf(auth).getNextStartedActivity(), document.getPath());
        click(auth, R.id.photo_compare);
        // The result arrives from the stub server off the main thread, so the test waits for the
        // text.
        TestSupport.waitUntil(() -> "对比结果：匹配".equals(text(auth, R.id.tvResult)));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layoutCur).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.retry).getVisibility());
        // Back on the result finishes the whole flow.
        click(auth, R.id.back);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void bankCardChecksFieldsThenComparesRetriesAndCloses() {
        // The main_input entry opens the bank card form, whose button reads 进行验证.
        AuthActivity auth = openFlow(R.id.main_input).get();
        Userinfo user = App.getUserInfo();
        assertEquals("进行验证", text(auth, R.id.go_next));
        click(auth, R.id.go_next);
        // With every field empty, the name is checked first.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) auth.findViewById(R.id.etName)).setText("张三");
        ((TextView) auth.findViewById(R.id.idcard)).setText("110101199003070011");
        ((TextView) auth.findViewById(R.id.etPhone)).setText("1380000");
        ((TextView) auth.findViewById(R.id.etBank)).setText("6222020200112233445");
        // A 7-digit phone number is refused by the format check before any request is sent.
        click(auth, R.id.go_next);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // A code was once sent to this phone: the screen sends none and is not refused for one.
        ApiClient.createService(ApiService.class).sendMobileCode("13800000000").blockingSubscribe();
        assertNotNull(StubServer.smsCode("13800000000"));
        ((TextView) auth.findViewById(R.id.etPhone)).setText("13800000000");
        click(auth, R.id.go_next);
        // While the check runs, the card number field is locked.
        assertFalse(auth.findViewById(R.id.etBank).isEnabled());
        // The stub server reports this card number as a mismatch.
        TestSupport.waitUntil(() -> "对比结果：不匹配".equals(text(auth, R.id.tvResult)));
        click(auth, R.id.go_next);
        // After a mismatch, pressing the button again unlocks the fields for another try.
        assertTrue(auth.findViewById(R.id.etBank).isEnabled());

        ((TextView) auth.findViewById(R.id.etBank)).setText("6222020200112233446");
        String token = user.accessToken;
        // A token the server won't take makes the request fail, so the screen offers a retry
        // instead of a result.
        user.accessToken = "gone";
        click(auth, R.id.go_next);
        TestSupport.waitUntil(() -> "加载失败，点击重试".equals(text(auth, R.id.loadTips)));
        // The token is restored before tapping the retry text, so the retried request goes
        // through.
        user.accessToken = token;
        click(auth, R.id.loadTips);
        TestSupport.waitUntil(() -> "对比结果：匹配".equals(text(auth, R.id.tvResult)));
        // A match renames the toolbar and turns the button into 确定, which closes the flow.
        assertEquals("银行卡认证成功", ((ToolBar) auth.findViewById(R.id.tool_bar)).getTitle().toString());
        assertEquals("确定", text(auth, R.id.go_next));
        click(auth, R.id.go_next);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void homeIconReturnsToMain() {
        // The home icon is checked from the main_nature entry's flow.
        AuthActivity auth = openFlow(R.id.main_nature).get();
        click(auth, R.id.image_right_actionBar);
        Intent home = shadowOf(auth).getNextStartedActivity();
        // The home intent clears the activities above the root screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // RootActivity, built from that intent, goes on to start MainActivity.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, home).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }
}
