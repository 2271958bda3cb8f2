// Stand-in for the Yunmai ID-card OCR SDK's result: the recognized text as GBK JSON bytes.
package com.yunmai.cc.idcard.vo;

public class IdCardInfo {
    private final byte[] charInfo;

    public IdCardInfo(byte[] charInfo) {
        this.charInfo = charInfo;
    }

    public byte[] getCharInfo() {
        return charInfo;
    }
}
