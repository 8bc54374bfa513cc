/*
 * Fixes ResponseHandler's type argument to CasinoPostStartPlayResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CasinoPostStartPlayResultHandler extends ResponseHandler<CasinoPostStartPlayResponse> {
}
