/*
 * Fixes ResponseHandler's type argument to CounterFavoriteNewResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CounterFavoriteNewResultHandler extends ResponseHandler<CounterFavoriteNewResponse> {
}
