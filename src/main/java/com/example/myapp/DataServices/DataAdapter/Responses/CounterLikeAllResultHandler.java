/*
 * Fixes ResponseHandler's type argument to CounterLikeAllResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CounterLikeAllResultHandler extends ResponseHandler<CounterLikeAllResponse> {
}
