/*
 * Turns each account, scan, notice, lock and feedback request from QISHttpAction into a callback
 * the UI can use. Each response listener checks HttpResult.isSuccess. On success it parses the
 * data with JsonParseUtils, or passes a fixed value, and calls uiCallback. On failure most
 * handlers first run the auth-cookie check and then call uiCallbackError with the server's code
 * and message. Most requests read the uid, token or auth cookie from the shared user that
 * QISApp.getUserInfo() returns when the request is built, so a user must be loaded before calling
 * them. A few handlers also change shared state: bindPhone sets the token, modifyPasswd saves a
 * new cookie, bindAccount stores a uuid, requestUserInfo merges fresh fields, and page 0 of login
 * history is cached in Dao.
 */
package com.iqiyi.qis.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.DeviceInfo;
import com.iqiyi.qis.bean.LoginInfo;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.bean.ProfileInfo;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.bean.QrcodeInfo;
import com.iqiyi.qis.bean.UserConfigInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.bean.VersionInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.http.QISHttpAction;
import com.iqiyi.qis.http.QISRequest;
import com.iqiyi.qis.http.bean.AuthCookieInfo;
import com.iqiyi.qis.http.bean.LockBusinessInfo;
import com.iqiyi.qis.http.bean.UnexpireInfo;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineInfo;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.util.List;

/**
 * A class of static methods with no fields of its own. Each method sends one request and, per
 * response, calls at most one of uiCallback or uiCallbackError. Every method checks that the
 * callback is non-null before calling it, so callers may pass null when they only want the
 * request's side effects.
 */
public class HttpActionHandler {

    /**
     * Most failure branches call this before they report the error. It acts only when the code
     * matches, ignoring case, and the context is an Activity. For an Application or Service
     * context, or a null code (equalsIgnoreCase returns false for null), it does nothing, and the
     * caller's error callback still runs afterwards.
     */
    public static void checkInvalidAuthcookie(final Context context, String code) {
        // "A00005": the server rejected the auth cookie
        if ("A00005".equalsIgnoreCase(code) && context instanceof Activity) {
            // The button array has exactly one entry, the retry-sign-in label. The listener below
            // therefore reacts only to index 0, the one button offered. Other values the dialog
            // might report are ignored and leave the user on the current screen.
            ConfirmDialog.show(context, "", context.getResources().getString(R.string.prompt_invalid_authcookie_desc), new String[]{context.getResources().getString(R.string.action_sign_in_retry)}, false, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onClick(final Context context, int which) {
                    if (which == 0) {
                        jump2Login(context);
                    }
                }
            });
        }
    }


    /**
     * User data is cleared through UserInfoUtils before the login screen starts. Setting
     * FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK finishes every activity in the
     * current task, so Back cannot return to a screen that still holds the rejected session.
     */
    private static void jump2Login(final Context context) {
        UserInfoUtils.clear();
        Intent intent = new Intent(context, QISLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike most handlers here, a failure skips checkInvalidAuthcookie and goes straight to
     * uiCallbackError. No auth cookie is sent with this request. The parsed UserInfo goes to the
     * caller as is; nothing in this method stores it in QISApp, UserInfoUtils or Dao.
     */
    public static void loginPassport(final Context context, String account, String encryptPwd, String vcode, final UIUtils.UIResponseCallback2<UserInfo> callback) {
        QISHttpAction.loginPassport(context, account, encryptPwd, vcode, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    UserInfo userInfo = JsonParseUtils.parseLoginInfo(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, userInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Passes on the raw HttpResult whether the request succeeded or not, so the caller must check
     * isSuccess, the code and the data itself. This path has no error callback and no auth-cookie
     * check.
     */
    public static void requestVcode(final Context context, final UIUtils.UIResponseCallback<HttpResult> callback) {
        QISHttpAction.requestVcode(context, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (callback != null) {
                    callback.uiCallback(context, result);
                }
            }
        });
    }

    /**
     * On success the callback always receives true. The auth cookie, request type, phone and vcode
     * are passed through unchanged.
     */
    public static void requestAuthcodeSecure(final Context context, String authcookie, long requestType, String phone, String vcode, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // On failure the cookie check runs before the error callback, so a rejected cookie can
        // raise the re-login dialog as well as whatever the caller shows for the error. No local
        // state changes on either branch.
        QISHttpAction.requestAuthcodeSecure(context, authcookie, requestType, phone, vcode, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Only the token that parseToken extracts from the success data reaches the caller; the rest
     * of the payload is dropped. The auth cookie is supplied by the caller, not read from QISApp.
     */
    public static void verifyAuthcode(final Context context, String authcookie, String phone, String authcode, long requestType, final UIUtils.UIResponseCallback2<String> callback) {
        QISHttpAction.verifyAuthcode(context, authcookie, phone, authcode, requestType, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    String token = JsonParseUtils.parseToken(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, token);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Sends the same QISHttpAction.verifyAuthcode request as verifyAuthcode. On success it hands
     * over the whole HttpResult instead of the token, leaving the parsing to the caller. Failure
     * handling is the same.
     */
    public static void verifyAuthcodeH5(final Context context, String authcookie, String phone, String authcode, long requestType, final UIUtils.UIResponseCallback2<HttpResult> callback) {
        QISHttpAction.verifyAuthcode(context, authcookie, phone, authcode, requestType, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context,result);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * On success the token parsed from the response replaces the token on the shared QISApp user
     * before the callback runs. The callback and any later request that reads getToken(), such as
     * the qrcode, lock and history calls, then use the new value. This method does not write the
     * token to Dao.
     */
    public static void bindPhone(final Context context, String authcookie, String authcode, long requestType, String phone, String password, final UIUtils.UIResponseCallback2<Boolean> callback) {
        QISHttpAction.bindPhone(context, authcookie, authcode, requestType, phone, password, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    UserInfo userInfo = QISApp.getUserInfo();
                    userInfo.setToken(JsonParseUtils.parseToken(result.getData()));
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void modifyPhone(final Context context, String secureToken, String authcode, String phone, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // The auth cookie is read from the in-memory user when the request is built, not when the
        // response arrives. A cookie that changes in between does not affect this request. Success
        // reports true and leaves local state unchanged.
        QISHttpAction.modifyPhone(context, secureToken, QISApp.getUserInfo().getAuthCookie(), authcode, phone, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestUserInfo(final Context context, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // Merges the fetched fields into the existing QISApp user through updateUserBody instead
        // of swapping in the new object. Any code that already holds a reference to the shared
        // user sees the update.
        QISHttpAction.requestUserInfo(context, QISApp.getUserInfo().getAuthCookie(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    LogMgr.i("requestUserInfo all data: " + result.getData());
                    UserInfo userInfo = JsonParseUtils.parseUserInfo(result.getData());
                    LogMgr.i("requestUserInfo old userinfo: " + QISApp.getUserInfo().toString());
                    QISApp.getUserInfo().updateUserBody(userInfo);
                    LogMgr.i("requestUserInfo userinfo: " + userInfo);

                    if (callback != null) {
                        // The callback gets whether parseUserInfo produced an object, not the
                        // object itself. updateUserBody has already run with that result by this
                        // point, so callers must read the refreshed data from
                        // QISApp.getUserInfo().
                        callback.uiCallback(context, userInfo != null);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestMailAuthcode(final Context context, String mail, String secureToken, final UIUtils.UIResponseCallback2<String> callback) {
        // The arguments are reordered on the way through: this method takes mail before
        // secureToken, but the request takes the cookie, then secureToken, then mail. Success
        // delivers the token parsed from the response.
        QISHttpAction.requestMailAuthcode(context, QISApp.getUserInfo().getAuthCookie(), secureToken, mail, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    String token = JsonParseUtils.parseToken(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, token);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void bindNewMail(final Context context, String mail, String authcode, String secureToken, final UIUtils.UIResponseCallback2<String> callback) {
        // Uses the shared user's auth cookie and forwards mail, authcode and secureToken in that
        // order. As with requestMailAuthcode, the caller receives only the token string that
        // parseToken extracts.
        QISHttpAction.bindNewMail(context, QISApp.getUserInfo().getAuthCookie(), mail, authcode, secureToken, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    String token = JsonParseUtils.parseToken(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, token);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void modifyPasswd(final Context context, String oldpass, String newpass, final UIUtils.UIResponseCallback2<String> callback) {
        // A successful response carries a replacement auth cookie. It must reach every place the
        // session is kept before the callback runs, so a caller that starts another request
        // straight away sends the new cookie.
        QISHttpAction.modifyPasswd(context, QISApp.getUserInfo().getAuthCookie(), oldpass, newpass, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    LogMgr.i("modifyPasswd: response received");
                    String authcookie = JsonParseUtils.parseAuthcookie(result.getData());
                    // The in-memory user is updated first, so the insertOrUpdate below writes the
                    // new cookie into the stored row. Running the Dao write before this line would
                    // persist the old cookie.
                    QISApp.getUserInfo().setAuthCookie(authcookie);
                    UserInfoUtils.setUserAuthcookie(authcookie);
                    // Saves the whole shared user object, not only the cookie, so any other
                    // unsaved in-memory changes are written too.
                    Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());

                    if (callback != null) {
                        // The caller receives the new cookie string that was just stored, for
                        // example to pass to a request that takes an explicit authcookie argument.
                        callback.uiCallback(context, authcookie);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void bindAccount(final Context context, long uid, String nickName, String authcookie, String phoneAuthCode, int needBind, String bindPhone,
                                   final UIUtils.UIResponseCallback2<BindInfo> callback) {
        // The uid, nickname, cookie, authcode, needBind flag and phone all come from the caller,
        // not from QISApp. The full result is logged before branching, on success and failure
        // alike.
        QISHttpAction.bindAccount(context, uid, nickName, authcookie, phoneAuthCode, needBind, bindPhone, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                LogMgr.i("bind Account response: " + result.toString());
                if (result.isSuccess()) {
                    if (callback != null) {
                        // Parsing and uuid storage sit inside the callback null check. The uuid is
                        // saved through UserInfoUtils.setUUid only when a callback is supplied;
                        // with null nothing is parsed or stored. sendFeedBack later reads this
                        // value back through UserInfoUtils.getUUid().
                        BindInfo info = JsonParseUtils.parseBindResult(result.getData());
                        UserInfoUtils.setUUid(info.getUuid());
                        callback.uiCallback(context, info);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }

                }
            }
        });

    }

    public static void unBindAccount(final Context context, long userid, String token, final UIUtils.UIResponseCallback2<String> callback) {
        // Unlike checkBindAccount, the uid and token come from the arguments rather than from
        // QISApp. Success carries an empty string, so callers learn the outcome only from which
        // callback fires.
        QISHttpAction.unBindAccount(context, userid, token, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void checkBindAccount(final Context context, final UIUtils.UIResponseCallback2<String> callback) {

        // Sends the shared user's uid and token. The only result is which callback fires; success
        // delivers an empty string and the response data is not read.
        QISHttpAction.checkBindAccount(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void tokenLogin(final Context context, String token, final UIUtils.UIResponseCallback2<String> callback) {
        // Sends the current auth cookie together with the given token. Success carries an empty
        // string and the response data is ignored.
        QISHttpAction.tokenLogin(context, QISApp.getUserInfo().getAuthCookie(), token, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void tokenLoginConfirm(final Context context, String requestToken, final UIUtils.UIResponseCallback2<String> callback) {
        // Builds the same kind of request as tokenLoginCancel, the current cookie plus
        // requestToken, but through the confirm action. Success carries an empty string.
        QISHttpAction.tokenLoginConfirm(context, QISApp.getUserInfo().getAuthCookie(), requestToken, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void tokenLoginCancel(final Context context, String requestToken, final UIUtils.UIResponseCallback2<String> callback) {
        // Mirrors tokenLoginConfirm with the cancel action. Both read the cookie from QISApp when
        // called, so the user must still be loaded when the prompt is answered.
        QISHttpAction.tokenLoginCancel(context, QISApp.getUserInfo().getAuthCookie(), requestToken, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void requestPasswdScore(final Context context, String encryptPwd, final UIUtils.UIResponseCallback2<Integer> callback) {
        // Sends only the encrypted password and no cookie, yet a failure still runs the cookie
        // check. The int from parseScore is boxed to Integer for the callback.
        QISHttpAction.requestPasswdScore(context, encryptPwd, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    int score = JsonParseUtils.parseScore(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, score);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }


    //scan



    public static void getQrcodeMsg(final Context context, long qrcodeid, final UIUtils.UIResponseCallback2<QrcodeInfo> callback) {
        // Like the other scan and security calls below, this one authenticates with the shared
        // user's uid and token rather than the auth cookie. A changed token therefore affects
        // these calls, not the cookie-based ones above.
        QISHttpAction.getQrcodeMsg(context, QISApp.getUserInfo().getUid(), qrcodeid, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    QrcodeInfo info = JsonParseUtils.parseQrcodeMsg(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, info);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void qrcodeConfirm(final Context context, long qrcodeid, int confirm, final UIUtils.UIResponseCallback2<String> callback) {
        // The confirm value is forwarded as given with the qrcode id; its meaning is set by the
        // caller and the server. Success carries an empty string.
        QISHttpAction.qrcodeConfirm(context, QISApp.getUserInfo().getUid(), qrcodeid, confirm, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void scanUrlSeurity(final Context context, String testurl, final UIUtils.UIResponseCallback2<Integer> callback) {
        // The URL is checked with the shared uid and token. The int that parseMain returns is
        // boxed to Integer for the callback.
        QISHttpAction.scanUrlSeurity(context, QISApp.getUserInfo().getUid(), testurl, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    int score = JsonParseUtils.parseMain(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, score);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestLoginHistory(final Context context, final int page, final UIUtils.UIResponseCallback2<List<DeviceInfo>> callback) {
        // The page number is forwarded as given. The parsed device list for that page is delivered
        // either way, and for page 0 the raw response is also cached first.
        QISHttpAction.requestLoginHistory(context, QISApp.getUserInfo().getUid(), page, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    // Only page 0 is cached. Its raw JSON string is stored in Dao.loginhistory
                    // under the uid as a decimal string, for example uid 12345 gives the key
                    // "12345", and each new page 0 replaces the entry. Fetching page 1, 2 and so
                    // on leaves the cache unchanged.
                    if (page == 0) {
                        Dao.loginhistory.updateOrInsert(String.valueOf(QISApp.getUserInfo().getUid()), result.getData());
                    }

                    List<DeviceInfo> pageList = JsonParseUtils.parseLoginHistoryList(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, pageList);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestLatestLoginInfo(final Context context, final UIUtils.UIResponseCallback2<LoginInfo> callback) {
        // Reads the shared uid and token and delivers the single LoginInfo that
        // parseLastestLoginInfo builds from the success data.
        QISHttpAction.requestLatestLoginInfo(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    LoginInfo loginInfo = JsonParseUtils.parseLastestLoginInfo(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, loginInfo);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    public static void requestProfile(final Context context, final UIUtils.UIResponseCallback2<ProfileInfo> callback) {
        // Same uid and token pattern; the ProfileInfo from parseProfile goes straight to the
        // caller and is not stored.
        QISHttpAction.requestProfile(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    ProfileInfo info = JsonParseUtils.parseProfile(result.getData());
                    if (callback != null) {
                        callback.uiCallback(context, info);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestFeedBackTicket(final Context context, final UIUtils.UIResponseCallback2<String> callback) {
        // Sends no uid, token or cookie. On success the raw data string is the value delivered,
        // which sendFeedBack then takes as its ticket argument.
        QISHttpAction.requestFeedBackTicket(context, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.getData());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void sendFeedBack(final Context context, String ticket, String content, final UIUtils.UIResponseCallback callback) {
        // Attaches the uuid that bindAccount stored through UserInfoUtils. The cookie check runs
        // on every response, success included; it acts only on the rejection code. This uses the
        // untyped UIResponseCallback and reports the outcome only as a Boolean through uiCallback,
        // with no error callback.
        QISHttpAction.sendFeedBack(context, ticket, content, UserInfoUtils.getUUid(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                checkInvalidAuthcookie(context, result.getCode());
                if (callback != null) {
                    callback.uiCallback(context, result.isSuccess());
                }
            }
        });
    }

    public static void sendLekeFeedBack(final Context context, String phone, String entranceId, String problems, String content, String[] pathes, String feedbackLog, final UIUtils.UIResponseCallback callback) {
        // Attaches the shared user's auth cookie to the phone, entrance, problems, content, file
        // paths and log. The whole HttpResult is logged and then delivered through uiCallback
        // whether or not the request succeeded, and no cookie check runs.
        QISHttpAction.sendLekeFeedBack(context, phone, entranceId, problems, QISApp.getUserInfo().getAuthCookie(), content, pathes, feedbackLog, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                LogMgr.i("sendLekeFeedBack result: " + result.toString());
                if (callback != null) {
                    callback.uiCallback(context, result);
                }
            }
        });
    }

    public static void verifyTOTP(final Context context, String verifycode, final UIUtils.UIResponseCallback2<String> callback) {
        // Authenticates with the uid only, without token or cookie. A failure skips the cookie
        // check, and success delivers the raw data string rather than a parsed object.
        QISHttpAction.verifyTOTP(context, QISApp.getUserInfo().getUid(), verifycode, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });

    }

    /**
     * The current uid and token authenticate the request. lastTime, down, page and size are
     * forwarded unchanged.
     */
    public static void requesNoticList(final Context context, long lastTime, final int down, int page, int size, final UIUtils.UIResponseCallback2<List<NoticInfo>> callback) {
        // The list is parsed only inside the callback null check, so with a null callback the
        // response is not parsed at all. Paging is driven by lastTime, down, page and size exactly
        // as the caller passes them.
        QISHttpAction.requesNoticList(context, QISApp.getUserInfo().getUid(), lastTime, down, page, size, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        List<NoticInfo> noticInfoList = JsonParseUtils.parseNoticList(result.getData());
                        callback.uiCallback(context, noticInfoList);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The current uid authenticates the request and noticeTime is sent as notice_time. Failures
     * skip the invalid-auth-cookie check.
     */
    public static void requesBindInfo(final Context context, long noticeTime, final UIUtils.UIResponseCallback2<LoginInfo> callback) {
        // Also sends the shared token. As in requesNoticList, parsing happens only when a callback
        // exists, and the LoginInfo comes from parseBindInfo rather than the latest-login parser.
        QISHttpAction.requesBindInfo(context, QISApp.getUserInfo().getUid(), noticeTime, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        LoginInfo loginInfo = JsonParseUtils.parseBindInfo(result.getData());
                        callback.uiCallback(context, loginInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestUserConfig(final Context context, final UIUtils.UIResponseCallback2<UserConfigInfo> callback) {
        // Reads the shared uid and token. The UserConfigInfo from parseUserConfig is delivered
        // without being stored locally, so callers that keep it must save it themselves.
        QISHttpAction.requestUserConfig(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        UserConfigInfo config = JsonParseUtils.parseUserConfig(result.getData());
                        callback.uiCallback(context, config);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * gesture is sent as given, and success carries an empty string.
     */
    public static void modifyUserConfig(final Context context, String gesture, final UIUtils.UIResponseCallback2<String> callback) {
        // Reads the shared uid and token when called. Nothing is updated locally on success, so a
        // cached UserConfigInfo stays stale until requestUserConfig runs again.
        QISHttpAction.modifyUserConfig(context, QISApp.getUserInfo().getUid(), gesture, QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void oneKeyConfirm(final Context context, long qrcodeid, int confirm, final UIUtils.UIResponseCallback2<String> callback) {
        // Fall back to the stored user when the in-memory user is not loaded
        UserInfo userInfo = QISApp.getUserInfo();
        // A uid of 0 counts as not loaded just like a missing user, for example when QISApp has a
        // user object whose fields were never filled in. In both cases the row stored under the
        // saved uid from UserInfoUtils is queried instead.
        if (userInfo == null || userInfo.getUid() == 0L) {
            userInfo = Dao.userinfo.query(Long.valueOf(UserInfoUtils.getUserUid()));
        }
        // Uses the local userInfo, which may be the row read from Dao, for both uid and token. It
        // is the only method here that does not read them directly from QISApp at request time.
        QISHttpAction.oneKeyConfirm(context, userInfo.getUid(), qrcodeid, confirm, userInfo.getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, "");
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void requestUnexpireInfo(final Context context, final UIUtils.UIResponseCallback2<List<PushInfo>> callback) {
        // Parses the success data into PushInfo objects with parseUnexpireList. getUnexpireInfo,
        // despite its similar name, uses a different request and parser and yields UnexpireInfo
        // objects.
        QISHttpAction.requestUnexpireInfo(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        List<PushInfo> pushInfos = JsonParseUtils.parseUnexpireList(result.getData());
                        callback.uiCallback(context, pushInfos);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void versionCheck(final Context context, final UIUtils.UIResponseCallback2<VersionInfo> callback) {
        // Success is decided by whether parseVersion returns non-null, not by result.isSuccess().
        // The parser receives the whole result's string form. When it returns null, the caller
        // gets the fixed code ERROR001 with a fixed message instead of the server's code, and no
        // cookie check runs.
        QISHttpAction.versionCheck(context, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                VersionInfo info = JsonParseUtils.parseVersion(result.toString());
                if (info != null) {
                    if (callback != null) {
                        callback.uiCallback(context, info);
                    }
                } else {
                    if (callback != null) {
                        callback.uiCallbackError(context, "ERROR001", "未获取到新版本信息");
                    }
                }
            }
        });

    }

    public static void requestAllLockBusiness(final Context context, final UIUtils.UIResponseCallback2<List<LockBusinessInfo>> callback) {
        // Delivers the LockBusinessInfo list built by parseLockBusinessList. Parsing runs only
        // when a callback is present.
        QISHttpAction.requestAllLockBusiness(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        List<LockBusinessInfo> businessInfos = JsonParseUtils.parseLockBusinessList(result.getData());
                        callback.uiCallback(context, businessInfos);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void lockAllBusiness(final Context context, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // Locks every business for the shared user with one request that carries no business id.
        // Success reports true, and no local lock state is kept, so callers refresh with
        // requestAllLockBusiness.
        QISHttpAction.lockAllBusiness(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Locks the single business named by businessId. Its position after the token in the
     * argument list differs from appealUrl's order.
     */
    public static void lockBusiness(final Context context, long businessId, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // The businessId is passed after the token. Success reports true and nothing is cached
        // locally.
        QISHttpAction.lockBusiness(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), businessId, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }


    public static void unlockAllBusiness(final Context context, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // Mirrors lockAllBusiness with the unlock action. The same uid and token pair is read at
        // call time, and success reports true.
        QISHttpAction.unlockAllBusiness(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Unlocks the single business named by businessId.
     */
    public static void unlockBusiness(final Context context, long businessId, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // Like lockBusiness, the businessId follows the uid and token. Success reports true.
        QISHttpAction.unlockBusiness(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), businessId, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void getUnexpireInfo(final Context context, final UIUtils.UIResponseCallback2<List<UnexpireInfo>> callback) {
        // Parses the success data with parseUnexpireInfoList into UnexpireInfo objects, and only
        // when a callback is present.
        QISHttpAction.getUnexpireInfo(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        List<UnexpireInfo> unexpireInfos = JsonParseUtils.parseUnexpireInfoList(result.getData());
                        callback.uiCallback(context, unexpireInfos);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void getAuthCookieList(final Context context, final UIUtils.UIResponseCallback2<List<AuthCookieInfo>> callback) {
        // Delivers the AuthCookieInfo list from parseAuthCookieList. Its entries supply the
        // authcookie value that deleteAuthCookie takes.
        QISHttpAction.getAuthCookieList(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        List<AuthCookieInfo> cookieInfos = JsonParseUtils.parseAuthCookieList(result.getData());
                        callback.uiCallback(context, cookieInfos);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    public static void deleteAuthCookie(final Context context, String authcookie, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // The cookie to delete is an argument and is sent with the shared uid and token. No local
        // state is changed on success, even if it equals the session's own cookie in QISApp.
        QISHttpAction.deleteAuthCookie(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), authcookie, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The URL, reason and email are forwarded unchanged. The callback gets true on success.
     */
    public static void appealUrl(final Context context, String testurl, String reason, String email, final UIUtils.UIResponseCallback2<Boolean> callback) {
        // The shared uid and token come first, then the URL, reason and email. A failure runs the
        // cookie check before the error callback, as in the other security calls.
        QISHttpAction.appealUrl(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(),
                testurl, reason, email, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.uiCallback(context, result.isSuccess());
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());

                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }

            }
        });
    }
    /**
     * Delivers the DeepExamineInfo parsed from the success data. Parsing runs only when a callback
     * is present, and failures go through the cookie check like the other uid and token calls.
     */
    public static void deepExamine(final Context context, final UIUtils.UIResponseCallback2<DeepExamineInfo> callback) {
        QISHttpAction.deepExamine(context, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getToken(), new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    if (callback != null) {
                        DeepExamineInfo info = JsonParseUtils.parseDeepExamineInfo(result.getData());
                        callback.uiCallback(context, info);
                    }
                } else {
                    checkInvalidAuthcookie(context, result.getCode());
                    if (callback != null) {
                        callback.uiCallbackError(context, result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }
}
