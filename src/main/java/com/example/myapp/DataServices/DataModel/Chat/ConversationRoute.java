/*
 * Maps one conversation route from JSON: the nested conversation, the route id, the last-read
 * time, a visibility flag and the profile found under to_profile. Only the setters carry
 * JsonProperty names. The last-read date is passed through CustomDateParser instead of Jackson's
 * default date handling.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import com.example.myapp.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;

/**
 * Keys without a matching setter, such as extra server fields, are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationRoute implements Serializable {
    // CONSTRUCTOR
    public ConversationRoute() {
        super();
    }

    // PRIVATE MEMBERS
    private ConversationResponse conversation;
    /**
     * Remains 0 when conversation_route_id is absent, because it is a primitive int.
     */
    private int conversationRouteId;
    private Date lastReadAt;
    /**
     * Defaults to false when the visible key is missing.
     */
    private boolean visible;
    private UserProfile withUserProfile;

    // GETTER
    public ConversationResponse getConversation() {
        return conversation;
    }
    public int getConversationRouteId() {
        return conversationRouteId;
    }
    public Date getLastReadAt() {
        return lastReadAt;
    }
    public UserProfile getWithUserProfile() {
        return withUserProfile;
    }
    public boolean isVisible() {
        return visible;
    }

    // SETTER
    @JsonProperty("conversation")
    public void setConversation(ConversationResponse value) { this.conversation = value; }

    @JsonProperty("conversation_route_id")
    public void setConversationRouteId(int value) { this.conversationRouteId = value; }

    /**
     * The raw value is handed to CustomDateParser, so the date formats accepted here are the ones
     * that parser accepts, not Jackson's defaults.
     */
    @JsonProperty("last_read_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setLastReadAt(Date value) { this.lastReadAt = value; }

    @JsonProperty("visible")
    public void setVisible(boolean value) { this.visible = value; }

    /**
     * The JSON key to_profile fills the field withUserProfile, so renaming either side stops this
     * profile from being mapped.
     */
    @JsonProperty("to_profile")
    public void setWithUserProfile(UserProfile value) { this.withUserProfile = value; }
}
