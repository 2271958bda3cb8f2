// Stand-in for the Yunmai ID-card OCR SDK's older recognizer: the same reading as the newer one
// (IdCardRecognizer stand-in), whose result it gives under its older name.
package com.yunmai.cc.idcard.controller;

import android.content.Context;
import android.os.Handler;

import com.yunmai.cc.idcard.ocr.IdCardRecognizer;
import com.yunmai.cc.idcard.vo.IdCardInfo;

public class CardRecognizer extends IdCardRecognizer {

    public CardRecognizer(Handler handler, Context context) {
        super(handler, context);
    }

    public IdCardInfo getResult(String imagePath, String headPath) {
        return getIdCardInfo(imagePath, headPath);
    }
}
