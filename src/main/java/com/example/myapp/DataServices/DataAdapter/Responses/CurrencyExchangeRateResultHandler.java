/*
 * Fixes ResponseHandler's type argument to CurrencyExchangeRateResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CurrencyExchangeRateResultHandler extends ResponseHandler<CurrencyExchangeRateResponse> {
}
