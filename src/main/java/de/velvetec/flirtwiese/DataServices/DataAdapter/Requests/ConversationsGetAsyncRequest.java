/*
 * Fetches the current user's conversation list with a GET request and returns it as a
 * ConversationsResponse. Of the two constructors, one targets the plain collection URL and the
 * other adds paging parameters. Both hand the result handler to the AsyncRequest base.
 * executeRequest sends only the stored headers, with no body, logs the parsed result and returns
 * it; failures are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * requests list of conversations
 */
public class ConversationsGetAsyncRequest extends AsyncRequest<ConversationsResponse> {

    private final String TAG = ConversationsGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public ConversationsGetAsyncRequest(String baseUrl, ConversationsResultHandler resultHandler, HttpHeaders headers) {
        super(resultHandler);
        // No query string is added, so paging is whatever the endpoint does without limit and
        // offset.
        _resourceUrl = baseUrl + "/v1/me/chat/conversations";
        _headers = headers;
    }

    public ConversationsGetAsyncRequest(String baseUrl, ConversationsResultHandler resultHandler, HttpHeaders headers, int limit, int offset) {
        super(resultHandler);
        // The values are written as decimal integers without range checks. For example, limit 20
        // and offset 40 give B + "/v1/me/chat/conversations?limit=20&offset=40".
        _resourceUrl = baseUrl + String.format("/v1/me/chat/conversations?limit=%d&offset=%d", limit, offset);
        _headers = headers;
    }

    @Override
    protected ConversationsResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The HttpEntity carries headers only, because a GET here has no request body.
            ResponseEntity<ConversationsResponse> response = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.GET, new HttpEntity<Object>(_headers), ConversationsResponse.class);
            ConversationsResponse conversationsResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationsResponse.toString());
            return conversationsResponse;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
