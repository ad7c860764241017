package com.zenvolio.app3041.wxapi;

/**
 * 微信支付的回调页: WeChat opens it with the pay answer; like the share answer, the code is handed on
 * to WeixinShareUtils.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
