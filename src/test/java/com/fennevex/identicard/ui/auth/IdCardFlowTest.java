package com.fennevex.identicard.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fennevex.identicard.R;
import com.fennevex.identicard.TestSupport;
import com.fennevex.identicard.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;

import jacky.widget.CameraPreviewView;

/** ID-card verification (modes 7 and 8) from MainActivity's entry, on Robolectric's camera, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class IdCardFlowTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.signIn("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AuthActivity start() {
        main.findViewById(R.id.main_ocr).performClick();
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Opens the preview's camera as the surface's creation does. */
    private static Camera openCamera(CameraPreviewView view) {
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        SurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
            c.surfaceCreated(holder);
        }
        return ReflectionHelpers.getField(surface, "camera");
    }

    /** An NV21 frame with the card's grey picture in the crop. */
    private static byte[] frame(String side, Camera.Size size, Rect crop) throws Exception {
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        img.getGraphics().drawImage(ImageIO.read(IdCardFlowTest.class.getResource("/ocr/idcard-" + side + ".png")),
                crop.left, crop.top, crop.width(), crop.height(), null);
        byte[] nv21 = Arrays.copyOf(((DataBufferByte) img.getRaster().getDataBuffer()).getData(), size.width * size.height * 3 / 2);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        return nv21;
    }

    @Test
    public void scan() throws Exception {
        AuthActivity auth = start();
        auth.findViewById(R.id.take_photo1).performClick();
        Intent scanIntent = shadowOf(auth).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        assertEquals("请扫描身份证头像面", scan.tvScanTips.getText().toString());
        Camera camera = openCamera(scan.svCamera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect crop = scan.mapToPreview(scan.vfCamera.getFinder());
        System.out.println("SIZE " + size.width + "x" + size.height + " crop " + crop + " vf " + scan.vfCamera.getWidth() + "x" + scan.vfCamera.getHeight());
        shadowOf(camera).invokePreviewCallback(frame("back", size, crop));
        TestSupport.waitUntil(() -> "请扫描身份证头像照".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        shadowOf(camera).invokePreviewCallback(frame("front", size, crop));
        TestSupport.waitUntil(scan::isFinishing);
        Intent result = shadowOf(scan).getResultIntent();
        System.out.println("RESULT " + result.getStringExtra("path"));
        shadowOf(auth).receiveResult(scanIntent, Activity.RESULT_OK, result);
        IdcardUploadFragment upload = (IdcardUploadFragment) auth.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("FRONT " + upload.idCardFrontPath);
        TestSupport.waitUntil(() -> ReflectionHelpers.<android.view.View>getField(upload.mTakePhoto1, "tipText").getVisibility() == android.view.View.GONE);
    }
}
