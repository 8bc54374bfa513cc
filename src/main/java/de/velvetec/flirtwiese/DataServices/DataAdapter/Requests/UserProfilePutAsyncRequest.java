/*
 * Sends a profile DTO with HTTP PUT to one user's profile resource and returns the server's reply
 * parsed as ProfilesResponse. The constructor fixes the URL, body and headers once.
 * executeRequest, the AsyncRequest hook, then makes the call with the RestTemplate from
 * SpringFactory and logs the result. Any failure is logged and rethrown to the caller.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserProfileRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class UserProfilePutAsyncRequest
        extends AsyncRequest<ProfilesResponse> {

    private final UserProfileRequestDto _requestDto;
    private HttpHeaders _headers;
    private final String _resourceUrl;
    private final String TAG = UserProfilePutAsyncRequest.class.getSimpleName();


    public UserProfilePutAsyncRequest(String baseUrl, String userIdentification, UserProfileRequestDto requestDto, HttpHeaders headers, ProfilesResultHandler resultHandler) {
        super (resultHandler);
        _requestDto = requestDto;
        // The identifier is inserted verbatim with no escaping; for baseUrl "B" and identifier
        // "42" the resource becomes "B/v1/profiles/42".
        String url = String.format("/v1/profiles/%s", userIdentification);
        _resourceUrl = baseUrl + url;
        _headers = headers;
    }


    @Override
    protected ProfilesResponse executeRequest() throws Exception {
        try {

            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The DTO travels as the request body together with the given headers, and the reply
            // body is converted into ProfilesResponse.
            ResponseEntity<ProfilesResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.PUT, new HttpEntity(_requestDto,  _headers), ProfilesResponse.class);
            ProfilesResponse responseContent = response.getBody();


            // A null body makes this toString throw NullPointerException, which the catch below
            // logs and rethrows like any other failure.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;

        }catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
