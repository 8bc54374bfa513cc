/*
 * Fixes ResponseHandler's type argument to CasinoGetStatusResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CasinoGetStatusResultHandler extends ResponseHandler<CasinoGetStatusResponse> {
}
