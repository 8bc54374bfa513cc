/*
 * Wraps one MessageContent stored under the JSON key content. The getter and the setter both use
 * that key, so the value is read and written under the same name, and all other keys are ignored.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageStructureForConversationResponse implements Serializable {
    // CONSTRUCTOR
    public MessageStructureForConversationResponse() { super(); }

    // PRIVATE MEMBERS
    private MessageContent content;

    // GETTER
    @JsonProperty("content")
    public MessageContent getContent() {
        return content;
    }

    // SETTER
    @JsonProperty("content")
    public void setContent(MessageContent value) { this.content = value; }
}
