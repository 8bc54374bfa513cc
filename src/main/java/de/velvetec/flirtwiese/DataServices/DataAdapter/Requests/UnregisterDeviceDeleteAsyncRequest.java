/*
 * Removes a notification device from the server with a DELETE whose path carries the device type
 * and token taken from a RegisterDeviceRequestDto. executeRequest only delegates to the public
 * getUnregisterDeviceResponse, which can also be called directly to run the call on the current
 * thread. A body that cannot be read yields null; any other exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnregisterDeviceResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnregisterDeviceResultHandler;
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

public class UnregisterDeviceDeleteAsyncRequest extends AsyncRequest<UnregisterDeviceResponse> {
    private final String TAG = UnregisterDeviceDeleteAsyncRequest.class.getSimpleName();

    private HttpHeaders _headers;
    private final String _resourceUrl;

    /**
     * Deletes the device token from the server
     * @param baseUrl base url of the web service
     * @param headers header information
     * @param dto device type and token to delete
     * @param unregisterDeviceResultHandler receives the result
     */
    public UnregisterDeviceDeleteAsyncRequest(String baseUrl, HttpHeaders headers, RegisterDeviceRequestDto dto, UnregisterDeviceResultHandler unregisterDeviceResultHandler) {
        super(unregisterDeviceResultHandler);
        _headers = headers;
        // The %d specifier requires getType to return an integral value. For type 1 and token abc
        // the suffix is /v1/me/notificationdevice/1/abc.
        _resourceUrl = baseUrl + String.format("/v1/me/notificationdevice/%d/%s", dto.getType(), dto.getToken());
    }

    @Override
    protected UnregisterDeviceResponse executeRequest() throws Exception {
        // do actual REST call
        return getUnregisterDeviceResponse();
    }

    public UnregisterDeviceResponse getUnregisterDeviceResponse() throws Exception {
        UnregisterDeviceResponse responseResult = null;
        try {
            // REST call
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<UnregisterDeviceResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.DELETE,
                    new HttpEntity(_headers),
                    UnregisterDeviceResponse.class);

            // prepare return data
            responseResult = response.getBody();
            // Only the status code is logged, so logging does not depend on the body being
            // present.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());
        } catch (HttpMessageNotReadableException e) {
            // A body that cannot be converted to UnregisterDeviceResponse is logged but swallowed,
            // and the caller gets null.
            LogWrapper.e(TAG, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            // Any other failure is logged and rethrown. This catch must follow the narrower one
            // above, since Java rejects a subclass catch placed after its superclass.
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        return responseResult;
    }
}
