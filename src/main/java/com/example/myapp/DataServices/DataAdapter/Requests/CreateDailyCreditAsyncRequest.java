/*
 * Asks the server to grant the daily credits and returns the parsed CreateDailyCreditResponse.
 * executeRequest first checks MyApplication's update type, and when it is 1 it returns null
 * without any network call. Otherwise a 200 with a body is success, and other replies are reported
 * to ErrorReporter and mapped to exceptions. A 409 is still thrown, but the logFail flag, read in
 * the catch block, keeps it out of the error log.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CreateDailyCreditResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.MyApplication;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateDailyCreditAsyncRequest extends AsyncRequest<CreateDailyCreditResponse>
{
    private final static String TAG = "CreateDailyCreditAsyncRequest";

    public CreateDailyCreditAsyncRequest(RequestCallback requestCallback)
    {
        super(requestCallback);
    }

    @Override
    protected CreateDailyCreditResponse executeRequest() throws Exception
    {
        // credits already granted today are expected and not logged as error
        boolean logFail = true;
        try
        {
            // Update type 1 short-circuits the request: executeRequest returns null and nothing is
            // sent, reported or logged as an error.
            if (MyApplication.getInstance().getUpdateType() == 1)
            {
                Logger.info(TAG, "AppUpdateDebug");
                return null;
            }

            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createDailyCredit(CreateDailyCreditResponse.class);

            if (clientres.statusCode == 200 && (CreateDailyCreditResponse) clientres.body != null)
            {
                CreateDailyCreditResponse result = (CreateDailyCreditResponse) clientres.body;
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            // Reporting happens before the status mapping, so a 409 still reaches ErrorReporter
            // even though its error log line is skipped.
            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                // The flag is cleared just before the throw, so the catch sees false only on this
                // branch, and every other path keeps logging.
                logFail = false;
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "daily credits were already credited");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                throw new Exception("CreateDailyCreditAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            // The exception is rethrown whether or not it was logged, so callers still receive the
            // 409 exception.
            if (logFail) Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
