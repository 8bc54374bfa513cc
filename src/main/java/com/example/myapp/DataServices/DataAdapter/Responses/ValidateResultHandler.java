package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

/**
 * Binds ResponseHandler to ValidateResponse. The empty constructor does no setup.
 */
public class ValidateResultHandler extends ResponseHandler<ValidateResponse> {

    public ValidateResultHandler(){}
}
