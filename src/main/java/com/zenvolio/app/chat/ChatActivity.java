/*
 * Shows one conversation handed over as a JSON string extra. Gson turns it into a
 * MessageConversation, whose name becomes the title and whose last message fills the page. A fixed
 * placeholder text is used when that message is null or empty.
 */
package com.zenvolio.app.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.MyGsonUtils;

/** The chat of one conversation (extra "MessageConversation", JSON): its name as the title, its last message. */
public class ChatActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_info);
        MessageConversation conversation = MyGsonUtils.gson.fromJson(
                getIntent().getStringExtra("MessageConversation"), MessageConversation.class);
        TextView messageTv = (TextView) findViewById(R.id.plainInfoTv);
        setAppBarTitle(conversation.getName());
        messageTv.setText(TextUtils.isEmpty(conversation.getLastMessage()) ? "暂无消息" : conversation.getLastMessage());
    }
}
