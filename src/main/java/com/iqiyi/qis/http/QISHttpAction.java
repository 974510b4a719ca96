/*
 * Builds and sends the account and security requests of this client. Each request method collects
 * its parameters in a Bundle or Map, adds shared fields such as agenttype, device_id and QC005,
 * and passes the result to a QISRequest send method along with a request tag and the caller's
 * listener. There are two families of call. Passport calls append their parameters to the endpoint
 * as a query string with HttpUtils.appendParams and send it through post, postWithCookie or start.
 * Security-service calls serialize their parameters with HttpUtils.appendParamsPost and send them
 * as the body of postWithEncrypt. Some passport calls also carry a qd_sc signature from
 * EncoderUtils.newSign or a qd_sf value from Protect. The request methods return nothing, so
 * results reach callers only through the listener, and the only shared state is the UUID fixed
 * when the class loads.
 */
package com.iqiyi.qis.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.DeviceTools;
import com.rendalio.lib.encrypt.EncoderUtils;
import com.velreren.Protect;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use these builders directly without holding an instance; the
 * only per-process value they share is _uuid.
 */
public class QISHttpAction {

    public static final String TAG = "QISHttpAction";
    private static final boolean isEncryptOn = true;
    /**
     * Generated once when the class is initialized, so every QC005 value sent from one process
     * ends in the same suffix, and a new process gets a different one.
     */
    private static final String _uuid = UUID.randomUUID().toString();

    /**
     * Exposes the same suffix that is appended to the device id in QC005, so other code can
     * rebuild or match that value.
     */
    public static String getUuid() {
        return _uuid;
    }

    /**
     * 登录
     */
    public static void loginPassport(Context context, String username, String passwd,
                                     String rechaptaToken, QISRequest.OnResponseListener onResponseListener) {
        // Sends the account and the encrypted password as query parameters on a POST. The optional
        // captcha token, the agent type and the device identifiers are added before the URL is
        // built.
        Bundle bundle = new Bundle();
        bundle.putString("account", username);
        // The password goes through EncoderUtils.encryptPassword before it reaches the bundle, so
        // only the encoded form appears in the URL and in the log line below.
        bundle.putString("passwd", EncoderUtils.encryptPassword(passwd));
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the vcode key is
        // left out of the query entirely rather than sent blank.
        if (!TextUtils.isEmpty(rechaptaToken)) {
            bundle.putString("vcode", rechaptaToken);
        }
        // The agent type is the literal 58 converted to the string "58"; many passport calls in
        // this class send the same value.
        bundle.putString("agenttype", String.valueOf(58));
        // QC005 is the device id followed directly by the process UUID with no separator. For
        // example, device id "abc" and UUID "1f2e-..." give "abc1f2e-...", while device_id on the
        // next line carries the bare id.
        bundle.putString("QC005", DeviceTools.getUniqDeviceId(context) + _uuid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        // appendParams turns every bundle entry into a query parameter on the endpoint, so the
        // POST carries its data in the URL.
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/reglogin/mobile_login.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] loginPassport, URL: " + url);
        // The tag "loginPassport" labels this request inside QISRequest; the listener receives the
        // outcome.
        QISRequest.post(context, url, "loginPassport", onResponseListener);
    }

    /**
     * 验证码
     */
    public static void requestVcode(Context context, QISRequest.OnResponseListener onResponseListener) {
        // Requests a verification code with only three fixed-shape parameters: static set to "0",
        // the agent type and QC005.
        Bundle bundle = new Bundle();
        bundle.putString("static", "0");
        bundle.putString("agenttype", String.valueOf(58));
        bundle.putString("QC005", DeviceTools.getUniqDeviceId(context) + _uuid);
        String url = HttpUtils.appendParams("http://passport.vendor.example/apis/register/vcode.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestVcode, URL: " + url);
        // Dispatched through QISRequest.requestVcode instead of post, so sending and response
        // handling follow that dedicated method.
        QISRequest.requestVcode(context, url, "requestVcode", onResponseListener);
    }

    /**
     * 获取手机验证码--利用安全通道
     */
    public static void requestAuthcodeSecure(Context context, String authcookie, long requestType, String cellphonenumber,
                                             String rechaptaToken, QISRequest.OnResponseListener onResponseListener) {
        // A Map is used here instead of a Bundle because EncoderUtils.newSign takes a Map for the
        // signature computed below.
        Map<String ,String> map=new HashMap<>();
        map.put("requestType", String.valueOf(requestType));
        // The phone number is encoded with the same encryptPassword routine used for passwords, so
        // the server receives it only in encoded form.
        map.put("cellphoneNumber", EncoderUtils.encryptPassword(cellphonenumber));
        // As in loginPassport, a null or empty captcha token leaves the vcode key out, which also
        // leaves it out of the signature input.
        if (!TextUtils.isEmpty(rechaptaToken)) {
            map.put("vcode", rechaptaToken);
        }
        map.put("authcookie", authcookie);
        map.put("serviceId", "1");
        map.put("agenttype", String.valueOf(58));
        map.put("QC005", DeviceTools.getUniqDeviceId(context) + _uuid);
        // The signature is computed over every entry put so far. That is why qd_sc is inserted
        // only afterwards: any parameter added after this line would travel unsigned, and any
        // added before it changes the signature.
        String signature = EncoderUtils.newSign(map, "<SIGN_KEY>");
        map.put("qd_sc", signature);

        // The Map overload of appendParams puts all entries, qd_sc included, into the query
        // string.
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/phone/secure_send_cellphone_authcode.action", map);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestAuthcodeSecure, URL: " + url);
        QISRequest.post(context, url, "requestAuthcodeSecure", onResponseListener);

    }


    /**
     * 校验手机验证码
     */
    public static void verifyAuthcode(Context context, String authcookie, String phonenum, String authcode, long requestType,
                                      QISRequest.OnResponseListener onResponseListener) {
        // Checks a phone verification code. Unlike requestAuthcodeSecure, the phone number is sent
        // exactly as given, the area code is fixed to "86", and no signature or QC005 is added.
        Bundle bundle = new Bundle();
        bundle.putString("authCode", authcode);
        bundle.putString("requestType", String.valueOf(requestType));
        bundle.putString("cellphoneNumber", phonenum);
        bundle.putString("authcookie", authcookie);
        bundle.putString("area_code", "86");
        bundle.putString("serviceId", "1");
        bundle.putString("agenttype", String.valueOf(58));
        // These log lines print only the fixed values and the request type, not the code, phone
        // number or authcookie.
        LogMgr.i("verifyAuthcode params:");
        LogMgr.i("String.valueOf(requestType) :" + String.valueOf(requestType));
        LogMgr.i("serviceId :" + "1");
        LogMgr.i("agenttype :" + String.valueOf(58));

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/phone/new_verify_cellphone_authcode.action", bundle);
        // Only the bare endpoint is logged, not the URL with its query string, so the auth code
        // and authcookie stay out of this log line.
        LogMgr.i(TAG, "[QIS][HTTP][Group] verifyAuthcode, URL: " + "https://passport.vendor.example/apis/phone/new_verify_cellphone_authcode.action");

        // Sent with postWithCookie rather than post, so this request goes through QISRequest's
        // cookie-carrying path.
        QISRequest.postWithCookie(context, url, "verifyAuthcode", onResponseListener);
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(Context context, String authcookie, String authcode, long requestType, String cellphonenumber,
                                 String password, QISRequest.OnResponseListener onResponseListener) {
        // Binds a phone number using the previously received auth code. The request type, fixed
        // service id and agent type travel with it.
        Bundle bundle = new Bundle();
        bundle.putString("authCode", authcode);
        bundle.putString("requestType", String.valueOf(requestType));
        bundle.putString("cellphoneNumber", cellphonenumber);
        bundle.putString("authcookie", authcookie);
        bundle.putString("serviceId", "1");
        bundle.putString("agenttype", String.valueOf(58));
        // The password is optional: null or empty omits the passwd key. When present it is sent as
        // given, without the encryptPassword step that loginPassport applies.
        if (!TextUtils.isEmpty(password)) {
            bundle.putString("passwd", password);
        }
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/phone/mobile_bind_phone.action", bundle);
        // As in verifyAuthcode, only the endpoint is logged so the query values do not appear in
        // the log.
        LogMgr.i(TAG, "[QIS][HTTP][Group] bindPhone, URL: " + "https://passport.vendor.example/apis/phone/mobile_bind_phone.action");
        QISRequest.post(context, url, "bindPhone", onResponseListener);
    }

    /**
     * 更换手机号
     */
    public static void modifyPhone(Context context, String token, String authcookie, String authcode, String cellphonenumber,
                                   QISRequest.OnResponseListener onResponseListener) {
        // Replaces the bound phone number. It is signed the same way as requestAuthcodeSecure and
        // also adds the device fingerprint under dfp.
        Map<String, String>  map=new HashMap<>();
        map.put("cellphoneNumber",cellphonenumber);
        map.put("token",token);
        map.put("authcookie",authcookie);
        map.put("authCode",authcode);
        map.put("serviceId","1");
        map.put("agenttype", String.valueOf(58));
        // Reads the fingerprint cached by FingerPrintManager. This call has no callback-based
        // fallback, unlike bindAccount.
        map.put("dfp", FingerPrintManager.getInstance().getCachedFingerPrint(context));
        // dfp is already in the map at this point, so the fingerprint is covered by the signature
        // along with the other fields.
        String signature = EncoderUtils.newSign(map, "<SIGN_KEY>");
        map.put("qd_sc", signature);
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/phone/replace_phone.action", map);
        LogMgr.i(TAG, "[QIS][HTTP][Group] modifyPhone, URL: " + url);
        QISRequest.postWithCookie(context, url, "modifyPhone", onResponseListener);
    }


    /**
     * 根据authcookie获取用户信息
     */

    public static void requestUserInfo(Context context, String authcookie,
                                       QISRequest.OnResponseListener onResponseListener) {
        // Every step runs inside a catch of Throwable. An exception from URL building or from
        // Protect is printed and swallowed, and because start comes last, a failure before it
        // means no request is sent and the listener is never called.
        try {
        Map<String, String>  map=new HashMap<>();
        map.put("authcookie",authcookie);
        map.put("agenttype", String.valueOf(58));
        map.put("device_id",DeviceTools.getUniqDeviceId(context));
        // fields asks for both the userinfo and private groups as one comma-separated value.
        map.put("fields","userinfo,private");

        // qd_sf is computed from exactly this sorted query string, so it must stay the string that
        // is finally sent. Adding parameters after this point would change the query without
        // updating qd_sf.
        String paramUrl = HttpUtils.appendParamsWithSort("https://passport.vendor.example/apis/profile/info.action", map);
        // Everything after the first "?" is the input to Protect.getQdsf. For
        // "…/info.action?a=1&b=2" that is "a=1&b=2". A URL without "?" would throw
        // ArrayIndexOutOfBoundsException, which the catch below absorbs.
        String qdsf = Protect.getQdsf(context, 0L, paramUrl.split("\\?")[1]);
        // qd_sf is appended after computing it, so it is not part of its own input.
        paramUrl += "&qd_sf="+qdsf;

        LogMgr.i(TAG, "[QIS][HTTP][Group] requestUserInfo, URL: " + "https://passport.vendor.example/apis/profile/info.action");
        // Sent with start rather than post.
        QISRequest.start(context, paramUrl, "versionCheck", onResponseListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 更换邮箱 获取邮箱验证码
     */
    public static void requestMailAuthcode(Context context, String authcookie, String token, String email,
                                           QISRequest.OnResponseListener onResponseListener) {

        // Requests an email verification code for the new address with only three parameters: no
        // agent type, device id or signature.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("token", token);
        bundle.putString("newEmail", email);
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/secure/new_email_vcode.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestMailAuthcode, URL: " + url);
        QISRequest.post(context, url, "requestMailAuthcode", onResponseListener);
    }


    /**
     * 绑定邮箱
     */
    public static void bindNewMail(Context context, String authcookie, String email, String vcode, String token,
                                   QISRequest.OnResponseListener onResponseListener) {
        // Completes the email change by sending the same authcookie, token and new address as
        // requestMailAuthcode together with the code the user received.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("token", token);
        bundle.putString("newEmail", email);
        bundle.putString("vcode", vcode);
        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/secure/bind_new_email.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] bindNewMail, URL: " + url);
        QISRequest.post(context, url, "bindNewMail", onResponseListener);
    }


    /**
     * 修改密码
     */
    public static void modifyPasswd(Context context, String authcookie, String oldpass, String newpass,
                                    QISRequest.OnResponseListener onResponseListener) {
        // Changes the password. Both the old and the new password are encoded with
        // encryptPassword, and isRsa is sent as "1" alongside them.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("oldpass", EncoderUtils.encryptPassword(oldpass));
        bundle.putString("newpass", EncoderUtils.encryptPassword(newpass));
        bundle.putString("agenttype", String.valueOf(58));
        bundle.putString("isRsa", "1");

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/user/reset_passwd.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] modifyPasswd, URL: " + url);

        // Uses the cookie-carrying send path, like verifyAuthcode and modifyPhone.
        QISRequest.postWithCookie(context, url, "modifyPasswd", onResponseListener);
    }


    /**
     * 绑定账号信息，记录设备信息
     */
    public static void bindAccount(final Context context, long uid, final String nick_name, String authcookie, String phone_auth_code,
                                   int need_binding, final String bind_phone, final QISRequest.OnResponseListener listener) {
        // Binds this device to the account. Device details, the nickname, the phone code, the
        // authcookie and the binding flag are collected into a JSON body, a device fingerprint is
        // attached, and the body is posted encrypted. When no fingerprint is cached, the post
        // happens later, from an asynchronous callback.
        Bundle bundle = new Bundle();
        // The Bundle stores uid as a long, so its type is kept when HttpUtils converts the bundle
        // to JSON below.
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        // device_token carries the same unique device id as device_id.
        bundle.putString("device_token", DeviceTools.getUniqDeviceId(context));
        bundle.putString("device_version", DeviceTools.getDeviceVersion());
        bundle.putString("device_name", DeviceTools.getDeviceName());
        bundle.putString("nick_name", nick_name);
        bundle.putString("phone_auth_code", phone_auth_code);
        bundle.putString("authcookie", authcookie);
        // The parameter need_binding is sent under the key need_bind.
        bundle.putInt("need_bind", need_binding);
        bundle.putString("bind_phone", bind_phone);

        // Builds the JSON body without a fingerprint field. device_finger is added afterwards by
        // whichever branch below runs.
        JSONObject params = HttpUtils.appendParamsPostNoDFP(context, bundle);

        // When the body cannot be built, the request is still sent with an empty string as data,
        // so the listener receives the server's reply to an empty bind instead of no callback.
        if (null == params) {
            QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/bind", "", "bindAccount", listener);
            return;
        }

        // Synchronous lookup; a usable value lets the request go out immediately in the else
        // branch.
        String dfp = HttpUtils.getFingerPrint(context);

        // Null or empty selects the asynchronous path; the equals("") and length() checks both
        // test for the same empty case.
        if (null == dfp || dfp.equals("") || dfp.length() == 0) {
            // The request is sent from inside the callback, so bindAccount can return before
            // anything is posted. context, listener and params are captured by the anonymous
            // class, which is why they must be final or effectively final.
            FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(context, new Callback<String>() {
                @Override
                public void onSuccess(String uuid) {
                    // If put throws, the exception is only printed and the request below is still
                    // sent, without device_finger.
                    try {
                        params.put("device_finger", uuid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = params.toString();
                    QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/bind", data, "bindAccount", listener);
                }

                @Override
                public void onFailed(String s) {
                    try {
                        // Putting null into an org.json JSONObject removes the key, so on failure
                        // the body is sent with no device_finger field rather than an explicit
                        // null.
                        params.put("device_finger", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = params.toString();
                    QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/bind", data, "bindAccount", listener);
                }
            });
        } else {
            // The post sits inside the same try as put. If put throws, the post is skipped and the
            // listener is never called on this path.
            try {
                params.put("device_finger", dfp);
                String data = params.toString();
                QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/bind", data, "bindAccount", listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解绑定
     */
    public static void unBindAccount(Context context, long uid, String random_token,
                                     QISRequest.OnResponseListener onResponseListener) {
        // Removes the device binding. Its parameters match checkBindAccount; only the endpoint and
        // tag differ.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        // appendParamsPost turns the bundle into the request body string. The log line below shows
        // it after a "?" even though it is sent as the encrypted body.
        String data = HttpUtils.appendParamsPost(context, bundle);

        LogMgr.i(TAG, "[QIS][HTTP][Group] unBindAccount, URL: " + "https://secapp.vendor.example/api/security/v1/outer/binding/unbind" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/unbind", data, "unBindAccount", onResponseListener);
    }


    /**
     * 校验绑定状态
     */
    public static void checkBindAccount(Context context, long uid, String random_token,
                                        QISRequest.OnResponseListener onResponseListener) {
        // Asks whether the device is still bound. It uses the same uid, device id and random_token
        // fields as unBindAccount.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);

        LogMgr.i(TAG, "[QIS][HTTP][Group] checkBindAccount, URL: " + "https://secapp.vendor.example/api/security/v1/outer/binding/checkbind" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/checkbind", data, "checkBindAccount", onResponseListener);
    }


    /**
     * 检查密码强度
     */
    public static void requestPasswdScore(Context context, String passwd, QISRequest.OnResponseListener onResponseListener) {
        // Requests a strength score for a password. The password is passed as given, without
        // encryptPassword, and only the endpoint is logged.
        Bundle bundle = new Bundle();
        bundle.putString("passwd", passwd);

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/secure/get_pwd_score.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestPasswdScore, URL: " + "https://passport.vendor.example/apis/secure/get_pwd_score.action");
        QISRequest.post(context, url, "requestPasswdScore", onResponseListener);
    }


    /**
     * 二维码登录
     */
    public static void tokenLogin(Context context, String authcookie, String token,
                                  QISRequest.OnResponseListener onResponseListener) {
        // Sends a scanned token with the authcookie to start a token login. tokenLoginConfirm and
        // tokenLoginCancel send the same three parameters to their own endpoints.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("agenttype", String.valueOf(58));
        bundle.putString("token", token);

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/qrcode/token_login.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] tokenLogin, URL: " + url);
        QISRequest.post(context, url, "tokenLogin", onResponseListener);
    }


    /**
     * 二维码登录确认
     */
    public static void tokenLoginConfirm(Context context, String authcookie, String token,
                                         QISRequest.OnResponseListener onResponseListener) {
        // Same parameter set as tokenLogin; only the endpoint and tag change, so a token must be
        // accepted by this step's endpoint.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("agenttype", String.valueOf(58));
        bundle.putString("token", token);

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/qrcode/token_login_confirm.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] tokenLoginConfirm, URL: " + url);
        QISRequest.post(context, url, "tokenLoginConfirm", onResponseListener);
    }


    /**
     * 二维码登录取消
     */
    public static void tokenLoginCancel(Context context, String authcookie, String token,
                                        QISRequest.OnResponseListener onResponseListener) {
        // Same parameter set as tokenLogin and tokenLoginConfirm, sent to the cancel endpoint.
        Bundle bundle = new Bundle();
        bundle.putString("authcookie", authcookie);
        bundle.putString("agenttype", String.valueOf(58));
        bundle.putString("token", token);

        String url = HttpUtils.appendParams("https://passport.vendor.example/apis/qrcode/token_login_cancel.action", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] tokenLoginCancel, URL: " + url);
        QISRequest.post(context, url, "tokenLoginCancel", onResponseListener);
    }


    /**
     * 获取二维码消息
     */
    public static void getQrcodeMsg(Context context, long uid, long qrcode_record_id, String random_token,
                                    QISRequest.OnResponseListener onResponseListener) {
        // Fetches the message for one scan record, identified by qrcode_record_id, on the
        // encrypted security path.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putLong("qrcode_record_id", qrcode_record_id);
        bundle.putString("random_token", random_token);

        String url = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] getQrcodeMsg, URL: " + "https://secapp.vendor.example/api/security/v1/outer/qrcode/get_msg" + "?" + url);
        // The tag passed here is "tokenLoginConfirm", the same label the passport confirmation
        // call uses.
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/qrcode/get_msg", url,
                "tokenLoginConfirm", onResponseListener);
    }


    /**
     * 二维码确认
     */
    public static void qrcodeConfirm(Context context, long uid, long qrcode_record_id, int state,
                                     String random_token, QISRequest.OnResponseListener onResponseListener) {
        // Sends the caller's state for a scan record unchanged as an int field alongside the
        // record id.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putLong("qrcode_record_id", qrcode_record_id);
        bundle.putInt("state", state);
        bundle.putString("random_token", random_token);

        String url = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] qrcodeConfirm, URL: " + "https://secapp.vendor.example/api/security/v1/outer/qrcode/confirm" + "?" + url);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/qrcode/confirm", url,
                "qrcodeConfirm", onResponseListener);
    }


    /**
     * 检测链接是否安全
     */
    public static void scanUrlSeurity(Context context, long uid, String url, String random_token,
                                      QISRequest.OnResponseListener onResponseListener) {
        // Submits a link for checking. The url argument is a request field here, and the endpoint
        // URL is the fixed string passed to postWithEncrypt.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("url", url);
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] tokenLoginConfirm, URL: " + "https://secapp.vendor.example/api/security/v1/outer/scan/url" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/scan/url", data,
                "tokenLoginConfirm", onResponseListener);
    }


    /**
     * 登陆历史
     */
    public static void requestLoginHistory(Context context, long uid, int page, String random_token,
                                           QISRequest.OnResponseListener onResponseListener) {
        // Fetches one page of login history on the encrypted security path.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        // The caller's page index is shifted by one before sending, so a caller passing 0 requests
        // page 1 and 4 requests page 5.
        bundle.putInt("page", page + 1);
        bundle.putString("random_token", random_token);

        String url = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestLoginHistory, URL: " + "https://secapp.vendor.example/api/security/v1/outer/userprofile/login_history" + "?" + url);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/userprofile/login_history", url,
                "requestLoginHistory", onResponseListener);
    }


    /**
     * 获取最近一次登录信息
     */
    public static void requestLatestLoginInfo(Context context, long uid, String random_token,
                                              QISRequest.OnResponseListener onResponseListener) {
        // Fetches the most recent login record with only the common uid, device id and
        // random_token fields.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String url = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestLatestLoginInfo, URL: " + "https://secapp.vendor.example/api/security/v1/outer/userprofile/latest_login_info" + "?" + url);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/userprofile/latest_login_info", url,
                "requestLatestLoginInfo", onResponseListener);
    }


    /**
     * 账户资料
     */
    public static void requestProfile(Context context, long uid, String random_token,
                                      QISRequest.OnResponseListener onResponseListener) {
        // Fetches account profile data with the same common field set as requestLatestLoginInfo.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String url = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestProfile, URL: " + "https://secapp.vendor.example/api/security/v1/outer/userprofile/profile" + "?" + url);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/userprofile/profile", url,
                "requestProfile", onResponseListener);
    }


    /**
     * 获取feedBack的ticket
     */
    public static void requestFeedBackTicket(Context context,
                                             QISRequest.OnResponseListener onResponseListener) {
        // Requests a feedback ticket. format is the only parameter, set to the empty string.
        Bundle bundle = new Bundle();
        bundle.putString("format", "");

        String url = HttpUtils.appendParams("http://feedback.vendor.example/f/b/g.html", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestFeedBackTicket, URL: " + url);
        QISRequest.post(context, url, "requestFeedBackTicket", onResponseListener);
    }


    /**
     * 发送反馈
     */
    public static void sendFeedBack(Context context, String ticket, String content, String qyid,
                                    QISRequest.OnResponseListener onResponseListener) {
        // Posts a feedback entry. The ticket, content and qyid come from the caller, while
        // entry_class, fb_class and qypid are fixed literals that every call sends unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("ticket", ticket);
        bundle.putString("entry_class", "security_center_androidapp_independent");
        bundle.putString("fb_class", "改善建议");
        bundle.putString("qypid", "-1_02020001010000000000");
        bundle.putString("content", content);
        bundle.putString("format", "");
        bundle.putString("qyid", qyid);

        String url = HttpUtils.appendParams("http://feedback.vendor.example/f/b/s.html", bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] sendFeedBack, URL: " + url);
        QISRequest.post(context, url, "sendFeedBack", onResponseListener);
    }


    /**
     * 发送反馈 乐客
     */
    public static void sendLekeFeedBack(Context context, String phone, String entranceId, String problems, String authCookie,
                                        String content, String[] pathes, String feedbackLog, QISRequest.OnResponseListener onResponseListener) {
        // Sends feedback as a multipart POST. The text fields go into params and each image path
        // becomes a File in the "images" part.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("entranceId", entranceId);
        params.put("problems", problems);
        params.put("authCookie", authCookie);
        params.put("content", content);

        params.put("feedbackLog",feedbackLog);

        List<File> files = new ArrayList<File>();
        // pathes must not be null, because iterating a null array throws NullPointerException. An
        // empty array sends zero files, and the paths are wrapped as File objects without checking
        // that they exist.
        for (String filepath : pathes) {
            files.add(new File(filepath));
        }
        LogMgr.i(TAG, "[QIS][HTTP][Group] sendLekeFeedBack, files size: " + files.size());
        LogMgr.i(TAG, "[QIS][HTTP][Group] sendLekeFeedBack, URL: " + "http://api-feedback.vendor.example/feedbacks");
        // The request goes to QISApis.LEKE_FEEDBACK via postWithFile rather than through a
        // query-string or encrypted-body path.
        QISRequest.postWithFile(context, QISApis.LEKE_FEEDBACK, "sendLekeFeedBack", params,
                "images", files, onResponseListener);
    }

    /**
     * 校验动态验证码
     */
    public static void verifyTOTP(Context context, long uid, String token, QISRequest.OnResponseListener onResponseListener) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("token", token);
        bundle.putInt("business_id", 1);
        bundle.putString("business_auth_key", "totpverify");

        // The query is built from paramsBundle, whose values are all strings: uid 42 becomes "42",
        // business_id is always "1", and business_auth_key is always "totpverify".
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("uid", String.valueOf(uid));
        paramsBundle.putString("token", token);
        paramsBundle.putString("business_id", "1");
        paramsBundle.putString("business_auth_key", "totpverify");

        // This verification goes to an inner endpoint through plain post with a query string, not
        // through postWithEncrypt.
        String url = HttpUtils.appendParams("https://secapp.internal.example/api/security/v1/inner/totp/verify", paramsBundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] verifyTOTP, URL: " + url);
        QISRequest.post(context, url, "verifyTOTP", onResponseListener);
    }


    /**
     * 通知列表
     */
    public static void requesNoticList(Context context, long uid, long last_time, int down, int page, int size, String random_token,
                                       QISRequest.OnResponseListener onResponseListener) {
        // Fetches notices. last_time, down, page and size are passed through unchanged, with no
        // page shift like the one in requestLoginHistory.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putLong("last_time", last_time);
        bundle.putInt("down", down);
        bundle.putInt("page", page);
        bundle.putInt("size", size);
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requesNoticList, URL: " + "https://secapp.vendor.example/api/security/v1/outer/notice/get_notice" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/notice/get_notice", data, "requesNoticList", onResponseListener);
    }


    /**
     * 请求账号设备绑定信息
     */
    public static void requesBindInfo(Context context, long uid, long notice_time, String random_token,
                                      QISRequest.OnResponseListener onResponseListener) {
        // Fetches the account's device binding information, optionally scoped by notice_time.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);
        // -1 means "no notice time": the key is omitted for -1, while any other value, including
        // 0, is sent.
        if (notice_time != -1) {
            bundle.putLong("notice_time", notice_time);
        }
        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requesBindInfo, URL: " + "https://secapp.vendor.example/api/security/v1/outer/binding/get_info" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/binding/get_info", data, "requesBindInfo", onResponseListener);
    }


    /**
     * 获取用户配置
     */
    public static void requestUserConfig(Context context, long uid, String random_token,
                                         QISRequest.OnResponseListener onResponseListener) {
        // Reads the user's stored configuration with the common uid, device id and random_token
        // fields.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestUserConfig, URL: " + "https://secapp.vendor.example/api/security/v1/outer/userconfig/get" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/userconfig/get", data, "requestUserConfig", onResponseListener);
    }


    /**
     * 设置手势配置
     */
    public static void modifyUserConfig(Context context, long uid, String gesture, String random_token,
                                        QISRequest.OnResponseListener onResponseListener) {
        // Writes the gesture setting. gesture is the only field beyond the common set, and it is
        // sent as given.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("gesture", gesture);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] modifyUserConfig, URL: " + "https://secapp.vendor.example/api/security/v1/outer/userconfig/modify" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/userconfig/modify", data, "modifyUserConfig", onResponseListener);
    }


    /**
     * 一键确认
     */
    public static void oneKeyConfirm(Context context, long uid, long id, int state, String random_token,
                                     QISRequest.OnResponseListener onResponseListener) {
        // Answers a one-key confirmation: id selects the item and state carries the caller's
        // answer.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putLong("id", id);
        bundle.putInt("state", state);
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] oneKeyConfirm, URL: " + "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/confirm" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/confirm", data, "oneKeyConfirm", onResponseListener);
    }

    /**
     * 查询未过期信息
     */
    public static void requestUnexpireInfo(Context context, long uid, String random_token,
                                           QISRequest.OnResponseListener onResponseListener) {
        // Queries unexpired one-key confirmation items. getUnexpireInfo sends the same fields to
        // the same endpoint under a different tag.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestUnexpireInfo, URL: " + "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/get_unexpire_info" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/get_unexpire_info", data, "requestUnexpireInfo", onResponseListener);
    }


    /**
     * 版本检查
     */
    public static void versionCheck(Context context, QISRequest.OnResponseListener onResponseListener) {

        // Takes no parameters: the fixed endpoint is fetched with start and the listener receives
        // the result.
        LogMgr.i(TAG, "[QIS][HTTP][Group] versionCheck, URL: " + "https://ota.vendor.example/apis/public/androidsecapp/latest");
        QISRequest.start(context, "https://ota.vendor.example/apis/public/androidsecapp/latest", "versionCheck", onResponseListener);
    }


    /**
     * 查询所有锁定业务开关状态
     */
    public static void requestAllLockBusiness(Context context, long uid, String random_token,
                                              QISRequest.OnResponseListener onResponseListener) {
        // Reads the switch state of all lockable services with only the common fields.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] requestAllLockBusiness, URL: " + "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/get" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/get", data, "requestAllLockBusiness", onResponseListener);
    }


    /**
     * 全部锁定业务
     */
    public static void lockAllBusiness(Context context, long uid, String random_token,
                                       QISRequest.OnResponseListener onResponseListener) {
        // Locks every service. It shares its endpoint with lockBusiness, and the only difference
        // in the body is that lock_business_id is absent here.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] lockAllBusiness, URL: " + "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/lock" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/lock", data, "lockAllBusiness", onResponseListener);
    }


    /**
     * 全部解锁业务
     */
    public static void unlockAllBusiness(Context context, long uid, String random_token,
                                         QISRequest.OnResponseListener onResponseListener) {
        // Unlocks every service. It shares its endpoint with unlockBusiness, and lock_business_id
        // is absent from the body.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] unlockAllBusiness, URL: " + "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/unlock" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/unlock", data, "unlockAllBusiness", onResponseListener);
    }


    /**
     * 锁定业务
     */
    public static void lockBusiness(Context context, long uid, String random_token, long lock_business_id,
                                    QISRequest.OnResponseListener onResponseListener) {
        // Locks a single service, named by lock_business_id, on the same endpoint that
        // lockAllBusiness uses.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);
        bundle.putLong("lock_business_id", lock_business_id);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] lockBusiness, URL: " + "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/lock" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/lock", data, "lockBusiness", onResponseListener);
    }


    /**
     * 解锁业务
     */
    public static void unlockBusiness(Context context, long uid, String random_token, long lock_business_id,
                                      QISRequest.OnResponseListener onResponseListener) {
        // Unlocks a single service, named by lock_business_id, on the same endpoint that
        // unlockAllBusiness uses.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);
        bundle.putLong("lock_business_id", lock_business_id);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] unlockBusiness, URL: " + "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/unlock" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/lockbusiness/unlock", data, "unlockBusiness", onResponseListener);
    }


    /**
     * 查询未过期信息
     */
    public static void getUnexpireInfo(Context context, long uid, String random_token,
                                       QISRequest.OnResponseListener onResponseListener) {
        // Same fields and endpoint as requestUnexpireInfo; the tag "getUnexpireInfo" is the only
        // difference.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] getUnexpireInfo, URL: " + "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/get_unexpire_info" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/onekeyconfirm/get_unexpire_info", data, "getUnexpireInfo", onResponseListener);
    }


    /**
     * 获取登录能力列表
     */
    public static void getAuthCookieList(Context context, long uid, String random_token,
                                         QISRequest.OnResponseListener onResponseListener) {
        // Lists the login credentials held for the account, using the common field set.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] getAuthCookieList, URL: " + "https://secapp.vendor.example/api/security/v1/outer/authcookie/get_list" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/authcookie/get_list", data, "getAuthCookieList", onResponseListener);
    }


    /**
     * 删除登录能力
     */
    public static void deleteAuthCookie(Context context, long uid, String random_token, String delete_authcookie,
                                         QISRequest.OnResponseListener onResponseListener) {
        // Deletes one login credential, identified by delete_authcookie, which is sent alongside
        // the caller's own random_token.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);
        bundle.putString("delete_authcookie", delete_authcookie);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] deleteAuthCookie, URL: " + "https://secapp.vendor.example/api/security/v1/outer/authcookie/delete" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/authcookie/delete", data, "deleteAuthCookie", onResponseListener);
    }


    /**
     * 网址申诉
     */
    public static void appealUrl(Context context, long uid, String random_token,
                                 String urls, String reason, String email,
                                 QISRequest.OnResponseListener onResponseListener) {
        // Submits an appeal for one or more links. urls, reason and email are sent as the caller
        // provides them, under the tag "urlAppeal".
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);
        bundle.putString("urls", urls);
        bundle.putString("reason", reason);
        bundle.putString("email", email);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] urlAppeal, URL: " + "https://secapp.vendor.example/api/security/v1/outer/scan/appeal" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/scan/appeal", data, "urlAppeal", onResponseListener);
    }


    /**
     * 深度体检
     */
    public static void deepExamine(Context context, long uid, String random_token,
                                   QISRequest.OnResponseListener onResponseListener) {
        // Starts a deep check of the account with only the common uid, device id and random_token
        // fields.
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("device_id", DeviceTools.getUniqDeviceId(context));
        bundle.putString("random_token", random_token);

        String data = HttpUtils.appendParamsPost(context, bundle);
        LogMgr.i(TAG, "[QIS][HTTP][Group] deepExamine, URL: " + "https://secapp.vendor.example/api/security/v1/outer/deepcheck/check" + "?" + data);
        QISRequest.postWithEncrypt(context, "https://secapp.vendor.example/api/security/v1/outer/deepcheck/check", data, "deepExamine", onResponseListener);
    }

}
