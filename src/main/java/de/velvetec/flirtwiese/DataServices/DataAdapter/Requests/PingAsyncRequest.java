/*
 * Sends a GET with the given headers to a caller-supplied URL and returns a PingResponse. Its
 * API-key validity flag is set from the HTTP status of the reply. Exceptions are logged and
 * rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class PingAsyncRequest extends AsyncRequest<PingResponse> {

    private final String TAG = PingAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public PingAsyncRequest(PingResultHandler h, String resourceUrl, HttpHeaders headers) {
        super(h);
        _resourceUrl = resourceUrl;
        _headers = headers;
    }

    @Override
    protected PingResponse executeRequest() throws Exception
    {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Passing a java.net.URI makes RestTemplate use the address as it stands, without URI
            // template expansion or further encoding. A malformed string makes URI.create throw
            // IllegalArgumentException, which the catch logs and rethrows.
            ResponseEntity<PingResponse> response = restTemplate.exchange(URI.create(_resourceUrl), HttpMethod.GET, new HttpEntity(_headers), PingResponse.class);
            PingResponse pingResponse =  response.getBody();

            // process result code to determine if api key was successfully validated
            HttpStatus httpStatus = response.getStatusCode();
            // Only the statuses 200 and 401 set the flag. Any other status, such as 204, leaves
            // whatever value PingResponse starts with.
            if (httpStatus.value() == 200)
            {
                pingResponse.setIsApiKeyValid(true);
            }
            else if (httpStatus.value() == 401)
            {
                pingResponse.setIsApiKeyValid(false);
            }

            LogWrapper.d(TAG, "Finished executeRequest with result => " + pingResponse.toString());

            return pingResponse;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
