/*
 * Maps a socket event that delivers one chat Message for a conversation route. Jackson fills
 * event, event_id, conversation_route_id, reciever and conversation_message through the annotated
 * setters and ignores other keys. Unlike the read and credit events, it implements Serializable,
 * so Java serialization of an instance succeeds only if a non-null Message is itself serializable.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketMessageRecievedResponse implements Serializable {

    //region Fields
    private String event;
    private String eventId;
    /**
     * conversation_route_id and reciever are primitive ints, so missing keys read as 0.
     */
    private int conversationRouteId;
    private int reciever;
    private Message conversationMessage;
    //endregion

    //region Properties
    public Message getConversationMessage() {
        return conversationMessage;
    }

    @JsonProperty("conversation_message")
    public void setConversationMessage(Message conversationMessage) {
        this.conversationMessage = conversationMessage;
    }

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

    public int getReciever() {
        return reciever;
    }

    @JsonProperty("reciever")
    public void setReciever(int reciever) {
        this.reciever = reciever;
    }

    //endregion
}
