/*
 * Fixes ResponseHandler's type argument to EmptyResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class EmptyResultHandler extends ResponseHandler<EmptyResponse>{

}
