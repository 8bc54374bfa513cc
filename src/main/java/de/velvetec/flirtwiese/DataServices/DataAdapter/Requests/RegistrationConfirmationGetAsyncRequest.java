/*
 * Confirms a registration by sending a GET that carries the confirmation token in the URL path,
 * and returns the reply parsed as a LoginResponse. Failures, including a null body at the log
 * step, are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RegistrationConfirmationGetAsyncRequest extends AsyncRequest<LoginResponse> {

    private final String TAG = RegistrationConfirmationGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;

    public RegistrationConfirmationGetAsyncRequest(String baseUrl,
                                                   String token,
                                                   LoginResultHandler handler)
    {
        super(handler);

        // For token "abc123" the URL is baseUrl + "/v2/registration/confirm/abc123". The token is
        // inserted without encoding, so a "/" inside it would add path segments.
        _resourceUrl = baseUrl + String.format("/v2/registration/confirm/%s", token);
    }

    @Override
    protected LoginResponse executeRequest() throws Exception {

        // now try to call the entry point
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The entity has a null body and no headers, so only what the RestTemplate adds by
            // itself is sent with this GET.
            ResponseEntity<LoginResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity<Object>(null), LoginResponse.class);
            LoginResponse loginResponse = response.getBody();

            // A null body makes toString throw, so an empty reply surfaces as a rethrown
            // exception.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + loginResponse.toString());

            return loginResponse;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
