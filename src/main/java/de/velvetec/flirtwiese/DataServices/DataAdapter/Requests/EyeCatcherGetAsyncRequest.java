/*
 * Requests the list of available eye catchers from a URL supplied complete by the caller and
 * returns it as an EyeCatcherResponse. The constructor only stores the URL and headers, and no
 * path is appended here. executeRequest, started by the AsyncRequest base, sends a GET with the
 * headers and no body, logs the parsed result and returns it. Failures are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EyeCatcherResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EyeCatcherResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Request a list of available eye catchers
 */
public class EyeCatcherGetAsyncRequest extends AsyncRequest<EyeCatcherResponse> {

    private final String TAG = EyeCatcherGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public EyeCatcherGetAsyncRequest( String resourceUrl, HttpHeaders headers, EyeCatcherResultHandler handler) {
        super(handler);
        // The caller must supply the full endpoint URL, query included. It is used exactly as
        // given.
        _resourceUrl = resourceUrl;
        _headers = headers;
    }

    @Override
    protected EyeCatcherResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The String overload of exchange treats the URL as a URI template without variables.
            ResponseEntity<EyeCatcherResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<Object>(_headers), EyeCatcherResponse.class);
            EyeCatcherResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
