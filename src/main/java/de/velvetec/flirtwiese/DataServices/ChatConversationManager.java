package de.velvetec.flirtwiese.DataServices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketConversationRouteCreatedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageReadRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Conversation;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.FWApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

/**
 * In-memory chat cache. Routes are keyed by conversation route id, while message lists and drafts
 * are keyed by the chat partner's profile id. A route id reaches its messages through the route's
 * partner profile.
 */
public class ChatConversationManager {
    /**
     * The maps are static but reassigned in the constructor, so creating another instance empties
     * the state for every instance.
     */
    private static HashMap<Integer, ConversationRoute> _conversations;
    private static HashMap<Integer, ArrayList<Message>> _conversationMessages;
    private static HashMap<Integer, String> _tmpSavedConversationContent;
    private Context _context;

    public ChatConversationManager()
    {
        _conversations = new HashMap<Integer, ConversationRoute>();
        _conversationMessages = new HashMap<Integer, ArrayList<Message>>();
        _tmpSavedConversationContent = new HashMap<Integer, String>();
        _context = FWApplication.getApplication().getApplicationContext();
    }

    /*
    public methods
     */

    public void clearAll()
    {
        _conversations.clear();
        _conversationMessages.clear();
        _tmpSavedConversationContent.clear();
    }

    /**
     * Null routes are ignored. A route with an existing id replaces the stored one.
     */
    public void addConversation(ConversationRoute conservationRoute)
    {
        if(conservationRoute != null)
        {
            int conversationRouteId = conservationRoute.getConversationRouteId();
            _conversations.put(conversationRouteId, conservationRoute);
        }
    }

    /**
     * Merges into the known routes; routes missing from the response are kept.
     */
    public void setConversations(ConversationsResponse conservationResponse)
    {
        ConversationRoute[] conversationRoutes = conservationResponse.getConversationRoutes();
        if(conversationRoutes != null)
        {
            for(ConversationRoute conversation : conversationRoutes)
            {
                addConversation(conversation);
            }
        }
    }

    /**
     * Returns the live map, so changes by the caller alter the cache.
     */
    public HashMap<Integer, ConversationRoute> getConversations()
    {
        return _conversations;
    }

    public boolean isConversationRouteKnownForUserProfile(UserProfile user)
    {
        return getConversationRouteByUserProfile(user) != null;
    }

    /**
     * Reading also stamps the route's lastReadAt with the current time. getUnreadMessageCount
     * relies on that stamp for routes whose messages are not loaded. Never returns null.
     */
    public Message[] getMessagesForConversationWithUserProfile(UserProfile user)
    {
        ArrayList<Message> result = _conversationMessages.get(user.getProfileId());

        ConversationRoute route = getConversationRouteByUserProfile(user);
        if(route != null)
        {
            route.setLastReadAt(new Date());
        }

        return result == null ? new Message[0] : result.toArray(new Message[0]);
    }

    /**
     * Replaces the partner's messages but keeps the same list object, so references held elsewhere
     * see the new content. A null response leaves everything unchanged.
     */
    public void setMessages(UserProfile userProfile, ConversationMessagesResponse conversationMessages)
    {
        if(conversationMessages != null)
        {
            ArrayList<Message> messageList = _conversationMessages.get(userProfile.getProfileId());
            if(messageList == null)
            {
                messageList = new ArrayList<Message>();
            }
            else
            {
                messageList.clear();
            }

            for(Message message : conversationMessages.getConversationMessages())
            {
                messageList.add(message);
            }
            _conversationMessages.put(userProfile.getProfileId(), messageList);
        }
    }

    public void markMessagesAsRead(ConversationMessagesMarkAsReadResponse messagesMarkAsReadResponse)
    {
        if(messagesMarkAsReadResponse != null)
        {
            int conversationRouteId = messagesMarkAsReadResponse.getConversationRouteId();
            Date lastReadDate = messagesMarkAsReadResponse.getLastReadDate();
            // Nothing changes when the route's messages are not loaded, not even the route's
            // lastReadAt. Messages that already have a read date keep it.
            ArrayList<Message> messages = _getMessagesByConversationRouteId(conversationRouteId);

            if(messages != null)
            {
                for(Message message: messages)
                {
                    if(message.getReadAt() == null)
                    {
                        message.setReadAt(lastReadDate);
                    }
                }
                // Non-null messages imply the route was found in _conversations, so this lookup is
                // not null.
                _conversations.get(conversationRouteId).setLastReadAt(lastReadDate);
            }
        }
    }

    public void setChatMessagesReadState(SocketMessageReadRecievedResponse socketMessageReadRecievedResponse)
    {
        ConversationRoute route = _conversations.get(socketMessageReadRecievedResponse.getConversationRouteId());
        if(route != null)
        {
            route.setLastReadAt(socketMessageReadRecievedResponse.getReadAtDate());
        }

        ArrayList<Message> messages = _getMessagesByConversationRouteId(socketMessageReadRecievedResponse.getConversationRouteId());
        // messages of the route may not have been loaded yet
        if(messages != null)
        {
            // Compares every id with every message, so the cost is ids × messages. Every message
            // with a matching id gets the date.
            for(int messageId : socketMessageReadRecievedResponse.getMessageIds())
            {
                for(Message message : messages)
                {
                    if(message.getMessageId() == messageId)
                    {
                        message.setReadAt(socketMessageReadRecievedResponse.getReadAtDate());
                    }
                }
            }
        }
        // Broadcast even when no route or message was updated.
        _fireSocketRequestFinishedNotification(DataServiceGlobals.RequestIdentifier.ChatMessageMarkAsRead, "NOTIF_SOCKET_Conversation_Message_Marked_As_Read_Recieved_Finished", null);
    }

    public void addNewMessage(SocketMessageRecievedResponse newMessageRecievedResponse)
    {
        int conversationRouteId = newMessageRecievedResponse.getConversationRouteId();
        Message newMessage = newMessageRecievedResponse.getConversationMessage();

        ArrayList<Message> messageList = _getMessagesByConversationRouteId(conversationRouteId);
        // The route must already be known here. Its partner's profile id is used to create or find
        // the message list.
        if(messageList == null)
        {
            UserProfile chatWithUser = _conversations.get(conversationRouteId).getWithUserProfile();
            int profileId = chatWithUser.getProfileId();
            if(_conversationMessages.containsKey(profileId))
            {
                messageList = _conversationMessages.get(profileId);
            }
            else
            {
                messageList = new ArrayList<Message>();
                _conversationMessages.put(profileId, messageList);
            }
        }
        messageList.add(newMessage);

        // Keeps the route's last message and time in step with the newly added message.
        if(!_conversations.isEmpty())
        {
            ConversationRoute conversationRoute = _conversations.get(conversationRouteId);
            if(conversationRoute != null)
            {
                Date dateCreatedAt = newMessage.getDateCreatedAt();

                Conversation conversation = conversationRoute.getConversation();
                conversation.setLastMessage(newMessage);
                conversation.setLastMessageAt(dateCreatedAt);
            }
        }

        _fireSocketRequestFinishedNotification(DataServiceGlobals.RequestIdentifier.ChatMessageRecieved, "NOTIF_SOCKET_Conversation_Message_Recieved_Finished", newMessageRecievedResponse);
    }

    public void addNewConversationRoute(SocketConversationRouteCreatedResponse response)
    {
        ConversationRoute newConversationRoute = response.getConversationRoute();
        // Routes without messages take their creation date as last message time, so the unread
        // check has a date to compare.
        if(newConversationRoute.getConversation().getLastMessageAt() == null)
        {
            newConversationRoute.getConversation().setLastMessageAt(newConversationRoute.getDateCreatedAt());
        }
        // An already known route is kept as it is; the notification is sent either way.
        if(!_conversations.containsKey(newConversationRoute.getConversationRouteId()))
        {
            _conversations.put(newConversationRoute.getConversationRouteId(), newConversationRoute);
        }
        _fireSocketRequestFinishedNotification(DataServiceGlobals.RequestIdentifier.ChatMessageRecieved, "NOTIF_SOCKET_New_Conversation_Route_Recieved_Finished", null);
    }

    /**
     * Counts in two ways. With routes known, a route with loaded messages counts each unread
     * message from the partner (three unread gives 3). A route without loaded messages counts at
     * most 1. With no routes at all, every cached message counts, read or not.
     */
    public int getUnreadMessageCount()
    {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        UserProfile currentUser = flirtDataService.getCurrentUser();
        int msgCount = 0;

        if (!_conversations.isEmpty()) {
            for (ConversationRoute route : _conversations.values()) {
                UserProfile withUserProfile = route.getWithUserProfile();

                if (withUserProfile != null) {
                    int profileIdOfWithUser = withUserProfile.getProfileId();

                    if (_conversationMessages.containsKey(profileIdOfWithUser)) {
                        ArrayList<Message> messages = _conversationMessages.get(profileIdOfWithUser);
                        for (Message message : messages) {
                            UserProfile fromUserProfile = message.getFromUser();
                            int fromUserProfileId = fromUserProfile.getProfileId();
                            int currentUserProfileId = currentUser.getProfileId();
                            Date messageReadAt = message.getReadAt();

                            if (fromUserProfileId != currentUserProfileId && messageReadAt == null) {
                                ++msgCount;
                            }
                        }
                    } else {
                        Date lastReadAt = route.getLastReadAt();
                        Conversation conversation = route.getConversation();
                        Date lastMessageAt = conversation.getLastMessageAt();

                        // A set lastReadAt without any last message time counts nothing. A null
                        // lastReadAt counts 1 even if no message exists.
                        if (lastReadAt != null && lastMessageAt != null) {
                            if (lastReadAt.before(lastMessageAt)) {
                                ++msgCount;
                            }
                        } else if (lastReadAt == null) {
                            ++msgCount;
                        }
                    }
                }
            }
        }
        else
        {
            for (ArrayList<Message> messages : _conversationMessages.values()) {
                msgCount += messages.size();
            }
        }

        return msgCount;
    }

    public void saveConversationContent(String content, UserProfile user)
    {
        if(user != null)
        {
            _tmpSavedConversationContent.put(user.getProfileId(), content);
        }
    }

    public String getSavedConversationContent(UserProfile user)
    {
        return user != null ? _tmpSavedConversationContent.get(user.getProfileId()) : null;
    }

    public void removeConversationContent(UserProfile user)
    {
        if(user != null)
        {
            _tmpSavedConversationContent.remove(user.getProfileId());
        }
    }

    /**
     * Every route needs a non-null partner profile here. If several routes share a partner, the
     * last one in HashMap iteration order wins, and that order is unspecified.
     */
    public ConversationRoute getConversationRouteByUserProfile(UserProfile userProfile)
    {
        ConversationRoute tmp = null;

        for(ConversationRoute route : _conversations.values())
        {
            if(route.getWithUserProfile().getProfileId() == userProfile.getProfileId())
            {
                tmp = route;
            }
        }

        return tmp;
    }
    /*
    private methods
    */
    private ArrayList<Message> _getMessagesByConversationRouteId(int theConversationRouteId)
    {
        ArrayList<Message> returnValue = null;

        for(ConversationRoute route : _conversations.values())
        {
            int conversationRouteId = route.getConversationRouteId();
            if(conversationRouteId == theConversationRouteId)
            {
                UserProfile theUserProfile = route.getWithUserProfile();
                if(theUserProfile != null)
                {
                    returnValue = _getMessagesByUserProfile(theUserProfile);
                }
            }
        }
        return returnValue;
    }

    private ArrayList<Message> _getMessagesByUserProfile(UserProfile userProfile)
    {
        return _conversationMessages.get(userProfile.getProfileId());
    }

    private void _fireSocketRequestFinishedGeneralNotification(DataServiceGlobals.RequestIdentifier requestIdentifier)
    {
        Intent intent = new Intent("NOTIF_API_Request_Finshed");
        intent.putExtra("FLIRTDS_NOTIF_Param_Data_Request_Code", requestIdentifier);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    /**
     * Sends the general request-finished broadcast carrying only the request code, then the named
     * broadcast with data and code, in that order.
     */
    private void _fireSocketRequestFinishedNotification(DataServiceGlobals.RequestIdentifier requestIdentifier, String notificationName, Serializable data)
    {
        _fireSocketRequestFinishedGeneralNotification(requestIdentifier);

        Intent intent = new Intent(notificationName);
        intent.putExtra("FLIRTDS_NOTIF_Param_Data", data);
        intent.putExtra("FLIRTDS_NOTIF_Param_Data_Request_Code", requestIdentifier);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);

    }

}
