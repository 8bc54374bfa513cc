package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Socket payload of "profile_matched": the bookmark that made the match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketProfileMatchedResponse {

    private BookmarkResponse bookmarkResponse;

    public BookmarkResponse getBookmarkResponse() {
        return bookmarkResponse;
    }

    @JsonProperty("bookmark")
    public void setBookmarkResponse(BookmarkResponse bookmarkResponse) {
        this.bookmarkResponse = bookmarkResponse;
    }
}
