/*
 * Describes one user's view of a conversation: the other party's profile, the shared Conversation
 * with its last Message, when it was last read and whether it is shown. Jackson fills it from JSON
 * through the annotated setters, so a route nests a Conversation, which in turn nests a Message
 * and its sender profile. Unknown keys are ignored rather than rejected.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.Chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationRoute extends FwEntityBase {

    private int conversationRouteId;
    private UserProfile withUserProfile;
    private Conversation conversation;
    /**
     * Filled from "last_read_at" by CustomDateParser; null when the key is absent.
     */
    private Date lastReadAt;
    /**
     * A primitive, so a route whose JSON lacks "visible" reads as not visible (false); in the same
     * way conversationRouteId stays 0 when "conversation_route_id" is missing.
     */
    private boolean visible;



    public int getConversationRouteId() {
        return conversationRouteId;
    }

    @JsonProperty("conversation_route_id")
    public void setConversationRouteId(int conversationId) {
        this.conversationRouteId = conversationId;
    }

    public UserProfile getWithUserProfile() {
        return withUserProfile;
    }

    @JsonProperty("to_profile")
    public void setWithUserProfile(UserProfile withProfile) {
        this.withUserProfile = withProfile;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @JsonProperty("conversation")
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Date getLastReadAt() {
        return lastReadAt;
    }

    @JsonProperty("last_read_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setLastReadAt(Date lastReadAt) {
        this.lastReadAt = lastReadAt;
    }

    public boolean isVisible() {
        return visible;
    }

    @JsonProperty("visible")

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
