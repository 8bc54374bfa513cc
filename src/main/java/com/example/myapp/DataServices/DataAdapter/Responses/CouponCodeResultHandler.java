/*
 * Fixes ResponseHandler's type argument to CouponCodeResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CouponCodeResultHandler extends ResponseHandler<CouponCodeResponse> {
}
