package com.iqiyi.qis.bean;

/**
 * Result of binding an account: the TOTP secret, the random token and the bind uuid.
 */
public class BindInfo {
    private String secret;
    private String token;
    private String uuid;

    public BindInfo(String secret, String token, String uuid) {
        this.secret = secret;
        this.token = token;
        this.uuid = uuid;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }
}
