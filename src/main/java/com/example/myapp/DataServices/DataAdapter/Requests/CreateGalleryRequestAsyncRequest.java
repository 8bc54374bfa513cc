/*
 * Requests gallery access for the profile identified by a slug. executeRequest calls
 * createGalleryRequest with MessageStructure as the body type, but it judges success only from the
 * status and the raw bytes, and on success it returns null. Failing replies are reported to
 * ErrorReporter. Statuses 400, 401, 402, 404, 409 and 500 become HttpClientErrorException, and
 * anything else becomes a plain Exception. All exceptions are then logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CreateGalleryRequestAsyncRequest extends AsyncRequest<MessageStructure>
{
    private final static String TAG = "CreateGalleryRequestAsyncRequest";
    /**
     * Slug of the profile whose gallery is requested, passed to createGalleryRequest unchanged.
     */
    private final String _slug;

    public CreateGalleryRequestAsyncRequest(String slug, RequestCallback requestCallback)
    {
        super(requestCallback);
        _slug = slug;
    }

    @Override
    protected MessageStructure executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createGalleryRequest(_slug, MessageStructure.class);

            // Success is status 204, or status 200 with a non-empty raw body. The body is not parsed, so
            // the callback gets null on success and must not expect a message.
            if (clientres.statusCode == 204 || (clientres.statusCode == 200 && clientres.rawBody != null && clientres.rawBody.length > 0))
            {
                // Example: a 200 with a zero-length raw body fails the check and, being no mapped
                // status, throws the generic Exception; a 204 passes whatever its body.
                Logger.info(TAG, "Finished executeRequest with result => " + clientres.statusCode);
                return null;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                // For 400 the parsed body, if any, becomes the exception text; String.valueOf
                // turns a null body into the text null.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.PAYMENT_REQUIRED.value())
            {
                throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to create gallery request");
            }
            else if (clientres.statusCode == HttpStatus.NOT_FOUND.value())
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                // 409 covers both a pending request and access already granted, so the status
                // alone cannot tell them apart.
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "gallery access is already requested or granted");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                throw new Exception("CreateGalleryRequestAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
