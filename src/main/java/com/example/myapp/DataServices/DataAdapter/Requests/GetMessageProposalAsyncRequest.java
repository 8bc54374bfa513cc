/*
 * Fetches a message proposal for one slug through getMessageProposal and returns it when the
 * status is 200 and a body was parsed. Any other result is reported to ErrorReporter and mapped to
 * an exception. 400, 401, 404 and 500 each become an HttpClientErrorException, with 404 saying the
 * slug's profile is missing or deactivated. Any other status becomes a plain Exception. The catch
 * block logs the exception and rethrows it.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.MessageProposalResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetMessageProposalAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetMessageProposalAsyncRequest";
    /**
     * Passed unchanged to the client; no null or format check is made here.
     */
    private final String _slug;

    public GetMessageProposalAsyncRequest(String slug, RequestCallback callback) {
        super(callback);
        _slug = slug;
    }

    @Override
    protected MessageProposalResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<MessageProposalResponse> r =
                    DataServiceClient.getInstance().getMessageProposal(_slug,MessageProposalResponse.class);
            // A 200 with a null body takes the error path and ends in the plain Exception with
            // status 200.
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                MessageProposalResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                return resultObject;

            }

            ErrorReporter.reportResponseError(r);

            // For 400 the exception message is the string form of whatever body was parsed, or
            // "null" when none was.
            if (r.statusCode== HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(r.result));
            } else if (r.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if (r.statusCode == 404) {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetMessageProposalAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
