/*
 * Builds SendMessageToWX requests for text, images or web pages and sends them through one shared
 * IWXAPI. A share keeps its listener until onShareResult, fed either at once by a refused send or
 * later by the reply, clears it and calls exactly one of the listener's three methods. init must
 * run before share or getApi, as api is null until then.
 */
package com.dorvobex.vote.util;

import android.graphics.Bitmap;

import cn.nordemex.tools.AppConfig;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat, to a chat or to moments, through the WeChat open SDK. WeChat answers through
 * wxapi.WXEntryActivity, which hands the answer's errCode to onShareResult.
 */
public class WxShareHelper {

    /**
     * Created lazily under the class lock, so concurrent first callers get the same instance.
     */
    private static WxShareHelper instance;

    private IWXAPI api;
    private ShareListener listener;

    public static synchronized WxShareHelper getInstance() {
        if (instance == null) {
            instance = new WxShareHelper();
        }
        return instance;
    }

    public void init() {
        String appId = AppConfig.getInstance().getAppId();
        // The true flag asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(AppConfig.getInstance().getContext(), appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    public static SendMessageToWX.Req createTextMessage(String text, boolean timeline) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        return createRequest(msg, timeline);
    }

    public static SendMessageToWX.Req createImageMessage(String imagePath, boolean timeline) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(imagePath);
        return createRequest(new WXMediaMessage(image), timeline);
    }

    /**
     * The thumbnail is scaled to 120 px across, which keeps it under WeChat's 32 KB limit.
     */
    public static SendMessageToWX.Req createWebMessage(String url, Bitmap thumb, String title, String description,
                                                      boolean timeline) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // Height keeps the aspect ratio with integer math: a 600 x 400 bitmap becomes 120 x
            // 80.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120 * thumb.getHeight() / thumb.getWidth(), true));
        }
        return createRequest(msg, timeline);
    }

    private static SendMessageToWX.Req createRequest(WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so two shares made in the same
        // millisecond get the same transaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    /**
     * The listener hears onShareFail at once when WeChat takes no request (it is not installed),
     * else the answer WeChat gives later.
     */
    public void share(ShareListener listener, SendMessageToWX.Req req) {
        // A new share replaces any listener still waiting, so an earlier share's late answer goes
        // to the new listener.
        this.listener = listener;
        if (!api.sendReq(req)) {
            onShareResult(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    public void onShareResult(int errCode) {
        ShareListener l = listener;
        // Cleared before the call, so each share gets at most one answer and any further result
        // with no share pending is dropped.
        listener = null;
        if (l == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            l.onShareSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            l.onShareCancel();
        } else {
            l.onShareFail();
        }
    }

    public interface ShareListener {
        void onShareSuccess();

        void onShareCancel();

        void onShareFail();
    }
}
