/*
 * Holds the text of one chat message, which Jackson writes under the key "message".
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a chat text message.
 */
public class ConversationSendMessageRequestDto {

    @JsonProperty("message")
    private String _message;

    public void setMessage(String message) {
        this._message = message;
    }
}
