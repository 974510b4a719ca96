package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central): a shared message. The
 * stand-in API sends nothing, so the page object and the thumbnail are not kept.
 */
public class WXMediaMessage {
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
    }

    public final void setThumbImage(Bitmap bitmap) {
    }
}
