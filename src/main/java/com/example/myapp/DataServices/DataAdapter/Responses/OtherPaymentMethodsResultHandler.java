/*
 * Fixes ResponseHandler's type argument to OtherPaymentMethodsResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class OtherPaymentMethodsResultHandler extends ResponseHandler<OtherPaymentMethodsResponse> {
}
