/*
 * Runs a landscape camera screen with a tip chosen by the mode extra and an outline sized to a
 * 240:151 box. The shutter takes a full picture. processPhoto decodes it, shrinks it so its longer
 * side is at most 1500 px, saves it as a JPEG and returns the file path as the result. The
 * processing flag is shared between capture and the processing stream so that only one photo is
 * processed at a time.
 */
package com.fennevex.identicard.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;
import com.zenvatro.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import jacky.a.AndroidUtils;
import jacky.a.ImageUtils;
import jacky.a.ToastUtils;
import jacky.widget.CameraPreviewView;

import java.io.File;

public class TakeIdentificationPhotoActivity extends BaseActivity {
    /**
     * mode selects the tip text and, for 5, the position of the portrait image.
     */
    public static void start(Fragment fragment, int mode, int code) {
        Intent intent = new Intent(fragment.getContext(), TakeIdentificationPhotoActivity.class);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, code);
    }

    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.vfCamera)
    CameraPreviewView mCameraPreviewView;
    @BindView(R.id.take_photo)
    View mTakePhoto;
    @BindView(R.id.ivPortrait)
    ImageView ivPortrait;
    @BindView(R.id.layoutOutline)
    View layoutOutline;

    private boolean processing;

    @Override
    protected int getLayoutId() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return R.layout.take_identification_photo_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Mode defaults to 4. Values other than 4, 5 and 6 leave the tip text as the layout sets
        // it.
        int mode = intent.getIntExtra("mode", 4);
        switch (mode) {
            case 4:
                tvTips.setText(R.string.take_nature_photo);
                break;
            case 6:
                tvTips.setText(R.string.take_back_photo);
                break;
            case 5:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPortrait.getLayoutParams();
                // For mode 5 the portrait image moves to the bottom end corner of its frame.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                ivPortrait.setLayoutParams(layoutParams);

                tvTips.setText(R.string.take_car_photo);
                break;
        }

        //调整显示框，和屏幕比例
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        //noinspection deprecation
        int w = display.getWidth(), h = display.getHeight(), offset = AndroidUtils.dpToPx(getApplicationContext(), 30) * 2;
        int widthInScreen = (w > h ? h : w) - offset;
        // Example: a 1280x720 screen at 2 px/dp gives offset 120, shorter side 720 - 120 = 600,
        // cellWidth 600 / 151 = 3, so the outline becomes 720x453.
        int cellWidth = widthInScreen / 151;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutOutline.getLayoutParams();
        params.width = cellWidth *  240;
        params.height = cellWidth * 151;
        layoutOutline.setLayoutParams(params);
    }

    @OnClick({R.id.tvBack, R.id.take_photo})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvBack) {
            onBackPressed();
        } else if (id == R.id.take_photo) {
            capturePhoto();
        }
    }

    private void capturePhoto() {
        // processing stays true from processPhoto until onProcessed or a failed processing, which
        // blocks a second capture meanwhile.
        if (processing) {
            ToastUtils.showShortToast("图片还在处理中，请稍候...");
            return;
        }

        // The button stays disabled until the picture callback runs, which blocks a second shutter
        // press in the meantime.
        mTakePhoto.setEnabled(false);
        mCameraPreviewView.takePicture((data, camera) -> this.onPictureTaken(data, camera));
    }

    /**
     * Starts processing, then restarts the preview and enables the shutter at once; the processing
     * flag guards against a new capture until the file is ready.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        processPhoto(data);
        mCameraPreviewView.restartPreview();
        mTakePhoto.setEnabled(true);
    }


    private void processPhoto(final byte[] photo) {
        processing = true;
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // 设置一些选项
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of the
                // decoded photo.
                opt.inTempStorage = new byte[100 * 1024];
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;

                Bitmap bmAfterScale = BitmapFactory.decodeByteArray(
                        photo, 0, photo.length, opt);

                int width = bmAfterScale.getWidth();
                int height = bmAfterScale.getHeight();
                int maxWidthOrHeight = Math.max(width, height);
                float scale = 0.0f;
                // scale stays 0 when the longer side is 1500 or less, which means no resizing.
                // Example: 4000x3000 gives scale 0.375 and a 1500x1125 result.
                if (maxWidthOrHeight > 1500) {
                    scale = 1500f / maxWidthOrHeight;
                }

                Logger.warn("width, height,scale", width, height, scale);
                //缩放照片
                if (scale != 0) {
                    Matrix matrix = new Matrix();
                    if (scale != 0.0f) {
                        matrix.preScale(scale, scale);
                    }
                    // The scaled copy replaces the decoded original, which is recycled right away.
                    Bitmap bmp = Bitmap.createBitmap(bmAfterScale, 0, 0, width,
                            height, matrix, true);
                    bmAfterScale.recycle();
                    bmAfterScale = bmp;
                }

                File file = ImageUtils.getImageFile(ImageUtils.TYPE_ID_PHOTO);
                ImageUtils.saveBitmapLimited(file, bmAfterScale, 80);
                bmAfterScale.recycle();

                emitter.onNext(file);
                emitter.onComplete();

            }
        }).compose(ApiClient.getSchedulerTransformer())
                .subscribe((t) -> onProcessed(t), (t) -> processing = false);
    }

    private void onProcessed(File file) {
        // Processing is cleared here and by the error consumer in processPhoto.
        processing = false;
        Intent intent = new Intent();
        // The caller receives the path of the scaled and saved photo.
        intent.putExtra("path", file.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
