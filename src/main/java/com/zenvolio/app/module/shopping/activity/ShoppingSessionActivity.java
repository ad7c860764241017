/*
 * Lists the shop message sessions of the role bound to this screen. On opening, it clears their
 * unread state in storage and sends ACTION_CLEAR_UNREAD as a local broadcast so receivers can
 * refresh their badge. The sessions are loaded in onCreate before the clear, so the rows show the
 * unread counts as they were. Nothing reloads them while the screen stays open.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.MessageConversation;

import java.util.List;

/**
 * The role's shop message sessions. Opening the screen marks them read and tells the shop screen
 * (local broadcast "action_clear_business_conversation_unread_msg") to update its dot.
 */
public class ShoppingSessionActivity extends AppBarActivity {
    public static final String ACTION_CLEAR_UNREAD = "action_clear_business_conversation_unread_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_session);
        setAppBarTitle("商城消息");
        ListView listView = (ListView) findViewById(R.id.session_list);
        listView.setEmptyView(findViewById(R.id.session_empty));
        // The role id is derived from the interest id this screen is bound to. The same id is used
        // for both the read and the clear, so they touch the same sessions.
        long rid = BaseApplication.getRoleIdByInterestId(bindIid);
        final List<MessageConversation> sessions = ShoppingMsgConversationHandler.getConversations(rid);
        // getView is overridden because each row fills three fields. It takes rows from the
        // captured list that the adapter was built with.
        listView.setAdapter(new ArrayAdapter<MessageConversation>(this, R.layout.list_item_shop_session, sessions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_shop_session, parent, false);
                }
                MessageConversation c = sessions.get(position);
                ((TextView) convertView.findViewById(R.id.session_title)).setText(c.getName());
                ((TextView) convertView.findViewById(R.id.session_content)).setText(c.getLastMessage());
                TextView unread = (TextView) convertView.findViewById(R.id.session_unread);
                unread.setText(String.valueOf(c.getUnread()));
                // The count text is set even when hidden, and a count of zero or less hides the
                // badge.
                unread.setVisibility(c.getUnread() > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        // The list keeps showing what was unread on opening; the stored state is read from now on.
        ShoppingMsgConversationHandler.clearUnread(rid);
        // Sent after the clear, so a receiver that rereads storage sees the sessions as read.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CLEAR_UNREAD));
    }
}
