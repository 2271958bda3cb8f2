// Stand-in for the Yunmai ID-card OCR SDK's recognizer: recognizes nothing yet (no result message
// is sent) and gives an empty result.
package com.yunmai.cc.idcard.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.yunmai.cc.idcard.vo.IdCardInfo;

public class IdCardRecognizer {

    public IdCardRecognizer(Handler handler, Context context) {
    }

    public void recognize(byte[] nv21, int width, int height, Rect crop) {
    }

    public IdCardInfo getIdCardInfo(String fullImagePath, String headImagePath) {
        return new IdCardInfo(new byte[0]);
    }
}
