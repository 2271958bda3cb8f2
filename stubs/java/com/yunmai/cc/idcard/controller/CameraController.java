// Stand-in for the Yunmai ID-card OCR SDK's camera controller: opens no camera yet, so its preview
// size is 0 and the scan screen closes with its "camera not ready" message.
package com.yunmai.cc.idcard.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

public class CameraController {

    public CameraController(Context context, Handler handler) {
    }

    public void openCamera() {
    }

    public boolean isOpen() {
        return false;
    }

    public void setFlashMode(String mode) {
    }

    public void initParameters() {
    }

    public int getPreviewWidth() {
        return 0;
    }

    public int getPreviewHeight() {
        return 0;
    }

    public Rect getScanRect(Rect finder) {
        return new Rect(finder);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void autoFocus() {
    }

    public void requestPreviewFrame() {
    }

    public void release() {
    }
}
