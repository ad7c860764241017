package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.core.network.restful.api.BaseResponse;

/** Answer of Url.MAP_BUBBLE_ME: the role's spot as JSON text {"lng", "lat", "ratio"}. */
public class MapBubbleMeResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
