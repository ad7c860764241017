/*
 * Shows the reward popup at the bottom of a parent view and reports the user's choice through
 * SelectListener. Four buttons give fixed amounts, one asks for a custom amount and one just
 * closes. Every button dismisses the window before any callback runs.
 */
package com.zenvolio.app.module.live.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3041.R;

/**
 * 打赏弹窗: fixed amounts (1, 5, 10, 20 元) and 其他金额, shown at the bottom of the parent.
 */
public class LiveContentRewardPop {

    public interface SelectListener {
        /** A fixed amount in 元. */
        void rewardNum(double num);

        /** The user wants to type an amount. */
        void rewardOtherNum();
    }

    public static void initPopupWindow(LiveItem liveItem, LayoutInflater inflater, View parent, final SelectListener listener) {
        View view = inflater.inflate(R.layout.popup_live_reward, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        int[] ids = {R.id.rewardAmount1, R.id.rewardAmount5, R.id.rewardAmount10, R.id.rewardAmount20};
        // Parallel to ids: button i reports amounts[i], so both arrays must keep the same order
        // and length.
        final double[] amounts = {1, 5, 10, 20};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local so each listener keeps its own amount; for example, the
            // third button reports 10.
            final double amount = amounts[i];
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.rewardNum(amount);
                }
            });
        }
        view.findViewById(R.id.rewardOther).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.rewardOtherNum();
            }
        });
        view.findViewById(R.id.rewardCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Full width and anchored to the bottom edge of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
