/*
 * Sends a DELETE for one bookmark, addressed by a user identifier and a voted user identifier, and
 * yields no response object. The constructor builds the full URL once. executeRequest sends the
 * stored headers through the RestTemplate from SpringFactory and logs the status. It returns null
 * both on success and when the body is unreadable. Any other exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarkResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EditVotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class BookmarkDeleteAsyncRequest extends AsyncRequest<BookmarkResponse> {

    private final String TAG = BookmarkDeleteAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public BookmarkDeleteAsyncRequest(String baseUrl, String userIdentifier, String votedUserIdentifier, HttpHeaders headers, EditVotesResultHandler h) {
        super(h);
        // Example: base B, user 42 and voted user 7 give B/v1/profile/42/bookmarks/7.
        _resourceUrl = baseUrl + String.format("/v1/profile/%s/bookmarks/%s", userIdentifier, votedUserIdentifier);
        _headers = headers;
    }

    @Override
    protected BookmarkResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The body is read as GenericResponse so the exchange can complete, but it is never
            // inspected. Only the status code is used, and only for logging.
            ResponseEntity<GenericResponse> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.DELETE, new HttpEntity<GenericResponseBase>(_headers), GenericResponse.class);
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseEntity.getStatusCode());
            // Callers always receive null from a successful delete, so they cannot tell it apart
            // from the unreadable-body case by the return value.
            return null;
        }
        catch (HttpMessageNotReadableException exception)
        {
            // an unreadable response body is logged and ignored
            LogWrapper.e(TAG, exception.getMessage(), exception);
            return null;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
