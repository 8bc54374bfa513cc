/*
 * Posts a SettingsUpdateRequestDto to /v2/me/settings and returns the SettingsResponse the server
 * sends back. The DTO given to the constructor becomes the request body, converted by the
 * RestTemplate's message converters, and is sent together with the supplied headers.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v2/me/settings (POST)
 */
public class SettingsPostAsyncRequest extends AsyncRequest<SettingsResponse> {
    private final String TAG = SettingsPostAsyncRequest.class.getSimpleName();

    /**
     * Stored unchanged and sent as the body on every executeRequest call.
     */
    private SettingsUpdateRequestDto _requestDto;
    private final String _resourceUrl;
    private HttpHeaders _headers;


    public SettingsPostAsyncRequest(String baseUrl, SettingsUpdateRequestDto dto, HttpHeaders headers, SettingsResultHandler handler) {
        super(handler);
        _requestDto = dto;
        _resourceUrl = baseUrl + "/v2/me/settings";
        _headers = headers;

    }

    @Override
    protected SettingsResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // Unlike the GET variant, the HttpEntity here holds both the body and the headers.
            ResponseEntity<SettingsResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity(_requestDto, _headers), SettingsResponse.class);
            SettingsResponse responseContent = response.getBody();
            // A null body makes toString throw; the exception lands in the catch, where it is
            // logged and rethrown.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            // The exception leaves executeRequest unchanged, so the caller sees the original
            // cause.
            throw e;
        }
    }
}
