package com.zenvolio.core.util.share;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.UserRole;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Share and collect (favourite) of a card; the app's share dialog adds the share targets. */
public class BaseShareDialog {
    /** Server path that stores a collected card. */
    public static final String COLLECT_ADD = "collect/add";

    /** Told once the server has stored the collected card. */
    public interface CollectListener {
        void onListener();
    }

    /**
     * Stores the card among the signed-in role's favourites. A guest is asked to sign in; a null
     * card (not loaded yet) does nothing.
     */
    public void collect(CommonCard card, final SuperActivity activity, final CollectListener listener) {
        if (card == null || GuestUtils.checkLogin(activity)) {
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(COLLECT_ADD);
        param.setResponseClazz(BaseResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getRoleIdByInterestId(activity.getBindIid()));
        param.putParam("cardType", card.getCardType());
        param.putParam("cardTitle", card.getCardTitle());
        param.putParam("cardDescr", card.getCardDescr());
        param.putParam("cardImage", card.getCardImage());
        param.putParam("cardClick", card.getCardClick());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<BaseResponse>(activity) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "收藏成功");
                    listener.onListener();
                } else {
                    BaseUtils.showToast(activity, "收藏失败");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request);
    }

    /**
     * A secret that proves the request comes from the signed-in role: SHA-1 (hex) of the role id
     * of the default interest and the access token. Empty for a guest.
     */
    public static String createRidSecret() {
        UserRole role = BaseApplication.getCurrentUserRole(BaseApplication.getDefaultIid());
        if (role.getId() == 0) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((role.getId() + BaseApplication.getAccessToken()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
