/*
 * Robolectric tests of the contact screen. The first signs in, stores a conversation for another
 * role and checks that the signed-in role's list starts empty. It then starts a conversation
 * through the + popup and the name dialog, and checks that the conversation is listed and that
 * tapping it opens the chat. The second hands a conversation as JSON and checks that its chat
 * opens only after 300 ms, showing that conversation's name and last message.
 */
package com.zenvolio.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The contact page (conversations first) and its + popup; a handed conversation opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The first TextView with that text, or with null the first EditText. */
    private static TextView find(View view, String text) {
        // With text null any EditText matches; otherwise the shown text must be equal, so 确定 finds
        // the button and not the input.
        if (view instanceof TextView && (text == null ? view instanceof EditText : text.equals(((TextView) view).getText().toString()))) {
            return (TextView) view;
        }
        // Searches depth-first with children in order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheRolesConversationsAndStartsOneFromThePopup() {
        TestEnv.signIn();
        MessageConversation other = new MessageConversation();
        // Role 99 differs from the signed-in role, so this stored conversation must not show in
        // the list.
        other.setRid(99);
        MessageConversationHandler.save(other);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ContactFragment contact = (ContactFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        // baseFragments[0] is the conversations tab.
        ListView list = (ListView) contact.baseFragments[0].getView().findViewById(R.id.conversationList);
        assertEquals(0, list.getAdapter().getCount());

        activity.findViewById(R.id.rightIcon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup is 202 dp wide, converted to pixels the same way the app converts it.
        assertEquals(DeviceUtils.dip2px(202), popup.getWidth());
        find(popup.getContentView(), "发起会话").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with an empty name only shows a toast.
        find(dialog, "确定").performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        find(dialog, null).setText("小红");
        find(dialog, "确定").performClick();
        // The started intent carries the conversation as a string that holds the typed name.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("MessageConversation").contains("小红"));
        // The new conversation is now the only row in the list.
        assertEquals(1, list.getAdapter().getCount());
        // Tapping that row opens the chat screen.
        list.performItemClick(null, 0, 0);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHandedConversationOpensItsChat300msLater() {
        Intent intent = new Intent().putExtra("MessageConversation", "{\"id\":3,\"rid\":11,\"name\":\"阿强\",\"lastMessage\":\"明天见\"}");
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // Nothing starts during setup; the chat start waits on the main looper.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // idleFor advances the paused main looper's clock by 300 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The chat shows the handed name as its title and the last message in its info text.
        assertEquals("阿强", ((TextView) chat.findViewById(R.id.appBarTitle)).getText().toString());
        assertEquals("明天见", ((TextView) chat.findViewById(R.id.plainInfoTv)).getText().toString());
    }
}
