/*
 * Keeps one shared LoginInfo for the process and builds file paths under the sdcard for saved
 * result images. The LoginInfo is created lazily with double-checked locking, and setLoginInfo
 * copies values into that same object instead of swapping it out, so any reference already handed
 * out sees the new values.
 */
package com.iqiyi.qis.bean;

import com.rendalio.lib.utils.CacheUtil;

import java.io.File;

/**
 * @desc 本地缓存管理类
 */
public class CacheMgr extends CacheUtil {
    /**
     * 初始化存储路径
     */
    private final static String KHomePath = "/qisec/";
    private final static String KSolleTorPath = "/qisec/solletor/";

    /**
     * Volatile so that the double-checked locking in both getters never hands another thread a
     * half-built object.
     */
    private static volatile LoginInfo sInfoLogin = null;
    private static String sNoMediaFilePath = null;
    private static String sSaveFolderPath = null;

    public static LoginInfo getLoginInfo() {
        if (sInfoLogin == null) {
            synchronized (LoginInfo.class) {
                if (sInfoLogin == null) {
                    sInfoLogin = new LoginInfo();
                }
            }
        }
        return sInfoLogin;
    }

    public static boolean setLoginInfo(LoginInfo inInfo) {
        if (sInfoLogin == null) {
            synchronized (LoginInfo.class) {
                if (sInfoLogin == null) {
                    sInfoLogin = new LoginInfo();
                }
            }
        }
        // Returns false and leaves the existing object unchanged when inInfo is null; the instance
        // is still created either way.
        return sInfoLogin.clone(inInfo);
    }

    public static void setNoMediaFilePath(String inPath) {
        // inPath is appended as is, so it must start with a separator, as KSolleTorPath does.
        sNoMediaFilePath = getSdcardPath() + inPath;
        ensureFileExist(sNoMediaFilePath);
    }

    /**
     * Each call works the folder and .nomedia paths out again and passes them to ensureFileExist.
     */
    public static String getResultSaveFilePath() {
        // 文件保存路径
        sSaveFolderPath = getSdcardPath() + KSolleTorPath;
        ensureFileExist(sSaveFolderPath);

        // 在保存目录下创建 .nomedia 文件
        setNoMediaFilePath(KSolleTorPath + ".nomedia");

        // Each call gives a new millisecond-based name such as <sdcard>/qisec/solletor/<millis>.jpg.
        // The file itself is not created.
        return sSaveFolderPath + System.currentTimeMillis() + ".jpg";
    }

    public static File getResultSaveFile() {
        return new File(getResultSaveFilePath());
    }
}
