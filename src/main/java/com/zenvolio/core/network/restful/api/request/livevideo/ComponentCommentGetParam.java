package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The comments on one item (its keyPoint, e.g. "live_7"), newest first: with lt true those older than
 * ctime (0 = from the newest), else those newer; pageSize a page.
 */
public class ComponentCommentGetParam extends ApiParam {
    public static final String PATH = "comment/list";

    public ComponentCommentGetParam(String accessToken) {
        setUrl(PATH);
        setResponseClazz(ComponentCommentGetResponse.class);
        putParam("accessToken", accessToken);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiCtime(long ctime) {
        putParam("ctime", ctime);
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }

    public void setLt(boolean lt) {
        putParam("lt", lt);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
