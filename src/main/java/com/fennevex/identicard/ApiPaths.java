/*
 * Relative endpoint paths for the API client, plus two absolute page addresses for the service
 * agreement and the privacy statement; the annotation type only holds String constants.
 */
package com.fennevex.identicard;

public @interface ApiPaths {

    String FIND_VERSION = "login/find/version?deviceType=android";
    /* 登录 */
    String LOGIN = "login/toLogin";

    String ACT_COUNT = "actCount";
    /* 查询人脸照片序号 */
    String FACE_INDEX = "face/index";
    /* 发送短信验证码 */
    String SEND_SMS_CODE = "sms/send/mobilecode";

    String CHECK_TOKEN = "check/token";
    /* 读取并识别身份证信息 */
    String ID_CARD_INFO = "idCard/cardInfo";

    String AUTHENTICATION_LIST = "authenticationList";

    String AUTHENTICATION_RESULT = "authenticationResult";
    /* 上传电子签名 */
    String SAVE_SIGN_PHOTO = "saveSignPhoto";

    String SERVICE_AGREEMENT_URL = "http://portal.example:28098/ServiceAgreement.html";
    String PRIVACY_STATEMENT_URL = "http://portal.example:28098/PrivacyStatement.html";
}
