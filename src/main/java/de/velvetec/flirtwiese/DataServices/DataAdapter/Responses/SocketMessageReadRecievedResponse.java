/*
 * Maps a socket event that lists message ids in a conversation route together with the time they
 * were read. Jackson fills event, event_id, conversation_route_id, reciever, message_ids and
 * read_at through the annotated setters and ignores other keys. read_at goes through
 * CustomDateParser, the same parser PingResponse uses for server_time. The class has no base class
 * and is not Serializable.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketMessageReadRecievedResponse {

    //region Fields
    private String event;
    private String eventId;
    /**
     * conversation_route_id and reciever are primitives, so missing keys read as 0.
     */
    private int conversationRouteId;
    private int reciever;
    private Date readAtDate;
    /**
     * Null when message_ids is absent, while an empty JSON array gives a zero-length array.
     */
    private int[] messageIds;
    //endregion

    //region Properties

    public int getConversationRouteId() {
        return conversationRouteId;
    }

    @JsonProperty("conversation_route_id")
    public void setConversationRouteId(int conversationRouteId) {
        this.conversationRouteId = conversationRouteId;
    }

    public String getEvent() {
        return event;
    }

    @JsonProperty("event")
    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventId() {
        return eventId;
    }

    @JsonProperty("event_id")
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int[] getMessageIds() {
        return messageIds;
    }

    @JsonProperty("message_ids")
    public void setMessageIds(int[] messageIds) {
        this.messageIds = messageIds;
    }

    public Date getReadAtDate() {
        return readAtDate;
    }

    @JsonProperty("read_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setReadAtDate(Date readAtDate) {
        this.readAtDate = readAtDate;
    }

    public int getReciever() {
        return reciever;
    }

    @JsonProperty("reciever")
    public void setReciever(int reciever) {
        this.reciever = reciever;
    }

    //endregion
}
