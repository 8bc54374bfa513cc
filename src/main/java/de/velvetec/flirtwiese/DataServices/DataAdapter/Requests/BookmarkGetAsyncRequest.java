/*
 * Fetches one page of a user's bookmarks as a BookmarksResponse. The paging values are fixed into
 * the query string when the request is built. executeRequest sends a GET with the supplied headers
 * through the RestTemplate from SpringFactory and hands back the deserialized body. Every failure
 * is logged and rethrown to the caller.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class BookmarkGetAsyncRequest extends AsyncRequest<BookmarksResponse> {

    private final String TAG = BookmarkGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public BookmarkGetAsyncRequest(String baseUrl, String userIdentifier, HttpHeaders headers, BookmarksResultHandler resultHandler, int limit, int offset) {
        super(resultHandler);
        // Example: user 42, limit 20 and offset 40 give
        // B/v1/profiles/42/bookmarks?limit=20&offset=40. The ints are formatted as given, with no
        // range check.
        _resourceUrl = baseUrl + String.format("/v1/profiles/%s/bookmarks?limit=%d&offset=%d", userIdentifier, limit, offset);
        _headers = headers;
    }

    @Override
    protected BookmarksResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<BookmarksResponse> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<BookmarksResponse>(_headers), BookmarksResponse.class);
            // getBody is null for a response without a body, and that null is returned unchanged.
            BookmarksResponse responseContent = responseEntity.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseEntity.getStatusCode());
            return responseContent;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
