/*
 * Registers a notification device by posting a RegisterDeviceRequestDto to
 * "/v1/me/notificationdevice" with the given headers. The URL is fixed in the constructor, and all
 * the work is in a public method that executeRequest simply delegates to. A body that cannot be
 * converted is logged and replaced by a freshly constructed RegisterDeviceResponse. Every other
 * exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegisterDeviceResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegisterDeviceResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegisterDeviceRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class RegisterDeviceAsyncRequest extends AsyncRequest<RegisterDeviceResponse> {

    private final String TAG = RegisterDeviceAsyncRequest.class.getSimpleName();

    private RegisterDeviceRequestDto _requestDto;
    private HttpHeaders _headers;
    private final String _resourceUrl;

    public RegisterDeviceAsyncRequest(String baseUrl, HttpHeaders headers, RegisterDeviceRequestDto dto, RegisterDeviceResultHandler handler)
    {
        super(handler);

        _requestDto = dto;
        _headers = headers;
        // The path has no user part, so the user the device is bound to must come from the
        // headers.
        _resourceUrl = baseUrl + "/v1/me/notificationdevice";
    }

    @Override
    protected RegisterDeviceResponse executeRequest() throws Exception {

        // Delegating keeps one code path whether the request runs through the base class or by a
        // direct call.
        return getRegisterDeviceResponse();
    }

    /**
     * Being public, this runs the whole request on the calling thread when invoked directly,
     * bypassing the handler given to the constructor. It returns the parsed body, a default
     * object, or a null body as received.
     */
    public RegisterDeviceResponse getRegisterDeviceResponse() throws Exception {
        RegisterDeviceResponse result = null;

        try
        {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            ResponseEntity<RegisterDeviceResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<RegisterDeviceRequestDto>(_requestDto, _headers), RegisterDeviceResponse.class);
            result =  response.getBody();

            // Only the status code is logged, so a null body is returned as null instead of
            // throwing.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());
        }
        catch(HttpMessageNotReadableException e)
        {
            // in some occassions, the json response can not be read. e.g the response might be empty
            LogWrapper.e(TAG, e.getMessage(), e);
            // The returned object carries only constructor defaults, so callers cannot tell this
            // case apart from a real body with default values.
            result = new RegisterDeviceResponse();
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        return result;
    }
}
