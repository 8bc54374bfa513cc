/*
 * Fetches settings from the fixed /v2/me/settings path with a GET that carries only the supplied
 * headers, and returns the parsed SettingsResponse. Any exception is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;
import net.talrelia.networking.ResultHandler;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v2/me/settings (GET)
 */
public class SettingsGetAsyncRequest extends AsyncRequest<SettingsResponse> {
    private final String TAG = SettingsGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    /**
     * Accepts a raw ResultHandler, unlike the typed handlers of the other requests here, so the
     * compiler does not check that it expects a SettingsResponse.
     */
    public SettingsGetAsyncRequest(String baseUrl, HttpHeaders headers, ResultHandler handler) {
        super(handler);
        final String url = "/v2/me/settings";
        _resourceUrl = baseUrl + url;
        _headers = headers;
    }

    @Override
    protected SettingsResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<SettingsResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), SettingsResponse.class);
            SettingsResponse settingsResponse = response.getBody();
            // Calls toString on the body directly, so a null body raises an exception here, which
            // the catch below logs and rethrows.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + settingsResponse.toString());
            return settingsResponse;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            // Rethrowing passes the failure on instead of returning a partial result.
            throw e;
        }
    }
}
