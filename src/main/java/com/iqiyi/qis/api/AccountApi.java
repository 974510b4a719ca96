package com.iqiyi.qis.api;

import android.content.Context;

import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.QISHttpAction;
import com.iqiyi.qis.http.QISRequest;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.iqiyi.qis.utils.UIUtils;

/**
 * Account calls of the QISBaseActionBarActivity screens, over the jobs of HttpActionHandler.
 */
public class AccountApi {

    /**
     * Asks for the profile with a stored account's auth cookie. The callback gets true when the
     * cookie still signs in as that uid. Unlike HttpActionHandler.requestUserInfo it leaves the
     * current user alone and shows no re-login prompt: the account may not be the current one.
     */
    public static void checkAccount(final Context context, final long uid, String authcookie,
                                    final UIUtils.UIResponseCallback2<Boolean> callback) {
        QISHttpAction.requestUserInfo(context, authcookie, new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    UserInfo info = JsonParseUtils.parseUserInfo(result.getData());
                    callback.uiCallback(context, info != null && info.getUid() == uid);
                } else {
                    callback.uiCallbackError(context, result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * Sends an SMS code to the phone (requestType 13: identity check).
     */
    public static void sendVerifyCode(Context context, String authcookie, int requestType, String phone, String vcode,
                                      UIUtils.UIResponseCallback2<Boolean> callback) {
        HttpActionHandler.requestAuthcodeSecure(context, authcookie, requestType, phone, vcode, callback);
    }

    /**
     * Binds the account to this device with the SMS code.
     */
    public static void verifyCode(Context context, long uid, String nickName, String authcookie, String code,
                                  int needBind, String phone, UIUtils.UIResponseCallback2<BindInfo> callback) {
        HttpActionHandler.bindAccount(context, uid, nickName, authcookie, code, needBind, phone, callback);
    }
}
