/*
 * Builds and shows the publish menu of a live as a focusable PopupWindow and returns it to the
 * caller. All six entries share one click listener. That listener first dismisses the window and
 * then calls the matching SelectListener method, so the menu is gone before any handler runs.
 */
package com.zenvolio.app.module.live.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.app3041.R;

/** The "+" publish menu of a live: 图片, 语音, 视频, 文字, 推荐 (owner only) and 视频直播, above the anchor. */
public class LiveContentPublishPop {

    public static PopupWindow initPopupWindow(boolean hasRec, LayoutInflater inflater, View anchor,
                                              final SelectListener listener) {
        View view = inflater.inflate(R.layout.popup_live_content_publish, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the menu close
        // the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // When hasRec is false, the recommend entry is gone from the menu.
        view.findViewById(R.id.tvPublishBusiness).setVisibility(hasRec ? View.VISIBLE : View.GONE);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                int id = v.getId();
                if (id == R.id.tvPublishImage) {
                    listener.addImageListener();
                } else if (id == R.id.tvPublishAudio) {
                    listener.addAudioListener();
                } else if (id == R.id.tvPublishVideo) {
                    listener.addVideoListener();
                } else if (id == R.id.tvPublishText) {
                    listener.addTextListener();
                } else if (id == R.id.tvPublishBusiness) {
                    listener.addBusinessListener();
                } else if (id == R.id.tvPublishLive) {
                    listener.addLiveListener();
                }
            }
        };
        int[] ids = {R.id.tvPublishImage, R.id.tvPublishAudio, R.id.tvPublishVideo, R.id.tvPublishText,
                R.id.tvPublishBusiness, R.id.tvPublishLive};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        // Opens above the anchor, right-aligned with it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The menu is measured first because its size is unknown before it is shown. With an
        // anchor 100 wide and 40 high and a menu 300 by 200, the offsets are x = 100 - 300 = -200
        // and y = -40 - 200 = -240. These offsets lift the menu from below the anchor to just
        // above it.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(),
                -anchor.getHeight() - view.getMeasuredHeight());
        // Returned so the caller can dismiss or track the window.
        return popupWindow;
    }

    public interface SelectListener {
        void addImageListener();

        void addAudioListener();

        void addVideoListener();

        void addTextListener();

        void addBusinessListener();

        void addLiveListener();
    }
}
