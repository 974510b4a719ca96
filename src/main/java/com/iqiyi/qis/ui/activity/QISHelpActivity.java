/*
 * Shows one of several web pages in a WebView, chosen by the helpType extra read in initData.
 * initTitleBar builds the title bar, and setViewsValue then configures the WebView. getHelpUrl
 * both picks the address and adjusts the title bar, so the title-bar fields must already exist.
 * The custom-service type gets extra settings, a JavaScript bridge, a chrome client for camera and
 * file upload, and an address built from the user's auth cookie and device fingerprint. In that
 * mode, links leaving the allowed domain go to an external app.
 */
package com.iqiyi.qis.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.websocket.CustomWebChromeClient;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.websocket.WebSocketFactory;
import com.velreren.security.fingerprint.FingerPrintManager;

/**
 * 包括帮助中心，找回密码，在线客服，爱奇艺隐私，爱奇艺服务协议，用户隐私保护协议
 */
@SuppressLint({"NewApi", "SetTextI18n"})
public class QISHelpActivity extends BaseActivity {

    private WebView mWebview;

    private TextView mTvMiddleTitlebar;

    // One of the Extra.HelpType constants; TYPE_HELP is used when the extra is absent.
    private int mTypeHelp;

    // The custom-service icon, which getHelpUrl hides for every type except the two FAQ sections
    // and the default.
    private View mLayoutTitlebarRight;

    // Stays null unless setViewsValue runs in custom-service mode; the result and permission
    // forwarders check for null.
    private CustomWebChromeClient mChromeClient;

    @Override
    public void initData() {
        mTypeHelp = getIntent().getIntExtra("helpType", Extra.HelpType.TYPE_HELP);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        mTvMiddleTitlebar = titlebar.addTextViewMidWithReturn(ResLoader.getString(R.string.action_help_service));
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 在线客服
        mLayoutTitlebarRight = titlebar.addImageViewRightWithReturn(R.mipmap.icon_custom_service, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this same screen again, in custom-service mode.
                Intent intent = new Intent(QISHelpActivity.this, QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_CUSTOM_SERVICE);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_help;
    }

    @Override
    public void findViews() {
        mWebview = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void setViewsValue() {
        // 设置webview
        WebSettings webSettings = mWebview.getSettings();
        // 避免savePassWord提示框
        webSettings.setSavePassword(false);
        // 允许使用javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The settings in this block apply only to the custom-service page; other types keep just
        // the settings above.
        if (mTypeHelp == Extra.HelpType.TYPE_CUSTOM_SERVICE) {
            // 在线客服时User-Agent设为iqiyi_secapp
            webSettings.setUserAgentString("iqiyi_secapp");

            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                LogMgr.v(TAG, "setJavaScriptEnabled fail," + e.getMessage());
            }
            // Each of the following settings is gated on an API level. Below 19 NARROW_COLUMNS is
            // used; from 19 on, TEXT_AUTOSIZING is tried, with NORMAL as the fallback if it
            // throws.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                webSettings.setPluginState(WebSettings.PluginState.ON);
            }
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);
            webSettings.setUseWideViewPort(true);
            if (Build.VERSION.SDK_INT < 19) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            } else {
                try {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
            }
        }
        // File access is turned off for every help type, after the per-type settings.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 设置WebViewClient类。处理各种通知请求事件
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For the custom-service page, a URL is handed to an external app if it has no
                // host, or if its host is neither the allowed domain nor ends in a dot plus that
                // domain. Because of the leading dot, a host that merely ends with the domain's
                // letters does not pass. Other types load every link in this WebView.
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (mTypeHelp == Extra.HelpType.TYPE_CUSTOM_SERVICE && (host == null
                        || !(host.equalsIgnoreCase("iqiyi.com") || host.toLowerCase().endsWith(".iqiyi.com")))) {
                    // 非爱奇艺页面交给外部浏览器打开
                    try {
                        // If no app can handle the URL, the exception is logged and the link is
                        // still consumed by returning true.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        LogMgr.v(TAG, "open url fail," + e.getMessage());
                    }
                    return true;
                }
                // Loads inside this WebView and returns true so the system does not also handle
                // the link.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with showLoadingView in onPageStarted, so a loading view covers each page
                // load.
                hideLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingView();
            }
        });
        if (mTypeHelp == Extra.HelpType.TYPE_CUSTOM_SERVICE) {
            // Exposes a WebSocketFactory object to page scripts under the name WebSocketFactory,
            // only in custom-service mode.
            mWebview.addJavascriptInterface(new WebSocketFactory(mWebview, null), "WebSocketFactory");

            // 使用CustomWebChromeClient类来支持文件上传功能
            CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient(this, mWebview);
            // 支持相机
            customWebChromeClient.setIsNeedSupportCamera(true);
            // 支持文件上传到html5页面中
            customWebChromeClient.setIsNeedSupportUploadForKitKat(true);
            // Keeping the client in mChromeClient lets the result and permission callbacks below
            // reach it.
            mWebview.setWebChromeClient(mChromeClient = customWebChromeClient);
        }
        // getHelpUrl also changes the title and hides the right icon, so it must run after
        // initTitleBar has created them.
        mWebview.loadUrl(getHelpUrl(mTypeHelp));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker or camera results to the chrome client; for other types mChromeClient is
        // null and this step is skipped.
        if (mChromeClient != null) mChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mChromeClient != null) mChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Returns the address for typeHelp. For every listed type other than the two FAQ sections, it
    // also sets the title text and hides the custom-service icon.
    private String getHelpUrl(int typeHelp) {
        switch (typeHelp) {
            case Extra.HelpType.TYPE_SEC_SCAN:
                return "https://secapp.iqiyi.com/web/faq#scanqr";
            case Extra.HelpType.TYPE_DYNAMIC_PASSWD:
                return "https://secapp.iqiyi.com/web/faq#totp";
            case Extra.HelpType.TYPE_FORGET_PASSWD:
                mTvMiddleTitlebar.setText("找回密码");
                goneView(mLayoutTitlebarRight);
                return "http://m.passport.iqiyi.com/pages/secure/password/find_pwd_index.action";
            // 在线客服
            case Extra.HelpType.TYPE_CUSTOM_SERVICE:
                mTvMiddleTitlebar.setText("在线客服");
                goneView(mLayoutTitlebarRight);
                return getOnlineCustomServiceUrl();
            case Extra.HelpType.TYPE_USR_PROTOCOL:
                mTvMiddleTitlebar.setText("用户隐私保护协议");
                goneView(mLayoutTitlebarRight);
                return "http://www.iqiyi.com/common/privateh5.html?share=iqiyi&social_platform=link&p1=2_22_221";
            case Extra.HelpType.TYPE_QY_PPS_NET_PROTOCOL:
                mTvMiddleTitlebar.setText("爱奇艺服务协议");
                goneView(mLayoutTitlebarRight);
                return "https://www.iqiyi.com/common/loginProtocol.html";
            case Extra.HelpType.TYPE_QY_PRIVACY_POLICY:
                mTvMiddleTitlebar.setText("爱奇艺隐私政策");
                goneView(mLayoutTitlebarRight);
                return "https://www.iqiyi.com/common/privateh5.html";
            case Extra.HelpType.TYPE_QY_SDK_POLICY:
                mTvMiddleTitlebar.setText("爱奇艺第三方SDK类服务商目录");
                goneView(mLayoutTitlebarRight);
                return "https://www.iqiyi.com/privateh5/sdklist.html";

            // Any other value loads the general FAQ page and leaves the title and icon as
            // initTitleBar set them.
            default:
                return "https://secapp.iqiyi.com/web/faq";
        }
    }

    // Builds the custom-service entry address from the current user's auth cookie, a fixed agent
    // type and ptid, the cached device fingerprint, and a callback address. QISApp.getUserInfo()
    // must return a user when this runs, or the call fails before any page loads.
    private String getOnlineCustomServiceUrl() {
        return new StringBuffer()
                .append("https://passport.iqiyi.com/apis/reglogin/generate_tauthcookie.action")
                // 使用用户的authcookie
                .append("?authcookie=" + QISApp.getUserInfo().getAuthCookie())
                .append("&agenttype=" + String.valueOf(58))
                .append("&ptid=02020001010000000000")
                .append("&dfp=" + FingerPrintManager.getInstance().getCachedFingerPrint(QISApp.ct()))
                .append("&cb_url=https://cserver.iqiyi.com/mobile/app.html?entry=secapp")
                .toString();
    }
}
