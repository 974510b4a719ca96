package com.iqiyi.qis.bean;

/**
 * Login count of one platform in the security profile.
 */
public class PlatformInfo {
    private String platform;
    private int count;

    public PlatformInfo(String platform, int count) {
        this.platform = platform;
        this.count = count;
    }

    public String getPlatform() {
        return platform;
    }

    public int getCount() {
        return count;
    }
}
