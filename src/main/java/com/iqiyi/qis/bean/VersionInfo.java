/*
 * Holds seven values with a getter and setter each and no logic: an int version, a boolean
 * forceUpdate flag and five strings, including os, a download URL, a backup folder and a file MD5
 * string. Nothing checks the values, so each string stays null until its setter runs.
 */
package com.iqiyi.qis.bean;

public class VersionInfo {
    private int version;
    private String os;
    private String minFalconVersion;
    private String downloadUrl;
    private String backupFolder;
    private String fileMd5;
    private boolean forceUpdate;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getBackupFolder() {
        return backupFolder;
    }

    public void setBackupFolder(String backupFolder) {
        this.backupFolder = backupFolder;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMinFalconVersion() {
        return minFalconVersion;
    }

    public void setMinFalconVersion(String minFalconVersion) {
        this.minFalconVersion = minFalconVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
