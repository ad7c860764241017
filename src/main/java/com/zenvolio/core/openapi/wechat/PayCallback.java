package com.zenvolio.core.openapi.wechat;

/**
 * Receives the result of a WeChat payment. Code 0 (BaseResp.ErrCode.ERR_OK) means paid; any other
 * code is a failure or a cancel.
 */
public interface PayCallback {
    void call(int code);
}
