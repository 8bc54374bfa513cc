/*
 * Sends a gift to one conversation partner and returns the server's reply, which is parsed as the
 * same response type used for sent messages. The constructor builds the full endpoint URL once and
 * keeps the gift DTO and headers. The AsyncRequest base later calls executeRequest, which posts
 * through the RestTemplate from SpringFactory. That method logs the parsed body and returns it to
 * the base class, which reports it to the result handler passed to the constructor.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendGiftResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ConversationSendGiftRequestDto;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * sends a gift to a user
 */
public class ConversationSendGiftPostAsyncRequest extends AsyncRequest<ConversationSendMessageResponse> {

    private final String TAG = ConversationSendGiftPostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    private ConversationSendGiftRequestDto _dto;

    public ConversationSendGiftPostAsyncRequest(String baseUrl, String userIdentification, ConversationSendGiftRequestDto dto, ConversationSendGiftResultHandler resultHandler, HttpHeaders headers) {
        super(resultHandler);
        // The identification goes in unescaped through %s. For example, base B and id "abc" give B
        // + "/v1/me/chat/conversation/abc/send-gift".
        _resourceUrl = baseUrl + String.format("/v1/me/chat/conversation/%s/send-gift", userIdentification);
        _headers = headers;
        _dto = dto;
    }

    @Override
    protected ConversationSendMessageResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The DTO becomes the POST body, converted by the template's message converters. The
            // stored headers go with it unchanged.
            ResponseEntity<ConversationSendMessageResponse> response = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.POST, new HttpEntity<Object>(_dto, _headers), ConversationSendMessageResponse.class);
            ConversationSendMessageResponse conversationsResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + conversationsResponse.toString());
            return conversationsResponse;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
