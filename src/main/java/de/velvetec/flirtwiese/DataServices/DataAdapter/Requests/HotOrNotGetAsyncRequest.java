/*
 * Fetches one page of profiles for the hot-or-not feature from the v2 endpoint and returns it as a
 * HotOrNotProfileListResponse. The constructor fixes the paged URL and headers. executeRequest is
 * started by the AsyncRequest base; it passes the URL through Android's Uri parser, sends a GET
 * with the headers, logs the parsed list and returns it. Any exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import android.net.Uri;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Requests a list of profiles for Hot or Not get service
 */
public class HotOrNotGetAsyncRequest extends AsyncRequest<HotOrNotProfileListResponse> {

    private final String TAG = UserProfileGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public HotOrNotGetAsyncRequest(String baseUrl, HttpHeaders headers, int limit, int offset, HotOrNotProfileListResultHandler handler) {
        super(handler);

        // Limit and offset are formatted as decimal integers without checks. For example, 10 and 0
        // give "/v2/hot_or_not?limit=10&offset=0".
        String resourceUrl = String.format("/v2/hot_or_not?limit=%d&offset=%d", limit, offset);
        _resourceUrl = baseUrl + resourceUrl;
        _headers = headers;
    }

    @Override
    protected HotOrNotProfileListResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The builder adds no parts, so the string sent is the Uri rebuilt from _resourceUrl.
            Uri.Builder builder = Uri.parse(_resourceUrl).buildUpon();
            ResponseEntity<HotOrNotProfileListResponse> response = restTemplate.exchange(builder.build().toString(), HttpMethod.GET, new HttpEntity<Object>(_headers), HotOrNotProfileListResponse.class);
            HotOrNotProfileListResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
