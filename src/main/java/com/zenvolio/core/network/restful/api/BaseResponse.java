package com.zenvolio.core.network.restful.api;

/** What every server answer carries: code 0 is success, msg says why not. */
public class BaseResponse {
    private int code = -1;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }
}
