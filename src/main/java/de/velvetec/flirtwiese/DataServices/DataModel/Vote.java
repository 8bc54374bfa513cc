package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored. Only "bookmark_id", "profile" and the inherited "created_at" are
 * mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vote extends FwEntityBase {
    // CONSTRUCTOR
    public Vote() {
        super();
    }

    // PRIVATE MEMBERS
    private int bookmarkId;
    private UserProfile userProfile;

    // GETTER
    public int getBookmarkId() { return bookmarkId; }
    public UserProfile getUserProfile() { return userProfile; }

    // SETTER
    @JsonProperty("bookmark_id")
    public void setBookmarkId(int bookmarkId) { this.bookmarkId = bookmarkId; }

    /**
     * The JSON key is "profile", while the field is userProfile.
     */
    @JsonProperty("profile")
    public void setUserProfile(UserProfile userProfile) { this.userProfile = userProfile; }
}
