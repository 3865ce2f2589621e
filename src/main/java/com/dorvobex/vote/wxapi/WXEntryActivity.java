/*
 * Opens only to pass its launching intent to the shared IWXAPI, which calls back onResp, then
 * closes at once; requests from WeChat, through onReq, are ignored.
 */
package com.dorvobex.vote.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorvobex.vote.util.WxShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a share request arrives here; its errCode goes to WxShareHelper's listener.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs WxShareHelper.init to have run in this process, since getApi returns null before
        // that.
        WxShareHelper.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxShareHelper.getInstance().onShareResult(resp.errCode);
    }
}
