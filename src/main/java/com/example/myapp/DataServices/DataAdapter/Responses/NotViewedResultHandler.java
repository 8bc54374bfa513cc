/*
 * Fixes ResponseHandler's type argument to NotViewedResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class NotViewedResultHandler extends ResponseHandler<NotViewedResponse> {

}
