/*
 * Fixes ResponseHandler's type argument to RelationsResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class RelationsResultHandler extends ResponseHandler<RelationsResponse> {
}
