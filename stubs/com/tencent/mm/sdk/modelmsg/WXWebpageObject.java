package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central): a shared web page.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
