/*
 * Posts the login DTO to a caller-supplied URL and returns the parsed LoginResponse. Any failure,
 * including a null body at the log step, is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserLoginRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class LoginAsyncRequest extends AsyncRequest<LoginResponse> {

    private final String TAG = LoginAsyncRequest.class.getSimpleName();

    private final UserLoginRequestDto _loginRequestDto;
    private final String _resourceUrl;

    /**
     * The URL is used exactly as given, with no base URL or path added here.
     */
    public LoginAsyncRequest(UserLoginRequestDto loginRequestDto, String url, LoginResultHandler handler) {
        super(handler);

        _loginRequestDto = loginRequestDto;
        _resourceUrl = url;
    }

    @Override
    protected LoginResponse executeRequest() throws Exception {


        LoginResponse loginResponse = null;

        // now try to call the entry point
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The HttpEntity carries no headers, so the content type comes from whichever
            // converter RestTemplate picks for the DTO, and no extra headers are sent.
            ResponseEntity<LoginResponse> response = restTemplate.postForEntity(_resourceUrl, new HttpEntity<UserLoginRequestDto>(_loginRequestDto), LoginResponse.class);
            loginResponse = response.getBody();

            // toString on a null body throws a NullPointerException, which the catch logs and
            // rethrows, so this method returns a null LoginResponse only if that call cannot be
            // reached.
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
