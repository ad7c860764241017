package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of queued views that scrolls by itself, like a barrage: the row has an empty margin on both
 * ends, so the views come in at one side and leave at the other, then it starts again.
 */
public class MarqueeView extends HorizontalScrollView {
    /** The views move to the left (the other direction, 1, moves them to the right). */
    private static final int DIRECTION_RIGHT_TO_LEFT = 2;
    private static final long FRAME_MS = 30;

    private final LinearLayout row;
    private int speed = 2;
    private int direction = DIRECTION_RIGHT_TO_LEFT;
    private boolean scrolling;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            int max = Math.max(0, row.getWidth() - getWidth());
            int x = getScrollX() + (direction == DIRECTION_RIGHT_TO_LEFT ? speed : -speed);
            if (x > max) {
                x = 0;
            } else if (x < 0) {
                x = max;
            }
            scrollTo(x, 0);
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The empty space before the first and after the last view (px). */
    public void setViewMargin(int margin) {
        row.setPadding(margin, 0, margin, 0);
    }

    public void addViewInQueue(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (24 * getResources().getDisplayMetrics().density);
        row.addView(view, params);
    }

    public void removeViewInQueue(View view) {
        row.removeView(view);
    }

    /** The number of queued views. */
    public int getChildView() {
        return row.getChildCount();
    }

    /** Pixels moved per frame. */
    public void setScrollSpeed(int speed) {
        this.speed = speed;
    }

    /** 1 (to the right) or 2 (to the left). */
    public void setScrollDirection(int direction) {
        this.direction = direction;
    }

    public void startScroll() {
        started = true;
        scrolling = true;
        removeCallbacks(tick);
        post(tick);
    }

    /** Goes on after stopScroll, if it had been started. */
    public void reStartScroll() {
        if (started && !scrolling) {
            scrolling = true;
            post(tick);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
