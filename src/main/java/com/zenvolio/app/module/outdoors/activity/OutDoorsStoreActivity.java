/*
 * Runs the store screen: a bottom bar with home and account tabs that swap fragments in
 * fragmentContainer, plus app bar buttons for store messages and goods search. Each tab fragment
 * is created the first time its tab is chosen and added with its tab id as tag, then only shown or
 * hidden, so it keeps its state; onCreate looks the fragments up by that tag first. A dot on the
 * message icon marks unread store messages; it is checked at start and again on each local
 * broadcast. The receiver and the ChatService listener registered in initView are both removed in
 * onDestroy.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app.module.shopping.activity.ShoppingSessionActivity;
import com.zenvolio.app.module.shopping.activity.SortGoodsActivity;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

public class OutDoorsStoreActivity extends AppBarActivity implements ShoppingSysMsgCallback {

    private LinearLayout homeBtn, accountBtn;
    private BusinessMessageReceiver mMessageReceiver;
    private LocalBroadcastManager broadcastManager;
    private Handler handler;
    /**
     * Tab fragments, null until first created or restored by tag; findFragmentByTabId reads only
     * these fields.
     */
    private HomeFragment homeFragment;
    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstore);
        // After a recreation the fragment manager has restored the tab fragments: they are found
        // again by their tab tag, so none is added twice.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home_btn));
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.account_btn));
        initView();
        initTabBottoms();
    }


    private void initView(){

        setAppBarTitle("商城");
        setAppBarRightIcon(R.drawable.shopping_home_new);
        setAppBarRightIcon2Visible(true);
        setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
        setAppBarRightIcon2(R.drawable.shopping_home_search);
        // A current role is required before asking about unread messages; with no role the dot
        // stays hidden.
        if (AppApplication.getCurrentUserRole(bindIid) != null && ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
            showAppBarRightIconRightTopDot(true);
        } else {
            showAppBarRightIconRightTopDot(false);
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter businessMessageFilter = new IntentFilter();
        // Local broadcasts with this action make BusinessMessageReceiver recompute the unread dot.
        businessMessageFilter.addAction("action_clear_business_conversation_unread_msg");
        mMessageReceiver = new BusinessMessageReceiver();
        broadcastManager.registerReceiver(mMessageReceiver, businessMessageFilter);

        handler = new Handler();
        // Registers this activity for business system messages; onDestroy removes it again.
        ChatService.setBusinessSystemMsgListener(this);

        homeBtn = (LinearLayout) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        accountBtn = (LinearLayout) findViewById(R.id.account_btn);
        accountBtn.setOnClickListener(this);

    }

    private void initTabBottoms() {
        LinearLayout tabBottomTool = (LinearLayout) findViewById(R.id.tab_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabBottomTool.getLayoutParams();
        // The tab bar height is 12.5% of the screen width, so 135 px on a 1080 px wide screen.
        layoutParams.height = (int) (DeviceUtils.getScreenWidth() * 0.125);
        tabBottomTool.setLayoutParams(layoutParams);
        // Selecting the home tab through onClick creates or shows HomeFragment; homeBtn must
        // already have been found by initView.
        onClick(homeBtn);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                // The selected flag stops a tap on the active tab from adding or showing its
                // fragment again.
                if (!homeBtn.isSelected()) {
                    homeBtn.setSelected(true);
                    accountBtn.setSelected(false);

                    showChangeTab(R.id.home_btn);
                    hideTabPage(R.id.account_btn);
                }
                break;
            case R.id.account_btn:
                // The account tab switches only when checkLogin returns false; otherwise the
                // selection stays where it was.
                if (!GuestUtils.checkLogin(this)) {
                    if (!accountBtn.isSelected()) {
                        homeBtn.setSelected(false);
                        accountBtn.setSelected(true);

                        showChangeTab(R.id.account_btn);
                        hideTabPage(R.id.home_btn);
                    }
                }

                break;

            default:
                super.onClick(v);
                break;
        }
    }
    public class BusinessMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes the dot for the current role on each matching broadcast.
            if (ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
                showAppBarRightIconRightTopDot(true);
            } else {
                showAppBarRightIconRightTopDot(false);
            }
        }
    }

    @Override
    public void onAppBarRightClick() {//商城消息
        if (!GuestUtils.checkLogin(this))
            startActivity(new Intent(this, ShoppingSessionActivity.class));
    }

    @Override
    public void onAppBarRightIcon2Click() {
        startActivity(new Intent(this, SortGoodsActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null && broadcastManager != null)
            broadcastManager.unregisterReceiver(mMessageReceiver);
        ChatService.removeBusinessSystemMsgListener(this);
    }
    private void showChangeTab(int id) {
        // Adds a fragment the first time its tab is chosen, tagged with the tab id string so
        // onCreate can find it after recreation. Later selections only show it, and the account
        // fragment refreshes its order count each time it is shown again.
        Fragment fragment = findFragmentByTabId(id);
        if (fragment == null) {
            fragment = createFragmentByTabId(id);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(com.zenvolio.core.R.id.fragmentContainer, fragment, String.valueOf(id)).commit();
            }
        } else {

            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            if (fragment instanceof AccountFragment) {
                ((AccountFragment) fragment).updateOrderNum();
            }
        }
    }

    private void hideTabPage(int tabId) {
        Fragment fragment = findFragmentByTabId(tabId);
        if (fragment != null) {
            // Hiding tolerates state loss, unlike the add and show commits in showChangeTab.
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns the field held for a tab id, or null for an unknown id or a fragment not yet
     * created.
     */
    private Fragment findFragmentByTabId(int tabId) {
        Fragment fragment = null;
        switch (tabId) {
            case R.id.home_btn:
                fragment = homeFragment;
                break;
            case R.id.account_btn:
                fragment = accountFragment;
                break;
        }
        return fragment;
    }

    private Fragment createFragmentByTabId(int tabId) {
        SuperFragment fragment = null;
        switch (tabId) {
            case R.id.home_btn:
                // The field is set along with the return value, so the next findFragmentByTabId
                // finds it and the fragment is not created twice.
                fragment = homeFragment = HomeFragment.newInstance(1);
                break;
            case R.id.account_btn:
                fragment = accountFragment = new AccountFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this activity the order count is refreshed only if the account tab is
        // selected and its fragment exists.
        if (accountBtn.isSelected() && accountFragment != null) {
            accountFragment.updateOrderNum();
        }
    }
}
