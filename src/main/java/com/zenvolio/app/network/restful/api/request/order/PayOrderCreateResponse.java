/*
 * The answer to creating a pay order: the server's order id plus the prepay id, nonce, timestamp
 * and sign that a WeChat pay request is built from. All five are read only through the getters.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.core.network.restful.api.BaseResponse;

/** The created order and the WeChat pay parameters for it. */
public class PayOrderCreateResponse extends BaseResponse {
    private long orderId;
    /** prepayId */
    private String ret1;
    /** nonceStr */
    private String ret;
    private String timestamp;
    private String sign;

    public long getOrderId() {
        return orderId;
    }

    public String getRet1() {
        return ret1;
    }

    public String getRet() {
        return ret;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
