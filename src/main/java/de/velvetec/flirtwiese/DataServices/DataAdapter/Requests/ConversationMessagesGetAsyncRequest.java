/*
 * Fetches the chat messages for one user identification, with optional paging. The three
 * constructors differ only in the query they put on the URL: none, a limit, or a limit plus
 * start_before_id. executeRequest sends a GET with the headers and returns the parsed
 * ConversationMessagesResponse. An unreadable body is logged and gives null. Other errors are
 * logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class ConversationMessagesGetAsyncRequest extends AsyncRequest<ConversationMessagesResponse> {

    private final String TAG = ConversationMessagesGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public ConversationMessagesGetAsyncRequest(String baseUrl, String userIdentification, ConversationMessagesResultHandler h, HttpHeaders headers) {
        super(h);
        // No query string is added here.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/messages/%s", userIdentification);
        _headers = headers;
    }

    public ConversationMessagesGetAsyncRequest(String baseUrl, String userIdentification, ConversationMessagesResultHandler h, HttpHeaders headers, int limit) {
        super(h);
        // Example: user 42 and limit 30 give B/v1/me/chat/messages/42?limit=30.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/messages/%s?limit=%d", userIdentification, limit);
        _headers = headers;
    }

    public ConversationMessagesGetAsyncRequest(String baseUrl, String userIdentification, ConversationMessagesResultHandler h, HttpHeaders headers, int limit, int startBeforeId) {
        super(h);
        // Example: user 42, limit 30 and startBeforeId 1000 give
        // B/v1/me/chat/messages/42?limit=30&start_before_id=1000. Both values are ints, so ids
        // outside the int range cannot be passed.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/messages/%s?limit=%d&start_before_id=%d", userIdentification, limit, startBeforeId);
        _headers = headers;
    }

    @Override
    protected ConversationMessagesResponse executeRequest() throws Exception {

        ConversationMessagesResponse conversationsResponse = null;

        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // URI.create uses the constructor's query string literally. An identification with
            // characters that are invalid in a URI makes it throw IllegalArgumentException, which
            // goes to the rethrowing branch.
            ResponseEntity<ConversationMessagesResponse> responseEntity = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.GET, new HttpEntity<GenericResponseBase>(_headers), ConversationMessagesResponse.class);
            conversationsResponse = responseEntity.getBody();
            // A null body throws NullPointerException here. That is not the unreadable-body case,
            // so it is logged and rethrown.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationsResponse.toString());
        }
        catch (HttpMessageNotReadableException exception)
        {
            // an unreadable response body is logged and yields no result
            LogWrapper.e(TAG, exception.getMessage(), exception);

        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        // Null only after an unreadable body.
        return conversationsResponse;
    }
}
