/*
 * Sends a PUT with only headers and no body to the setviewed endpoint, passing the stream
 * identifier as a numeric type query parameter, and returns the parsed SetViewedResponse. Failures
 * are logged and rethrown to the caller of executeRequest.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SetViewedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SetViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v2/livestream/setviewed (PUT)
 */
public class SetViewedPutAsyncRequest extends AsyncRequest<SetViewedResponse> {
    private final String TAG = SetViewedPutAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private StreamIdentifier _identifier;
    private HttpHeaders _headers;

    public SetViewedPutAsyncRequest(String baseUrl, StreamIdentifier identifier, HttpHeaders headers, SetViewedResultHandler resultHandler) {
        super(resultHandler);
        // The type value is the enum ordinal, so it follows declaration order. The first
        // StreamIdentifier constant sends type=0 and the second sends type=1, so reordering the
        // constants changes what the server receives.
        _resourceUrl = baseUrl + String.format("/v2/livestream/setviewed?type=%d", identifier.ordinal());
        _identifier = identifier;
        _headers = headers;
    }

    @Override
    protected SetViewedResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<SetViewedResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.PUT, new HttpEntity(_headers), SetViewedResponse.class);
            SetViewedResponse responseContent = response.getBody();
            // String concatenation renders a null body as the text null, so this log line does not
            // itself fail on an empty response.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent);
            return responseContent;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
