/*
 * Fixes ResponseHandler's type argument to UserProfileListResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class SearchProfilesResultHandler extends ResponseHandler<UserProfileListResponse> {
}
