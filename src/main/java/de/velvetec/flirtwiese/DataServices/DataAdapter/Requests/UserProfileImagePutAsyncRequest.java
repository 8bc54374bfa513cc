/*
 * Sends a PUT to a single profile image and returns the parsed ImageResponse; the body is a fresh
 * SetImageAsProfileRequestDto built with true. The URL is fixed at construction from the profile
 * identifier and image id. executeRequest adds the body and headers, logs the result, and logs
 * then rethrows any exception.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UserProfileImagePutResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SetImageAsProfileRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v1/profiles/{profileidentifier}/images/{imageid} (PUT)
 */
public class UserProfileImagePutAsyncRequest extends AsyncRequest<ImageResponse> {
    private final String TAG = UserProfileImagePutAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public UserProfileImagePutAsyncRequest(String baseUrl, String userIdentification, int imageId, HttpHeaders headers, UserProfileImagePutResultHandler handler) {
        super(handler);
        // For profile u1 and image 7 the suffix is /v1/profiles/u1/images/7, the same path the
        // delete request targets.
        String url = String.format("/v1/profiles/%s/images/%d", userIdentification, imageId);
        _resourceUrl = baseUrl + url;
        _headers = headers;
    }

    @Override
    protected ImageResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Built anew on each call with a fixed true argument, so the caller cannot vary what
            // this PUT sends.
            SetImageAsProfileRequestDto requestDto = new SetImageAsProfileRequestDto(true);
            ResponseEntity<ImageResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.PUT, new HttpEntity(requestDto, _headers), ImageResponse.class);
            ImageResponse responseContent = response.getBody();
            // A null body makes toString throw; the catch logs and rethrows that exception.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
