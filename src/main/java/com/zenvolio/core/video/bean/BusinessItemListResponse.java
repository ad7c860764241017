package com.zenvolio.core.video.bean;

import com.zenvolio.core.network.restful.api.BaseResponse;

import java.util.List;

/** Answer of RecommendListActivity's list call: the items that may be recommended. */
public class BusinessItemListResponse extends BaseResponse {
    private List<BusinessItem> t;

    public List<BusinessItem> getT() {
        return t;
    }
}
