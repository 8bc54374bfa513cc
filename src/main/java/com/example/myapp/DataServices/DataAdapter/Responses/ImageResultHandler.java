/*
 * Fixes ResponseHandler's type argument to ImageResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ImageResultHandler extends ResponseHandler<ImageResponse> {
}
