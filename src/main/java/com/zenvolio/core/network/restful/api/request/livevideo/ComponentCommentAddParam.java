package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.UserRole;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.BaseResponse;

/**
 * Adds a comment on an item (keyPoint, e.g. "live_7"); rid is the role it is addressed to. The author
 * is the signed-in role of the interest given with setApiIid (its nickname and image go along).
 */
public class ComponentCommentAddParam extends ApiParam {
    public static final String PATH = "comment/add";

    public ComponentCommentAddParam(String accessToken) {
        setUrl(PATH);
        setResponseClazz(BaseResponse.class);
        putParam("accessToken", accessToken);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
        UserRole role = BaseApplication.getCurrentUserRole(iid);
        putParam("nickname", role.getNickname());
        putParam("imgPath", role.getImgPath());
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }

    public void setApiComment(String comment) {
        putParam("comment", comment);
    }

    /** "1" marks a question. */
    public void setApiSubKeyPoint(String subKeyPoint) {
        putParam("subKeyPoint", subKeyPoint);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
