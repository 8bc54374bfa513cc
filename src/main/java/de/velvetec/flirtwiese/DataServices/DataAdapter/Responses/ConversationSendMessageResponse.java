/*
 * Holds the reply to sending a message: the new message id, a code string, the route id and the
 * creation time. Only the setters carry JSON names, and Jackson reads the four keys through them.
 * The "created_at" value goes through CustomDateParser.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationSendMessageResponse extends ResponseBase {
	 private int conversationMessageId;
	 private String code;
	 private int conversationRouteId;
	 private Date messageCreatedAt;
	 
	/**
	 * Reads as 0 when the reply has no "conversation_message_id", because the int field defaults
	 * to zero.
	 */
	public int getConversationMessageId() {
		return conversationMessageId;
	}
	
	@JsonProperty("conversation_message_id")
	public void setConversationMessageId(int conversationMessageId) {
		this.conversationMessageId = conversationMessageId;
	}
	
	@JsonProperty("code")
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}

	public int getConversationRouteId() {
		return conversationRouteId;
	}

	@JsonProperty("conversation_route_id")
	public void setConversationRouteId(int conversationRouteId) {
		this.conversationRouteId = conversationRouteId;
	}

	/**
	 * Null if the reply carried no "created_at".
	 */
	public Date getMessageCreatedAt() {
		return messageCreatedAt;
	}
	
	@JsonProperty("created_at")
	@JsonDeserialize(using=CustomDateParser.class)
	public void setMessageCreatedAt(Date messageCreatedAt) {
		this.messageCreatedAt = messageCreatedAt;
	}
}
