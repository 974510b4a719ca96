package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central): WeChat's answer.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
