/*
 * Runs a camera screen that captures one photo, rotates it to match how the device was held,
 * shrinks it so its longer side is at most 1500 pixels, and saves it to a file picked by the mode
 * extra. It then returns that file's path to the caller. A shutter click goes through takePhoto,
 * then the camera callback onPictureTaken, then processPhoto. processPhoto's Observable does the
 * image work, and its subscriber sets RESULT_OK with a "path" extra and finishes. An
 * OrientationEventListener, enabled only between onResume and onPause, records the last device
 * angle, which getRotation turns into degrees.
 */
package com.fennevex.identicard.ui.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.OrientationEventListener;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.identicard.R;
import com.fennevex.identicard.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import jacky.a.ImageUtils;
import jacky.a.ToastUtils;
import com.zenvatro.log.Logger;
import jacky.widget.CameraPreviewView;

import java.io.File;

public class TakePhotoActivity extends BaseActivity {
  @BindView(R.id.vfCamera) CameraPreviewView mCameraView;
  @BindView(R.id.take_mask) View mMaskView;
  @BindView(R.id.take_photo) View mTakePhoto;

  int mode;
  private OrientationListener orientationListener;
  private boolean processing;

  /**
   * Launching through the fragment makes the result arrive in that fragment's onActivityResult
   * under requestCode, with the "path" extra on success.
   */
  public static void start(Fragment fragment,int mode,int requestCode) {
    Intent intent = new Intent(fragment.getContext(), TakePhotoActivity.class);
    intent.putExtra("mode", mode);
    fragment.startActivityForResult(intent,requestCode);
  }

  @Override protected void init(Bundle savedInstanceState) {
    // A missing extra gives mode 0; the mask overlay shows only for header photos.
    mode = getIntent().getIntExtra("mode", 0);
    mMaskView.setVisibility(mode == ImageUtils.TYPE_HEADER ? View.VISIBLE : View.GONE);
    orientationListener = new OrientationListener();
  }

  @OnClick({ R.id.tvBack, R.id.take_switch, R.id.take_photo }) void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvBack:
        // Leaving by back sets no result, so the caller sees the default RESULT_CANCELED.
        onBackPressed();
        break;
      case R.id.take_photo:
        takePhoto();
        break;
      case R.id.take_switch:
        mCameraView.switchCamera();
        break;
    }
  }

  private void takePhoto() {
    // processPhoto sets processing, and its completion action or error consumer clears it. This
    // blocks a second shot while the previous one is still being saved.
    if (processing) {
      ToastUtils.showShortToast("图片还在处理中，请稍候...");
      return;
    }
    // The shutter stays disabled until onPictureTaken runs, so a burst of clicks cannot queue
    // several captures.
    mTakePhoto.setEnabled(false);
    mCameraView.takePicture(this::onPictureTaken);
  }

  private void onPictureTaken(byte[] data, Camera camera) {
    // processPhoto sets processing before returning, so the shutter re-enabled below is still
    // refused by takePhoto until the save ends.
    processPhoto(data);
    mCameraView.restartPreview();
    mTakePhoto.setEnabled(true);
  }

  @Override protected int getLayoutId() {
    return R.layout.take_photo_activity;
  }

  @Override protected void onResume() {
    super.onResume();

    orientationListener.enable();
  }

  @Override protected void onPause() {
    super.onPause();

    orientationListener.disable();
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    orientationListener = null;
  }

  // Decodes the picture, rotates it to the device orientation, scales it down and saves it to a file.
  private void processPhoto(final byte[] data) {
    processing = true;
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding uses a 100 KB scratch buffer and RGB_565, which stores 2 bytes per pixel
        // instead of 4 and has no alpha.
        options.inTempStorage = new byte[1024 * 100];
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int rotation = orientationListener.getRotation();

        int pictureWidth = bm.getWidth();
        int pictureHeight = bm.getHeight();

        int maxPictureSide = Math.max(pictureWidth, pictureHeight);
        float maxSideWidth = 1500;

        Logger.warn(pictureWidth, pictureHeight);

        // A scale of 0 means no scaling. Example: a 3000×2000 picture gives 1500/3000 = 0.5 and an
        // output of 1500×1000 before rotation, while a 1200×900 picture keeps scale 0 and its
        // size.
        float scale = 0;
        if (maxPictureSide > maxSideWidth) {
          scale = maxSideWidth / (float) maxPictureSide;
        }

        Logger.debug("rotation", rotation, scale);

        if (rotation != 0 || scale != 0) {
          Matrix mt = new Matrix();
          if (rotation != 0) {
            mt.setRotate(rotation, 0, 0);
          }
          if (scale != 0) {
            // preScale applies the scale before the rotation, so the bitmap is shrunk and then
            // turned about the origin; createBitmap maps the result back to non-negative
            // coordinates, with filtering on.
            mt.preScale(scale, scale);
          }

          Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, pictureWidth, pictureHeight, mt, true);
          bm.recycle();
          bm = bm1;
        }

        File file = ImageUtils.getImageFile(mode);
        // With no target file the stream completes without a value. No result is set, the activity
        // stays open, and the completion action clears processing.
        if (file == null) {
          emitter.onComplete();
          return;
        }

        file.delete();

        ImageUtils.saveBitmapLimited(file, bm, 80);

        Logger.debug("takePhoto,bitmap count", bm.getByteCount(), "file length", file.length());

        bm.recycle();
        emitter.onNext(file.getPath());
        emitter.onComplete();
      }
    }).compose(ApiClient.getSchedulerTransformer()).subscribe(new Consumer<String>() {
      // Receives the saved path; UserHeaderFragment reads it back from the "path" extra.
      @Override public void accept(String path) throws Exception {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
      }

    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        // Decoding or saving errors end here; processing is cleared so the user can shoot again,
        // and the screen stays open.
        ApiClient.getErrorConsumer().accept(throwable);
        dismissLoading();
        processing = false;
      }
    }, new Action() {
      @Override public void run() throws Exception {
        dismissLoading();
        processing = false;
      }
    });
    // The value handler, the error consumer and the completion action dismiss the loading indicator.
    showLoading("图片处理中");
  }

  private class OrientationListener extends OrientationEventListener {
    private int orientation;

    public OrientationListener() {
      super(TakePhotoActivity.this);
    }

    @Override public void onOrientationChanged(final int i) {
      orientation = i;
    }

    // Maps the last device orientation to the rotation to apply to the picture.
    private int getRotation() {
      Logger.error("orientations", orientation);
      int rotation = 0;
      // Angles 316–359 and 0–45 give 90 for the back camera and 270 for the front; 46–135 give
      // 180; 136–225 swap the first case; 226–315 leave 0. ORIENTATION_UNKNOWN (-1), reported when
      // the device lies flat, and the initial 0 both fall in the first band.
      if (orientation > 315 || orientation <= 45) {
        rotation = mCameraView.isBackCamera() ? 90 : 270;
      } else if (orientation > 45 && orientation <= 135) {
        rotation = 180;
      } else if (orientation > 135 && orientation <= 225) {
        rotation = mCameraView.isBackCamera() ? 270 : 90;
      }

      return rotation;
    }
  }
}
