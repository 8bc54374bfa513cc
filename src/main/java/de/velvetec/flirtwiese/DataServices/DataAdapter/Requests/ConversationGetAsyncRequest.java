/*
 * Fetches one chat conversation, addressed by a user identification, with a GET and returns the
 * body as a ConversationResponse. Failures are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ConversationGetAsyncRequest extends AsyncRequest<ConversationResponse> {

    private final String TAG = ConversationGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public ConversationGetAsyncRequest(String baseUrl, String userIdentification, ConversationResultHandler h, HttpHeaders headers) {
        super(h);
        // Example: identification 42 gives B/v1/me/chat/conversation/42.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/conversation/%s", userIdentification);
        _headers = headers;
    }

    @Override
    protected ConversationResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The URL is passed as a java.net.URI, so RestTemplate uses it as written, with no
            // URI-template expansion. A string that is not a valid URI makes URI.create throw
            // IllegalArgumentException, which the catch below logs and rethrows.
            ResponseEntity<ConversationResponse> responseEntity = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.GET, new HttpEntity<GenericResponseBase>(_headers), ConversationResponse.class);
            ConversationResponse conversationResponse = responseEntity.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationResponse.toString());
            return conversationResponse;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
