/*
 * Robolectric tests of the ID-card flow, which moves AuthActivity's container through upload of
 * both sides, a confirmation form, the live photo and a result, plus the scan, camera, signature
 * and date-picker screens it starts. setUp signs in, grants the camera and builds MainActivity,
 * and start clicks its OCR entry to build each flow. A screen started for a result is caught by
 * click and built from that intent, and answer hands its result back, so a test can either drive
 * the real screen or feed a file path straight in. Card pictures come from the /ocr test
 * resources, and the comparison runs against TestSupport.SERVER, whose contexts some tests replace
 * for a while and remove again in finally blocks.
 */
package com.fennevex.identicard.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.timepicker.TimePickerDialog;
import com.fennevex.identicard.ui.account.IdentifyDetailActivity;
import com.fennevex.identicard.ui.main.MainActivity;
import com.sun.net.httpserver.HttpContext;
import com.yunmai.cc.idcard.ocr.IdCardRecognizer;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import jacky.a.ImageUtils;
import jacky.widget.CameraPreviewView;

/** ID-card verification (modes 7 and 8) from MainActivity's entry, on Robolectric's camera, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class IdCardFlowTest {
    /**
     * Built fresh before each test; every flow starts from it, and results of finished flows are
     * delivered back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.signIn("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** "自动识别" on the home screen. */
    private ActivityController<AuthActivity> start() {
        // The intent the OCR entry starts for a result becomes the flow's intent, so AuthActivity
        // gets the mode MainActivity put in it.
        return Robolectric.buildActivity(AuthActivity.class, click(main, R.id.main_ocr)).setup();
    }

    /** A tap, after which Butter Knife's click listener waits for the main looper to take the next one. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A tap that starts a screen for its result: the intent. */
    private static Intent click(Activity activity, int id) {
        tap(activity, id);
        // Takes the next intent started for a result off the shadow's queue, so each call sees a
        // different one; nothing started for a result fails here.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The started screen answers OK and the caller comes back to the front. */
    private static void answer(ActivityController<? extends Activity> caller, Intent request, Intent data) {
        shadowOf(caller.get()).receiveResult(request, Activity.RESULT_OK, data);
        // Pausing and resuming after the result lets code run on resume see the answer.
        caller.pause().resume();
    }

    private static Fragment step(AuthActivity auth) {
        // Idles first so pending fragment transactions are committed before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tool_bar_title)).getText().toString();
    }

    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static byte[] card(String side) throws Exception {
        // Loads a side's picture from the test resources, e.g. /ocr/idcard-front.png.
        return IdCardFlowTest.class.getResourceAsStream("/ocr/idcard-" + side + ".png").readAllBytes();
    }

    /** The scan screen's answer for one side of the card. */
    private static void give(ActivityController<AuthActivity> ctl, int view, String side) throws Exception {
        // The picture is written to the cache directory under the side's name, and its path is the
        // scan screen's answer, so no scan screen is built.
        answer(ctl, click(ctl.get(), view), new Intent().putExtra("path", file(side + ".png", card(side)).getPath()));
    }

    private ActivityController<AuthActivity> toConfirm() throws Exception {
        ActivityController<AuthActivity> ctl = start();
        give(ctl, R.id.take_photo1, "front");
        give(ctl, R.id.take_photo2, "back");
        tap(ctl.get(), R.id.go_next);
        // Reading the card runs off the main thread, so the test waits for the confirmation step
        // to appear.
        TestSupport.waitUntil(() -> step(ctl.get()) instanceof InfoConfirmFragment);
        return ctl;
    }

    private ActivityController<AuthActivity> toLivePhoto() throws Exception {
        ActivityController<AuthActivity> ctl = toConfirm();
        tap(ctl.get(), R.id.go_next);
        // The step changes on the tap itself, with no request in between.
        assertTrue(step(ctl.get()) instanceof UserHeaderFragment);
        return ctl;
    }

    /** The live photo given, then the compare button: the result once shown. */
    private static ResultFragment compare(ActivityController<AuthActivity> ctl, File photo, int button) {
        // The live photo is fed back as the camera screen's result before the compare button is
        // tapped.
        answer(ctl, click(ctl.get(), R.id.take_photo), new Intent().putExtra("path", photo.getPath()));
        tap(ctl.get(), button);
        ResultFragment result = (ResultFragment) step(ctl.get());
        // The result fragment hides its tips text once the comparison answer has been shown.
        TestSupport.waitUntil(() -> result.tvTips.getVisibility() == View.GONE);
        return result;
    }

    /** The card's portrait as the live photo: the comparison passes. */
    private static File portrait(AuthActivity auth) throws Exception {
        // The portrait the card read produced, decoded and written as the live photo, so the face
        // matches the card.
        return file("live.jpg", Base64.getDecoder().decode(auth.getCardInfo().portraitImg));
    }

    /** Opens the preview's camera as the surface's creation does. */
    private static Camera openCamera(CameraPreviewView view) {
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Calls each registered callback's surfaceCreated; the list is copied first so a callback
        // that changes it does not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        // The camera the preview opened is read from the surface's private field.
        return ReflectionHelpers.getField(surface, "camera");
    }

    /** A preview frame (NV21) with the card's grey picture in the crop. */
    private static byte[] frame(String side, Camera.Size size, Rect crop) throws Exception {
        // A grey image the size of the preview, with the card scaled into the crop, supplies the
        // luminance plane.
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        img.getGraphics().drawImage(ImageIO.read(IdCardFlowTest.class.getResource("/ocr/idcard-" + side + ".png")),
                crop.left, crop.top, crop.width(), crop.height(), null);
        // NV21 is the full-size luminance plane followed by half as many bytes of interleaved
        // chroma, e.g. 640 by 480 gives 307200 plus 153600 bytes.
        byte[] nv21 = Arrays.copyOf(((DataBufferByte) img.getRaster().getDataBuffer()).getData(), size.width * size.height * 3 / 2);
        // Chroma 128 is neutral, so the frame decodes as a grey picture.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        return nv21;
    }

    private static void tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Turns a wheel of the date picker as a swipe does. */
    private static void turn(Dialog dialog, int wheel, int value) {
        // setValue does not call the change listener, so the listener is called by hand with the
        // old and new values, as a swipe would.
        NumberPicker picker = dialog.findViewById(wheel);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The validity's two-step picker: 2015.06.01, "下一步", 2035, "确定". */
    private static void pickValidity(Activity activity) {
        // The validity picker has two steps: the start date is picked in full, and after 下一步 only
        // the year is turned for the end.
        tap(activity, R.id.idcard_expire);
        Dialog dialog = ShadowDialog.getLatestDialog();
        turn(dialog, R.id.year, 2015);
        turn(dialog, R.id.month, 6);
        turn(dialog, R.id.day, 1);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // The title changes to the end-date step after the first confirm.
        assertEquals("设置结束时间", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The end date keeps the start's month and day, so this gives 2035.06.01.
        turn(dialog, R.id.year, 2035);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // The second confirm closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void scanReadsTheAskedSideKeepsAShotAndOffersTheTemporaryId() throws Exception {
        ActivityController<AuthActivity> ctl = start();
        AuthActivity auth = ctl.get();
        // The front box asks the scan screen for the portrait side.
        Intent request = click(auth, R.id.take_photo1);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        assertEquals("请扫描身份证头像面", scan.tvScanTips.getText().toString());
        Camera camera = openCamera(scan.svCamera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The finder rectangle, mapped into preview coordinates, is where frame draws the card so
        // the screen reads it.
        Rect crop = scan.mapToPreview(scan.vfCamera.getFinder());
        // A frame showing the other side is rejected with a toast, and scanning goes on.
        shadowOf(camera).invokePreviewCallback(frame("back", size, crop));
        TestSupport.waitUntil(() -> "请扫描身份证头像照".equals(toast()));
        shadowOf(camera).invokePreviewCallback(frame("front", size, crop));
        // A frame showing the asked side is read, saved and returned, which finishes the screen.
        TestSupport.waitUntil(scan::isFinishing);
        String front = shadowOf(scan).getResultIntent().getStringExtra("path");
        assertTrue(new File(front).exists());
        answer(ctl, request, shadowOf(scan).getResultIntent());
        IdcardUploadFragment upload = (IdcardUploadFragment) step(auth);
        assertEquals(front, upload.idCardFrontPath);
        // The front box's overlay at child 1 hides once the picture is shown.
        TestSupport.waitUntil(() -> upload.mTakePhoto1.getChildAt(1).getVisibility() == View.GONE);

        request = click(auth, R.id.take_photo2);
        scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        assertEquals("请扫描身份证国徽面", scan.tvScanTips.getText().toString());
        camera = openCamera(scan.svCamera);
        // After the screen's own shutter, the next frame is kept as a plain photo even though it
        // shows the other side, and is saved to image file 4.
        tap(scan, R.id.take_photo);
        shadowOf(camera).invokePreviewCallback(frame("front", size, crop));
        TestSupport.waitUntil(scan::isFinishing);
        assertEquals(ImageUtils.getImageFile(4).getPath(), shadowOf(scan).getResultIntent().getStringExtra("path"));
        assertTrue(ImageUtils.getImageFile(4).exists());

        TestScheduler clock = new TestScheduler();
        // The scan screen's timer gets its computation scheduler while the screen is built, so it
        // runs on this test clock; the handler is reset in finally so later code gets the normal
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            request = click(auth, R.id.take_photo1);
            scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        // The temporary-ID link stays hidden until 10 seconds pass on the test clock.
        assertEquals(View.GONE, scan.tvIdCardTemp.getVisibility());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, scan.tvIdCardTemp.getVisibility());
        tapLink(scan.tvIdCardTemp);
        // The link's answer, passed back to the flow, finishes AuthActivity with mode 8 in its
        // result.
        answer(ctl, request, shadowOf(scan).getResultIntent());
        assertTrue(auth.isFinishing());
        assertEquals(8, shadowOf(auth).getResultIntent().getIntExtra("mode", 0));
    }

    @Test
    public void scanGoesOnAfterAFrameFailsToSaveOrNoCardIsRead() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, click(start().get(), R.id.take_photo1)).setup().get();
        Camera camera = openCamera(scan.svCamera);
        Rect crop = scan.mapToPreview(scan.vfCamera.getFinder());
        // Invalid image data is now refused, so saving the manual shot's frame fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        tap(scan, R.id.take_photo);
        shadowOf(camera).invokePreviewCallback(frame("front", camera.getParameters().getPreviewSize(), crop));
        // After the failed save the shutter is enabled again and the progress dialog is gone.
        TestSupport.waitUntil(scan.ivTakePhoto::isEnabled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The recognizer is replaced by one that reads no card from any picture.
        ReflectionHelpers.setField(scan, "recognizer", new IdCardRecognizer(null, scan) {
            @Override
            public IdCardInfo getIdCardInfo(String fullImagePath, String headImagePath) {
                return null;
            }
        });
        // Message 201 is sent straight to the screen's handler; with no card read, it shows the
        // tip toast and keeps scanning.
        ReflectionHelpers.<Handler>getField(scan, "handler").sendEmptyMessage(201);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请扫描身份证头像照", toast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void backSideMergesIntoTheCardAndKeepsTheFront() {
        // A front-side card with a number but no validity.
        CardInfo card = new CardInfo("王小明", "男", null, "汉", "1990年3月7日", "北京市东城区示例路12号", "110101199003070011");
        CardInfo back = new CardInfo();
        back.setValid(new CardInfo.ItemValue("2015.03.07-2035.03.07"));
        // The back side's validity is merged in while the front's number stays.
        card.update(back);
        assertEquals("2015.03.07-2035.03.07", card.getValid());
        assertEquals("110101199003070011", card.getNum());
    }

    @Test
    public void uploadNeedsBothSidesThenReadsEachIntoTheCard() throws Exception {
        ActivityController<AuthActivity> ctl = start();
        AuthActivity auth = ctl.get();
        // Next with no pictures asks for the front first, then for the back once the front is
        // given.
        tap(auth, R.id.go_next);
        assertEquals("请添加身份证正面", toast());
        give(ctl, R.id.take_photo1, "front");
        tap(auth, R.id.go_next);
        assertEquals("请添加身份证反面", toast());
        give(ctl, R.id.take_photo2, "back");
        tap(auth, R.id.go_next);
        TestSupport.waitUntil(() -> step(auth) instanceof InfoConfirmFragment);
        CardInfo info = auth.getCardInfo();
        assertEquals("王小明", info.getName());
        assertEquals("110101199003070011", info.getNum());
        assertEquals("北京市东城区示例路12号", info.getAddr());
        assertEquals("2015.03.07-2035.03.07", info.getValid());
        // The avatar is the front picture's path as given.
        assertEquals(new File(auth.getCacheDir(), "front.png").getPath(), info.getAvatar());
        // A portrait of some length is taken from the front picture.
        assertTrue(info.portraitImg.length() > 100);
    }

    @Test
    public void confirmShowsTheCardTakesPickedValuesAndStopsAtAnEmptyField() throws Exception {
        AuthActivity auth = toConfirm().get();
        InfoConfirmFragment confirm = (InfoConfirmFragment) step(auth);
        assertEquals("王小明", confirm.name.getText().toString());
        assertEquals("男", confirm.tvGenderSelect.getText().toString());
        assertEquals("1990年3月7日", confirm.tvBirthSelect.getText().toString());
        // The issuing office comes from the back side's picture.
        assertEquals("北京市公安局东城分局", confirm.idCardOrg.getText().toString());

        tap(confirm.tvGenderSelect);
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_view);
        // The popup's list is laid out only after the looper runs, so its rows exist to be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The second row picks 女, as the saved card shows.
        items.getChildAt(1).performClick();
        tap(confirm.tvBirthSelect);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 4 is May and the card reads 1991年05月09日.
        date.updateDate(1991, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickValidity(auth);
        assertEquals("2015.06.01-2035.06.01", confirm.idCardExpire.getText().toString());

        // An emptied name stops Next with a toast, and the step does not change.
        confirm.name.setText("");
        tap(auth, R.id.go_next);
        assertEquals("请输入姓名", toast());
        assertTrue(step(auth) instanceof InfoConfirmFragment);
        confirm.name.setText("王晓明");
        tap(auth, R.id.go_next);
        assertTrue(step(auth) instanceof UserHeaderFragment);
        CardInfo info = auth.getCardInfo();
        assertEquals("王晓明", info.getName());
        assertEquals("女", info.getSex());
        assertEquals("1991年05月09日", info.getBirt());
        assertEquals("2015.06.01-2035.06.01", info.getValid());
        // This flow marks the card as an ordinary ID card.
        assertEquals("身份证", info.idCardType);
    }

    @Test
    public void datePickerOpensOnTheWholeMonthAndDayRangeAndKeepsItsCancelable() {
        // The date picker, opened uncancelable from MainActivity.
        new TimePickerDialog().setCancelable(false).setSelectedDate(2030, 2000, 2015, 6, 10).show(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The month and day wheels both start at 1.
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.month)).getMinValue());
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.day)).getMinValue());
        // Back does not close an uncancelable dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void livePhotoIsTakenThenEachButtonPicksItsCompareMode() throws Exception {
        ActivityController<AuthActivity> ctl = toLivePhoto();
        AuthActivity auth = ctl.get();
        // Compare before a live photo is refused with a toast.
        tap(auth, R.id.photo_compare);
        assertEquals("请拍摄正面照片", toast());
        Intent request = click(auth, R.id.take_photo);
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, request).setup().get();
        // The camera must be opened as surface creation does before the shutter can take a
        // picture.
        openCamera(take.mCameraView);
        tap(take, R.id.take_photo);
        TestSupport.waitUntil(take::isFinishing);
        String path = shadowOf(take).getResultIntent().getStringExtra("path");
        // The live photo is saved as image file 1.
        assertEquals(ImageUtils.getImageFile(1).getPath(), path);
        assertTrue(new File(path).exists());
        answer(ctl, request, shadowOf(take).getResultIntent());

        tap(auth, R.id.photo_compare);
        assertTrue(step(auth) instanceof ResultFragment);
        // The photo-compare button sets compare mode 1, and the real-person button sets 2.
        assertEquals(1, auth.getCardInfo().compareMode);
        assertEquals(path, auth.getCardInfo().scenePhoto);
        // Back returns from the result to the live-photo step, so the other button can be tried.
        auth.onBackPressed();
        tap(auth, R.id.real_person);
        assertTrue(step(auth) instanceof ResultFragment);
        assertEquals(2, auth.getCardInfo().compareMode);
    }

    @Test
    public void resultShowsPassOrFailureRetriesAndReloadsAfterAFailedRequest() throws Exception {
        ActivityController<AuthActivity> ctl = toLivePhoto();
        AuthActivity auth = ctl.get();
        // While this context is in place, the comparison request is answered with status 500 and
        // no body.
        HttpContext down = TestSupport.SERVER.createContext("/face/mobile/face/index", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        ResultFragment result;
        try {
            answer(ctl, click(auth, R.id.take_photo), new Intent().putExtra("path", portrait(auth).getPath()));
            tap(auth, R.id.photo_compare);
            result = (ResultFragment) step(auth);
            TestSupport.waitUntil(() -> "加载失败，点击重试".equals(result.tvTips.getText().toString()));
        } finally {
            // Removed in finally, so the retry reaches the stub server's normal answer.
            TestSupport.SERVER.removeContext(down);
        }
        // Tapping the failure text retries the same comparison.
        tap(result.tvTips);
        TestSupport.waitUntil(() -> result.tvTips.getVisibility() == View.GONE);
        assertEquals("恭喜您，认证通过", result.tvResultTips.getText().toString());
        // The card's own portrait as the live photo scores 100.0%.
        assertEquals("相似度100.0%，人像比对通过", result.tvSimilar.getText().toString());
        assertEquals(View.VISIBLE, result.layoutSign.getVisibility());
        assertEquals("认证成功", title(auth));

        auth.onBackPressed();
        // The card's back side as the live photo does not match, so retry and cancel are shown and
        // the signature area is not.
        ResultFragment failed = compare(ctl, file("other.png", card("back")), R.id.photo_compare);
        assertEquals("很遗憾，认证未通过", failed.tvResultTips.getText().toString());
        assertEquals(View.VISIBLE, failed.btnRetry.getVisibility());
        assertEquals(View.VISIBLE, failed.btnCancel.getVisibility());
        assertEquals(View.GONE, failed.layoutSign.getVisibility());
        tap(failed.btnRetry);
        // Retry finishes the flow with a result; delivered to MainActivity, it starts the flow
        // again in mode 7.
        shadowOf(main).receiveResult(auth.getIntent(), Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        assertEquals(7, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("mode", 0));
    }

    @Test
    public void emptyComparisonAnswerShowsAFailure() throws Exception {
        ActivityController<AuthActivity> ctl = toLivePhoto();
        HttpContext empty = TestSupport.SERVER.createContext("/face/mobile/face/index", ex -> {
            // A successful answer with an empty result list.
            byte[] body = "{\"success\":true,\"message\":\"\",\"returnObject\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            ResultFragment result = compare(ctl, portrait(ctl.get()), R.id.photo_compare);
            // No result to show is reported as a failed check, not an error.
            assertEquals("很遗憾，认证未通过", result.tvResultTips.getText().toString());
        } finally {
            TestSupport.SERVER.removeContext(empty);
        }
    }

    @Test
    public void signatureIsDrawnSavedShownAndKeptOnTheRecord() throws Exception {
        ActivityController<AuthActivity> ctl = toLivePhoto();
        AuthActivity auth = ctl.get();
        ResultFragment result = compare(ctl, portrait(auth), R.id.photo_compare);
        Intent request = click(auth, R.id.ivSign);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, request).setup().get();
        // Saving with nothing drawn is refused with a toast.
        tap(sign, R.id.save);
        assertEquals("请输入内容", toast());
        // One stroke of down, move and up gives the pad something to save.
        sign.strokeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        sign.strokeView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        sign.strokeView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 60, 0));
        tap(sign, R.id.save);
        TestSupport.waitUntil(sign::isFinishing);
        answer(ctl, request, shadowOf(sign).getResultIntent());
        // The result screen shows the signature from the file saved as image file 5.
        assertEquals(ImageUtils.getImageFile(5).getPath(),
                shadowOf(((BitmapDrawable) result.ivSign.getDrawable()).getBitmap()).getCreatedFromPath());

        // The record's id from the signature request opens its detail screen, which shows the
        // signature loaded from the server.
        IdentifyDetailActivity.start(auth, request.getStringExtra("id"), "1", "认证详情");
        IdentifyDetailActivity detail = Robolectric.buildActivity(IdentifyDetailActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> detail.findViewById(R.id.layoutSign).getVisibility() == View.VISIBLE);
    }

    @Test
    public void previewFocusesInSensorAxesAndTakesItsBrightnessBarFromTheLayout() {
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, new Intent()).setup().get();
        Camera camera = openCamera(take.mCameraView);
        // One focus area is allowed, so touches set the focus area.
        shadowOf(camera.getParameters()).setMaxNumFocusAreas(1);
        SurfaceHolder holder = ((SurfaceView) take.mCameraView.getChildAt(0)).getHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
            // The preview is told its surface is 1000 by 2000.
            c.surfaceChanged(holder, 0, 1000, 2000);
        }
        // Portrait turns the back camera's picture by 90 degrees: the top middle of the view is the sensor's left middle.
        take.mCameraView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // The touch at (500, 500) is the view's centre across and a quarter down; a quarter of
        // 2000 in camera units -1000 to 1000 is -500, so the sensor's x is -500 ± 150 and its y is
        // 0 ± 150.
        assertEquals(new Rect(-650, -150, -350, 150), camera.getParameters().getFocusAreas().get(0).rect);

        CameraPreviewView bright = new CameraPreviewView(take,
                Robolectric.buildAttributeSet().addAttribute(R.attr.brightnessEnabled, "true").build());
        // Built in code, the view is not inflated, so onFinishInflate is called by hand to add its
        // children; with brightness enabled there are 4.
        ReflectionHelpers.callInstanceMethod(bright, "onFinishInflate");
        assertEquals(4, bright.getChildCount());
    }

    @Test
    public void photoTooBigForTheLimitEvenAtTheLowestQualityIsStillSaved() {
        // Black and white noise: its JPEG stays above 1 MiB at every quality.
        int[] pixels = new int[2400 * 2400];
        // A fixed seed gives the same noise on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextBoolean() ? 0xFFFFFFFF : 0xFF000000;
        }
        File file = ImageUtils.getImageFile(1);
        // Deleted first so the size check sees only this save.
        file.delete();
        // Even when no quality brings the file under the limit, it is still written.
        ImageUtils.saveBitmapLimited(file, Bitmap.createBitmap(pixels, 2400, 2400, Bitmap.Config.ARGB_8888), 80);
        assertTrue(file.length() > 1024 * 1024);
    }

    @Test
    public void signPadClearsBeforeItsFirstFrameAndFollowsTheFingerInAWindowOffTheScreenTop() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent()).setup().get();
        // Clearing before the pad has drawn a frame must not fail.
        tap(sign, R.id.clear);
        // The window 300 px down the screen, as the lower pane of a split screen: raw positions count those 300 px.
        ReflectionHelpers.setField(ReflectionHelpers.getField(sign.strokeView, "mAttachInfo"), "mWindowTop", 300);
        int[] at = new int[2];
        sign.strokeView.getLocationInWindow(at);
        // The raw position includes the 300 px window offset, while the event's own location is
        // set to (40, 40) in the view.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 300 + 40, 0);
        down.setLocation(40, 40);
        sign.strokeView.dispatchTouchEvent(down);
        List<?> strokes = ReflectionHelpers.getField(sign.strokeView, "strokes");
        RectF bounds = new RectF();
        ((Path) ReflectionHelpers.getField(strokes.get(0), "path")).computeBounds(bounds, true);
        // The first stroke starts at a single point at (20, 20), so the 300 px window offset is
        // not in it.
        assertEquals(new RectF(20, 20, 20, 20), bounds);
    }

    @Test
    public void temporaryIdIsTypedThenPhotographedAndVerifiedAgainstThePortraitOfAnEarlierCheck() throws Exception {
        // An earlier check is stored on the server with the card's front as both portraits, so the
        // later temporary-ID check has a portrait to compare against.
        String portrait = Base64.getEncoder().encodeToString(card("front"));
        ApiClient.createService(ApiService.class).submitFaceIndex(1, "张三", "110101199003070011", "男", "1990年3月7日", null, null,
                "居民身份证", null, null, null, portrait, portrait).blockingSubscribe();
        AuthActivity first = start().get();
        tapLink(first.findViewById(R.id.temp_idcard));
        // The temporary-ID link's result, delivered to MainActivity, makes it start the flow in
        // mode 8.
        shadowOf(main).receiveResult(first.getIntent(), Activity.RESULT_OK, shadowOf(first).getResultIntent());
        Intent mode8 = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(8, mode8.getIntExtra("mode", 0));
        ActivityController<AuthActivity> ctl = Robolectric.buildActivity(AuthActivity.class, mode8).setup();
        AuthActivity auth = ctl.get();
        assertEquals("身份证填写", title(auth));
        IdCardTempInfoFragment temp = (IdCardTempInfoFragment) step(auth);
        temp.name.setText("张三");
        temp.idCard.setText("110101199003070011");
        // The temporary ID has no picture to read, so name, number and validity are typed and
        // picked.
        pickValidity(auth);
        tap(auth, R.id.go_next);
        UserHeaderFragment header = (UserHeaderFragment) step(auth);
        assertEquals("现场照采集", title(auth));
        // For a temporary ID only the real-person check is offered.
        assertEquals(View.GONE, header.tvPhotoCompare.getVisibility());
        assertEquals("2015.06.01-2035.06.01", auth.getCardInfo().getValid());
        ResultFragment result = compare(ctl, file("live.png", card("front")), R.id.real_person);
        // The same picture as the stored portrait matches.
        assertEquals("实人核验结果：匹配", result.tvResult.getText().toString());
        assertEquals("恭喜您，认证通过", result.tvResultTips.getText().toString());
        // The card is marked as a temporary ID.
        assertEquals("临时身份证", auth.getCardInfo().idCardType);
    }

    @Test
    public void flowOpensWithoutAModeAndKeepsItsStepWhenRecreated() throws Exception {
        // Without a mode extra the flow opens on ImageUploadFragment.
        assertTrue(step(Robolectric.buildActivity(AuthActivity.class).setup().get()) instanceof ImageUploadFragment);
        ActivityController<AuthActivity> ctl = toConfirm();
        // Recreating the activity keeps the confirmation step and its title.
        ctl.recreate();
        assertTrue(step(ctl.get()) instanceof InfoConfirmFragment);
        assertEquals("信息确认", title(ctl.get()));
    }

    @Test
    public void stepStripFollowsTheBackStack() throws Exception {
        AuthActivity auth = toLivePhoto().get();
        assertEquals("现场照采集", title(auth));
        // Each back pops one step, and the title follows the step that is shown.
        auth.onBackPressed();
        assertTrue(step(auth) instanceof InfoConfirmFragment);
        assertEquals("信息确认", title(auth));
        auth.onBackPressed();
        assertTrue(step(auth) instanceof IdcardUploadFragment);
        assertEquals("身份证上传", title(auth));
    }
}
