/*
 * Plain data holder for one identification record, with public fields read and written directly,
 * carrying base64 images and a numeric result.
 */
package com.fennevex.identicard.bean;

public class IdentifyDetail implements Unproguard {

    public String value1;
    public String bankNo;
    public String identityNo;
    public String phoneNo;
    public int result;

    public String name;

    // 身份证头像
    public String cardBase64;
    //现场图片
    public String faceBase64;

    // 签名
    public String signBase64;
    public String createdDtmLoc;

}
