/*
 * Holds the string values that go into pingback records. The PAGE_ constants are page tags that
 * callers pass as rpage, and TYPE_SHOW and TYPE_CLICK are the only two action types StatisticAgent
 * writes under key t. Both end up as query parameters of a GET request.
 */
package com.iqiyi.qis.stat;

/**
 * Holds only constants and has no behavior. Each value must stay non-empty, because StatisticAgent
 * drops empty values instead of sending them. Changing a value changes what the server receives
 * even though the Java name stays the same. All values are lowercase letters, digits and
 * underscores, so URL encoding leaves them unchanged.
 */
public class PingbackParam {
    /** 闪屏页面 */
    public static final String PAGE_LAUNCH = "launch";
    /** 崩溃启动页面 */
    public static final String PAGE_CRASH_LAUNCH = "crashlaunch";
    /** 扫码提交 */
    public static final String PAGE_OFFLINE = "offline";
    /** 消息通知 */
    public static final String PAGE_NOTICE = "notice";
    /** 通知中心 */
    public static final String PAGE_SEC_NOTICE = "sec_notice";
    /** 全选 */
    public static final String PAGE_NOTICE_ALL_SELECT = "noticeallselect";
    /** 删除 */
    public static final String PAGE_NOTICE_DELETE = "noticedelete";
    /** 扫码 */
    public static final String PAGE_SCAN = "scan";
    /** 扫描二维码页面 */
    public static final String PAGE_SEC_SCAN_QR = "sec_scanqrcode";
    /** 安全防护页面 */
    public static final String PAGE_SECURITY = "security";
    /** 手势密码验证页面 */
    public static final String PAGE_VERIFY_GESTURE = "verifygesturepwd";
    /** 连续5次输错 */
    public static final String PAGE_VERIFY_GESTURE_ERR_5 = "gesturepwderror5";
    /** 其他次数输错 */
    public static final String PAGE_VERIFY_GESTURE_ERR = "gesturepwderror";
    /** 我的 */
    public static final String PAGE_MINE = "mine";
    /** 账号管理 */
    public static final String PAGE_ACCOUNT_MANAGEMENT = "accountmanagement";
    /** 账号解绑/绑定页面 */
    public static final String PAGE_ACCOUNT_UNBIND = "accountunbind";
    /** 添加账号 */
    public static final String PAGE_ACCOUNT_ADD = "accountadd";
    /** 切换账号 */
    public static final String PAGE_ACCOUNT_CHANGE = "accountchange";
    /** 绑定的邮箱 */
    public static final String PAGE_MODIFY_MAIL = "modifymail";
    /** 绑定的手机 */
    public static final String PAGE_MODIFY_PHONE_NUM = "modifyphonenum";
    /** 修改密码页面 */
    public static final String PAGE_MODIFY_PASSWORD = "modifypasswd";
    /** 设备管理 */
    public static final String PAGE_DEVICE_MANAGEMENT = "devicemanagement";
    /** 一般使用工具 */
    public static final String PAGE_TOOL = "tool";
    /** 安全行为画像 */
    public static final String PAGE_SECURITY_PORTRAIT = "securityportrait";
    /** 安全行为详情页 */
    public static final String PAGE_SECURITY_DETAIL = "securitydetail";
    /** 登录日志  */
    public static final String PAGE_LOGIN_LOG = "loginlog";
    /** 入场日志 */
    public static final String PAGE_ENTRY_LOG = "sec_entrylog";
    /** 在线设备页面 */
    public static final String PAGE_ONLINE_DEVICE = "sec_onlinedevice";

    /** 显示 */
    public static final String TYPE_SHOW = "show";
    /** 点击 */
    public static final String TYPE_CLICK = "click";


}
