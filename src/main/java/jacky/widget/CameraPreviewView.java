/*
 * A full-screen camera preview widget on the legacy android.hardware.Camera API, built as a
 * FrameLayout that stacks a SurfaceView, a focus-ring overlay and, when enabled in XML, a dimming
 * mask and a vertical brightness SeekBar. The inner CameraSurfaceView owns the Camera: it opens it
 * when its surface is created, picks picture and preview sizes, and releases it when the surface
 * is destroyed. The outer view turns touches into focus requests, pinch zoom and brightness
 * changes, and forwards public calls such as takePicture or switchCamera to the surface. The
 * shared previewReady flag gates focus and capture so that only one autoFocus or takePicture runs
 * at a time. A Handler loop re-triggers autofocus every 1.5 seconds while the surface exists.
 */
package jacky.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fennevex.identicard.R;
import com.zenvatro.log.Logger;
import jacky.a.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to display camera preview.
 * set picture size, focus at touched point, zoom with two fingers, adjust screen brightness.
 */

public class CameraPreviewView extends FrameLayout {
    /**
     * what value of the repeating autofocus message; sent first from surfaceCreated and removed in
     * surfaceDestroyed.
     */
    private static final int MSG_REFRESH_CAMERA = 2;
    CameraSurfaceView previewSurface;
    FocusIndicatorView focusIndicator;
    /**
     * When true, dispatchTouchEvent swallows every touch and setScreenBrightness ignores changes.
     */
    boolean screenLocked;
    SeekBar brightnessBar;
    View brightnessMask;
    /**
     * Read from the brightnessEnabled XML attribute; besides adding the brightness bar it also
     * gates pinch zoom in onTouchEvent and adjustZoom.
     */
    boolean brightnessEnabled;
    /**
     * Facing of the open camera; it is updated only after openCamera returns, so openCamera can
     * compare the requested facing with the old one, and calculateFocusRect reads it to mirror the
     * front camera.
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Camera.PreviewCallback previewCallback;
    /**
     * Surface pixel size set in surfaceChanged; calculateFocusRect divides by it, so it must be
     * filled before focusAt does any work.
     */
    Point surfaceSize;
    private OnDoubleClickListener doubleClickListener;
    /**
     * Runs on the thread that builds the view and routes each message to handleCameraMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleCameraMessage(msg.what);
        }
    };

    public CameraPreviewView(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public CameraPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CameraPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With a null AttributeSet the default false is used, so code-built instances get neither
        // the brightness bar nor zoom.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraPreviewView);
        brightnessEnabled = ta.getBoolean(R.styleable.CameraPreviewView_brightnessEnabled, false);
        ta.recycle();
        previewSurface = new CameraSurfaceView(context);
        // Added first so the focus indicator added next is drawn on top of the preview.
        addView(previewSurface);

        focusIndicator = new FocusIndicatorView(context);
        addView(focusIndicator);
        surfaceSize = new Point();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after XML inflation, so the mask and bar are added above the
        // surface and indicator; the mask must exist before any progress change reaches
        // setScreenBrightness.
        if (brightnessEnabled) {
            Context context = getContext();
            View mask = new View(context);
            addView(mask);
            this.brightnessMask = mask;
            initBrightnessBar(context);
        }
    }

    private void initBrightnessBar(Context context) {
        int brightness = getActivityBrightness();
        Log.d("tag", "current bright : " + brightness);
        SeekBar bar = new SeekBar(context);
        // Progress uses the same 0..255 scale as the system brightness setting read just above.
        bar.setMax(255);
        bar.setProgress(brightness);
        // The bar starts invisible and is made opaque one second later by showBrightnessBar.
        bar.setAlpha(.0f);
        bar.postDelayed(() -> showBrightnessBar(), 1000);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar.setOnTouchListener(new View.OnTouchListener() {
            long touchDownTime = 0;
            int progressOnDown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        progressOnDown = brightnessBar.getProgress();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch shorter than 200 ms counts as a tap: the progress saved on
                        // ACTION_DOWN is restored and the up event is consumed, so only drags
                        // change brightness.
                        if (System.currentTimeMillis() - touchDownTime < 200) {
                            //cancel touch.
                            brightnessBar.setProgress(progressOnDown);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        int height = AndroidUtils.dpToPx(context, 30);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        addView(bar, params);
        this.brightnessBar = bar;

        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // Rotating the full-width bar by -90 degrees around its centre makes it vertical in the
        // middle of the view; translationX then moves it right. Example: width 1080 and a 30 dp
        // height of 90 px move it 450 px. The 1 ms duration applies this almost at once.
        bar.animate().rotation(-90).translationX(widthPixels / 2 - height)
                .setDuration(1);
    }

    private void showBrightnessBar() {
        brightnessBar.setAlpha(1.0f);
    }

    /**
     * Time of the last zoom step; ACTION_UP sets it to Long.MAX_VALUE so the subtraction in
     * ACTION_MOVE stays negative until ACTION_POINTER_DOWN resets it.
     */
    long lastTouchTime;
    /**
     * Finger spacing in pixels at the last applied zoom step.
     */
    int pinchDistance;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ptCount = event.getPointerCount();
        // One pointer means focus or the centre tap; returning true keeps the gesture's later
        // events coming to this view.
        if (ptCount == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    float y = event.getY();
                    // A touch inside the square around the current focus ring calls the listener
                    // instead of refocusing.
                    if (focusIndicator.isWithinFocusArea(x, y)) {
                        //touch center - trigger double click
                        if (doubleClickListener != null) {
                            doubleClickListener.onDoubleClick();
                        }
                    } else {
                        //make focus area visible.
                        focusIndicator.showAt(x, y);
                        previewSurface.focusAt(x, y);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    lastTouchTime = Long.MAX_VALUE;
                    break;
            }
            return true;
        } else if (brightnessEnabled && ptCount >= 2) {
            //camera zoom
            switch (event.getActionMasked()) {
                // The second finger going down sets the baseline spacing for applyPinchZoom.
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchDistance = getFingerSpacing(event);
                    lastTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTimeMillis = System.currentTimeMillis();
                    // Moves are handled at most once every 50 ms, so one pinch cannot step the
                    // zoom on every move event.
                    if (currentTimeMillis - lastTouchTime > 50) {
                        //use time compensation to avoid fast zoom
                        int currentDistance = getFingerSpacing(event);
                        applyPinchZoom(currentDistance);
                        lastTouchTime = currentTimeMillis;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int currentDistance = getFingerSpacing(event);
                    applyPinchZoom(currentDistance);
                    break;
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 根据手指距离，设置相机放大缩小
     */
    private void applyPinchZoom(int currentDistance) {
        // The baseline moves only once the spacing changes by more than 10 px, so small jitter
        // builds up until it crosses the threshold. Example: baseline 300, spacing 305 does
        // nothing, spacing 312 zooms in and the baseline becomes 312.
        boolean zoomIn = currentDistance > pinchDistance;//放大
        if (Math.abs(currentDistance - pinchDistance) > 10) {
            pinchDistance = currentDistance;
            previewSurface.adjustZoom(zoomIn);
        }
    }

    private int getFingerSpacing(MotionEvent event) {
        // Uses pointer indexes 0 and 1 only; any further fingers are ignored.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * double tap callback
     */
    public void setDoubleClick(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * The callback is one-shot, so it is registered again here, after each autoFocus and after
     * each camera open.
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        if (previewSurface != null && previewSurface.camera != null) {
            previewSurface.camera.setOneShotPreviewCallback(this.previewCallback);
        }
    }

    /**
     * @return 设备的相机数量
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Toggles between back and front; any facing other than back switches to back.
     */
    public void switchCamera() {
        // Each call toggles between back and front.
        int toFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            toFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // Runs while cameraFacing still holds the old facing, which is what makes openCamera
        // release the current camera first.
        previewSurface.openCamera(toFacing, previewSurface.getHolder());
        cameraFacing = toFacing;
    }

    /**
     * @param takePictureCallback 拍照成功的回调
     */
    public void takePicture(Camera.PictureCallback takePictureCallback) {
        previewSurface.takePicture(takePictureCallback);
    }

    /**
     * 重新预览。
     */
    public void restartPreview() {
        previewSurface.restartPreview();
    }

    /**
     * 停止预览。
     */
    public void stopPreview() {
        previewSurface.stopPreview();
    }

    /**
     * @return true如果锁屏，无法调节亮度
     */
    public boolean isScreenLocked() {
        return screenLocked;
    }

    /**
     * 切换锁屏状态。
     */
    public void toggleScreenLock() {
        screenLocked = !screenLocked;
        Context context = getContext();
        // The lock state is toggled before this check, so it changes even when no toast can be
        // shown.
        if (context == null) return;
        if (screenLocked) {
            Toast.makeText(getContext(), "您开启了锁屏功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "您关闭了锁屏功能", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 设置亮度(0~255)
     */
    private void setScreenBrightness(@IntRange(from = 0, to = 255) int value) {
        // While locked the bar can still move, but the window brightness and mask are left as they
        // are.
        if (screenLocked) {
            return;
        }
        // Requires that the view's context is an Activity, since the brightness is set on its
        // window.
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (value == -1) {
            lp.screenBrightness = -1;
        } else {
            // Maps 0..255 to the window's 0..1 scale, and 0 becomes 1/255 so the screen is never
            // set fully dark. A value of -1 makes the window follow the system brightness.
            lp.screenBrightness = (value <= 0 ? 1 : value) / 255.0f;
        }
        window.setAttributes(lp);
        // The black mask gets alpha 255 - value, so it also darkens the preview. Example: progress
        // 200 gives alpha 55.
        brightnessMask.setBackgroundColor(Color.argb((255 - value), 0, 0, 0));
    }

    /**
     * @return 当前屏幕亮度(0~255)，读取失败返回-1
     */
    private int getActivityBrightness() {
        int activityBrightness;
        try {
            // Reads the system-wide brightness setting rather than the window's own override.
            activityBrightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            activityBrightness = -1;
        }
        return activityBrightness;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true here consumes the event before any child, including the brightness bar,
        // sees it.
        if (screenLocked) {
            //锁屏后，禁用全部触摸事件。
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 主动请求自动对焦
     */
    public void autoFocus(Camera.AutoFocusCallback af) {
        // Skips the call while a focus, capture or stopped preview has cleared previewReady;
        // onAutoFocus sets the flag back.
        if (!previewSurface.previewReady || previewSurface.camera == null) {
            return;
        }
        previewSurface.previewReady = false;
        previewSurface.camera.autoFocus(af);
        if (previewCallback != null) {
            previewSurface.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * @return true if current camera is back-facing;
     */
    public boolean isBackCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * work for {@link Message}
     */
    private void handleCameraMessage(int message) {
        // Each run focuses with the surface as callback and then schedules itself again after 1500
        // ms; the loop ends only when surfaceDestroyed removes the messages.
        if (message == MSG_REFRESH_CAMERA) {
            if (previewSurface != null && previewSurface.camera != null) {
                autoFocus(previewSurface);
            }
            handler.sendEmptyMessageDelayed(MSG_REFRESH_CAMERA, 1500);
        }
    }

    /**
     * 获取相机参数。
     */
    public Camera.Parameters getCameraParameter() {
        if (previewSurface != null && previewSurface.camera != null) {
            // Returns null when no camera is open, for example before surfaceCreated or after
            // surfaceDestroyed.
            return previewSurface.camera.getParameters();
        }
        return null;
    }

    /**
     * 获取预览宽度
     */
    public int getPreviewWidth() {
        Camera.Parameters cameraParameter = getCameraParameter();
        // Gives 0 when no camera is open.
        return cameraParameter != null ? cameraParameter.getPreviewSize().width : 0;
    }

    public int getPreviewHeight() {
        Camera.Parameters cameraParameter = getCameraParameter();
        return cameraParameter != null ? cameraParameter.getPreviewSize().height : 0;
    }

    /**
     * double tap callback
     */
    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    /**
     * an indicator for focus
     */
    private class FocusIndicatorView extends View {
        Paint paint;
        int radius;
        int centerX;
        int centerY;

        public FocusIndicatorView(Context context) {
            super(context);
            paint = createPaint();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Radius 0 means the ring is hidden, so nothing is drawn.
            if (radius == 0) {
                return;
            }

            canvas.drawCircle(centerX, centerY, radius, paint);
            // Each draw shrinks the ring for the next frame: 100, then 85 after 150 ms, 70 after
            // another 150 ms, then 0 after 800 ms, which clears it.
            if (radius == 100) {
                radius = 85;
                postInvalidateDelayed(150);

            } else if (radius == 85) {
                radius = 70;
                postInvalidateDelayed(150);

            } else if (radius == 70) {
                radius = 0;
                postInvalidateDelayed(800);
            }
        }

        public void showAt(float x, float y) {

            radius = 100;
            centerX = (int) x;
            centerY = (int) y;
            // Redraws only a 240 px square around the touch, enough for the 100 px radius plus the
            // stroke.
            invalidate(centerX - 120, centerY - 120, centerX + 120, centerY + 120);
        }

        private Paint createPaint() {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeWidth(6);
            p.setStyle(Paint.Style.STROKE);
            p.setAlpha(175);
            p.setColor(Color.WHITE);
            return p;
        }

        public boolean isWithinFocusArea(float x, float y) {
            // Checks a square with half-side equal to the current radius, not the circle; it
            // returns true from showAt until the draw that sets the radius to 0.
            return radius >= 70 && Math.abs(x - centerX) < radius && Math.abs(y - centerY) < radius;
        }
    }

    /**
     * SurfaceView for camera preview.
     */
    private class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback,
            SurfaceHolder.Callback {

        /**
         * Owned by this surface: opened in openCamera and released in surfaceDestroyed or when
         * switching facing.
         */
        private Camera camera;
        /**
         * True when a focus or picture may start; cleared by focusAt, autoFocus, takePicture and
         * stopPreview, and set back by a successful focus, the retry delay or a preview (re)start.
         */
        private boolean previewReady = true;
        /**
         * Zoom units moved per pinch step, larger on wider screens.
         */
        private int zoomStep;

        public CameraSurfaceView(Context context) {
            super(context);
            initSurface(context, null);
        }

        private void initSurface(Context context, AttributeSet attrs) {
            SurfaceHolder mHolder = getHolder();

            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mHolder.addCallback(this);

            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px wide screen moves 4 zoom units per pinch step, a 600 px one 2.
            if (widthPixels >= 1080) {
                zoomStep = 4;
            } else if (widthPixels >= 720) {
                zoomStep = 3;
            } else if (widthPixels >= 480) {
                zoomStep = 2;
            } else {
                zoomStep = 1;
            }
            Logger.debug("widthPixels :", widthPixels, ",step count:", zoomStep);
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                previewReady = true;
            } else {
                // A failed focus keeps previewReady false for two more seconds before focus or
                // capture is allowed again.
                new Handler().postDelayed(() -> enableAutoFocus(), 2000);
            }
        }

        private void enableAutoFocus() {
            previewReady = true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.warn("surfaceCreated");
            // The camera is opened only once a surface exists, since setPreviewDisplay needs the
            // holder.
            openCamera(cameraFacing, surfaceHolder);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_CAMERA, 100);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
            Logger.debug("surfaceChanged", width, height);
            // The surface is not resized; only the size is stored for the touch-to-area mapping.
            surfaceSize.set(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Stops the autofocus loop before the camera goes away; the call after it also clears
            // all other pending messages and callbacks on this handler.
            handler.removeMessages(MSG_REFRESH_CAMERA);
            handler.removeCallbacksAndMessages(null);

            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            // With camera null, the later preview, zoom, focus and capture calls all return early.
            camera = null;
            Logger.warn("surfaceDestroyed");
        }

        public void openCamera(int facing, SurfaceHolder surfaceHolder) {
            Logger.warn("switchCamera", facing);
            if (surfaceHolder == null) {
                Logger.error("surfaceHolder is null");
                return;
            }
            try {
                // True only when switchCamera asks for the other facing; the old camera must be
                // released before another can be opened.
                if (facing != cameraFacing) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                //show camera
                Camera.CameraInfo info = new Camera.CameraInfo();
                int cameraNum = getNumberOfCameras();
                // Opens the first camera whose facing matches.
                for (int i = 0; i < cameraNum; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == facing) {
                        this.camera = Camera.open(i);
                        break;
                    }
                }
                //fallback
                if (this.camera == null) {
                    this.camera = Camera.open();
                }

                if (this.camera != null && previewCallback != null) {
                    this.camera.setOneShotPreviewCallback(previewCallback);
                }

            } catch (Exception e) {
                Logger.error(e);
                // Any failure to open, for example a denied camera permission, is shown as a
                // Snackbar and leaves the camera as it is.
                Snackbar.make(this, "摄像头启动失败，请检测是否有开启相机权限。" + e.getMessage(), Snackbar.LENGTH_LONG).show();
                return;
            }
            // Camera.open() gives null on a device with no back-facing camera.
            if (camera == null) {
                return;
            }

            int orientation = getResources().getConfiguration().orientation;
            // Camera output is landscape, so in portrait the preview is turned 90 degrees.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE)
                camera.setDisplayOrientation(90);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                // Only the back camera gets continuous autofocus mode enabled; the front camera
                // keeps its default focus mode.
                configureCamera(facing == Camera.CameraInfo.CAMERA_FACING_BACK);
                camera.startPreview();
                previewReady = true;
            } catch (Exception e) {
                Logger.error(e);
                // If the preview cannot start, the camera is released and this surface stays
                // without one.
                camera.release();
                camera = null;
            }
        }

        /**
         * 调节zoom
         * camera zoom to inOrOut, each step is {@link #zoomStep}
         *
         * @param inOrOut true zoom.in/false zoom.out
         */
        private boolean adjustZoom(boolean inOrOut) {
            // Like pinch handling, zoom is only applied when brightnessEnabled is set.
            if (!brightnessEnabled || camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return false;
            }
            int newZoom;
            int currentZoom = parameters.getZoom();
            if (inOrOut) {
                newZoom = currentZoom + zoomStep;
                // Zoom is clamped to 0..maxZoom. Example: current 10, step 4, max 12 gives 12 when
                // zooming in and 6 when zooming out.
                newZoom = newZoom > parameters.getMaxZoom() ? parameters.getMaxZoom
                        () : newZoom;
            } else {
                newZoom = currentZoom - zoomStep;
                newZoom = newZoom < 0 ? 0 : newZoom;
            }

            Log.d("camera zoom", String.valueOf(newZoom));
            // Parameters are written back only when the value really changes, such as at either
            // limit.
            if (currentZoom != newZoom) {
                parameters.setZoom(newZoom);
                camera.setParameters(parameters);
            }
            return true;
        }

        private void configureCamera(boolean canFocus) {
            if (this.camera == null) {
                return;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Screen ratio is height over width, so it is above 1 in portrait.
            float screenAspectRatio = metrics.heightPixels * 1.0f / metrics.widthPixels;
            Camera.Parameters parameters = this.camera.getParameters();
            if (canFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            parameters.setPictureFormat(ImageFormat.JPEG);
            final int pictureWidth = 2200;
            // Asks for the smallest JPEG size at least 2200 px wide with the screen's shape; if
            // none matches, the camera's default picture size stays.
            Camera.Size picSize = chooseBestSize(parameters.getSupportedPictureSizes
                    (), pictureWidth, screenAspectRatio);
            if (picSize != null) {
                parameters.setPictureSize(picSize.width, picSize.height);
                Logger.debug("picture size:", picSize.width, picSize.height);
            }

            // The preview's minimum width is the screen height, because camera sizes are landscape
            // while the screen is usually portrait.
            Camera.Size previewSize = chooseBestSize(parameters.getSupportedPreviewSizes
                    (), metrics.heightPixels, screenAspectRatio);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                Logger.debug("preview size:", previewSize.width, previewSize.height);
            }
            camera.setParameters(parameters);
            if (parameters.isZoomSupported()) {
                Logger.debug("max zoom", parameters.getMaxZoom());
            }
        }

        /**
         * 根据长宽比计算最小宽度的分辨率。
         */
        private Camera.Size chooseBestSize(List<Camera.Size> sizes, int
                minWidth, float aspectRatio) {
            int w = Integer.MAX_VALUE;
            Camera.Size target = null;
            // Keeps the matching size whose width is closest above minWidth. Example: minimum 2200
            // at ratio 1.78 with 1920x1080, 2592x1458 and 3264x1836 picks 2592x1458, since 1920 is
            // too narrow and 3264 is further away. Returns null when the list has no match.
            for (Camera.Size size : sizes) {
                if (size.width >= minWidth
                        && isAspectMatch(size, aspectRatio)
                        && size.width - minWidth < w) {
                    w = size.width - minWidth;
                    target = size;
                }
            }
            return target;
        }

        private boolean isAspectMatch(Camera.Size size, float screenAspectRatio) {
            float aspectRatio = size.width * 1.0f / size.height;
            // Camera sizes are landscape (width/height) while the screen ratio is height/width, so
            // in portrait both read as the long side over the short. Example: 1920x1080 is 1.78
            // and matches a 1080x1920 screen; 4:3 (1.33) is off by more than 0.2 and is skipped. In
            // landscape the screen ratio is below 1, so its inverse is compared.
            return Math.abs(aspectRatio - Math.max(screenAspectRatio, 1 / screenAspectRatio)) <= 0.2;
        }

        public void focusAt(float x, float y) {
            // A touch during a running focus, capture or stopped preview moves the ring but sends
            // nothing to the camera.
            if (!previewReady || camera == null) {
                return;
            }
            Rect focusRect = calculateFocusRect(surfaceSize, x, y, 1f);
            // The metering area is 1.5 times the focus area around the same point.
            Rect meterRect = calculateFocusRect(surfaceSize, x, y, 1.5f);
            Camera.Parameters parameters = camera.getParameters();
            // Areas are set only when the camera reports it supports at least one; the focus call
            // below runs either way.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> mAreas = new ArrayList<Camera.Area>();
                mAreas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(mAreas);
            }

            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(meterRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }
            camera.setParameters(parameters);
            // Cleared before autoFocus so further taps wait for onAutoFocus.
            previewReady = false;
            camera.autoFocus(this);
        }

        /**
         * 聚焦区域（ （-1000,1000），（1000,-1000）
         *
         * @param coefficient scale of the area size (base size 300).
         */
        private Rect calculateFocusRect(Point point, float x, float y, float
                coefficient) {
            // Maps view pixels into the camera's -1000..1000 area space, which follows the sensor:
            // in portrait the preview is turned by 90 degrees, and the front camera's is mirrored.
            // Example: on a 1080x1920 portrait surface of the back camera, a touch at (540, 480)
            // gives view (0, -500) and sensor centre (-500, 0); with size 300 that is left -650,
            // right -350, top -150, bottom 150. The metering rect uses 1.5, so 450.
            int areaSize = Float.valueOf(300 * coefficient).intValue();
            int viewX = (int) (x / point.x * 2000 - 1000);
            int viewY = (int) (y / point.y * 2000 - 1000);
            int mirror = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1;
            boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            int centerX = (portrait ? viewY : viewX) * mirror;
            int centerY = portrait ? -viewX : viewY;

            // right and bottom are built from the clamped left and top, so the rect keeps areaSize
            // unless it hits +1000. Example: centre 950 with size 300 gives left 800 and right
            // 1000 instead of 1100.
            int left = clamp(centerX - areaSize / 2, -1000, 1000);
            int right = clamp(left + areaSize, -1000, 1000);
            int top = clamp(centerY - areaSize / 2, -1000, 1000);
            int bottom = clamp(top + areaSize, -1000, 1000);
            return new Rect(left, top, right, bottom);
        }

        /**
         * 拍照
         */
        public void takePicture(Camera.PictureCallback takePictureCallback) {
            // Needs previewReady, so a focus in progress blocks capture.
            if (camera == null || !previewReady) {
                return;
            }
            // Stays false after capture until restartPreview sets it, which blocks focus and
            // another capture meanwhile.
            previewReady = false;
            camera.takePicture(null, null, takePictureCallback);
        }

        /**
         * 重启预览
         */
        public void restartPreview() {
            if (camera == null) {
                return;
            }
            // Stopping first lets this be called whether or not the preview is running, for
            // example after takePicture.
            camera.stopPreview();
            camera.startPreview();
            previewReady = true;
        }

        /**
         * 停止预览
         */
        public void stopPreview() {
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            // Clearing the flag makes focusAt, autoFocus and takePicture do nothing until
            // restartPreview.
            previewReady = false;
        }

        /**
         * 限定X在min～max之间
         */
        private int clamp(int x, int min, int max) {
            if (x > max) {
                return max;
            }
            if (x < min) {
                return min;
            }
            return x;
        }
    }
}
