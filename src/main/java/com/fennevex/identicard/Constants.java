/*
 * Constant holders declared as annotation types: the preferences file name, the keys stored in
 * that file, Intent extra names, and request codes that RxBus also uses as event types.
 */
package com.fennevex.identicard;

public @interface Constants {

    @interface PrefFile {
        String CONFIG_NAME = "config";
    }

    @interface PrefKey {

        /* 首次启动APP */
        String FIRST_START = "first_start";
        /* 用户信息 */
        String USER_INFO = "user_info";
        /* 人证合一统计资料 */
        String USER_COUNT = "user_count";
        /* 登录账号 */
        String LOGIN_ACCOUNT = "loginAccount";
        /* 登录密码 */
        String LOGIN_PASSWORD = "loginPassword";

        String IS_AUTO_LOGIN = "isAutomaticLogin";

        String IS_SAVE_PWD = "isSavePwd";
        /* 是否显示隐私协议 */
        String HAS_SHOWN_PRIVACY = "hadShowPrivacyRights";

    }

    @interface IntentKey {
        String URL = "url";
        String TITLE = "title";
        String INDEX = "index";
        String TEXT = "text";
        String TYPE = "type";
        String BACK = "back";
    }

    /**
     * RxBus passes these as event types, so each value must stay distinct for receivers to tell
     * events apart.
     */
    @interface RequestCode {
        int REQUEST_LOGIN = 1;
        int REQUEST_CAMERA = 3;
        int REQUEST_ALBUM = 4;
        int REQUEST_FACE = 5;
        int REQUEST_SIGN = 6;
        int REQUEST_DETAIL = 7;
    }

}
