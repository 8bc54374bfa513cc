/*
 * Submits a password change and returns the reply read as ProfilesResponse. The DTO passed at
 * construction is kept until executeRequest, which POSTs it as the request body together with the
 * headers. The RestTemplate's message converters serialize the DTO. Every failure, including an
 * unreadable body, is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ChangePasswordPostAsyncRequest extends AsyncRequest<ProfilesResponse> {

    private final String TAG = ChangePasswordPostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    /**
     * Held by reference, so changes made to this DTO object before executeRequest runs are what
     * get sent.
     */
    private UserPasswordChangeRequestDto _requestDto;


    public ChangePasswordPostAsyncRequest(String baseUrl, UserPasswordChangeRequestDto dto, HttpHeaders headers, ProfilesResultHandler h) {
        super(h);
        _requestDto = dto;
        _resourceUrl = baseUrl + "/v1/password_reset/change";
        _headers = headers;
    }

    @Override
    protected ProfilesResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The HttpEntity here carries both the DTO as body and the headers.
            ResponseEntity<ProfilesResponse> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<UserPasswordChangeRequestDto>(_requestDto, _headers), ProfilesResponse.class);
            ProfilesResponse responseContent = responseEntity.getBody();
            // A null body makes toString throw NullPointerException, which the catch below logs
            // and rethrows.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
