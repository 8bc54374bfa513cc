/*
 * Asks the data service to buy several free sticker groups in one call, and turns the HTTP result
 * into either a typed response or an exception. The callback is handed to the AsyncRequest base
 * class, and executeRequest does the network work. A 200 with a body is the only success. Every
 * other outcome is reported, then mapped to an HttpClientErrorException or a plain Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.BuyFreeStickerGroupsAsChainResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class BuyFreeStickerGroupsAsChainAsyncRequest extends AsyncRequest
{
    private static final String TAG              =  "BuyFreeStickerGroupsAsChainAsyncRequest";
    /**
     * Held by reference exactly as the caller passed it, and sent to the client unchanged on each
     * execution.
     */
    private final String[] stickerGroupNames;


    public BuyFreeStickerGroupsAsChainAsyncRequest(String[] stickerGroupNames, RequestCallback requestCallback)
    {
        super(requestCallback);

        this.stickerGroupNames       = stickerGroupNames;
    }

    @Override
    protected BuyFreeStickerGroupsAsChainResponse executeRequest() throws Exception
    {

        try
        {
            // The response class is passed so the client can deserialize the body into it; the
            // result exposes statusCode and body.
            RestClient.Result result = DataServiceClient.getInstance().buyFreeStickerGroupsAsChain(stickerGroupNames, BuyFreeStickerGroupsAsChainResponse.class);

            // Both conditions are needed. A 200 with a null body falls through, is reported,
            // matches no mapped code and ends in the generic exception, e.g. "... response is
            // 200".
            if (result.statusCode == 200 && result.body != null)
            {
                BuyFreeStickerGroupsAsChainResponse response = (BuyFreeStickerGroupsAsChainResponse) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            }
            // Runs once for every non-success outcome, before any exception is built.
            ErrorReporter.report(result);

            if (result.statusCode == 400)
            {
                // String.valueOf turns a null body into the text "null" instead of failing.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
            }
            if (result.statusCode == 401)
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 500)
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }


            // Any status not mapped above, such as 403 or 404, ends here as a plain Exception.
            throw new Exception("BuyFreeStickerGroupsAsChainAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // This catch also receives the exceptions thrown inside the try, so every failure is
            // logged here and then rethrown unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
