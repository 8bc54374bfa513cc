/*
 * Buys a single sticker group by name through the data service client, and returns the parsed
 * response on a 200 with a body. Every other outcome is first passed to ErrorReporter and then
 * turned into an exception. Six statuses (400, 401, 402, 404, 409, 500) get an
 * HttpClientErrorException with its own fixed message. Any other status gets a generic Exception.
 * Every exception, mapped or not, is logged in the catch and rethrown to the AsyncRequest
 * machinery.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.BuyStickerGroupResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class BuyStickerGroupAsyncRequest extends AsyncRequest
{
    private static final String TAG              =  "BuyStickerGroupAsyncRequest";
    /**
     * The group name is sent as given; no check for null or empty is made here.
     */
    private final String stickerGroupName;

    public BuyStickerGroupAsyncRequest(String stickerGroupName, RequestCallback requestCallback)
    {
        super(requestCallback);

        this.stickerGroupName       = stickerGroupName;
    }

    @Override
    protected BuyStickerGroupResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.Result result = DataServiceClient.getInstance().buyStickerGroup(stickerGroupName, BuyStickerGroupResponse.class);

            // A 200 whose body is null does not count as success; it drops into the error path
            // below.
            if (result.statusCode == 200 && result.body != null)
            {
                BuyStickerGroupResponse response = (BuyStickerGroupResponse) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            }
            // Reporting happens before the status checks, so a failure is reported even when it
            // ends in the generic exception.
            ErrorReporter.report(result);

            // The branches test distinct codes, so their order does not change the result. Only
            // the 400 branch includes the response body, through String.valueOf.
            if (result.statusCode == 500)
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            if (result.statusCode == 404)
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "sticker group does not exist");
            }
            if (result.statusCode == 409)
            {
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "sticker group already bought");
            }
            if (result.statusCode == 400)
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
            }
            if (result.statusCode == 401)
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            // 402 is the credit check: it is the only branch whose message speaks of credits.
            if (result.statusCode == 402)
            {
                throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to buy sticker group");
            }

            // Reached for unmapped codes and for a 200 with a null body, e.g.
            // "BuyStickerGroupAsyncRequest response is 200".
            throw new Exception("BuyStickerGroupAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Logs every exception raised in the try, including the mapped ones, and rethrows it
            // as is.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
