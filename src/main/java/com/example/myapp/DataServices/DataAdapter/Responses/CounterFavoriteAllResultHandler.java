/*
 * Fixes ResponseHandler's type argument to CounterFavoriteAllResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CounterFavoriteAllResultHandler extends ResponseHandler<CounterFavoriteAllResponse> {
}
