/*
 * Fixes ResponseHandler's type argument to SetViewedResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class SetViewedResultHandler extends ResponseHandler<SetViewedResponse> {
}
