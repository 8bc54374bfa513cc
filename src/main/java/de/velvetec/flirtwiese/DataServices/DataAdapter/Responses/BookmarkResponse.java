/*
 * One bookmark entry: its id, the bookmarked profile and a second profile read from "profile".
 * Jackson sets each through an annotated setter and skips unknown keys. BookmarksResponse uses
 * this type for the elements of its array.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BookmarkResponse extends FwEntityBase {
    private UserProfile _bookmarkedUserProfile;
    /**
     * This field is filled from "profile", separately from the bookmarked profile above.
     */
    private UserProfile userProfile;
    /**
     * This is a primitive int, so it stays 0 when "bookmark_id" is absent.
     */
    private int bookmarkId;

    public int getBookmarkId() {
        return bookmarkId;
    }

    @JsonProperty("bookmark_id")
    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public UserProfile getBookmarkedUserProfile() {
        return _bookmarkedUserProfile;
    }

    @JsonProperty("bookmarked_profile")
    public void setBookmarkedUserProfile(UserProfile bookmarkedUserProfile) {
        _bookmarkedUserProfile = bookmarkedUserProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    @JsonProperty("profile")
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
