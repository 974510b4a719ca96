package com.iqiyi.qis.bean;

/**
 * Login count of one time slot (an hour of the day, kept as the server's text).
 */
public class LoginTimeInfo {
    private String time;
    private int count;

    public LoginTimeInfo(String time, int count) {
        this.time = time;
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}
