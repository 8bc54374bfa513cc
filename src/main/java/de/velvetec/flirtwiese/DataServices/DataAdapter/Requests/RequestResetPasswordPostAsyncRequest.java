/*
 * Completes a password reset by POSTing the reset DTO to a URL that carries the reset token, and
 * returns the server's response. The token and DTO are supplied at construction. executeRequest,
 * called through the async request base class, sends them with the given headers.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResetPasswordResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ResetPasswordRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RequestResetPasswordPostAsyncRequest extends AsyncRequest<ResetPasswordResponse> {

    private final String TAG = RequestResetPasswordPostAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _header;
    private ResetPasswordRequestDto _dto;

    public RequestResetPasswordPostAsyncRequest(String rootUrl, String token, ResetPasswordRequestDto dto, HttpHeaders header, RequestResetPasswordResultHandler resultHandler) {
        super(resultHandler);
        _header = header;
        _dto = dto;

        // The token becomes a path segment as given, e.g. "t9" gives
        // "/v1/password_reset/reset/t9".
        String urlPath = String.format("/v1/password_reset/reset/%s", token);
        _resourceUrl = rootUrl + urlPath;
    }

    @Override
    protected ResetPasswordResponse executeRequest() throws Exception {
        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            HttpEntity<ResetPasswordRequestDto> entity = new HttpEntity<ResetPasswordRequestDto>(_dto, _header);
            ResponseEntity<ResetPasswordResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, entity, ResetPasswordResponse.class);
            ResetPasswordResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());

            // The result is returned from inside the try, so there is no null fallback: every
            // failure reaches the catch below.
            return responseContent;

        } catch (Exception ex) {
            // Unlike some sibling requests, unreadable bodies are not swallowed here; all
            // exceptions are logged and rethrown.
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
