/*
 * Share screen for WeChat. initData creates and registers the API handle, and setViewsValue loads
 * a QR image from the app's files directory. The two share labels call wechatShare with 0 for a
 * chat session or 1 for the timeline. wechatShare builds a web-page message with a fixed URL,
 * title, description and the app logo as thumbnail, then sends it through the handle, so initData
 * must run before any share click.
 */
package com.iqiyi.qis.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class QISShareActivity extends BaseActivity {

    private TextView mTvShare2Wx,mTvShare2Timeline;

    private ImageView mIvQRCode;

    /**
     * Created and registered in initData. wechatShare sends through it.
     */
    private IWXAPI mApiWx;

    /**
     * 微信 APPID
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void initData() {
        mApiWx = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        mApiWx.registerApp(WX_APP_ID);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.title_share);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mTvShare2Wx = (TextView) findViewById(R.id.tv_share_to_wx);
        mTvShare2Timeline = (TextView) findViewById(R.id.tv_share_to_timeline);
        mIvQRCode = (ImageView) findViewById(R.id.img_qrcode);
    }

    @Override
    public void setViewsValue() {
        mTvShare2Wx.setOnClickListener(this);
        mTvShare2Timeline.setOnClickListener(this);

        new Thread() {
            public void run() {
                // The runnable executes on the UI thread, where the image view may be changed.
                // decodeFile returns null when qr.jpg is missing or cannot be decoded, which
                // leaves the view without a bitmap.
                QISShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String path = getFilesDir() + File.separator + "qr.jpg";

                        mIvQRCode.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_share_to_wx:
            wechatShare(0);
            break;
        case R.id.tv_share_to_timeline:
            wechatShare(1);
            break;
        default:
            break;
        }
    }

    /**
     * A flag of 0 selects WXSceneSession, and any other value selects WXSceneTimeline.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://short.example/q7";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "爱奇艺安全盾-爱奇艺官方出品帐号安全保障利器";
        msg.description = "为您推荐爱奇艺帐号防盗神器-爱奇艺安全盾，从此安全无忧";
        // The logo resource is decoded on every share and attached as the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.qis_mine_logo_ic);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags each request with its own
        // transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        mApiWx.sendReq(req);

    }
    @Override
    public int getContentViewId() {
        return R.layout.form_share;
    }
}
