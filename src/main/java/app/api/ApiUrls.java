/*
 * Builds the endpoint URLs for account, message, push, SMS, email, terms and app-metadata
 * requests, each as a static method that joins a ServerConfig prefix with a fixed path. Nothing is
 * cached: every call concatenates again and reads ServerConfig at that moment, so a prefix changed
 * at runtime appears in the next URL built. Most methods take their prefix from a ServerConfig
 * helper method picked per service. The rest join the raw baseUrl field with a path that spells
 * out its own /v2 service segment.
 */
package app.api;

import app.session.ServerConfig;

public class ApiUrls {

    /**
     @apiName ***注册接口***
     @apiDescription  手机号注册
     */
    public static String phonePwdRegisterUrl() {
        // The v2 segment comes after /enduserapi here, unlike the login and check paths that share
        // the endUserUrl() prefix; emailPwdRegisterUrl follows the same pattern.
        return ServerConfig.endUserUrl() + "/enduserapi/v2/phonePwdRegister";
    }

    /**
     * @apiName 删除指定的站内信session
     * @apiDescription 删除指定的站内信session
     */
    public static String deleteMsgUrl() {
        return ServerConfig.mobilePushUrl() + "/enduserapi/deleteMsg";
    }

    /**
     * @apiName ***邮箱未注册判断***
     * @apiDescription  邮箱未注册判断
     */
    public static String checkEmailRegisterUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/checkEmailRegister";
    }

    /**
     * @apiName ***发送短信验证码***
     * @apiDescription  发送短信验证码
     *
     */
    public static String sendPhoneSmsCodeUrl() {
        // Sending and validating SMS codes share the smsUrl() prefix, but only the sending path
        // carries the v2 segment.
        return ServerConfig.smsUrl() + "/enduserapi/v2/sendPhoneSmsCode";
    }

    /**
     * @apiName 删除帐号请求
     */
    public static String userDeleteUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/userDelete";
    }


    public static String setDeviceInfoUrl(){
            // This method does not use a ServerConfig helper method. It joins the baseUrl field
            // with a full path that names /v2/mobilepush itself, so editing mobilePushUrl() does
            // not change this URL. The same holds for every baseUrl-based method in this class.
            return ServerConfig.baseUrl+"/v2/mobilepush/enduserapi/setDeviceInfo";
        }


    public static String validateSmsCodeUrl(){
            return ServerConfig.smsUrl()+"/enduserapi/validateSmsCode";
        }


    public static String setUserInfoUrl(){
            return ServerConfig.endUserUrl()+"/enduserapi/setUserInfo";
        }


    /**
     * @apiName 查询最新协议
     * @apiDescription 查询最新协议
     */
    public static String latestTermsUrl() {
        return ServerConfig.contentAgreementUrl() + "/enduserapi/terms/latest";
    }


    public static String getProductListUrl(){
            return ServerConfig.endUserUrl()+"/enduserapi/getProductList";
    }


    public static String addConsentRecordUrl(){
            return ServerConfig.endUserUrl()+"/enduserapi/addConsentRecord";
        }

    public static String readMsgUrl(){
            return ServerConfig.mobilePushUrl()+"/enduserapi/readMsg";
        }

    public static String deleteFcmRegistTokenUrl(){
            return ServerConfig.mobilePushUrl()+"/enduserapi/deleteFcmRegistToken";
        }


    public static String deleteDeviceInfoUrl(){
        return ServerConfig.baseUrl+"/v2/mobilepush/enduserapi/deleteDeviceInfo";
        }


    public static String fileUploadUrl(){
            return ServerConfig.endUserUrl()+"/enduserapi/fileUpload";
        }


    public static String getMsgStatsUrl(){
            // Both v2 segments are part of the literal path: one follows the service name and the
            // other follows /enduserapi.
            return ServerConfig.baseUrl+"/v2/mobilepush/enduserapi/v2/getMsgStats";
        }


    // fills the "mcc" placeholder of the storage template with the given code
    public static String buildBaseUrl(String mcc){
        // String.replace swaps every occurrence of the text mcc, not only the first. The result is
        // appended to msgKey with no separator. For example, a template a.mcc.b with mcc 310 gives
        // a.310.b after the msgKey text. A null mcc makes replace throw NullPointerException.
        return ServerConfig.msgKey + ServerConfig.dataStorageKey.replace("mcc",mcc);
        }



    public static String termsHistoryUrl() {
        return ServerConfig.contentAgreementUrl() + "/enduserapi/terms/history";
    }


    public static String sendEmailUrl(){
        return ServerConfig.baseUrl+"/v2/mail/enduserapi/v2/sendEmail";
        }


    public static String userLogoutUrl(){
            return ServerConfig.endUserUrl()+"/enduserapi/userLogout";
        }


    public static String metadataUrl(){
          return ServerConfig.baseUrl+"/v2/oemapp/enduserapi/metadata";
      }


    /**
     * @apiName 查询用户信息
     */
    public static String userInfoUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/userInfo";
    }


    /**
     * @apiName 获取推送设置
     * @apiDescription 获取推送配置参数
     */
    public static String getMsgPushSettingUrl() {
        return ServerConfig.baseUrl + "/v2/mobilepush/enduserapi/getMsgPushSetting" ;
    }



    /**
     * @apiName 获取站内信*** 收信箱等消息列表获取***
     * @apiDescription 获取站内信*** 收信箱等消息列表获取***
     */
    public static String userMsgListUrl() {
        return ServerConfig.mobilePushUrl() + "/enduserapi/userMsgList";
    }


    public static String emailPwdLoginUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/emailPwdLogin";
    }

    public static String licenseUrl() {
        return ServerConfig.baseUrl + "/v2/oemapp/enduserapi/app/version/license";
    }


    /**
     * @apiName 获取站内信*** 收信箱等消息列表获取***
     * @apiDescription 获取站内信*** 收信箱等消息列表获取***
     */
    public static String pushUserMsgListUrl() {
            // userMsgListUrl ends in the same path but takes its prefix from mobilePushUrl(),
            // while this one uses baseUrl with an explicit /v2/mobilepush. The two can differ
            // whenever those prefixes do, so choose the one whose prefix the caller needs.
            return ServerConfig.baseUrl + "/v2/mobilepush/enduserapi/userMsgList" ;
        }



    /**
    * @apiName 配置推送设置
    */
    public static String setMsgPushSettingUrl(){
        return ServerConfig.baseUrl + "/v2/mobilepush/enduserapi/setMsgPushSetting";
    }

    /**
     * @apiName ***邮箱注册***
     * @apiDescription  邮箱注册
     */
    public static String emailPwdRegisterUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/v2/emailPwdRegister";
    }

    public static String phonePwdLoginUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/phonePwdLogin";
    }



    /**
     * @apiName 重置密码
     */
    public static String userPwdResetUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/userPwdReset";
    }


    /**
     * @apiName ***手机号免密码登录***
     * @apiDescription   手机号免密码登录
     */
    public static String phoneSmsCodeLoginUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/phoneSmsCodeLogin";
    }


    /**
     * @apiName ***手机号已注册判断***
     * @apiDescription  手机号已注册判断
     */
    public static String phoneIsRegisterUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/phoneIsRegister";
    }


    /**
     * @apiName ***验证邮箱邮件返回的验证码***
     * @apiDescription  验证邮箱邮件返回的验证码
     */
    public static String validateEmailCodeByUserUrl() {
        return ServerConfig.endUserUrl() + "/enduserapi/validateEmailCodeByUser";
    }
}
