/*
 * Reads the "bookmark" key of a socket message into a BookmarkResponse and skips all other keys;
 * SocketProfileMatchedResponse reuses it unchanged.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Socket payload of "profile_bookmarked": the bookmark another user set on the current user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketProfileBookmarkedResponse {

    /**
     * null when the message has no "bookmark" key.
     */
    private BookmarkResponse bookmarkResponse;

    public BookmarkResponse getBookmarkResponse() {
        return bookmarkResponse;
    }

    @JsonProperty("bookmark")
    public void setBookmarkResponse(BookmarkResponse bookmarkResponse) {
        this.bookmarkResponse = bookmarkResponse;
    }
}
