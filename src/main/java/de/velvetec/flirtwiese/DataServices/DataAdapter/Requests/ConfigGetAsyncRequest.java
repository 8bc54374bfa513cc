/*
 * Loads the configuration with a GET to /v1/config and unwraps it. The body is read as a
 * ConfigResponseContainer, and only its inner ConfigResponse is returned. Every exception,
 * including parse errors or a missing body, is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResponseContainer;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ConfigGetAsyncRequest extends AsyncRequest<ConfigResponse> {

    private final String TAG = VisitsGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public ConfigGetAsyncRequest(String baseUrl, HttpHeaders headers, ConfigResultHandler h) {
        super(h);
        _resourceUrl = baseUrl + "/v1/config";
        _headers = headers;
    }

    @Override
    protected ConfigResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The reply is read as a container object, which is why the deserialized type differs
            // from the type this method returns.
            ResponseEntity<ConfigResponseContainer> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<GenericResponseBase>(_headers), ConfigResponseContainer.class);
            ConfigResponseContainer configResponseContainer = responseEntity.getBody();
            // A null body throws NullPointerException here, and a null inner response throws it in
            // the log line below. Either way the catch logs and rethrows it.
            ConfigResponse configResponse = configResponseContainer.getConfigResponse();

            LogWrapper.d(TAG, "Finished executeRequest with result => " + configResponse.toString());
            return configResponse;
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
