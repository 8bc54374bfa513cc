/*
 * Fixes ResponseHandler's type argument to ConfigResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ConfigResultHandler extends ResponseHandler<ConfigResponse> {
}
