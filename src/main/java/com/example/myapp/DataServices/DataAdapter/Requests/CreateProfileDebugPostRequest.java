/*
 * Posts a Jackson ObjectNode of debug data to the server through createProfileDebug and expects no
 * content back. executeRequest treats only status 204 as success and then returns null. Every
 * other status is reported to ErrorReporter and mapped to HttpClientErrorException for 400, 410,
 * 412 and 500, or to a plain Exception. This status set differs from the other requests: 410
 * stands for an unknown or deactivated api-key profile, and 401 has no mapping.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateProfileDebugPostRequest extends AsyncRequest<EmptyResponse>
{
    private final static String TAG = "CreateProfileDebugPostRequest";

    /**
     * Debug payload from the caller; the constructor stores the caller's reference, not a copy.
     */
    private final ObjectNode debugDataObjectNode;

    public CreateProfileDebugPostRequest(ObjectNode inputDebugData, RequestCallback requestCallback)
    {
        super(requestCallback);
        this.debugDataObjectNode = inputDebugData;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception
    {
        try
        {
            // Unlike the other requests, no response class is passed, so only the status is
            // checked.
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createProfileDebug(debugDataObjectNode);

            // Success is only status 204. Any other status is
            // reported and goes through the status mapping.
            if (clientres.statusCode == 204)
            {
                // An exception raised here is logged by this catch and again by the outer one
                // before it leaves the method.
                try
                {
                    Logger.info(TAG, "Finished executeRequest with result => " + clientres.statusCode);
                    return null;
                }
                catch (Exception e)
                {
                    Logger.error(TAG, e.getMessage(), e);
                    throw e;
                }
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                // String.valueOf turns a null body into the text null for the exception.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.GONE.value())
            {
                // Here 410, not 401, marks an unknown or deactivated api-key profile.
                throw new HttpClientErrorException(HttpStatus.GONE, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.PRECONDITION_FAILED.value())
            {
                throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "project not found or similar failure");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                // This covers 200, 401 and every other unlisted status, since only 204 counts as
                // success.
                throw new Exception("CreateProfileDebugPostRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
