/*
 * One chat message as Jackson reads it from JSON: its id, the text, the sending profile, a numeric
 * type and the time it was read. Keys map to fields through the @JsonProperty setters, so
 * "conversation_message_id" fills messageId and "profile" fills fromUser; unknown keys are
 * ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.Chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message extends FwEntityBase {

    private int messageId;
    private String message;
    private UserProfile fromUser;
    /**
     * Kept as the raw int from the JSON "type" key; nothing here maps it to an enum, and it stays
     * 0 when the key is absent.
     */
    private int type;
    /**
     * Null until a "read_at" value arrives; that value is converted to a Date by CustomDateParser.
     */
    private Date readAt;

    public int getMessageId() {
        return messageId;
    }

    @JsonProperty("conversation_message_id")
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    public UserProfile getFromUser() {
        return fromUser;
    }

    @JsonProperty("profile")
    public void setFromUser(UserProfile fromUser) {
        this.fromUser = fromUser;
    }

    public int getType() {
        return type;
    }

    @JsonProperty("type")


    public void setType(int type) {
        this.type = type;
    }

    public Date getReadAt() {
        return readAt;
    }

    @JsonProperty("read_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }
}
