/*
 * Wraps the list of bookmarks read from the JSON array "bookmarks", with each element parsed as a
 * BookmarkResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BookmarksResponse extends ResponseBase {
    private BookmarkResponse[] _bookMarks;

    public BookmarkResponse[] getBookMarks() {
        return _bookMarks;
    }

    @JsonProperty("bookmarks")
    public void setBookMarks(BookmarkResponse[] bookMarks) {
        _bookMarks = bookMarks;
    }
}
