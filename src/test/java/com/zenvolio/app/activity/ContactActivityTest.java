package com.zenvolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.chat.ChatActivity;
import com.zenvolio.app3041.R;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.testing.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** C1 (the contact page and its + popup) and C2 (a handed conversation opens its chat). */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void setUp() {
        TestEnv.signIn();
    }

    private static MessageConversation conversation(long rid, String name, String lastMessage) {
        MessageConversation conversation = new MessageConversation();
        conversation.setRid(rid);
        conversation.setName(name);
        conversation.setLastMessage(lastMessage);
        conversation.setTime(System.currentTimeMillis());
        return conversation;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheRolesConversationsAndStartsOneFromThePopup() {
        MessageConversationHandler.save(conversation(TestEnv.ROLE_ID, "阿强", "明天见"));
        MessageConversationHandler.save(conversation(99, "别人的", "不显示"));
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(activity.isChangeStatusBar());
        ContactFragment contact = (ContactFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        ConversationListFragment conversations = (ConversationListFragment) contact.baseFragments[0];
        assertTrue(conversations.isAdded());
        ListView list = (ListView) conversations.getView().findViewById(R.id.conversationList);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // The + popup, 202 dp wide: 发起会话 asks for a name, keeps the conversation and opens its chat.
        activity.findViewById(R.id.rightIcon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(DeviceUtils.dip2px(202), popup.getWidth());
        popup.getContentView().findViewById(R.id.contactStartConversationTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        withText(content, "确定").performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        findEdit(content).setText("小红");
        withText(content, "确定").performClick();
        chat = shadowOf(activity).getNextStartedActivity();
        MessageConversation started = MyGsonUtils.gson.fromJson(chat.getStringExtra("MessageConversation"),
                MessageConversation.class);
        assertEquals("小红", started.getName());
        assertEquals(2, MessageConversationHandler.listByRid(TestEnv.ROLE_ID).size());
        assertEquals(2, list.getAdapter().getCount());
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHandedConversationOpensItsChat300msLater() {
        String json = "{\"id\":3,\"rid\":11,\"name\":\"阿强\",\"lastMessage\":\"明天见\",\"type\":0}";
        Intent intent = new Intent().putExtra("MessageConversation", json);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("阿强", ((TextView) chatActivity.findViewById(R.id.appBarTitle)).getText().toString());
        assertEquals("明天见", ((TextView) chatActivity.findViewById(R.id.plainInfoTv)).getText().toString());
    }
}
