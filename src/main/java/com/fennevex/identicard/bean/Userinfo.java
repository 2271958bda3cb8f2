package com.fennevex.identicard.bean;

/**
 * The user returned by login/toLogin.
 */
public class Userinfo extends BaseBean {
    public String userId;
    public String notaryOfficeId;
    public String accessToken;
}
