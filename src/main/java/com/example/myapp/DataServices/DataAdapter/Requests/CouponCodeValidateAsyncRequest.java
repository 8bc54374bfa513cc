/*
 * Checks a coupon code with the server, without redeeming it, through the shared
 * DataServiceClient. executeRequest stores the returned status for the code in SessionManager
 * before it looks at that status, so every reply sets the entry, success included. A 200 with a
 * body yields the parsed CouponCodeResponse. Any other reply is reported to ErrorReporter and
 * mapped to HttpClientErrorException for known statuses or to a plain Exception otherwise.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CouponCodeResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CouponCodeValidateAsyncRequest extends AsyncRequest<CouponCodeResponse>
{
    private final static String TAG = "CouponCodeValidateAsyncRequest";

    private final String _code;

    public CouponCodeValidateAsyncRequest(String couponCode, RequestCallback requestCallback)
    {
        super(requestCallback);

        _code = couponCode;
    }

    @Override
    protected CouponCodeResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().validateCoupon(_code, CouponCodeResponse.class);

            // This runs before the success check, so a valid code is stored with 200 here, while
            // the redeem request stores 409 for the same code on success.
            SessionManager.getInstance().setStatus(_code, clientres.statusCode);
            // A 200 with a null body is not success; it skips every known status and ends in the
            // generic Exception.
            if (clientres.statusCode == 200 && (CouponCodeResponse) clientres.body != null)
            {
                CouponCodeResponse result = (CouponCodeResponse) clientres.body;
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                // For 400 the response body becomes the exception text; String.valueOf turns a
                // null body into the text null.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.NOT_FOUND.value())
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "coupon code is invalid / does not exist");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "coupon code was already used");
            }
            else if (clientres.statusCode == HttpStatus.GONE.value())
            {
                throw new HttpClientErrorException(HttpStatus.GONE, "coupon code has expired");
            }
            else
            {
                throw new Exception("CouponCodeValidateAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            // This also covers a failure thrown by validateCoupon itself, before any status
            // exists; in that case setStatus is never reached.
            throw e;
        }
    }
}
