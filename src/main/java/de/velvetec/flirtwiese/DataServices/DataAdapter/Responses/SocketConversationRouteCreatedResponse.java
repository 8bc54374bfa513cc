/*
 * Turns the "conversation_route" key of a socket message into a typed object that Jackson fills
 * through the setter; all other keys are skipped.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;

/**
 * Socket payload of "chat_conversation_route_created": the new conversation route.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketConversationRouteCreatedResponse {

    /**
     * null when the message has no "conversation_route" key or sends it as null.
     */
    private ConversationRoute conversationRoute;

    public ConversationRoute getConversationRoute() {
        return conversationRoute;
    }

    @JsonProperty("conversation_route")
    public void setConversationRoute(ConversationRoute conversationRoute) {
        this.conversationRoute = conversationRoute;
    }
}
