/*
 * Carries the video details in t, which ChargeVideoPlayActivity reads through getT after checking
 * isSuccess.
 */
package com.zenvolio.app.module.base.video.bean;

import com.zenvolio.core.network.restful.api.BaseResponse;

/** Answer of Url.VIDEO_DETAIL. */
public class ChargeVideoDetailsResponse extends BaseResponse {
    private ChargeVideoDetails t;

    public ChargeVideoDetails getT() {
        return t;
    }
}
