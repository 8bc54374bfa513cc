/*
 * Holds one conversation as Jackson reads it from JSON: an id, the time of the last message and
 * that last message itself, as a nested Message. Each JSON key reaches its field through the
 * matching @JsonProperty setter, and because of ignoreUnknown any key without a setter is skipped
 * instead of failing the parse.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.Chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Conversation extends FwEntityBase {
    /**
     * Stays null when the JSON lacks "last_message_at"; when the key is present, CustomDateParser
     * turns its value into a Date.
     */
    private Date lastMessageAt;
    private int conversationId;
    private Message lastMessage;

    public int getConversationId() {
        return conversationId;
    }

    @JsonProperty("conversation_id")
    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public Date getLastMessageAt() {
        return lastMessageAt;
    }

    @JsonProperty("last_message_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setLastMessageAt(Date lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    @JsonProperty("last_message")

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }
}
