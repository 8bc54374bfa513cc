/*
 * Authenticates a Facebook user against the service by posting a login DTO to a path containing
 * the Facebook id. The reply is returned as a FacebookLoginResponseDto. The constructor builds the
 * URL and stores the DTO and headers. executeRequest, run by the AsyncRequest base, performs one
 * POST through the RestTemplate from SpringFactory, logs the parsed body and returns it; any
 * exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookLoginResponseDto;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookResponseHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.FacebookLoginRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Authentificates a Facebook user to the service
 */
public class FacebookPostAuthentificationAsyncRequest extends AsyncRequest<FacebookLoginResponseDto> {
    private final String TAG = FacebookPostAuthentificationAsyncRequest.class.getSimpleName();
    private final FacebookLoginRequestDto _requestDto;
    /**
     * This field is not final because the constructor assigns it twice.
     */
    private String _resourceUrl;
    private HttpHeaders _headers;

    public FacebookPostAuthentificationAsyncRequest(String baseUrl, String facebookId, FacebookLoginRequestDto dto, HttpHeaders headers, FacebookResponseHandler handler) {
        super(handler);
        // The %s placeholder is appended first and filled on the next line. For example, id "123"
        // gives B + "/v1/facebook_auth/123".
        _resourceUrl = baseUrl + "/v1/facebook_auth/%s";
        _resourceUrl = String.format(_resourceUrl, facebookId);

        _requestDto = dto;
        _headers = headers;
    }

    @Override
    protected FacebookLoginResponseDto executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The DTO is sent as the JSON body together with the stored headers. The reply is
            // converted into FacebookLoginResponseDto.
            ResponseEntity<FacebookLoginResponseDto> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<Object>(_requestDto, _headers), FacebookLoginResponseDto.class);
            FacebookLoginResponseDto responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }


}
