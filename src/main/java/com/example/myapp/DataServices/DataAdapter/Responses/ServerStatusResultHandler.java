/*
 * Fixes ResponseHandler's type argument to ServerStatusResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ServerStatusResultHandler extends ResponseHandler<ServerStatusResponse> {
}
