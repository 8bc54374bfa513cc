/*
 * Fixes ResponseHandler's type argument to CounterCreditBalanceResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CounterCreditBalanceResultHandler extends ResponseHandler<CounterCreditBalanceResponse> {
}
