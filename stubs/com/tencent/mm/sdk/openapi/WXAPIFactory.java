package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central) and for the WeChat app,
 * a host program here. It does WeChat's part plainly: a share request is taken and printed to
 * System.out (scene, title and link it would share) and answered true; WeChat's answer then goes
 * back to the app as WeChat sends it, by starting the app's <package>.wxapi.WXEntryActivity with
 * the response in the intent, which handleIntent hands to the handler's onResp.
 */
public class WXAPIFactory {
    /** The response's error code in WeChat's answer intent (0: the share went through). */
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                System.out.println("[WeChat share to " + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                        + "] " + share.message.title + " " + share.message.mediaObject.webpageUrl);
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERR_CODE, 0));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
