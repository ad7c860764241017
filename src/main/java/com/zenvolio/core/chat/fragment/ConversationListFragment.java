/*
 * Lists the current role's stored conversations, read again from the local handler on every
 * resume. The adapter reads the conversations field on each call, so refresh can swap in a new
 * list and notify it. Tapping a row opens the chat screen by class name and passes it the
 * conversation as JSON.
 */
package com.zenvolio.core.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/** The current role's conversations (newest first); tapping one opens its chat. */
public class ConversationListFragment extends SuperFragment implements AdapterView.OnItemClickListener {
    /** The app's chat screen (core does not link app classes). */
    public static final String CHAT_ACTIVITY = "com.zenvolio.app.chat.ChatActivity";
    /** Extra of the chat screen: the conversation as JSON. */
    public static final String EXTRA_CONVERSATION = "MessageConversation";

    /**
     * Replaced, not edited, by refresh; positions in the adapter and in the click handler index
     * this list.
     */
    private List<MessageConversation> conversations = new ArrayList<>();
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.conversationList);
        // The list shows the empty text whenever the adapter reports no rows.
        listView.setEmptyView(rootView.findViewById(R.id.conversationEmptyTv));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here updates the list after the user returns from a chat.
        refresh();
    }

    /** Reads the role's conversations again (none for a guest). */
    public void refresh() {
        // A guest, or a user with no role for the bound interest, gets role id 0, and the list is
        // read for that id.
        conversations = MessageConversationHandler.listByRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        adapter.notifyDataSetChanged();
    }

    public void goToChat(MessageConversation conversation) {
        Intent intent = new Intent();
        // The class is named by a string, so this module compiles without the app's chat class;
        // the string must match that screen's full class name.
        intent.setClassName(getActivity(), CHAT_ACTIVITY);
        intent.putExtra(EXTRA_CONVERSATION, MyGsonUtils.toJson(conversation));
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the position indexes conversations directly.
        goToChat(conversations.get(position));
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when the list has none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            MessageConversation conversation = conversations.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(conversation.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(conversation.getLastMessage());
            return convertView;
        }
    };
}
