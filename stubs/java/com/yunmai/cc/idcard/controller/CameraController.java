// Stand-in for the Yunmai ID-card OCR SDK's camera controller: the device's first camera through
// android.hardware.Camera at its own preview size; each requested frame is posted to the handler as 200.
package com.yunmai.cc.idcard.controller;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraController {
    private final Context context;
    private final Handler handler;
    private Camera camera;

    public CameraController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void openCamera() {
        if (camera == null) camera = Camera.open();
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void setFlashMode(String mode) {
        if (camera == null) return;
        Camera.Parameters p = camera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            p.setFlashMode(mode);
            camera.setParameters(p);
        }
    }

    /** The camera's own preview size is kept. */
    public void initParameters() {
    }

    public int getPreviewWidth() {
        return camera == null ? 0 : camera.getParameters().getPreviewSize().width;
    }

    public int getPreviewHeight() {
        return camera == null ? 0 : camera.getParameters().getPreviewSize().height;
    }

    /** The finder, from screen to preview pixels. */
    public Rect getScanRect(Rect finder) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float sx = getPreviewWidth() / (float) m.widthPixels, sy = getPreviewHeight() / (float) m.heightPixels;
        return new Rect((int) (finder.left * sx), (int) (finder.top * sy), (int) (finder.right * sx), (int) (finder.bottom * sy));
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        if (camera != null) camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
    }

    public void autoFocus() {
        if (camera != null) camera.autoFocus((success, c) -> { });
    }

    public void requestPreviewFrame() {
        if (camera != null) camera.setOneShotPreviewCallback((data, c) -> handler.obtainMessage(200, data).sendToTarget());
    }

    public void release() {
        if (camera != null) camera.release();
        camera = null;
    }
}
