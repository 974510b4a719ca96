/*
 * Exposed to a WebView's JavaScript as a bridge for picking files. It holds a three-state support
 * flag (-1, 0, 1) that can change only once, from 0. Chooser requests from the page are handed to
 * the CustomWebChromeClient given at construction.
 */
package com.iqiyi.qis.ui.websocket;

import android.webkit.JavascriptInterface;

public class CheckSupportUploadNew {
    private int isSupportUpload = 0;//-1不支持 0未设置 1支持
    private final Object lock = new Object();
    private CustomWebChromeClient customWebChromeClient = null;

    public CheckSupportUploadNew(CustomWebChromeClient customWebChromeClient) {
        this.customWebChromeClient = customWebChromeClient;
    }

    // 设置是否支持
    public void setIsSupportUpload(int isSupportUpload) {
        // The lock makes the test and the write one step, so only the first setter wins; once the
        // flag is non-zero, every later call is ignored.
        synchronized (lock) {
            if (getIsSupportUpload() == 0) {
                this.isSupportUpload = isSupportUpload;
            }
        }
    }

    // 查看状态
    public int getIsSupportUpload() {
        return isSupportUpload;
    }

    @JavascriptInterface
    public boolean isSupport() {
        // True only when the flag is 1; both 0 and -1 give false.
        return getIsSupportUpload() == 1 ? true : false;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        // The no-argument form defaults to images with no capture hint.
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        // Moves the flag to -1 only if it is still unset. A flag already at 1 stays 1 and returns
        // below without opening a chooser; otherwise the request goes on to the chrome client.
        setIsSupportUpload(-1);

        if (isSupport()) {
            return;
        }

        if (this.customWebChromeClient != null) {
            customWebChromeClient.openCustomFileChooser(acceptType, capture);
        }
    }
}
