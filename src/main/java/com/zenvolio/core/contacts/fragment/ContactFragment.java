/*
 * Builds the contacts page, which holds a conversation list as its only child page, and an add
 * popup whose one item starts a new conversation. onCreateView must run before startConversation,
 * because the dialog's confirm handler reads baseFragments[0] to refresh the list and open the
 * chat. A confirmed name becomes a MessageConversation of the current role.
 * MessageConversationHandler saves it and gives it its id before the list fragment opens it.
 */
package com.zenvolio.core.contacts.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;

/** The contacts page: its child pages (the first is the conversation list) and the app bar's add popup. */
public class ContactFragment extends SuperFragment {
    /** The child pages, filled in onCreateView; [0] is the ConversationListFragment shown. */
    public Fragment[] baseFragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // The array is filled before the transaction, so baseFragments[0] is the very instance put
        // in the container; startConversation later casts that instance to
        // ConversationListFragment.
        baseFragments = new Fragment[]{new ConversationListFragment()};
        getChildFragmentManager().beginTransaction()
                .replace(R.id.contactPageContainer, baseFragments[0], "conversations").commit();
        return rootView;
    }

    /** Shows the add menu, width px wide, under the host's app bar at its right edge; returns its content view. */
    public View getPopupWindowView(int width) {
        View view = layoutInflater.inflate(R.layout.popup_contact_add, null);
        // Passing true makes the popup focusable, and together with the transparent background and
        // outside touch this lets a tap outside close it.
        final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.contactStartConversationTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, so it does not stay over the dialog that
                // startConversation opens.
                popupWindow.dismiss();
                startConversation();
            }
        });
        // The host activity must be an AppBarActivity, or this cast throws.
        View anchor = ((AppBarActivity) activity).getAppBar();
        // The x offset lines up the right edges of popup and app bar: an app bar 1080 px wide and
        // a width of 400 give an offset of 680.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - width, 0);
        return view;
    }

    /** 发起会话: asks for a name, keeps a new conversation of the role with it and opens its chat. */
    private void startConversation() {
        // When GuestUtils.checkLogin returns true, no dialog is shown.
        if (GuestUtils.checkLogin(activity)) {
            return;
        }
        final EditTextDialog dialog = new EditTextDialog(activity);
        dialog.setTitle("发起会话");
        dialog.setHint("对方名称");
        dialog.setMaxLength(20);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects a name of only spaces; on an empty name the toast shows and the
                // dialog stays open.
                String name = dialog.getInputText().trim();
                if (TextUtils.isEmpty(name)) {
                    BaseUtils.showToast(activity, "请输入名称");
                    return;
                }
                dialog.dismiss();
                // The new bean keeps id 0, so save inserts it and writes the new row id back
                // before goToChat gets it.
                MessageConversation conversation = new MessageConversation();
                conversation.setRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                conversation.setName(name);
                conversation.setLastMessage("");
                conversation.setTime(System.currentTimeMillis());
                conversation.setType(MessageConversation.TYPE_CHAT);
                MessageConversationHandler.save(conversation);
                ConversationListFragment conversations = (ConversationListFragment) baseFragments[0];
                // The list is refreshed before the chat opens, so the new conversation is already
                // listed when the user returns.
                conversations.refresh();
                conversations.goToChat(conversation);
            }
        });
        dialog.show();
    }
}
