/*
 * Sends a Play Billing purchase token and the server's product id for validation, and wraps the
 * outcome in an InAppPurchaseValidationResponse. The original Purchase and the HTTP status are
 * recorded on that object before the status is checked, but it is returned only on success.
 * Success copies the server's success flag, result code and message across. Other statuses are
 * reported and thrown as exceptions.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.android.billingclient.api.Purchase;
import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.InAppPurchaseValidationResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class InAppPurchaseValidationPostRequest extends AsyncRequest<InAppPurchaseValidationResponse> {

    private static final String TAG = "InAppPurchaseValidationPostRequest";
    private final int _serverProductId;
    /**
     * Read from the Purchase once in the constructor, so a null purchase fails at construction
     * rather than during the request.
     */
    private final String _purchaseToken;
    private final Purchase _purchase;

    public InAppPurchaseValidationPostRequest(
            int serverProductId,
            Purchase purchase,
            RequestCallback<InAppPurchaseValidationResponse> callback) {
        super(callback);
        _purchase = purchase;
        _serverProductId = serverProductId;
        _purchaseToken = purchase.getPurchaseToken();
    }

    @Override
    protected InAppPurchaseValidationResponse executeRequest() throws Exception {
        // Built before the call so the purchase and status can be set on it. If the call throws or
        // the status is rejected, this object is discarded.
        InAppPurchaseValidationResponse response = new InAppPurchaseValidationResponse();

        try {
            final RestClient.Result<GenericResponse> result = DataServiceClient.getInstance().validateInAppPurchase(_serverProductId, _purchaseToken, GenericResponse.class);

            response.setOriginalPurchase(_purchase);
            response.setHttpCode(result.statusCode);

            if(result.statusCode == 200 && result.body != null) {
                GenericResponse _response = result.body;
                // The HTTP status and the body's success flag are separate: the flag is copied as
                // returned, so a 200 can still carry success false.
                response.setSuccess(_response.isSuccess());
                response.setResultCode(_response.getResultCode());
                response.setMessage(_response.getMessage());
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // 400 uses an empty message rather than the body text. 404 means the product id or
                // purchase token was not found.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "productID or purchase_token not found");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("InAppPurchaseValidationPostRequest response is " + result.statusCode);
                }
            }

        } catch (Exception e) {
            // Logged and rethrown unchanged, so the partly filled response never reaches the
            // caller.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
