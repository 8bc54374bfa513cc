/*
 * Posts a BasicSetupRequestDto to "/v1/basic_setup" with the given headers and returns the parsed
 * BasicSetupResponse. Failures, including a null body at the log step, are logged and rethrown. It
 * also declares an inner ResponseErrorHandler that treats every response as free of errors.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BasicSetupResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BasicSetupResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.BasicSetupRequestDto;

import java.io.IOException;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class RegistrationBasicSetupPostAsyncRequest extends AsyncRequest<BasicSetupResponse> {

    private final String TAG = RegistrationBasicSetupPostAsyncRequest.class.getSimpleName();

    private BasicSetupRequestDto _requestDto;
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public RegistrationBasicSetupPostAsyncRequest(String baseUrl, BasicSetupRequestDto dto, HttpHeaders headers, BasicSetupResultHandler handler)
    {
        super(handler);

        _requestDto = dto;
        // The endpoint has no user identifier in its path, unlike the profile requests.
        _resourceUrl = baseUrl + "/v1/basic_setup";

        _headers = headers;
    }

    @Override
    protected BasicSetupResponse executeRequest() throws Exception {

        try {

            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // exchange uses whatever error handling the SpringFactory RestTemplate has. With
            // Spring's default, a 4xx or 5xx reply throws here and reaches the catch below.
            ResponseEntity<BasicSetupResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<BasicSetupRequestDto>(_requestDto, _headers), BasicSetupResponse.class);
            BasicSetupResponse responseContent =  response.getBody();

            // toString on a null body throws a NullPointerException, which is logged and rethrown.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());

            return responseContent;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * When set on a RestTemplate, hasError returning false makes every status, including 4xx and
     * 5xx, go straight to the message converters. As a result handleError is never called by
     * RestTemplate.
     */
    public class MyErrorHandler implements ResponseErrorHandler {

        @Override
        public boolean hasError(ClientHttpResponse response) throws IOException {
            return false;
        }

        @Override
        public void handleError(ClientHttpResponse response) throws IOException {

        }
    }

}
