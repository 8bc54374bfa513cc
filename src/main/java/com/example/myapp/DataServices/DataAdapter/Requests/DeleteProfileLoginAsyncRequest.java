/*
 * Removes one login method from a profile. The method is identified by the type and identifier
 * taken from a UserAuthenticationDto. Any 2xx status counts as success, and the body is never
 * inspected. Other statuses are reported to ErrorReporter. Codes 400, 404, 410 and 500 map to
 * HttpClientErrorException, and the rest become a plain Exception. Log lines and the generic
 * message use the text "FacebookConnectAsyncRequest" as it stands in TAG.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.UserAuthenticationDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class DeleteProfileLoginAsyncRequest extends AsyncRequest<EmptyResponse> {
    private static final String TAG = "FacebookConnectAsyncRequest";

    /**
     * Read only inside executeRequest. If it is null, the getType() call throws a
     * NullPointerException inside the try, which is then logged and rethrown.
     */
    private final UserAuthenticationDto _requestDto;

    public DeleteProfileLoginAsyncRequest(UserAuthenticationDto requestDto, RequestCallback<EmptyResponse> callback) {
        super(callback);
        _requestDto = requestDto;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            RestClient.Response<EmptyResponse> result = DataServiceClient.getInstance().deleteProfileLogin(
                    _requestDto.getType(),
                    _requestDto.getIdentifier(),
                    EmptyResponse.class
            );

            // The range check accepts 200 through 299. For example, 204 passes, while 199 and 300
            // fail and are reported.
            if (result.statusCode < 200 || result.statusCode >= 300) {
                ErrorReporter.report(result);
                if(result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter error");
                }
                if(result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile does not exist");
                }
                // A 410 is kept apart from a 404, so callers can tell a deactivated profile from
                // one that does not exist.
                if(result.statusCode == 410) {
                    throw new HttpClientErrorException(HttpStatus.GONE, "profile is deactivated");
                }
                if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("FacebookConnectAsyncRequest response is " + result.statusCode);
            }

            // Success returns null, because the body is neither required nor parsed.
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
