/*
 * Static facade over SpData for the logged-in user's stored credentials, gesture lock, privacy
 * flag, update time and saved message id. Login state is derived from the stored auth cookie
 * compared against the device id from DeviceTools. Every call resolves the SpData singleton on its
 * own, so values are re-read from storage each time.
 */
package com.iqiyi.qis.utils;

import android.text.TextUtils;

import com.iqiyi.qis.app.QISApp;

public class UserInfoUtils {
    public static boolean hasUserLogin(){
        String AUTHCOOKIE = getUserAuthcookie();
        // An auth cookie that is empty, or that equals the device id, counts as not logged in.
        return !TextUtils.isEmpty(AUTHCOOKIE) && !TextUtils.equals(AUTHCOOKIE, getDeviceId());
    }

    public static String getDeviceId(){
        return DeviceTools.getUniqDeviceId(QISApp.getContext());
    }

    public static boolean isUserValid() {
        // A user is invalid whenever no device id can be obtained, whatever the login state is.
        if (TextUtils.isEmpty(getDeviceId())) {
            return false;
        }
        return !(hasUserLogin() && TextUtils.isEmpty(getUserAuthcookie()));
    }

    public static void clear() {
        // Each value is overwritten with "" through its normal setter rather than removed. The
        // uid, uuid, authcookie and token values therefore still pass through encryption, while
        // the gesture is stored as plain "".
        setUserUid("");
        setUUid("");
        setUserAuthcookie("");
        setUserToken("");
        setUserGesture("");
    }

    public static String getUserUid() {
        return SpData.getInstance().getUid();
    }

    public static void setUserUid(String uid) {
        SpData.getInstance().setUid(uid);
    }

    public static String getUUid() {
        return SpData.getInstance().getUUid();
    }

    public static void setUUid(String uuId){
        SpData.getInstance().setUUid(uuId);
    }

    public static String getUserAuthcookie() {
        return SpData.getInstance().getAuthcookie();
    }

    public static void setUserAuthcookie(String cookie) {
        SpData.getInstance().setAuthcookie(cookie);
    }

    public static String getUserToken() {
        return SpData.getInstance().getToken();
    }

    public static void setUserToken(String token) {
        SpData.getInstance().setToken(token);
    }

    public static String getUserGesture() {
        return SpData.getInstance().getGesture();
    }

    public static void setUserGesture(String gesture) {
        SpData.getInstance().setGesture(gesture);
    }

    public static boolean getUserShowGesture() {
        return SpData.getInstance().getShowGesture();
    }


    public static void setUserShowGesture(boolean show) {
        SpData.getInstance().setShowGesture(show);
    }

    public static void setShowPrivacy(boolean show) {
        SpData.getInstance().setShowPrivacy(show);
    }

    public static boolean getShowPrivacy() {
        return SpData.getInstance().getShowPrivacy();
    }

    public static Long getUpdateTime(){
        return SpData.getInstance().getVersionUpdateTime();
    }

    public static void setUpdateTime(Long updateTime) {
        SpData.getInstance().setVersionUpdateTime(updateTime);
    }

    public static String getSaveMessageId() {
        return SpData.getInstance().getSaveMessageId();
    }

    public static void setSaveMessageId(String messageId) {
        SpData.getInstance().setSaveMessageId(messageId);
    }
}
