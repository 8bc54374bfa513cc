/*
 * Requests the profile logins for the authentication type held in the given UserAuthenticationDto
 * and returns the parsed array. Only the DTO's type is read and sent. A 200 with a non-null array
 * is returned. Any other result is reported, then 400 and 500 map to HttpClientErrorException and
 * any other status to a plain Exception. The catch block logs each exception and rethrows it.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.ProfileLoginListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.UserAuthenticationDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetProfileLoginAsyncRequest extends AsyncRequest {
    private static final String TAG = "FacebookConnectAsyncRequest";
    /**
     * Must be non-null when executeRequest runs, since getType is called on it unchecked. A null
     * DTO raises a NullPointerException that the catch block logs and rethrows.
     */
    private final UserAuthenticationDto _requestDto;

    public GetProfileLoginAsyncRequest(UserAuthenticationDto authenticationDto, RequestCallback callback) {
        super(callback);
        _requestDto = authenticationDto;
    }

    @Override
    protected ProfileLoginListResponse[] executeRequest() throws Exception {
        try {
            HttpConnector.Result<ProfileLoginListResponse[]> r =
                    DataServiceClient.getInstance().getProfileLogin(_requestDto.getType(),ProfileLoginListResponse[].class);
            // An empty array passes this check; only null is rejected.
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                ProfileLoginListResponse[] resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest");
                return resultObject;

            }
            ErrorReporter.reportResponseError(r);

            if (r.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                // The 400 message is fixed text, not the response body.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter error");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("FacebookConnectAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
