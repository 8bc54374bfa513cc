package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegistrationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

/**
 * Posts a new user's registration DTO to the v2 endpoint. Nothing from the response is used, so
 * executeRequest always returns null.
 */
public class RegistrationPostAsyncRequest extends AsyncRequest<EmptyResponse> {

    private final String TAG = RegistrationPostAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private RegistrationRequestDto _requestDto;

    public RegistrationPostAsyncRequest(String rootUrl, RegistrationRequestDto requestDto, RegistrationResultHandler resultHandler) {
        super(resultHandler);
        _requestDto = requestDto;
        // The root URL and path are concatenated as they are, so a rootUrl ending in '/' produces
        // "//v2/registration".
        _resourceUrl = rootUrl + "/v2/registration";
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // No headers are set. The entity carries only the DTO body, and RestTemplate's message
            // converters pick the content type.
            HttpHeaders headers = new HttpHeaders();
            HttpEntity<RegistrationRequestDto> entity = new HttpEntity<RegistrationRequestDto>(_requestDto, headers);

            // Make the HTTP POST request to the new user registration REST service. Pass in the user registration object wrapped in an HTTPEntity
            // Map the response to our custom response object.We could also map it to a string or any other java object
            ResponseEntity<EmptyResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, entity, EmptyResponse.class);

            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());
        } catch (HttpMessageNotReadableException ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            // Any other failure is logged and rethrown for AsyncRequest to handle.
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        // Returns null both on success and after an unreadable body.
        return null;
    }
}
