/*
 * Wraps one conversation route, which Jackson reads from the "conversation_route" object; unknown
 * keys are skipped, so extra server fields do not fail parsing.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationResponse extends ResponseBase {
	
	/**
	 * Remains null if the reply lacks "conversation_route".
	 */
	private ConversationRoute conversationRoute;

	@JsonProperty("conversation_route")
	public ConversationRoute getConversationRoute() {
		return conversationRoute;
	}

	@JsonProperty("conversation_route")
	public void setConversationRoute(ConversationRoute conversationRoute) {
		this.conversationRoute = conversationRoute;
	}

}
