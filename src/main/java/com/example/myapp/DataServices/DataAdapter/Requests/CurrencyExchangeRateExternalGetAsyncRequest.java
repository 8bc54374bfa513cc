/*
 * Fetches an exchange rate between two currency codes through
 * DataServiceClient.getCurrencyExchangeRateExternal and returns the parsed
 * CurrencyExchangeRateResponse. executeRequest accepts a 200 with a body as success. Other replies
 * are reported to ErrorReporter and mapped to HttpClientErrorException for 400, 404, 500 and 503,
 * or to a plain Exception. Unlike most requests here, the constructor takes the callback first,
 * and 401 has no mapping.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CurrencyExchangeRateResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CurrencyExchangeRateExternalGetAsyncRequest extends AsyncRequest<CurrencyExchangeRateResponse>
{
    private static final String TAG = "CurrencyExchangeRateExternalGetAsyncRequest";

    /**
     * The source and target codes are passed after the response class, in this order; neither is
     * validated here.
     */
    private final String sourceCurrencyCode;
    private final String targetCurrencyCode;


    public CurrencyExchangeRateExternalGetAsyncRequest(RequestCallback requestCallback, String sourceCurrencyCode, String targetCurrencyCode)
    {
        super(requestCallback);
        this.sourceCurrencyCode = sourceCurrencyCode;
        this.targetCurrencyCode = targetCurrencyCode;
    }

    @Override
    protected CurrencyExchangeRateResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().getCurrencyExchangeRateExternal(CurrencyExchangeRateResponse.class, sourceCurrencyCode, targetCurrencyCode);

            // A 200 without a body is not success and falls through to the generic Exception.
            if (clientres.statusCode == 200 && (CurrencyExchangeRateResponse) clientres.body != null)
            {
                CurrencyExchangeRateResponse result = (CurrencyExchangeRateResponse) clientres.body;
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter problem");
            }
            else if (clientres.statusCode == HttpStatus.NOT_FOUND.value())
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "target_currency not found");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else if (clientres.statusCode == HttpStatus.SERVICE_UNAVAILABLE.value())
            {
                // 503 means the external rate source could not be reached; it is kept separate
                // from the server's own 500.
                throw new HttpClientErrorException(HttpStatus.SERVICE_UNAVAILABLE, "external API not available");
            }
            else
            {
                // Any other status, for example 401, ends here with the number in the message.
                throw new Exception("CurrencyExchangeRateExternalGetAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
