package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.share.BaseShareDialog;

/** 分享对话框: sends the card to a WeChat friend (scene 0) or to the moments (scene 1). */
public class ShareDialog extends BaseShareDialog {
    /**
     * Does nothing but tell the user to wait while the card is null (the data has not loaded).
     * cancelable: whether a tap outside or back closes the dialog.
     */
    public void show(final Activity activity, final CommonCard card, boolean cancelable) {
        if (card == null) {
            BaseUtils.showToast(activity, "数据加载中，请稍后");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("分享到: " + card.getCardTitle())
                .setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
                            @Override
                            public void onSuccess() {
                                BaseUtils.showToast(activity, "分享成功");
                            }

                            @Override
                            public void onFailure() {
                                BaseUtils.showToast(activity, "分享失败");
                            }
                        });
                        WeixinShareUtils.getInstance().shareCard(card, which);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
