package com.iqiyi.qis.http;

/**
 * Every field is a compile-time constant made only of string literals, so Java copies the values
 * into each class that reads them; after changing one, those classes must be recompiled to see the
 * new value.
 */
public class QISApis {
    /**
     * Private and read only by the concatenations below; every outer security constant, from
     * SCAN_URL through UNBIND_ACCOUNT, is this host followed by a /api/security/v1/outer path.
     */
    private static final String sec_host = "guard.vendor.example";
    /**
     * Read only by VERITY_TOTP, whose path uses the inner segment in place of outer.
     */
    private static final String sec_host_inner = "guard-internal.vendor.example"; //内网服务器
    // 授权成功固定URL规则
    public static final String IQIYI_AUTH_PATTERN = "https*://www.vendor.example\\?s_data=.+";

    /**
     * 生成二维码API
     */
    public static final String CREAT_QR_IMAGE = "http://short.vendor.example/q8";

    /**
     * 上报二维码API
     */
    public static final String SCAN_URL = "https://" + sec_host + "/api/security/v1/outer/scan/url";
    /**
     * 获取passport接口userinfo
     */
    public static final String GET_PASSPORT_USERINFO = "https://account.vendor.example/apis/profile/info.action";

    //内网接口
    public static final String VERITY_TOTP = "https://" + sec_host_inner + "/api/security/v1/inner/totp/verify";

    /******************************安全锁API*****************************************/

    public static final String DEEP_EXAMINE = "https://" + sec_host + "/api/security/v1/outer/deepcheck/check";

    public static final String GET_AUTHCOOKIE_LIST = "https://" + sec_host + "/api/security/v1/outer/authcookie/get_list";

    public static final String DELETE_AUTHCOOKIE = "https://" + sec_host + "/api/security/v1/outer/authcookie/delete";

    public static final String GET_QRCODE_MSG = "https://" + sec_host + "/api/security/v1/outer/qrcode/get_msg";

    public static final String QRCODE_CONFIRM = "https://" + sec_host + "/api/security/v1/outer/qrcode/confirm";

    public static final String UNLOCK_ALL_BUSINESS = "https://" + sec_host + "/api/security/v1/outer/lockbusiness/unlock";

    /**
     * LOCK_ALL_BUSINESS, UNLOCK_ALL_BUSINESS and REQUEST_ALL_LOCK_BUSINESS differ only in their
     * final segment, so a change to the lockbusiness path has to be made in all three.
     */
    public static final String LOCK_ALL_BUSINESS = "https://" + sec_host + "/api/security/v1/outer/lockbusiness/lock";

    public static final String REQUEST_ALL_LOCK_BUSINESS = "https://" + sec_host + "/api/security/v1/outer/lockbusiness/get";

    public static final String REQUEST_LOGIN_HISTORY = "https://" + sec_host + "/api/security/v1/outer/userprofile/login_history";

    public static final String REQUEST_LATEST_LOGIN_INFO = "https://" + sec_host + "/api/security/v1/outer/userprofile/latest_login_info";

    /**
     * 获取用户信息
     */
    public static final String REQUEST_PROFILE = "https://" + sec_host + "/api/security/v1/outer/userprofile/profile";

    /**
     * Pairs with REQUEST_USER_CONFIG below; both sit under the userconfig segment and differ only
     * in modify versus get.
     */
    public static final String MODIFY_USER_CONFIG = "https://" + sec_host + "/api/security/v1/outer/userconfig/modify";

    public static final String REQUEST_USER_CONFIG = "https://" + sec_host + "/api/security/v1/outer/userconfig/get";

    /**
     * 一键信任
     */
    public static final String ONE_KEY_CONFIRM = "https://" + sec_host + "/api/security/v1/outer/onekeyconfirm/confirm";

    /**
     * 获取未过期信息
     */
    public static final String REQUEST_UNEXPIRE_INFO = "https://" + sec_host + "/api/security/v1/outer/onekeyconfirm/get_unexpire_info";

    /**
     * 扫描申诉接口
     */
    public static final String URL_APPEAL = "https://" + sec_host + "/api/security/v1/outer/scan/appeal";

    /**
     * 关联账号状态
     */
    public static final String CHECK_BIND_ACCOUNT = "https://" + sec_host + "/api/security/v1/outer/binding/checkbind";

    /**
     * 关联账号
     */
    public static final String BIND_ACCOUNT = "https://" + sec_host + "/api/security/v1/outer/binding/bind";

    /**
     * 获取未过期信息
     */
    public static final String GET_UNEXPIRE_INFO = "https://" + sec_host + "/api/security/v1/outer/onekeyconfirm/get_unexpire_info";

    /**
     * This path lies under binding, beside BIND_ACCOUNT and UNBIND_ACCOUNT, not under notice;
     * REQUEST_NOTIC_LIST is the only constant that uses the notice segment.
     */
    public static final String REQUEST_NOTIC_INFO = "https://" + sec_host + "/api/security/v1/outer/binding/get_info";

    public static final String REQUEST_NOTIC_LIST = "https://" + sec_host + "/api/security/v1/outer/notice/get_notice";

    public static final String UNBIND_ACCOUNT = "https://" + sec_host + "/api/security/v1/outer/binding/unbind";

    /**
     * Unlike the security group, this is a full literal on its own host over plain http, so it
     * does not follow changes to sec_host.
     */
    public static final String VERSION_CHECK = "http://update.vendor.example/apis/public/androidsecapp/latest";


    /***Tokenlogin接口***/
    public static final String TOKEN_LOGIN = "https://account.vendor.example/apis/qrcode/token_login.action";

    /**
     * Holds exactly the same address as TOKEN_LOGIN above; both already use https.
     */
    public static final String HTTPS_TOKEN_LOGIN = "https://account.vendor.example/apis/qrcode/token_login.action";

    public static final String TOKEN_LOGIN_CONFIRM = "https://account.vendor.example/apis/qrcode/token_login_confirm.action";

    public static final String TOKEN_LOGIN_CANCEL = "https://account.vendor.example/apis/qrcode/token_login_cancel.action";



    /**
     * 反馈接口
     */
    public static final String REQUEST_FEEDBACK_TICKET = "http://report.vendor.example/f/b/g.html";

    /**
     * Shares its host and plain-http scheme with REQUEST_FEEDBACK_TICKET; LEKE_FEEDBACK below uses
     * a different host.
     */
    public static final String SEND_FEEDBACK = "http://report.vendor.example/f/b/s.html";

    public static final String LEKE_FEEDBACK = "http://report-api.vendor.example/feedbacks";

    /**
     * 登录相关接口
     */
    //获取登录图片验证码
    public static final String GET_PASSPORT_VCODE = "https://account.vendor.example/apis/register/vcode.action";

    //登录
    public static final String GET_PASSPORT_LOGIN = "https://account.vendor.example/apis/reglogin/mobile_login.action";

    /**
     * 关联手机号相关接口
     */
    //获取短信验证码接口
    public static final String GET_PASSPORT_AUTHCODE_SECURE = "https://account.vendor.example/apis/phone/secure_send_cellphone_authcode.action";
    //验证短信验证码
    public static final String VERIFY_PASSPORT_AUTHCODE = "https://account.vendor.example/apis/phone/new_verify_cellphone_authcode.action";
    //绑定手机号
    public static final String BIND_PASSPORT_PHONE = "https://account.vendor.example/apis/phone/mobile_bind_phone.action";
    //更换绑定手机号
    public static final String MODIFY_PASSPORT_PHONE = "https://account.vendor.example/apis/phone/replace_phone.action";

    //获取修改邮箱验证码接口
    public static final String GET_NEW_MAIL_VCODE = "https://account.vendor.example/apis/secure/new_email_vcode.action";
    //绑定邮箱
    public static final String BIND_NEW_MAIL = "https://account.vendor.example/apis/secure/bind_new_email.action";

    //修改密码
    public static final String MODIFY_PASSWD = "https://account.vendor.example/apis/user/reset_passwd.action";
    //修改密码复杂度校验
    public static final String REQUEST_PASSWD_SCORE = "https://account.vendor.example/apis/secure/get_pwd_score.action";

}
