/*
 * Asks the server to start a password reset for an email address with a GET, discarding any
 * response body. executeRequest, run through the async request base class, only logs the status
 * and returns null on every path. A caller can therefore only tell success from failure by whether
 * an exception is thrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordTokenResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class RequestResetPasswordTokenGetAsyncRequest extends AsyncRequest<LoginResponse> {

    private final String TAG = RequestResetPasswordTokenGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _header;

    public RequestResetPasswordTokenGetAsyncRequest(String rootUrl, String emailAddress, HttpHeaders header, RequestResetPasswordTokenResultHandler resultHandler) {
        super(resultHandler);
        _header = header;

        String urlPath = String.format("/v1/password_reset/token/%s", emailAddress);
        _resourceUrl = rootUrl + urlPath;
    }

    @Override
    protected LoginResponse executeRequest() throws Exception {
        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            HttpEntity<String> entity = new HttpEntity<String>(_header);
            // The body is mapped to EmptyResponse and never read; only the status code is used.
            ResponseEntity<EmptyResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, entity, EmptyResponse.class);
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode().toString());
        } catch (HttpMessageNotReadableException ex) {
            // An unreadable body is logged and treated like success.
            LogWrapper.e(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            // Any other exception is logged and rethrown.
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return null;
    }
}
