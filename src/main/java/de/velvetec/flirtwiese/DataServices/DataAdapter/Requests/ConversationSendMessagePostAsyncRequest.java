/*
 * Posts a chat message DTO to the send-message endpoint of one conversation and returns the parsed
 * ConversationSendMessageResponse. The URL, DTO and headers are fixed at construction. Nothing is
 * sent until the AsyncRequest base invokes executeRequest. That method takes the RestTemplate from
 * SpringFactory, performs a single POST exchange and logs the body before returning it. The result
 * handler given to the constructor is handed straight to the base class, which is responsible for
 * delivering the result or the error.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ConversationSendMessageRequestDto;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * sends a message to a user
 */
public class ConversationSendMessagePostAsyncRequest extends AsyncRequest<ConversationSendMessageResponse> {

    private final String TAG = ConversationSendMessagePostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    private ConversationSendMessageRequestDto _requestDto;

    public ConversationSendMessagePostAsyncRequest(String baseUrl, String userIdentification, ConversationSendMessageRequestDto dto, ConversationSendMessageResultHandler resultHandler, HttpHeaders headers) {
        super(resultHandler);
        // For example, base B and id "42" yield B + "/v1/me/chat/conversation/42/send-message".
        // The id is not encoded, and URI.create later rejects it if it contains characters illegal
        // in a URI.
        _resourceUrl = baseUrl + String.format("/v1/me/chat/conversation/%s/send-message", userIdentification);
        _headers = headers;
        _requestDto = dto;
    }

    @Override
    protected ConversationSendMessageResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // A java.net.URI is passed, so RestTemplate does not expand it as a URI template. The
            // DTO is the request body and the stored headers are the request headers.
            ResponseEntity<ConversationSendMessageResponse> response = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.POST, new HttpEntity<Object>(_requestDto, _headers), ConversationSendMessageResponse.class);
            ConversationSendMessageResponse conversationsResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationsResponse.toString());
            return conversationsResponse;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
