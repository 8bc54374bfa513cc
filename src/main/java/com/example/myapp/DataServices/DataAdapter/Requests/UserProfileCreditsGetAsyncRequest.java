/*
 * Fetches one page of the credit balance report, given by limit and offset, and returns it as a
 * BalanceReportResponse. A 200 with a body is returned. Every other response is reported to
 * ErrorReporter, converted to an exception by status code, logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UserProfileCreditsGetAsyncRequest extends AsyncRequest {
    private static final String TAG = "UserProfileCreditsGetAsyncRequest";

    /**
     * The paging values are passed to getCredits as given. No range check is made here, so zero or
     * negative values reach the service unchanged.
     */
    private final int limit;
    private final int offset;

    public UserProfileCreditsGetAsyncRequest(int limit,
                                           int offset,
                                           RequestCallback requestCallback){
        super(requestCallback);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected BalanceReportResponse executeRequest() throws Exception {

        try {

            // The response body is deserialized as BalanceReportResponse.
            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().getCredits(
                    limit,
                    offset,
                    BalanceReportResponse.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 without a body falls through to default and ends in the generic
                    // Exception with status 200.
                    if (responseWrapper.body != null)
                    {
                        BalanceReportResponse balanceResponse = (BalanceReportResponse) responseWrapper.body;

                        // The report's toString goes to the debug log.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                balanceResponse.toString());

                        return balanceResponse;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    // Only 400, 401 and 500 have their own exceptions; anything else, such as 404,
                    // takes the generic Exception.
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // The body text becomes the 400 message, or "null" when there is no
                            // body.
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            throw new Exception("UserProfileCreditsGetAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs under TAG and rethrows the same exception to the caller.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
