/*
 * Inflates the map's publish panel into itself, starts hidden and routes its five button taps to
 * one ItemClick listener. show, dismiss and isShow only set or read the view's visibility.
 */
package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvolio.app3041.R;

/**
 * The publish panel over the map: 图片 (image feed), 视频 (video feed), 视频直播 (video live),
 * 直播 (live) and a close button. Hidden until {@link #show()}; closing hides it, then tells the
 * listener.
 */
public class GlobalMapPublishView extends FrameLayout implements View.OnClickListener {

    /** The panel's buttons, in the order 图片, 视频, 视频直播, 直播, close. */
    public interface ItemClick {
        void onTextClick();

        void onImageClick();

        void onVideoClick();

        void onLiveVideoClick();

        void onCloseClick();
    }

    /**
     * Null until setOnItemClick is called; a later call replaces it, and only the latest listener
     * gets the taps.
     */
    private ItemClick itemClick;

    public GlobalMapPublishView(Context context) {
        this(context, null);
    }

    public GlobalMapPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_global_map_publish, this, true);
        findViewById(R.id.mapPubImageTv).setOnClickListener(this);
        findViewById(R.id.mapPubVideoTv).setOnClickListener(this);
        findViewById(R.id.mapPubVideoLiveTv).setOnClickListener(this);
        findViewById(R.id.mapPubLiveTv).setOnClickListener(this);
        findViewById(R.id.mapPubCloseTv).setOnClickListener(this);
        // Starts gone, so the panel appears only after show().
        setVisibility(GONE);
    }

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * True only after show and before dismiss or a tap on close.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button hides the panel before the listener check, so it closes even when no
        // listener is set.
        if (id == R.id.mapPubCloseTv) {
            dismiss();
        }
        // Without a listener, taps on buttons other than close do nothing.
        if (itemClick == null) {
            return;
        }
        if (id == R.id.mapPubImageTv) {
            itemClick.onTextClick();
        } else if (id == R.id.mapPubVideoTv) {
            itemClick.onImageClick();
        } else if (id == R.id.mapPubVideoLiveTv) {
            itemClick.onVideoClick();
        } else if (id == R.id.mapPubLiveTv) {
            itemClick.onLiveVideoClick();
        } else if (id == R.id.mapPubCloseTv) {
            itemClick.onCloseClick();
        }
    }
}
