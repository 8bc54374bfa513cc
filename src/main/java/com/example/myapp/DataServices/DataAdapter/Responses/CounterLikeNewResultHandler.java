/*
 * Fixes ResponseHandler's type argument to CounterLikeNewResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CounterLikeNewResultHandler extends ResponseHandler<CounterLikeNewResponse> {
}
