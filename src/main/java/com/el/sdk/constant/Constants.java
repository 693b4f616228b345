/*
 * Holds the server base address, the app key and the endpoint paths that the SDK joins to that
 * base, plus fixed SDK identifiers such as the log tag and version.
 */
package com.el.sdk.constant;

/**
 * 常量设置类
 */
public class Constants {
    /**
     * Endpoint paths below are joined to this base address. Fields without final can be reassigned
     * at runtime, while final ones are fixed at compile time.
     */
    public static String BASE_UIR = "https://api.sdk-service.example";

    public static String BASE_APPKEY = "YOUR_APP_KEY";

    public static String SDK_INIT = "/api/Apply/init?";

    public static String SDK_REIGTER = "/api/Apply/regMember?";

    public static String SDK_LOGIN = "/api/Apply/login?";

    public static String SDK_RELE = "/api/Apply/upRoleInfo?";

    public static String SDK_regMobile = "/api/Apply/regMobile?";

    public static String SDK_AUTHCHECK = "/api/Apply/bindingRealName?";

    public static final String ACCOUNT_VERIFYMOBILE = "/api/Apply/sendSmsCode?";

    public static final String CHANNEL_bindingMobile ="/api/Apply/bindingMobile?";

    public static final String ACCOUNT_membersInfo = "/api/Apply/membersInfo?";

    public static final String ACCOUNT_forgotPwdSub = "/api/Apply/forgotPwdSub?";

    public static final String CHANNEL_forgotPwdCheckUsername = "/api/Apply/forgotPwdCheckUsername?";


    public static String SDK_LOGINOUT = "/server/loginout?";

    public static String SDK_PAY = "/api/Apply/pay?";

    public static final String SDK_CODE = "311";

    public static String SDK_PAYORDER = "/pay/gamePay?";

    public static String SDK_CHANNELLOGIN = "/account/channelLogin?";

    public static final String LOG_TAG = "e_l";

    public static final String IMSI_FILE = "/elgame/data/code/DQ.DAT";

    // SDK版本
    public static final String SDK_VERSION = "3.1.1";

    /**
     * Unlike most paths above, these two login paths have no trailing '?' for query parameters.
     */
    public static final String LOGIN_URL = "/v1/user/login";

    public static final String CHANNEL_LOGIN_URL = "/v1/user/channelLogin";

    //sdk
    public enum action{
        /**
         * Names the SDK actions: initialization, login and submitting role info.
         */
        INIT,LOGIN,SubmitRoleInfo
    }



}
