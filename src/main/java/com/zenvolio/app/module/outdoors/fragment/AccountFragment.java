/*
 * Shows the current role's avatar and nickname on the shop account page, then fills in its order
 * count from the server. onCreateView looks up the role bound to the host activity and loads the
 * avatar with a circle crop and a placeholder. It then calls updateOrderNum, which sends
 * Url.ORDER_COUNT with the role id as "rid". The answer arrives later in a listener that writes
 * the count into orderNumView. That view is the only one kept as a field, so updateOrderNum can be
 * called again once the view exists.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.UserRole;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.CircleImageView;

/** The shop account page: the role's avatar and nickname and how many orders it has. */
public class AccountFragment extends SuperFragment {
    /**
     * Kept as a field so the asynchronous answer and later calls to updateOrderNum can reach it.
     * It is null until onCreateView has run, which is why the listener checks it.
     */
    private TextView orderNumView;

    /** Answer of Url.ORDER_COUNT: {"code":0,"t":count}. */
    public static class OrderCountResponse extends BaseResponse {
        private long t;

        public long getT() {
            return t;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_account, container, false);
        CircleImageView avatar = (CircleImageView) rootView.findViewById(R.id.account_avatar);
        TextView nickname = (TextView) rootView.findViewById(R.id.account_nickname);
        orderNumView = (TextView) rootView.findViewById(R.id.account_order_num);
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        Glide.with(this).load(BaseUtils.transformImageUrl(role.getImgPath(), 60, 60))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                .bitmapTransform(new CircleCropTransformation(activity)).into(avatar);
        nickname.setText(role.getNickname());
        updateOrderNum();
        return rootView;
    }

    /** Asks the server again for the role's order count. */
    public void updateOrderNum() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_COUNT);
        param.setResponseClazz(OrderCountResponse.class);
        // The role is looked up again here rather than cached, so the count follows whichever role
        // is bound to the activity when the call is made.
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        executeRequest(new ApiRequest<>(param, new MyResponseListener<OrderCountResponse>(activity, false) {
            @Override
            public void onResponse(OrderCountResponse response) {
                super.onResponse(response);
                // A failed answer leaves the previous text in place. The null check covers a call
                // made before onCreateView has set the view.
                if (response.isSuccess() && orderNumView != null) {
                    orderNumView.setText(String.valueOf(response.getT()));
                }
            }
        }, new MyResponseErrorListener(activity, false)), false);
    }
}
