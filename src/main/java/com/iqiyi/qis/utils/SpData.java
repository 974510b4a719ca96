/*
 * Singleton preference store, kept in the file named by sFileName and built on the inherited save
 * and get methods of SpBase. Account credentials (uid, uuid, token, authcookie) pass through
 * RSAUtils.encryptData when written and decryptData when read. Every other value is stored as
 * given. The class also holds the per-permission timestamps that RequestPermissionUtils uses to
 * throttle requests.
 */
package com.iqiyi.qis.utils;

import android.content.Context;

import com.iqiyi.qis.app.QISApp;
import com.rendalio.lib.encrypt.RSAUtils;
import com.rendalio.lib.util.sp.SpBase;

public class SpData extends SpBase{

    private static final String sFileName = "qis_sec_center";
    private static SpData mSelf;
    /**
     * The "RandomUUID" key used by getUUID and setUUID is stored in plain text. It is separate
     * from the encrypted "uuid" key used by getUUid and setUUid, although the method names differ
     * only in case.
     */
    private static final String UUID = "RandomUUID";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long ONE_DAY = 86400000L;


    private SpData(Context context, String name){
        super(context, name);
    }

    /**
     * The method is synchronized, so concurrent first calls create only one instance. The instance
     * is bound to the context returned by QISApp.ct().
     */
    public static synchronized SpData getInstance(){
        if(mSelf == null){
            mSelf = new SpData(QISApp.ct(), sFileName);
        }
        return mSelf;
    }


    /**
     * The value is encrypted before saving, so it must be read back through getUid, which decrypts
     * it.
     */
    public boolean setUid(String uid){
        return save("uid", RSAUtils.encryptData(uid));
    }

    public String getUid(){
        return RSAUtils.decryptData(getString("uid", ""));
    }

    public boolean setUUid(String uuid) {
        return save("uuid", RSAUtils.encryptData(uuid));
    }

    public String getUUid(){
        return RSAUtils.decryptData(getString("uuid", ""));
    }

    public boolean setToken(String token){
        return save("token", RSAUtils.encryptData(token));
    }

    public String getToken(){
        return RSAUtils.decryptData(getString("token", ""));
    }

    public boolean setAuthcookie(String authcookie){return save("authcookie", RSAUtils.encryptData(authcookie));}

    public String getAuthcookie(){return RSAUtils.decryptData(getString("authcookie", ""));}

    public String getCurrentDbName(){return getString("CURRENT_DB_NAME", "");}

    public boolean setCurrentDbName(String name){return save("CURRENT_DB_NAME", name);}

    public String getUUID(){return getString(UUID, "");}

    public boolean setUUID(String uuid){return save(UUID, uuid);}

    public boolean setLocalCookie(String cookie) {
        return save("cookie", cookie);
    }

    public String getLocalCookie() {
        return getString("cookie", "");
    }

    public void setGesture(String gesture){
        save("gesture", gesture);
    }

    public String getGesture() {
        return getString("gesture", "");
    }

    public boolean setShowGesture(boolean show) {
        return save("showGesture", show);
    }

    public boolean getShowGesture(){
        return getBoolean("showGesture", false);
    }

    public boolean setShowPrivacy(boolean show){
        return save("showPrivacy", show);
    }

    /**
     * The default is true, so the privacy prompt counts as pending until it is explicitly set
     * false. getShowGesture instead defaults to false.
     */
    public boolean getShowPrivacy() {
        return getBoolean("showPrivacy",true);
    }

    public boolean setVersionUpdateTime(Long time){
        return save("versionUpdateTime", time);
    }

    /**
     * Returns 0 when no update time has ever been saved.
     */
    public Long getVersionUpdateTime() {
        return getLong("versionUpdateTime", 0L);
    }

    public boolean setSaveMessageId(String messageId){
        return save("saveMessageId", messageId);
    }

    public String getSaveMessageId() {
        return getString("saveMessageId","");
    }

    // 同一权限与请求码两天内只请求一次
    public boolean canRequestPermission(String permission, int requestCode) {
        // The key is the permission string followed directly by the request code. For example,
        // "android.permission.CAMERA" with code 1 gives "android.permission.CAMERA1".
        // saveRequestPermission builds the same key.
        long lastRequestTime = getLong(permission + requestCode, 0L);
        if (lastRequestTime == 0) {
            return true;
        }
        // A request is allowed only when strictly more than 2 * ONE_DAY (172,800,000 ms) has
        // passed since the saved time. A time exactly two days old is still blocked.
        if (System.currentTimeMillis() - 2 * ONE_DAY > lastRequestTime) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canRequestPermission(String permission) {
        return canRequestPermission(permission,0);
    }

    public void saveRequestPermission(String permission, int requestCode) {
        // Stores the current wall-clock time. Later calls to canRequestPermission measure the
        // two-day window from this value.
        save(permission + "" + requestCode, System.currentTimeMillis());
    }
}
