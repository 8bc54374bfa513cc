package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

/**
 * Binds ResponseHandler to UserProfileListResponse. The empty constructor does no setup.
 */
public class UserProfileListResultHandler extends ResponseHandler<UserProfileListResponse> {

    public UserProfileListResultHandler(){}
}
