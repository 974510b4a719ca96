package com.iqiyi.qis.ui.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.qis.log.LogMgr;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks. handleIntent passes the launching intent to the SDK, which calls
 * onReq or onResp on this activity; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
        // Nothing to show: back to the screen that shared.
        finish();
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Logs the code and message of every response.
        LogMgr.i("TAG", "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
        switch (resp.errCode)
        {}
    }
}
