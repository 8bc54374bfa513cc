/*
 * Reads the counter values of one profile with a GET request and returns them as a
 * CounterResponse. The URL is built in the constructor from the base URL and the user
 * identification. The AsyncRequest base then calls executeRequest, which uses the RestTemplate
 * from SpringFactory, logs the parsed body and returns it. Any exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Requests user counter values
 */
public class CounterGetAsyncRequest extends AsyncRequest<CounterResponse> {

    private final String TAG = CounterGetAsyncRequest.class.getSimpleName();

    String _resourceUrl;
    private HttpHeaders _headers;

    public CounterGetAsyncRequest(String baseUrl, String userIdentification, HttpHeaders headers, CounterResultHandler handler) {
        super(handler);
        _headers = headers;
        // For example, id "u1" gives B + "/v1/profiles/u1/counter".
        _resourceUrl = baseUrl + String.format("/v1/profiles/%s/counter", userIdentification);
    }


    @Override
    protected CounterResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The URL is passed as a String, so RestTemplate expands it as a URI template with no
            // variables. A "{" or "}" in the id would therefore be read as a placeholder.
            ResponseEntity<CounterResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<Object>(_headers), CounterResponse.class);
            CounterResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
