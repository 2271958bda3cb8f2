/*
 * Gson-filled row of a check result; all three fields stay strings as sent, so callers parse
 * degree themselves.
 */
package com.fennevex.identicard.bean;

/**
 * One row of a face/index result: what was compared, result ("1" match) and degree (0..1).
 */
public class ResultItem extends BaseBean {

    private String content;
    private String result;
    private String degree;

    public String getContent() {
        return content;
    }

    public String getResult() {
        return result;
    }

    public String getDegree() {
        return degree;
    }
}
