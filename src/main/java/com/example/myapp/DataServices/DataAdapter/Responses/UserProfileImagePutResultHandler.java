package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

/**
 * Binds ResponseHandler to ImageResponse. The empty constructor does no setup.
 */
public class UserProfileImagePutResultHandler extends ResponseHandler<ImageResponse> {

    public UserProfileImagePutResultHandler(){}
}
