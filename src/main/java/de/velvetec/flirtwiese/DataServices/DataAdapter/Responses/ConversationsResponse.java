/*
 * Carries the list of conversation routes, which Jackson reads from the "conversations" array;
 * unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationsResponse extends ResponseBase {
	
	/**
	 * Null, not empty, when the reply omits "conversations", so callers need a null check before
	 * iterating.
	 */
	private ConversationRoute[] conversationRoutes;

	@JsonProperty("conversations")
	public ConversationRoute[] getConversationRoutes() {
		return conversationRoutes;
	}

	@JsonProperty("conversations")
	public void setConversationRoutes(ConversationRoute[] conversationRoutes) {
		this.conversationRoutes = conversationRoutes;
	}
}
