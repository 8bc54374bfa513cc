/*
 * Marks a chat conversation as read with a bodiless POST and returns the reply parsed as a
 * ConversationMessagesMarkAsReadResponse. The URL is built in the constructor and sent as a
 * java.net.URI, so it is not template-expanded. Any exception, including a null body reaching
 * toString, is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResultHandler;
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

public class ConversationMessagesMarkAsReadPostAsyncRequest extends AsyncRequest<ConversationMessagesMarkAsReadResponse> {

    private final String TAG = ConversationMessagesMarkAsReadPostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public ConversationMessagesMarkAsReadPostAsyncRequest(String baseUrl, String userIdentification, ConversationMessagesMarkAsReadResultHandler h, HttpHeaders headers) {
        super(h);
        // Example: identification 42 gives B/v1/me/chat/conversation/42/mark-as-read.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/conversation/%s/mark-as-read", userIdentification);
        _headers = headers;
    }

    @Override
    protected ConversationMessagesMarkAsReadResponse executeRequest() throws Exception {
        try {
        RestTemplate restTemplate = SpringFactory.getRestTemplate();
        // The HttpEntity holds only the headers, so the POST is sent with an empty body.
        ResponseEntity<ConversationMessagesMarkAsReadResponse> responseEntity = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.POST, new HttpEntity<GenericResponseBase>(_headers), ConversationMessagesMarkAsReadResponse.class);
        ConversationMessagesMarkAsReadResponse conversationsResponse = responseEntity.getBody();
        // toString needs a non-null body. A reply without one throws NullPointerException, which
        // the catch below logs and rethrows.
        LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationsResponse.toString());
        return conversationsResponse;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
