/*
 * Fixes ResponseHandler's type argument to InAppPurchaseValidationResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class InAppPurchaseValidationResultHandler extends ResponseHandler<InAppPurchaseValidationResponse> {
}
