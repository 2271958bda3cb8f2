/*
 * Guides the camera onto one side of an ID card, runs the card recognizer on live preview frames
 * and hands a result back to the calling fragment. Each preview frame is posted to the main-thread
 * handler as message 200. dispatchMessage then creates the recognizer and crop rect on the first
 * frame, and either passes the frame to the recognizer or, once the take-photo button has been
 * disabled, saves the cropped frame as a JPEG. Other message codes from the same handler finish
 * the activity, restart the preview or resize the viewfinder line. The enabled state of
 * ivTakePhoto is the shared switch between the recognize path and the save path.
 */
package com.fennevex.identicard.ui.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.CardInfo;
import com.fennevex.identicard.ui.BaseActivity;
import com.google.gson.Gson;
import com.zenvatro.util.ViewUtils;
import com.yunmai.cc.idcard.ocr.IdCardRecognizer;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import jacky.a.AndroidUtils;
import jacky.a.ImageUtils;
import jacky.a.ToastUtils;
import jacky.widget.CameraPreviewView;
import jacky.widget.ViewfinderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 取景框的宽高比为240：151（240/151 ≈ 1.589）<br/>
 * <br/>
 * 像素单元宽度 CELL_WIDTH = (屏幕较短边 - 2 * 30dp) / 151 <br/>
 * 取景框宽度 = 240 * CELL_WIDTH <br/>
 * 取景框高度 = 151 * CELL_WIDTH <br/>
 */
public class ScanActivity extends BaseActivity {
    /**
     * 扫描
     *
     * @param fragment   当前fragment
     * @param isPortrait 是否是人像页
     * @param code       请求码
     */
    public static void start(Fragment fragment, boolean isPortrait, int code) {
        // The flag decides which side's tips are shown, which recognized field must be present and
        // how the output files are named; the caller receives the result in onActivityResult under
        // code.
        Intent intent = new Intent(fragment.getContext(), ScanActivity.class);
        intent.putExtra("isPortrait", isPortrait);
        fragment.startActivityForResult(intent, code);
    }

    @BindView(R.id.cameraPreviewView)
    CameraPreviewView svCamera;
    @BindView(R.id.vfCamera)
    ViewfinderView vfCamera;

    @BindView(R.id.take_photo)
    ImageView ivTakePhoto;

    @BindView(R.id.tv_id_card_temp)
    TextView tvIdCardTemp;
    @BindView(R.id.tvScanTips)
    TextView tvScanTips;
    @BindView(R.id.layoutScanTips)
    View layoutScanTips;

    /**
     * Defaults to true when the extra is missing, so a bare intent scans the portrait side.
     */
    private boolean isPortrait;
    /**
     * Built as a field while the activity is constructed, so it uses that thread's looper. The
     * recognizer is also given this handler, and every message code reaches dispatchMessage
     * through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScanActivity.this.dispatchMessage(msg.what, msg.obj);
        }
    };
    /**
     * recognizer and cropRect are created together on the first preview frame, when camera
     * parameters can be read for mapToPreview; cropRect is then reused for every frame and for the
     * manual save.
     */
    private IdCardRecognizer recognizer;
    private Rect cropRect;
    /**
     * The ten-second timer that reveals tvIdCardTemp; onDestroy disposes it so it cannot touch the
     * view after the activity is gone.
     */
    private Disposable timeoutDisposable;

    @Override
    protected int getLayoutId() {
        // Requests landscape only when it is not already requested, which avoids a redundant
        // orientation request on every layout lookup.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return R.layout.scan_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isPortrait = getIntent().getBooleanExtra("isPortrait", true);
        setupViews();
    }

    private void setupViews() {
        if (isPortrait) {
            ViewUtils.findView(this, R.id.ivScanEmblem).setVisibility(View.GONE);
            tvScanTips.setText(R.string.scan_id_card_portrait);
        } else {
            ViewUtils.findView(this, R.id.ivScanPortrait).setVisibility(View.GONE);
            tvScanTips.setText(R.string.scan_id_card_emblem);
        }

        tvIdCardTemp.setVisibility(View.GONE);
        // Characters from index 7 to the end of the text are tinted and clickable; a tap returns
        // mode 8 to the caller through onIdCardTempClick.
        AndroidUtils.setPartClickable(tvIdCardTemp, new int[]{7, tvIdCardTemp.length()}, 0xFF3FC2FF, this::onIdCardTempClick);
        timeoutDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showIdCardTemp);

        //调整显示框，和屏幕比例
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        //noinspection deprecation
        int w = display.getWidth(), h = display.getHeight(), offset = AndroidUtils.dpToPx(getApplicationContext(), 30) * 2;
        int widthInScreen = (w > h ? h : w) - offset;
        // Integer division rounds the cell width down. Example: a 1920x1080 screen at 3 px/dp
        // gives offset 180, shorter side 1080 - 180 = 900, cellWidth 900 / 151 = 5, so the tips
        // box becomes 1200x755.
        int cellWidth = widthInScreen / 151;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutScanTips.getLayoutParams();
        params.width = cellWidth *  240;
        params.height = cellWidth * 151;
        layoutScanTips.setLayoutParams(params);
        // The viewfinder gets the whole screen minus the margin on both axes, not the 240:151 box,
        // together with the shared handler.
        vfCamera.init(w - offset, h - offset, handler);

        // Frames start flowing only after the views are sized.
        bindPreviewCallback();
    }

    /**
     * Returns RESULT_OK with mode 8 and no path, so the caller must look at the extras to tell
     * this from a scanned image.
     */
    private void onIdCardTempClick(View v) {
        Intent data = new Intent();
        data.putExtra("mode", 8);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showIdCardTemp(Long aLong) throws Exception {
        tvIdCardTemp.setVisibility(View.VISIBLE);
    }

    private void bindPreviewCallback() {
        svCamera.setPreviewCallback((data, camera) -> this.onPreviewFrame(data, camera));
    }

    /**
     * Does no work on the frame here; the byte array is queued as message 200 so recognition and
     * UI updates run in order in dispatchMessage.
     */
    private void onPreviewFrame(byte[] data, Camera camera) {
        Message message = handler.obtainMessage();
        message.what = 200;
        message.obj = data;
        handler.sendMessage(message);
    }

    @OnClick({R.id.tvBack, R.id.take_photo})
    void onClick(View view) {
        // Tapping take_photo takes no picture itself; disabling the button makes the next frame in
        // dispatchMessage go to decodeAndSave instead of the recognizer, and handleFinish enables
        // it again.
        switch (view.getId()) {
            case R.id.take_photo:
                ivTakePhoto.setEnabled(false);
                break;
            case R.id.tvBack:
                onBackPressed();
                break;
        }
    }

    private void dispatchMessage(int what, Object msg) {
        switch (what) {
            case 200:
                if (recognizer == null) {
                    recognizer = new IdCardRecognizer(handler, this);
                    //计算相对于预览帧像素的roi
                    cropRect = mapToPreview(vfCamera.getFinder());
                }

                byte[] bits = (byte[]) msg;

                // A null or empty frame is treated as a camera failure: the viewfinder line is
                // reset and a toast is shown, and no recognition is attempted.
                if (bits != null && bits.length > 0) {
                    if (ivTakePhoto.isEnabled()) {
                        recognizer.recognize(bits, svCamera.getPreviewWidth(), svCamera.getPreviewHeight(), cropRect);
                    } else {
                        decodeAndSave(bits);
                    }
                } else {
                    //预览帧为空，提示相机不可用
                    vfCamera.setLineRect(0);
                    ToastUtils.showShortToast(getString(R.string.camera_error));
                }
                break;

            //扫描成功，返回扫描到的全面部分
            case 201:
                // Drops frames already queued so none is handed to the recognizer while this
                // result is read.
                handler.removeMessages(200);
                File folder = getCacheDir();
                // Example names are portrait_full.jpg and head_portrait.jpg for the portrait side,
                // or back_full.jpg and head_back.jpg otherwise, all in the cache directory.
                File full = new File(folder, String.format("%s_full.jpg", isPortrait ? "portrait" : "back"));//完整照片
                File head = new File(folder, String.format("head_%s.jpg", isPortrait ? "portrait" : "back"));//切出人脸

                // Old files are deleted first so a file left over from an earlier scan cannot be
                // returned as this result.
                full.delete();
                head.delete();
                IdCardInfo idCard = recognizer.getIdCardInfo(full.getAbsolutePath(), head.getAbsolutePath());
                try {
                    String infoStr = new String(idCard.getCharInfo(), "gbk");
                    // Cuts everything after the last closing brace. With no brace the string
                    // becomes empty, Gson returns null for it, and the null dereference below
                    // lands in the catch.
                    infoStr = infoStr.substring(0, infoStr.lastIndexOf("}") + 1);
                    Gson gson = new Gson();
                    CardInfo cardInfo = gson.fromJson(infoStr, CardInfo.class);

                    // The portrait side needs a card number and the other side needs a validity
                    // value; otherwise the preview restarts and the activity stays open for
                    // another scan.
                    boolean validDetected = isPortrait ? !TextUtils.isEmpty(cardInfo.getNum()) : !TextUtils.isEmpty(cardInfo.getValid());
                    if (!validDetected) {
                        ToastUtils.showShortToast("请扫描身份证" + (isPortrait ? "头像照" : "国徽照"));
                        svCamera.restartPreview();
                        return;
                    }

                    Intent data = new Intent();
                    // Only the full photo path is returned; the face crop stays in the cache
                    // directory.
                    data.putExtra("path", full.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    // No info or text that is no card counts as no side read.
                    ToastUtils.showShortToast("请扫描身份证" + (isPortrait ? "头像照" : "国徽照"));
                    svCamera.restartPreview();
                }
                break;
            //认证失败
            case 204:
                // Codes 204, 205 and 203 each show their message and finish without setting a
                // result here.
                ToastUtils.showShortToast(getString(R.string.ocr_auth_fail));
                finish();
                break;
            //初始化失败
            case 205:
                ToastUtils.showShortToast(getString(R.string.ocr_init_fail));
                finish();
                break;
            //已过期
            case 203:
                ToastUtils.showShortToast(getString(R.string.ocr_expire));
                finish();
                break;
            case 207:
                //通知调整红线框大小
                int value = (Integer) msg;
                vfCamera.setLineRect(value);
                break;
            default:
                // Any other code restarts the preview and shows the raw code, for example "<>206".
                svCamera.restartPreview();
                ToastUtils.showShortToast("<>" + what);
                break;
        }
    }


    /**
     * 将取景框按预览尺寸与屏幕尺寸的比例换算到预览帧上<br/>
     * vfCamera的finder为身份证图片的框
     */
    @SuppressLint("WrongConstant")
    public Rect mapToPreview(Rect finderRect) {
        // Scales each edge of the finder by preview size over screen size, per axis. Example: on a
        // 1920x1080 screen with a 1280x720 preview, both ratios are 2/3, so a left edge of 360
        // becomes 240 and a right edge of 1560 becomes 1040. If the window manager or the camera
        // parameters are missing, an empty Rect is returned.
        WindowManager wm =
                (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        Camera.Parameters parameters = svCamera.getCameraParameter();
        if (wm != null && parameters != null) {
            Display display = wm.getDefaultDisplay();// 屏幕宽，高
            float widthPixels = display.getWidth();
            float heightPixels = display.getHeight();

            int previewWidth = parameters.getPreviewSize().width;// 预览宽
            int previewHeight = parameters.getPreviewSize().height;// 预览高

            float widthRatio = previewWidth / widthPixels;
            float heightRatio = previewHeight / heightPixels;

            Rect previewRect = new Rect(finderRect);
            previewRect.left = (int) (finderRect.left * widthRatio);
            previewRect.right = (int) (finderRect.right * widthRatio);
            previewRect.top = (int) (finderRect.top * heightRatio);
            previewRect.bottom = (int) (finderRect.bottom * heightRatio);

            return previewRect;
        } else {
            return new Rect();
        }
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing the timer and clearing every queued message stops late frames, recognizer
        // results and the timeout from reaching views after destruction.
        if (timeoutDisposable != null) timeoutDisposable.dispose();
        timeoutDisposable = null;

        handler.removeMessages(200);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 本地保存裁切的rect图片
     */
    private void decodeAndSave(final byte[] data) {
        // Converts the NV21 preview frame to JPEG, clipped to cropRect at quality 100, then
        // decodes it as RGB_565 and saves it as a JPEG at quality 80. If no target file is
        // available, the stream completes without a value, so handleFinish enables the button
        // again and no result is set.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                YuvImage img = new YuvImage(data, ImageFormat.NV21, svCamera.getPreviewWidth(), svCamera.getPreviewHeight(), null);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                img.compressToJpeg(cropRect, 100, os);
                byte[] tmp = os.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);
                File file = ImageUtils.getImageFile(isPortrait ? ImageUtils.TYPE_PORTRAIT : ImageUtils.TYPE_BACK);
                if (file == null) {
                    emitter.onComplete();
                    return;
                }
                file.delete();
                ImageUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 80);
                bitmap.recycle();

                emitter.onNext(file.getPath());
                emitter.onComplete();
            }
        })
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(this::handleResult, this::handleError, this::handleFinish);
        // The loading dialog and the preview stop are started as soon as the stream is subscribed.
        showLoading("图片处理中");
        svCamera.stopPreview();
    }

    /**
     * Returns the path of the cropped frame as the scan result and closes the screen.
     */
    private void handleResult(String path) throws Exception {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void handleError(Throwable throwable) throws Exception {
        // The preview is restarted because decodeAndSave stopped it; the rest of the cleanup is
        // the same as on completion.
        svCamera.restartPreview();
        handleFinish();
    }

    /**
     * Runs on completion, and from handleError after an error.
     */
    private void handleFinish() throws Exception {
        dismissLoading();
        // Re-enabling the button puts dispatchMessage back into recognition mode for later frames.
        ivTakePhoto.setEnabled(true);
    }

}
