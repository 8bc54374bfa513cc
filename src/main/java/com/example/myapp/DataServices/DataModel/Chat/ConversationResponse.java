/*
 * Holds one entry of a conversation list as mapped by Jackson: the other user's names, slug and
 * avatar, counters, the last message and optional marketing data. Three constructors cover an
 * empty object for deserialization, an entry built from a message and a recipient profile, and a
 * pending dispatch entry for a message not yet sent. Equality treats a conversation id of 0 as
 * matching any id, and the id setters ignore 0, so a payload with a zero id never clears a known
 * one. COMPARATOR_MARKETING_INDEX orders entries by marketing index and then by marketing content.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import Log2.DateTextFormatter;

import androidx.annotation.NonNull;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.SessionManager;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * Unknown JSON keys are skipped when reading, and null fields are left out when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConversationResponse implements Cloneable, Serializable {

    private int conversationId;
    private MessageStructure lastMessage;
    private UserProfileImage image;
    private int messages;
    private int unread;
    private boolean writing;
    private long timestamp;
    private String username;
    private String displayName;
    private String slug;
    private Date lastActionAt;
    /**
     * Stays -1 until updateAndGetLastActionDate computes it from lastActionAt.
     */
    private int lastUsedOnlineStateIdentifier = -1;

    /**
     * Set by the dispatch constructor or setIsPendingDispatchConversation; such an entry carries
     * its unsent message in lastPendingDispatchMessage while lastMessage stays null.
     */
    private boolean isPendingDispatchConversation = false;
    private MessageStructure lastPendingDispatchMessage;
    /**
     * -1 until set; COMPARATOR_MARKETING_INDEX sorts on it first.
     */
    private int marketingIndex = -1;
    private MarketingMessageContent marketingMessageContent;

    /**
     * Strings start empty rather than null, which equals and getDisplayName then compare or return
     * as empty; lastActionAt defaults to the moment of construction.
     */
    public ConversationResponse() {
        slug = "";
        username = "";
        displayName = "";
        lastActionAt = new Date();
    }

    /**
     * A conversationId of 0 falls back to the message's own conversation id. The message count is
     * at least 1, as the given message is itself one. The timestamp is whole seconds from the
     * creation time: 1700000000999 ms becomes 1700000000.
     */
    public ConversationResponse(int conversationId, @NonNull MessageStructure lastMessage, UserProfileObjectForMessageResponse toUser, int conversationMessagesCount) {
        this.conversationId = conversationId;

        if (conversationId == 0) {
            this.conversationId = lastMessage.getConversationId();
        }

        this.displayName = toUser.getDisplayname();
        this.username = toUser.getUsername();
        this.slug = toUser.getSlug();
        this.image = toUser.getImage();
        this.lastActionAt = lastMessage.getDateCreatedAt();
        this.messages = Math.max(conversationMessagesCount, 1);
        this.timestamp = lastMessage.getDateCreatedAt().getTime() / 1000;

        this.lastMessage = lastMessage;
    }

    /**
     * Builds the entry for a message not yet sent: id -1, one message, nothing unread, and the
     * display name used as username too. The message goes to lastPendingDispatchMessage and
     * supplies the timestamp in seconds. Since setId ignores only 0, a later setId replaces the -1
     * with any non-zero id.
     */
    public ConversationResponse(@NonNull MessageStructure dispatchMessageStructure, @NonNull UserProfile otherProfile) {
        this.conversationId = -1;
        this.isPendingDispatchConversation = true;

        this.displayName = otherProfile.getDisplayName();
        this.username = otherProfile.getDisplayName();
        this.slug = otherProfile.getSlug();
        this.image = otherProfile.getAvatarImage();
        this.lastActionAt = otherProfile.getLastActionDate();
        this.messages = 1;
        this.unread = 0;
        this.writing = false;
        this.timestamp = dispatchMessageStructure.getDateCreatedAt().getTime() / 1000;

        this.lastMessage = null;
        this.lastPendingDispatchMessage = dispatchMessageStructure;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares lastMessage, image, lastActionAt and
     * the other referenced objects.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Ids count only when both are non-zero: ids 0 and 42 with all other compared fields the same
     * are equal, ids 41 and 42 are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationResponse that = (ConversationResponse) o;

        // If both objects have a conversationId other than 0, differing conversationIds make them unequal
        if (this.conversationId != 0 && that.conversationId != 0 && conversationId != that.conversationId) {
            return false;
        }

        // marketingMessageContent is not compared, so entries differing only in it are equal.
        return isPendingDispatchConversation == that.isPendingDispatchConversation && Objects.equals(displayName, that.displayName) && messages == that.messages && unread == that.unread && writing == that.writing && timestamp == that.timestamp && Objects.equals(username, that.username) && Objects.equals(slug, that.slug) && Objects.equals(image, that.image) && Objects.equals(lastActionAt, that.lastActionAt) && lastUsedOnlineStateIdentifier == that.lastUsedOnlineStateIdentifier && Objects.equals(lastMessage, that.lastMessage) && marketingIndex == that.marketingIndex && Objects.equals(lastPendingDispatchMessage, that.lastPendingDispatchMessage);
    }

    @JsonIgnore
    @JsonProperty("conversation_id")
    public int getConversationId() {
        return this.conversationId;
    }

    @JsonProperty("displayname")
    public String getDisplayName() {
        // A null or empty display name falls back to username, both in code and in the written
        // displayname value.
        if (this.displayName == null || this.displayName.isEmpty()) {
            return this.username;
        }

        return this.displayName;
    }

    @JsonProperty("id")
    public int getId() {
        return conversationId;
    }

    @JsonProperty("avatar")
    public UserProfileImage getImage() {
        return image;
    }

    @JsonIgnore
    public boolean getIsPendingDispatchConversation() {
        return isPendingDispatchConversation;
    }

    @JsonProperty("last_action_at")
    public Date getLastActionAt() {
        return this.lastActionAt;
    }

    @JsonIgnore
    public Date getLastActionDate() {
        return this.lastActionAt;
    }

    @JsonProperty("last_message")
    public MessageStructure getLastMessage() {
        return lastMessage;
    }

    @JsonIgnore
    public MessageStructure getLastPendingDispatchMessage() {
        return lastPendingDispatchMessage;
    }

    public int getLastUsedOnlineStateIdentifier() {
        return lastUsedOnlineStateIdentifier;
    }

    public int getMarketingIndex() {
        return marketingIndex;
    }

    public MarketingMessageContent getMarketingMessageContent() {
        return marketingMessageContent;
    }

    @JsonProperty("messages")
    public int getMessagesCount() {
        return messages;
    }

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("timestamp")
    public long getTimestamp() {
        return this.timestamp;
    }

    @JsonProperty("unread")
    public int getUnread() {
        return this.unread;
    }

    @JsonProperty("username")
    public String getUsername() {
        return this.username;
    }

    @Override
    public int hashCode() {
        // conversationId, marketingIndex and marketingMessageContent are left out; leaving out the
        // id keeps equal objects with ids 0 and 42 on the same hash, as equals requires.
        return Objects.hash(isPendingDispatchConversation, messages, unread, writing, timestamp, username, displayName, slug, image, lastActionAt, lastUsedOnlineStateIdentifier, lastMessage, lastPendingDispatchMessage);
    }

    @JsonProperty("writing")
    public boolean isWriting() {
        return this.writing;
    }

    @JsonProperty("conversation_id")
    public void setConversationId(int conversationId) {
        // Both this and setId ignore 0, so a payload carrying "id": 42 and "conversation_id": 0
        // keeps 42 whichever key is read last.
        if (conversationId != 0) {
            this.conversationId = conversationId;
        }
    }

    @JsonProperty("displayname")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonProperty("id")
    public void setId(int ConversationId) {
        if (ConversationId != 0) {
            this.conversationId = ConversationId;
        }
    }

    @JsonProperty("avatar")
    public void setImage(UserProfileImage image) {
        this.image = image;
    }

    public void setIsPendingDispatchConversation(boolean isPendingDispatchConversation) {
        this.isPendingDispatchConversation = isPendingDispatchConversation;
    }

    @JsonProperty("last_action_at")
    public void setLastActionAt(Date lastActionTimestamp) {
        this.lastActionAt = lastActionTimestamp;
    }

    @JsonProperty("last_message")
    public void setLastMessage(MessageStructure lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastPendingDispatchMessage(MessageStructure lastPendingDispatchMessage) {
        this.lastPendingDispatchMessage = lastPendingDispatchMessage;
    }

    public void setMarketingIndex(int marketingIndex) {
        this.marketingIndex = marketingIndex;
    }

    public void setMarketingMessageContent(MarketingMessageContent marketingMessageContent) {
        this.marketingMessageContent = marketingMessageContent;
    }

    @JsonProperty("messages")
    public void setMessagesCount(int messages) {
        this.messages = messages;
    }

    @JsonProperty("slug")
    public void setSlug(String slug) {
        this.slug = slug;
    }

    @JsonProperty("timestamp")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("unread")
    public void setUnread(int unread) {
        this.unread = unread;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("writing")
    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    @JsonIgnore
    public Date updateAndGetLastActionDate() {
        // lastActionAt and lastUsedOnlineStateIdentifier both take part in equals and hashCode, so
        // this call can change the equality and hash of an entry already held in a hash-based
        // collection.
        this.lastActionAt = SessionManager.getInstance().resolveLastActionDate(this.slug, this.lastActionAt);
        this.lastUsedOnlineStateIdentifier = DateTextFormatter.getOnlineStateIdentifier(this.lastActionAt);

        return this.lastActionAt;
    }

    /**
     * Sorts ascending by marketing index; on a tie, entries without marketing content come first,
     * two without are equal, then content message id decides, then the id of the first visual when
     * both have one, else they are equal. A null on either side compares as equal. Example:
     * indices 2 and 5 give -1, so index 2 comes first.
     */
    public static final Comparator<ConversationResponse> COMPARATOR_MARKETING_INDEX = new Comparator<ConversationResponse>() {
        @Override
        public int compare(ConversationResponse mes1, ConversationResponse mes2) {
            if (mes1 != null && mes2 != null) {
                if (mes1.getMarketingIndex() > mes2.getMarketingIndex()) {
                    return 1;
                } else if (mes1.getMarketingIndex() == mes2.getMarketingIndex()) {
                    if (mes1.getMarketingMessageContent() == null && mes2.getMarketingMessageContent() != null) {
                        return -1;
                    }

                    if (mes1.getMarketingMessageContent() != null && mes2.getMarketingMessageContent() == null) {
                        return 1;
                    }

                    if (mes1.getMarketingMessageContent() == null || mes2.getMarketingMessageContent() == null) {
                        return 0;
                    }

                    if (mes1.getMarketingMessageContent().getMessageId() > mes2.getMarketingMessageContent().getMessageId()) {
                        return 1;
                    } else if (mes1.getMarketingMessageContent().getMessageId() == mes2.getMarketingMessageContent().getMessageId()) {
                        if (mes1.getMarketingMessageContent().getVisuals() != null && mes1.getMarketingMessageContent().getVisuals().length > 0 && mes1.getMarketingMessageContent().getVisuals()[0] != null) {
                            if (mes2.getMarketingMessageContent().getVisuals() != null && mes2.getMarketingMessageContent().getVisuals().length > 0 && mes2.getMarketingMessageContent().getVisuals()[0] != null) {
                                if (mes1.getMarketingMessageContent().getVisuals()[0].getId() > mes2.getMarketingMessageContent().getVisuals()[0].getId()) {
                                    return 1;
                                } else if (mes1.getMarketingMessageContent().getVisuals()[0].getId() < mes2.getMarketingMessageContent().getVisuals()[0].getId()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        return 0;
                    }

                    // Reached when the indices tie and mes1's message id is lower.
                    return -1;
                } else {
                    // mes1's marketing index is lower, so it sorts first.
                    return -1;
                }
            } else {
                return 0;
            }
        }
    };

}
