/*
 * Fetches a user's relations list with a GET and returns the decoded body. The constructor fixes
 * the URL and headers. executeRequest, run later through the async request base class, reads them
 * and calls the shared RestTemplate. It logs and rethrows any failure, so the caller sees it.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RelationsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RelationsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RelationsGetAsyncRequest extends AsyncRequest<RelationsResponse> {
    private final String TAG = RelationsGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public RelationsGetAsyncRequest(String rootUrl, String userIdentification, HttpHeaders headers, RelationsResultHandler resultHandler) {
        super(resultHandler);
        // userIdentification is inserted as given, e.g. "u7" gives "/v1/profiles/u7/relations",
        // which is then appended to rootUrl.
        String urlPath = String.format("/v1/profiles/%s/relations", userIdentification);
        _resourceUrl = rootUrl + urlPath;

        _headers = headers;
    }

    @Override
    protected RelationsResponse executeRequest() throws Exception {
        RelationsResponse responseContent = null;
        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // A GET sends no body, so the entity only carries the caller's headers.
            HttpEntity<String> entity = new HttpEntity<String>(_headers);

            ResponseEntity<RelationsResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, entity, RelationsResponse.class);
            responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return responseContent;
    }
}
