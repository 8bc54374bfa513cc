/*
 * Sends a PUT that marks a stream item as viewed. The constructor stores the URL, identifier and
 * headers, and executeRequest wraps the identifier in a SetViewedRequestDto and returns the
 * deserialized SetViewedResponse. Every exception is logged and rethrown to the AsyncRequest base.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import com.example.myapp.DataServices.DataAdapter.Responses.SetViewedResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.SetViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import com.example.myapp.DataServices.DataTransferObjects.SetViewedRequestDto;
import net.talrelia.networking.AsyncRequest;

import utils.DebugLog;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class SetViewedPutAsyncRequest extends AsyncRequest<SetViewedResponse> {

    private final String TAG = "SetViewedPutAsyncRequest";

    private final String _resourceUrl;
    private HttpHeaders _headers;
    private StreamIdentifier _identifier;

    public SetViewedPutAsyncRequest(String baseUrl, StreamIdentifier identfier, HttpHeaders headers, SetViewedResultHandler handler){
        super(handler);
        _resourceUrl = baseUrl + "???";
        _identifier = identfier;
        _headers = headers;
    }

    @Override
    protected SetViewedResponse executeRequest() throws Exception {

            try {
                RestTemplate restTemplate = SpringFactory.getRestTemplate();
                SetViewedRequestDto dto = new SetViewedRequestDto(_identifier);

                // The template's message converters turn the response body into a
                // SetViewedResponse. A response without a body makes getBody return null, and that
                // null is what gets returned to the handler.
                ResponseEntity<SetViewedResponse> result = restTemplate.exchange(
                        _resourceUrl,
                        HttpMethod.PUT,
                        new HttpEntity<SetViewedRequestDto>(dto, _headers),
                        SetViewedResponse.class);
                DebugLog.logInfo(TAG,"Finished executeRequest with result => "+ result.getBody());
                return result.getBody();
            } catch (Exception e) {
                // Unlike the unreadable-body case in the credits request, no exception type is
                // swallowed here, so the caller always sees the failure.
                DebugLog.logError(TAG, e.getMessage(), e);
                throw e;
            }
        }
}
