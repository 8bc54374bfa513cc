/*
 * Holds the server's reply to marking a conversation's messages as read. Jackson fills the route
 * id from "conversation_route_id" and the last-read time from "last_read_at", and the time is
 * parsed by CustomDateParser rather than Jackson's default date handling.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;

import java.util.Date;

/**
 * Unknown keys are skipped instead of failing deserialization, so extra fields in the reply do no
 * harm.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationMessagesMarkAsReadResponse extends ResponseBase {
	private Date lastReadAtDate;
	private int conversationRouteId;
	
	@JsonProperty("conversation_route_id")
	public int getConversationRouteId()
	{
		return conversationRouteId;
	}
	
	@JsonProperty("conversation_route_id")
	public void setConversationRouteId(int conversationRouteId) {
		this.conversationRouteId = conversationRouteId;
	}
	
	@JsonProperty("last_read_at")
	public Date getLastReadDate() {
		return lastReadAtDate;
	}
	
	@JsonProperty("last_read_at")
	@JsonDeserialize(using=CustomDateParser.class)
	public void setLastReadDate(Date lastReadAt) {
		this.lastReadAtDate = lastReadAt;
	}
}
