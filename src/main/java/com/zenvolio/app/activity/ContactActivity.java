/*
 * Shows a ContactFragment full-screen under a transparent app bar and, when started with a JSON
 * "MessageConversation" extra, opens that conversation's chat. onCreate sets up the status bar and
 * layout, then initView puts the fragment into the content container. The chat jump runs 300 ms
 * later on a Handler, using the fragment's first baseFragments entry as a
 * ConversationListFragment. The right app-bar icon opens the fragment's popup.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.flyn.Eyes;

public class ContactActivity extends AppBarActivity {

    private ContactFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_module_page);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        changeStatusBar = Eyes.setStatusBarLightMode(this);

        initView();
    }

    private void initView() {
        getAppBar().setClickable(false);
        fragment = new ContactFragment();
        replaceFragment(fragment, R.id.content_layout, "content");
        setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_add_selector);

        final String messageConversation = getIntent().getStringExtra("MessageConversation");
        if (!TextUtils.isEmpty(messageConversation)) {
            // commit() in replaceFragment is asynchronous, so the fragment is not yet created at
            // this point; the jump waits 300 ms before reading its baseFragments.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageConversation conversation = MyGsonUtils.gson.fromJson(messageConversation, MessageConversation.class);
                    // Entry 0 must be a ConversationListFragment, or this cast throws
                    // ClassCastException.
                    ConversationListFragment baseFragment = ((ConversationListFragment)
                            fragment.baseFragments[0]);
                    baseFragment.goToChat(conversation);
                }
            }, 300L);
        }
    }

    /**
     * 通过replace该方法替换当前页面中的碎片
     *
     * @param newFragment 新的Fragment
     */
    private void replaceFragment(Fragment newFragment, int id, String tag) {
        // 获取FragmentManger
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // 方法返回为FragmentTransation的实例化对象
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //将当前Fragment从原布局容器中替换掉
        //将需要显示的通过tag添加到新的的布局容器中
        //如果原布局容器中有等待移除的Fragment则会先移除,再添加新的
        transaction.replace(id, newFragment, tag).commit();
    }

    @Override
    public void onAppBarRightClick() {
        // The 202 dp value is turned into pixels for the current screen density before being
        // passed.
        fragment.getPopupWindowView(DeviceUtils.dip2px(202.0F));
    }


}
