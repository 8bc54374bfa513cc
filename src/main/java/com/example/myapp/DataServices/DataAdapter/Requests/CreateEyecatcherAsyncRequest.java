/*
 * Asks the server to create an eyecatcher with no request-specific input and returns the
 * UserProfile the server sends back. executeRequest accepts only a 200 with a body. Other replies
 * go to ErrorReporter and become HttpClientErrorException for 400, 401, 402, 409 and 500, or a
 * plain Exception otherwise. All exceptions are logged under TAG and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateEyecatcherAsyncRequest extends AsyncRequest<UserProfile>
{
    private static final String TAG = "CreateEyecatcherAsyncRequest";

    public CreateEyecatcherAsyncRequest(RequestCallback requestCallback)
    {
        super(requestCallback);
    }

    @Override
    protected UserProfile executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createEyecatcher(UserProfile.class);

            // A 200 with a null body falls through every status check and ends in the generic
            // Exception.
            if (clientres.statusCode == 200 && (UserProfile) clientres.body != null)
            {
                UserProfile result = (UserProfile) clientres.body;
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                // Unlike most requests in this package, 400 here passes empty text instead of the
                // response body.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.PAYMENT_REQUIRED.value())
            {
                // 402 means the account lacks the credits needed; 409 below means an eyecatcher
                // already exists.
                throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to create eyecatcher");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "eyecatcher is already set");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {

                // Any status not listed above, including 404, ends here.
                throw new Exception("CreateEyecatcherAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
