/*
 * Fixes ResponseHandler's type argument to ImagesResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ImagesResultHandler extends ResponseHandler<ImagesResponse> {
}
