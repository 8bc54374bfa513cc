/*
 * Fetches the not-viewed livestream data with a GET request using the given headers and returns
 * the parsed NotViewedResponse. The URL is fixed when the object is built, and any failure is
 * logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class NotViewGetAsyncRequest extends AsyncRequest<NotViewedResponse> {

    private final String TAG = NotViewGetAsyncRequest.class.getSimpleName();

    private String _resourceUrl;
    private HttpHeaders _headers;

    public NotViewGetAsyncRequest(String baseUrl, HttpHeaders headers, NotViewedResultHandler resultHandler)
    {
        super(resultHandler);

        // The query flag is always 0 here, so the final URL ends in
        // "/v2/livestream/notviewed?onlyVisitsAndBookmarks=0".
        int onlyVisitsAndBookmarks = 0;
        _resourceUrl = baseUrl + String.format("/v2/livestream/notviewed?onlyVisitsAndBookmarks=%d", onlyVisitsAndBookmarks);

        _headers = headers;

    }

    @Override
    protected NotViewedResponse executeRequest() throws Exception {


        try
        {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The raw HttpEntity carries only the headers and no body, which is what a GET needs.
            ResponseEntity<NotViewedResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), NotViewedResponse.class);

            NotViewedResponse responseContent =  response.getBody();

            // A null body makes toString throw, so an empty response reaches the caller as a
            // rethrown exception rather than as null.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());

            return responseContent;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
