/*
 * Fixes ResponseHandler's type argument to GenericResponseBase, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class BuyEyeCatcherSlotResultHandler extends ResponseHandler<GenericResponseBase> {
}
