/*
 * Links a Facebook login to the current profile through connectFacebook, with a fixed login type
 * and the id and token from the DTO. Any 2xx status is accepted without checking the body. Other
 * statuses are reported to ErrorReporter. Codes 400, 401, 403, 404, 409 and 500 map to
 * HttpClientErrorException, and the rest become a plain Exception. An analytics event is logged
 * only after the status check passes. Every exception is logged under TAG and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.FacebookLoginRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import Log2.Logger;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class FacebookConnectAsyncRequest extends AsyncRequest<EmptyResponse> {
    private static final String TAG = "FacebookConnectAsyncRequest";

    /**
     * Supplies the Facebook id and access token. The login type is not taken from it.
     */
    private final FacebookLoginRequestDto _requestDto;

    public FacebookConnectAsyncRequest(FacebookLoginRequestDto requestDto, RequestCallback<EmptyResponse> callback) {
        super(callback);
        _requestDto = requestDto;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            // The first argument is the literal login type "facebook". The id and token come from
            // _requestDto in that order.
            RestClient.Response<EmptyResponse> result = DataServiceClient.getInstance().connectFacebook(
                    "facebook",
                    _requestDto.getFacebookId(),
                    _requestDto.getAccessToken(),
                    EmptyResponse.class
            );

            // Any status from 200 to 299 is accepted. For example, 204 passes and goes on to the
            // analytics call, while 409 is reported and mapped below.
            if (result.statusCode < 200 || result.statusCode >= 300) {
                ErrorReporter.report(result);
                if(result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if(result.statusCode == 403) {
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "forbidden by Facebook");
                }
                if(result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile does not exist");
                }
                // A 409 means this login method already exists on the profile, per the message. It
                // is kept apart from the other client errors.
                if(result.statusCode == 409) {
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "profile login method already exists");
                }
                if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("FacebookConnectAsyncRequest response is " + result.statusCode);
            }

            // This runs only after a 2xx status, so failed links record no event. If logEvent
            // throws, the catch rethrows, and the request fails even though the server accepted
            // it.
            AnalyticsTracker.getInstance().logEvent("EVENT_ID_PROFILE_LINKED_WITH_FB", null);

            // Success returns null, because EmptyResponse carries nothing here.
            EmptyResponse response = null;
            Logger.debug(TAG, "Finished executeRequest");
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
