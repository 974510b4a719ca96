/*
 * Holds shared constant keys and codes: intent extra names, help page addresses with their type
 * codes, broadcast action strings, version check keys and date format patterns. Callers put a key
 * and a code into an intent, and the receiving screen reads them back with the same constants.
 */
package com.iqiyi.qis.bean;

/** 
 * @desc 常量
 */
public class Extra {

    /**
     * modify activity extra
     */
    public static class ModifySuccess {
        /**
         * Extra names that are read together by the modify screen; TYPE takes a ModifyType value.
         */
        public static final String TYPE = "modify_type";
        public static final String DESCRIB ="modify_describe";
        public static final String TITLE = "modify_title";
        public static final String MAIL = "modify_mail";
        public static final String PHONE = "modify_phone_num";
        public static final String PASSWD = "modify_passwd";
    }

    /**
     * The codes 1 and 2 go in the ModifySuccess.TYPE extra to choose between binding and
     * modifying.
     */
    public static class ModifyType {
        // 绑定
        public static final int BIND = 1;
        // 修改
        public static final int MODIFY = 2;
    }

    /**
     * help activity extra
     */
    public class HelpUrl {
        public static final String DYNAMIC_PASSWD = "https://app-help.example/web/faq#totp";
        public static final String SEC_SCAN = "https://app-help.example/web/faq#scanqr";
        public static final String FORGET_PASSWD = "http://m.account.example/pages/secure/password/find_pwd_index.action";
        public static final String SECURITY_BROADCAST = "https://app-help.example/web/article/list";
        public static final String CUSTOM_SERVICE = "https://service-desk.example/mobile/app.html?entry=secapp";
        // 帮助
        public static final String DEFAULT = "https://app-help.example/web/faq";
        // 使用协议
        public static final String USR_PROTOCOL = "http://www.video-site.example/common/privateh5.html?share=site&social_platform=link&p1=2_22_221";
        // 隐私政策
        public static final String QY_PRIVACY_POLICY = "https://www.video-site.example/common/privateh5.html";

        // SDK政策
        public static final String QY_SDK_POLICY = "https://www.video-site.example/privateh5/sdklist.html";

        // PPS网络媒体会员协议
        public static final String QY_PPS_NET_PROTOCOL = "https://www.video-site.example/common/loginProtocol.html";
    }

    /**
     * PARAM_HELP_TYPE is the extra key, and its value is one of the ten distinct codes 0 to 9.
     * TYPE_HELP is the default page, and each other code is named after one of the HelpUrl
     * entries.
     */
    public class HelpType {
        public static final String PARAM_HELP_TYPE = "helpType";
        public static final int TYPE_HELP = 0;
        public static final int TYPE_SEC_SCAN = 1;
        public static final int TYPE_DYNAMIC_PASSWD = 2;
        public static final int TYPE_FORGET_PASSWD = 3;
        public static final int TYPE_CUSTOM_SERVICE = 4;
        public static final int TYPE_SECURITY_BROADCAST = 5;
        public static final int TYPE_USR_PROTOCOL = 6;
        public static final int TYPE_QY_PPS_NET_PROTOCOL = 7;
        public static final int TYPE_QY_PRIVACY_POLICY = 8;
        public static final int TYPE_QY_SDK_POLICY = 9;
    }

    /**
     * Extra names used when opening gesture editing; they hold an intent code, a phone number and
     * a first-time flag.
     */
    public class GestureEdit {
        public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
        public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
        public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
    }

    /**
     * PARAM_SETTING_TYPE carries 0 for the privacy settings page or 1 for the notification
     * settings page.
     */
    public class SettingType {
        public static final String PARAM_SETTING_TYPE = "settingType";
        public static final int TYPE_PRIVACY = 0;
        public static final int TYPE_NOTIFY = 1;
    }

    /**
     * The codes 0 to 2 go under PARAM_SEC_TYPE to pick mail, phone or the detector screen.
     */
    public static class SecurityType {
        public static final String PARAM_SEC_TYPE = "sec_type";
        public static final int MAIL = 0;
        public static final int PHONE = 1;
        public static final int SOLLETOR = 2;
    }

    /**
     * QR code purpose codes, passed under QrcodeKey.TYPE together with the record id and login
     * token keys.
     */
    public static class QrcodeType {
        public static final int LOGIN = 0;
        public static final int AUTH = 1;
        public static final int DETECT = 2;
    }

    public static class QrcodeKey {
        public static final String TYPE = "qrcode_type";
        public static final String RECORDID = "record_id";
        public static final String TOKEN = "login_token";
    }

    /**
     * Values that are sent back for a one-key confirm choice; only the two listed codes are
     * defined.
     */
    public static class OneKeyConfrim {
        public static final int ACCEPT = 2;
        public static final int REFUSE = 3;
    }

    /**
     * Action strings must match exactly between the sender and the receiver's filter; the two
     * download results add a suffix to CHECK_VERSION's string so that they can be told apart.
     */
    public static class ReceiverAction {
        //离线重新被其他设备登陆
        public static final String  BIND_ON_OTHER_DEVICE = "com.iqiyi.sec.bindonotherdevice";
        // 一键确认广播
        public static final String  ONE_KEY_CONFIRM = "com.iqiyi.sec.onekeyconfirm";
        // 版本更新广播
        public static final String  CHECK_VERSION = "com.iqiyi.sec.versionupdate";

        public static final String  DOWNLOAD_NEW_VERSION_SUCCESS = "com.iqiyi.sec.versionupdate.success";
        public static final String  DOWNLOAD_NEW_VERSION_FAIL = "com.iqiyi.sec.versionupdate.fail";
    }

    /**
     * Keys for the version check extras: remote and local version codes, flags for forced checks
     * and updates, and the download address.
     */
    public static class VersionControl {
        public static final String REMOTE_VERCODE = "remoteVerCode";
        public static final String LOCAL_VERCODE = "localVerCode";
        public static final String FORCE_CHECK = "forceCheck";
        public static final String DOWN_URL = "downloadUrl";
        public static final String FORCE_UPDATE = "forceUpdate";
    }

    /**
     * SimpleDateFormat patterns with Chinese year, month and day markers; Full is Date and Hour
     * joined by a space.
     */
    public class TimeFormat {
        public static final String Full = "yyyy年MM月dd日 HH:mm";
        public static final String Date = "yyyy年MM月dd日";
        public static final String Hour = "HH:mm";
    }

    // 当前用户登录记录信息
    public static final String CURR_LOGIN = "currentLogin";
    // 申诉Url地址
    public static final String URL_APPEAL = "url_appeal";

    /**
     * PARAM_FROM tells the gesture page which of the four FROM_ values opened it, so it can act on
     * login, on return to the foreground, or on modifying or closing the gesture.
     */
    public static class GestureVerify { // 跳转手势页面
        public static final String PARAM_FROM = "PARAM_FROM";
        public static final String FROM_LOGIN = "login";
        public static final String FROM_BACK_TO_FOREGROUND = "back_to_foreground";
        public static final String FROM_MODIFY_GESTURE = "Modify_Gesture"; // 修改手势
        public static final String FROM_CLOSE_GESTURE = "Close_Gesture"; // 关闭手势
    }
}
