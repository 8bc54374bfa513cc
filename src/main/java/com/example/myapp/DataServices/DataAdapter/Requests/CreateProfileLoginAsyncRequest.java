/*
 * Adds a login method to the profile using the type, identifier and auth value from a
 * UserAuthenticationDto, and expects status 201. On 201 it may track an analytics event, then
 * returns null. Other replies are reported to ErrorReporter and mapped to HttpClientErrorException
 * for 400, 403, 404, 409, 410 and 500, or to a plain Exception. Log lines and the generic
 * exception message use the label FacebookConnectAsyncRequest, not this class name, so searches
 * must use that text.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.UserAuthenticationDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateProfileLoginAsyncRequest extends AsyncRequest<EmptyResponse>
{
    private final static String TAG = "FacebookConnectAsyncRequest";

    /**
     * Holds the type, identifier and auth for the call plus the flag for the analytics event. It
     * must be non-null, since executeRequest dereferences it before any check and a null would
     * throw NullPointerException, which the catch logs and rethrows.
     */
    private final UserAuthenticationDto _requestDto;

    public CreateProfileLoginAsyncRequest(UserAuthenticationDto requestDto, RequestCallback requestCallback)
    {
        super(requestCallback);

        _requestDto = requestDto;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createProfileLogin(_requestDto.getType(), _requestDto.getIdentifier(), _requestDto.getAuth(), EmptyResponse.class);

            // Only 201 counts as success; a 200 goes through the mapping and ends in the generic
            // Exception.
            if (clientres.statusCode == 201)
            {
                // The event fires only when both conditions hold: trackLinkedWithEvent returns
                // true and the type equals facebook exactly, case-sensitive. Any other type with
                // the flag set tracks nothing.
                if(_requestDto.trackLinkedWithEvent())
                {
                    // Calling equals on the literal keeps a null type from throwing here.
                    if("facebook".equals(_requestDto.getType()))
                    AnalyticsTracker.getInstance().trackEvent("EVENT_ID_PROFILE_LINKED_WITH_FB", null);
                }

                Logger.info(TAG, "Finished executeRequest");
                return null;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter error");
            }
            else if (clientres.statusCode == HttpStatus.FORBIDDEN.value())
            {
                throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "not allowed to continue with these Facebook credentials");
            }
            else if (clientres.statusCode == HttpStatus.NOT_FOUND.value())
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile does not exist");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                // 409 means this login method is already attached.
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "login method already exist");
            }
            else if (clientres.statusCode == HttpStatus.GONE.value())
            {
                throw new HttpClientErrorException(HttpStatus.GONE, "profile is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                throw new Exception("FacebookConnectAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
