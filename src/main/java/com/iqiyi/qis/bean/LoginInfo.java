/*
 * Mutable holder of login state: whether the account is bound and notified, the login city and
 * number, gesture settings and when it was last bound. clone copies another instance's values into
 * this one, and CacheMgr uses it to update its shared instance in place.
 */
package com.iqiyi.qis.bean;

/** 
 * @desc 登陆中需要的账户信息
 */
public class LoginInfo {

    private long lastBindTime;

    public long getLastBindTime() {
        return lastBindTime;
    }

    public void setLastBindTime(long lastBindTime) {
        this.lastBindTime = lastBindTime;
    }

    public UserConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(UserConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    private UserConfigInfo configInfo;

    public boolean isHasBind() {
        return hasBind;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    private boolean hasBind;

    public boolean isHasNotic() {
        return hasNotic;
    }

    public void setHasNotic(boolean hasNotic) {
        this.hasNotic = hasNotic;
    }

    private boolean hasNotic;

    public String getLoginCity() {
        return loginCity;
    }

    public void setLoginCity(String loginCity) {
        this.loginCity = loginCity;
    }

    private String loginCity;

    public String getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(String loginNum) {
        this.loginNum = loginNum;
    }

    private String loginNum;

    public LoginInfo() {
    }

    /**
     * Overloads rather than overrides Object.clone, and it fills this object instead of returning
     * a new one. Returns false, with nothing changed, when inInfo is null. The config is copied
     * into a new UserConfigInfo with only hasGesture and gesture carried over. When the source has
     * no config, this object keeps the config it already had.
     */
    public boolean clone(LoginInfo inInfo)
    {
        if (inInfo != null) {
            this.hasBind = inInfo.isHasBind();
            this.hasNotic = inInfo.isHasNotic();
            this.loginNum = inInfo.getLoginNum();
            this.loginCity = inInfo.getLoginCity();
            if (inInfo.getConfigInfo() != null) {
                this.configInfo = new UserConfigInfo();
                this.configInfo.setHasGesture(inInfo.getConfigInfo().isHasGesture());
                this.configInfo.setGesture(inInfo.getConfigInfo().getGesture());
            }

            // 最近绑定时间
            this.lastBindTime = inInfo.getLastBindTime();

            return true;
        }
        return false;
    }
}
