/*
 * Creates a bookmark with a POST and turns the bookmark part of the generic response payload into
 * a BookmarkResponse. executeRequest sends the headers without a body and takes the payload map
 * stored under the property name. It converts that map by writing it to a JSON string and reading
 * the string back as the target type. An unreadable response body is logged and leaves the result
 * null. Every other exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarkResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EditVotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class BookmarkPostAsyncRequest extends AsyncRequest<BookmarkResponse> {

    private final String TAG = BookmarkPostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    /**
     * Key looked up in the response payload. It has to match the name under which the bookmark
     * object appears there.
     */
    protected final String BookmarkPropertyName = "bookmark";

    public BookmarkPostAsyncRequest(String baseUrl, String userIdentifier, String votedUserIdentifier, HttpHeaders headers, EditVotesResultHandler h) {
        super(h);
        _resourceUrl = baseUrl + String.format("/v1/profile/%s/bookmarks/%s", userIdentifier, votedUserIdentifier);
        _headers = headers;
    }

    @Override
    protected BookmarkResponse executeRequest() throws Exception {
        // Stays null only if the HttpMessageNotReadableException branch is taken.
        BookmarkResponse bookmarkResponse = null;
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<GenericResponse> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<GenericResponseBase>(_headers), GenericResponse.class);
            // get the result in the payload
            HashMap<String, String> payLoadData = responseEntity.getBody().getPayloadForPropertyName(BookmarkPropertyName);
            ObjectMapper mapper = new ObjectMapper();
            // The round trip maps the HashMap's entries onto BookmarkResponse properties by name.
            // If the payload map is null, the JSON is the text null, and readValue then yields
            // null. Exceptions from either call reach the rethrowing branch.
            String json = mapper.writeValueAsString(payLoadData);
            bookmarkResponse = mapper.readValue(json, BookmarkResponse.class);
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseEntity.getStatusCode());
        }
        catch (HttpMessageNotReadableException exception)
        {
            // an unreadable response body is logged and ignored
            LogWrapper.e(TAG, exception.getMessage(), exception);
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        return bookmarkResponse;
    }
}
