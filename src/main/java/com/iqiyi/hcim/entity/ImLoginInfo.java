/*
 * Holds the account, token, login method and SASL type used to log in, with chained setters and a
 * one-line text form.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.Connector;

/**
 * IM信道登陆的账号相关信息
 *
 */
public class ImLoginInfo {
    private String account;
    private String token;
    private XmppExtra.LoginBy loginBy;
    private Connector.SaslType saslType;

    public String getAccount() {
        return account;
    }

    public ImLoginInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ImLoginInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public XmppExtra.LoginBy getLoginBy() {
        return loginBy;
    }

    public ImLoginInfo setLoginBy(XmppExtra.LoginBy loginBy) {
        this.loginBy = loginBy;
        return this;
    }

    /**
     * The three-argument form leaves saslType null; use the four-argument form or setSaslType to
     * supply one.
     */
    public ImLoginInfo(String account, String token, XmppExtra.LoginBy loginBy) {
        this.account = account;
        this.token = token;
        this.loginBy = loginBy;
    }

    public ImLoginInfo(String account, String token, XmppExtra.LoginBy loginBy, Connector.SaslType saslType) {
        this.account = account;
        this.token = token;
        this.loginBy = loginBy;
        this.saslType = saslType;
    }

    public Connector.SaslType getSaslType() {
        return saslType;
    }

    public ImLoginInfo setSaslType(Connector.SaslType saslType) {
        this.saslType = saslType;
        return this;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for any unset field, so the output always carries all
        // four labels.
        return "account: " + getAccount() + " token: " + getToken() + " loginBy: " + getLoginBy() + " saslType: " + getSaslType();
    }
}
