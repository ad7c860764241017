/*
 * Wraps each screen's content in a vertical layout with an inflated app bar above it, and keeps
 * handles to the bar's title, left text and two right icons. The setters only change those views,
 * so they must run after setContentView has built the bar. Taps on the back arrow or the left text
 * close the screen. Taps on the right icons call two empty hooks that subclasses override.
 */
package com.zenvolio.core.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

/** A screen with the app bar on top of its content: back on the left, a title, two icons on the right. */
public class AppBarActivity extends SuperActivity implements View.OnClickListener {
    private View appBar;
    private TextView titleView;
    private TextView leftTextView;
    private ImageView rightIcon;
    private ImageView rightIcon2;
    private View rightIconDot;

    /**
     * SuperActivity's setContentView(int) inflates the layout and then calls this override, so
     * every content path gets the bar. layoutInflater is set in SuperActivity.onCreate, so this
     * must run after it.
     */
    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appBar = layoutInflater.inflate(R.layout.layout_app_bar, root, false);
        root.addView(appBar);
        // A height of 0 with weight 1 lets the content take all the height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        titleView = (TextView) appBar.findViewById(R.id.appBarTitle);
        leftTextView = (TextView) appBar.findViewById(R.id.leftTextView);
        rightIcon = (ImageView) appBar.findViewById(R.id.rightIcon);
        rightIcon2 = (ImageView) appBar.findViewById(R.id.rightIcon2);
        rightIconDot = appBar.findViewById(R.id.rightIconDot);
        appBar.findViewById(R.id.leftIcon).setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        // SuperActivity then records the wrapper, not the content view, as rootView.
        super.setContentView(root);
    }

    public View getAppBar() {
        return appBar;
    }

    public void setAppBarTitle(String title) {
        titleView.setText(title);
    }

    public void setAppBarTitlePaddingLeftRight(int px) {
        titleView.setPadding(px, titleView.getPaddingTop(), px, titleView.getPaddingBottom());
    }

    /** Text in place of the back arrow; tapping it goes back too. */
    public void setAppBarLeftText(String text) {
        appBar.findViewById(R.id.leftIcon).setVisibility(View.GONE);
        leftTextView.setText(text);
        leftTextView.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIcon(int drawableRes) {
        rightIcon.setImageResource(drawableRes);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIcon2(int drawableRes) {
        rightIcon2.setImageResource(drawableRes);
        rightIcon2.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIcon2Visible(boolean visible) {
        rightIcon2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showAppBarRightIconRightTopDot(boolean show) {
        rightIconDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAppBarTransparent() {
        appBar.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setAppBarBackgroundColor(int color) {
        appBar.setBackgroundColor(color);
    }

    /** With a translucent status bar the bar is pushed down below it. */
    public void adjustAppBarBehindStatusBar() {
        // Adds the status bar height to the current top padding, so each call pushes the bar down
        // again; call it once.
        appBar.setPadding(appBar.getPaddingLeft(), appBar.getPaddingTop() + BaseUtils.getStatusBarHeight(this),
                appBar.getPaddingRight(), appBar.getPaddingBottom());
    }

    /**
     * Empty hook for the first right icon; subclasses override it.
     */
    public void onAppBarRightClick() {
    }

    public void onAppBarRightIcon2Click() {
    }

    @Override
    public void onClick(View v) {
        // The dot has no listener, so only these four ids arrive here.
        int id = v.getId();
        if (id == R.id.leftIcon || id == R.id.leftTextView) {
            finish();
        } else if (id == R.id.rightIcon) {
            onAppBarRightClick();
        } else if (id == R.id.rightIcon2) {
            onAppBarRightIcon2Click();
        }
    }
}
