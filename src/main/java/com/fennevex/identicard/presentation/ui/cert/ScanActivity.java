/*
 * Scans an ID card through the camera and passes the recognized card to the result screen.
 * onCreate opens the camera on a helper thread and waits for it, then startPreview sizes the
 * viewfinder to the screen. Once the surface is ready, surfaceChanged starts the preview, and a
 * chain of delayed messages on handler drives the scan: code 206 asks for a frame, code 200 feeds
 * frame data to the recognizer and schedules the next 206, and code 201 reads the result. Code 202
 * repeats autofocus, and the lifecycle callbacks start, stop and release the camera.
 */
package com.fennevex.identicard.presentation.ui.cert;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.presentation.base.BaseLoadActivity;
import jacky.widget.ViewfinderView;
import com.fennevex.identicard.presentation.navigation.ActivityIntents;
import com.fennevex.identicard.presentation.util.ImageLoader;
import jacky.a.ToastUtils;
import com.fennevex.identicard.util.AppUtils;
import com.zenvatro.util.Parser;
import com.yunmai.cc.idcard.controller.CameraController;
import com.yunmai.cc.idcard.controller.CardRecognizer;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.io.File;
import java.util.Calendar;

public class ScanActivity extends BaseLoadActivity implements SurfaceHolder.Callback {

    @BindView(R.id.svCamera)
    SurfaceView svCamera;
    @BindView(R.id.vfCamera)
    ViewfinderView vfCamera;

    private SurfaceHolder surfaceHolder;
    private CameraController camera;
    private CardRecognizer recognizer;

    /**
     * Set from the viewfinder's finder area when the first frame arrives, and reused for every
     * later frame.
     */
    private Rect scanRect;
    /**
     * thread to open the camera
     */
    private Thread cameraThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                camera.openCamera();
            } catch (Exception e) {
                ScanActivity.this.cameraError = true;
                e.printStackTrace();
            }
        }
    });

    /**
     * Created on the UI thread with that thread's looper, so every case runs there; cases that
     * keep scanning going repost 206 with a delay instead of looping.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // 预览帧数据
                    if (recognizer == null) {
                        recognizer = new CardRecognizer(handler, ScanActivity.this);
                        scanRect = camera.getScanRect(vfCamera.getFinder());
                    }
                    byte[] data = (byte[]) msg.obj;
                    // No camera data
                    if (data == null || data.length <= 0) {
                        // An empty frame resets the viewfinder line and retries after 500 ms
                        // instead of the usual 100 ms.
                        vfCamera.setLineRect(0);
                        ToastUtils.showShortToast(getString(R.string.camera_error));
                        handler.sendEmptyMessageDelayed(206, 500);
                        return;
                    }
                    recognizer.recognize(data, camera.getPreviewWidth(), camera.getPreviewHeight(), scanRect);
                    // Once a frame is handed to the recognizer, the next one is requested 100 ms
                    // later.
                    handler.sendEmptyMessageDelayed(206, 100);
                    break;
                case 201:
                    // 识别完成，取结果
                    handler.removeMessages(200);
                    handler.removeMessages(206);

                    File tempDir = AppUtils.getStorageDir(getApplicationContext(), "identicard/ImgUploadTemp");
                    // Both files go into the storage directory under the same 14-digit timestamp,
                    // down to the second, ending in img.png and head.png, so two results within
                    // one second reuse the same names.
                    String timeStr = Parser.formatDate("yyyyMMddHHmmss", Calendar.getInstance().getTimeInMillis());
                    String imgFileName = String.format("%s/%simg.png", tempDir.getPath(), timeStr);
                    String photoFileName = String.format("%s/%shead.png", tempDir.getPath(), timeStr);
                    IdCardInfo idCardInfo = recognizer.getResult(imgFileName, photoFileName);

                    try {
                        String json = new String(idCardInfo.getCharInfo(), "gbk");
                        log("card=", json);

                        CardInfo cardInfo = AppUtils.fromJson(json, CardInfo.class);

                        // A result without an ID number counts as no card: the preview restarts
                        // and frame requests resume after 500 ms.
                        if (TextUtils.isEmpty(cardInfo.getNum())) {
                            ToastUtils.showShortToast(getString(R.string.scan_idcard_hint));

                            camera.startPreview();
                            handler.sendEmptyMessageDelayed(206, 500);

                        } else {
                            cardInfo.setAvatar(photoFileName);
                            cardInfo.setPortraitUrl(imgFileName);
                            ImageLoader.launch(ScanActivity.this, ActivityIntents.getScanResultIntent(getApplicationContext(), cardInfo));

                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing or unreadable result is read as no card: preview and frames
                        // resume after 500 ms.
                        camera.startPreview();
                        handler.sendEmptyMessageDelayed(206, 500);
                    }
                    break;
                case 202:
                    // 定时对焦
                    camera.autoFocus();
                    handler.sendEmptyMessageDelayed(202, 2000);
                    break;
                case 203:
                    // Codes 203, 204 and 205 each show their own message and close the screen
                    // without retrying.
                    ToastUtils.showShortToast(getString(R.string.ocr_expire));
                    finish();
                    break;
                case 204:
                    ToastUtils.showShortToast(getString(R.string.ocr_auth_fail));
                    finish();
                    break;
                case 205:
                    ToastUtils.showShortToast(getString(R.string.ocr_init_fail));
                    finish();
                    break;
                case 206:
                    // The first 206 after start only focuses: it clears pendingStart, requests a
                    // frame 500 ms later and starts the focus loop after 1500 ms. Every later 206
                    // asks the camera for one preview frame.
                    if (pendingStart) {
                        camera.autoFocus();
                        pendingStart = false;
                        handler.sendEmptyMessageDelayed(206, 500);
                        handler.sendEmptyMessageDelayed(202, 1500);
                        return;
                    }
                    camera.requestPreviewFrame();

                    break;
                case 207:
                    int idx = (Integer) msg.obj;
                    vfCamera.setLineRect(idx);
                    break;
                default:
                    // Any other code restarts the preview and the frame loop and shows the raw
                    // code after "<>".
                    camera.startPreview();
                    handler.sendEmptyMessageDelayed(206, 500);
                    ToastUtils.showShortToast("<>" + msg.what);
                    break;
            }
        }
    };
    private boolean pendingStart = true;
    private boolean cameraError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        init();
    }


    private void init() {
        openCamera();
    }

    private void openCamera() {
        // 需要先实例化 camera, 才能取参数
        camera = new CameraController(getBaseContext(), handler);

        // join blocks onCreate until openCamera has returned on cameraThread, so cameraError holds
        // its final value when it is checked below.
        cameraThread.start();
        try {
            cameraThread.join();
            cameraThread = null;
        } catch (Exception e) {
            e.printStackTrace();
            this.cameraError = true;
        }
        if (cameraError) {
            ToastUtils.showShortToast(getString(R.string.camera_uninit));
            finish();
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // initParameters runs before the preview size is read, and a zero width or height closes
        // the screen.
        camera.setFlashMode("off");
        camera.initParameters();
        int width = camera.getPreviewWidth();
        int height = camera.getPreviewHeight();
        if (width == 0 || height == 0) {
            ToastUtils.showShortToast(getString(R.string.camera_uninit));
            finish();
        } else {
            Display curDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int curWidth = curDisplay.getWidth();
            int curHeight = curDisplay.getHeight();

            // 此机型单独指定屏幕高度
            if (Build.MANUFACTURER.equals("Lenovo") && Build.MODEL.equals("IdeaTabS2110AH")) {
                curHeight = 800;
            }

            // 按比例缩放预览尺寸以适应屏幕
            int destWidth = width;
            int destHeight = height;
            float ratio = 100;

            // When the preview is strictly smaller than the screen in both directions, the scale
            // grows in 1% steps and keeps the last size that stays strictly inside. For example, a
            // 640x480 preview on a 1280x800 screen stops at 166%, giving 1062x796. Otherwise the
            // scale shrinks from 100% until both sides fit, so 1920x1080 on 1280x720 ends at 66%,
            // giving 1267x712.
            if (curWidth > width &&
                    curHeight > height) {
                int tryWidth = width;
                int tryHeight = height;
                while (curWidth > tryWidth &&
                        curHeight > tryHeight) {
                    ratio++;
                    tryWidth = (int) (width * ratio / 100d);
                    tryHeight = (int) (height * ratio / 100d);
                    if (curWidth > tryWidth &&
                            curHeight > tryHeight) {
                        // 当在两个都满足时才使用这个比例
                        destWidth = tryWidth;
                        destHeight = tryHeight;
                    }
                }
            } else {
                while (destWidth > curWidth ||
                        destHeight > curHeight) {
                    ratio--;
                    destWidth = (int) (width * ratio / 100d);
                    destHeight = (int) (height * ratio / 100d);
                }
            }

            // Create preview surface.
            surfaceHolder = svCamera.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            vfCamera.init(destWidth, destHeight, handler);
        }
    }

    @Override
    protected void initStatusBar() {
        // 全屏显示，不设置状态栏
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 相机未打开时重新打开
        if (!camera.isOpen()) {
            camera.openCamera();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        this.surfaceHolder = holder;
        // Each surface change rebinds the preview display, restarts the preview and schedules 206
        // after 500 ms, so the scan loop restarts from here.
        camera.setPreviewDisplay(surfaceHolder);

        camera.startPreview();
        handler.sendEmptyMessageDelayed(206, 500);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.release();
        this.surfaceHolder = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止预览
        camera.stopPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending frame requests, frame data and the focus loop are removed so they do not reach
        // the released camera.
        handler.removeMessages(200);
        handler.removeMessages(206);
        handler.removeMessages(202);
        // Release resources
        releaseCamera();
    }
}
