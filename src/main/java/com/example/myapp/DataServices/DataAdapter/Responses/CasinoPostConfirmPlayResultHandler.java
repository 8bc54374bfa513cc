/*
 * Fixes ResponseHandler's type argument to CasinoPostConfirmPlayResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CasinoPostConfirmPlayResultHandler extends ResponseHandler<CasinoPostConfirmPlayResponse> {
}
