/*
 * Server reply to fetching one live, carrying that live's LiveInfo in t.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.BaseResponse;

public class LiveGetResponse extends BaseResponse {
    private LiveInfo t;

    public LiveInfo getT() {
        return t;
    }
}
