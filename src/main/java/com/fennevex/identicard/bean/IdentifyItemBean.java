/*
 * Represents one entry of a verification history and turns its raw codes into display labels.
 * getType maps the type code, falling back to documentType; getResult maps the result code;
 * getTime formats the creation time once and caches it.
 */
package com.fennevex.identicard.bean;

import android.text.TextUtils;

import com.zenvatro.util.Parser;

public class IdentifyItemBean implements Unproguard {

    public static final int RESULT_PASS = 1;
    public static final int RESULT_FAILURE = 2;

    public String documentType;
    public String name;
    public String createdDtmLoc;
    public int result;
    public String identityNo;
    // 1，人像对比
    // 2，身份证（实人核验）
    // 3，银行卡认证
    public String type;
    public String identityRecognitionId;


    private String time;


    public String getResult() {
        return getResult(result);
    }

    /**
     * Type "1" and any unknown code share the default branch, where a non-empty documentType
     * decides the label.
     */
    public String getType() {
        if (type == null) {
            return "人像对比";
        }
        switch (type) {
            case "3":
                return "银行卡认证";
            case "2":
                return "身份证（实人核验）";
            case "1":
            default: {
                if (documentType != null && documentType.length() > 0) {
                    if (documentType.contains("身份证")) {
                        return "身份证（人像对比）";
                    }
                    return documentType;
                }
                return "人像对比";
            }
        }
    }

    /**
     * An all-digit value is read as seconds and multiplied by 1000 for the millisecond formatter;
     * once time is cached, later changes to createdDtmLoc are not seen.
     */
    public String getTime() {
        if (time == null) {
            time = TextUtils.isDigitsOnly(createdDtmLoc) ?
                    Parser.formatDate("yyyy年MM月dd日 HH:mm:ss", Long.parseLong(createdDtmLoc) * 1000L) :
                    createdDtmLoc;
        }
        return time;
    }


    /**
     * Only -4 and 1 have their own labels; RESULT_FAILURE (2) and every other code fall to the
     * mismatch label.
     */
    public static String getResult(int resultCode) {
        switch (resultCode) {
            case -4:
                return "已欠费";
            case 1:
                return "匹配";
            default:
                return "不匹配";
        }
    }


}
