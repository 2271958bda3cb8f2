// Stand-in for the Yunmai ID-card OCR SDK's older recognizer: recognizes nothing yet (no result
// message is sent) and gives an empty result.
package com.yunmai.cc.idcard.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.yunmai.cc.idcard.vo.IdCardInfo;

public class CardRecognizer {

    public CardRecognizer(Handler handler, Context context) {
    }

    public void recognize(byte[] nv21, int width, int height, Rect crop) {
    }

    public IdCardInfo getResult(String imagePath, String headPath) {
        return new IdCardInfo(new byte[0]);
    }
}
