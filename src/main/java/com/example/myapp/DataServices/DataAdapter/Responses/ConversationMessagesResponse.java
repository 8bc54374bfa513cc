/*
 * Holds one conversation's metadata and its message list, filled by Jackson from the server or
 * built locally by the two extra constructors. The messages setter reverses the parsed array and
 * merges each supported message through addMessageToList. That merge drops a matching
 * pending-dispatch placeholder, skips duplicates and inserts by creation date and message id, so
 * index 0 holds the newest message. The mutators that walk the list lock on the instance. clone
 * deep-copies the messages, while copyWithoutMessages keeps only the metadata.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import Log2.Logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataModel.Chat.ConversationResponse;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataModel.Chat.UserProfileObjectForMessageResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.ChatMessageTypeIdentifier;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import utils.ObjectCopier;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationMessagesResponse extends ResponseBase implements Cloneable {
    /**
     * True only for a conversation created locally before the server has assigned it an id.
     */
    private boolean isPendingDispatchConversation = false;

    @JsonProperty("is_pending_dispatch_conversation")
    public boolean getIsPendingDispatchConversation() {
        return isPendingDispatchConversation;
    }

    @JsonProperty("is_pending_dispatch_conversation")
    public void setIsPendingDispatchConversation(boolean isPendingDispatchConversation) {
        this.isPendingDispatchConversation = isPendingDispatchConversation;
    }

    /**
     * Returns true if at least one message was inserted or replaced; null or empty input returns
     * false without locking.
     */
    public boolean addMessagesToListAndReportChanges(ArrayList<MessageStructure> messages) {
        if(messages == null || messages.isEmpty()) {
            return false;
        }

        boolean changesHappenedWithNewData = false;

        for(MessageStructure message : messages) {
            //unknown message types are not supported by this app version and are ignored
            if(ChatMessageTypeIdentifier.fromInt(message.getType()) == null) {
                continue;
            }
            // Marketing messages are dropped here as well, so they never enter the conversation
            // list.
            if(ChatMessageTypeIdentifier.fromInt(message.getType()) == ChatMessageTypeIdentifier.MARKETING_MESSAGE) {
                continue;
            }

            // Merges with a backward search from the oldest end and no placeholder to replace.
            boolean localChangesHappenedWithNewData = addMessageToList(message, false, null);
            if(localChangesHappenedWithNewData) {
                changesHappenedWithNewData = true;
            }
        }

        return changesHappenedWithNewData;
    }

    //ascending: if true, the insert position is searched from the start of the list, otherwise from its end
    public boolean addMessageToList(MessageStructure newMessage, boolean ascending, @Nullable String pendingDispatchMessageId) {
        // Returns false only when the message is already present and no placeholder was removed.
        // In every other case the message is placed and true is returned.
        Logger.debug("ConversationMessagesCacheWrapper", "pendingDispatchMessageDebug:     addMessageToList");

        // Locks the same monitor as the mark and remove methods, so a merge never interleaves with
        // them.
        synchronized (this) {
            boolean removedPendingDispatchMessage = false;
            for(int i = 0 ; i < messagesList.size(); i++) {
                MessageStructure currentMessage = messagesList.get(i);
                // Only the first placeholder whose pending id matches is replaced; its media URI
                // is carried over to the incoming message before the entry is dropped.
                if(pendingDispatchMessageId != null && pendingDispatchMessageId.equals(currentMessage.getPendingDispatchMessageId())) {
                    //keeps the media uri of the pending entry
                    newMessage.getMessageContent().setMediaUri(currentMessage.getMessageContent().getMediaUri());

                    Logger.debug("ConversationMessagesCacheWrapper", "pendingDispatchMessageDebug:     addMessageToList -  - removed entry with pendingDispatchMessageId = " + pendingDispatchMessageId);
                    messagesList.remove(i);
                    // Removing the placeholder lowers total; the insertion below raises it again,
                    // leaving the count unchanged.
                    total--;
                    removedPendingDispatchMessage = true;
                    break;
                }
            }

            //messages already in the list are not added again
            for (int i = 0; i < messagesList.size(); i++) {
                MessageStructure currentMessage = messagesList.get(i);
                // Entries without a pending id match on message id. Entries with one match on
                // pending id, so a placeholder never equals a server message that lacks that
                // pending id.
                if (
                                (currentMessage.getPendingDispatchMessageId() == null && currentMessage.getMessageId() == newMessage.getMessageId())
                                ||
                                (currentMessage.getPendingDispatchMessageId() != null && currentMessage.getPendingDispatchMessageId().equals(newMessage.getPendingDispatchMessageId()))
                        ) {
                    Logger.debug("ConversationMessagesCacheWrapper", "pendingDispatchMessageDebug:     addMessageToList -  - skipped entry with id = " + currentMessage.getMessageId() + " and pendingDispatchMessageId = " + currentMessage.getPendingDispatchMessageId());

                    // The list just lost the placeholder, so the duplicate slot is overwritten
                    // with the new message and the change is reported.
                    if (removedPendingDispatchMessage) {
                        messagesList.set(i, newMessage);
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            if (messagesList.isEmpty()) {
                messagesList.add(newMessage);
            } else {

                // The last element is the oldest, so comparing against it first lets older
                // messages be appended without a scan.
                MessageStructure latestMessageAlreadyInList = messagesList.get(messagesList.size() - 1);
                Date latestDateAlreadyInList = latestMessageAlreadyInList.getDateCreatedAt();

                // Equal timestamps are ordered by message id, with the larger id treated as newer.
                // Example: both at 10:00, last id 9, new id 5 gives append.
                if (latestDateAlreadyInList != null &&
                        ((latestDateAlreadyInList.after(newMessage.getDateCreatedAt()))
                                ||
                                (latestDateAlreadyInList.getTime() == newMessage.getDateCreatedAt().getTime() && latestMessageAlreadyInList.getMessageId() > newMessage.getMessageId()))) {
                    //the last message in the list is newer than the new one, so the new one is appended
                    messagesList.add(newMessage);
                } else if (messagesList.size() == 1) {
                    // With one element that is not newer than the new message, the new one becomes
                    // the first element.
                    messagesList.add(0, newMessage);
                } else {
                    if (ascending) {
                        //inserts before the first message that is older than the new one
                        for (int i = 0; i < messagesList.size(); i++) {

                            MessageStructure currentMessage = messagesList.get(i);
                            Date currentDate = currentMessage.getDateCreatedAt();
                            // The new message's date is dereferenced whenever a compared entry has
                            // a date, so it must be non-null there.
                            if (currentDate != null &&
                                    ((currentDate.before(newMessage.getDateCreatedAt()))
                                            ||
                                            (currentDate.getTime() == newMessage.getDateCreatedAt().getTime() && currentMessage.getMessageId() < newMessage.getMessageId()))) {
                                messagesList.add(i, newMessage);
                                break;
                            }
                        }
                    } else {
                        //searching backwards, inserts after the first message that is newer than the new one, or at the start
                        for (int i = messagesList.size() - 2; i >= 0; i--) {

                            MessageStructure currentMessage = messagesList.get(i);
                            Date currentDate = currentMessage.getDateCreatedAt();
                            if (currentDate != null &&
                                    ((currentDate.after(newMessage.getDateCreatedAt()))
                                            ||
                                            (currentDate.getTime() == newMessage.getDateCreatedAt().getTime() && currentMessage.getMessageId() > newMessage.getMessageId()))) {
                                // Example: dates [10:05, 10:03, 10:01] and new 10:02. The loop
                                // starts at index 1 (10:03), which is newer, so the insert goes at
                                // index 2, giving [10:05, 10:03, 10:02, 10:01].
                                messagesList.add(i + 1, newMessage);
                                break;
                            } else if (i == 0) {
                                // Reaching index 0 without finding a newer entry means the new
                                // message is the newest, so it goes first. Example: new 10:06 in
                                // the list above.
                                messagesList.add(i, newMessage);
                            }
                        }
                    }
                }
            }

            // Counts the insertion so total tracks the placed messages together with the
            // server-reported total.
            total++;
            return true;
        }
    }




    /**
     * Both "conversation_id" and "id" feed the same field, and a zero is ignored, so whichever key
     * carries a non-zero value sets the id without the other overwriting it with 0.
     */
    @JsonProperty("conversation_id")
    public void setId_fixNamingProblemOfServer(int id) {
        if(id == 0) {
            return;
        }

        this.id = id;
    }


    private int id;
    @JsonProperty("id")
    public void setId(int id) {
        // A zero from the server never clears an id already set, including the -1 of a pending
        // conversation.
        if(id == 0) {
            return;
        }

        this.id = id;
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }



    /**
     * Seconds since the epoch; the constructors derive it from milliseconds divided by 1000.
     */
    private long lastdate;
    @JsonProperty("lastdate")
    public void setLastdate(long lastdate) {
        this.lastdate = lastdate;
    }

    @JsonProperty("lastdate")
    public long getLastdate() {
        return lastdate;
    }



    private int limit;
    @JsonProperty("limit")
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @JsonProperty("limit")
    public int getLimit() {
        return limit;
    }



    private UserProfileObjectForMessageResponse masterProfile;
    @JsonProperty("master")
    public void setMasterProfile(UserProfileObjectForMessageResponse masterUserProfile) {
        this.masterProfile = masterUserProfile;
    }

    @JsonProperty("master")
    public UserProfileObjectForMessageResponse getMasterProfile() {
        // Lazily filled from the session's current user and cached; it stays null while the
        // session has no user.
        if(masterProfile == null && SessionManager.getInstance().getMasterUser() != null) {
            masterProfile = new UserProfileObjectForMessageResponse(
                    SessionManager.getInstance().getMasterUser().getDisplayName(),
                    SessionManager.getInstance().getMasterUser().getUsername(),
                    SessionManager.getInstance().getMasterUser().getSlug(),
                    SessionManager.getInstance().getMasterUser().getAvatarImage()
            );
        }
        return masterProfile;
    }



    private int message_length;
    @JsonProperty("message_length")
    public void setMessage_length(int message_length) {
        this.message_length = message_length;
    }

    @JsonProperty("message_length")
    public int getMessageLength() {
        return message_length;
    }



    private int message_price;
    @JsonProperty("message_price")
    public void setMessage_price(int message_price) {
        this.message_price = message_price;
    }

    @JsonProperty("message_price")
    public int getMessagePrice() {
        return message_price;
    }



    /**
     * Starts empty; getMessagesList returns this live list, not a copy.
     */
    private ArrayList<MessageStructure> messagesList = new ArrayList<>();
    @JsonProperty("messages")
    public void setMessagesList(ArrayList<MessageStructure> messages) {
        //reverses the order in which the messages were read from json
        Collections.reverse(messages);

        // Messages are merged only once the conversations LiveData holds a value. Otherwise the
        // parsed messages are not kept and the list stays as it was.
        if(ChatDataManager.getInstance().getConversationsLiveData().getValue() != null) {
            addMessagesToListAndReportChanges(messages);
        }
    }

    @JsonProperty("messages")
    public ArrayList<MessageStructure> getMessagesList() {
        return messagesList;
    }



    private UserProfileObjectForMessageResponse slaveProfile;
    @JsonProperty("slave")
    public void setSlaveProfile(UserProfileObjectForMessageResponse slaveProfile) {
        this.slaveProfile = slaveProfile;
    }

    @JsonProperty("slave")
    public UserProfileObjectForMessageResponse getSlaveProfile() {
        return slaveProfile;
    }




    private int total;
    @JsonProperty("total")
    public void setTotal(int total) {
        this.total = total;
    }

    @JsonProperty("total")
    public int getTotal() {
        return total;
    }



    @JsonCreator
    public ConversationMessagesResponse() {
    }

    //creates a conversation in "pendingDispatch" state, before its conversation_id is known
    public ConversationMessagesResponse(@NonNull MessageStructure firstMessage, String slaveDisplayName, String slaveUsername, String slaveSlug, UserProfileImage slaveProfileImage) {
        // -1 marks the conversation as not yet known to the server; setId ignores 0, so a later
        // real id replaces it.
        id = -1;
        isPendingDispatchConversation = true;
        // Both extra constructors use a page size of 30 and record the current message length and
        // price settings.
        limit = 30;
        total = 1;
        message_length = SessionManager.getInstance().getMessageLength();
        message_price = DataServiceClient.getInstance().getMessagePrice();
        messagesList.add(firstMessage);

        // Milliseconds are cut down to whole seconds. Example: 5,500 ms becomes 5.
        lastdate = firstMessage.getDateCreatedAt().getTime() / 1000L;

        slaveProfile = new UserProfileObjectForMessageResponse(slaveDisplayName, slaveUsername, slaveSlug, slaveProfileImage);

        if(SessionManager.getInstance().getMasterUser() != null) {
            masterProfile = new UserProfileObjectForMessageResponse(
                    SessionManager.getInstance().getMasterUser().getDisplayName(),
                    SessionManager.getInstance().getMasterUser().getUsername(),
                    SessionManager.getInstance().getMasterUser().getSlug(),
                    SessionManager.getInstance().getMasterUser().getAvatarImage()
            );
        }
    }

    //creates a conversation from a ConversationResponse with a single first message
    public ConversationMessagesResponse(int conversationId, @NonNull MessageStructure firstMessage, ConversationResponse conversationObjectForMessageResponse) {
        id = conversationId;
        isPendingDispatchConversation = false;
        limit = 30;
        // Uses the server's message count, falling back to 1 to account for the single message
        // added below.
        total = conversationObjectForMessageResponse.getMessagesCount() > 0 ? conversationObjectForMessageResponse.getMessagesCount() : 1;
        message_length = SessionManager.getInstance().getMessageLength();
        message_price = DataServiceClient.getInstance().getMessagePrice();
        // The first message is rebuilt with the conversation id, and its message id falls back to
        // the conversation id when it is 0.
        messagesList.add(
                new MessageStructure(
                        firstMessage,
                        conversationId,
                        firstMessage.getMessageId() == 0 ? conversationId : firstMessage.getMessageId()
                )
        );

        lastdate = firstMessage.getDateCreatedAt().getTime() / 1000L;

        // The chat partner profile comes from the conversation summary; the master profile comes
        // from the session.
        slaveProfile = new UserProfileObjectForMessageResponse(conversationObjectForMessageResponse.getDisplayName(), conversationObjectForMessageResponse.getUsername(), conversationObjectForMessageResponse.getSlug(), conversationObjectForMessageResponse.getImage());
        if(SessionManager.getInstance().getMasterUser() != null) {
            masterProfile = new UserProfileObjectForMessageResponse(
                    SessionManager.getInstance().getMasterUser().getDisplayName(),
                    SessionManager.getInstance().getMasterUser().getUsername(),
                    SessionManager.getInstance().getMasterUser().getSlug(),
                    SessionManager.getInstance().getMasterUser().getAvatarImage()
            );
        }
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly, so profile objects are shared with the
        // original; only the message list is rebuilt below.
        ConversationMessagesResponse clone = (ConversationMessagesResponse) super.clone();

        // Each message is deep-copied with ObjectCopier, so marking or editing messages on the
        // clone leaves the original untouched.
        clone.messagesList = new ArrayList<>();
        for(MessageStructure message : messagesList) {
            clone.messagesList.add((MessageStructure) ObjectCopier.copy(message));
        }

        return clone;
    }

    @JsonIgnore
    public ConversationMessagesResponse copyWithoutMessages() {
        try {
            // The clone gets a fresh empty list, and any failure is reported with null returned
            // instead of throwing.
            ConversationMessagesResponse clone = (ConversationMessagesResponse) super.clone();

            clone.messagesList = new ArrayList<>();

            return clone;
        } catch (Throwable e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public boolean markAllMessagesAsReadByMe() {
        synchronized (this) {
            boolean readStatusChanged = false;
            for(int i = 0 ; i < messagesList.size() ; i++) {
                MessageStructure message = messagesList.get(i);
                // Walks newest to oldest over the partner's messages and stops at the first one
                // already read. Older messages are assumed to be read already, and the method
                // returns true only if some flag changed.
                if(!message.isMaster()) {
                    if(message.isRead()) {
                        break;
                    } else {
                        readStatusChanged = true;
                    }
                    message.setIsRead(true);
                    messagesList.set(i, message);
                }
            }
            return readStatusChanged;
        }
    }

    public boolean markAllMessagesAsReadByChatPartner() {
        synchronized (this) {
            boolean readStatusChanged = false;
            for(int i = 0 ; i < messagesList.size() ; i++) {
                MessageStructure message = messagesList.get(i);
                // Same pass as above, limited to messages the current user sent.
                if(message.isMaster()) {
                    if(message.isRead()) {
                        break;
                    } else {
                        readStatusChanged = true;
                    }
                    message.setIsRead(true);
                    messagesList.set(i, message);
                }
            }
            return readStatusChanged;
        }
    }

    public boolean markAllIncomingGalleryRequestsAsResponded() {
        synchronized (this) {
            boolean statusChanged = false;
            for(int i = 0 ; i < messagesList.size() ; i++) {
                MessageStructure message = messagesList.get(i);
                // Unlike the read markers, this checks the whole list, confirming every incoming
                // gallery request that is still unconfirmed.
                if(ChatMessageTypeIdentifier.fromInt(message.getType()) == ChatMessageTypeIdentifier.GALLERY_REQUEST && !message.isMaster() && !message.getMessageContent().getConfirmed()) {
                    //gallery request is updated from "not confirmed" to "confirmed" state
                    statusChanged = true;

                    message.getMessageContent().setConfirmed(true);
                    messagesList.set(i, message);
                }
            }
            return statusChanged;
        }
    }

    public boolean removePendingDispatchMessage(String pendingDispatchMessageId) {
        synchronized (this) {
            boolean removedPendingDispatchMessage = false;
            for(int i = 0 ; i < messagesList.size(); i++) {
                MessageStructure currentMessage = messagesList.get(i);
                // Only the first entry with this pending id is removed; a null argument never
                // matches, so false is returned.
                if(currentMessage.getPendingDispatchMessageId() != null && currentMessage.getPendingDispatchMessageId().equals(pendingDispatchMessageId)) {

                    messagesList.remove(i);
                    removedPendingDispatchMessage = true;
                    break;
                }
            }

            return removedPendingDispatchMessage;
        }
    }
}
