/*
 * Requests image data with a GET request to a URL supplied complete by the caller and returns it
 * as an ImagesResponse. The constructor only stores the URL, headers and result handler. The
 * AsyncRequest base later calls executeRequest, which sends the headers without a body and logs
 * the parsed result before returning it. Failures are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImagesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ImagesGetAsyncRequest extends AsyncRequest<ImagesResponse> {

    private final String TAG = ImagesGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;


    public ImagesGetAsyncRequest(String resourceUrl, HttpHeaders headers, ImagesResultHandler handler) {
        super(handler);
        // The URL is used exactly as given, so the caller must include any path and query.
        _resourceUrl = resourceUrl;
        _headers = headers;
    }

    @Override
    protected ImagesResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The String URL is expanded by RestTemplate as a URI template with no variables.
            ResponseEntity<ImagesResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<Object>(_headers), ImagesResponse.class);
            ImagesResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
