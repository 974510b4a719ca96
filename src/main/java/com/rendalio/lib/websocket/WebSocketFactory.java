package com.rendalio.lib.websocket;

import android.webkit.WebView;

/**
 * JavaScript interface object handed to the online customer-service page under the name
 * "WebSocketFactory". The script API that page expects from it is not in the tree, so it offers
 * no methods: the WebView's own WebSocket support serves the page.
 */
public class WebSocketFactory {

    /**
     * @param extra its use is not in the tree; the caller passes null
     */
    public WebSocketFactory(WebView webView, Object extra) {
    }
}
