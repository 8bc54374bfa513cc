/*
 * Fetches proposals with a GET to a caller-supplied URL using the given headers and returns the
 * parsed ProposalsResponse. Failures, including a null body at the log step, are logged and
 * rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import android.net.Uri;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProposalsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProposalsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ProposalsGetAsyncRequest extends AsyncRequest<ProposalsResponse> {

    private final String TAG = UserProfileGetAsyncRequest.class.getSimpleName();

    private final String  _resourceUrl;
    private HttpHeaders _headers;

    public ProposalsGetAsyncRequest(String resourceUrl, HttpHeaders headers, ProposalsResultHandler handler)
    {
        super(handler);
        _resourceUrl = resourceUrl;
        _headers = headers;
    }

    @Override
    protected ProposalsResponse executeRequest() throws Exception {


        try
        {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Create URI Builder
            Uri.Builder builder = Uri.parse(_resourceUrl).buildUpon();

            // The string form is treated by RestTemplate as a URI template, so braces in the URL
            // are read as variables and the address gets encoded again. PingAsyncRequest avoids
            // this by passing a URI object.
            ResponseEntity<ProposalsResponse> response = restTemplate.exchange(builder.build().toString(), HttpMethod.GET, new HttpEntity(_headers), ProposalsResponse.class);
            ProposalsResponse responseContent =  response.getBody();

            // toString on a null body throws, which turns an empty response into a rethrown
            // exception.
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
