/*
 * Redeems one coupon code through the shared DataServiceClient and records the outcome for that
 * code in SessionManager. executeRequest makes one call and returns the parsed CouponCodeResponse
 * when the reply is a 200 with a body. Otherwise it stores the server status for the code and
 * reports the reply to ErrorReporter. Known statuses become HttpClientErrorException, and any
 * other status becomes a plain Exception. Every exception, including one thrown by the client
 * call, is logged under TAG and rethrown unchanged.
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

public class CouponCodeRedeemAsyncRequest extends AsyncRequest<CouponCodeResponse>
{
    private final String TAG = "CouponCodeRedeemAsyncRequest";

    /**
     * The coupon code sent to the server and used as the key for SessionManager.setStatus; it is
     * stored as given, with no null or empty check.
     */
    private String _code;

    public CouponCodeRedeemAsyncRequest(String couponCode, RequestCallback requestCallback)
    {
        super(requestCallback);

        _code = couponCode;
    }

    @Override
    protected CouponCodeResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().redeemCoupon(_code, CouponCodeResponse.class);

            // Success needs status 200 and a non-null body. A 200 with a null body matches no
            // branch below and ends in the generic Exception. A body of another type makes the
            // cast throw ClassCastException, which the catch logs and rethrows.
            if (clientres.statusCode == 200 && (CouponCodeResponse) clientres.body != null)
            {
                CouponCodeResponse result = (CouponCodeResponse) clientres.body;
                // a redeemed code is remembered as already used
                SessionManager.getInstance().setStatus(_code, 409);
                Logger.info(TAG, "Finished executeRequest with result => " + result.toString());
                return result;
            }

            // On failure the real status is stored for the code, so after a not-found reply its
            // entry holds 404, while success stores 409.
            SessionManager.getInstance().setStatus(_code, clientres.statusCode);
            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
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
                // Any other status, such as 403 or 500, or a 200 without a body, lands here with
                // the number in the message.
                throw new Exception("CouponCodeRedeemAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            // Rethrowing keeps the original exception type, so callers can still tell
            // HttpClientErrorException apart from the generic Exception.
            throw e;
        }
    }
}
