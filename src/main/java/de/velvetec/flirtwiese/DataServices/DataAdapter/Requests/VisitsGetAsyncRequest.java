/*
 * Fetches one page of a user's visits with GET and returns the body as VisitsResponse. The paging
 * values are fixed into the URL at construction. executeRequest makes the call, logs the result
 * and rethrows any failure after logging it.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VisitsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VisitsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class VisitsGetAsyncRequest
        extends AsyncRequest<VisitsResponse> {

    private HttpHeaders _headers;
    private final String _resourceUrl;
    private final String TAG = VisitsGetAsyncRequest.class.getSimpleName();


    public VisitsGetAsyncRequest(String baseUrl, String userIdentification, HttpHeaders headers, VisitsResultHandler resultHandler, int limit, int offset) {
        super (resultHandler);
        // limit and offset go into the query string as decimal numbers. For identifier "42", limit
        // 20 and offset 40 this yields "/v1/profiles/42/visits?limit=20&offset=40". The identifier
        // is not escaped.
        String resourceUrl = String.format("/v1/profiles/%s/visits?limit=%d&offset=%d", userIdentification, limit, offset);
        _resourceUrl = baseUrl + resourceUrl;
        _headers = headers;
    }


    @Override
    protected VisitsResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The request sends headers only and no body, and the reply body is converted into
            // VisitsResponse.
            ResponseEntity<VisitsResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), VisitsResponse.class);
            VisitsResponse responseContent = response.getBody();

            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;

        }catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
