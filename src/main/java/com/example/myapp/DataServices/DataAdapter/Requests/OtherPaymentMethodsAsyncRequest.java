/*
 * Asks the data service for other payment methods, using the type, product and client taken from a
 * request DTO, and returns the parsed OtherPaymentMethodsResponse. A non-200 status or a null body
 * is reported and mapped to an exception: 400, 401, 404 and 500 get specific
 * HttpClientErrorException types, and anything else a plain Exception. Every exception is logged
 * and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.OtherPaymentMethodsResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.OtherPaymentMethodsRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class OtherPaymentMethodsAsyncRequest extends AsyncRequest {

    private static final String TAG = "OtherPaymentMethodsAsyncRequest";

    /**
     * Only the reference is kept, and its getters are read when executeRequest runs, so changes
     * made to the DTO before then are sent.
     */
    private OtherPaymentMethodsRequestDto _dto;

    public OtherPaymentMethodsAsyncRequest(OtherPaymentMethodsRequestDto dto, RequestCallback requestCallback) {
        super(requestCallback);
        _dto = dto;
    }

    @Override
    protected OtherPaymentMethodsResponse executeRequest() throws Exception {
        try {
            ApiClient.Result result = DataServiceClient.getInstance().getOtherPaymentMethods(_dto.getType(), _dto.getProduct(), _dto.getClient(), OtherPaymentMethodsResponse.class);
            // A 200 with a null body fails too, and reaches the generic branch as
            // "OtherPaymentMethodsAsyncRequest response is 200".
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.reportResponse(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
                } else if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "productID not found");
                } else if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception(TAG + " response is " + result.statusCode);
                }
            } else {
                // The body is cast to the class passed to the client call above, and its URL is
                // logged.
                OtherPaymentMethodsResponse otherPaymentMethodsResponse = (OtherPaymentMethodsResponse) result.body;
                Logger.info(TAG, "Finished executeRequest with result => " + otherPaymentMethodsResponse.getURL());
                return otherPaymentMethodsResponse;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
