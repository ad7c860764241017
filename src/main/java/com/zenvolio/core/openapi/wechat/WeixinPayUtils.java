package com.zenvolio.core.openapi.wechat;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvolio.core.BaseApplication;

/**
 * 微信支付: sends a PayReq to WeChat through the WeChat SDK. WeChat's answer reaches the answer
 * activity (wxapi.WXPayEntryActivity), which hands it to {@link WeixinShareUtils}. When the request
 * cannot be sent (no WeChat on the device), the registered PayCallback gets an unpaid code.
 */
public class WeixinPayUtils {
    /** Settings keys (file {@link BaseApplication#SETTINGS}) of the app's WeChat ids; empty by default. */
    public static final String KEY_WX_APP_ID = "wx_app_id";
    public static final String KEY_WX_PARTNER_ID = "wx_partner_id";

    /** The app's WeChat app id from the settings, or "" when none is set. */
    public static String getAppId() {
        return BaseApplication.getSettings().getString(KEY_WX_APP_ID, "");
    }

    /**
     * @param appId     null: the app's setting
     * @param partnerId null: the app's setting (商户号)
     */
    public void payReq(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        SharedPreferences settings = BaseApplication.getSettings();
        if (appId == null) {
            appId = settings.getString(KEY_WX_APP_ID, "");
        }
        if (partnerId == null) {
            partnerId = settings.getString(KEY_WX_PARTNER_ID, "");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), appId);
        boolean sent = false;
        if (!TextUtils.isEmpty(appId) && api.isWXAppInstalled()) {
            api.registerApp(appId);
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            sent = api.sendReq(req);
        }
        if (!sent) {
            // 未安装微信或无法调起: 未支付
            WeixinShareUtils.getInstance().onPayResult(BaseResp.ErrCode.ERR_COMM);
        }
    }
}
