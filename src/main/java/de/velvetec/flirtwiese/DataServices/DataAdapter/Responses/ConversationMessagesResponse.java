/*
 * Carries a conversation's messages, which Jackson reads from the "messages" JSON array into a
 * Message array; unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationMessagesResponse extends ResponseBase {
	/**
	 * Stays null when the reply has no "messages" key.
	 */
	private Message[] messages;
	
	@JsonProperty("messages")
	public Message[] getConversationMessages() {
		return messages;
	}
	
	@JsonProperty("messages")
	public void setConversationMessages(Message[] messages) {
		this.messages = messages;
	}
}
