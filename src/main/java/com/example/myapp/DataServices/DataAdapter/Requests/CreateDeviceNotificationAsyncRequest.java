/*
 * Sends the token given as fcmToken to the server through createDeviceNotification and returns the
 * parsed CreateDeviceNotificationResponse. executeRequest makes one call and accepts only a 200
 * with a body. Any other reply is reported to ErrorReporter and then thrown. Statuses 400, 401 and
 * 500 become HttpClientErrorException, and anything else becomes a plain Exception carrying the
 * status number.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CreateDeviceNotificationResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateDeviceNotificationAsyncRequest extends AsyncRequest<CreateDeviceNotificationResponse>
{
    private final static String TAG = "CreateDeviceNotificationAsyncRequest";

    /**
     * Token handed to createDeviceNotification unchanged; it is not checked for null or empty
     * here.
     */
    private final String _fcmToken;

    public CreateDeviceNotificationAsyncRequest(String fcmToken, RequestCallback requestCallback)
    {
        super(requestCallback);
        _fcmToken = fcmToken;
    }

    @Override
    protected CreateDeviceNotificationResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createDeviceNotification(_fcmToken, CreateDeviceNotificationResponse.class);

            // A 200 whose body is null skips success, matches no mapped status and ends in the
            // generic Exception.
            if (clientres.statusCode == 200 && (CreateDeviceNotificationResponse) clientres.body != null)
            {
                CreateDeviceNotificationResponse result = (CreateDeviceNotificationResponse) clientres.body;
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                // This catches every unmapped status, for example 404 or 409, which this request
                // does not tell apart.
                throw new Exception("CreateDeviceNotificationAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            // The same exception is logged and then rethrown, so callers see the message built
            // above.
            throw e;
        }
    }
}
