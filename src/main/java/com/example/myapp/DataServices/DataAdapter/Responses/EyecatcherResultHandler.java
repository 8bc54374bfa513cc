/*
 * Fixes ResponseHandler's type argument to EyecatcherListResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class EyecatcherResultHandler extends ResponseHandler<EyecatcherListResponse> {
}
