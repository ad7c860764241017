/*
 * Sends image or text-card shares to WeChat and routes WeChat's answers back to the app through
 * one shared instance. A screen registers a Callback or PayCallback on getInstance() before it
 * shares or pays; the answer activities then call onResp, which hands pay answers to onPayResult
 * and other answers to the share Callback. Each callback is a single slot, so a later registration
 * replaces an earlier one, and send failures are reported on the main thread.
 */
package com.zenvolio.core.openapi.wechat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.CommonCard;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享, and the hub that WeChat's answers go through: the answer activities hand every
 * BaseResp to {@link #onResp(BaseResp)}; a pay answer goes to the PayCallback, a share answer to
 * the Callback. Without WeChat on the device a share reports onFailure.
 */
public class WeixinShareUtils {
    /** scene: 0 会话(好友), 1 朋友圈 */
    public static final int SCENE_TIMELINE = 1;

    private static WeixinShareUtils instance;
    /**
     * Bound to the main looper so failure and pay results reach the callbacks on the UI thread,
     * whatever thread reported them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PayCallback payCallback;
    private Callback callback;

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static synchronized WeixinShareUtils getInstance() {
        if (instance == null) {
            instance = new WeixinShareUtils();
        }
        return instance;
    }

    public void setPayCallBack(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** 分享图片 */
    public void shareImage(Bitmap thumb, Bitmap image, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(image));
        if (thumb != null) {
            // The thumbnail is scaled to 150 px wide with its aspect ratio kept, multiplying
            // before dividing in integers: a 600x400 thumb gives 150 x (150*400/600) = 150 x 100.
            msg.thumbData = toJpeg(Bitmap.createScaledBitmap(thumb, 150, 150 * thumb.getHeight() / thumb.getWidth(), true));
        }
        send(msg, scene, "img");
    }

    /** 分享卡片 (title and description of the card) */
    public void shareCard(CommonCard card, int scene) {
        // The text object carries the title plus, when there is a description, a newline and the
        // description; a null description adds nothing.
        String text = card.getCardTitle() + (card.getCardDescr() == null ? "" : "\n" + card.getCardDescr());
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.title = card.getCardTitle();
        msg.description = card.getCardDescr();
        send(msg, scene, "card");
    }

    private void send(WXMediaMessage msg, int scene, String type) {
        String appId = WeixinPayUtils.getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), appId);
        boolean sent = false;
        // Nothing is sent when no app id is stored (the setting is empty) or WeChat is not
        // installed; sent then stays false and the failure path runs.
        if (!appId.isEmpty() && api.isWXAppInstalled()) {
            api.registerApp(appId);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is the share type followed by the current milliseconds, so each
            // request gets its own tag.
            req.transaction = type + System.currentTimeMillis();
            req.message = msg;
            // Only SCENE_TIMELINE (1) posts to the timeline; any other scene value, 0 included,
            // goes to a chat.
            req.scene = scene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            sent = api.sendReq(req);
        }
        if (!sent) {
            // The posted task reads callback when it runs, so the callback registered at that
            // moment is the one told.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    /** WeChat's answer (from the answer activities). */
    public void onResp(BaseResp resp) {
        // Pay answers are picked out by command type and always go to onPayResult; other answers
        // go to the share Callback only if one is set, ERR_OK meaning success, and are called
        // directly on the caller's thread rather than posted.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            onPayResult(resp.errCode);
        } else if (callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /** Hands a pay result to the registered PayCallback on the main thread. */
    void onPayResult(final int code) {
        // Posting keeps PayCallback calls on the main thread, including the unpaid code
        // WeixinPayUtils reports when it cannot send; with no PayCallback set the code is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.call(code);
                }
            }
        });
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 keeps the thumbnail data small; the stream is in memory, so nothing needs
        // closing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
