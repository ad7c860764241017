package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.ApiParam;

/** The comments addressed to one role, 20 a page, newest first, older than ctime (0 = from the newest). */
public class ComponentCommentGetbyRidParam extends ApiParam {
    public static final String PATH = "comment/listByRid";

    public ComponentCommentGetbyRidParam(String accessToken) {
        setUrl(PATH);
        setResponseClazz(ComponentCommentGetbyRidResponse.class);
        putParam("accessToken", accessToken);
    }

    public void setApiCtime(long ctime) {
        putParam("ctime", ctime);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
