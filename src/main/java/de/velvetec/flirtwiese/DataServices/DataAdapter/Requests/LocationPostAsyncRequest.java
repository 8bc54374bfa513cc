/*
 * Posts a LocationRequestDto to a user's location endpoint with the given headers and returns the
 * parsed LocationResponse. A response body that cannot be converted is logged and replaced by a
 * freshly constructed LocationResponse instead of failing the request. All other exceptions are
 * logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LocationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LocationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.LocationRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class LocationPostAsyncRequest extends AsyncRequest<LocationResponse> {

    private final String TAG = LocationPostAsyncRequest.class.getSimpleName();

    private LocationRequestDto _requestDto;
    private HttpHeaders _headers;
    private final String _resourceUrl;

    public LocationPostAsyncRequest(String baseUrl, String userIdentifier, HttpHeaders headers, LocationRequestDto dto, LocationResultHandler handler) {
        super(handler);
        _requestDto = dto;
        _headers = headers;

        // For userIdentifier "abc" the URL is baseUrl + "/v1/profiles/abc/location".
        _resourceUrl = baseUrl + String.format("/v1/profiles/%s/location", userIdentifier);
    }

    @Override
    protected LocationResponse executeRequest() throws Exception {

        LocationResponse result = null;

        try
        {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            ResponseEntity<LocationResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<LocationRequestDto>(_requestDto, _headers), LocationResponse.class);
            result =  response.getBody();

            // Only the status code is logged, so a null body does not throw here, and a null body
            // is returned to the caller as null.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());
        }
        catch(HttpMessageNotReadableException e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            result = new LocationResponse();
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        return result;
    }
}
