/*
 * Adds the user's ids and token to the counts, so one Gson round trip keeps both.
 */
package com.fennevex.identicard.bean;

/**
 * The user returned by login/toLogin, with the user's counts.
 */
public class Userinfo extends UserCount {
    public String userId;
    public String notaryOfficeId;
    public String accessToken;
}
