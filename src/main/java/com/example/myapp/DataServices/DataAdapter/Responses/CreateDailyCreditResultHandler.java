/*
 * Fixes ResponseHandler's type argument to CreateDailyCreditResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class CreateDailyCreditResultHandler extends ResponseHandler<CreateDailyCreditResponse> {
}
