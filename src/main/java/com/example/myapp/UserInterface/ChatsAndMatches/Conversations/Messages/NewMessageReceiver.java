/*
 * Handles broadcasts that announce a new chat message. If the fragment is still attached and the
 * message belongs to the conversation it shows, the conversation is marked read and the list is
 * scrolled for the new message half a second later.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations.Messages;

import Log2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.myapp.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.SessionManager;

class NewMessageReceiver extends BroadcastReceiver {

    NewMessageReceiver(ChatviewRedesignedFragment fragment){
        this.fragment = fragment;
    }

    final ChatviewRedesignedFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Drops the broadcast once the fragment's activity is gone or finishing, or the fragment
        // is detached or being removed, so no fragment state is touched then.
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing()
                || fragment.isDetached()
                || fragment.isRemoving()) {
            return;
        }

        Logger.debug("ChatviewRedesignedFragment", "newMessageBadgeDebug:      - _handleSocketMessageReceived() - calling _handleMarkingConversationAsReadByMe()");

        if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")
                && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof MessageStructure) {

            MessageStructure incomingNewMessages = (MessageStructure) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            if (incomingNewMessages == null)
                return;

            ConversationMessagesResponse conversationMessagesResponse = SessionManager.getInstance().getConversationMessages(fragment.targetUserId);

            // With no cached conversation for the target user, the message is accepted; otherwise
            // the ids must match. For example, a message for conversation 42 is handled when the
            // cached conversation id is 42 and ignored when it is 17.
            if (conversationMessagesResponse == null || incomingNewMessages.getConversationId() == conversationMessagesResponse.getId()) {

                fragment.markConversationAsRead();

                // The scroll is posted on the message list view after 500 ms and receives the
                // message's isMaster value.
                fragment.messageList.postDelayed(() -> fragment.handleScrollForNewMessage2(incomingNewMessages.isMaster()), 500);
            }
        }
    }
}
