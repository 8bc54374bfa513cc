/*
 * Runs a GET against a URL the caller supplies and returns the body as VoteResponse. The result is
 * logged, and failures are logged and then rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VoteResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class VotesGetAsyncRequest
        extends AsyncRequest<VoteResponse> {
    private final String TAG = VotesGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;

    private HttpHeaders _headers;


    /**
     * Unlike the sibling requests, the URL is taken exactly as given with nothing appended, so the
     * caller must build the full path and query.
     */
    public VotesGetAsyncRequest(String resourceUrl, HttpHeaders headers, VotesResultHandler resultHandler) {
        super (resultHandler);
        _resourceUrl = resourceUrl;
        _headers = headers;
    }


    @Override
    protected VoteResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            ResponseEntity<VoteResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), VoteResponse.class);
            VoteResponse responseContent = response.getBody();

            // If the body is null, this toString throws NullPointerException, which the catch logs
            // and rethrows.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;

        }catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
