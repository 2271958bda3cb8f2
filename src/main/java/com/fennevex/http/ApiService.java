/*
 * Declares the server endpoints as a Retrofit interface. Paths are relative to the base URL set in
 * ApiClient, and proxies come from ApiClient.createService. Whatever element type a method
 * declares, the package's converter emits an ApiResponse whose data is parsed as that type. That
 * is why BaseObserver accepts Object and checks for ApiResponse.
 */
package com.fennevex.http;

import com.fennevex.identicard.bean.UserCount;
import com.fennevex.identicard.bean.Userinfo;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * web服务
 */
public interface ApiService {

    //活体认证统计
    @POST("actCount")
    Observable<UserCount> getActCount();

    @FormUrlEncoded
    @POST("face/index")
    Observable<com.google.gson.JsonArray>
    submitFaceIndex(@Field("type") int type,
                    @Field("name") String name,
                    @Field("identityNo") String identityNo,
                    @Field("gender") String gender,
                    @Field("birthdate") String birthdate,
                    @Field("issuingOrg") String issuingOrg,
                    @Field("validityTerm") String validityTerm,
                    @Field("documentType") String documentType,
                    @Field("phoneNo") String phoneNo,
                    @Field("bankNo") String bankNo,
                    @Field("code") String code,
                    @Field("faceBase64") String faceBase64,
                    @Field("cardBase64") String cardBase64);

    /**
     * The id goes in the URL query string, not in a body.
     */
    @POST("authenticationResult")
    Observable<JsonObject> getAuthenticationResult(@Query("identityRecognitionId") String recognitionId);

    @FormUrlEncoded
    @POST("authenticationList")
    Observable<JsonObject> getAuthenticationList(@Field("nameOrNo") String name, @Field("page") int page, @Field("rows") int rows);

    @FormUrlEncoded
    @POST("login/toLogin")
    Observable<Userinfo> login(@Field("userCode") String userCode, @Field("password") String password);

    /**
     * The device type is fixed in the query string of the path.
     */
    @POST("login/find/version?deviceType=android")
    Observable<JsonObject> getLatestVersion();

    @POST("sms/send/mobilecode")
    Observable<JsonObject> sendMobileCode(@Query("mobile") String mobile);

    /**
     * Declared as ApiResponse<JsonObject>, which the converter unwraps so that returnObject is
     * parsed as JsonObject.
     */
    @FormUrlEncoded
    @POST("idCard/cardInfo")
    Observable<ApiResponse<JsonObject>> recognizeIdCard(@Field("idCardBase64") String imageBase64, @Field("act") String act);

    @FormUrlEncoded
    @POST("saveSignPhoto")
    Observable<JsonObject> saveSignPhoto(@Field("identityRecognitionId") String recognitionId, @Field("signBase64") String signPhotoBase64);
}
