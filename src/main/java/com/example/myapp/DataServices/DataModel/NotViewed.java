/*
 * Maps one not-yet-viewed entry: a creation time, the profile under profile, the profile under
 * to_profile, an id, a stream type and a viewed flag. Each getter and its setter are bound to the
 * same JSON key, so reading and writing use identical names. Dates here use Jackson's default
 * handling, not CustomDateParser as Visit and ConversationRoute do.
 */
package com.example.myapp.DataServices.DataModel;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Without JsonIgnoreProperties, unknown keys are handled by the ObjectMapper's configuration. This
 * class also does not implement Serializable, unlike its neighbours.
 */
public class NotViewed  {
    private Date createdAt;
    /**
     * Filled from the key profile, while toUserProfile comes from to_profile.
     */
    private UserProfile fromUserProfile;

    private int id;

    /**
     * How stream_type converts depends entirely on how StreamIdentifier is deserialized.
     */
    private StreamIdentifier streamType;
    private UserProfile toUserProfile;
    /**
     * Stays false when viewed is absent from the payload.
     */
    private boolean viewed;

    public NotViewed() {
        super();
    }

    @JsonProperty("created_at")
    public Date getCreatedAt() {
        return this.createdAt;
    }

    @JsonProperty("profile")
    public UserProfile getFromUserProfile() {
        return this.fromUserProfile;
    }

    @JsonProperty("id")
    public int getId() {
        return this.id;
    }

    @JsonProperty("stream_type")
    public StreamIdentifier getStreamType() {
        return this.streamType;
    }

    @JsonProperty("to_profile")
    public UserProfile getToUserProfile() {
        return toUserProfile;
    }

    @JsonProperty("viewed")
    public boolean isViewed() {
        return this.viewed;
    }

    @JsonProperty("created_at")
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("profile")
    public void setFromUserProfile(UserProfile fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("stream_type")
    public void setStreamType(StreamIdentifier streamType) {
        this.streamType = streamType;
    }

    @JsonProperty("to_profile")
    public void setToUserProfile(UserProfile toUserProfile) {
        this.toUserProfile = toUserProfile;
    }

    @JsonProperty("viewed")
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
