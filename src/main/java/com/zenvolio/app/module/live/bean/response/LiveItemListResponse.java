/*
 * Server reply listing a live's posted items, held as LiveItem objects in t.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.core.network.restful.api.BaseResponse;

import java.util.List;

public class LiveItemListResponse extends BaseResponse {
    private List<LiveItem> t;

    public List<LiveItem> getT() {
        return t;
    }
}
